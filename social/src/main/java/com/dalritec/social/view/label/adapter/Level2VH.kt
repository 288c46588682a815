/*
 * Binds a second-level (reply) comment row the same way as Level1VH, but expects a
 * CommentItem.Level2. It sets the avatar, nickname, optional text and optional first image. The
 * reply area reports the item with CALL_TYPE_REPLY so the caller can start a reply to this
 * comment.
 */
package com.dalritec.social.view.label.adapter

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dalritec.social.R
import com.dalritec.social.model.API
import com.dalritec.social.view.label.ui.CommentItem

/**
 * 二級評論viewholder
 */
class Level2VH(itemView: View) : VH(itemView) {

    private val head = itemView.findViewById<ImageView>(R.id.ap_label_d_head)
    private val username = itemView.findViewById<TextView>(R.id.ap_label_d_nick)
    private val content = itemView.findViewById<TextView>(R.id.ap_label_d_content)
    private val contentImg = itemView.findViewById<ImageView>(R.id.ap_label_d_img)
    private val reply = itemView.findViewById<FrameLayout>(R.id.ap_label_d_gp)


    override fun onBind(mContext: Context, item: CommentItem, callBack: ((t:Any?,type: Int)->Unit)?) {
        // A mismatched subtype throws ClassCastException at this cast.
        val data = item as CommentItem.Level2
        Glide.with(mContext).load(API.PIC_PREFIX+data.userFace).into(head)
        username.text = item.userName
        content.visibility = View.GONE
        // Starting from GONE keeps a recycled holder from showing stale content when the new
        // comment lacks text or media.
        contentImg.visibility = View.GONE
        //評論設置
        data.msg.apply {

            // Only a non-null, non-empty message is shown.
            message?.let {
                if (it.isNotEmpty()){
                    content.text = message
                    content.visibility  = View.VISIBLE
                }else{
                    content.visibility  = View.GONE
                }

            }?: let {
                content.visibility  = View.GONE
            }

            // Only the first media entry's extra path is displayed.
            media?.let {
                if (it.isNotEmpty()){
                    Glide.with(mContext).load(API.PIC_PREFIX+it[0].extra).into(contentImg)
                    contentImg.visibility = View.VISIBLE
                }else{
                    contentImg.visibility = View.GONE
                }
            }?: let {
                contentImg.visibility = View.GONE
            }


        }
        // reply按鈕點擊事件
        reply.setOnClickListener {
            // callBack is nullable, so with no listener the tap does nothing.
            callBack?.invoke(item, LabelCommentAdapter.CALL_TYPE_REPLY)
        }
    }

}
