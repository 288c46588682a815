/*
 * Filters a page of label entries through checkDataTextLanguage, then, on the main thread, appends
 * them to the adapter and ends its load-more state.
 */
package com.dalritec.social.view.label

import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.LabelMsgEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LabelDetailTranActivity.addMoreData(realData: ArrayList<BaseMultEntry<LabelMsgEntry>>) {
    val filterData = checkDataTextLanguage(realData)
    withContext(Dispatchers.Main) {
        adapter.addData(filterData)
        adapter.loadMoreComplete()
    }
}
