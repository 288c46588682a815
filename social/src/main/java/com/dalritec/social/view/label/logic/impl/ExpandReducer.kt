package com.dalritec.social.view.label.logic.impl

import com.dalritec.social.view.label.data.FakeApi
import com.dalritec.social.view.label.logic.Reducer
import com.dalritec.social.view.label.ui.CommentItem

/**
 * Loads the next replies of the folding row's message after those shown and puts them before the
 * row; the row then counts one more page, or is LOADED_ALL when no reply is left.
 */
class ExpandReducer(val folding: CommentItem.Folding) : Reducer {
    private val mapper by lazy { Entity2ItemMapper() }

    override val reduce: SuspendReduce = { items ->
        val shown = items.count { it is CommentItem.Level2 && it.parentId == folding.parentId }
        val (replies, left) = FakeApi.getLevel2Comments(folding.label, folding.parentId, shown)
        val index = items.indexOfFirst { it is CommentItem.Folding && it.parentId == folding.parentId }
        val next = folding.copy(page = folding.page + 1, state = if (left > 0) CommentItem.Folding.State.IDLE else CommentItem.Folding.State.LOADED_ALL)
        next.label = folding.label
        items.toMutableList().apply {
            removeAt(index)
            addAll(index, replies.map { mapper(it) } + next)
        }
    }
}
