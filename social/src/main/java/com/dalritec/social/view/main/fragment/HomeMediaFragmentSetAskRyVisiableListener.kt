/*
 * Hides the fragment's ft_home_media_ask_ry list once an animation ends, but only when built with
 * visiable false; with true the list's visibility is left as it was. The start and repeat
 * callbacks do nothing.
 */
package com.dalritec.social.view.main.fragment

import android.view.View
import android.view.animation.Animation
import androidx.recyclerview.widget.RecyclerView
import com.dalritec.social.R

class HomeMediaFragmentSetAskRyVisiableListener(private val visiable: Boolean, private val fragment: HomeMediaFragment) : Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        if (!visiable) {
            fragment.requireView().findViewById<RecyclerView>(R.id.ft_home_media_ask_ry).visibility = View.GONE
        }
    }

    override fun onAnimationStart(animation: Animation?) {
    }
}
