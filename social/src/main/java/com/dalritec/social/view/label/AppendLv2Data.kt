/*
 * Inserts second-level entries into the adapter list at a row position, and first marks the item
 * there as expanded when the entry has type 116.
 */
package com.dalritec.social.view.label

import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.LabelMsgEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LabelDetailTranActivity.appendLv2Data(
    entry: BaseMultEntry<LabelMsgEntry>,
    position: Int,
    realLv2Data: java.util.ArrayList<BaseMultEntry<LabelMsgEntry>>
) {
    if (entry.itemType == 116) {
        // The position counts header rows, so subtracting headerLayoutCount gives the data index;
        // the item takes the resum of the last fetched entry.
        adapter.data[position - adapter.headerLayoutCount].bean.resum =
            realLv2Data[realLv2Data.lastIndex].bean.resum
        adapter.data[position - adapter.headerLayoutCount].bean.expandLv2 = true
    }
    val filterData = checkDataTextLanguage(realLv2Data)
    withContext(Dispatchers.Main) {
        // addAll inserts at that index, so the existing item there moves down behind the new
        // entries.
        adapter.data.addAll(
            position - adapter.headerLayoutCount,
            filterData
        )
        adapter.notifyDataSetChanged()
    }
}
