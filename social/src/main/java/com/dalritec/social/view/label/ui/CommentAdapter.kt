/*
 * Shows a comment thread in a RecyclerView as five kinds of rows: level-1 comments, level-2
 * comments, folding controls, a loading row and notes. getItemViewType maps each CommentItem
 * subtype to a type constant. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder passes the stored context and the item to that holder's onBind. Every holder
 * gets the same reduceBlock, and each one sends reducers back to the list's owner through it when
 * rows are clicked or bound.
 */
package com.dalritec.social.view.label.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.dalritec.social.R
import com.dalritec.social.view.label.logic.Reducer

class CommentAdapter(mContext: Context, private val reduceBlock: Reducer.() -> Unit) :
    ListAdapter<CommentItem, VH>(object : DiffUtil.ItemCallback<CommentItem>() {
        /**
         * Rows are matched by id alone, so an item that keeps its id across a list update counts
         * as the same row, and only its contents are compared.
         */
        override fun areItemsTheSame(oldItem: CommentItem, newItem: CommentItem): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Items of different classes are never equal. Within one class, the matching == check
         * decides, and an item of any other CommentItem class is always reported as changed.
         */
        override fun areContentsTheSame(oldItem: CommentItem, newItem: CommentItem): Boolean {
            return if (oldItem.javaClass != newItem.javaClass) false
            else (oldItem is CommentItem.Level1 && oldItem == newItem) ||
                    (oldItem is CommentItem.Level2 && oldItem == newItem) ||
                    (oldItem is CommentItem.Folding && oldItem == newItem) ||
                    (oldItem is CommentItem.Loading && oldItem == newItem) ||
                    (oldItem is CommentItem.LevelNote && oldItem == newItem)
        }
    }
    ) {
    companion object {
        /**
         * These values must match the branches in onCreateViewHolder.
         */
        private const val TYPE_LEVEL1 = 0
        private const val TYPE_LEVEL2 = 1
        private const val TYPE_FOLDING = 2
        private const val TYPE_LOADING = 3
        private const val TYPE_LEVEL_NOTE = 4
    }

    // Assigned once in init from the constructor's context and handed to every onBind, where
    // holders load images with it.
    var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        // The else branch mirrors getItemViewType, which also falls back to the folding type for
        // unmatched items.
        return when (viewType) {
            TYPE_LEVEL1 -> Level1VH(inflater.inflate(R.layout.ap_label_detail, parent, false), reduceBlock)
            TYPE_LEVEL2 -> Level2VH(inflater.inflate(R.layout.ap_label_detail_l2, parent, false), reduceBlock)
            TYPE_FOLDING -> FoldingVH(
                inflater.inflate(R.layout.ap_label_detail_folding, parent, false),
                reduceBlock
            )
            TYPE_LOADING -> LoadingVH(
                inflater.inflate(R.layout.item_comment_loading, parent, false),
                reduceBlock
            )
            TYPE_LEVEL_NOTE -> LevelNoteVH(
                inflater.inflate(R.layout.ap_label_detail_note, parent, false),
                reduceBlock
            )
            else -> FoldingVH(
                inflater.inflate(R.layout.ap_label_detail_folding, parent, false),
                reduceBlock
            )
        }
    }

    init {
        this.context = mContext
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        holder.onBind(context, item)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is CommentItem.Level1 -> TYPE_LEVEL1
            is CommentItem.Level2 -> TYPE_LEVEL2
            is CommentItem.Folding -> TYPE_FOLDING
            is CommentItem.Loading -> TYPE_LOADING
            is CommentItem.LevelNote -> TYPE_LEVEL_NOTE
            else -> TYPE_FOLDING
        }
    }

}
