package com.dalritec.social.view.label.data

import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.LabelMsgEntry
import com.dalritec.social.model.API
import com.dalritec.social.model.LabelModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo

/** The label board's messages for the reducer-driven comment list, read and written with blocking calls (off the main thread). */
object FakeApi {
    private val type = object : TypeToken<BaseEntry<LabelMsgEntry>>() {}.type

    private fun parse(json: String): BaseEntry<LabelMsgEntry> = Gson().fromJson(json, type)

    /** Level-1 messages of label from offset b. */
    fun getLevel1Comments(label: String, b: Int): List<LabelMsgEntry> =
        parse(LabelModel.getTopicComment(label, b)).list ?: emptyList()

    /** Replies to message pid from offset b, and how many are left after them. */
    fun getLevel2Comments(label: String, pid: String, b: Int): Pair<List<LabelMsgEntry>, Int> {
        val body = OkGo.post<BaseEntry<LabelMsgEntry>>(API.GET_TOPIC_RECOMMENT).params("l", label).params("rid", pid)
            .params("b", b).execute().use { it.body!!.string() }
        val list = parse(body).list ?: emptyList()
        return list to (list.lastOrNull()?.resum ?: 0)
    }

    /** Posts content as a reply to message pid and answers the new reply. */
    fun addComment(pid: String, content: String, label: String = ""): LabelMsgEntry {
        val body = OkGo.post<BaseEntry<LabelMsgEntry>>(API.PUB_LABEL_COMMENT).params("l", label).params("rid", pid)
            .params("ruid", "").params("t", content).execute().use { it.body!!.string() }
        return parse(body).record!!
    }
}
