/*
 * Lists plain strings in report_text_item rows and hands the tapped string itself back through
 * onClike, so callers get the chosen text rather than a position.
 */
package com.dalritec.social.view.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.widget.qz.QzTextView

class ReportTextAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.report_text_item, data) {
    var onClike: ((text: String) -> Unit)? = null
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.findViewById<QzTextView>(R.id.tvText).text = item
        // The closure captures this bind's item, and each rebind replaces the listener.
        helper.itemView.setOnClickListener {
            onClike?.invoke(item)
        }
    }
}
