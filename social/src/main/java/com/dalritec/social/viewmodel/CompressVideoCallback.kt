/*
 * Updates a chat item while its video is compressed. The progress view is shown on start and
 * hidden when compression ends. On success, msgStat becomes 2 and content becomes the output path;
 * on failure, msgStat becomes 3. Either outcome posts the position to
 * notifyAdapterItemChangedEvent so that row is redrawn.
 */
package com.dalritec.social.viewmodel

import android.view.View
import com.vincent.videocompressor.VideoCompress
import com.dalritec.social.greendao.entry.ChatEntry

class CompressVideoCallback(private val view: View?,
                                         private val bean: ChatEntry, private val outputP: String,
                                         private val model: ChatViewModel, private val position: Int) : VideoCompress.CompressListener {
    override fun onStart() {
        view?.visibility = View.VISIBLE
    }

    override fun onSuccess() {
        if (null != view) {
            view.visibility = View.INVISIBLE
        }
        bean.msgStat = 2
        bean.content = outputP
        model.notifyAdapterItemChangedEvent.value = position
    }

    override fun onFail() {
        view?.visibility = View.INVISIBLE
        bean.msgStat = 3
        model.notifyAdapterItemChangedEvent.value = position
    }

    override fun onProgress(percent: Float) {
    }
}
