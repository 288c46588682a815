/*
 * Formats and compares times in the default time zone and locale, mostly from epoch-millisecond
 * strings read by millis. dateDiff instead parses formatted date strings. formatUTC is the shared
 * formatter the others build on, and calendar turns a millisecond value into a Calendar so its
 * fields can be read.
 */
package com.obmevia.qiezisocial.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for lists and profiles. Times given as strings are epoch milliseconds.
 */
public class DateUtils {
    /**
     * Sunday comes first, matching Calendar.DAY_OF_WEEK, which starts at 1 for Sunday.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String formatUTC(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getCurrentTime_Today() {
        return formatUTC(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * Whole years from start to end (both in the given pattern), e.g. an age; "0" when a date
     * does not parse.
     */
    public static String dateDiff(String start, String end, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            Calendar from = calendar(format.parse(start).getTime());
            Calendar to = calendar(format.parse(end).getTime());
            // The year difference drops by one when the end's month and day come before the
            // start's. For example, 2000-06-15 to 2020-06-14 gives 20 - 1 = 19, while to
            // 2020-06-15 it gives 20.
            int years = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
            if (to.get(Calendar.MONTH) < from.get(Calendar.MONTH)
                    || (to.get(Calendar.MONTH) == from.get(Calendar.MONTH)
                    && to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH))) {
                years--;
            }
            // A start later than the end gives 0 rather than a negative number.
            return String.valueOf(Math.max(years, 0));
        } catch (ParseException | NullPointerException e) {
            return "0";
        }
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }

    private static long millis(String time) {
        // A null or non-numeric string throws NumberFormatException, which the callers below pass
        // on.
        return Long.parseLong(time);
    }

    public static boolean isToday(String time) {
        // Compares calendar-day strings, so 00:01 and 23:59 today match, while 23:59 yesterday
        // does not.
        return formatUTC(millis(time), "yyyyMMdd").equals(formatUTC(System.currentTimeMillis(), "yyyyMMdd"));
    }

    public static boolean IsYesterday(long time) {
        // Yesterday is taken as exactly 24 hours before now, reduced to its day.
        return formatUTC(time, "yyyyMMdd").equals(formatUTC(System.currentTimeMillis() - 24L * 3600 * 1000, "yyyyMMdd"));
    }

    /**
     * Whether the time lies in the current week.
     */
    public static boolean isSameDate(String time) {
        Calendar now = Calendar.getInstance();
        Calendar then = calendar(millis(time));
        // Year and week number must both match, and the week numbering follows the default
        // locale's first day of the week.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.WEEK_OF_YEAR) == then.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * HH:mm
     */
    public static String timeMinute(String time) {
        return formatUTC(millis(time), "HH:mm");
    }

    public static String getWeek(long time) {
        // Sunday gives DAY_OF_WEEK 1, and so index 0.
        return WEEK[calendar(time).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * MM-dd
     */
    public static String getMonth(String time) {
        return formatUTC(millis(time), "MM-dd");
    }

    /**
     * The month, e.g. "12月".
     */
    public static String getMonth2(String time) {
        // Calendar months run from 0 to 11, hence the +1: December is 11.
        return (calendar(millis(time)).get(Calendar.MONTH) + 1) + "月";
    }

    /**
     * The day of the month, two digits.
     */
    public static String getDay(String time) {
        return formatUTC(millis(time), "dd");
    }
}
