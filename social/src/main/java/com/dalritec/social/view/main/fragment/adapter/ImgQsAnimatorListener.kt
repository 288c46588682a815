/*
 * Holds adapter.animing true while the animation runs. When it ends, gpView gets new
 * match-parent/wrap-content params with a dp10 top margin. The runnable is then posted to
 * adapter.handler, and the flag is cleared before onNewItemAnimFinish is called if it is set.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.animation.Animator
import android.widget.FrameLayout
import android.widget.LinearLayout

/** 动画结束添加边距 */
class ImgQsAnimatorListener(
    private val adapter: HomeAdapter,
    private val dp10: Int,
    private val gpView: FrameLayout,
    private val runnable: Runnable
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator?) {
        adapter.animing = true
    }

    override fun onAnimationEnd(animation: Animator?) {
        // These params replace gpView's old ones, keeping only the top margin.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.topMargin = dp10
        gpView.layoutParams = params
        adapter.handler.post(runnable)
        adapter.animing = false
        adapter.onNewItemAnimFinish?.invoke()
    }

    /**
     * This is left empty because a cancelled Animator still calls onAnimationEnd, which clears the
     * flag.
     */
    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationRepeat(animation: Animator?) {

    }

}
