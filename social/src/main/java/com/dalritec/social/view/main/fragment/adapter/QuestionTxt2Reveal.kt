/*
 * Second step of the option reveal: writes option two's text, hides its group and has the adapter
 * animate it in, with QuestionTxt3Reveal as the follow-up. qsType is only passed along for the
 * final step.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.widget.qz.QzTextView
import kotlin.jvm.internal.Ref

class QuestionTxt2Reveal(
    private val helper: BaseViewHolder,
    private val selTxt2: Ref.ObjectRef<String>,
    private val adapter: HomeAdapter,
    private val selTxt3: Ref.ObjectRef<String>,
    private val qsType: Ref.ObjectRef<String>
) :
    () -> Unit {
    override fun invoke() {
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).text = selTxt2.element
        // The group is hidden before the animation, so it starts from an unseen state.
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).visibility = View.INVISIBLE
        adapter.showSelTxtWithAnim(
            helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp),
            QuestionTxt3Reveal(helper, selTxt3, adapter, qsType)
        )
    }
}
