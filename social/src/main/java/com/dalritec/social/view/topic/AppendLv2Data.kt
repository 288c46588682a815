/*
 * Inserts fetched second-level replies at the tapped comment's position, first marking a type-116
 * parent as expanded with its remaining count, and passes replies through checkDataTextLanguage
 * before the main-thread insert.
 */
package com.dalritec.social.view.topic

import android.util.Log
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.NewsCommentEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LabelTopicDetailActivity.appendLv2Data(entry: BaseMultEntry<NewsCommentEntry>, position: Int,remaincom:Int,realLv2Data:ArrayList<BaseMultEntry<NewsCommentEntry>>){
    //更新本地父类对象的bean属性的值，使其变为已展开
    if (entry.itemType == 116){
        // position counts header rows, so headerLayoutCount is subtracted to index adapter.data.
        adapter.data[position-adapter.headerLayoutCount].bean.apply {
            this.remaincom = remaincom
            this.expandLv2 = true//已展开
        }
        Log.i("GetLv2Data", "--------${realLv2Data[realLv2Data.lastIndex].bean.remaincom}")
    }
    //添加到数组中供显示,将显示到点击展开评论的位置.
    val realLv2DataDeep = checkDataTextLanguage(realLv2Data)
    Log.i("GetLv2Data", "--------realLv2Data size:${realLv2Data.size}  checkDataTextLanguage size:${realLv2DataDeep.size}")
    withContext(Dispatchers.Main){
        // Inserting at that index pushes the tapped item down, and notifyDataSetChanged redraws
        // every row.
        adapter.data.addAll(position-adapter.headerLayoutCount, realLv2DataDeep)//每次添加到目标位置的上方
        adapter.notifyDataSetChanged()
    }
}
