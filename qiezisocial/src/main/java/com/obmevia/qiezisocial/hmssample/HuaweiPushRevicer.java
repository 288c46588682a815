/*
 * Receives Huawei push callbacks and acts on three of them. Pass-through payloads are decoded as
 * UTF-8 and logged. Taps on a notification or its button show a toast and dismiss that
 * notification. Each non-empty device token is handed to TokenService through a started-service
 * Intent that carries the token and the type "huawei".
 */
package com.obmevia.qiezisocial.hmssample;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obmevia.qiezisocial.utils.TipsUtil;
import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiPushRevicer extends PushReceiver {

    private static final String TAG = "HuaweiPush";

    /**
     * 接收透传消息，只打印日志
     *
     * @param msg 透传的消息内容。
     * @return 始终返回 false
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // The bytes are decoded as UTF-8. Any exception here is caught and printed, so the
            // method still returns false.
            String content = new String(msg, "UTF-8");
            Log.e(TAG, "收到PUSH透传消息,消息内容为:" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 此方法用于接收系统通知Event的回调，处理通知栏点击事件。
     *
     * @param event  通知事件
     * @param extras 附加数据，通知id在"pushNotifyId"，消息内容在"pushMsg"
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        if (Event.NOTIFICATION_OPENED.equals(event)
                || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // A missing "pushNotifyId" yields 0. The toast below still shows, but the check after
            // it skips cancelling, so no notification is dismissed.
            int notifyId = extras.getInt("pushNotifyId", 0);
            TipsUtil.showToast(context, "收到通知栏消息点击事件,notifyId:" + notifyId);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            String content = "--------receive extented notification message: " + extras.getString(
                    "pushMsg");
            // The extended message is logged only when "pushMsg" is present and non-empty,
            // although the text above is built in every case.
            if (!TextUtils.isEmpty(extras.getString("pushMsg"))) {
                Log.e(TAG, content);
            }

        }
    }

    /**
     * 当deviceToken变化时，返回最新的token
     *
     * @param token 新的token值。
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // A null or empty token is ignored, so TokenService is never started without a token.
        if (!TextUtils.isEmpty(token)) {
            Log.e(TAG, "onToken: " + token);
            //拿到Token值后交给TokenService向服务器注册
            Intent intent = new Intent(context, TokenService.class);
            intent.putExtra("token", token);
            // TokenService uses this "type" value to choose the upload call; "huawei" routes to
            // setHuaWeiToken.
            intent.putExtra("type", "huawei");
            context.startService(intent);
        }
    }
}
