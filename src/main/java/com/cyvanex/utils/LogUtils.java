/*
 * Thin wrappers over android.util.Log at debug and error level, using a fixed default tag when
 * none is given.
 */
package com.cyvanex.utils;

import android.util.Log;

/** 日志 */
public class LogUtils {
    private static final String TAG = "cyvanex";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
