/*
 * Handles the server reply to a combined report-and-block request by showing a confirmation toast
 * on the given activity, only when the HTTP call succeeded and the body's stat equals "ok".
 */
package com.dalritec.social.viewmodel

import androidx.appcompat.app.AppCompatActivity
import com.lzy.okgo.model.Response
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.TipsUtil

class AddBlackAndReportCallback(private val activity: AppCompatActivity) : JsonCallback<BaseEntry<*>>() {
    override fun onSuccess(response: Response<BaseEntry<*>>) {
        if (response.isSuccessful && response.body().stat == "ok") {
            TipsUtil.showToast(activity, "举报并阻止成功")
        }
    }
}
