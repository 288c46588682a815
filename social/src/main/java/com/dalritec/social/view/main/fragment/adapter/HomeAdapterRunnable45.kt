package com.dalritec.social.view.main.fragment.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.widget.qz.QzTextView
import kotlin.jvm.internal.Ref

/**
 * Deferred task for handleRun45. Only title and content are fixed, and every other value is a
 * shared box or the holder.
 */
class HomeAdapterRunnable45(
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
        // Any writes to the Refs made before this runs are visible to handleRun45.
        HomeAdapter.handleRun45(text, holder, adapter, image, title, content, name, avatar, tag, link)
    }

}
