// Stand-in for the Umeng vendor push channel (org.android.agoo, not served), plain: the vendor service is not
// rebuilt, so registering does nothing and no token arrives.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
