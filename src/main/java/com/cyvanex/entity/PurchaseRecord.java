/*
 * Holds one of the user's purchases in a round: the prize, the round's progress, the shares
 * bought, the codes held and the winning result. Unlike LotteryInfo, the ids, counts and score are
 * int, so unset ones read as 0 instead of null. The flags isWin and isShare and the counts
 * buyCount and winBuyCount stay String and read as null when unset.
 */
package com.cyvanex.entity;

public class PurchaseRecord {
    private int awardId;//奖品ID
    private String awardName;//奖品名称
    private String imgUrl;//奖品图片
    private int needJoinCount;//本期参与人数
    private int scoreCanUse;//积分
    private int joinedCount;//已参与人数
    private int roundId;//期数
    /**
     * An int here but a String in LotteryInfo and NewFinished, so a value copied between them
     * needs conversion.
     */
    private int roundName;//期数
    private String roundStatus;//期数状态
    private String buyCount;//购买份数
    private String isWin;//该期是否已经中奖
    /**
     * Kept as a single String; this class does not split it into separate codes.
     */
    private String lotteryCodes;
    private String winLotteryCode;//中奖的抽奖码
    private String winTime;//中奖时间
    private String winNickName;//中奖人昵称
    private String bysort;
    private String winBuyCount;//中奖购买次数
    private String isShare;//是否分享 1已分享，0未分享
    /**
     * Has no comment or logic; it is stored and returned as a String.
     */
    private String useGoldCoins;

    public int getAwardId() {
        return awardId;
    }

    public void setAwardId(int awardId) {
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

    /**
     * A primitive int, so a round where this was never set reports 0; any division by it must
     * check for zero first.
     */
    public int getNeedJoinCount() {
        return needJoinCount;
    }

    public void setNeedJoinCount(int needJoinCount) {
        this.needJoinCount = needJoinCount;
    }

    public int getScoreCanUse() {
        return scoreCanUse;
    }

    public void setScoreCanUse(int scoreCanUse) {
        this.scoreCanUse = scoreCanUse;
    }

    public int getJoinedCount() {
        return joinedCount;
    }

    public void setJoinedCount(int joinedCount) {
        this.joinedCount = joinedCount;
    }

    public int getRoundId() {
        return roundId;
    }

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }

    public int getRoundName() {
        return roundName;
    }

    public void setRoundName(int roundName) {
        this.roundName = roundName;
    }

    public String getRoundStatus() {
        return roundStatus;
    }

    public void setRoundStatus(String roundStatus) {
        this.roundStatus = roundStatus;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getLotteryCodes() {
        return lotteryCodes;
    }

    public void setLotteryCodes(String lotteryCodes) {
        this.lotteryCodes = lotteryCodes;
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

    public String getWinNickName() {
        return winNickName;
    }

    public void setWinNickName(String winNickName) {
        this.winNickName = winNickName;
    }

    public String getWinBuyCount() {
        return winBuyCount;
    }

    public void setWinBuyCount(String winBuyCount) {
        this.winBuyCount = winBuyCount;
    }

    public String getIsWin() {
        return isWin;
    }

    public void setIsWin(String isWin) {
        this.isWin = isWin;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getUseGoldCoins() {
        return useGoldCoins;
    }

    public void setUseGoldCoins(String useGoldCoins) {
        this.useGoldCoins = useGoldCoins;
    }

    public String getBysort() {
        return bysort;
    }

    public void setBysort(String bysort) {
        this.bysort = bysort;
    }
}
