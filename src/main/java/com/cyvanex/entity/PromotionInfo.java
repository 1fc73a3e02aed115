/*
 * A read-only promotion with a title, an image and a link, plus relaInteractId, which ties it to a
 * talk.
 */
package com.cyvanex.entity;

/** A promotion with the talk it relates to. */
public class PromotionInfo {
    private String title;
    private String imgUrl;
    private String url;
    private String relaInteractId;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getRelaInteractId() {
        return relaInteractId;
    }
}
