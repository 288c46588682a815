// Stand-in for Umeng push 6.4+ (com.umeng.umsdk:push, served only as 6.0.1 with another API), plain: the push
// service is not rebuilt. A pushed message, as its raw JSON.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
    }

    public JSONObject getRaw() {
        return raw;
    }
}
