// Stand-in for the OPPO push SDK (com.coloros.mcssdk): no OPPO push service runs here, so push is not supported
// and a registration fails.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    /** The response code of a failed registration (0 is success). */
    public static final int RESULT_NO_SERVICE = -1;
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        callback.onRegister(RESULT_NO_SERVICE, null);
    }
}
