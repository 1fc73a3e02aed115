/*
 * A read-only record of one discounted offer, holding ids, texts, image and link addresses, and
 * price fields. Being Serializable lets the whole object travel in an Intent extra. Every field is
 * an int or a String, and both of those serialize.
 */
package com.cyvanex.entity;

import java.io.Serializable;

/** A discounted goods offer; passed between screens as a Serializable extra. */
public class DiscountGoods implements Serializable {
    private int id;
    private int bysort;
    private String title;
    private String merchantName;
    private String imgUrl;
    private String createTime;
    /**
     * The price is text, so no arithmetic happens here; any parsing is up to the caller.
     */
    private String price;
    private String priceDescirbe;
    private String pageCount;
    private String url;
    private String payUrl;

    public int getId() {
        return id;
    }

    public int getBysort() {
        return bysort;
    }

    public String getTitle() {
        return title;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceDescirbe() {
        return priceDescirbe;
    }

    public String getPageCount() {
        return pageCount;
    }

    public String getUrl() {
        return url;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
