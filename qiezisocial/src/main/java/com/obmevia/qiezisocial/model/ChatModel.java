package com.obmevia.qiezisocial.model;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * 聊天请求模块: the id of the next message, and media upload for chat messages.
 */
public class ChatModel {
    /**
     * The prefetched id for the next message; "0" when none is ready (senders then use the time).
     */
    public static String id = "0";

    /**
     * Fetches the next message id (getid.php answers {stat, id}) into {@link #id}.
     */
    public static void getId(Object tag) {
        OkGo.<String>post("https://api.sample-social.example/circular/getid.php")
                .tag(tag)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            if (TextUtils.equals(object.getString("stat"), "ok")) {
                                id = object.getString("id");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Uploads the files as "file[]" parts (extra as "e" when given); uploadmedia.php answers
     * {stat, msg, att: [{file, extra}]} in the order of the files.
     */
    public static void uploadMedia(Object tag, String extra, List<String> files, AbsCallback<String> callback) {
        PostRequest<String> request = OkGo.<String>post("https://api.sample-social.example/circular/uploadmedia.php").tag(tag);
        if (!TextUtils.isEmpty(extra)) {
            request.params("e", extra);
        }
        for (String file : files) {
            request.params("file[]", new File(file));
        }
        request.execute(callback);
    }
}
