/*
 * Appends the next page of label data to the adapter on the main thread after
 * checkDataTextLanguage.
 */
package com.dalritec.social.view.label

import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.LabelMsgEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 加载更多数据时
 */

suspend fun LabelDetailActivity.onLoadMoreDataSuccess(realData: ArrayList<BaseMultEntry<LabelMsgEntry>>) {
    val list = checkDataTextLanguage(realData)

    withContext(Dispatchers.Main) {
        adapter.addData(list)
        // Ends the load-more state once the page is added.
        adapter.loadMoreComplete()
    }
}
