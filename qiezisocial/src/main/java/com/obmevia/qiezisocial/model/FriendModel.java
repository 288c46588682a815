/*
 * Static helpers for friend-related POSTs through OkGo. They search users, follow a user, apply
 * for, add and remove friends, and manage the blacklist. Most calls pass the parsed result to a
 * caller-supplied callback. addBlack instead uses its own StringCallback, parses the raw JSON body
 * itself and shows the server's "msg" as a toast, so its tag must be a Context.
 */
package com.obmevia.qiezisocial.model;

import android.content.Context;
import android.text.TextUtils;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.BlackListEntry;
import com.obmevia.qiezisocial.entry.SearchEntry;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.obmevia.qiezisocial.utils.TipsUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友关联请求
 */

public class FriendModel {

    public static void searchUser(Object tag, String s, DialogCallback<SearchEntry> callback) {
        // searchUser takes a DialogCallback rather than a plain JsonCallback, and its result is a
        // SearchEntry without a BaseEntry wrapper.
        OkGo.<SearchEntry>post("https://api.sample-social.example/circular/searchuser.php")
                .tag(tag)
                .params("s", s)
                .execute(callback);
    }


    public static void attUser(Object tag, int userId, JsonCallback<BaseEntry> callback) {
        // This posts to the same endpoint with the same "u" field as HomeModel.attUser.
        OkGo.<BaseEntry>post("https://api.sample-social.example/circular/attuser.php")
                .tag(tag)
                .params("u", userId)
                .execute(callback);
    }


    public static void applyFriend(Object tag, String userId, String from, JsonCallback<BaseEntry> callback) {
        // The request is kept in a variable so the "from" field can be added by the branches below
        // before execute.
        PostRequest<BaseEntry> request = OkGo.<BaseEntry>post("https://api.sample-social.example/circular/applyfriend.php")
                .tag(tag)
                .params("u", userId);
        // The source string maps to a numeric "from": null or empty gives 1, "zr" 2, "yypp" 3 and
        // "rqcode" 4. Any other string sends no "from" field at all.
        if (TextUtils.isEmpty(from)) {
            request.params("from", 1);
        } else if (TextUtils.equals(from, "zr")) {
            request.params("from", 2);
        } else if (TextUtils.equals(from, "yypp")) {
            request.params("from", 3);
        } else if (TextUtils.equals(from, "rqcode")) {
            request.params("from", 4);
        }
        request.execute(callback);
    }


    public static void applyFriend(Object tag, String userId, JsonCallback<BaseEntry> callback) {
        // Passing "" selects from=1 in the overload above.
        applyFriend(tag, userId, "", callback);
    }

    public static void addFriend(Object tag, String userId, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.sample-social.example/circular/addfriend.php")
                .tag(tag)
                .params("u", userId)
                .execute(callback);
    }

    public static void removeFriend(Object tag, String userId, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.sample-social.example/circular/removefriend.php")
                .tag(tag)
                .params("u", userId)
                .execute(callback);
    }


    /**
     * 加入黑名单
     */
    public static void addBlack(Object tag, String userId) {

        // The tag is later cast to Context for the toast, so a tag that is not a Context throws
        // ClassCastException on a successful reply.
        OkGo.<String>post("https://api.sample-social.example/circular/addblack.php")
                .tag(tag)
                .params("u", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Only a successful response is parsed; in any other case no toast is
                        // shown.
                        if (response.isSuccessful()) {
                            try {
                                // getString throws JSONException if "msg" or "stat" is missing.
                                // Because "stat" is read before the toast, a reply lacking either
                                // key shows nothing.
                                JSONObject jsonObject = new JSONObject(response.body());
                                String msg = jsonObject.getString("msg");
                                String stat = jsonObject.getString("stat");
                                TipsUtil.showToast((Context) tag, msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }


    /**
     * 获取黑名单
     */
    public static void getBlackList(Object tag, int boardId, JsonCallback<BlackListEntry> callback) {
        // The blacklist is requested per board, and the result is a BlackListEntry without a
        // BaseEntry wrapper.
        OkGo.<BlackListEntry>post("https://api.sample-social.example/circular/blacklist.php")
                .tag(tag)
                .params("b", boardId)
                .execute(callback);
    }


    /**
     * 移除黑名单
     */
    public static void removeBlack(Object tag, String userId, JsonCallback<BaseEntry> callback) {
        // Removal posts the user id as "u", the same key that addBlack uses.
        OkGo.<BaseEntry>post("https://api.sample-social.example/circular/remblack.php")
                .tag(tag)
                .params("u", userId)
                .execute(callback);
    }
}
