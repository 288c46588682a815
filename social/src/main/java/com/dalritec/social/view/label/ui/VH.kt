/*
 * Base holder for every comment row. It keeps the reducer callback for subclasses and requires
 * onBind, which the adapter calls with its context and the item.
 */
package com.dalritec.social.view.label.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalritec.social.view.label.logic.Reducer

abstract class VH(itemView: View, protected val reduceBlock: (Reducer) -> Unit) :
    RecyclerView.ViewHolder(itemView){
        abstract fun onBind(mContext: Context, item: CommentItem)
}
