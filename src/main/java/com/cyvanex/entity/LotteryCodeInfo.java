package com.cyvanex.entity;

/** One purchase batch of a round with its lottery numbers. */
public class LotteryCodeInfo {
    /**
     * numbers holds the batch's codes in one string, and buyCount is text rather than an int.
     */
    private String numbers;
    private String buyCount;
    private String time;

    public String getNumbers() {
        return numbers;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public String getTime() {
        return time;
    }
}
