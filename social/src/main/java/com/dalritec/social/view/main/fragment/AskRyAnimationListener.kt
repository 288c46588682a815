/*
 * Hides the fragment's ask list only after a hide animation ends, so the list stays drawn while it
 * animates out.
 */
package com.dalritec.social.view.main.fragment

import android.view.View
import android.view.animation.Animation
import androidx.recyclerview.widget.RecyclerView
import com.dalritec.social.R

internal class AskRyAnimationListener(
    private val visible: Boolean,
    private val fragment: CommunityFragment,
) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        // A show animation leaves visibility alone; GONE is set only at the end, because a GONE
        // view is not drawn and setting it earlier would cut the animation off.
        if (!visible) {
            fragment.view!!.findViewById<RecyclerView>(R.id.ft_home_media_ask_ry).visibility =
                View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
