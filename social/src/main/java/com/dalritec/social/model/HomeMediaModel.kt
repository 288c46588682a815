/*
 * Collects the media, comment, story and message-board requests as thin builders over OkGo POSTs.
 * Every method creates a request to one API endpoint and tags it with a caller-supplied object, so
 * pending requests can be cancelled by that tag. It then adds form keys and executes
 * asynchronously, leaving parsing and results to the JsonCallback. The older methods fix the reply
 * type to a BaseEntry variant, while the story methods are generic in T, so the callback alone
 * decides how the reply is parsed. Nothing is stored between calls.
 */
package com.dalritec.social.model

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.lzy.okgo.OkGo
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.CommentEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.MyUpMediaEntry
import com.dalritec.social.greendao.entry.OtherMeaagesBean
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.view.mine.fragment.MediaListFragment
import java.io.File

object HomeMediaModel {


    public fun pubMedia(
        tag: Any,
        media: List<String>,
        callback: JsonCallback<BaseEntry<HomeMediaEntry>>
    ) {
        // Retries are set to zero, so a failed upload is reported to the callback once rather than
        // sent again.
        val request=OkGo.post<BaseEntry<HomeMediaEntry>>(API.PUB_HOME_MEDIA)
            .tag(tag)
            .retryCount(0)
        // Each path becomes one File part under the repeated key file[]; an empty list still sends
        // the post, with no file parts.
        media.forEach { s ->
            request.params("file[]", File(s))
        }
        request.execute(callback)
    }

    public fun getMyMedia(tag: Any, b: Int, callback: JsonCallback<BaseEntry<HomeMediaEntry>>) {
        OkGo.post<BaseEntry<HomeMediaEntry>>(API.GET_MY_MEDIA)
            .tag(tag)
            .params("b", b)
            .execute(callback)
    }

    /**
     * Uses the same paging key b as getMyMedia, but goes to the by-date endpoint and is parsed as
     * MyUpMediaEntry.
     */
    public fun getMuUpMedia(tag: Any, b: Int, callback: JsonCallback<BaseEntry<MyUpMediaEntry>>) {
        OkGo.post<BaseEntry<MyUpMediaEntry>>(API.GET_MY_MEDIA_BY_DATE)
            .tag(tag)
            .params("b", b)
            .execute(callback)
    }

