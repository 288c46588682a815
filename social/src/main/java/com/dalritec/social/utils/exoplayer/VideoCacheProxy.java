package com.dalritec.social.utils.exoplayer;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * The app's one video cache, shared by every caller of getProxy.
 */
public class VideoCacheProxy {
    private static HttpProxyCacheServer sProxy;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (sProxy == null) {
            sProxy = new HttpProxyCacheServer.Builder(context.getApplicationContext())
                    .maxCacheSize(512 * 1024 * 1024)
                    .build();
        }
        return sProxy;
    }
}
