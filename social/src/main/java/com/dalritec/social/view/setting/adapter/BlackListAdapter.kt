/*
 * Binds each UserEntry to a row of the ap_blackl layout. It loads the avatar from API.PIC_PREFIX
 * joined with the entry's face path and shows its nick, and taps on the cancel view go to the
 * adapter's child-click listener.
 */
package com.dalritec.social.view.setting.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView

/**
 * 黑名单适配器
 */
class BlackListAdapter(data: List<UserEntry>?) :
    BaseQuickAdapter<UserEntry, BaseViewHolder>(R.layout.ap_blackl, data) {
    override fun convert(helper: BaseViewHolder, item: UserEntry) {
        helper.addOnClickListener(R.id.ap_blackl_cancle)
        helper.itemView.run {
            Glide.with(mContext).load(API.PIC_PREFIX + item.face).into(findViewById<CircleImageView>(R.id.ap_blackl_face))
            findViewById<QzTextView>(R.id.ap_blackl_nick).text = item.nick
        }
    }
}
