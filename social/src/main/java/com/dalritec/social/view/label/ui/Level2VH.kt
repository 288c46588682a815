/*
 * Binds a level-2 comment row the same way the level-1 holder does: avatar and optional picture
 * through Glide with API.PIC_PREFIX, user name, optional text and a reply action. Only the item
 * cast differs.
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

class Level2VH(itemView: View, reduceBlock: (Reducer) -> Unit) : VH(itemView, reduceBlock) {
    private val head: ImageView = itemView.findViewById(R.id.ap_label_d_head)
    private val username: TextView = itemView.findViewById(R.id.ap_label_d_nick)
    private val content: TextView = itemView.findViewById(R.id.ap_label_d_content)
    private val contentImg: ImageView = itemView.findViewById(R.id.ap_label_d_img)
    private val reply: TextView = itemView.findViewById(R.id.ap_label_d_gp)
    override fun onBind(mContext: Context, item: CommentItem) {
        // The cast throws if any other subtype is bound here; getItemViewType routes only Level2
        // items to this holder.
        item as CommentItem.Level2
        Glide.with(mContext).load(API.PIC_PREFIX + item.userFace).into(head)
        username.text = item.userName
        // Reset before the checks below so a recycled row never keeps the previous comment's text
        // or picture.
        content.visibility = View.GONE
        contentImg.visibility = View.GONE
        val msg = item.msg
        if (msg.message != null) {
            // An empty message string, like a null one, leaves the text hidden.
            if (msg.message.toString().isNotEmpty()) {
                content.text = msg.message
                content.visibility = View.VISIBLE
            } else content.visibility = View.GONE
        } else content.visibility = View.GONE
        if (msg.media != null) {
            // For a media list of three entries, only index 0 is loaded.
            if (msg.media!!.isNotEmpty()) {
                Glide.with(mContext).load(API.PIC_PREFIX + msg.media!![0].extra).into(contentImg)
                contentImg.visibility = View.VISIBLE
            } else contentImg.visibility = View.GONE
        } else contentImg.visibility = View.GONE
        reply.setOnClickListener {
            // The listener is replaced on each bind, so a click always replies to the item bound
            // last.
            reduceBlock(ReplyReducer(item, itemView.context))
        }
    }
}
