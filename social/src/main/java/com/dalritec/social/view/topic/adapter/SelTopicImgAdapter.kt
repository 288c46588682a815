/*
 * Shows picked topic images, each with a delete button, next to items of view type 110, whose
 * layout is inflated but gets no binding. For each type-114 entry, bean is the image source handed
 * to Glide, and tapping delete removes that row from the adapter's data.
 */
package com.dalritec.social.view.topic.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.widget.image.RoundImageView

class SelTopicImgAdapter(data: List<BaseMultEntry<String>>?) : BaseMultiItemQuickAdapter<BaseMultEntry<String>, BaseViewHolder>(data) {

    init {
        // Each BaseMultEntry's item type must be one of these two ids for convert to pick a
        // branch.
        addItemType(110, R.layout.layout_sel_topic_img)
        addItemType(114, R.layout.ap_sel_topic_img)
    }

    override fun convert(helper: BaseViewHolder, item: BaseMultEntry<String>) {
        when(helper.itemViewType){
            110->{}
            114->{
                Glide.with(mContext).load(item.bean).into(helper.itemView.findViewById<RoundImageView>(R.id.ap_sel_topic_img))
                helper.itemView.findViewById<ImageView>(R.id.ap_sel_topic_img_del).setOnClickListener {
                    // The position is read at click time, because earlier removals shift rows
                    // after binding. It is -1 once the holder is no longer bound, which the check
                    // skips.
                    val position = helper.adapterPosition
                    if (position >= 0) {
                        remove(position)
                    }
                }
            }
        }

    }


}
