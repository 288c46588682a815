/*
 * Binds list entries of item types 110 and 114 to the same ask layout, showing each entry's bean
 * as the text of the layout's QzTextView.
 */
package com.dalritec.social.view.main.fragment.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.widget.qz.QzTextView

class HomeAskAdapter(data: List<BaseMultEntry<String?>>?) :
        BaseMultiItemQuickAdapter<BaseMultEntry<String?>, BaseViewHolder>(data) {

    init {
        // Both types map to one layout, so convert handles them the same way.
        addItemType(110, R.layout.ap_home_ask)
        addItemType(114, R.layout.ap_home_ask)
    }

    override fun convert(helper: BaseViewHolder, item: BaseMultEntry<String?>) {
        val ap_home_ask: QzTextView = helper.itemView.findViewById(R.id.ap_home_ask)
        ap_home_ask.text = item.bean
    }
}
