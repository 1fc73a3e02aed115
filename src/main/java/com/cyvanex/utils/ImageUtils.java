/*
 * Turns a local image into downsampled JPEG bytes for upload, and draws a grayscale copy of a
 * drawable resource.
 */
package com.cyvanex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.cyvanex.base.BaseApplication;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public class ImageUtils {

    /** 本地图片压成JPEG字节，用于上传；读不出时为空 */
    public static byte[] img2Bytes(String path, Context context) {
        Bitmap bitmap = ImageLoader.getInstance().getLocalBitmap(path, null);
        if (bitmap == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 90, applied after getLocalBitmap has already limited the long edge to 1280.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** 灰色版本的图片 */
    public static Bitmap getGrayBitmap(int resId) {
        // mutate() keeps the color filter off other drawables loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(BaseApplication.getInstance(), resId).mutate();
        // Intrinsic sizes are -1 for drawables without one, such as colors. Using at least 1 keeps
        // createBitmap from throwing.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap gray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(gray));
        return gray;
    }
}
