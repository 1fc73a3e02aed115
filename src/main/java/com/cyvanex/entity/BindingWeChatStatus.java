/*
 * Holds a phone number and a hasPhone flag, both as plain strings with no checks; each stays null
 * until set.
 */
package com.cyvanex.entity;

public class BindingWeChatStatus {
    private String phoneNum;
    private String hasPhone;

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setHasPhone(String hasPhone) {
        this.hasPhone = hasPhone;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getHasPhone() {
        return hasPhone;
    }

}
