package com.obmevia.qiezisocial.socket.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obmevia.qiezisocial.socket.WebSocketService;

/**
 * Keep-alive: the repeating alarm that WebSocketBroadCast sets ("arui.alarm.action") starts the
 * socket service again, which reconnects if the system stopped it.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals("arui.alarm.action", intent.getAction())) {
            context.startService(new Intent(context, WebSocketService.class));
        }
    }
}
