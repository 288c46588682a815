/*
 * Builds chat notifications from one shared instance that holds the application context and the
 * notification manager; the channel is created once, in the constructor.
 */
package com.dalritec.social.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dalritec.social.greendao.entry.MainInfoBean;

/**
 * Chat message notifications. They all use id CHAT_NOTIFY_ID, so a newer message replaces the
 * shown one; tapping opens the app. With the setting "push_content" off, the text is hidden.
 */
public class NotifycationUtils {
    public static final int CHAT_NOTIFY_ID = 1;
    private static final String CHANNEL_ID = "chat";
    private static NotifycationUtils instance;
    private final Context context;
    private final NotificationManager manager;

    private NotifycationUtils(Context context) {
        // The application context outlives any activity that asked for the instance.
        this.context = context.getApplicationContext();
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets the message appear as a heads-up on Android 8 and later.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static synchronized NotifycationUtils getInstance(Context context) {
        if (instance == null) instance = new NotifycationUtils(context);
        return instance;
    }

    public void addChatMsgNotify(String msg, MainInfoBean bean) {
        boolean showContent = (Boolean) StorageUtil.getParam(context, "push_content", true);
        // A package without a launch activity gives null, and the notification then opens nothing
        // when tapped.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pending = open == null ? null
                : PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(bean.getNick())
                .setContentText(showContent ? msg : "收到一条新消息")
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(CHAT_NOTIFY_ID, builder.build());
    }

    public void cancelNotify(int id) {
        // Pass CHAT_NOTIFY_ID to clear the chat notification.
        manager.cancel(id);
    }
}
