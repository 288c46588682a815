/*
 * Keeps the activity's startAniming flag true while the animation runs. initRealData is called
 * only when the animation ends normally, after the flag is cleared; a cancel just clears the flag.
 */
package com.dalritec.social.view.label

import android.animation.Animator

class StartAnimListener(activity: LabelDetailTranActivity): Animator.AnimatorListener {

    private val activity = activity

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        activity.startAniming = false

        //start后进行真正的数据获取更新和刷新列表
        activity.initRealData()
    }

    override fun onAnimationCancel(animation: Animator?) {
        activity.startAniming = false
    }

    override fun onAnimationStart(animation: Animator?) {
        activity.startAniming = true
    }
}
