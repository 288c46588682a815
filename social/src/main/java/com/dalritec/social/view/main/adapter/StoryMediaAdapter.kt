/*
 * Shows each MediaEntry's image in a story_media_item row and forwards taps with the clicked view,
 * the entry and its position.
 */
package com.dalritec.social.view.main.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API

class StoryMediaAdapter(data: List<MediaEntry>?) :
    BaseQuickAdapter<MediaEntry, BaseViewHolder>(R.layout.story_media_item, data) {
    var onMypicItemClickListener: ((v: View, item: MediaEntry, pos: Int) -> Unit)? = null
    override fun convert(helper: BaseViewHolder, item: MediaEntry) {
        // org is always prefixed with API.PIC_PREFIX, unlike MediaPagerAdapter's check; a null org
        // becomes "", so the prefix alone is loaded.
        Glide.with(mContext).load(API.PIC_PREFIX + (item.org ?: "")).into(
            helper.itemView.findViewById<ImageView>(R.id.media_pic)
        )

        helper.itemView.setOnClickListener {
            // The position is read at click time and may be NO_POSITION if the row is being
            // removed.
            onMypicItemClickListener?.invoke(it, item, helper.adapterPosition)
        }


    }
}
