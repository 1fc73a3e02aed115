package com.cyvanex.entity;

/** WeChat binding of the account; hasUnionId "0" means not bound. */
public class BindingWeChat {
    /**
     * All three are strings that may be null; compare hasUnionId with equals.
     */
    private String hasUnionId;
    private String unionId;
    private String openId;

    public String getHasUnionId() {
        return hasUnionId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }
}
