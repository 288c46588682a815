/*
 * Binds a loading row that shows the item's content as status text. When the item's state is IDLE,
 * it dispatches the load reducers on bind rather than on a click.
 */
package com.dalritec.social.view.label.ui

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dalritec.social.R
import com.dalritec.social.view.label.logic.Reducer
import com.dalritec.social.view.label.logic.impl.LoadLv1Reducer
import com.dalritec.social.view.label.logic.impl.StartLoadLv1Reducer

class LoadingVH(itemView: View, reduceBlock: (Reducer) -> Unit) : VH(itemView, reduceBlock) {
    private val state: TextView = itemView.findViewById(R.id.state)
    override fun onBind(mContext: Context, item: CommentItem) {
        // content comes from the base CommentItem, so it can be set before the cast.
        state.text = item.content
        item as CommentItem.Loading
        // An idle loading row triggers loading of the next level-1 comments when shown
        if (item.state == CommentItem.Loading.State.IDLE) {
            // Runs on every bind of an IDLE item, start before load; if the state stays IDLE, each
            // rebind dispatches the pair again.
            reduceBlock(StartLoadLv1Reducer())
            reduceBlock(LoadLv1Reducer())
        }
    }
}
