/*
 * Static OkGo request helpers for posts. They page the feed for a board near a longitude and
 * latitude, and publish a post with optional text, type and files. They also comment on or report
 * a post, list one user's posts, and delete a post. Every call tags the request with the caller's
 * tag and passes the parsed result to the given JsonCallback.
 */
package com.obmevia.qiezisocial.model;

import android.text.TextUtils;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.CommentBean;
import com.obmevia.qiezisocial.entry.DtEntry;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.List;

/**
 * 动态关联的网络请求
 */

public class DtModel {

    public static void getKnow(Object tag, int boardId,
                               int page, String longitude, String latitude,
                               JsonCallback<BaseEntry<List<DtEntry>>> callback) {
        // "b" is the board, "c" the page, and the coordinates are sent as the strings the caller
        // passes.
        OkGo.<BaseEntry<List<DtEntry>>>post("https://api.sample-social.example/circular/getknow.php")
                .tag(tag)
                .params("b", boardId)
                .params("c", page)
                .params("longitude", longitude)
                .params("latitude", latitude)
                .execute(callback);
    }


    public static void pubKnow(Object tag, String textStr, String typeStr,
                               List<String> list,int page,String longitude,String latitude, JsonCallback<BaseEntry<DtEntry>> callback) {
        // The request is held in a variable so that optional fields can be added conditionally
        // before execute. Page and coordinates are always sent.
        PostRequest<BaseEntry<DtEntry>> request=OkGo.<BaseEntry<DtEntry>>post("https://api.sample-social.example/circular/pubknow.php");
        request.tag(tag)
                .params("c", page)
                .params("longitude",longitude)
                .params("latitude",latitude);
        // Empty or null text and type are left out of the form instead of being sent as empty
        // values.
        if(!TextUtils.isEmpty(textStr)){
            request.params("w",textStr);
        }
        if(!TextUtils.isEmpty(typeStr)){
            request.params("t",typeStr);
        }
        // Each path adds one "file[]" part, so three paths give three parts under the same name. A
        // null or empty list adds none.
        if(list!=null&&list.size()>0){
            for(String path:list){
                request.params("file[]",new File(path));
            }
        }
        // The request runs only after all optional fields have been attached.
        request.execute(callback);
    }


    public static void pubKnowComment(Object tag,String dtId,String type,String comment,JsonCallback<BaseEntry<CommentBean>> callback){
       OkGo.<BaseEntry<CommentBean>>post("https://api.sample-social.example/circular/pubknowcomment.php")
               .tag(tag)
               .params("n",dtId)
               .params("t",type)
               .params("w",comment)
               .execute(callback);
    }

    /**
     * The post id is keyed "nid" here, while pubKnowComment uses "n" and deleteUserDt uses "k",
     * because each endpoint reads its own key.
     */
    public static void reportDt(Object tag,String dtId, JsonCallback<BaseEntry> callback){
        OkGo.<BaseEntry>post("https://api.sample-social.example/circular/reportknow.php")
                .tag(tag)
                .params("nid",dtId)
                .execute(callback);
    }


    public static void getUserDt(Object tag,int boardId,String userId,JsonCallback<BaseEntry<List<DtEntry>>> callback){
        // The user id is sent as a string in "u", together with the board in "b".
        OkGo.<BaseEntry<List<DtEntry>>>post("https://api.sample-social.example/circular/getuserknow.php")
                .tag(tag)
                .params("b",boardId)
                .params("u",userId)
                .execute(callback);
    }

    public static void deleteUserDt(Object tag,String dtId,JsonCallback<BaseEntry> callback){
        OkGo.<BaseEntry>post("https://api.sample-social.example/circular/deleteknow.php")
                .tag(tag)
                .params("k",dtId)
                .execute(callback);
    }
}
