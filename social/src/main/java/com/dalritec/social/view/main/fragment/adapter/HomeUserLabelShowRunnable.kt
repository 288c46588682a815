package com.dalritec.social.view.main.fragment.adapter

import com.dalritec.social.entry.LabelViewEntry
import com.dalritec.social.entry.MediaEntry
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.greendao.entry.HomeEntry

/**
 * Deferred task that passes its captured views, layout params and follow-up runnable to
 * homeUserLabelShow when run.
 */
class HomeUserLabelShowRunnable(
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
        // The inner runnable is passed along as-is, so homeUserLabelShow decides whether and when it
        // runs.
        @Suppress("UNCHECKED_CAST")
        adapter.homeUserLabelShow(holder, items as List<MediaEntry>?, adapter, views as ArrayList<LabelViewEntry>, entry, params, layout, runnable)
    }

}
