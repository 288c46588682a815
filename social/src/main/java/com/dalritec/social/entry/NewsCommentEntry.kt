/*
 * Holds one comment on a news item: its author, reply target and nested second-level replies in
 * commentlist. copy() duplicates part of it, and equals() checks translateMsg before falling back
 * to identity.
 */
package com.dalritec.social.entry

class NewsCommentEntry {
    var created:Int=0
    var id:String?=null
    var time :String?=null
    var type:String?=null
    var uid:String?=null
    var userinfor:UserEntry?=null
    var msg:TopicMsgEntry?=null
    var translateMsg:String?=null
    var isZh = true
    var ruid:String?=null
    var remaincom:Int=0
    var reuserinfor:UserEntry?=null
    var expandLv2 = false
    var label: String? = null
    var commentlist: List<NewsCommentEntry>? = null //内容评论 二级评论
    var city: String? = null
    var comnum = 0
    var like = false
    var likenum = 0
    var pageview = 0
    var rid: String? = null //回复评论id，如果为二级评论的话
    var showHint = false
    //复制，浅拷贝
    fun copy(): NewsCommentEntry {
        // The copy shares userinfor, msg and reuserinfor with the source and sets only the fields
        // from created through label. translateMsg, isZh, commentlist, city, the counts, like, rid
        // and showHint stay at their defaults.
        val entry = NewsCommentEntry()
        entry.created = created
        entry.id = id
        entry.time = time
        entry.type = type
        entry.uid = uid
        entry.userinfor = userinfor
        entry.msg = msg
        entry.ruid = ruid
        entry.remaincom = remaincom
        entry.reuserinfor = reuserinfor
        entry.expandLv2 = expandLv2
        entry.label = label
        return entry
    }

    override fun toString(): String {
        return "LabelMsgEntry(created=$created, id=$id, time=$time, type=$type, uid=$uid, userinfor=$userinfor, msg=$msg,  ruid=$ruid, remaincom=$remaincom, reuserinfor=$reuserinfor)"
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other !is NewsCommentEntry) {
            return false
        }
        if (other.translateMsg != translateMsg) {
            return false
        }
        // super.equals is reference equality, so two distinct instances are never equal, even when
        // translateMsg matches.
        return super.equals(other)
    }
}
