/*
 * Shows a header panel while an animation runs on the label detail header, then resets its layout
 * when the animation ends. Start and end each look the views up on the activity's headView; cancel
 * skips the end-time layout reset.
 */
package com.dalritec.social.view.label

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.dalritec.social.R

class LabelInfoAnimatorListener(private val activity: LabelDetailActivity) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so the panel fills its
        // parent's width and takes its natural height.
        activity.headView.findViewById<LinearLayout>(R.id.label_d_head_f2).layoutParams =
                LinearLayout.LayoutParams(-1, -2)
    }

    override fun onAnimationCancel(animation: Animator) {}
    /**
     * Shows the panel and hides the unfold icon as the animation begins.
     */
    override fun onAnimationStart(animation: Animator) {
        activity.headView.findViewById<LinearLayout>(R.id.label_d_head_f2).visibility = View.VISIBLE
        activity.headView.findViewById<ImageView>(R.id.label_d_unfold).visibility = View.GONE
    }
}
