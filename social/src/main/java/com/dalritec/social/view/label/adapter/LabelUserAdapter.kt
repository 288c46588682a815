/*
 * Shows a list of users, each with a nick and a round avatar.
 */
package com.dalritec.social.view.label.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView

class LabelUserAdapter(data: List<UserEntry>?) : BaseQuickAdapter<UserEntry, BaseViewHolder>(R.layout.ap_label_user, data) {

    override fun convert(helper: BaseViewHolder, item: UserEntry) {
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_user_nick).text = item.nick
        // The avatar URL is API.PIC_PREFIX joined with the entry's face path, and Glide loads it
        // into the circular image view.
        Glide.with(mContext).load(API.PIC_PREFIX + item.face).into(helper.itemView.findViewById<CircleImageView>(R.id.ap_label_user_head))
    }
}
