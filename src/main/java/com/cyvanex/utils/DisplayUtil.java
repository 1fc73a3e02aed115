/*
 * Reads the screen width in pixels from the application's display metrics.
 */
package com.cyvanex.utils;

import com.cyvanex.base.BaseApplication;

/**
 * 屏幕尺寸
 */
public class DisplayUtil {

    /** 屏幕宽度（像素） */
    public static int screenWPx() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
