/*
 * Keeps no bitmaps of its own. Every lookup passes its key to ImageLoader.loadBitmap.
 */
package com.cyvanex.util;

import android.graphics.Bitmap;

/** 已下载的图片，key为UrlUtil.getImageKey给出的本地路径 */
public class BitmapCache {
    private static final BitmapCache INSTANCE = new BitmapCache();

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String key) {
        return ImageLoader.getInstance().loadBitmap(key);
    }
}
