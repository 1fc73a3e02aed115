/*
 * Extends StringUtil with null-safe empty checks and several aliases for its phone and image-name
 * helpers. It also parses coin reward responses and looks up downloaded images in the image
 * loader's disk cache.
 */
package com.cyvanex.util;

import com.cyvanex.utils.DateUtils;
import com.cyvanex.utils.StringUtil;
import com.cyvanex.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/** 字符串工具（旧版），手机号与空白判断见StringUtil */
public class StringUtils extends StringUtil {

    public static boolean isEmpty(String str) {
        // Whitespace counts as content, so " " is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isMobileNo(String str) {
        return isMobileNO(str);
    }

    public static boolean isMobileNumber(String str) {
        return isMobileNO(str);
    }

    public static boolean isPhoneNumber(String str) {
        return isMobileNO(str);
    }

    public static boolean isUrl(String str) {
        return str != null && (str.startsWith("http://") || str.startsWith("https://"));
    }

    /** 加金币接口返回的content为所加金币数，大于0才算加上了 */
    public static boolean checkContent(String content) {
        try {
            // A null content throws inside the try and gives false. " 3 " trims to 3 and passes,
            // while "", "0", "-2" and "abc" give false.
            return Integer.parseInt(content.trim()) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isValidContent(String content) {
        return checkContent(content);
    }

    /** 提示加金币的结果 */
    public static void notifyCoinsReward(String content) {
        if (checkContent(content)) {
            // The toast appears only for a positive amount and uses the same trimmed text.
            ToastUtil.showToast("金币+" + content.trim());
        }
    }

    /** 图片的缓存名 */
    public static String getCacheKey(String url) {
        // These nine aliases all return StringUtil.getImgName(url) unchanged.
        return getImgName(url);
    }

    public static String getCacheName(String url) {
        return getImgName(url);
    }

    public static String getFileKey(String url) {
        return getImgName(url);
    }

    public static String getFileName(String url) {
        return getImgName(url);
    }

    public static String getFilePath(String url) {
        return getImgName(url);
    }

    public static String getImageKey(String url) {
        return getImgName(url);
    }

    public static String getImageName(String url) {
        return getImgName(url);
    }

    public static String getThumbPath(String url) {
        return getImgName(url);
    }

    public static String getShrinkUrl(String url) {
        return getImgName(url);
    }

    /** 已下载图片的本地路径，没有时为空串 */
    public static String getImagePath(String url) {
        // Only the Universal Image Loader disk cache is searched, so an image held only in memory
        // counts as absent.
        File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
        return file == null ? "" : file.getPath();
    }

    /** 服务器时间 → yyyy-MM-dd HH:mm */
    public static String formatTime(String time) {
        // Returns an empty string instead of throwing when the time cannot be parsed.
        return DateUtils.format(time);
    }
}
