// Stand-in for Umeng push 6.4+ (com.umeng.umsdk:push, served only as 6.0.1 with another API), plain: the push
// service is not rebuilt. Registration gives this install a device token made here (no push ever
// comes to it); aliases are refused (no service holds them); settings and handlers are kept.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.api.UPushThirdTokenCallback;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;
    private UPushThirdTokenCallback thirdTokenCallback;
    private int displayNotificationNumber;
    private boolean packageListenerEnable = true;
    private String resourcePackageName;
    private final String deviceToken = UUID.randomUUID().toString().replace("-", "");

    public static void setup(Context context, String appKey, String messageSecret) {
        getInstance(context);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void register(UPushRegisterCallback callback) {
        callback.onSuccess(deviceToken);
    }

    public void setAlias(String alias, String type, UPushAliasCallback callback) {
        callback.onMessage(false, "no push service in this build");
    }

    public void setThirdTokenCallback(UPushThirdTokenCallback callback) { thirdTokenCallback = callback; }
    public void setMessageHandler(UmengMessageHandler handler) { messageHandler = handler; }
    public void setNotificationClickHandler(UmengNotificationClickHandler handler) { clickHandler = handler; }
    public void setDisplayNotificationNumber(int number) { displayNotificationNumber = number; }
    public void setPackageListenerEnable(boolean enable) { packageListenerEnable = enable; }
    public void setResourcePackageName(String packageName) { resourcePackageName = packageName; }
}
