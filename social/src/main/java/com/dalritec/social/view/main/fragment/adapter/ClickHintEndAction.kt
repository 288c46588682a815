/*
 * Clears adapter.animing, then posts whichever Runnable the shared ref holds at invoke time to
 * adapter.handler.
 */
package com.dalritec.social.view.main.fragment.adapter

import kotlin.jvm.internal.Ref

internal class ClickHintEndAction(
    private val adapter: HomeAdapter,
    private val runnable: Ref.ObjectRef<Runnable>
) : () -> Unit {

    override fun invoke() {
        adapter.animing = false
        adapter.handler.post(runnable.element)
    }

}
