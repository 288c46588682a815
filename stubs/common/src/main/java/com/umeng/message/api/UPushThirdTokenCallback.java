// Stand-in for Umeng push 6.4+ (com.umeng.umsdk:push, served only as 6.0.1 with another API), plain: the push
// service is not rebuilt.
package com.umeng.message.api;

public interface UPushThirdTokenCallback {
    void onToken(String type, String token);
}
