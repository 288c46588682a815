/*
 * Binds media entries to picture-pager rows. Each row loads its image from API.PIC_PREFIX plus the
 * entry's extra, sharp or blurred depending on pay. A selection frame shows only on the row whose
 * adapter position equals selPosition. The hint is hidden at the start of every bind because rows
 * are recycled, and only the "want" case shows it again. Changing selPosition moves the frame only
 * once the affected rows are bound again.
 */
package com.dalritec.social.view.main.adapter

import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView
import jp.wasabeef.glide.transformations.BlurTransformation

class PicPagerAdatper(data: List<MediaEntry>?) : BaseQuickAdapter<MediaEntry, BaseViewHolder>(R.layout.ap_picpager,data) {
    /**
     * Position of the selected row; it starts on the first item, and a value matching no position
     * leaves every frame hidden.
     */
    var selPosition: Int = 0

    override fun convert(helper: BaseViewHolder, item: MediaEntry) {
        helper.itemView.findViewById<QzTextView>(R.id.ap_picpager_hint).visibility = View.GONE
        // Example: pay "free" or "wait" loads the plain image; "want" and every other value load
        // it through a radius-100 blur, and only "want" also shows the hint.
        when(item.pay){
            "free","wait" ->{
                Glide.with(mContext).load(API.PIC_PREFIX+item.extra).into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_picpager_img))
            }
            "want" ->{
                helper.itemView.findViewById<QzTextView>(R.id.ap_picpager_hint).visibility = View.VISIBLE
                Glide.with(mContext)
                    .load(API.PIC_PREFIX + item.extra)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(100)))
                    .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_picpager_img))
            }
            else -> {
                Glide.with(mContext)
                    .load(API.PIC_PREFIX + item.extra)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(100)))
                    .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_picpager_img))
            }
        }

        // Both branches set visibility so that a recycled row never keeps the frame from its
        // previous item.
        if (selPosition == helper.adapterPosition){
            helper.itemView.findViewById<FrameLayout>(R.id.ap_picpager_sel).visibility = View.VISIBLE
        }else{
            helper.itemView.findViewById<FrameLayout>(R.id.ap_picpager_sel).visibility = View.GONE
        }
    }
}
