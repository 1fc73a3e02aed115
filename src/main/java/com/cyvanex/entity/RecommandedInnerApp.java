/*
 * Holds one recommended app's title, description text, image address and link address as read-only
 * strings.
 */
package com.cyvanex.entity;

/** A recommended app. */
public class RecommandedInnerApp {
    private String title;
    private String content;
    private String imgUrl;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }
}
