// Stand-in for the Alibaba OpenIM SDK's goods card: holds its values.
package com.alibaba.mobileim.aop.model;

import android.graphics.Bitmap;

public class GoodsInfo {

    public final String title;
    public final String price;
    public final String originalPrice;
    public final String postFee;
    public final Bitmap picture;

    public GoodsInfo(String title, String price, String originalPrice, String postFee, Bitmap picture) {
        this.title = title;
        this.price = price;
        this.originalPrice = originalPrice;
        this.postFee = postFee;
        this.picture = picture;
    }
}
