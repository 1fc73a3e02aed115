/*
 * Holds one banner ad's fields behind getters only. Nothing in the class sets them, so they stay
 * null unless filled from outside, for instance by reflection.
 */
package com.cyvanex.entity;

/** A banner ad of the points mall. */
public class AdvertisementInfo {
    private String id;
    private String title;
    private String imgUrl;
    private String url;
    private String urlType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }
}
