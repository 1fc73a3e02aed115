/*
 * Holds the signed-in user's phone number, nickname, avatar address and gender as read-only
 * strings.
 */
package com.cyvanex.entity;

/** The signed-in user's profile. */
public class User {
    private String phoneNum;
    private String nickName;
    private String imgUrl;
    private String gender;

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getGender() {
        return gender;
    }
}
