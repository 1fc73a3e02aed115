/*
 * Plain data holder for one listed talk or interaction item: identifiers, title, image links,
 * creation time and several counters and scores. Only id and orderId are ints, defaulting to 0;
 * every count and score is a string, so numeric use needs parsing and a null check. Ten fields
 * have getter and setter pairs, while the last six are read-only here.
 */
package com.cyvanex.entity;

public class TalkInfo {
    private int id;
    private String title;
    private String articleCount;
    private String imgUrl;
    private String createTime;
    /**
     * The score sum and score count are stored separately and no average is computed here; a
     * caller dividing them must parse both and guard against a zero or missing count.
     */
    private String userScoreSum;
    private String userScoreCount;
    private String praiseCount;
    private String wanSeeCount;
    private int orderId;
    private String periodId;
    private String newPicUrl;     //抵用券金币图标
    private String headUrl;     //抵用券头像
    private String isGold;     //是否为金主查看
    private String involveds;     //已购人数
    private String showTitle;     //图片上显示的标题


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(String articleCount) {
        this.articleCount = articleCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserScoreSum() {
        return userScoreSum;
    }

    public void setUserScoreSum(String userScoreSum) {
        this.userScoreSum = userScoreSum;
    }

    public String getUserScoreCount() {
        return userScoreCount;
    }

    public void setUserScoreCount(String userScoreCount) {
        this.userScoreCount = userScoreCount;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getWanSeeCount() {
        return wanSeeCount;
    }

    public void setWanSeeCount(String wanSeeCount) {
        this.wanSeeCount = wanSeeCount;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * From here on the fields have no setters, so nothing in this class writes them and each stays
     * null unless filled by code that sets fields directly.
     */
    public String getPeriodId() {
        return periodId;
    }

    public String getNewPicUrl() {
        return newPicUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getIsGold() {
        return isGold;
    }

    public String getInvolveds() {
        return involveds;
    }

    public String getShowTitle() {
        return showTitle;
    }
}
