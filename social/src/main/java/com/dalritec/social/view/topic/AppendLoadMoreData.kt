/*
 * Appends a loaded page of comments to the list adapter, then marks the load-more request
 * finished.
 */
package com.dalritec.social.view.topic

import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.NewsCommentEntry

internal fun LabelTopicDetailActivity.appendLoadMoreData(realData:ArrayList<BaseMultEntry<NewsCommentEntry>>){
    adapter.addData(realData)
    adapter.loadMoreComplete()
}
