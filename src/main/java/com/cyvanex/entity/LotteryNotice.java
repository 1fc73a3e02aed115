package com.cyvanex.entity;

/** A winner notice of the lottery. */
public class LotteryNotice {
    /**
     * Both fields are display text and may be null.
     */
    private String winNickName;
    private String awardName;

    public String getWinNickName() {
        return winNickName;
    }

    public String getAwardName() {
        return awardName;
    }
}
