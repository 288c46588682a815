/*
 * Wraps the question-and-answer endpoints: publishing and listing questions, the staple pair,
 * answering, and reading answers. Each method posts one tagged OkGo request with short form fields
 * and hands the reply to the caller's callback. Question publishing and the three question
 * listings all parse into NewQsEntry, while answers use NewAnswEntry and the answer list uses
 * VisitorEntry. staple and removeStaple send the same id field to separate endpoints.
 */
package com.obmevia.qiezisocial.model;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.NewAnswEntry;
import com.obmevia.qiezisocial.entry.NewQsEntry;
import com.obmevia.qiezisocial.entry.VisitorEntry;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;

public class QsModel {

    /**
     * typeId goes as c, the field getQuestion uses for its type, and words goes as q with the two
     * location strings. The reply type is the same NewQsEntry the listings return.
     */
    public static void pubQuestion(Object tag, int typeId, String words,
                                   String longitude, String latitude,
                                   JsonCallback<NewQsEntry> callback) {
        OkGo.<NewQsEntry>post("https://api.server.example/circular/newsetquestion.php")
                .tag(tag)
                .params("c", typeId)
                .params("q", words)
                .params("longitude", longitude)
                .params("latitude", latitude)
                .execute(callback);
    }

    /**
     * type goes as c and skip as s, both forwarded unchanged.
     */
    public static void getQuestion(Object tag, int type,int skip,
                                   JsonCallback<NewQsEntry> callback) {
        OkGo.<NewQsEntry>post("https://api.server.example/circular/newgetquestion.php")
                .tag(tag)
                .params("c", type)
                .params("s",skip)
                .execute(callback);
    }

    /**
     * Here s carries siteId, whereas in getQuestion it carries skip, so the same field name means
     * different things per endpoint. type keeps the c field.
     */
    public static void getSiteQs(Object tag, int siteId, int type, String longitude, String latitude,
                                 String keyword, JsonCallback<NewQsEntry> callback) {
        OkGo.<NewQsEntry>post("https://api.server.example/circular/sitegetquestion.php")
                .tag(tag)
                .params("c",type)
                .params("s",siteId)
                .params("",keyword)
                .params("longitude",longitude)
                .params("latitude",latitude)
                .execute(callback);
    }


    /**
     * Sends qid as id to the staple endpoint; removeStaple posts the same field to its own
     * endpoint.
     */
    public static void staple(Object tag, String qid, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.server.example/circular/staple.php")
                .tag(tag)
                .params("id",qid)
                .execute(callback);
    }

    public static void removeStaple(Object tag, String qid, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.server.example/circular/stapleremove.php")
                .tag(tag)
                .params("id",qid)
                .execute(callback);
    }


    /**
     * b is forwarded unchanged, as in SpaceModel's listing calls.
     */
    public static void getStaple(Object tag, int b, JsonCallback<NewQsEntry> callback) {
        OkGo.<NewQsEntry>post("https://api.server.example/circular/getstaple.php")
                .tag(tag)
                .params("b",b)
                .execute(callback);
    }

    /**
     * Sends the question text along with the answer, as q and a, besides the id.
     */
    public static void answQs(Object tag, String qId, String qusetion, String answer,
                              JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.server.example/circular/newanswerquestion.php")
                .tag(tag)
                .params("id",qId)
                .params("q",qusetion)
                .params("a",answer)
                .execute(callback);
    }

    /**
     * usetId is posted as u, the same field SpaceModel's user calls use for a user id.
     */
    public static void getAnswer(Object tag, String usetId, JsonCallback<NewAnswEntry> callback) {
        OkGo.<NewAnswEntry>post("https://api.server.example/circular/newgetanswer.php")
                .tag(tag)
                .params("u",usetId)
                .execute(callback);
    }


    /**
     * Sends no fields. The reply is a single VisitorEntry, the type SpaceModel.getVisitor receives
     * as a list.
     */
    public static void getAnswList(Object tag, JsonCallback<VisitorEntry> callback) {
        OkGo.<VisitorEntry>post("https://api.server.example/circular/newgetanswerlist.php")
                .tag(tag)
                .execute(callback);
    }
}
