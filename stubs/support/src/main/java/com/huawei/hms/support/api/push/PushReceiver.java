// Stand-in for the Huawei HMS agent and HMS push: no HMS service runs here: the receiver the app extends. A broadcast with
// ACTION_TOKEN, ACTION_MESSAGE or ACTION_EVENT reaches onToken, onPushMsg or onEvent.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    public static final String ACTION_TOKEN = "com.huawei.hms.push.TOKEN";
    public static final String ACTION_MESSAGE = "com.huawei.hms.push.MESSAGE";
    public static final String ACTION_EVENT = "com.huawei.hms.push.EVENT";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_TOKEN.equals(intent.getAction())) {
            onToken(context, extras.getString("token"), extras);
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onPushMsg(context, extras.getByteArray("msg"), extras);
        } else if (ACTION_EVENT.equals(intent.getAction()) && extras.getString("event") != null) {
            onEvent(context, Event.valueOf(extras.getString("event")), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
