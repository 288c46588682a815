/*
 * Binds a note row that shows the user name in double quotes and the message text, or an empty
 * string when the message is null. It dispatches nothing.
 */
package com.dalritec.social.view.label.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.dalritec.social.R
import com.dalritec.social.view.label.logic.Reducer

/**
 * Silences the lint warning about text built by concatenation.
 */
@SuppressLint("SetTextI18n")
class LevelNoteVH(itemView: View, reduceBlock: (Reducer) -> Unit) : VH(itemView, reduceBlock) {
    private val content: TextView = itemView.findViewById(R.id.ap_label_d_note)
    private val nick: TextView = itemView.findViewById(R.id.ap_label_d_note_nick)
    override fun onBind(mContext: Context, item: CommentItem) {
        item as CommentItem.LevelNote
        nick.text = "\"" + item.userName + "\""
        content.text = item.msg.message ?: ""
    }
}
