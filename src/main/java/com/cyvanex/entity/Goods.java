/*
 * Holds the image address and the link of one advertised goods item, both read-only.
 */
package com.cyvanex.entity;

/** Goods advertised on a talk. */
public class Goods {
    private String goodsImageUrl;
    private String goodsUrl;

    public String getGoodsImageUrl() {
        return goodsImageUrl;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }
}
