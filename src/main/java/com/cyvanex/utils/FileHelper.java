/*
 * Chooses files in the app's pictures directory for photos taken and for crops, and writes a
 * bitmap out as a JPEG.
 */
package com.cyvanex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.cyvanex.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照和裁剪图片的存放路径
 */
public class FileHelper {
    private static FileHelper instance;

    public static FileHelper getInstance() {
        if (instance == null) {
            instance = new FileHelper();
        }
        return instance;
    }

    private File getPhotoDir() {
        Context context = BaseApplication.getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so files then go to
        // an internal pictures folder.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        // Called every time, so a deleted directory is recreated before use.
        dir.mkdirs();
        return dir;
    }

    /** 新拍照片的路径 */
    public String getCurrentPhotoPath() {
        // Names come from the current millisecond, so two calls in the same millisecond return the
        // same path.
        return new File(getPhotoDir(), "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** 裁剪结果的路径 */
    public String getClipPhotoPath() {
        return new File(getPhotoDir(), "CLIP_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** 图片存为JPEG文件 */
    public static void saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality is 100. A file that cannot be opened is printed and skipped, and the stream
            // is closed in finally.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
