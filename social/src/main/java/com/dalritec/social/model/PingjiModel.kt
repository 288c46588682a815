/*
 * Posts a level for an id and reads it back. Both calls send the id under "id" and leave the
 * payload type open as BaseEntry<*>.
 */
package com.dalritec.social.model

import com.lzy.okgo.OkGo
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.model.callback.JsonCallback

/**
 * 评级相关
 */
object PingjiModel {

    /**
     * 设置等级
     */
    fun setLevel(tag: Any, id: Int, level: Int, callback: JsonCallback<BaseEntry<*>>) {
        // The level value travels under the key "l", beside "id".
        OkGo.post<BaseEntry<*>>(API.SET_LEVEL)
                .tag(tag)
                .params("id", id)
                .params("l", level)
                .execute(callback)
    }

    /**
     * 获取等级
     */
    fun getLevel(tag: Any, id: Int, jsonCallback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.GET_LEVEL)
                .tag(tag)
                .params("id", id)
                .execute(jsonCallback)
    }
}
