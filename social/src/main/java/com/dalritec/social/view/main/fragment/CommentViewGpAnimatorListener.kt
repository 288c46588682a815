/*
 * When an animation ends, gives the fragment's commentViewGp full-width, wrap-content layout
 * params with a 15dp top margin, then drops the fragment's reference to it. The start, cancel and
 * repeat callbacks do nothing.
 */
package com.dalritec.social.view.main.fragment

import android.animation.Animator
import android.widget.RelativeLayout
import com.dalritec.social.utils.ScreenUtil

class CommentViewGpAnimatorListener(private val fragment: HomeMediaFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        val rlp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        rlp.topMargin = ScreenUtil.dip2px(fragment.mContext, 15)
        fragment.commentViewGp!!.layoutParams = rlp
        // commentViewGp must be set again before the next end callback runs, or the !! above
        // throws.
        fragment.commentViewGp = null
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
