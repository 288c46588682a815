/*
 * When invoked with a note string, hides and stops the scan animation, then passes the note with a
 * suffix, the value 50 and an AnalyzeCancelLabel for the same row to the adapter's text routine.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.widget.qz.QzTextView

class AiTextTypingAction(
    private val picScan: LottieAnimationView,
    private val adapter: HomeAdapter,
    private val picTv: QzTextView,
    private val helper: BaseViewHolder
) : (String) -> Unit {
    override fun invoke(noteString: String) {
        picScan.visibility = View.GONE
        picScan.cancelAnimation()
        adapter.showTextOneByOne2(
            picTv, noteString + "（AI生成）", 50, AnalyzeCancelLabel(helper)
        )
    }


}
