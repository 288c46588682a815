/*
 * Binds one MyReplyEntry per row of a reply list. It first resets the image and label views, then
 * fills the header, time and content from the entry itself. When both comment and pcomment are
 * present, the comment's message and author override that content and header. Finally infor.msg
 * decides whether the label shows its text or a thumbnail shows its first media item. Each image
 * path is prefixed with API.PIC_PREFIX and loaded with Glide.
 */
package com.dalritec.social.view.topic.adapter

import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.MyReplyEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView

class MyTopicReplyAdapter(data:List<MyReplyEntry>?):BaseQuickAdapter<MyReplyEntry,
        BaseViewHolder>(R.layout.ap_myreply,data) {

    override fun convert(helper: BaseViewHolder, item: MyReplyEntry) {

        // Rows are recycled, so without this reset a row whose infor had media or text would keep
        // its thumbnail and label on a later row that sets neither.
        helper.itemView.findViewById<ImageView>(R.id.ap_reply_img).visibility = GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_reply_label).text = ""

        // This header comes from the entry's own author, and the comment's author overwrites it
        // below when both comment and pcomment exist.
        item.userinfor?.let {
            helper.itemView.findViewById<QzTextView>(R.id.ap_reply_nick).text = it.nick
            Glide.with(mContext).load(API.PIC_PREFIX+it.face).into(helper.itemView.findViewById<CircleImageView>(R.id.ap_reply_head))
        }

        helper.itemView.findViewById<QzTextView>(R.id.ap_reply_time).text = item.time
        helper.itemView.findViewById<QzTextView>(R.id.ap_reply_content).text = item.title

        val comment = item.comment
        val pcomment = item.pcomment
        val infor = item.infor
        val unread = item.unread

        // Visibility is set in both branches so a recycled row never keeps another row's badge.
        if(unread) helper.itemView.findViewById<FrameLayout>(R.id.ap_reply_unread).visibility = VISIBLE
        else helper.itemView.findViewById<FrameLayout>(R.id.ap_reply_unread).visibility = GONE

        // If either one is null, the content stays as the plain title set above.
        if(pcomment != null && comment != null){

            comment.msg?.let { msg ->
                val message = msg.message
                // A null or empty message falls back to the "[图片]" placeholder: title "Hi" with
                // message "" shows "Hi:[图片]", and message "ok" shows "Hi:ok".
                if(message != null){
                    if(message.isNotEmpty())helper.itemView.findViewById<QzTextView>(R.id.ap_reply_content).text = "${item.title}:${msg.message}"
                    else helper.itemView.findViewById<QzTextView>(R.id.ap_reply_content).text = "${item.title}:[图片]"
                }else helper.itemView.findViewById<QzTextView>(R.id.ap_reply_content).text = "${item.title}:[图片]"
            }

            comment.userinfor?.let {
                helper.itemView.findViewById<QzTextView>(R.id.ap_reply_nick).text = it.nick
                Glide.with(mContext).load(API.PIC_PREFIX+it.face).into(helper.itemView.findViewById<CircleImageView>(R.id.ap_reply_head))
            }

            pcomment.msg
        }

        // A null or blank message shows media[0] when the list is non-empty. Otherwise the image
        // stays GONE from the reset at the top.
        infor.msg?.let{ msg->

            if(msg.message.isNullOrBlank()){
                msg.media?.let {media->
                    if(media.isNotEmpty()){
                        helper.itemView.findViewById<ImageView>(R.id.ap_reply_img).visibility = VISIBLE
                        Glide.with(mContext).load(API.PIC_PREFIX+media[0].org).into(helper.itemView.findViewById<ImageView>(R.id.ap_reply_img))
                    }

                }

            }else{
                helper.itemView.findViewById<ImageView>(R.id.ap_reply_img).visibility = GONE
                helper.itemView.findViewById<QzTextView>(R.id.ap_reply_label).text = msg.message

            }

        }

    }


}
