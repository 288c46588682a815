/*
 * Animator listener that sets the adapter's animing flag at start. At end it clears the flag,
 * swaps the group view's params for a fresh set, queues the given runnable on the adapter handler
 * and fires the new-item callback. Cancel and repeat do nothing.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.animation.Animator
import android.widget.FrameLayout
import android.widget.LinearLayout

class GpLayoutAnimatorListener(
    private val adapter: HomeAdapter,
    private val gpParams: FrameLayout.LayoutParams,
    private val gpView: LinearLayout,
    private val runnable: Runnable
) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        adapter.animing = true
    }

    override fun onAnimationEnd(animation: Animator) {
        adapter.animing = false
        // Only the four margins of gpParams carry over, while the width becomes match parent and
        // the height becomes wrap content.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(
            gpParams.leftMargin,
            gpParams.topMargin,
            gpParams.rightMargin,
            gpParams.bottomMargin
        )
        gpView.layoutParams = params
        //post进主线程队列中，延迟执行runnable
        adapter.handler.post(runnable)
        adapter.onNewItemAnimFinish?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
