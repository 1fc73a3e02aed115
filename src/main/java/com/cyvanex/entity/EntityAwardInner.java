/*
 * Describes one award item: the goods name and image, time and source, whether it has been
 * received, receiver details, delivery status with company name and tracking number, sharing
 * settings and a type. Every field is a string with no checks. The class is Serializable, so it
 * can be written with Java serialization, for example as an Intent extra.
 */
package com.cyvanex.entity;

import java.io.Serializable;

public class EntityAwardInner implements Serializable {
    /**
     * Fixed at 1L, so adding fields keeps older serialized copies readable. Changing this value
     * makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String goodsName;
    private String time;
    private String source;
    /**
     * A flag kept as text; nothing here limits its values.
     */
    private String isGotted;
    /**
     * These receiver fields match the names in AddressInfo.
     */
    private String recvPhoneNum;
    private String recvAddress;
    private String recvPersonName;
    /**
     * Getters of these get-prefixed fields come out as getGetGoods..., following the field names.
     */
    private String getGoodsStatus;
    private String getGoodsCorName;
    /**
     * The only field that starts with a capital letter.
     */
    private String GetGoodsTrackingNumber;
    /**
     * isMustShare and isShared are text flags that appear to pair with the share title, image,
     * note and url below. Nothing here enforces any link between them.
     */
    private String isMustShare;
    private String shareTitle;
    private String shareImgUrl;
    private String shareNote;
    private String shareUrl;
    private String isShared;
    private String goodsImg;
    /**
     * Kept as given; no values are checked.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIsGotted() {
        return isGotted;
    }

    public void setIsGotted(String isGotted) {
        this.isGotted = isGotted;
    }

    public String getRecvPhoneNum() {
        return recvPhoneNum;
    }

    public void setRecvPhoneNum(String recvPhoneNum) {
        this.recvPhoneNum = recvPhoneNum;
    }

    public String getRecvAddress() {
        return recvAddress;
    }

    public void setRecvAddress(String recvAddress) {
        this.recvAddress = recvAddress;
    }

    public String getRecvPersonName() {
        return recvPersonName;
    }

    public void setRecvPersonName(String recvPersonName) {
        this.recvPersonName = recvPersonName;
    }

    public String getGetGoodsStatus() {
        return getGoodsStatus;
    }

    public void setGetGoodsStatus(String getGoodsStatus) {
        this.getGoodsStatus = getGoodsStatus;
    }

    public String getGetGoodsCorName() {
        return getGoodsCorName;
    }

    public void setGetGoodsCorName(String getGoodsCorName) {
        this.getGoodsCorName = getGoodsCorName;
    }

    public String getGetGoodsTrackingNumber() {
        return GetGoodsTrackingNumber;
    }

    public void setGetGoodsTrackingNumber(String getGoodsTrackingNumber) {
        // The parameter starts with a lower-case letter and the field with a capital one, so this
        // assignment writes the field without needing this.
        GetGoodsTrackingNumber = getGoodsTrackingNumber;
    }

    public String getIsMustShare() {
        return isMustShare;
    }

    public void setIsMustShare(String isMustShare) {
        this.isMustShare = isMustShare;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getShareNote() {
        return shareNote;
    }

    public void setShareNote(String shareNote) {
        this.shareNote = shareNote;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIsShared() {
        return isShared;
    }

    public void setIsShared(String isShared) {
        this.isShared = isShared;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
