/*
 * Sends a single tagged POST to the change endpoint with size under key s and delivers the reply
 * to the callback.
 */
package com.dalritec.social.model

import com.lzy.okgo.OkGo
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.model.callback.JsonCallback

object JindouModel {
    public fun changeJindou(tag: Any, size: Int, callback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.CHANGE_JINDOU)
            .tag(tag)
            .params("s", size)
            .execute(callback)
    }


}
