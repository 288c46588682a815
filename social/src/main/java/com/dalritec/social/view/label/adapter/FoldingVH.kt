/*
 * Binds a folding row in the comment list. The expand control asks for more replies and the fold
 * control asks to collapse them, and both report through the shared callback with the adapter's
 * EXPAND or FOLD code.
 */
package com.dalritec.social.view.label.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dalritec.social.R
import com.dalritec.social.view.label.ui.CommentItem

class FoldingVH(itemView: View) : VH(itemView) {
    private val expand: TextView = itemView.findViewById(R.id.ap_label_d_expand)
    private val fold: TextView = itemView.findViewById(R.id.ap_label_d_fold)

    override fun onBind(mContext: Context,item: CommentItem, callBack: ((entry: Any?, type: Int) -> Unit)?) {
        val folding = (item as CommentItem.Folding)
        expand.text = folding.content

        // Expand is hidden once every reply is loaded (LOADED_ALL), and fold is hidden on page 1,
        // where there is nothing to fold.
        expand.visibility = if (folding.state == CommentItem.Folding.State.LOADED_ALL) View.GONE else View.VISIBLE
        // Holders are reused, so clickability is restored on every bind. Each click handler below
        // disables its own control, so repeated taps send one callback until the next bind.
        expand.isClickable = true
        fold.isClickable = true
        expand.setOnClickListener {
            expand.isClickable = false
            callBack?.invoke(folding, LabelCommentAdapter.CALL_TYPE_EXPAND)
        }

        fold.visibility = if (folding.page == 1) View.GONE else View.VISIBLE
        fold.setOnClickListener {
            fold.isClickable = false
            callBack?.invoke(folding, LabelCommentAdapter.CALL_TYPE_FOLD)
        }
    }
}
