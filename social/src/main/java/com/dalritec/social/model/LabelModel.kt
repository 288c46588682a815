/*
 * Wraps the server's topic endpoints as one-call helpers. Each method builds an OkGo POST to a
 * constant from API, adds form parameters and passes the parsed reply to the caller's callback
 * asynchronously. The one exception is the blocking getTopicComment overload, which returns the
 * raw body instead. No state is kept between calls. The tag passed by the caller groups each
 * request with that object so pending requests can be cancelled together, and the two publishing
 * methods add local files as multipart parts.
 */
package com.dalritec.social.model

import com.lzy.okgo.OkGo
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.LabelEntry
import com.dalritec.social.entry.LabelMsgEntry
import com.dalritec.social.entry.TopicInfoEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.callback.JsonCallback
import java.io.File
import java.io.IOException

/**
 * 标签模块
 */
object LabelModel {

    /**
     * Posts only "l" and delivers a BaseEntry wrapping a UserEntry to the callback.
     */
    fun getTopicUser(tag: Any,
                     l: String?,// 话题id
                     jsonCallback: JsonCallback<BaseEntry<UserEntry>>) {
        OkGo.post<BaseEntry<UserEntry>>(API.GET_TOPIC_USER)
                .tag(tag)
                .params("l", l)
                .execute(jsonCallback)
    }

