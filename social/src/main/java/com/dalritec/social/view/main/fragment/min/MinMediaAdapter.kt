/*
 * Binds each MediaEntry to an ap_min_pic_item row by using Glide to load API.PIC_PREFIX plus the
 * entry's org value into the rounded image view. A row click passes that image view, the entry and
 * the row position to an optional callback, and does nothing when no callback is set.
 */
package com.dalritec.social.view.main.fragment.min

import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.RoundRectImageView

class MinMediaAdapter(data: List<MediaEntry>) : BaseQuickAdapter<MediaEntry, BaseViewHolder>(R.layout.ap_min_pic_item, data) {

    var onMypicItemClickListener: ((View, MediaEntry, Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: MediaEntry) {
        Glide.with(mContext)
            .load(API.PIC_PREFIX + item.org)
            .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_mulm_img))
        helper.itemView.setOnClickListener {
            // adapterPosition is read when the click happens rather than at bind time, so it
            // follows later moves of the row, and it can be RecyclerView's NO_POSITION while the
            // row is being removed.
            onMypicItemClickListener?.invoke(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_mulm_img), item, helper.adapterPosition)
        }
    }

}
