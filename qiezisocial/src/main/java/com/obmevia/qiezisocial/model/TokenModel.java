/*
 * Registers a device token string with the server, one endpoint per method, each posting the value
 * as the token field. Only setOppoToken tags its request, so the others cannot be cancelled
 * through a caller's tag.
 */
package com.obmevia.qiezisocial.model;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;

public class TokenModel {


    /**
     * 华为 token
     */
    public static void setHuaweiToken(String token, JsonCallback<BaseEntry> callback) {
        // This request carries no tag, unlike setOppoToken's, so OkGo cannot cancel it by tag.
        OkGo.<BaseEntry>post("https://api.server.example/circular/huaweitoken.php")
                .params("token",token)
                .execute(callback);
    }

    /**
     * 个推 token
     */
    public static void setGeTuiToken(String uuid, JsonCallback<BaseEntry> callback) {
        // The uuid argument is sent in the same token field as the other methods' token values.
        OkGo.<BaseEntry>post("https://api.server.example/circular/getuitoken.php")
                .params("token",uuid)
                .execute(callback);
    }

    /**
     * oppo token
     */
    public static void setOppoToken(Object tag, String token, JsonCallback<BaseEntry> callback) {
        // This is the only method here that takes and sets a tag, letting the caller cancel it
        // through OkGo by that tag.
        OkGo.<BaseEntry>post("https://api.server.example/circular/oppotoken.php")
                .tag(tag)
                .params("token",token)
                .execute(callback);
    }

    /**
     * vivo token
     */
    public static void setVivoToken(String token, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.server.example/circular/vivotoken.php")
                .params("token",token)
                .execute(callback);
    }
}
