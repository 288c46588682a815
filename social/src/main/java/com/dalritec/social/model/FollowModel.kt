/*
 * Sends follow, unfollow and follow-list POSTs through OkGo, tagging each request and passing
 * parsed results to the supplied callback.
 */
package com.dalritec.social.model

import com.lzy.okgo.OkGo
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.callback.JsonCallback

object FollowModel {
    fun followUser(tag: Any, uid: String, callback: JsonCallback<BaseEntry<*>>) {
        // Follow and unfollow both send only the target uid as "u" and receive an untyped
        // BaseEntry.
        OkGo.post<BaseEntry<*>>(API.FOLLOW_USER)
                .tag(tag).params("u", uid)
                .execute(callback)
    }

    fun cancelFollow(tag: Any, uid: String, jsonCallback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.CANCEL_FOLLOW)
                .tag(tag).params("u", uid)
                .execute(jsonCallback)
    }

    fun getMyFollow(tag: Any, b: Int, jsonCallback: JsonCallback<BaseEntry<UserEntry>>) {
        // Both list calls send b as "b" and parse entries as BaseEntry<UserEntry>. They differ
        // only in endpoint.
        OkGo.post<BaseEntry<UserEntry>>(API.MY_FOLLOW)
                .tag(tag).params("b", b)
                .execute(jsonCallback)
    }

    fun getFollowMe(tag: Any, b: Int, callback: JsonCallback<BaseEntry<UserEntry>>) {
        OkGo.post<BaseEntry<UserEntry>>(API.FOLLOW_ME)
                .tag(tag).params("b", b)
                .execute(callback)
    }
}
