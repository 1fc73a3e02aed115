/*
 * Holds one prize round's data as strings and works out three values from it when read: the joined
 * count (with empty read as "0"), the remaining shares and the fill ratio. Every numeric field
 * stays a String, so getRemainCount and getProgress parse needJoinCount and the joined count with
 * Integer.parseInt on each call. Both need needJoinCount to hold a decimal integer, or parseInt
 * throws NumberFormatException. The other members store and return values unchanged.
 */
package com.cyvanex.entity;

import android.text.TextUtils;

public class LotteryInfo {
    private String awardId;//奖品ID
    private String awardName;//奖品名称
    private String imgUrl;//奖品图片
    private String description;//奖品详情
    private String needJoinCount;//本期参与人数
    private String scoreCanUse;//积分
    private String orderId;//订单id
    private String joinedCount;//已参与人数
    private String roundId;//期数
    private String roundName;//期数
    private String roundStatus;//期数状态
    private String bysort;//详情js
    private String joinCountLimit;//份数上限
    private String buyCountUnit;//期数购买份数的基数

    public String getBuyCountUnit() {
        return buyCountUnit;
    }

    public void setBuyCountUnit(String buyCountUnit) {
        this.buyCountUnit = buyCountUnit;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNeedJoinCount(String needJoinCount) {
        this.needJoinCount = needJoinCount;
    }

    public void setScoreCanUse(String scoreCanUse) {
        this.scoreCanUse = scoreCanUse;
    }

    public void setJoinedCount(String joinedCount) {
        this.joinedCount = joinedCount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }

    public void setRoundStatus(String roundStatus) {
        this.roundStatus = roundStatus;
    }

    public void setBysort(String bysort) {
        this.bysort = bysort;
    }

    public String getAwardId() {
        return awardId;
    }

    public String getAwardName() {
        return awardName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getNeedJoinCount() {
        return needJoinCount;
    }

    public String getScoreCanUse() {
        return scoreCanUse;
    }

    /**
     * A null or empty joinedCount reads as "0", so the two derived getters below can parse it
     * before anyone has joined.
     */
    public String getJoinedCount() {
        return TextUtils.isEmpty(joinedCount)?"0":joinedCount;
    }

    /**
     * Subtracts joined from needed and turns the int into text by appending ""; for example, need
     * "120" and joined "30" give "90", and joined null gives "120". Nothing clamps the result, so
     * more joined than needed gives a negative string.
     */
    public String getRemainCount() {
        return Integer.parseInt(needJoinCount)-Integer.parseInt(getJoinedCount())+"";
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRoundId() {
        return roundId;
    }

    public String getRoundName() {
        return roundName;
    }

    public String getRoundStatus() {
        return roundStatus;
    }

    public String getBysort() {
        return bysort;
    }

    /**
     * The cast makes the division floating-point, so joined "30" of "120" gives 0.25. The divisor
     * is promoted to double, so needJoinCount "0" gives NaN or Infinity instead of an exception.
     */
    public double getProgress() {
        return (double)Integer.parseInt(getJoinedCount())/Integer.parseInt(needJoinCount);
    }

    public String getJoinCountLimit() {
        return joinCountLimit;
    }

    public void setJoinCountLimit(String joinCountLimit) {
        this.joinCountLimit = joinCountLimit;
    }
}
