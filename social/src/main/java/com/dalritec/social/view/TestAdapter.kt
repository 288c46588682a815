/*
 * Binds each string of the list into the ap_test_tv text view of an ap_test row; the base adapter
 * inflates the rows and calls convert once per bound position.
 */
package com.dalritec.social.view

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R

/** TestActivity's list: one line of text a row. */
class TestAdapter(data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.ap_test, data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.findViewById<TextView>(R.id.ap_test_tv).text = item
    }
}
