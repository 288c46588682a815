/*
 * Models each row of a comment list as one sealed type, so top-level comments, replies, notes,
 * expand rows and a loading footer share one list. All variants expose id, content, user id, user
 * name and label. Folding and Loading derive their content from page and state, and Folding
 * defines its own equality.
 */
package com.dalritec.social.view.label.ui

import com.dalritec.social.entry.LabelMsgEntry
import com.dalritec.social.entry.UserEntry

sealed interface CommentItem {
    val id: String
    val content: CharSequence
    val userId: Int
    val userName: CharSequence
    val label: String

    data class Level1(
        override val id: String,
        override val content: CharSequence,
        override val userId: Int,
        override val userName: CharSequence,
        override val label: String,
        val userFace: String,
        val level2Count: Int,
        val created: Long,
        val type: String,
        val msg: LabelMsgEntry.MsgEntry
    ) : CommentItem

    data class Level2(
        override val id: String,
        override val content: CharSequence,
        override val userId: Int,
        override val userName: CharSequence,
        override val label: String,
        val userFace: String,
        val parentId: String,
        val created: Long,
        val type: String,
        val msg: LabelMsgEntry.MsgEntry,
        val ruid: String,
        var reuserinfor: UserEntry,
    ) : CommentItem
    data class LevelNote(
        override val id: String,
        override val content: CharSequence,
        override val userId: Int,
        override val userName: CharSequence,
        override val label: String,
        val userFace: String,
        val created: Long,
        val type: String,
        val msg: LabelMsgEntry.MsgEntry
    ) : CommentItem
    data class Folding(
        val parentId: String, val page: Int = 1, val pageSize: Int = 3,
        val state: State = State.IDLE
    ) : CommentItem {
        /**
         * Id joins parent id, the literal 1000 and page, e.g. parent "42" with page 2 gives
         * "4210002", so pages of one parent get different ids.
         */
        override val id: String
            get() = "${parentId}1000$page"
        override val content: CharSequence
            get() = if (state == State.LOADING) "加载中..." else {
                if (page > 0) "展开${pageSize}条回复" else "展开更多"
            }
        override val userId: Int = 0
        override val userName: CharSequence = ""
        override var label: String = ""

        /**
         * Hash covers the same four fields as equals, so equal Folding items hash alike; label is
         * left out of both.
         */
        override fun hashCode(): Int {
            return parentId.hashCode() * 31 + page * 31 + state.hashCode() * 31 + pageSize
        }

        override fun equals(other: Any?): Boolean {
            return other is Folding && parentId == other.parentId && page == other.page &&
                    state == other.state && pageSize == other.pageSize
        }

        enum class State {
            IDLE, LOADING, LOADED_ALL
        }
    }
    data class Loading(
        val page: Int = 0,
        val state: State = State.LOADING
    ) : CommentItem {
        /**
         * Id and user fields are fixed, so two Loading items differ only by page and state.
         */
        override val id: String = ""
        override val userId: Int = 0
        override val userName: CharSequence = ""
        override var label: String = ""
        override val content: CharSequence
            get() = when (state) {
                // Only LOADED_ALL changes the text; IDLE shows the same text as LOADING.
                State.LOADED_ALL -> "全部加载"
                else -> "加载中..."
            }

        enum class State {
            IDLE, LOADING, LOADED_ALL
        }
    }
}
