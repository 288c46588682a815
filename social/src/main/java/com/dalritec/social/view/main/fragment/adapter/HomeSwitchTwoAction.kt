/*
 * Plays the second switch's Lottie icon in the holder's item, and when forceTopAnim is set it
 * tells the adapter that a new item's animation has finished.
 */
package com.dalritec.social.view.main.fragment.adapter

import com.airbnb.lottie.LottieAnimationView
import com.dalritec.social.R

internal class HomeSwitchTwoAction constructor(private val helper: HomeHolder, private val forceTopAnim: Boolean, private val adapter: HomeAdapter) : () -> Unit {
    override fun invoke() {
        //开关2
        val ap_home_switch_two_icon: LottieAnimationView? = helper.itemView.findViewById(R.id.ap_home_switch_two_icon)
        ap_home_switch_two_icon?.playAnimation()
        if (forceTopAnim) {
            adapter.onNewItemAnimFinish?.invoke()
        }
    }
}
