/*
 * A read-only share post by a winner. It holds the author, the post text and pictures, and the
 * round, prize, bought count, winning code and time being shown off. It is Serializable and has
 * only String fields, so it can be passed whole in an Intent extra.
 */
package com.cyvanex.entity;

import java.io.Serializable;

/** A winner's share post; imgUrls is comma-separated. Passed as a Serializable extra. */
public class SunShare implements Serializable {
    private String bysort;
    private String nickName;
    private String headerUrl;
    private String time;
    private String title;
    private String content;
    /**
     * The addresses stay one string; callers split it on commas to get each picture.
     */
    private String imgUrls;
    private String roundName;
    private String awardName;
    private String winBuyCount;
    private String winLotteryCode;
    private String winTime;

    public String getBysort() {
        return bysort;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    public String getRoundName() {
        return roundName;
    }

    public String getAwardName() {
        return awardName;
    }

    public String getWinBuyCount() {
        return winBuyCount;
    }

    public String getWinLotteryCode() {
        return winLotteryCode;
    }

    public String getWinTime() {
        return winTime;
    }
}
