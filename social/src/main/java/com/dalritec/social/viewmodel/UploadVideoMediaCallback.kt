/*
 * Tracks an upload of chat media and reflects it in a text view and in the chat item. A successful
 * response goes to ChatViewModel.paresResult with the type, body, entry and position. An HTTP
 * failure or error instead sets msgStat to 2, refreshes the row and toasts the status code. The
 * progress text is cleared when the upload ends.
 */
package com.dalritec.social.viewmodel

import android.app.Activity
import android.widget.TextView
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.dalritec.social.greendao.entry.ChatEntry
import com.dalritec.social.utils.TipsUtil

/** 媒体上传回调 */
class UploadVideoMediaCallback(
        private val pTv  : TextView?, private val model:ChatViewModel, private val activity: Activity, private val type: String?,
        private val bean  : ChatEntry, private val position:Int) : StringCallback() {
    var uploadTime: Long = 0

    override fun onSuccess(response: Response<String>) {
        pTv!!.text = ""
        if (response.isSuccessful) {
            model.paresResult(activity, type!!, response.body(), bean, position)
        } else {
            bean.msgStat = 2
            model.notifyAdapterItemChangedEvent.value = position
            TipsUtil.showToast(activity, "" + response.code())
        }
    }

    override fun onError(response: Response<String>) {
        super.onError(response)
        TipsUtil.showToast(activity, "" + response.code())
        pTv!!.text = ""
        bean.msgStat =2
        model.notifyAdapterItemChangedEvent.value = position
    }

    override fun uploadProgress(progress: Progress) {
        val ta = progress.fraction//0~1
        // Limits label updates to one per 300 ms; a fraction of 0.456 shows "45%".
        if (System.currentTimeMillis() - uploadTime > 300) {
            pTv!!.text = "" + (ta * 100).toInt() + "%"
            uploadTime = System.currentTimeMillis()
        }
    }
}
