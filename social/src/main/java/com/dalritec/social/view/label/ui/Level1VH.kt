/*
 * Binds a level-1 comment row. It shows the avatar and an optional picture through Glide, with
 * API.PIC_PREFIX prepended to each path, plus the user name, optional text and a reply action that
 * dispatches a ReplyReducer.
 */
package com.dalritec.social.view.label.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dalritec.social.R
import com.dalritec.social.model.API
import com.dalritec.social.view.label.logic.Reducer
import com.dalritec.social.view.label.logic.impl.ReplyReducer

class Level1VH(itemView: View, reduceBlock: (Reducer) -> Unit) : VH(itemView, reduceBlock) {
    private val head: ImageView = itemView.findViewById(R.id.ap_label_d_head)
    private val username: TextView = itemView.findViewById(R.id.ap_label_d_nick)
    private val content: TextView = itemView.findViewById(R.id.ap_label_d_content)
    private val contentImg: ImageView = itemView.findViewById(R.id.ap_label_d_img)
    private val reply: TextView = itemView.findViewById(R.id.ap_label_d_gp)
    override fun onBind(mContext: Context, item: CommentItem) {
        item as CommentItem.Level1
        Glide.with(mContext).load(API.PIC_PREFIX + item.userFace).into(head)
        username.text = item.userName
        // Both views are hidden first because holders are recycled; otherwise text or a picture
        // from an earlier comment could stay visible.
        content.visibility = View.GONE
        contentImg.visibility = View.GONE
        val msg = item.msg
        // Text is shown only when message is non-null and its string form is non-empty; either
        // failure leaves the view gone.
        if (msg.message != null) {
            if (msg.message.toString().isNotEmpty()) {
                content.text = msg.message
                content.visibility = View.VISIBLE
            } else content.visibility = View.GONE
        } else content.visibility = View.GONE
        if (msg.media != null) {
            if (msg.media!!.isNotEmpty()) {
                // Only the first media entry is shown, with its extra value appended to the prefix
                // to form the URL; later entries are ignored.
                Glide.with(mContext).load(API.PIC_PREFIX + msg.media!![0].extra).into(contentImg)
                contentImg.visibility = View.VISIBLE
            } else contentImg.visibility = View.GONE
        } else contentImg.visibility = View.GONE
        // The reducer gets the item view's own context, not the adapter's stored one.
        reply.setOnClickListener {
            reduceBlock(
                ReplyReducer(
                    item,
                    itemView.context
                )
            )
        }
    }
}