    /**
     * Sends no parameters. The payload type is a wildcard, so only the BaseEntry wrapper is typed
     * for the callback.
     */
    fun getReplymeStat(tag: Any, jsonCallback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.GET_REPLY_ME_STAT)
                .tag(tag)
                .execute(jsonCallback)
    }

    /**
     * Sends "b" and "l" together, and the callback receives a LabelMsgEntry payload.
     */
    fun getTopicMsg(tag: Any, l: String, b: Int, jsonCallback: JsonCallback<BaseEntry<LabelMsgEntry>>) {
        OkGo.post<BaseEntry<LabelMsgEntry>>(API.GET_TOPIC_MESSAGE)
                .tag(tag)
                .params("b", b)
                .params("l", l)
                .execute(jsonCallback)
    }

    /**
     * 获取话题的评论
     */
    fun getTopicComment(tag: Any, l: String, id: String?, b: Int,
                        jsonCallback: JsonCallback<BaseEntry<LabelMsgEntry>>) {
        // Uses the same endpoint as the blocking overload below, but also sends "id" and a tag,
        // and answers through the callback instead of on the calling thread.
        OkGo.post<BaseEntry<LabelMsgEntry>>(API.GET_TOPIC_COMMENT)
                .tag(tag)
                .params("b", b)
                .params("l", l)
                .params("id", id)
                .execute(jsonCallback)
    }

    /**
     * 同步获取话题的评论
     */
    @Throws(IOException::class)
    fun getTopicComment(l: String, b: Int): String {
        // execute() without a callback runs the request on the calling thread and blocks until the
        // server answers. On Android it must therefore not run on the main thread, and network
        // failures surface as the declared IOException.
        val response = OkGo.post<BaseEntry<LabelMsgEntry>>(API.GET_TOPIC_COMMENT)
                .params("b", b)
                .params("l", l)
                .execute()
        // The body is returned unparsed. string() reads it completely and it can be read only
        // once, and the !! throws NullPointerException when the response carries no body.
        return response.body!!.string()
    }

    /**
     * 获取某个评论下的所有回复
     */
    fun getTopicReComment(tag: Any, l: String, rid: String, id: String?, b: Int,
                          jsonCallback: JsonCallback<BaseEntry<LabelMsgEntry>>) {
        // Sends both "rid" and "id" along with "b" and "l"; of these, only "id" is declared
        // nullable.
        OkGo.post<BaseEntry<LabelMsgEntry>>(API.GET_TOPIC_RECOMMENT)
                .tag(tag)
                .params("b", b)
                .params("l", l)
                .params("rid", rid)
                .params("id", id)
                .execute(jsonCallback)
    }

    /**
     * Has the same shape as getHotTopic below and differs only in the endpoint.
     */
    fun getTopic(tag: Any, b: Int, callback: JsonCallback<BaseEntry<LabelEntry>>) {
        OkGo.post<BaseEntry<LabelEntry>>(API.GET_TOPIC)
                .tag(tag)
                .params("b", b)
                .execute(callback)
    }

    fun getHotTopic(tag: Any, b: Int, callback: JsonCallback<BaseEntry<LabelEntry>>) {
        OkGo.post<BaseEntry<LabelEntry>>(API.GET_HOT_TOPIC)
                .tag(tag)
                .params("b", b)
                .execute(callback)
    }

    /**
     * Paired with cancelTopicTop, which posts the same "l" to API.CANCEL_TOPIC_TOP.
     */
    fun setTopicTop(tag: Any, l: String, callback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.SET_TOPIC_TOP)
                .tag(tag)
                .params("l", l)
                .execute(callback)
    }

    fun pubLabelMsg(tag: Any, l: String, t: String?, files: List<String>,
                    callback: JsonCallback<BaseEntry<LabelMsgEntry>>) {
        val request = OkGo.post<BaseEntry<LabelMsgEntry>>(API.PUB_LABEL_MSG)
                .tag(tag)
                .params("l", l)
        // "t" is added only when present, so a null t leaves the key out of the form entirely.
        if (t != null)
            request.params("t", t)
        if (files.isNotEmpty())
            // Each path is wrapped as a File and appended under the same key "file[]", so three
            // paths give three parts with one name. An empty list sends a request with no file
            // parts.
            for (s in files)
                request.params("file[]", File(s))
        request.execute(callback)
    }

    /**
     * 发送评论
     * @param pid 父评论id
     * @param ruid 回复给谁的ID
     */
    fun pubLabelComment(tag: Any, l: String, pid: String, ruid: String,
                        t: String?, files: List<String>,
                        callback: JsonCallback<BaseEntry<LabelMsgEntry>>) {
        // The parameter pid is sent under the key "rid", next to "ruid". Text and files then
        // follow the same rules as in pubLabelMsg.
        val request = OkGo.post<BaseEntry<LabelMsgEntry>>(API.PUB_LABEL_COMMENT)
                .tag(tag)
                .params("l", l)
                .params("rid", pid)
                .params("ruid", ruid)
        if (t != null)
            request.params("t", t)
        if (files.isNotEmpty())
            for (s in files)
                request.params("file[]", File(s))
        request.execute(callback)
    }

    fun cancelTopicTop(tag: Any, l: String, callback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.CANCEL_TOPIC_TOP)
                .tag(tag)
                .params("l", l)
                .execute(callback)
    }

    fun getTopicNew(tag: Any, jsonCallback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.GET_TOPIC_NEW)
                .tag(tag)
                .execute(jsonCallback)
    }

    fun getTopicInfo(tag: Any, label: String,
                     jsonCallback: JsonCallback<TopicInfoEntry>) {
        // Unlike the rest of this object, the reply is parsed straight into TopicInfoEntry rather
        // than into a BaseEntry wrapper.
        OkGo.post<TopicInfoEntry>(API.GET_TOPIC_INFO)
                .tag(tag)
                .params("l", label)
                .execute(jsonCallback)
    }

    fun removeMyMsg(tag: Any, label: String, id: String, rid: String?,
                    jsonCallback: JsonCallback<BaseEntry<*>>) {
        // "id" is required, while "rid" is declared nullable and is still passed to params.
        OkGo.post<BaseEntry<*>>(API.REMOVE_LABEL_MSG)
                .tag(tag)
                .params("l", label)
                .params("id", id)
                .params("rid", rid)
                .execute(jsonCallback)
    }

    fun getReplyMe(tag: Any, b: Int, callback: JsonCallback<BaseEntry<LabelMsgEntry>>) {
        // Sends only "b" and delivers LabelMsgEntry payloads, the same payload type as the topic
        // message and comment calls.
        OkGo.post<BaseEntry<LabelMsgEntry>>(API.GET_REPLY_ME)
                .tag(tag)
                .params("b", b)
                .execute(callback)
    }
}
