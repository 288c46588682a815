/*
 * Wraps the personal-space endpoints: listings of followed users, groups, spaces, questions, posts
 * and visitors, plus removal of a question or a node. Every listing forwards an int b unchanged,
 * and the user variants add a user id as u. Each call is a single tagged OkGo POST whose reply
 * goes straight to the caller's callback. No state is kept between calls.
 */
package com.obmevia.qiezisocial.model;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.DontTaiEntry;
import com.obmevia.qiezisocial.entry.MyattUEntry;
import com.obmevia.qiezisocial.entry.NewQsEntry;
import com.obmevia.qiezisocial.entry.SpaceEntry;
import com.obmevia.qiezisocial.entry.VisitorEntry;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;

import java.util.List;

public class SpaceModel {

    /**
     * The reply parses as MyattUEntry. myAttgroup instead shares SpaceEntry with mySpeace and
     * userSpace.
     */
    public static void myAttuser(Object tag, int b, JsonCallback<MyattUEntry> callback) {
        OkGo.<MyattUEntry>post("https://api.server.example/circular/myattuser.php")
                .tag(tag)
                .params("b",b)
                .execute(callback);
    }

    public static void myAttgroup(Object tag, int b, JsonCallback<SpaceEntry> callback) {
        OkGo.<SpaceEntry>post("https://api.server.example/circular/myattgroup.php")
                .tag(tag)
                .params("b",b)
                .execute(callback);
    }

    public static void mySpeace(Object tag, int b, JsonCallback<SpaceEntry> callback) {
        OkGo.<SpaceEntry>post("https://api.server.example/circular/mynewspace.php")
                .tag(tag)
                .params("b",b)
                .execute(callback);
    }

    /**
     * Uses NewQsEntry, the same type that QsModel's question listings parse into.
     */
    public static void myQuestion(Object tag, int b, JsonCallback<NewQsEntry> callback) {
        OkGo.<NewQsEntry>post("https://api.server.example/circular/myquestion.php")
                .tag(tag)
                .params("b",b)
                .execute(callback);
    }


    /**
     * Sends qid under the field name qid, whereas QsModel's staple calls send a question id as id.
     */
    public static void deleteQs(Object tag, String qid, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.server.example/circular/remquestion.php")
                .tag(tag)
                .params("qid",qid)
                .execute(callback);
    }

    public static void myDongtai(Object tag, int b, JsonCallback<DontTaiEntry> callback) {
        OkGo.<DontTaiEntry>post("https://api.server.example/circular/mydongtai.php")
                .tag(tag)
                .params("b",b)
                .execute(callback);
    }

    /**
     * Returns the same SpaceEntry as mySpeace, but for the user usid, sent as u beside b.
     */
    public static void userSpace(Object tag, String usid, int b, JsonCallback<SpaceEntry> callback) {
        OkGo.<SpaceEntry>post("https://api.server.example/circular/newuserspace.php")
                .tag(tag)
                .params("u",usid)
                .params("b",b)
                .execute(callback);
    }

    /**
     * Mirrors myDongtai for another user by adding u.
     */
    public static void userDongtai(Object tag, String usid, int b, JsonCallback<DontTaiEntry> callback) {
        OkGo.<DontTaiEntry>post("https://api.server.example/circular/newuserdongtai.php")
                .tag(tag)
                .params("u",usid)
                .params("b",b)
                .execute(callback);
    }

    /**
     * nodeId goes as nid, the field PubModel.visitNode also uses.
     */
    public static void remnode(Object tag, int nodeId, JsonCallback<BaseEntry> callback) {
        OkGo.<BaseEntry>post("https://api.server.example/circular/remnode.php")
                .tag(tag)
                .params("nid",nodeId)
                .execute(callback);
    }


    /**
     * The reply is a list of VisitorEntry wrapped in BaseEntry, whereas QsModel.getAnswList
     * receives a single VisitorEntry.
     */
    public static void getVisitor(Object tag, int b, JsonCallback<BaseEntry<List<VisitorEntry>>> callback) {
        OkGo.<BaseEntry<List<VisitorEntry>>>post("https://api.server.example/circular/getvisitor.php")
                .tag(tag)
                .params("b",b)
                .execute(callback);
    }
}
