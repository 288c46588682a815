/*
 * Builds the POST requests for news, comments, labels and stories, all in one pattern: a fixed API
 * URL, a caller-supplied tag for cancellation and form fields. Uploads add one repeated file[]
 * part per local path. The request is then executed asynchronously into a JsonCallback, whose type
 * parameter decides how the reply is parsed. jubaoComment instead returns the unsent PostRequest,
 * which the top-level await extension can run. await switches to Dispatchers.IO, calls the
 * blocking execute(), passes the okhttp3 Response to block and closes it through use, whether
 * block returns or throws. The object keeps no state.
 */
package com.dalritec.social.model

import com.lzy.okgo.OkGo
import com.lzy.okgo.request.PostRequest
import com.lzy.okgo.request.base.Request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.MyLabelEntry
import com.dalritec.social.entry.MyReplyEntry
import com.dalritec.social.entry.NewsCommentEntry
import com.dalritec.social.entry.NewsDetailEntry
import com.dalritec.social.entry.NewsEntry
import com.dalritec.social.entry.NewsStatEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.callback.JsonCallback
import java.io.File

object TopicModel {



    fun getNewsList(tag:Any,b:Int,callback:JsonCallback<BaseEntry<NewsEntry>>){
        OkGo.post<BaseEntry<NewsEntry>>(API.GET_NEWS).tag(tag).params("b",b).execute(callback)
    }

    fun commentLike(tag:Any,id:String,callback:JsonCallback<BaseEntry<*>>){
        OkGo.post<BaseEntry<*>>(API.LIKE_COMMENT).tag(tag).params("id",id).execute(callback)
    }

    fun newsLike(tag:Any,id:Int,callback:JsonCallback<BaseEntry<*>>){
        OkGo.post<BaseEntry<*>>(API.LIKE_NEWS).tag(tag).params("id",id).execute(callback)
    }

    fun getNewsDetail(tag:Any,id:Int,b: Int=0,sid:String,luid:Int, callback: JsonCallback<NewsDetailEntry>) {
        // b defaults to 0 when omitted. This callback parses straight into NewsDetailEntry, not
        // into a BaseEntry wrapper.
        val request = OkGo.post<NewsDetailEntry>(API.GET_NEWS_DETAIL).tag(tag).params("b",b).params("id",id).params("sid",sid)
        // luid is sent only when positive, so a luid of 0 or below leaves the field out entirely.
        if(luid>0)
            request.params("luid",luid)
        request.execute(callback)
    }

    fun getNewsComment2(tag:Any,id:String,b: Int=0, callback: JsonCallback<BaseEntry<NewsCommentEntry>>) {
        OkGo.post<BaseEntry<NewsCommentEntry>>(API.GET_NEWS_RECOMMENT).tag(tag).params("b",b).params("id",id)
                .execute(callback)
    }

    fun pubComment(tag: Any, id: Int, sid: String, ruid: String, t: String, files: List<String>, callback: JsonCallback<BaseEntry<NewsCommentEntry>>) {
        var request=OkGo.post<BaseEntry<NewsCommentEntry>>(API.PUB_NEWS_COMMENT).tag(tag).params("id",id).params("sid",sid)
                .params("ruid",ruid).params("t",t)
        // Each path adds another file[] part under the same key, so files of [a, b] uploads two
        // parts. An empty list sends the text fields only.
        if(!files.isEmpty())
            for(s:String in files){
                request.params("file[]", File(s))
            }
        request.execute(callback)
    }

    fun getLabelNews(tag:Any,l:String,b:Int,callback:JsonCallback<BaseEntry<NewsEntry>>){
        OkGo.post<BaseEntry<NewsEntry>>(API.GET_LABEL_NEWS).tag(tag).params("b",b).params("l",l).execute(callback)
    }

    fun getMyNews(tag:Any,b:Int,callback:JsonCallback<BaseEntry<NewsEntry>>){
        OkGo.post<BaseEntry<NewsEntry>>(API.GET_MY_NEWS).tag(tag).params("b",b).execute(callback)
    }

    fun getMyLabel(tag:Any,b:Int,callback:JsonCallback<BaseEntry<MyLabelEntry>>){
        OkGo.post<BaseEntry<MyLabelEntry>>(API.GET_MY_LABEL).tag(tag).params("b",b).execute(callback)
    }

