/*
 * Binds MediaEntry items to small image tiles, loading each picture with Glide from API.PIC_PREFIX
 * plus the entry's org value. A tap passes the image view, the item and its position to an
 * optional listener.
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

class MinMediaAdapter(data: List<MediaEntry>?) : BaseQuickAdapter<MediaEntry, BaseViewHolder>(R.layout.ap_min_pic_item, data){
    /**
     * Null by default; taps do nothing until a caller sets it.
     */
    var onMypicItemClickListener: ((view:View, item: MediaEntry, position: Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: MediaEntry) {
        Glide.with(mContext)
            .load(API.PIC_PREFIX + item.org)
            .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_mulm_img))
        // The listener is set again on every bind so a recycled holder reports its current item,
        // and adapterPosition is read at tap time, giving RecyclerView.NO_POSITION if the item was
        // removed.
        helper.itemView.setOnClickListener {
            onMypicItemClickListener?.invoke(
                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_mulm_img),
                item,
                helper.adapterPosition
            )
        }
    }

}
