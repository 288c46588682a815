/*
 * Generic response holder that pairs a status string and message with a typed comment list and
 * community info.
 */
package com.dalritec.social.entry

import com.dalritec.social.greendao.entry.CommunityBean

class CommuntBase<T> {
    var msg: String? = null
    var commentlist: List<T>? = null
    var infor: CommunityBean.DataDTO? = null
    var stat: String? = null
}
