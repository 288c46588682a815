package com.dalritec.social.view.main.fragment.adapter

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.greendao.entry.HomeEntry

/**
 * Deferred task that passes its captured views, layout params and follow-up runnable to
 * handleRun30 when run.
 */
class HomeAdapterRunnable30(
    private val holder: BaseViewHolder,
    private val items: List<*>,
    private val adapter: HomeAdapter,
    private val views: ArrayList<*>,
    private val entry: HomeMultEntry<HomeEntry>,
    private val params: FrameLayout.LayoutParams,
    private val layout: LinearLayout,
    private val runnable: Runnable
) : Runnable {

    override fun run() {
        // The inner runnable is passed along as-is, so handleRun30 decides whether and when it
        // runs.
        HomeAdapter.handleRun30(holder, items, adapter, views, entry, params, layout, runnable)
    }

}
