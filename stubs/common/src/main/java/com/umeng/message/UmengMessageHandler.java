// Stand-in for Umeng push 6.4+ (com.umeng.umsdk:push, served only as 6.0.1 with another API), plain: the push
// service is not rebuilt. Handles pushed messages; none arrive, as no push service runs.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }

    /** The notification to show for msg; null shows none. */
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
