// Stands in for OkGo 3 (com.lzy.okgo, not served by Maven Central): cookies kept in SharedPreferences.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies of each host, session cookies included, one Set-Cookie line each under the
 * host's key, so that they outlive the process. A cookie replaces the one with the same name,
 * domain and path; an expired one removes it.
 */
public class SPCookieStore {

    private final SharedPreferences prefs;

    public SPCookieStore(Context context) {
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> kept = read(url.host());
        for (Cookie cookie : cookies) {
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                kept.remove(key(cookie));
            } else {
                kept.put(key(cookie), cookie);
            }
        }
        StringBuilder lines = new StringBuilder();
        for (Cookie cookie : kept.values()) lines.append(cookie).append('\n');
        prefs.edit().putString(url.host(), lines.toString()).apply();
    }

    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie cookie : read(url.host()).values()) {
            if (cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) cookies.add(cookie);
        }
        return cookies;
    }

    public synchronized void removeAllCookie() {
        prefs.edit().clear().apply();
    }

    private Map<String, Cookie> read(String host) {
        Map<String, Cookie> cookies = new LinkedHashMap<>();
        HttpUrl origin = new HttpUrl.Builder().scheme("http").host(host).build();
        for (String line : prefs.getString(host, "").split("\n")) {
            Cookie cookie = Cookie.parse(origin, line);
            if (cookie != null) cookies.put(key(cookie), cookie);
        }
        return cookies;
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }
}
