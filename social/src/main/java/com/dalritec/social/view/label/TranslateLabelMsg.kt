/*
 * Translates an entry's message through TransApi, keeps the first translation from the Gson-parsed
 * reply in translateMsg, then refreshes the list.
 */
package com.dalritec.social.view.label

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalritec.social.entry.LabelMsgEntry
import com.dalritec.social.entry.TranslateMsgEntry
import com.dalritec.social.model.baidutrans.TransApi

/**
 * translate labelMsg
 */
fun LabelDetailActivity.translateLabelMsg(bean: LabelMsgEntry) {
    val api = TransApi()
    val transResult =
        api.getTransResult(bean.msg!!.message!!, "auto", "zh")
    // Only the first trans_result element is read, so the reply must hold at least one.
    val tr = Gson().fromJson<TranslateMsgEntry>(transResult,object :TypeToken<TranslateMsgEntry>(){}.type).trans_result[0]
    val dst = tr.dst
    bean.translateMsg = dst

    runOnUiThread {
        adapter.notifyDataSetChanged()
    }

    Log.i("TestAct_trans", "------" + transResult)
}
