/*
 * Translates a comment's message into Chinese with automatic source detection, stores the first
 * translated text on the bean, and refreshes the list on the UI thread.
 */
package com.dalritec.social.view.topic

import android.util.Log
import com.google.gson.Gson
import com.dalritec.social.entry.NewsCommentEntry
import com.dalritec.social.entry.TranslateMsgEntry
import com.dalritec.social.model.baidutrans.TransApi

internal fun LabelTopicDetailActivity.translateComment(bean:NewsCommentEntry){
    //百度翻译api
    val api = TransApi()
    // msg and its message must be non-null, or the double-bang operators throw
    // NullPointerException.
    val transResult = api.getTransResult(bean.msg!!.message!!, "auto", "zh")
    val trans_result = Gson().fromJson<TranslateMsgEntry>(transResult,TranslateMsgTypeToken().type)
    val resultText = trans_result?.trans_result?.firstOrNull()?.dst//翻译结果
    // A response without a first translation leaves the bean unchanged and skips the refresh.
    if (resultText == null) {
        Log.i("TestAct_trans","------$transResult")
        return
    }
    bean.apply {
        this.translateMsg = resultText
    }
    runOnUiThread{
        adapter.notifyDataSetChanged()
    }
    Log.i("TestAct_trans","------$transResult")
}
