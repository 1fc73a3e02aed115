/*
 * Carries the result of one lottery period: the period, the winning code, numberA and numberB with
 * their descriptions, a formula description and a list of winners. Every value is a string, and
 * nothing here computes the winning code from the numbers. The inner WinInfo is a separate type
 * from GoodsDetails.WinInfo, with fewer fields.
 */
package com.cyvanex.entity;

import java.util.List;

public class CompDetails {
    private String lotteryPeriod;
    /**
     * The code is kept as text, so any leading zeros survive.
     */
    private String winLotteryCode;
    /**
     * Null until set; callers must check it before iterating.
     */
    private List<WinInfo> winInfo;
    private String numberA;
    private String numberB;
    private String numADesc;
    private String numBDesc;
    private String formulaDesc;

    public String getNumberA() {
        return numberA;
    }

    public void setNumberA(String numberA) {
        this.numberA = numberA;
    }

    public String getNumberB() {
        return numberB;
    }

    public void setNumberB(String numberB) {
        this.numberB = numberB;
    }

    public String getLotteryPeriod() {
        return lotteryPeriod;
    }

    public void setLotteryPeriod(String lotteryPeriod) {
        this.lotteryPeriod = lotteryPeriod;
    }

    public String getWinLotteryCode() {
        return winLotteryCode;
    }

    public void setWinLotteryCode(String winLotteryCode) {
        this.winLotteryCode = winLotteryCode;
    }

    public List<WinInfo> getWinInfo() {
        return winInfo;
    }

    public void setWinInfo(List<WinInfo> winInfo) {
        this.winInfo = winInfo;
    }

    public String getNumADesc() {
        return numADesc;
    }

    public void setNumADesc(String numADesc) {
        this.numADesc = numADesc;
    }

    public String getNumBDesc() {
        return numBDesc;
    }

    public void setNumBDesc(String numBDesc) {
        this.numBDesc = numBDesc;
    }

    public String getFormulaDesc() {
        return formulaDesc;
    }

    public void setFormulaDesc(String formulaDesc) {
        this.formulaDesc = formulaDesc;
    }

    /**
     * Non-static, so creating one with new needs an enclosing CompDetails instance.
     */
    public class WinInfo {
        private String winTime;
        private String winNickName;
        /**
         * Stored as given, with no parsing or rounding.
         */
        private String calcVal;

        public String getCalcVal() {
            return calcVal;
        }

        public void setCalcVal(String calcVal) {
            this.calcVal = calcVal;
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

    }

}
