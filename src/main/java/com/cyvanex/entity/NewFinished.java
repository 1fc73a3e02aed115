/*
 * Holds one round's data: the fields of LotteryInfo plus a countdown value and the winner's
 * details. It has no derived getters, so joinedCount comes back null when never set, where
 * LotteryInfo returns "0". hasSetTime is the only field that is not a String, a flag that callers
 * set and read themselves.
 */
package com.cyvanex.entity;

public class NewFinished{
    private String awardId;//奖品ID
    private String awardName;//奖品名称
    private String imgUrl;//奖品图片
    private String description;//奖品详情
    private String needJoinCount;//本期参与人数
    private String scoreCanUse;//积分
    private String joinedCount;//已参与人数
    private String roundId;//期数
    private String roundName;//期数名称
    private String roundStatus;//期数状态
    private String bysort;//详情js
    private String joinCountLimit;//份数上限
    private String buyCountUnit;//期数购买份数的基数
    private String soonTime;//即将开奖的倒计时
    private String winNickName;//中奖人昵称
    private String winPhoneNum;//中奖电话号码
    private String winLotteryCode;//中奖号码
    private String buyCount;//中将购买份数
    private String winTime;//中奖时间
    /**
     * This is the only setter that takes a boolean. Its field is declared just below, which Java
     * allows because field order does not matter to method bodies.
     */
    public void setHasSetTime(boolean hasSetTime) {
        this.hasSetTime = hasSetTime;
    }

    /**
     * Starts false on every new instance and changes only through setHasSetTime; no other member
     * reads or writes it.
     */
    private boolean hasSetTime=false;

    public boolean isHasSetTime() {
        return hasSetTime;
    }

    public String getAwardId() {
        return awardId;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNeedJoinCount() {
        return needJoinCount;
    }

    public void setNeedJoinCount(String needJoinCount) {
        this.needJoinCount = needJoinCount;
    }

    public String getScoreCanUse() {
        return scoreCanUse;
    }

    public void setScoreCanUse(String scoreCanUse) {
        this.scoreCanUse = scoreCanUse;
    }

    /**
     * Returns the raw value, null when unset, unlike LotteryInfo.getJoinedCount, which maps empty
     * to "0".
     */
    public String getJoinedCount() {
        return joinedCount;
    }

    public void setJoinedCount(String joinedCount) {
        this.joinedCount = joinedCount;
    }

    public String getRoundId() {
        return roundId;
    }

    public void setRoundId(String roundId) {
        this.roundId = roundId;
    }

    public String getRoundName() {
        return roundName;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }

    public String getRoundStatus() {
        return roundStatus;
    }

    public void setRoundStatus(String roundStatus) {
        this.roundStatus = roundStatus;
    }

    public String getJoinCountLimit() {
        return joinCountLimit;
    }

    public void setJoinCountLimit(String joinCountLimit) {
        this.joinCountLimit = joinCountLimit;
    }

    public String getBuyCountUnit() {
        return buyCountUnit;
    }

    public void setBuyCountUnit(String buyCountUnit) {
        this.buyCountUnit = buyCountUnit;
    }

    /**
     * Returned as stored; this class does not parse the countdown text into a number or a time.
     */
    public String getSoonTime() {
        return soonTime;
    }

    public void setSoonTime(String soonTime) {
        this.soonTime = soonTime;
    }

    public String getBysort() {
        return bysort;
    }

    public void setBysort(String bysort) {
        this.bysort = bysort;
    }

    public String getWinNickName() {
        return winNickName;
    }

    public void setWinNickName(String winNickName) {
        this.winNickName = winNickName;
    }

    public String getWinPhoneNum() {
        return winPhoneNum;
    }

    public void setWinPhoneNum(String winPhoneNum) {
        this.winPhoneNum = winPhoneNum;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getWinLotteryCode() {
        return winLotteryCode;
    }

    public void setWinLotteryCode(String winLotteryCode) {
        this.winLotteryCode = winLotteryCode;
    }

    public String getWinTime() {
        return winTime;
    }

    public void setWinTime(String winTime) {
        this.winTime = winTime;
    }
}
