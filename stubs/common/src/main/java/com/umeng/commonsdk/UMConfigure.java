// Stand-in for Umeng common (com.umeng.umsdk:common), plain: the served 9.5.6 fails the JVM's bytecode
// verifier (VerifyError) under Robolectric, and Umeng's analytics service is not rebuilt. It keeps the keys
// it is given; nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey, channel;
    private static boolean initialized;

    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName;
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        preInit(context, key, channelName);
        initialized = true;
    }
}
