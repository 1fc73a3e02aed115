/*
 * Maps an image URL to its downloaded file path through StringUtils.getImagePath.
 */
package com.cyvanex.util;

public class UrlUtil {

    /** 图片地址 → 已下载图片的本地路径 */
    public static String getImageKey(String url) {
        return StringUtils.getImagePath(url);
    }
}
