package com.dalritec.social.view.main.fragment.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.widget.qz.QzTextView
import kotlin.jvm.internal.Ref

/**
 * Deferred task for showQuestionContent. Only title and content are fixed, and every other value is a
 * shared box or the holder.
 */
class ShowQuestionContentRunnable(
    private val text: Ref.ObjectRef<String>,
    private val holder: BaseViewHolder,
    private val adapter: HomeAdapter,
    private val image: Ref.ObjectRef<*>,
    private val title: String,
    private val content: String,
    private val name: Ref.ObjectRef<*>,
    private val avatar: Ref.ObjectRef<*>,
    private val tag: Ref.ObjectRef<QzTextView>,
    private val link: Ref.ObjectRef<ImageView>
) : Runnable {

    override fun run() {
        // Any writes to the Refs made before this runs are visible to showQuestionContent.
        // The refs hold the question's media and answers' text: their types are erased, as they are read.
        @Suppress("UNCHECKED_CAST")
        adapter.showQuestionContent(text, holder, adapter, image as Ref.ObjectRef<String>, title, content,
            name as Ref.ObjectRef<String>, avatar as Ref.ObjectRef<String>, tag as Ref.ObjectRef<String>, link as Ref.ObjectRef<String>)
    }

}
