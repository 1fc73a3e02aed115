/*
 * One static timestamp is shared by every caller: a call inside the interval returns true and
 * leaves the timestamp where it was.
 */
package com.cyvanex.utils;

/** 防止快速重复点击 */
public class OnClickUtil {
    private static long lastClickTime;

    public static boolean isTooFast() {
        return isTooFast(500);
    }

    public static boolean isTooFast(long interval) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < interval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
