package com.cyvanex.entity;

/** One points change: type "0" is a shake reward from source, others an exchange of goodsName. */
public class IntegralDetailInfoInner {
    private String id;
    /**
     * Compare type with equals on "0", not ==.
     */
    private String type;
    private String source;
    private String goodsName;
    private String time;
    /**
     * score stays a string; parse it before summing or comparing.
     */
    private String score;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getTime() {
        return time;
    }

    public String getScore() {
        return score;
    }
}
