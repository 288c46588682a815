/*
 * Models one message under a label: its author, its body and the ids it replies to, nested through
 * firstreply and replylist into a thread. copy produces a partial duplicate, and equals depends on
 * both instance identity and the translation text.
 */
package com.dalritec.social.entry

/**
 * type : 标签
 * ruid : 回复谁的id
 * rid : 回复的留言id
 * resum : 一级留言下的回复总数
 * reuserinfor : 回复者的信息
 */
class LabelMsgEntry {
    var created: Long = 0
    var id: String? = null
    var time: String? = null
    var type: String? = null
    var uid: String? = null
    var userinfor: UserEntry? = null

    var msg: MsgEntry? = null
    var rid: String? = null
    var ruid: String? = null
    var resum = 0
    var reuserinfor: UserEntry? = null
    var firstreply: LabelMsgEntry? = null
    var replylist: List<LabelMsgEntry>? = null
    var read: Boolean? = null
    var label: String? = null

    var translateMsg: String? = null
    var isZh = true
    var showHint = false
    var expandLv2 = false
    /**
     * Makes a shallow copy, so userinfor, msg and reuserinfor point to the same objects as the
     * source. firstreply, replylist, read, translateMsg, isZh and showHint keep their defaults in
     * the result.
     */
    fun copy(): LabelMsgEntry {
        val labelMsgEntry = LabelMsgEntry()
        labelMsgEntry.created = created
        labelMsgEntry.id = id
        labelMsgEntry.time = time
        labelMsgEntry.type = type
        labelMsgEntry.uid = uid
        labelMsgEntry.userinfor = userinfor
        labelMsgEntry.msg = msg
        labelMsgEntry.rid = rid
        labelMsgEntry.ruid = ruid
        labelMsgEntry.resum = resum
        labelMsgEntry.reuserinfor = reuserinfor
        labelMsgEntry.expandLv2 = expandLv2
        labelMsgEntry.label = label
        return labelMsgEntry
    }

    class MsgEntry {
        var media: List<MediaEntry>? = null
        var message: String? = null
    }

    /**
     * Returns true only when other is this very instance, because super.equals is Any's identity
     * check. The earlier null, type and translateMsg tests can only return false.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is LabelMsgEntry) {
            return false
        }
        if (other.translateMsg != translateMsg) {
            return false
        }
        return super.equals(other)
    }

    /**
     * Lists the fields up to reuserinfor and leaves out replies, label, read and the translation
     * fields.
     */
    override fun toString(): String {
        return "LabelMsgEntry(created=$created, id=$id, time=$time, type=$type, uid=$uid, userinfor=$userinfor, msg=$msg, rid=$rid, ruid=$ruid, resum=$resum, reuserinfor=$reuserinfor)"
    }


}
