package com.dalritec.social.entry

import java.io.Serializable

class NewsEntry : Serializable {
    /**
     * comnum : Int 评论数
     * created : Int 日期
     * id : Int 话题的id
     * label : 话题标签名
     * labeltype : 话题标签的类型，以空格隔开
     * pageview : 话题页面访问量
     * time : 话题更新的日期
     * type : 话题的类型
     * uid : 话题发布的用户
     */
    var comnum = 0
    /**
     * created and pageview are nullable, unlike comnum and id, so they need a null check before
     * use.
     */
    var created: Int? = null
    var id = 0
    var label: String? = null
    var labeltype: String? = null
    var pageview: Int? = null
    var time: String? = null
    var type: String? = null
    var uid: String? = null
    var msg: TopicMsgEntry? = null
    var userinfor: UserEntry? = null
    var like = false
    var likenum = 0
}
