/*
 * Describes one round of an award: its status, name and description, url, required and joined
 * counts, start time, current round id and name, the winner, whether the user joined and how many,
 * a join limit, a buy unit, a soon time, image urls and a media list. It has three non-static
 * inner types, isRoundJoin, WinInfo and media. Each needs an enclosing GoodsDetails when created
 * with new. Every scalar is a string with no parsing or checks.
 */
package com.cyvanex.entity;

import java.util.List;

public class GoodsDetails {
    private String roundStatus;
    private String awardName;
    private String awardDesc;
    private String url;
    /**
     * Counts are strings, so they must be parsed before comparing. Compared as text, "9" sorts
     * after "10".
     */
    private String needJoinCount;
    private String joinedCount;
    private String startTime;
    private String currRoundId;
    private String currRoundName;
    /**
     * Null until set, for example before a winner exists.
     */
    private WinInfo winInfo;
    /**
     * The field and its type share the name isRoundJoin. Java keeps type and variable names apart,
     * so getIsRoundJoin still returns the inner class.
     */
    private isRoundJoin isRoundJoin;
    private String joinCountLimit;
    private String buyCountUnit;
    private String soonTime;
    /**
     * Both lists stay null, not empty, until set.
     */
    private List<String> imgUrls;
    /**
     * The element type is the lower-case inner class media, not the field.
     */
    private List<media> media;

    public WinInfo getWinInfo() {
        return winInfo;
    }

    public void setWinInfo(WinInfo winInfo) {
        this.winInfo = winInfo;
    }

    public isRoundJoin getIsRoundJoin() {
        return isRoundJoin;
    }

    public void setIsRoundJoin(isRoundJoin isRoundJoin) {
        this.isRoundJoin = isRoundJoin;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getRoundStatus() {
        return roundStatus;
    }

    public void setRoundStatus(String roundStatus) {
        this.roundStatus = roundStatus;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public String getAwardDesc() {
        return awardDesc;
    }

    public void setAwardDesc(String awardDesc) {
        this.awardDesc = awardDesc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNeedJoinCount() {
        return needJoinCount;
    }

    public void setNeedJoinCount(String needJoinCount) {
        this.needJoinCount = needJoinCount;
    }

    public String getJoinedCount() {
        return joinedCount;
    }

    public void setJoinedCount(String joinedCount) {
        this.joinedCount = joinedCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCurrRoundId() {
        return currRoundId;
    }

    public void setCurrRoundId(String currRoundId) {
        this.currRoundId = currRoundId;
    }

    public String getCurrRoundName() {
        return currRoundName;
    }

    public void setCurrRoundName(String currRoundName) {
        this.currRoundName = currRoundName;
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

    public String getSoonTime() {
        return soonTime;
    }

    public void setSoonTime(String soonTime) {
        this.soonTime = soonTime;
    }

    public List<media> getMedia() {
        return media;
    }

    public void setMedia(List<media> media) {
        this.media = media;
    }

    /**
     * Holds a code and the buy count for the user's entry in the round; nothing here interprets
     * the code.
     */
    public class isRoundJoin {
        private String code;
        private String buyCount;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getBuyCount() {
            return buyCount;
        }

        public void setBuyCount(String buyCount) {
            this.buyCount = buyCount;
        }

    }

    /**
     * A different type from CompDetails.WinInfo: it adds the lottery code, buy count, phone number
     * and head image url.
     */
    public class WinInfo {
        private String winTime;
        private String winNickName;
        private String winLotteryCode;
        private String buyCount;
        private String winPhoneNum;
        private String winHeadImgUrl;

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

        public String getBuyCount() {
            return buyCount;
        }

        public void setBuyCount(String buyCount) {
            this.buyCount = buyCount;
        }

        public String getWinPhoneNum() {
            return winPhoneNum;
        }

        public void setWinPhoneNum(String winPhoneNum) {
            this.winPhoneNum = winPhoneNum;
        }

        public String getWinHeadImgUrl() {
            return winHeadImgUrl;
        }

        public void setWinHeadImgUrl(String winHeadImgUrl) {
            this.winHeadImgUrl = winHeadImgUrl;
        }

    }

    /**
     * Has the same six fields as WinInfo, but it is a separate type, so a WinInfo cannot go into
     * the media list without copying.
     */
    public class media {
        private String winLotteryCode;
        private String winTime;
        private String winNickName;
        private String buyCount;
        private String winPhoneNum;
        private String winHeadImgUrl;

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

        public String getWinTime() {
            return winTime;
        }

        public void setWinTime(String winTime) {
            this.winTime = winTime;
        }

        public String getWinLotteryCode() {
            return winLotteryCode;
        }

        public void setWinLotteryCode(String winLotteryCode) {
            this.winLotteryCode = winLotteryCode;
        }

        public String getWinHeadImgUrl() {
            return winHeadImgUrl;
        }

        public void setWinHeadImgUrl(String winHeadImgUrl) {
            this.winHeadImgUrl = winHeadImgUrl;
        }

    }

}
