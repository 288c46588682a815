/*
 * Clears adapter.animing, then calls onNewItemAnimFinish if one is set; the body matches
 * HintEndAction.
 */
package com.dalritec.social.view.main.fragment.adapter

internal class FirstHintEndAction(
    private val adapter: HomeAdapter
) : () -> Unit {

    override fun invoke() {
        adapter.animing = false
        adapter.onNewItemAnimFinish?.invoke()
    }

}
