package com.obmevia.qiezisocial.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's notifications (id 1: new chat messages).
 */
public class NotifycationUtils {
    private static NotifycationUtils instance;
    private final NotificationManager manager;

    private NotifycationUtils(Context context) {
        manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static synchronized NotifycationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NotifycationUtils(context);
        }
        return instance;
    }

    public void cancelNotify(int id) {
        manager.cancel(id);
    }
}
