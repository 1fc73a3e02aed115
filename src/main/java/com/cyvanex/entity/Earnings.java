/*
 * Carries three amounts, leftDbb, totalDbb and todayDbb, as strings. Nothing here checks or parses
 * them, so callers must parse them before doing any arithmetic.
 */
package com.cyvanex.entity;

public class Earnings {
    private String leftDbb;
    private String totalDbb;
    private String todayDbb;

    public void setTodayDbb(String todayDbb) {
        this.todayDbb = todayDbb;
    }

    public void setTotalDbb(String totalDbb) {
        this.totalDbb = totalDbb;
    }

    public void setLeftDbb(String leftDbb) {
        this.leftDbb = leftDbb;
    }

    public String getTodayDbb() {
        return todayDbb;
    }

    public String getTotalDbb() {
        return totalDbb;
    }

    public String getLeftDbb() {
        return leftDbb;
    }

}
