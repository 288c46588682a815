package com.dalritec.social.utils;

/**
 * Guards against double taps: a click counts only when MIN_DELAY_TIME has passed since the last one
 * that counted.
 */
public class ClickUtil {
    private static final long MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static boolean isNotFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_DELAY_TIME) return false;
        lastClickTime = now;
        return true;
    }
}
