/*
 * Forwards a click on one media image, with its index and this item's bean, to
 * adapter.nineImageClickListener. Nothing happens if the listener is unset.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.greendao.entry.HomeEntry

internal class MediaClickAction(
    private val adapter: HomeAdapter,
    private val item: HomeMultEntry<HomeEntry>
) : (View, Int) -> Unit {

    override fun invoke(view: View, imgPosition: Int) {
        adapter.nineImageClickListener?.invoke(view, imgPosition, item.bean)
    }

}
