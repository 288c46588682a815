package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.greendao.entry.HomeEntry
import kotlin.jvm.internal.Ref

/**
 * Unlike the QsOption1–3 click listeners, this one takes a HomeHolder and carries no position or content.
 */
class HomeAdapterClickListener15(
    private val adapter: HomeAdapter,
    private val title: String?,
    private val userId: Long?,
    private val entry: HomeMultEntry<HomeEntry>,
    private val ref: Ref.ObjectRef<*>,
    private val holder: HomeHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The Ref argument is shared, so the handler sees whatever element it holds when the click
        // happens.
        HomeAdapter.handleClick15(adapter, title, userId, entry, ref, holder, v)
    }

}
