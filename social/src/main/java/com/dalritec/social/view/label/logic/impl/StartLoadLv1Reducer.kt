/*
 * Switches every Loading placeholder in the list to the LOADING state and returns a new list,
 * leaving other items as they are.
 */
package com.dalritec.social.view.label.logic.impl

import com.dalritec.social.view.label.logic.Reducer
import com.dalritec.social.view.label.ui.CommentItem

class StartLoadLv1Reducer : Reducer {
    override val reduce: SuspendReduce = { commentItems ->
        commentItems.map {
            // The is check smart-casts the item so copy can change only its state.
            if (it is CommentItem.Loading) it.copy(state = CommentItem.Loading.State.LOADING) else it
        }
    }
}
