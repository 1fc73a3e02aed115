/*
 * One of the user's posts, with its counts kept as strings and its image addresses. Only showBtn
 * can change after the object is built, so a list can flip a row's button state without touching
 * the post data.
 */
package com.cyvanex.entity;

import java.util.ArrayList;

/** A post of the user; showBtn is the list's delete-button state. */
public class MyArticleInfo {
    private String id;
    private String title;
    private String praiseCount;
    private String commentCount;
    private ArrayList<String> imageUrls;
    private boolean showBtn;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public boolean isShowBtn() {
        return showBtn;
    }

    public void setShowBtn(boolean showBtn) {
        this.showBtn = showBtn;
    }
}
