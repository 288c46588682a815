/*
 * Forwards an image click to the adapter's listener and adds this row's media list. It returns
 * null when no listener is set.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import com.dalritec.social.entry.HomeMediaEntry

class HomeMediaNineImageClick(
    private val adapter: HomeAdapter,
    private val medias: List<HomeMediaEntry>
) :
    (View, Int) -> Unit? {
    override fun invoke(v: View, i: Int): Unit? {
        return adapter.nineImageWithSizeClickListener?.invoke(v, i, medias)
    }
}
