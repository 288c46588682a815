/*
 * Draws media tiles in R.layout.ap_mult_media through the multi-item adapter, where each entry's
 * item type decides how its tile is drawn. Type 110 is a fixed upload tile. Type 114 is a
 * thumbnail loaded from the entry, with a play mark for anything that is not a picture.
 */
package com.dalritec.social.view.mine.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.RoundRectImageView

class MyPicAdapter(data: List<BaseMultEntry<MediaEntry>>?)
    : BaseMultiItemQuickAdapter<BaseMultEntry<MediaEntry>, BaseViewHolder>(data) {
    init {
        // Both types share one layout and one holder pool, so convert must set the image, play and
        // selection views on every bind to clear what a recycled tile showed.
        addItemType(110, R.layout.ap_mult_media)
        addItemType(114, R.layout.ap_mult_media)
    }

    override fun convert(helper: BaseViewHolder, bean: BaseMultEntry<MediaEntry>) {
        val mediaEntry = bean.bean
        if (helper.itemViewType == 110) {
            helper.itemView.findViewById<ImageView>(R.id.ap_mulm_sel).visibility = View.GONE
            helper.itemView.findViewById<ImageView>(R.id.ap_mulm_play).visibility = View.GONE
            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_mulm_img).setImageResource(R.mipmap.ic_album_up)
        } else {
            // thum is always joined to API.PIC_PREFIX as it is. Any type other than "pic", not
            // only "video", shows the play overlay.
            Glide.with(mContext).load(API.PIC_PREFIX + mediaEntry.thum)
                    .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_mulm_img))
            if (mediaEntry.type=="pic"){
                helper.itemView.findViewById<ImageView>(R.id.ap_mulm_play).visibility = View.GONE
            }else{
                helper.itemView.findViewById<ImageView>(R.id.ap_mulm_play).visibility = View.VISIBLE
            }
            helper.itemView.findViewById<ImageView>(R.id.ap_mulm_sel).visibility = View.GONE
        }
    }
}
