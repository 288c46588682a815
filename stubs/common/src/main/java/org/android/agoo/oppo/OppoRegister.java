// Stand-in for the Umeng vendor push channel (org.android.agoo, not served), plain: the vendor service is not
// rebuilt, so registering does nothing and no token arrives.
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
