/*
 * Receives Vivo push callbacks and passes a successful registration ID on to TokenService in an
 * Intent, with the extras "token" and "type" set to "vivo".
 */
package com.obmevia.qiezisocial.vivo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obmevia.qiezisocial.hmssample.TokenService;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        if(upsNotificationMessage != null) {
            long msgId = upsNotificationMessage.getMsgId();
            String extra = upsNotificationMessage.getSkipContent();
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        // TextUtils.isEmpty treats both null and "" as a failed registration, so only a non-empty
        // regId is forwarded.
        if(TextUtils.isEmpty(regId) ) {
            Log.e("NPL","获取RegId失败");
        } else {
            Log.e("NPL","获取RegId成功，regid = " + regId);
            // 将regId交给TokenService处理
            Intent intent = new Intent(context, TokenService.class);
            intent.putExtra("token", regId);
            intent.putExtra("type", "vivo");
            // The service is started, not bound, and each callback with a non-empty regId starts
            // it again with these extras.
            context.startService(intent);
        }
    }
}
