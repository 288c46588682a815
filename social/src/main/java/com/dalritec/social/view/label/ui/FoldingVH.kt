/*
 * Binds a folding row with two texts, expand and fold, and turns each click into reducers sent
 * through reduceBlock.
 */
package com.dalritec.social.view.label.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dalritec.social.R
import com.dalritec.social.view.label.logic.Reducer
import com.dalritec.social.view.label.logic.impl.ExpandReducer
import com.dalritec.social.view.label.logic.impl.FoldReducer
import com.dalritec.social.view.label.logic.impl.StartExpandReducer

class FoldingVH(itemView: View, reduceBlock: (Reducer) -> Unit) : VH(itemView, reduceBlock) {
    private val expand: TextView = itemView.findViewById(R.id.ap_label_d_expand)
    private val fold: TextView = itemView.findViewById(R.id.ap_label_d_fold)
    override fun onBind(mContext: Context, item: CommentItem) {
        item as CommentItem.Folding
        expand.text = item.content
        // Expanding is offered until the item's state becomes LOADED_ALL.
        expand.visibility =
            if (item.state == CommentItem.Folding.State.LOADED_ALL) View.GONE else View.VISIBLE
        // Listeners are set on every bind so a recycled holder acts on the item it now shows. The
        // start reducer is always dispatched before the expand reducer.
        expand.setOnClickListener {
            reduceBlock(StartExpandReducer(item))
            reduceBlock(ExpandReducer(item))
        }
        // Folding is offered only past the first page: page 1 hides it, page 2 shows it.
        fold.visibility = if (item.page == 1) View.GONE else View.VISIBLE
        fold.setOnClickListener {
            reduceBlock(FoldReducer(item))
        }
    }
}
