/*
 * Animator listener for the own-media group. At start it shows the group. At end it queues the
 * runnable on the adapter handler, shows the pause icon for video and clears animing.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.animation.Animator
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.widget.RoundLayout
import kotlin.jvm.internal.Ref

class MineMediaAnimatorListener(
    private val helper: BaseViewHolder,
    private val adapter: HomeAdapter,
    private val runnable: Runnable,
    private val type: Ref.ObjectRef<String>
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        helper.itemView.findViewById<RoundLayout>(R.id.ap_home_mine_media_gp).visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        adapter.handler.post(runnable)
        // The type is read when the animation ends, so a value put into the shared holder after
        // construction still counts.
        if (type.element == "video") {
            helper.itemView.findViewById<ImageView>(R.id.ap_home_mine_pause).visibility = View.VISIBLE
        }
        adapter.animing = false
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
