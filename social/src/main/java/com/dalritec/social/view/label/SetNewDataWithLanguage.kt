/*
 * Filters entries through checkDataTextLanguage, then replaces the adapter's whole list with the
 * result on the main thread.
 */
package com.dalritec.social.view.label

import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.LabelMsgEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LabelDetailTranActivity.setNewDataWithLanguage(realData: ArrayList<BaseMultEntry<LabelMsgEntry>>) {
    val filterData = checkDataTextLanguage(realData)
    withContext(Dispatchers.Main) {
        adapter.setNewData(filterData)
    }
}
