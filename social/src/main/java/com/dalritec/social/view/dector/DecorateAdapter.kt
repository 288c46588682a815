/*
 * Binds each Int item, used as a drawable resource id, into the ap_dector_img view of an ap_dector
 * row; a null starting list is allowed.
 */
package com.dalritec.social.view.dector

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R

class DecorateAdapter(data: List<Int>?) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.ap_dector, data) {
    override fun convert(helper: BaseViewHolder, item: Int) {
        (helper.itemView.findViewById<ImageView>(R.id.ap_dector_img)).setImageResource(item)
    }
}
