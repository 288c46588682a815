/*
 * Adds a reply to a comment: a dialog on the main thread collects the text, and FakeApi.addComment
 * posts it under the computed parent id. The result is mapped to a list item and inserted right
 * after the replied item in a new list.
 */
package com.dalritec.social.view.label.logic.impl

import android.content.Context
import com.dalritec.social.view.label.data.FakeApi
import com.dalritec.social.view.label.logic.Reducer
import com.dalritec.social.view.label.ui.CommentItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ReplyReducer(private val commentItem: CommentItem, private val context: Context) : Reducer {
    private val mapper by lazy { Entity2ItemMapper() }

    override val reduce: SuspendReduce = { commentItems ->
        val content = withContext(Dispatchers.Main) {
            // Suspends until the dialog passes text to resume; the dialog is created and shown on
            // the main thread, as Android views require.
            suspendCoroutine { c -> ReplyDialog(context, c::resume).show() }
        }
        // Reply goes under the level-1 comment itself, or under the parent of a level-2 comment
        val id = (commentItem as? CommentItem.Level1)?.id
            ?: (commentItem as? CommentItem.Level2)?.parentId
            ?: 0
        mapper(FakeApi.addComment(pid = "$id", content = content)).let {
            // An item at index 3 gives 4, so the reply sits directly below it; if the item is
            // absent, indexOf gives -1 and the reply goes first.
            val index = commentItems.indexOf(commentItem) + 1
            commentItems.toMutableList().apply { add(index, it) }
        }
    }
}
