/*
 * Adds and deletes sites through tagged OkGo POSTs whose replies go straight to the caller's
 * callback.
 */
package com.obmevia.qiezisocial.model;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;

public class SiteModel {

    /**
     * type goes as s and siteName as n, with the location strings. The reply parses as a
     * LoginEntry.Scenarios wrapped in BaseEntry.
     */
    public static void addSite(Object tag, int type,String siteName,String longitude,String latitude,
                               JsonCallback<BaseEntry<LoginEntry.Scenarios>> callback) {
        OkGo.<BaseEntry<LoginEntry.Scenarios>>post("https://api.server.example/circular/addsite.php")
                .tag(tag)
                .params("s",type)
                .params("n",siteName)
                .params("longitude",longitude)
                .params("latitude",latitude)
                .execute(callback);
    }

    /**
     * Deletion is keyed by name, posted in the same s field that addSite uses for the type.
     */
    public static void deleteSite(Object tag, String name, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.server.example/circular/deletesite.php")
                .tag(tag)
                .params("s",name)
                .execute(callback);
    }
}
