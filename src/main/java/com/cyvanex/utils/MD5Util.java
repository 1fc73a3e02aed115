/*
 * Hashes text with MD5 over its UTF-8 bytes and returns the digest as 32 uppercase hex characters;
 * the int and double overloads hash their String.valueOf text.
 */
package com.cyvanex.utils;

import java.security.MessageDigest;

public class MD5Util {

    /** 32位大写MD5 */
    public static String parseU32(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives the byte as 0 to 255, so every byte prints as exactly two digits;
                // for example -1 becomes "FF".
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String parseU32(int value) {
        return parseU32(String.valueOf(value));
    }

    public static String parseU32(double value) {
        // A double hashes its Java text, so 1.0 hashes "1.0", not "1".
        return parseU32(String.valueOf(value));
    }
}
