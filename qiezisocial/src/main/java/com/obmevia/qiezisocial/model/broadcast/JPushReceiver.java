/*
 * Handles JPush broadcasts by first starting the push service, then branching on the intent
 * action. A registration stores its id in a static field, a tapped notification may bring up the
 * launch screen, and the other actions are only logged. Exceptions from any branch are caught and
 * printed.
 */
package com.obmevia.qiezisocial.model.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.service.PushService;

import com.obmevia.qiezisocial.ui.main.LaunchActivity;
import com.obmevia.qiezisocial.utils.CommentUtils;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG";
    /**
     * Public and static, so the latest registration id outlives this receiver instance; it is
     * replaced on each REGISTRATION broadcast.
     */
    public static String regId;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Runs on every broadcast, before the action is checked, so the push service is
            // started whatever arrived.
            context.startService(new Intent(context, PushService.class));
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息(内容为): " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                if (!TextUtils.isEmpty(extras)) {
                    Log.d(TAG, "[MyReceiver] 接收到推送下来的通知附加字段" + extras);
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
                openNotification(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is missing, so an absent flag logs as
                // disconnected.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openNotification(Context mContext, Bundle bundle) {
        boolean isBackground = CommentUtils.isAppIsInBackground(mContext);
        // LaunchActivity is started only when the app is judged to be in the background; in the
        // foreground a tap goes no further than the log line.
        if (isBackground) {
            Intent mIntent = new Intent(mContext, LaunchActivity.class);
            // A receiver's Context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
            // to start an activity from it.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(mIntent);
        }
    }
}
