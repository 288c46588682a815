/*
 * Shows each media entry as a small rounded picture loaded from the picture host prefix plus its
 * org path. A row tap reports the image view, the entry and its adapter position through
 * onMypicItemClickListener.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.RoundRectImageView

class OtherMediaAdapter(data: List<MediaEntry>?) :
    BaseQuickAdapter<MediaEntry, BaseViewHolder>(R.layout.ap_min_pic_item, data) {
    var onMypicItemClickListener: ((View,MediaEntry, Int) -> Unit?)? = null
    override fun convert(helper: BaseViewHolder, item: MediaEntry) {
        // The prefix is always added here, even when org is already a full URL or a local path.
        Glide.with(mContext).load(API.PIC_PREFIX+item.org).into( helper.itemView.findViewById<RoundRectImageView>(R.id.ap_mulm_img))
        helper.itemView.setOnClickListener {
            onMypicItemClickListener?.invoke( helper.itemView.findViewById<RoundRectImageView>(R.id.ap_mulm_img),item,helper.adapterPosition)
        }
    }
}
