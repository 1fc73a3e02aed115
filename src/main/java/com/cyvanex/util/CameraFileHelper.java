/*
 * Returns new .jpg paths under a "photo" directory, on external app storage when it is available
 * and in internal files otherwise. The directory is created if it does not exist.
 */
package com.cyvanex.util;

import com.cyvanex.base.BaseApplication;

import java.io.File;

/** 拍照和裁剪输出的文件路径 */
public class CameraFileHelper {
    private static final CameraFileHelper INSTANCE = new CameraFileHelper();

    public static CameraFileHelper getInstance() {
        return INSTANCE;
    }

    public String createTakePhotoPath() {
        return newPath("IMG_");
    }

    public String createCropOutputPath() {
        return newPath("CROP_");
    }

    private String newPath(String prefix) {
        File dir = BaseApplication.getInstance().getExternalFilesDir("photo");
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        if (dir == null) {
            dir = new File(BaseApplication.getInstance().getFilesDir(), "photo");
        }
        dir.mkdirs();
        // The name is the prefix plus the current milliseconds, such as IMG_<millis>.jpg. Two
        // calls with the same prefix in the same millisecond give the same path.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg").getPath();
    }
}
