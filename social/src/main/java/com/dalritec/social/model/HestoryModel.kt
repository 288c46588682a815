/*
 * Wraps the visit-list server calls. Each method builds one asynchronous OkGo POST to its API
 * endpoint, labels it with the caller's tag so the caller can cancel it with its other requests,
 * adds its form keys and hands the parsed reply to the supplied JsonCallback. No state is held
 * between calls, so the methods can run in any order.
 */
package com.dalritec.social.model

import com.lzy.okgo.OkGo
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.model.callback.JsonCallback

object HestoryModel {


    /**
     * Visited and unvisited lists share the paging key b and the HomeMediaEntry reply type; only
     * the endpoint differs.
     */
    public fun getVisitList(tag: Any, b: Int, callback: JsonCallback<BaseEntry<HomeMediaEntry>>) {
        OkGo.post<BaseEntry<HomeMediaEntry>>(API.GET_VISIT_LIST)
            .tag(tag)
            .params("b", b)
            .execute(callback)
    }

    public fun getUnVisitList(tag: Any, b: Int, callback: JsonCallback<BaseEntry<HomeMediaEntry>>) {
        OkGo.post<BaseEntry<HomeMediaEntry>>(API.GET_MY_UNVISIT)
            .tag(tag)
            .params("b", b)
            .execute(callback)
    }

    public fun getUnVisitNumb(tag: Any, callback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.GET_MY_UNVISIT_NUMB)
            .tag(tag)
            .execute(callback)
    }

    public fun visitMeida(
        tag: Any,
        mediaId: String,
        entryId: String,
        callback: JsonCallback<BaseEntry<*>>
    ) {
        // The media id goes out as cid and the entry id as mid.
        OkGo.post<BaseEntry<*>>(API.VISIT_MEIDA)
            .tag(tag)
            .params("cid", mediaId)
            .params("mid", entryId)
            .execute(callback)
    }

    public fun delVisit(tag: Any, id: String, callback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.DEL_VISIT)
            .tag(tag)
            .params("id", id)
            .execute(callback)
    }

    public fun delUnVisit(tag: Any, id: String, callback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.DEL_UNVISIT)
            .tag(tag)
            .params("id", id)
            .execute(callback)
    }

}
