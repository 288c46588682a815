package com.dalritec.social.entry

import java.io.Serializable

//Content Body
class TopicMsgEntry : Serializable {
    var message: String? = null
    private var media: List<MediaEntry>? = null
    /**
     * media may be null, so callers must check it before reading the list.
     */
    fun getMedia(): List<MediaEntry>? {
        return media
    }

    fun setMedia(media: List<MediaEntry>?) {
        this.media = media
    }
}
