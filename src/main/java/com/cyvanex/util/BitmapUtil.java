/*
 * Decodes drawable resources once per id and keeps them in a SparseArray for the life of the
 * process, with no eviction.
 */
package com.cyvanex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import com.cyvanex.base.BaseApplication;

/** 资源图片，解码一次后复用 */
public class BitmapUtil {
    private static final BitmapUtil INSTANCE = new BitmapUtil();
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public static BitmapUtil getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(int resId) {
        Bitmap bitmap = bitmaps.get(resId);
        // A failed decode stores null, so the next call for that id tries to decode again.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), resId);
            bitmaps.put(resId, bitmap);
        }
        return bitmap;
    }
}
