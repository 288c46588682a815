/*
 * Binds each CommentOnMeBean into a comment_on_me_item row showing the commenter's avatar and
 * nickname, a relative time built from the timestamp, the title followed by the comment text or a
 * placeholder, an unread marker and the commented story's description. The host assigns
 * onItemClick and onFaceClike. convert wires the row and the avatar to them, passing the holder's
 * adapter position read at click time together with the bound item.
 */
package com.dalritec.social.view.main.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.CommentOnMeBean
import com.dalritec.social.model.API
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView

@SuppressLint("SetTextI18n")
class CommentOnMeAdapter(data: List<CommentOnMeBean>?) :
    BaseQuickAdapter<CommentOnMeBean, BaseViewHolder>(R.layout.comment_on_me_item, data) {
    var onItemClick: ((pos: Int, data: CommentOnMeBean) -> Unit)? = null
    var onFaceClike: ((pos: Int, data: CommentOnMeBean) -> Unit)? = null

    var onLikeClick: ((v: View, pos: Int, onSuccess: (() -> Unit)) -> Unit)? = null
    /**
     * convert runs on every bind, including recycled holders, so each branch sets both the text
     * and the visibility explicitly; otherwise a reused row would keep the previous item's state.
     */
    override fun convert(helper: BaseViewHolder, item: CommentOnMeBean) {
        val userInfor = item.userinfor
        // face is appended to API.PIC_PREFIX unchecked, so it is treated as a relative path;
        // mContext!! throws if the adapter has no context yet.
        Glide.with(mContext!!).load(API.PIC_PREFIX + userInfor.face)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.comment_face))
        helper.itemView.findViewById<QzTextView>(R.id.comment_nick).text =
            userInfor.nick
        helper.itemView.findViewById<QzTextView>(R.id.comment_date).text =
            DateUtils.formatTimeAgo(item.timestamp.toLong())
        val msg = item.comment.msg
        // For example, title "A" with message "hi" shows "A：hi", while an empty message shows the
        // title followed by the "[图片]" placeholder.
        if (msg.message != "" || msg.message.isNotEmpty()) {
            helper.itemView.findViewById<QzTextView>(R.id.comment_type).text =
                item.title + "：" + msg.message
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.comment_type).text =
                item.title + "：" + "[图片]"
        }
        if (item.unread) {
            helper.itemView.findViewById<ImageView>(R.id.view_unread).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.view_unread).visibility = View.GONE
        }
        helper.itemView.findViewById<QzTextView>(R.id.story_context).text =
            item.infor.story.des
        // adapterPosition is read when the click happens, so it follows later inserts or removals;
        // it can be RecyclerView.NO_POSITION for a row being removed.
        helper.itemView.setOnClickListener {
            onItemClick?.invoke(helper.adapterPosition, item)
        }
        // The avatar has its own listener and consumes its taps, so tapping the face calls
        // onFaceClike rather than onItemClick.
        helper.itemView.findViewById<CircleImageView>(R.id.comment_face).setOnClickListener {
            onFaceClike?.invoke(helper.adapterPosition, item)
        }
    }
}
