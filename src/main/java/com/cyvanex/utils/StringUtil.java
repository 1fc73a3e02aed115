/*
 * Offers null-tolerant text checks, a mainland mobile-number check and mask, and path splitting at
 * the last slash.
 */
package com.cyvanex.utils;

import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Eleven digits, a 1 and then a 3 to 9: 13800000001 matches and 12345678901 does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /** 11位手机号 */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** 13812345678 → 138****5678 */
    public static String mobileEncrypt(String mobile) {
        // Null, blank or any length other than 11 comes back unchanged, so no substring can go out
        // of range.
        if (isBlank(mobile) || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** 图片所在文件夹 */
    public static String getFolderPath(String path) {
        int index = path.lastIndexOf('/');
        // "/sdcard/a/b.jpg" gives "/sdcard/a"; a path with no slash gives "".
        return index < 0 ? "" : path.substring(0, index);
    }

    /** 图片文件名，作缓存名 */
    public static String getImgName(String url) {
        // With no slash, lastIndexOf returns -1, so the whole string comes back; "a/b.png" gives
        // "b.png".
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }

    /** 路径或地址里的文件名 */
    public static String getNameFromUrl(String url) {
        return getImgName(url);
    }
}
