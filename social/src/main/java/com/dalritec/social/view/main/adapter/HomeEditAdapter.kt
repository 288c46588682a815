/*
 * Binds each string in the list to the single text view of one ap_home_edit row; the adapter keeps
 * no other per-item state.
 */
package com.dalritec.social.view.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.widget.qz.QzTextView

class HomeEditAdapter (data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.ap_home_edit,data){
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_edit_tv).text = item

    }
}
