package com.dalritec.social.view.label.logic.impl

import com.dalritec.social.view.label.data.FakeApi
import com.dalritec.social.view.label.logic.Reducer
import com.dalritec.social.view.label.ui.CommentItem

/**
 * Loads the next page of level-1 messages of the Loading row's label and puts them before it, each
 * with its first reply and a Folding row when more replies wait; an empty page ends the list.
 */
class LoadLv1Reducer : Reducer {
    private val mapper by lazy { Entity2ItemMapper() }

    override val reduce: SuspendReduce = { items ->
        val loading = items.last { it is CommentItem.Loading } as CommentItem.Loading
        val shown = items.count { it is CommentItem.Level1 || it is CommentItem.LevelNote }
        val page = FakeApi.getLevel1Comments(loading.label, shown)
        val rows = page.flatMap { entity ->
            val first = entity.firstreply
            listOfNotNull(mapper(entity), first?.let { mapper(it.apply { if (rid.isNullOrEmpty()) rid = entity.id }) },
                if (entity.resum > 0) CommentItem.Folding(entity.id!!).apply { label = loading.label } else null)
        }
        val next = loading.copy(page = loading.page + 1, state = if (page.isEmpty()) CommentItem.Loading.State.LOADED_ALL else CommentItem.Loading.State.IDLE)
        next.label = loading.label
        items.filter { it !is CommentItem.Loading } + rows + next
    }
}
