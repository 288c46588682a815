/*
 * Fetches creator play info and user port data with tagged POSTs that carry no parameters.
 */
package com.dalritec.social.model

import com.lzy.okgo.OkGo
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.PlayInfoEntry
import com.dalritec.social.entry.UserPortEntry
import com.dalritec.social.model.callback.JsonCallback

object CreatorModel {
    fun getPlayInfo(tag: Any, callback: JsonCallback<BaseEntry<PlayInfoEntry>>) {
        OkGo.post<BaseEntry<PlayInfoEntry>>(API.GET_PLAY_INFO)
                .tag(tag).execute(callback)
    }

    /**
     * Unlike getPlayInfo, the body is parsed directly as UserPortEntry, not wrapped in BaseEntry.
     */
    fun getUserPort(tag: Any, callback: JsonCallback<UserPortEntry>) {
        OkGo.post<UserPortEntry>(API.GET_USER_PORT)
                .tag(tag).execute(callback)
    }
}
