/*
 * Reports a push token to the server. The type string picks one of four endpoints, and the token
 * is posted with a callback that only writes log lines. setToken returns nothing, so callers never
 * learn whether the upload worked.
 */
package com.dalritec.social.model

import android.util.Log
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.model.callback.JsonCallback

/**
 * 推送第三方token更新
 */
object PushModel {

    fun setToken(type: String, token: String) {
        // An empty url marks an unmatched type. Matching is exact and case-sensitive, so a
        // capitalised or unknown type sends no request at all.
        var url = ""
        when (type) {
            "huawei" -> url = API.SET_HUAWEI_TOKEN
            "oppo" -> url = API.SET_OPPO_TOKEN
            "vivo" -> url = API.SET_VIVO_TOKEN
            "umeng" -> url = API.SET_UMENG_TOKEN
        }
        if (url.isNotEmpty())
            OkGo.post<BaseEntry<*>>(url)
                    .params("token", token)
                    .execute(object : JsonCallback<BaseEntry<*>>() {
                        override fun onSuccess(response: Response<BaseEntry<*>>?) {
                            // Both branches only log, and the body's msg is read only on the
                            // success branch.
                            if (response!!.isSuccessful) {
                                Log.i("PushModel", "--------------success——" + response.body().msg)
                            } else {
                                Log.i("PushModel", "-------------- error")
                            }
                        }

                        override fun onError(response: Response<BaseEntry<*>>?) {
                            // super.onError is called first and the log line is added after it.
                            super.onError(response)
                            Log.i("PushModel", "--------------onError")
                        }
                    })
    }

}
