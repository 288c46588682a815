/*
 * Fills each ap_jindou row from a JindouEntry: a rounded image from the media's extra path, the
 * entry text, its time string and the added amount.
 */
package com.dalritec.social.view.setting.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.JindouEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView

/**
 * 金豆适配器
 */
class JindouAdapter(data: MutableList<JindouEntry>?) : BaseQuickAdapter<JindouEntry, BaseViewHolder>(R.layout.ap_jindou, data){
    override fun convert(helper: BaseViewHolder, item: JindouEntry) {
        helper.itemView.apply {
            // When media is null the expression yields null, and string concatenation appends the
            // literal text null to the prefix.
            Glide.with(mContext).load(API.PIC_PREFIX + item.media?.extra).into(findViewById<RoundRectImageView>(R.id.ap_jindou_img))
            findViewById<QzTextView>(R.id.ap_jindou_title).text = item.text
            findViewById<QzTextView>(R.id.ap_jindou_time).text = item.time
            // The amount gets a leading plus sign, so add = 20 displays as +20.
            findViewById<QzTextView>(R.id.ap_jindou_size).text = "+${item.add}"
        }
    }
}
