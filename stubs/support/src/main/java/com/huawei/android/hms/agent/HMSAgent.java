// Stand-in for the Huawei HMS agent and HMS push: no HMS service runs here, so connecting and asking for a
// push token report that the service is missing.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** The result code of every call that needs the HMS service. */
    public static final int HMS_SERVICE_MISSING = 1;

    /** Nothing to set up; 0 means success. */
    public static int init(Application application) {
        return 0;
    }

    public static void connect(Activity activity, ConnectHandler callback) {
        callback.onConnect(HMS_SERVICE_MISSING);
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            handler.onResult(HMS_SERVICE_MISSING);
        }
    }
}
