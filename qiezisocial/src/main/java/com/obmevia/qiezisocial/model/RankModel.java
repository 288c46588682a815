/*
 * Fetches a ranking list through one tagged OkGo POST whose reply parses into a list of
 * HomeNewEnty.
 */
package com.obmevia.qiezisocial.model;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;

import java.util.List;

public class RankModel {

    /**
     * scope is sent as s along with the two location strings, all passed through unchanged.
     */
    public static void getFaceRank(Object tag, int scope, String longitude, String latitude,
                                   JsonCallback<BaseEntry<List<HomeNewEnty>>> callback) {
        OkGo.<BaseEntry<List<HomeNewEnty>>>post("https://api.server.example/circular/facerank.php")
                .tag(tag)
                .params("s",scope)
                .params("longitude",longitude)
                .params("latitude",latitude)
                .execute(callback);
    }
}
