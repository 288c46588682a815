/*
 * Keeps one lazily built instance that holds the application context and notification manager, so
 * any context may fetch it. addChatMsgNotify always posts under CHAT_NOTIFY_ID, so a new message
 * replaces the previous notification, and cancelNotify removes a notification by id.
 */
package com.obmevia.qiezisocial.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * The app's notifications: id 1 tells of new chat messages (the chat screen clears it).
 */
public class NotifycationUtils {
    public static final int CHAT_NOTIFY_ID = 1;
    private static final String CHANNEL = "chat";
    private static NotifycationUtils instance;
    private final Context context;
    private final NotificationManager manager;

    private NotifycationUtils(Context context) {
        // The application context is kept, so the instance does not hold on to whatever activity
        // was passed in.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * synchronized, so two threads cannot build two instances. The context given on the first call
     * is the one kept.
     */
    public static synchronized NotifycationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NotifycationUtils(context);
        }
        return instance;
    }

    /**
     * Shows (or replaces) the new-message notification; a tap opens the app.
     */
    public void addChatMsgNotify(String title, String text) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // API 26 and above require a channel. Creating an existing channel again does not
            // duplicate it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            // Request code 0 with an unchanged intent reuses one PendingIntent for every
            // notification. FLAG_IMMUTABLE is set because the intent needs no later filling in.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        // Auto-cancel removes the notification when the user taps it.
        manager.notify(CHAT_NOTIFY_ID, builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(text).setAutoCancel(true).build());
    }

    public void cancelNotify(int id) {
        manager.cancel(id);
    }
}
