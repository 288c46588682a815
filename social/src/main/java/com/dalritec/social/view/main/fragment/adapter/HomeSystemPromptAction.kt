/*
 * Plays the system prompt Lottie icon in the holder's item, notifies the adapter's switch-flow
 * listener, and when forceTopAnim is set reports that a new item's animation has finished.
 */
package com.dalritec.social.view.main.fragment.adapter

import com.airbnb.lottie.LottieAnimationView
import com.dalritec.social.R

internal class HomeSystemPromptAction constructor(private val helper: HomeHolder, private val adapter: HomeAdapter, private val forceTopAnim: Boolean) : () -> Unit {
    override fun invoke() {
        //系统提示
        val ap_home_system_prompt_icon: LottieAnimationView? = helper.itemView.findViewById(R.id.ap_home_system_prompt_icon)
        ap_home_system_prompt_icon?.playAnimation()
        // The flag is kept on the adapter, so the switch-flow listener fires at most once, however
        // many prompt items run this action.
        if (!adapter.switchPromptNotified) {
            adapter.switchPromptNotified = true
            adapter.onSwitchFlowFinishedListener?.invoke()
        }
        if (forceTopAnim) {
            adapter.onNewItemAnimFinish?.invoke()
        }
    }
}
