/*
 * Shows a list of replies to the user with BaseQuickAdapter, which calls convert once per row with
 * its LabelMsgEntry. Each row shows the time, label, replier's nickname and avatar, and a summary
 * line built from the message. An unread marker is set per entry because rows are reused.
 */
package com.dalritec.social.view.label.adapter

import android.view.View
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.LabelMsgEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView

class MyReplyAdapter(data: MutableList<LabelMsgEntry>?) :
    BaseQuickAdapter<LabelMsgEntry, BaseViewHolder>(R.layout.ap_myreply, data) {
    override fun convert(helper: BaseViewHolder, item: LabelMsgEntry) {

        helper.itemView.apply {
            findViewById<QzTextView>(R.id.ap_reply_time).text = item.time
            findViewById<QzTextView>(R.id.ap_reply_label).text = item.label
            val user = item.userinfor
            // The !! here and on msg throw NullPointerException if an entry lacks userinfor or
            // msg.
            findViewById<QzTextView>(R.id.ap_reply_nick).text = user!!.nick

            // Reset on every bind so a reused row shows the marker only when the new entry sets it
            // below.
            findViewById<FrameLayout>(R.id.ap_reply_unread).visibility = View.GONE

            val isRead = item.read
            Glide.with(mContext).load(API.PIC_PREFIX + item.userinfor!!.face)
                .into(findViewById<CircleImageView>(R.id.ap_reply_head))
            //加載評論情況
            item.msg!!.let {msg ->
                msg.message?.let {
                    if (it.isNotEmpty()) {
                        // A non-empty message is appended to the fixed prefix.
                        findViewById<QzTextView>(R.id.ap_reply_content).text = "评论了你：" + msg.message
                    } else {
                        // A null or empty message gets the fixed image placeholder text instead.
                        findViewById<QzTextView>(R.id.ap_reply_content).text = "评论了你：图片"
                    }
                } ?: let {
                    findViewById<QzTextView>(R.id.ap_reply_content).text = "评论了你：图片"
                }
            }
            //如果未讀，顯示未讀標記
            if (isRead != null && !isRead) {
                findViewById<FrameLayout>(R.id.ap_reply_unread).visibility = View.VISIBLE
            }
        }

    }
}
