/*
 * Maps older call styles onto the utils.ImageLoader base. The display and displayImage overloads
 * forward to its asynchronous loadImage, and the keeper variants append each loaded bitmap to a
 * caller's list from the completion callback. Local files are decoded through the base
 * getLocalBitmap. saveImage and getBitmap form a pair: one stores a downloaded image under the
 * cache directory, and the other reads it back by folder and name.
 */
package com.cyvanex.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.cyvanex.base.BaseApplication;
import com.cyvanex.utils.FileHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.List;

/**
 * 图片加载（旧版调用方式）：网络图片交给utils.ImageLoader，key为缓存名/样式；
 * keeper是页面持有的图片列表，加载好的图片放进去，页面在时不被回收。
 */
public class ImageLoader extends com.cyvanex.utils.ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * This static getInstance hides the base one, so util.ImageLoader.getInstance() returns this
     * subclass.
     */
    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void display(String url, String key, ImageView imageView, int defRes) {
        loadImage(url, key, imageView, defRes);
    }

    public void display(String url, String key, ImageView imageView, int defRes, final List<Bitmap> keeper) {
        loadImage(url, key, imageView, defRes, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Runs only when loading succeeds, so nothing is added on failure. keeper must not
                // be null.
                keeper.add(loadedImage);
            }
        });
    }

    public void displayImage(String url, String key, ImageView imageView, int defRes) {
        display(url, key, imageView, defRes);
    }

    public void displayImage(String url, String key, ImageView imageView, int defRes, List<Bitmap> keeper) {
        display(url, key, imageView, defRes, keeper);
    }

    public void displayImageWithKeeper(String url, String key, ImageView imageView, int defRes, List<Bitmap> keeper) {
        display(url, key, imageView, defRes, keeper);
    }

    /** 本地图片，没有时为null */
    public Bitmap loadBitmap(String path, String style) {
        // A null or empty path returns null without touching the file system.
        return StringUtils.isEmpty(path) ? null : getLocalBitmap(path, style);
    }

    public Bitmap loadBitmap(String path) {
        return loadBitmap(path, null);
    }

    public Bitmap loadImage(String path, String style) {
        return loadBitmap(path, style);
    }

    /** 本地图片；也可为saveImage存下的图片：getBitmap(目录名, 文件名) */
    public Bitmap getBitmap(String path, String style) {
        // String.valueOf turns a null style into a file named "null". When the saved file exists,
        // it is decoded without a style; otherwise path is treated as an ordinary file path.
        File saved = new File(new File(BaseApplication.getInstance().getCacheDir(), path), String.valueOf(style));
        return saved.isFile() ? getLocalBitmap(saved.getPath(), null) : loadBitmap(path, style);
    }

    /** 下载网络图片，存到缓存下的目录folder里，文件名name */
    public void saveImage(String url, final String folder, final String name) {
        // Returns at once and the file is written later in the callback, so a getBitmap(folder,
        // name) call made before then falls back to loadBitmap.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                File dir = new File(BaseApplication.getInstance().getCacheDir(), folder);
                dir.mkdirs();
                FileHelper.saveBitmap(loadedImage, new File(dir, name));
            }
        });
    }

    /** 清除图片缓存（内存和磁盘） */
    public void clearCache() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
    }
}
