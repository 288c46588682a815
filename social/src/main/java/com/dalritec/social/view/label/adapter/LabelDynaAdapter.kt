/*
 * Binds each label card through BaseQuickAdapter. Every card gets click and long-click events on
 * its root, a background chosen by its pinned flag or its position, the label text, a message
 * count and a new-activity marker. When hotModel is true, a hot icon is also placed before the
 * text.
 */
package com.dalritec.social.view.label.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.LabelEntry
import com.dalritec.social.widget.qz.QzTextView

class LabelDynaAdapter(data: List<LabelEntry>?) : BaseQuickAdapter<LabelEntry, BaseViewHolder>(R.layout.ap_label_dyna, data) {

    /**
     * Background drawables cycled by adapter position; pinned (top) cards use the white background
     * instead.
     */
    var colors: IntArray = intArrayOf(
            R.drawable.range_10r_e8f4,
            R.drawable.range_10r_fbe9,
            R.drawable.range_10r_e8f5,
            R.drawable.range_10r_f5f2,
            R.drawable.range_10r_f3e8,
            R.drawable.range_10r_ef,
            R.drawable.range_10r_e0f5,
            R.drawable.range_10r_f0e8,
            R.drawable.range_10r_f7e9,
            R.drawable.range_10r_e8ec)

    var hotModel = false

    override fun convert(helper: BaseViewHolder, item: LabelEntry) {
        helper.addOnLongClickListener(R.id.ap_label_root)
        helper.addOnClickListener(R.id.ap_label_root)
        val adapterPosition = helper.adapterPosition
        item.run {
            if (top) {
                helper.itemView.findViewById<LinearLayout>(R.id.ap_label_dyna_bg).background = ContextCompat.getDrawable(mContext, R.drawable.range_10r_white)
            } else {
                // The position wraps around the array, so with ten entries position 13 gets
                // colors[3].
                helper.itemView.findViewById<LinearLayout>(R.id.ap_label_dyna_bg).background = ContextCompat.getDrawable(mContext, colors[adapterPosition % colors.size])
            }
            if (hotModel) {
                // Set only when hotModel is true; the icon goes on the left side of the text.
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_dyna_content).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_hot,0,0,0)
            }

            helper.itemView.findViewById<QzTextView>(R.id.ap_label_dyna_content).text = label.toString()
            // Shows msgsum followed by the fixed unit text.
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_dyna_size).text = "${msgsum}条消息"
            // Both branches set the visibility, so a recycled row never keeps the marker from a
            // previous entry.
            if (newcoming){
                helper.itemView.findViewById<FrameLayout>(R.id.ap_label_dyna_hint).visibility = View.VISIBLE
            }else{
                helper.itemView.findViewById<FrameLayout>(R.id.ap_label_dyna_hint).visibility = View.GONE
            }
        }
    }
}
