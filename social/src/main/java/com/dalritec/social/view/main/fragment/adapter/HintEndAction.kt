/*
 * Clears adapter.animing, then calls onNewItemAnimFinish if one is set; the body matches
 * FirstHintEndAction.
 */
package com.dalritec.social.view.main.fragment.adapter

internal class HintEndAction(
    private val adapter: HomeAdapter
) : () -> Unit {

    override fun invoke() {
        adapter.animing = false
        adapter.onNewItemAnimFinish?.invoke()
    }

}
