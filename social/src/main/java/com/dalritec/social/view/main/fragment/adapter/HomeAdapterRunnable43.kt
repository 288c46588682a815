package com.dalritec.social.view.main.fragment.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.widget.qz.QzTextView
import kotlin.jvm.internal.Ref

/**
 * Deferred task for handleRun43. The IntRef and ObjectRef arguments are mutable boxes shared with
 * whoever built this.
 */
class HomeAdapterRunnable43(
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
        // Values written into the Refs before run() are the ones handleRun43 receives, and the
        // handler can also change them.
        HomeAdapter.handleRun43(
            index, item, adapter, holder, note,
            title, content, name, avatar, link, tag, width, height, margin
        )
    }

}
