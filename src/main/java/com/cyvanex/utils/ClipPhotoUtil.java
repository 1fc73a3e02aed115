/*
 * Builds system crop intents that write a JPEG to a given file and starts them with request code
 * 5001. Head photos get a square 300 by 300 crop. Free cropping writes to a new file whose path is
 * saved in preferences.
 */
package com.cyvanex.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 调用系统裁剪，结果写到给定文件，请求码5001（GetPhotoActivity接收）
 */
public class ClipPhotoUtil {
    private static final int REQUEST_CLIP = 5001;

    /** 头像：正方形裁剪 */
    public static void startHeadPhotoZoom(Activity activity, Uri src, Uri out) {
        Intent intent = clipIntent(src, out);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        activity.startActivityForResult(intent, REQUEST_CLIP);
    }

    /** 自由裁剪，结果路径存在PHOTO_PATH */
    public static void startPhotoZoom(Activity activity, String path) {
        String out = FileHelper.getInstance().getClipPhotoPath();
        // The path is saved before starting because return-data is false: the result intent
        // carries no image, so the receiver must look up this path.
        SharedPreferUtil.getInstance().setPhotoPath(out);
        activity.startActivityForResult(clipIntent(Uri.fromFile(new File(path)), Uri.fromFile(new File(out))), REQUEST_CLIP);
    }

    private static Intent clipIntent(Uri src, Uri out) {
        // Shared by both entry points; only startHeadPhotoZoom adds the aspect and size extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }
}
