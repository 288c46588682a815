/*
 * Holds small helpers: hiding the soft keyboard for a view's window, checking whether this app has
 * a foreground process, and checking a phone number's form. The first two use the Context only to
 * reach system services, and isMobile ignores its Context.
 */
package com.obmevia.qiezisocial.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class CommentUtils {

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token. Flags 0 hides the keyboard however it was
        // opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Whether no process of this app is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // With no process list, no process is foreground, so the app counts as in the background.
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // A process counts only if it is foreground and lists this package. A foreground
            // process of another app does not count.
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.pkgList != null && java.util.Arrays.asList(info.pkgList).contains(context.getPackageName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String phone, Context context) {
        // matches must cover the whole string, so a 12-digit number, spaces or a "+86" prefix all
        // fail.
        return phone != null && phone.matches("1\\d{10}");
    }
}
