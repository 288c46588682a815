/*
 * When invoked, sets this row's analyze view to the cancel label and makes it visible.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.widget.qz.QzTextView

class AnalyzeCancelLabel(private val helper: BaseViewHolder) : () -> Unit {
    override fun invoke() {
        // Both statements look up the same id, so they act on one view in this row.
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_pic_analyze).text = "取消分析"
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_pic_analyze)
            .visibility = View.VISIBLE
    }

}
