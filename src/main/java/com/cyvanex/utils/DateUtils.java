/*
 * Reformats server timestamps into other patterns and formats countdown milliseconds as minutes,
 * seconds and hundredths.
 */
package com.cyvanex.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 服务器时间格式为 yyyy-MM-dd HH:mm:ss(.S) */
public class DateUtils {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String format(String time, String pattern) throws ParseException {
        // A new formatter is built per call so that no SimpleDateFormat is shared, since it is not
        // thread-safe. parse reads only the leading match, so a trailing ".0" is ignored.
        Date date = new SimpleDateFormat(SERVER_PATTERN, Locale.CHINA).parse(time);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 格式化失败时返回空串 */
    public static String format(String time) {
        try {
            return format(time, "yyyy-MM-dd HH:mm");
        } catch (Exception e) {
            return "";
        }
    }

    /** 倒计时 分:秒:百分秒 */
    public static String getCountDownMillTime(long millis) {
        long minutes = millis / 60000;
        long seconds = millis % 60000 / 1000;
        long hundredths = millis % 1000 / 10;
        // 125430 ms gives 2 min, 5 s and 43 hundredths, shown as "02:05:43". Minutes are not
        // capped at 59.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", minutes, seconds, hundredths);
    }
}
