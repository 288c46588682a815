// Stand-in for the Umeng vendor push channel (org.android.agoo, not served), plain: the vendor service is not
// rebuilt, so registering does nothing and no token arrives.
package org.android.agoo.honor;

import android.content.Context;

public class HonorRegister {
    public static void register(Context context) {
    }
}
