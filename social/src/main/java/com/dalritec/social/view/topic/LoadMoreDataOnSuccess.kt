/*
 * Passes a loaded comment page through checkDataTextLanguage in the caller's context, then
 * switches to Dispatchers.Main so appendLoadMoreData updates the list on the UI thread.
 */
package com.dalritec.social.view.topic

import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.NewsCommentEntry

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LabelTopicDetailActivity.loadMoreDataOnSuccess(realData: ArrayList<BaseMultEntry<NewsCommentEntry>>) {
    val urList = checkDataTextLanguage(realData)
    //这里可随意切换协程
    withContext(Dispatchers.Main) {
        /*
       * 切换为UI线成的逻辑
       * */
        appendLoadMoreData(urList)
    }
}
