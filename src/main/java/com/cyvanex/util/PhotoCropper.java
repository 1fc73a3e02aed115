/*
 * Starts the system crop action for a square 300 by 300 image that is written to output.
 */
package com.cyvanex.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/** 调系统裁剪，裁成正方形头像写到output，结果回到requestCode 5001 */
public class PhotoCropper {
    /**
     * Same value as ClipPhotoUtil's request code, so results from both arrive under one request
     * code.
     */
    public static final int REQUEST_FOR_CLIP = 5001;

    public static void cropPhoto(Activity activity, Uri source, Uri output) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The result intent carries no bitmap, so read the image from output.
        intent.putExtra("return-data", false);
        activity.startActivityForResult(intent, REQUEST_FOR_CLIP);
    }
}
