/*
 * A post shown in a talk's list, with author details, floor, counts and images. The praise count
 * and the praised flag have setters, so both can be changed in place, for instance when a praise
 * is toggled. The other fields stay read-only.
 */
package com.cyvanex.entity;

import java.util.ArrayList;

/** A post of a talk; ispraise marks a post the user has praised. */
public class OtherArticleInfo {
    private String id;
    private String title;
    private String nickName;
    private String phoneNum;
    private String headImgUrl;
    private String createTime;
    private String floor;
    /**
     * Counts are ints here, unlike the strings in MyArticleInfo, so they can be incremented
     * directly.
     */
    private int praiseCount;
    private int commentCount;
    private ArrayList<String> imageUrls;
    private boolean ispraise;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFloor() {
        return floor;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public boolean isIspraise() {
        return ispraise;
    }

    public void setIspraise(boolean ispraise) {
        this.ispraise = ispraise;
    }
}
