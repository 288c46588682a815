/*
 * Animator listener for a LabelDetailTranActivity header. When the animation starts it shows the
 * label_d_head_f2 section and hides the label_d_unfold icon. When it ends it resets that section's
 * layout params; repeat and cancel do nothing.
 */
package com.dalritec.social.view.label

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.dalritec.social.R

class ShowLabelInfoDetailListener(activity: LabelDetailTranActivity): Animator.AnimatorListener {

    private val activity = activity

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {

        // New params of match-parent width and wrap-content height replace whatever layout params
        // the section held during the animation, so it sizes to its content.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        activity.headView.findViewById<LinearLayout>(R.id.label_d_head_f2).layoutParams = params

    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {
        activity.headView.findViewById<LinearLayout>(R.id.label_d_head_f2).visibility =
            View.VISIBLE
        activity.headView.findViewById<ImageView>(R.id.label_d_unfold).visibility = View.GONE
    }
}
