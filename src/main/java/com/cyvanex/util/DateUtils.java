/*
 * Older date helpers that parse a string with the caller's pattern and print it in another form.
 * Each call builds a new SimpleDateFormat with Locale.CHINA, so calls share no formatter state.
 * Each parsing method throws ParseException when the text does not match the pattern.
 */
package com.cyvanex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 时间格式化（旧版），服务器时间格式见utils.DateUtils */
public class DateUtils extends com.cyvanex.utils.DateUtils {
    /**
     * Durations in milliseconds, used for splitting countdowns and for relative times.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static Date parse(String time, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
    }

    private static String print(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 距该时间还有多少毫秒（已过为负） */
    public static long getMillisUntil(String time, String pattern) throws ParseException {
        return parse(time, pattern).getTime() - System.currentTimeMillis();
    }

    /** 倒计时 时:分:秒 */
    public static String formatCountDown(long millis) {
        // Example: 3,723,000 ms is 1 h, then 2 min from the 123,000 left, then 3 s, giving
        // "01:02:03". Hours do not wrap at 24, so 90,000,000 ms gives "25:00:00". Negative input
        // gives negative fields.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", millis / HOUR, millis % HOUR / MINUTE, millis % MINUTE / 1000);
    }

    /** 年-月-日 */
    public static String formatDate(String time, String pattern) throws ParseException {
        return formatDate(time, pattern, "yyyy-MM-dd");
    }

    public static String formatDate(String time, String fromPattern, String toPattern) throws ParseException {
        return print(parse(time, fromPattern), toPattern);
    }

    /** 月-日 时:分，withYear时带年份 */
    public static String formatTime(String time, String pattern, boolean withYear) throws ParseException {
        // withYear selects "yyyy-MM-dd HH:mm". Otherwise the format is "MM-dd HH:mm".
        return print(parse(time, pattern), withYear ? "yyyy-MM-dd HH:mm" : "MM-dd HH:mm");
    }

    public static String formatTime(String time, String pattern) throws ParseException {
        return formatTime(time, pattern, true);
    }

    /**
     * Same as formatTime with the same arguments.
     */
    public static String formatTimeString(String time, String pattern, boolean withYear) throws ParseException {
        return formatTime(time, pattern, withYear);
    }

    /** 刚刚 / N分钟前 / N小时前 / 月-日 */
    public static String formatRelativeTime(String time, String pattern) throws ParseException {
        Date date = parse(time, pattern);
        // A time in the future makes ago negative, which is below MINUTE, so it reads "刚刚".
        long ago = System.currentTimeMillis() - date.getTime();
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            // Integer division rounds down. For example, 150,000 ms gives 2分钟前, and 5,400,000 ms
            // gives 1小时前.
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        }
        // 24 hours or more shows only month and day, without the year.
        return print(date, "MM-dd");
    }
}
