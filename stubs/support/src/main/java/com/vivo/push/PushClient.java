// Stand-in for the vivo push SDK (com.vivo.push): no vivo push service runs here, so turning push on fails and
// there is no registration id.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** The state code turnOnPush reports: not 0, which is success. */
    public static final int STATE_NO_SERVICE = 101;
    private static PushClient sInstance;

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null) sInstance = new PushClient();
        return sInstance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_NO_SERVICE);
    }

    public String getRegId() {
        return null;
    }
}
