/*
 * One floor of a post, read-only except for its content. The two-argument constructor fills only
 * id and content and leaves the author, time and floor fields null.
 */
package com.cyvanex.entity;

/** A floor of a post; id "-1" marks a picture floor whose content is the picture url. */
public class PostFloorInfo {
    private String id;
    private String nickName;
    private String headImgUrl;
    private String createTime;
    private String floor;
    private String replyFloor;
    private String content;

    /**
     * The no-argument constructor leaves every field null.
     */
    public PostFloorInfo() {
    }

    public PostFloorInfo(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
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

    public String getReplyFloor() {
        return replyFloor;
    }

    public String getContent() {
        return content;
    }

    /**
     * Content is the only field that can change after construction.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
