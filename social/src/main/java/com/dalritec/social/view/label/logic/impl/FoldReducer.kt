package com.dalritec.social.view.label.logic.impl

import com.dalritec.social.view.label.logic.Reducer
import com.dalritec.social.view.label.ui.CommentItem

/** Keeps the first reply of the folding row's message, drops the others and sets the row back to its first page. */
class FoldReducer(val folding: CommentItem.Folding) : Reducer {
    override val reduce: SuspendReduce = { items ->
        val first = items.firstOrNull { it is CommentItem.Level2 && it.parentId == folding.parentId }
        val reset = CommentItem.Folding(folding.parentId).apply { label = folding.label }
        items.filter { !(it is CommentItem.Level2 && it.parentId == folding.parentId && it != first) }
            .map { if (it is CommentItem.Folding && it.parentId == folding.parentId) reset else it }
    }
}
