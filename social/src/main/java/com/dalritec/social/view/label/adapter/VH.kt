/*
 * Base holder for comment rows: each subtype casts item and reports actions through callBack(item,
 * type code).
 */
package com.dalritec.social.view.label.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dalritec.social.view.label.ui.CommentItem

abstract class VH(itemView:View):RecyclerView.ViewHolder(itemView) {

    abstract fun onBind(context: Context, item: CommentItem,callBack: ((t:Any?,type: Int)->Unit)?)
}
