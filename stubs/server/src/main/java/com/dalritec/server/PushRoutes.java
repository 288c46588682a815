// Stand-in for social's push-token endpoints: each channel (Umeng and the vendors) reports the
// device's token after login, kept on the user by channel ("umengtoken", "huaweitoken"…).
package com.dalritec.server;

import java.util.Map;

class PushRoutes {
    PushRoutes(Map<String, Routes.Route> routes) {
        for (String channel : new String[]{"umeng", "huawei", "oppo", "vivo"}) {
            routes.put("/ddbx/" + channel + "token.php", Routes.signedIn((r, u) -> QzSettingRoutes.pushToken(r, u, channel)));
        }
    }
}
