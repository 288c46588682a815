/*
 * Serializable message body shared by news items and comments: text plus optional media.
 */
package com.dalritec.social.entry

import java.io.Serializable

//Content Body
class TopicMsgEntry : Serializable {
    var message: String? = null
    var media: List<MediaEntry>? = null
}
