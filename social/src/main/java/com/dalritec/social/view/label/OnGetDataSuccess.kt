/*
 * Replaces the adapter's contents with the first-level data once checkDataTextLanguage has
 * processed it.
 */
package com.dalritec.social.view.label

import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.LabelMsgEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取标签第一层次的数据时
 */
suspend fun LabelDetailActivity.onGetDataSuccess(realData: ArrayList<BaseMultEntry<LabelMsgEntry>>) {
    val list = checkDataTextLanguage(realData)

    // Only the adapter update is switched to the main thread.
    withContext(Dispatchers.Main) {
        adapter.setNewData(list)
    }

}
