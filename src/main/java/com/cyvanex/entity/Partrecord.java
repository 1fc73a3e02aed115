/*
 * Holds one participation entry: the participant's nickname, avatar URL, phone, the number of
 * shares taken, the time and a bysort value. Every field is a String, and each getter returns
 * exactly what its setter stored, null until set.
 */
package com.cyvanex.entity;

public class Partrecord {
    private String bysort;
    private String nickName;//用户昵称
    /**
     * Kept as a String, so arithmetic on it needs a parse first.
     */
    private String buyCount;//参与个数
    private String phoneNum;//用户电话
    private String headImgUrl;//用户头像
    private String payedTime;//参与时间

    public String getBysort() {
        return bysort;
    }

    public void setBysort(String bysort) {
        this.bysort = bysort;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getPayedTime() {
        return payedTime;
    }

    public void setPayedTime(String payedTime) {
        this.payedTime = payedTime;
    }
}
