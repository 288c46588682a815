/*
 * Binds PlayInfoEntry items into R.layout.ap_dcent1 rows that show a date and one count, chosen by
 * model.
 */
package com.dalritec.social.view.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.PlayInfoEntry
import com.dalritec.social.widget.qz.QzTextView

class DataCenter1Adapter(data: List<PlayInfoEntry>?) : BaseQuickAdapter<PlayInfoEntry, BaseViewHolder>(R.layout.ap_dcent1, data) {
    /**
     * Only the exact value "played" shows the played count; any other value shows finished. A
     * change shows only on rows bound afterwards.
     */
    var model = "played"
    override fun convert(helper: BaseViewHolder, item: PlayInfoEntry) {
        if (model == "played") {
            helper.itemView.findViewById<QzTextView>(R.id.ap_dcent1_size).text = item.played.toString()
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_dcent1_size).text = item.finished.toString()
        }
        helper.itemView.findViewById<QzTextView>(R.id.ap_dcent1_time).text = item.date
    }
}
