package com.dalritec.social.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date texts for the screens. Server times are Unix seconds; local ones are milliseconds. */
public class DateUtils {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前", or the date for anything older than a week. */
    public static String formatTimeAgo(int seconds) {
        return formatTimeAgo((long) seconds);
    }

    /** As formatTimeAgo(int); a value past 10^11 is taken as milliseconds. */
    public static String formatTimeAgo(long time) {
        long millis = time > 100_000_000_000L ? time : time * 1000;
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60_000) return "刚刚";
        if (diff < 3_600_000) return diff / 60_000 + "分钟前";
        if (diff < DAY) return diff / 3_600_000 + "小时前";
        if (diff < 7 * DAY) return diff / DAY + "天前";
        return format("yyyy-MM-dd", millis);
    }

    /** Whether the millisecond time in the text falls on today. */
    public static boolean isToday(String millis) {
        try {
            return format("yyyyMMdd", Long.parseLong(millis)).equals(format("yyyyMMdd", System.currentTimeMillis()));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentTime_Today() {
        return format("yyyy-MM-dd", System.currentTimeMillis());
    }

    /** Yesterday as "yyyy.MM.dd". */
    public static String getYesterdayDateTimes() {
        return format("yyyy.MM.dd", System.currentTimeMillis() - DAY);
    }

    /** Yesterday as "MM.dd". */
    public static String getYesterdayDateTimes2() {
        return format("MM.dd", System.currentTimeMillis() - DAY);
    }

    /** Milliseconds as "yyyy-MM-dd HH:mm". */
    public static String time(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    /** A millisecond time text as "yyyy.MM.dd". */
    public static String timeM(String millis) {
        return format("yyyy.MM.dd", Long.parseLong(millis));
    }

    /** A millisecond time text as "MM.dd". */
    public static String timeM2(String millis) {
        return format("MM.dd", Long.parseLong(millis));
    }

    /** A millisecond time text as "yyyy-MM-dd HH:mm:ss". */
    public static String timet(String millis) {
        return format("yyyy-MM-dd HH:mm:ss", Long.parseLong(millis));
    }
}
