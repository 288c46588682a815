/*
 * Expands a row with its second-level entries, which are run through checkDataTextLanguage and
 * added on the main thread.
 */
package com.dalritec.social.view.label

import android.util.Log
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.LabelMsgEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LabelDetailActivity.onGetLv2DataSuccess(entry: BaseMultEntry<LabelMsgEntry>, position: Int, realLv2Data: ArrayList<BaseMultEntry<LabelMsgEntry>>) {
    if (entry.itemType == 116 && realLv2Data.isNotEmpty()) {
        // position counts header views, so subtracting headerLayoutCount gives the data index; for
        // example, position 3 with one header is index 2.
        adapter.data[position - adapter.headerLayoutCount].bean.resum = realLv2Data.last().bean.resum
        adapter.data[position - adapter.headerLayoutCount].bean.expandLv2 = true
        Log.i("GetLv2Data", "--------" + realLv2Data.last().bean.resum)

    }

    val list = checkDataTextLanguage(realLv2Data)
    Log.i("GetLv2Data", "--------realLv2Data size:" + realLv2Data.size + "  checkDataTextLanguage size:" + list.size)
    withContext(Dispatchers.Main) {

        // Inserted at the row's own index, the entries land before that row, which shifts down.
        adapter.data.addAll(position - adapter.headerLayoutCount, list)
        adapter.notifyDataSetChanged()

    }
}
