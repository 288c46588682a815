package com.dalritec.social.view.main.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.MyStoryLikeBean
import com.dalritec.social.model.API
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView

@SuppressLint("SetTextI18n")
class LikeMyPostAdapter(data: List<MyStoryLikeBean>?) :
    BaseQuickAdapter<MyStoryLikeBean, BaseViewHolder>(R.layout.like_my_post_item, data) {
    var onItemClick: ((pos: Int, data: MyStoryLikeBean) -> Unit)? = null
    var onLikeClick: ((v: View, pos: Int, onSuccess: (() -> Unit)) -> Unit)? = null
    var onFaceClike: ((pos: Int, data: MyStoryLikeBean) -> Unit)? = null
    /**
     * Every bind sets the unread dot in both branches so a recycled row never keeps the previous
     * item's visibility.
     */
    override fun convert(helper: BaseViewHolder, item: MyStoryLikeBean) {
        val userInfor = item.userinfor
        Glide.with(mContext!!).load(API.PIC_PREFIX + userInfor.face)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.like_face))
        helper.itemView.findViewById<QzTextView>(R.id.like_nick).text =
            userInfor.nick
        helper.itemView.findViewById<QzTextView>(R.id.like_date).text =
            DateUtils.formatTimeAgo(item.timestamp.toLong())

        helper.itemView.findViewById<QzTextView>(R.id.like_type).text =
            item.title
        helper.itemView.findViewById<QzTextView>(R.id.story_context).text =
            item.infor.story.des
        // The dot is shown when unread is false and hidden when it is true.
        if (item.unread == false) {
            helper.itemView.findViewById<ImageView>(R.id.view_unread2).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.view_unread2).visibility = View.GONE
        }
        helper.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind, and is forwarded
            // without a NO_POSITION check.
            onItemClick?.invoke(helper.adapterPosition, item)
        }
        helper.itemView.findViewById<CircleImageView>(R.id.like_face).setOnClickListener {
            onFaceClike?.invoke(helper.adapterPosition, item)
        }
    }
}
