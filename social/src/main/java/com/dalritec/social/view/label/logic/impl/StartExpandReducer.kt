/*
 * Marks the given folding row as loading and returns a new list with every other item unchanged.
 */
package com.dalritec.social.view.label.logic.impl

import com.dalritec.social.view.label.logic.Reducer
import com.dalritec.social.view.label.ui.CommentItem

data class StartExpandReducer(val folding: CommentItem.Folding) : Reducer {
    override val reduce: SuspendReduce = { items ->
        items.map {
            // The is check smart-casts so copy can be called; any Folding equal to the target,
            // duplicates included, is switched.
            if (it is CommentItem.Folding && it == folding) it.copy(state = CommentItem.Folding.State.LOADING)
            else it
        }
    }
}
