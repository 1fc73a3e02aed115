/*
 * Displays URLs in ImageViews through the Universal Image Loader, with a placeholder for the
 * loading, empty and failed states and with both memory and disk caching. It also decodes local
 * files, downsampled so the long edge is at most 1280 pixels.
 */
package com.cyvanex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** 图片加载（Universal Image Loader） */
public class ImageLoader {
    private static final int LOCAL_MAX_SIZE = 1280;
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(String url, ImageView imageView, int defRes) {
        loadImage(url, null, imageView, defRes, null);
    }

    public void loadImage(String url, String key, ImageView imageView, int defRes) {
        loadImage(url, key, imageView, defRes, null);
    }

    public void loadImage(String url, String style, ImageView imageView, int defRes, ImageLoadingListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defRes).showImageForEmptyUri(defRes).showImageOnFail(defRes)
                .cacheInMemory(true).cacheOnDisk(true).build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /** 本地图片，缩到长边不超过1280 */
    public Bitmap getLocalBitmap(String path, String style) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the long edge fits: 4000x3000 tries 4000, 2000, then 1000, so
        // sample 4 gives about 1000x750. An unreadable file leaves both sizes at -1, so the sample
        // stays 1 and the decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > LOCAL_MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
