/*
 * Replaces the adapter's comments with the checked list and, when asked, scrolls to the first
 * comment row below the headers.
 */
package com.dalritec.social.view.topic

import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.tools.ScreenUtils
import com.dalritec.social.R
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.NewsCommentEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LabelTopicDetailActivity.showNewsComments(realData:ArrayList<BaseMultEntry<NewsCommentEntry>>,autoScrollToComment:Boolean){
    val realDataDeep = checkDataTextLanguage(realData)
    // checkDataTextLanguage runs in the caller's context; adapter and view calls switch to the
    // main thread.
    withContext(Dispatchers.Main){
        adapter.setNewData(realDataDeep)
        if (autoScrollToComment){
            // The scroll is posted 200 ms later; index 0 plus headerLayoutCount is the first data
            // row, and a 300dp offset is converted to pixels.
            findViewById<RecyclerView>(R.id.topic_detail_ry).postDelayed({
                scrollToPositionWithOffset(findViewById<RecyclerView>(R.id.topic_detail_ry), 0+adapter.headerLayoutCount, ScreenUtils.dip2px(mContext,300f)
                )
            },200)
        }
    }
}
