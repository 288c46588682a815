/*
 * Static OkGo helpers for labels. setOwnLabel posts a site number, a name and coordinates, and
 * getCollege posts an empty form. Both tag the request with the caller's tag and pass the parsed
 * BaseEntry to the callback.
 */
package com.obmevia.qiezisocial.model;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.CollegeEntry;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;

/**
 * 标签请求模块
 */

public class LabelModel {

    public static void setOwnLabel(Object tag, int site, String name, String longitude, String latitude, JsonCallback<BaseEntry> callback) {
        // The site goes in "s" and the name in "n", and the coordinates are sent as the strings
        // the caller passes.
        OkGo.<BaseEntry>post("https://api.sample-social.example/circular/ownsite.php")
                .tag(tag)
                .params("s", site)
                .params("n", name)
                .params("longitude", longitude)
                .params("latitude", latitude)
                .execute(callback);
    }


    public static void getCollege(Object tag, JsonCallback<BaseEntry<CollegeEntry>> callback) {

        // No form fields are added; the request carries only the caller's tag.
        OkGo.<BaseEntry<CollegeEntry>>post("https://api.sample-social.example/circular/getcollege1.php")
                .tag(tag)
                .execute(callback);
    }

}
