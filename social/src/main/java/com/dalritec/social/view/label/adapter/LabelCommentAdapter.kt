/*
 * Backs the comment list with a DiffUtil-driven ListAdapter over CommentItem rows: level-1
 * comments, level-2 replies, notes, loading rows and folding rows. getItemViewType maps each row's
 * class to a view type, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder then passes the item, the context and the shared callBack to that holder, which
 * reports user actions with the CALL_TYPE codes. The list starts with a single idle loading row.
 */
package com.dalritec.social.view.label.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.dalritec.social.R
import com.dalritec.social.view.label.ui.CommentItem

class LabelCommentAdapter(mContext:Context) : ListAdapter<CommentItem, VH>(object : DiffUtil.ItemCallback<CommentItem>() {
    override fun areItemsTheSame(oldItem: CommentItem, newItem: CommentItem): Boolean {
        // Rows are matched by id, so a row whose content changes but whose id stays the same is
        // updated in place instead of being removed and inserted.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: CommentItem, newItem: CommentItem): Boolean {
        // Items of different runtime classes always count as changed, even when their ids are
        // equal.
        val areSameType = oldItem.javaClass == newItem.javaClass
        if (!areSameType) {
            return false
        }

        // Items of the same class are compared with equals; any CommentItem subclass not listed
        // here always counts as changed.
        return oldItem is CommentItem.Level1 && oldItem == newItem
                || oldItem is CommentItem.Level2 && oldItem == newItem
                || oldItem is CommentItem.Folding && oldItem == newItem
                || oldItem is CommentItem.Loading && oldItem == newItem
                || oldItem is CommentItem.LevelNote && oldItem == newItem
    }
}) {

    companion object {

        /**
         * Action codes passed through callBack. They start at 5, so they never clash with the view
         * types 0 to 4 below.
         */
        const val CALL_TYPE_REPLY = 5

        const val CALL_TYPE_EXPAND = 6

        const val CALL_TYPE_FOLD = 7

        const val CALL_TYPE_LOAD = 8

        private const val TYPE_LEVEL1 = 0

        private const val TYPE_LEVEL2 = 1

        private const val TYPE_FOLDING = 2

        private const val TYPE_LOADING = 3

        private const val TYPE_LEVEL_NOTE = 4
    }

     // Set by the owner of the adapter; while it is null, FoldingVH clicks send nothing because it
     // calls ?.invoke.
     var callBack: ((entry: Any?, type: Int) -> Unit)? = null
     var context = mContext

    init {
        // The loading row with id 0 in the IDLE state is shown before any comments are submitted.
        val data = listOf(CommentItem.Loading(0, CommentItem.Loading.State.IDLE))

        submitList(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layoutInflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            TYPE_LEVEL1 -> {
                val view = layoutInflater.inflate(R.layout.ap_label_detail, parent, false)
                Level1VH(view)
            }
            TYPE_LEVEL2 -> {
                val view = layoutInflater.inflate(R.layout.ap_label_detail_l2, parent, false)
                Level2VH(view)
            }
            TYPE_LEVEL_NOTE -> {
                val view = layoutInflater.inflate(R.layout.ap_label_detail_note, parent, false)
                LevelNoteVH(view)
            }
            TYPE_LOADING -> {
                val view = layoutInflater.inflate(R.layout.item_comment_loading, parent, false)
                LoadingVH(view)
            }
            // any other view type is shown as a folding row
            else -> {
                val view = layoutInflater.inflate(R.layout.ap_label_detail_folding, parent, false)
                FoldingVH(view)
            }
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.onBind(context,getItem(position), callBack)
    }

    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is CommentItem.Level1 -> {
                TYPE_LEVEL1
            }
            is CommentItem.Level2 -> {
                TYPE_LEVEL2
            }
            is CommentItem.Loading -> {
                TYPE_LOADING
            }
            is CommentItem.LevelNote -> {
                TYPE_LEVEL_NOTE
            }
            else -> {
                TYPE_FOLDING
            }
        }
    }
}
