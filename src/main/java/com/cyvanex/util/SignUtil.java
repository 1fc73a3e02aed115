/*
 * Holds signing constants and produces a sign from a string through MD5Util.parseU32.
 */
package com.cyvanex.util;

import com.cyvanex.utils.MD5Util;

/** 请求签名：MD5(参数串 + 密钥) */
public class SignUtil {
    /** 与服务器约定的密钥（占位值） */
    public static final String SALT = "YOUR_SIGN_SECRET";
    /**
     * SEPARATOR, SIGN_SALT and SIGN_SECRET all hold the same value as SALT.
     */
    public static final String SEPARATOR = SALT;
    public static final String SIGN_SALT = SALT;
    public static final String SIGN_SECRET = SALT;

    public static String sign(String text) {
        // text is passed unchanged, so callers must add any salt themselves.
        return MD5Util.parseU32(text);
    }

    public static String generateSign(String text) {
        return sign(text);
    }
}
