/*
 * Writes a debug-level line to Logcat under the given tag.
 */
package com.cyvanex.util;

import android.util.Log;

/** 调试统计日志 */
public class StatLogger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
