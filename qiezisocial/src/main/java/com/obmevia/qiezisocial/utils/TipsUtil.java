package com.obmevia.qiezisocial.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Reuses one Toast, so repeated calls swap the text instead of stacking toasts (as social's
 * TipsUtil).
 */
public class TipsUtil {
    private static Toast toast;
    private static String oldMsg;

    public static void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else if (!message.equals(oldMsg)) {
            toast.setText(message);
        }
        oldMsg = message;
        toast.show();
    }
}
