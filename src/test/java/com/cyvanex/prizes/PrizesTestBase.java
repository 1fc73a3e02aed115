package com.cyvanex.prizes;

import android.view.View;

import com.cyvanex.AppTestBase;
import com.cyvanex.utils.OnClickUtil;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** Taps as a user does, a moment apart: the app drops taps that follow each other too fast. */
abstract class PrizesTestBase extends AppTestBase {
    static void tap(View view) throws Exception {
        Field last = OnClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
