/*
 * Binds each OtherMeaagesBean into an other_meagess_item row showing the sender's avatar,
 * nickname, message text and time. convert only fills views and sets no click listeners.
 */
package com.dalritec.social.view.main.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.greendao.entry.OtherMeaagesBean
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView

class OtherMeagessAdapter(data: List<OtherMeaagesBean>?) :
    BaseQuickAdapter<OtherMeaagesBean, BaseViewHolder>(R.layout.other_meagess_item, data) {
    var onLikeClick: ((v: View, pos: Int, onSuccess: (() -> Unit)) -> Unit)? = null
    override fun convert(helper: BaseViewHolder, item: OtherMeaagesBean) {
        val view = helper.itemView
        val userInfor = item.userinfor
        // face is appended to API.PIC_PREFIX unchecked; mContext!! throws if the adapter has no
        // context yet.
        Glide.with(mContext!!).load(API.PIC_PREFIX + userInfor.face).into(
            view.findViewById<CircleImageView>(R.id.user_hand)
        )
        view.findViewById<QzTextView>(R.id.user_nick).text = userInfor.nick
        view.findViewById<QzTextView>(R.id.other_meagess).text = item.message
        // The time string is shown as stored, with no relative formatting such as
        // CommentOnMeAdapter applies.
        view.findViewById<QzTextView>(R.id.pub_time).text = item.time
    }
}