    public fun delMedia(tag: Any, id: String, callback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.DEL_HOME_MEDIA)
            .tag(tag)
            .params("id", id)
            .execute(callback)
    }

    /**
     * Unlike the delete calls, the id here is a Long, though it is sent under the same key id.
     */
    public fun getMediaWithId(tag: Any, id: Long, callback: JsonCallback<BaseEntry<HomeMediaEntry>>) {
        OkGo.post<BaseEntry<HomeMediaEntry>>(API.GET_MEDIA_WITHID)
            .tag(tag)
            .params("id", id)
            .execute(callback)
    }

    /**
     * getAsk and getCAsk send no form keys; they differ only in endpoint, and both expect a String
     * payload.
     */
    public fun getAsk(tag: Any, callback: JsonCallback<BaseEntry<String>>) {
        OkGo.post<BaseEntry<String>>(API.GET_HOME_ASK)
            .tag(tag)
            .execute(callback)
    }
    public fun getCAsk(tag: Any, callback: JsonCallback<BaseEntry<String>>) {
        OkGo.post<BaseEntry<String>>(API.GET_HOME_MEDIA_ASK)
            .tag(tag)
            .execute(callback)
    }

    /**
     * uid goes out as u and begin as b, the same b key the other list calls send.
     */
    public fun getUserContent(tag: Any, uid: Int, begin: Int,callback: JsonCallback<BaseEntry<HomeMediaEntry>>) {
        OkGo.post<BaseEntry<HomeMediaEntry>>(API.GET_USER_CONTENT)
            .tag(tag)
            .params("u", uid)
            .params("b", begin)
            .execute(callback)
    }

    /**
     * The fragment itself is the tag, so cancelling that fragment's tag also drops this request.
     */
    public fun delAllMedia(mediaListFragment: MediaListFragment, callback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.DEL_ALL_MEDIA)
            .tag(mediaListFragment)
            .execute(callback)
    }
    /**
     * Both hint calls are tagged by the activity; getEditHint sends s, while getEditHint2 sends a
     * user id under u.
     */
    public fun getEditHint(activity: AppCompatActivity, s: String, jsonCallback: JsonCallback<BaseEntry<String>>) {
        OkGo.post<BaseEntry<String>>(API.GET_HOME_HINT)
            .tag(activity)
            .params("s", s)
            .execute(jsonCallback)
    }
    public fun getEditHint2(activity: AppCompatActivity, uid: String, jsonCallback: JsonCallback<BaseEntry<String>>) {
        OkGo.post<BaseEntry<String>>(API.GET_HOME_HINT2)
            .tag(activity)
            .params("u", uid)
            .execute(jsonCallback)
    }

    /**
     * The target user goes out as u and the text as t.
     */
    public fun pubComment(
        tag: Any,
        txt: String,
        uid: Int,
        jsonCallback: JsonCallback<BaseEntry<*>>
    ) {
        OkGo.post<BaseEntry<*>>(API.PUB_COMMENT)
            .tag(tag)
            .params("u", uid)
            .params("t", txt)
            .execute(jsonCallback)
    }

    /**
     * Pairs the b key with u, so the list is requested for one user.
     */
    public fun getComment(tag: Any, b: Int,uid: Int, jsonCallback: JsonCallback<BaseEntry<CommentEntry>>) {
        OkGo.post<BaseEntry<CommentEntry>>(API.GET_COMMENT)
            .tag(tag)
            .params("b", b)
            .params("u", uid)
            .execute(jsonCallback)
    }

    public fun getCommentMb(tag: Any, sex: String?, jsonCallback: JsonCallback<BaseEntry<String>>) {
        // A null sex is replaced by a fixed default before sending, so the s key is always present
        // in the request.
        var sex = sex
        if (sex == null) {
            sex = "男"
        }
        OkGo.post<BaseEntry<String>>(API.GET_COMMENT_MB)
            .tag(tag)
            .params("s", sex)
            .execute(jsonCallback)
    }

    public fun lookPic(
        tag: Any,
        s: String,
        uid: Int,
        jsonCallback: JsonCallback<BaseEntry<*>>
    ) {
        OkGo.post<BaseEntry<*>>(API.LOOK_PIC)
            .tag(tag)
            .params("t", s)
            .params("u", uid)
            .execute(jsonCallback)
    }

    public fun requirePic(tag: Any, uid: Int, jsonCallback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.REQUIRE_PIC)
            .tag(tag)
            .params("u", uid)
            .execute(jsonCallback)
    }

    /**
     * Tagged with a Context; uid is sent under qid and s under oper, keys unlike the u used by the
     * other user calls.
     */
    public fun adSet(
        tag: Context,
        uid: String,
        s: String,
        jsonCallback: JsonCallback<BaseEntry<*>>
    ) {
        OkGo.post<BaseEntry<*>>(API.AD_SET)
            .tag(tag)
            .params("qid", uid)
            .params("oper", s)
            .execute(jsonCallback)
    }

    public fun putAiOpenChat(
        tag: Context,
        t: String,
        jsonCallback: JsonCallback<BaseEntry<*>>
    ) {
        OkGo.post<BaseEntry<*>>(API.SET_OPEN_AI_CHAT)
            .tag(tag)
            .params("t", t)
            .execute(jsonCallback)
    }

    /** Counts and the latest users of the likes ("like") and comments ("reply") on my stories. */
    fun <T> getStoryStat(tag: Any, callback: JsonCallback<T>) {
        // Sends no form keys; T is whatever type the callback parses the reply into.
        OkGo.post<T>(API.GET_STORY_STAT).tag(tag).execute(callback)
    }

    /** A story ("infor") with its comments; cid names the comment to show first, 0 for none. */
    fun <T> getStoryCommentList(tag: Any, id: Int, cid: Int, callback: JsonCallback<T>) {
        OkGo.post<T>(API.GET_STORY_COMMENT).tag(tag).params("id", id).params("cid", cid).execute(callback)
    }

    /** The replies to comment id. */
    fun <T> getStoryCommentLeveTwo(tag: Any, id: Int, callback: JsonCallback<T>) {
        OkGo.post<T>(API.GET_STORY_RECOMMENT).tag(tag).params("id", id).execute(callback)
    }

    /**
     * A top-level comment is a putStoryComment call with cid and ruid both 0, so the server
     * receives the same keys as for a reply.
     */
    fun <T> putStoryCommentFirst(tag: Any, id: Int, t: String, medias: List<String>, callback: JsonCallback<T>) {
        putStoryComment(tag, id, 0, 0, t, medias, callback)
    }

    /** A reply to comment cid, addressed to the user ruid. */
    fun <T> putStoryCommentLevenTwo(tag: Any, id: Int, cid: Int, ruid: Int, t: String, medias: List<String>, callback: JsonCallback<T>) {
        putStoryComment(tag, id, cid, ruid, t, medias, callback)
    }

    /**
     * Shared by both comment methods: it sends id, cid, ruid and t, then adds one file part per
     * media path under file[]. Unlike pubMedia, it does not override the retry count.
     */
    private fun <T> putStoryComment(tag: Any, id: Int, cid: Int, ruid: Int, t: String, medias: List<String>, callback: JsonCallback<T>) {
        val request = OkGo.post<T>(API.PUB_STORY_COMMENT).tag(tag).params("id", id).params("cid", cid).params("ruid", ruid).params("t", t)
        medias.forEach { request.params("file[]", File(it)) }
        request.execute(callback)
    }

    /**
     * Deleting a story and deleting a story comment both send only id and differ only in endpoint.
     */
    fun <T> deleteStort(tag: Any, id: Int, callback: JsonCallback<T>) {
        OkGo.post<T>(API.DEL_STORY).tag(tag).params("id", id).execute(callback)
    }

    fun <T> deleteStortComment(tag: Any, id: Int, callback: JsonCallback<T>) {
        OkGo.post<T>(API.DEL_STORY_COMMENT).tag(tag).params("id", id).execute(callback)
    }

    /** Likes the comment id. */
    fun <T> putStoryLisk(tag: Any, id: Int, callback: JsonCallback<T>) {
        OkGo.post<T>(API.LIKE_STORY_COMMENT).tag(tag).params("id", id).execute(callback)
    }

    /** Reports story id for the reason t. */
    fun <T> putReporyStory(tag: Any, id: Int, t: String, callback: JsonCallback<T>) {
        OkGo.post<T>(API.REPORT_STORY).tag(tag).params("id", id).params("t", t).execute(callback)
    }

    /** Reports comment id for the reason t. */
    fun <T> putReporyStoryComment(tag: Any, id: Int, t: String, callback: JsonCallback<T>) {
        OkGo.post<T>(API.REPORT_STORY_COMMENT).tag(tag).params("id", id).params("t", t).execute(callback)
    }

    /** Likes on my stories, from b on. */
    fun <T> getMyLikeList(tag: Any, b: Int, callback: JsonCallback<T>) {
        OkGo.post<T>(API.GET_STORY_LIKE_ME).tag(tag).params("b", b).execute(callback)
    }

    /** Comments on my stories and replies to my comments, from b on. */
    fun <T> getMyCommentList(tag: Any, b: Int, callback: JsonCallback<T>) {
        OkGo.post<T>(API.GET_STORY_REPLY_ME).tag(tag).params("b", b).execute(callback)
    }

    /** The story text t polished; the answer's "polish" holds the new text. */
    fun <T> putAiRevise(tag: Any, t: String, callback: JsonCallback<T>) {
        OkGo.post<T>(API.PUT_AI_REVISE).tag(tag).params("t", t).execute(callback)
    }

    /** Leaves note t on the message board of user u. */
    public fun <T> putPmPub(tag: Any, uid: Int, t: String, jsonCallback: JsonCallback<T>) {
        // Generic like the story calls, while getPmList below fixes its reply to
        // BaseEntry<OtherMeaagesBean>.
        OkGo.post<T>(API.PUB_PM)
            .tag(tag)
            .params("u", uid)
            .params("t", t)
            .execute(jsonCallback)
    }

    /**
     * Sends the user id as u, the same key putPmPub uses for the board's owner.
     */
    public fun getPmList(tag: Any, uid: Int, jsonCallback: JsonCallback<BaseEntry<OtherMeaagesBean>>) {
        OkGo.post<BaseEntry<OtherMeaagesBean>>(API.GET_PM_LIST)
            .tag(tag)
            .params("u", uid)
            .execute(jsonCallback)
    }
}
