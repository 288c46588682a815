/*
 * Starts the question media slide by showing its group and setting animing. At end it queues the
 * runnable held in the shared holder.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.animation.Animator
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.widget.RoundLayout
import kotlin.jvm.internal.Ref

class QuestionSlideAnimatorListener(
    private val helper: BaseViewHolder,
    private val adapter: HomeAdapter,
    private val runnable: Ref.ObjectRef<Runnable>
) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        helper.itemView.findViewById<RoundLayout>(R.id.ap_home_question_mediagp).visibility = View.VISIBLE
        adapter.animing = true
    }

    /**
     * This listener never clears animing, and the runnable is taken from its holder here, at end,
     * not at construction.
     */
    override fun onAnimationEnd(animation: Animator) {
        //post进主线程队列中，延迟启动选项的显现动画
        adapter.handler.post(runnable.element)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
