/*
 * Static OkGo POST helpers behind the home screen. They fetch a board's set lists from two
 * endpoints, a user's operations on a board, and a moment's info. They also praise or report a
 * moment and follow a group or a user. createComment and createPub build their forms step by step,
 * leaving out empty text and missing file lists. Every request carries the caller's tag and is
 * parsed into the callback's entry type.
 */
package com.obmevia.qiezisocial.model;

import android.text.TextUtils;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.CommEntry2;
import com.obmevia.qiezisocial.entry.HomeEntry;
import com.obmevia.qiezisocial.entry.HomeNewEnty;
import com.obmevia.qiezisocial.model.callback.DialogCallback;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;

/**
 * 首页的模型
 */

public class HomeModel {


    public static void getHomeInfo(Object tag, int boardId, JsonCallback<BaseEntry<List<HomeNewEnty>>> callback) {
        // getHomeInfo and getHomeInfo2 take the same board id and return the same list type, but
        // post to different endpoints.
        OkGo.<BaseEntry<List<HomeNewEnty>>>post("https://api.sample-social.example/circular/getset.php")
                .tag(tag)
                .params("b", boardId)
                .execute(callback);
    }


    public static void getHomeDetailInfo(Object tag, int userId, int boardId, JsonCallback<BaseEntry<List<HomeNewEnty>>> callback) {
        // Both the user id in "u" and the board in "b" are sent as ints.
        OkGo.<BaseEntry<List<HomeNewEnty>>>post("https://api.sample-social.example/circular/useroper.php")
                .tag(tag)
                .params("u", userId)
                .params("b", boardId)
                .execute(callback);
    }

    public static void getHomeInfo2(Object tag, int boardId, JsonCallback<BaseEntry<List<HomeNewEnty>>> callback) {
        OkGo.<BaseEntry<List<HomeNewEnty>>>post("https://api.sample-social.example/circular/getnewset.php")
                .tag(tag)
                .params("b", boardId)
                .execute(callback);
    }

    public static void priseMoment(Object tag, int momentId, JsonCallback<BaseEntry> callback) {
        // praiseMoment and reportMoment both send the moment id as "nid".
        OkGo.<BaseEntry>post("https://api.sample-social.example/circular/praisedongtai.php")
                .tag(tag)
                .params("nid", momentId)
                .execute(callback);
    }

    public static void reportMoment(Object tag, int momentId, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.sample-social.example/circular/reportdongtai.php")
                .tag(tag)
                .params("nid", momentId)
                .execute(callback);
    }


    public static void getInfo(Object tag, int momentId, JsonCallback<BaseEntry<List<HomeEntry>>> callback) {
        // Here the moment id is sent as "n", not "nid", and the reply is a list of HomeEntry.
        OkGo.<BaseEntry<List<HomeEntry>>>post("https://api.sample-social.example/circular/getinfor.php")
                .tag(tag)
                .params("n", momentId)
                .execute(callback);
    }


    public static void attGroup(Object tag, int groupId, JsonCallback<BaseEntry> callback) {
        // The group id is keyed "n", unlike attUser below, which keys the user id as "u".
        OkGo.<BaseEntry>post("https://api.sample-social.example/circular/attgroup.php")
                .tag(tag)
                .params("n", groupId)
                .execute(callback);
    }


    public static void attUser(Object tag, int userId, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.sample-social.example/circular/attuser.php")
                .tag(tag)
                .params("u", userId)
                .execute(callback);
    }

    public static void createComment(Object tag, int momentId, String comment, List<String> list, JsonCallback<BaseEntry<CommEntry2>> callback) {
        // The moment id is always sent, while text and files are attached only when present.
        PostRequest<BaseEntry<CommEntry2>> request = OkGo.<BaseEntry<CommEntry2>>post("https://api.sample-social.example/circular/createcomment.php")
                .tag(tag)
                .params("n", momentId);
        // Empty or null comment text is omitted, so a files-only comment sends just "n" and the
        // file parts.
        if (!TextUtils.isEmpty(comment)) {
            request.params("w", comment);
        }
        // Each path adds one "file[]" part, and a null or empty list adds none.
        if (list != null && list.size() > 0) {
            for (String path : list) {
                request.params("file[]", new File(path));
            }
        }
        // The request runs only after all optional fields are attached.
        request.execute(callback);
    }


    public static void createPub(Object tag,String mContent,List<String> list,boolean isPub, DialogCallback<BaseEntry> callback){
        PostRequest<BaseEntry> request=OkGo.<BaseEntry>post("https://api.sample-social.example/circular/pub.php")
                .tag(tag);
        // isPub chooses the type: true sends t=single and false sends t=group, so exactly one "t"
        // value is always present.
        if(isPub){
            request.params("t","single");
        }else{
            request.params("t","group");
        }
        // Empty content is left out, so a file-only publication sends only "t" and its file parts.
        if(!TextUtils.isEmpty(mContent)){
            request.params("w",mContent);
        }
        if(list!=null&&list.size()>0){
            for(String path:list){
                // Every path is sent under the same "file[]" name, once per entry in list order.
                request.params("file[]",new File(path));
            }
        }
        request.execute(callback);
    }

}
