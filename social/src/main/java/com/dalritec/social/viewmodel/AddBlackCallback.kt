/*
 * Handles the server reply to a block request by showing a confirmation toast, only when the
 * response is successful and its body's stat is "ok"; other replies pass silently.
 */
package com.dalritec.social.viewmodel

import androidx.appcompat.app.AppCompatActivity
import com.lzy.okgo.model.Response
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.TipsUtil

class AddBlackCallback(private val activity: AppCompatActivity) : JsonCallback<BaseEntry<*>>() {
    override fun onSuccess(response: Response<BaseEntry<*>>) {
        if (response.isSuccessful && response.body().stat == "ok") {
            TipsUtil.showToast(activity, "阻止成功")
        }
    }
}
