/*
 * Holds every field a server reply may carry, all nullable and null by default, so any absent key
 * simply stays null.
 */
package com.dalritec.social.entry

class BaseEntry<T> {
    var msg: String? = null
    var stat: String? = null
    var ver: String? = null
    var userinfor: T? = null
    var permit: T? = null

    var infor: T? = null
    /**
     * Object fields and list fields share the one type parameter T, so all payloads in one
     * instance have the same element type.
     */
    var list: List<T>? = null
    var think: List<T>? = null
    var att: List<T>? = null
    var black: List<T>? = null
    var clist: List<T>? = null
    var question: List<T>? = null
    var con: String? = null
    var more: Boolean? = null
    var content: Int? = null
    var filter: T? = null
    var record: T? = null
    var jdsum: Int? = null
    var autotalk: String? = null
    var autorecom: String? = null
    var level: Int? = null
    var remaincom: Int? = null
    var count: Int? = null
    var note: String? = null
    var sum: Int? = null
    var date: String? = null
    var newcoming: Boolean? = null
    var scumbag: Int? = null
    var like: T? = null
    var reply: T? = null
    var polish: String? = null

}
