/*
 * Sends profile edits for the current user. setInfo, setFace and setBackground all post to
 * API.SET_INFO and differ in what goes under "k" and "v". Cover choice, photo upload and removal,
 * and user lookup each use their own endpoint. Every call is tagged and answers with a BaseEntry
 * wrapping a UserEntry.
 */
package com.dalritec.social.model

import com.lzy.okgo.OkGo
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.callback.JsonCallback
import java.io.File

object SetInfoModel {

    /**
     * A generic key/value edit: the caller supplies the key s, which may be null, and a string
     * value.
     */
    fun setInfo(selectAimFt: Any, s: String?, aim: String, callback: JsonCallback<BaseEntry<UserEntry>>) {
        OkGo.post<BaseEntry<UserEntry>>(API.SET_INFO)
                .tag(selectAimFt)
                .params("k", s)
                .params("v", aim)
                .execute(callback)
    }

    fun setPicCover(tag: Any, id: String, callback: JsonCallback<BaseEntry<UserEntry>>) {
        OkGo.post<BaseEntry<UserEntry>>(API.SET_PIC_COVER)
                .tag(tag)
                .params("id", id)
                .execute(callback)
    }

    fun setFace(tag: Any, path: String, callback: JsonCallback<BaseEntry<UserEntry>>) {
        // The key is fixed to "face" and no "v" is sent. The image file is attached as a multipart
        // part instead.
        OkGo.post<BaseEntry<UserEntry>>(API.SET_INFO)
                .tag(tag)
                .params("k", "face")
                .params("file[]", File(path))
                .execute(callback)
    }

    fun setBackground(selectAimFt: Any, s: String, aim: Int, callback: JsonCallback<BaseEntry<UserEntry>>) {
        // Uses the same endpoint and keys as setInfo, but the value is an Int and the key is
        // non-null.
        OkGo.post<BaseEntry<UserEntry>>(API.SET_INFO)
                .tag(selectAimFt)
                .params("k", s)
                .params("v", aim)
                .execute(callback)
    }

    fun addImg(tag: Any, m: List<String>, callback: JsonCallback<BaseEntry<UserEntry>>) {
        val request = OkGo.post<BaseEntry<UserEntry>>(API.ADD_IMG)
                .tag(tag)
        // Adds one "file[]" part per path. An empty list still posts, just with no files.
        for (s in m) {
            request.params("file[]", File(s))
        }
        request.execute(callback)
    }

    fun delImg(tag: Any, id: String, callback: JsonCallback<BaseEntry<UserEntry>>) {
        // The id is sent under the key "d".
        OkGo.post<BaseEntry<UserEntry>>(API.DEL_IMG)
                .tag(tag)
                .params("d", id)
                .execute(callback)
    }

    fun getUser(tag: Any, id: String, callback: JsonCallback<BaseEntry<UserEntry>>) {
        // The id is sent under the key "u".
        OkGo.post<BaseEntry<UserEntry>>(API.GET_USER)
                .tag(tag)
                .params("u", id)
                .execute(callback)
    }
}
