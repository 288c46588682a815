/*
 * Binds user entries to the same row layout as the people list, filling only the nickname and the
 * Glide-loaded avatar built from the picture prefix plus face path.
 */
package com.dalritec.social.view.chataides.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView

class UserAdapter(data: List<UserEntry>?) : BaseQuickAdapter<UserEntry, BaseViewHolder>(R.layout.ap_people, data) {
    override fun convert(helper: BaseViewHolder, item: UserEntry) {
        helper.itemView.findViewById<QzTextView>(R.id.ap_people_nick).text = item.nick
        // The new-message marker in the shared layout is not touched here, so it stays as the
        // layout inflates it.
        Glide.with(mContext).load(API.PIC_PREFIX + item.face).into(helper.itemView.findViewById<CircleImageView>(R.id.ap_people_head))
    }
}
