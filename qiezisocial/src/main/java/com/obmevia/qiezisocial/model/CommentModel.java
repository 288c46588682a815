/*
 * Static helpers that post comment requests through OkGo. They fetch the comment list for an id
 * within a board, publish a comment with text and a duration, and fetch one comment's detail. Each
 * request carries the caller's tag, so it can be cancelled by that tag. The parsed result goes to
 * the supplied JsonCallback as its entry type.
 */
package com.obmevia.qiezisocial.model;

import com.obmevia.qiezisocial.entry.BaseEntry;
import com.obmevia.qiezisocial.entry.CommDetailEntry;
import com.obmevia.qiezisocial.entry.CommentChildEntry;
import com.obmevia.qiezisocial.entry.CommentGroupEntry;
import com.obmevia.qiezisocial.model.callback.JsonCallback;
import com.lzy.okgo.OkGo;

import java.util.List;

/**
 * 评论相关
 */

public class CommentModel {

    public static void getComment(Object tag,int commentId,int boardId,JsonCallback<BaseEntry<List<CommentGroupEntry>>> callback){
        // The "t" field is fixed at 2 for every list request, while "n" and "b" carry the comment
        // id and the board id.
        OkGo.<BaseEntry<List<CommentGroupEntry>>>post("https://api.sample-social.example/circular/getnewcomment.php")
                .tag(tag)
                .params("t", 2)
                .params("n", commentId)
                .params("b", boardId)
                .execute(callback);
    }

    public static void pubComment(Object tag,int commentId,int duration,String content,JsonCallback<BaseEntry<CommentChildEntry>> callback){
        // The id, duration and text go in "n", "d" and "w", and the reply is parsed into a single
        // CommentChildEntry.
        OkGo.<BaseEntry<CommentChildEntry>>post("https://api.sample-social.example/circular/pubcomment.php")
                .tag(tag)
                .params("n", commentId)
                .params("d", duration)
                .params("w", content)
                .execute(callback);
    }


    public static void getCommentDetail(Object tag,int commentId,int boardId,JsonCallback<CommDetailEntry> callback){
        // This takes the same "n" and "b" pair as getComment, but the result is a CommDetailEntry
        // with no BaseEntry wrapper.
        OkGo.<CommDetailEntry>post("https://api.sample-social.example/circular/getdetail.php")
                .tag(tag)
                .params("n", commentId)
                .params("b", boardId)
                .execute(callback);
    }
}
