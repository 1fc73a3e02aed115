/*
 * A mutable goods record with plain getters and setters and no checks. Prices, the coupon price
 * and the purchase count are all strings, so formatting and parsing belong to whoever fills or
 * shows the record. url and couponUrl are separate links, one for the goods and one for its
 * coupon.
 */
package com.cyvanex.entity;

/** A browsed goods record kept in the local database. */
public class Record {
    private String url;
    private String imgUrl;
    private String detail;
    private String price;
    private String oldPrice;
    private String couponUrl;
    private String couponPrice;
    private String fromShop;
    private String buyNum;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getFromShop() {
        return fromShop;
    }

    public void setFromShop(String fromShop) {
        this.fromShop = fromShop;
    }

    public String getBuyNum() {
        return buyNum;
    }

    /**
     * The value is stored exactly as given, including null or an empty string.
     */
    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }
}
