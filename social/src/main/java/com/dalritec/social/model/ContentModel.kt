/*
 * Sends POST requests to publish, list and delete content through OkGo, tagging each one and
 * forwarding the result to a JsonCallback. The object holds no state.
 */
package com.dalritec.social.model

import com.lzy.okgo.OkGo
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.ContentEntry
import com.dalritec.social.model.callback.JsonCallback
import java.io.File

object ContentModel {
    fun pubContent(tag: Any, media: List<String>, text: String?, callback: JsonCallback<BaseEntry<ContentEntry>>) {
        val request = OkGo.post<BaseEntry<ContentEntry>>(API.PUB_CONTENT).tag(tag)
        // A null text omits the "t" field entirely. An empty media list sends the post with no
        // files, and each path adds one "file[]" part.
        if (text!=null){
            request.params("t", text)
        }
        for (i in media) {
            request.params("file[]", File(i))
        }
        request.execute(callback)
    }

    /**
     * uid goes as "u" and b as "b". getMyContent below sends the same "b" without "u".
     */
    fun getContent(tag: Any, uid: String, b: Int, callback: JsonCallback<BaseEntry<ContentEntry>>) {
        OkGo.post<BaseEntry<ContentEntry>>(API.GET_CONTENT)
                .tag(tag)
                .params("u", uid)
                .params("b", b)
                .execute(callback)
    }

    fun getMyContent(tag: Any, b: Int, callback: JsonCallback<BaseEntry<ContentEntry>>) {
        OkGo.post<BaseEntry<ContentEntry>>(API.GET_MY_CONTENT)
                .tag(tag)
                .params("b", b)
                .execute(callback)
    }

    fun delContent(tag: Any, id: String, callback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.DEL_CONTENT)
                .tag(tag)
                .params("id", id)
                .execute(callback)
    }
}
