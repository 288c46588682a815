// Stand-in for the JPush SDK (cn.jpush): a push service is not rebuilt and no JPush server is reached, so
// these calls have nothing to do.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }
}
