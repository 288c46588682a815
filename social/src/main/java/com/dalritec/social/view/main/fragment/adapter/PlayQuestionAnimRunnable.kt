package com.dalritec.social.view.main.fragment.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.widget.qz.QzTextView
import kotlin.jvm.internal.Ref

/**
 * Deferred task for playQuestionAnim. The IntRef and ObjectRef arguments are mutable boxes shared with
 * whoever built this.
 */
class PlayQuestionAnimRunnable(
    private val index: Ref.IntRef,
    private val item: Ref.ObjectRef<*>,
    private val adapter: HomeAdapter,
    private val holder: BaseViewHolder,
    private val note: Ref.ObjectRef<String>,
    private val title: String,
    private val content: String,
    private val name: Ref.ObjectRef<*>,
    private val avatar: Ref.ObjectRef<*>,
    private val link: Ref.ObjectRef<ImageView>,
    private val tag: Ref.ObjectRef<QzTextView>,
    private val width: Ref.IntRef,
    private val height: Ref.IntRef,
    private val margin: Ref.IntRef
) : Runnable {

    override fun run() {
        // Values written into the Refs before run() are the ones playQuestionAnim receives, and the
        // handler can also change them.
        // The refs hold the question's media type and text: their types are erased, as they are read.
        @Suppress("UNCHECKED_CAST")
        adapter.playQuestionAnim(
            index, item as Ref.ObjectRef<String>, adapter, holder, note,
            title, content, name as Ref.ObjectRef<String>, avatar as Ref.ObjectRef<String>,
            link as Ref.ObjectRef<String>, tag as Ref.ObjectRef<String>, width, height, margin
        )
    }

}
