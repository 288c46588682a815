/*
 * Shows a quoted nickname above a comment's text for a CommentItem.LevelNote row. It ignores the
 * callback, so the row has no click handling.
 */
package com.dalritec.social.view.label.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dalritec.social.R
import com.dalritec.social.view.label.ui.CommentItem

/**
 * 顯示加引號的昵稱及評論內容
 */
class LevelNoteVH(itemView:View):VH(itemView) {

    private val content = itemView.findViewById<TextView>(R.id.ap_label_d_note)
    private val nick = itemView.findViewById<TextView>(R.id.ap_label_d_note_nick)

    override fun onBind(
        mContext: Context,
        item: CommentItem,
        callBack: ((t: Any?, type: Int) -> Unit)?
    ) {
        val data = item as CommentItem.LevelNote
        // The name is wrapped in literal double quotes, so userName abc shows as "abc".
        nick.text =  "\""+ data.userName+"\""
        // If message is null, an empty text is shown.
        content.text = data.msg.message?.toString() ?: ""
    }
}
