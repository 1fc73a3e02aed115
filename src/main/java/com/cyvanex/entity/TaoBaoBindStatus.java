/*
 * Holds an account binding result as three strings: whether a phone is attached, that phone number
 * and an open id. hasPhone is text, not a boolean, so callers compare its value.
 */
package com.cyvanex.entity;

public class TaoBaoBindStatus {
    private String hasPhone;
    private String phoneNum;
    private String openId;

    public void setHasPhone(String hasPhone) {
        this.hasPhone = hasPhone;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getHasPhone() {
        return hasPhone;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getOpenId() {
        return openId;
    }
}
