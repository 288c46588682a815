/*
 * Keeps the activity's stopAniming flag true while the collapse animation runs. When it ends
 * normally it sets canFinish and then calls finish(); a cancel only clears the flag, so the
 * activity stays open.
 */
package com.dalritec.social.view.label

import android.animation.Animator

//收起动画监听
class StopAnimListener(activity: LabelDetailTranActivity): Animator.AnimatorListener {

    private val activity = activity

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        activity.stopAniming = false
        activity.canFinish = true
        activity.finish()
    }

    override fun onAnimationCancel(animation: Animator?) {
        activity.stopAniming = false
    }

    override fun onAnimationStart(animation: Animator?) {
        activity.stopAniming = true
    }
}
