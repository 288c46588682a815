/*
 * Runs as a foreground service during a media upload. Each start shows one notification that
 * counts the files in the "media" extra, and registers the service on EventBus. The service stays
 * until a MediaUpLoadEvent arrives, which removes the notification and stops it; onDestroy then
 * drops the subscription.
 */
package com.dalritec.social.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.dalritec.social.event.MediaUpLoadEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Keeps the app in the foreground, with a notification, while the media in the extra "media"
 * upload; it stops when a MediaUpLoadEvent reports the end of the upload.
 */
class MediaUpLoadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later need the channel before a notification can be shown; creating it
            // again with the same id does nothing.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "上传", NotificationManager.IMPORTANCE_LOW))
        }
        // A missing intent or extra shows as "0个文件".
        val count = intent?.getStringArrayListExtra("media")?.size ?: 0
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setContentTitle("正在上传")
            .setContentText("${count}个文件")
            .build()
        // A later start reuses NOTIFY_ID, so the notification is replaced, not doubled.
        startForeground(NOTIFY_ID, notification)
        // Registers once; EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // The system does not restart the service if its process is killed.
        return START_NOT_STICKY
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpLoadEnd(event: MediaUpLoadEvent<*>) {
        stopForeground(true)
        stopSelf()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL_ID = "upload"
        private const val NOTIFY_ID = 2
    }
}
