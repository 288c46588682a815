/*
 * When it receives a "WEBS_BROAD" broadcast, it schedules a repeating alarm that wakes the device
 * and sends an "arui.alarm.action" broadcast to AlarmReceiver about every five minutes, with the
 * first alarm due right away.
 */
package com.obmevia.qiezisocial.socket.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

public class WebSocketBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals("WEBS_BROAD", intent.getAction())) {
            Intent intv = new Intent(context, AlarmReceiver.class);
            intv.setAction("arui.alarm.action");
            // The request code (0) and the intent are always the same, so each broadcast gets the
            // same PendingIntent, and the new alarm replaces any earlier one instead of adding a
            // second.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intv, PendingIntent.FLAG_IMMUTABLE);
            long firstime = SystemClock.elapsedRealtime();
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long fiveMinutes = 1000L * 60 * 5;
            // Because the alarm is inexact, the system may batch it with others and fire it
            // somewhat late.
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, fiveMinutes, sender);
        }

    }

}
