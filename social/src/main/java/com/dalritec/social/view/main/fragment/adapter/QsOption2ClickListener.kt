/*
 * Captures a question row's values when built and forwards them on click. Because qsType is a
 * shared box, the handler sees its value at click time, not at bind time.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.greendao.entry.HomeEntry
import kotlin.jvm.internal.Ref

/**
 * Same shape as QsOption1ClickListener, but it routes to HomeAdapter.onQsOption2Click.
 */
class QsOption2ClickListener(
    private val adapter: HomeAdapter,
    private val question: String?,
    private val created: Long?,
    private val entry: HomeMultEntry<HomeEntry>,
    private val position: Int,
    private val content: String?,
    private val qsType: Ref.ObjectRef<*>,
    private val holder: BaseViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The adapter reference is passed both as the receiver and as the first argument.
        adapter.onQsOption2Click(adapter, question, created, entry, position, content, qsType, holder, v)
    }

}
