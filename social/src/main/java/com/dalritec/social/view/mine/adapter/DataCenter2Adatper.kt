package com.dalritec.social.view.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R

/** The rows of the data centre's second page; each row is a blank line for now. */
class DataCenter2Adatper(data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.ap_dcent2, data) {
    override fun convert(helper: BaseViewHolder, item: String) {}
}
