/*
 * Translates a label message's text from an automatically detected language into Chinese with
 * TransApi, parses the JSON reply with Gson, stores the translation on the entry and redraws the
 * list on the UI thread.
 */
package com.dalritec.social.view.label

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalritec.social.entry.LabelMsgEntry
import com.dalritec.social.entry.TranslateMsgEntry
import com.dalritec.social.model.baidutrans.TransApi

fun LabelDetailTranActivity.translateBean(bean: LabelMsgEntry) {
    val api = TransApi()
    val trans_result = api.getTransResult(bean.msg!!.message!!, "auto", "zh")
    val transBean: TranslateMsgEntry =
        Gson().fromJson<TranslateMsgEntry>(trans_result, object : TypeToken<TranslateMsgEntry>() {}.type)
    // Only the first translated segment is kept, and an empty result list throws.
    val translateMsg = transBean.trans_result[0].dst
    bean.translateMsg = translateMsg
    runOnUiThread {
        adapter.notifyDataSetChanged()
    }
    Log.i("TestAct_trans", "------$trans_result")
}
