package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.greendao.entry.HomeEntry
import kotlin.jvm.internal.Ref

/**
 * Click handler that holds its values from construction and passes them with the clicked view to
 * HomeAdapter.onQsOption1Click (the first answer of a question row).
 */
class QsOption1ClickListener(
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
        // The Ref holders are shared boxes, so the handler sees their current element at click
        // time. Position is the value captured at construction.
        adapter.onQsOption1Click(adapter, question, created, entry, position, content, qsType, holder, v)
    }

}
