package com.cyvanex.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.cyvanex.AppTestBase;
import com.cyvanex.utils.SharedPreferUtil;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Picks a photo as GetPhotoActivity returns one. */
abstract class CommunityTestBase extends AppTestBase {
    static void pickPhoto(Activity screen, Intent pick) throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SharedPreferUtil.getInstance().setPhotoPath(photo.getPath());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
    }
}