    fun searchLabel(tag:Any,b:Int,text:String,callback: JsonCallback<BaseEntry<MyLabelEntry>>) {
        OkGo.post<BaseEntry<MyLabelEntry>>(API.GET_SEARCH_LABEL).tag(tag).params("b",b).params("s",text).execute(callback)
    }

    fun removeMyMsg(tag:Any,id:String,callback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.REMOVE_NEWS_COMMENT).tag(tag).params("id",id).execute(callback)
    }


    fun pubNews(tag:Any,l:String,t:String,files:List<String>?,callback:JsonCallback<BaseEntry<NewsEntry>>){
        val request = OkGo.post<BaseEntry<NewsEntry>>(API.PUB_NEWS).tag(tag).params("l",l).params("t",t)
        // A null list and an empty one both send l and t alone.
        if(files!=null)
            for(s:String in files){
                request.params("file[]", File(s)) }
        request.execute(callback)
    }
    fun delNews(tag:Any, id:Int,callback:JsonCallback<BaseEntry<*>>){
        OkGo.post<BaseEntry<*>>(API.DEL_NEWS).tag(tag).params("id",id).execute(callback)
    }
    fun getLikeMe(tag:Any,b:Int,callback:JsonCallback<BaseEntry<MyReplyEntry>>){
        OkGo.post<BaseEntry<MyReplyEntry>>(API.LIKE_ME_LIST).tag(tag).params("b",b).execute(callback)
    }
    fun getReplyMe(tag:Any,b:Int,callback:JsonCallback<BaseEntry<MyReplyEntry>>){
        OkGo.post<BaseEntry<MyReplyEntry>>(API.REPLY_ME_LIST).tag(tag).params("b",b).execute(callback)
    }

    fun getNewsStat(tag: Any, callback: JsonCallback<NewsStatEntry>) {
        // Sends no form fields; the reply is parsed as NewsStatEntry directly.
        OkGo.post<NewsStatEntry>(API.GET_NEWS_STAT).tag(tag).execute(callback)
    }

    fun setSpaceBackGround(tag: Any, files: List<String>, callback: JsonCallback<BaseEntry<UserEntry>>) {
        // The request carries only image parts, so an empty list posts a request with no fields at
        // all.
        var request=OkGo.post<BaseEntry<UserEntry>>(API.SET_SPACE_BACKGROUND).tag(tag)
        if(!files.isEmpty())
            for(s:String in files){
                request.params("file[]", File(s))
            }
        request.execute(callback)
    }

    /** Reports a news comment (type 1) with its text; the caller awaits the reply on a coroutine. */
    fun jubaoComment(tag: Any, id: String, type: Int, t: String): PostRequest<BaseEntry<*>> {
        // Nothing is sent here: the caller must run the returned request, for example with await.
        // type is sent exactly as passed in.
        return OkGo.post<BaseEntry<*>>(API.REPORT_NEWS_COMMENT).tag(tag).params("id", id).params("type", type).params("t", t)
    }

    /** Publishes a story: text t and the images in files. */
    fun <T> pubCommunityNews(tag: Any, t: String, files: List<String>?, callback: JsonCallback<T>) {
        // T is whatever the callback parses into, so the caller chooses the reply shape.
        val request = OkGo.post<T>(API.PUB_STORY).tag(tag).params("t", t)
        // A null list skips the loop through ?., and each path adds one file[] part.
        files?.forEach { request.params("file[]", File(it)) }
        request.execute(callback)
    }

    fun <T> newsStoryLike(tag: Any, id: Int, callback: JsonCallback<T>) {
        OkGo.post<T>(API.LIKE_STORY).tag(tag).params("id", id).execute(callback)
    }

    /** My stories (u is my uid), from b on. */
    fun <T> getMyStoryList(tag: Any, b: Int, u: Int, callback: JsonCallback<T>) {
        // Differs from getOtherStoryList only in the URL; both send b and u as given.
        OkGo.post<T>(API.GET_MY_STORY).tag(tag).params("b", b).params("u", u).execute(callback)
    }

    /** The stories of user u, from b on. */
    fun <T> getOtherStoryList(tag: Any, b: Int, u: Int, callback: JsonCallback<T>) {
        OkGo.post<T>(API.GET_USER_STORY).tag(tag).params("b", b).params("u", u).execute(callback)
    }
}

/** Sends the request on the calling coroutine's thread and hands the raw reply to block. */
suspend fun Request<*, *>.await(block: (okhttp3.Response) -> Unit) = withContext(Dispatchers.IO) { execute().use(block) }
