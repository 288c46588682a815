/*
 * Wraps the publishing and image-matching endpoints: text-and-picture posts, a drama reference, a
 * single file with text, a status URL, and picture lookups. Every method builds one tagged OkGo
 * POST, adds form fields or multipart file[] parts, and passes the reply to the caller's callback.
 * Most replies parse into HomeNewEnty, either singly or as a list. The two picture-posting methods
 * share one optional-field pattern, and yzpp is overloaded for the upload and no-upload cases.
 */
package com.obmevia.qiezisocial.model;

import android.text.TextUtils;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.entry.ZrEntry;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;

public class PubModel {

    /**
     * Publishes optional text plus any number of images. It takes a DialogCallback, unlike
     * pubStat.
     */
    public static void pubMoment(Object tag, String words, List<String>files, DialogCallback<BaseEntry<HomeNewEnty>> callback) {
        PostRequest<BaseEntry<HomeNewEnty>> post = OkGo.<BaseEntry<HomeNewEnty>>post("https://api.server.example/circular/pubmoment.php")
                .tag(tag);
        // Null or empty text omits the w field entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(words)) post.params("w",words);
        // Each path becomes its own file[] part, and a null or empty list sends text only. With
        // neither text nor files, the post goes out with no fields.
        if (files != null && files.size() > 0) {
            for (String file : files) {
                post.params("file[]", new File(file));
            }
        }
        post.execute(callback);
    }


    /**
     * Follows pubMoment's pattern against a different endpoint. It also checks each list entry
     * before attaching it.
     */
    public static void pubDongtai(Object tag, String words, List<String>files, DialogCallback<BaseEntry<HomeNewEnty>> callback) {
        PostRequest<BaseEntry<HomeNewEnty>> post = OkGo.<BaseEntry<HomeNewEnty>>post("https://api.server.example/circular/pubdongtai.php")
                .tag(tag);
        if (!TextUtils.isEmpty(words)) post.params("w",words);
        if (files != null && files.size() > 0) {
            for (String file : files) {
                // Example: ["a.jpg", "", null] attaches only a.jpg, since TextUtils.isEmpty is
                // true for both null and empty strings.
                if (!TextUtils.isEmpty(file)) post.params("file[]", new File(file));
            }
        }
        post.execute(callback);
    }

    /**
     * drame is posted as did, with no text or file.
     */
    public static void pubIntoPlay(Object tag, int drame, DialogCallback<BaseEntry<HomeNewEnty>> callback) {
        OkGo.<BaseEntry<HomeNewEnty>>post("https://api.server.example/circular/pubdrama.php")
                .tag(tag)
                .params("did", drame)
                .execute(callback);
    }

    /**
     * Sends one file and the text w, and neither is optional. path must be non-null for File's
     * constructor.
     */
    public static void pubDuNang(Object tag, String path, String words, DialogCallback<BaseEntry<HomeNewEnty>> callback) {
        OkGo.<BaseEntry<HomeNewEnty>>post("https://api.server.example/circular/pubdu.php")
                .tag(tag)
                .params("file[]", new File(path))
                .params("w",words)
                .execute(callback);
    }

    /**
     * statUrl travels in the same w field that the other publish calls use for text.
     */
    public static void pubStat(Object tag, String statUrl, JsonCallback<BaseEntry<HomeNewEnty>> callback) {
        OkGo.<BaseEntry<HomeNewEnty>>post("https://api.server.example/circular/pubstat.php")
                .tag(tag)
                .params("w",statUrl)
                .execute(callback);
    }

    /**
     * Uploads one image and receives a list of HomeNewEnty results.
     */
    public static void yzpp(Object tag, String filePath, DialogCallback<BaseEntry<List<HomeNewEnty>>> callback) {
        OkGo.<BaseEntry<List<HomeNewEnty>>>post("https://api.server.example/circular/yzpp.php")
                .tag(tag)
                .params("file[]",new File(filePath))
                .execute(callback);
    }

    /**
     * This overload uploads nothing and posts no fields to a different endpoint. It parses the
     * same list type but takes a JsonCallback instead of a DialogCallback.
     */
    public static void yzpp(Object tag, JsonCallback<BaseEntry<List<HomeNewEnty>>> callback) {
        OkGo.<BaseEntry<List<HomeNewEnty>>>post("https://api.server.example/circular/directpp.php")
                .tag(tag)
                .execute(callback);
    }

    /**
     * imgUrl is opened as a local File and uploaded as file[], together with the two location
     * strings. The reply parses as ZrEntry.
     */
    public static void zr(Object tag, String imgUrl, String longitude,String latitude,
                          DialogCallback<ZrEntry> callback) {
        OkGo.<ZrEntry>post("https://api.server.example/circular/searchface.php")
                .tag(tag)
                .params("file[]",new File(imgUrl))
                .params("longitude",longitude)
                .params("latitude",latitude)
                .execute(callback);
    }

    /**
     * Uploads imgUrl as a local file and expects a bare BaseEntry.
     */
    public static void addFace(Object tag, String imgUrl, DialogCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.server.example/circular/faceadd.php")
                .tag(tag)
                .params("file[]",new File(imgUrl))
                .execute(callback);
    }

    /**
     * 访问节点
     */
    public static void visitNode(Object tag, int typeId, JsonCallback<BaseEntry> callback) {
        // typeId is sent as nid, the same field that SpaceModel.remnode and SystemModel.uoper use.
        OkGo.<BaseEntry>post("https://api.server.example/circular/visitnode.php")
                .tag(tag)
                .params("nid",typeId)
                .execute(callback);
    }

}
