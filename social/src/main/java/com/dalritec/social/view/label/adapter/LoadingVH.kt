/*
 * Shows a loading row's status text. When the row is bound while its state is IDLE, it asks the
 * adapter to load more.
 */
package com.dalritec.social.view.label.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dalritec.social.R
import com.dalritec.social.view.label.ui.CommentItem

class LoadingVH(itemView: View):VH(itemView) {
    private val state = itemView.findViewById<TextView>(R.id.state)
    override fun onBind(
        mContext: Context,
        item: CommentItem,
        callBack: ((t:Any?,type: Int) -> Unit)?
    ) {
        state.text = item.content
        (item as CommentItem.Loading).let {
            //空閒狀態時回調請求加載
            if (it.state == CommentItem.Loading.State.IDLE){
                // This fires on every bind in the IDLE state, so displaying the row is itself the
                // load trigger.
                callBack?.invoke(item, LabelCommentAdapter.CALL_TYPE_LOAD)
            }


        }

    }

}
