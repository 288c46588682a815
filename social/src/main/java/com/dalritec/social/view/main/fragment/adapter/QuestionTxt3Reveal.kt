/*
 * Third step of the option reveal: writes option three's text, hides its group and lets the
 * adapter animate it, passing QuestionTxt3AnimEnd to finish the question.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.widget.qz.QzTextView
import kotlin.jvm.internal.Ref

class QuestionTxt3Reveal(
    private val helper: BaseViewHolder,
    private val selTxt3: Ref.ObjectRef<String>,
    private val adapter: HomeAdapter,
    private val qsType: Ref.ObjectRef<String>
) :
    () -> Unit {
    override fun invoke() {
        // The text is set before the group is hidden and animated, so the animation shows the
        // final content.
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).text = selTxt3.element
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).visibility = View.INVISIBLE
        adapter.showSelTxtWithAnim(
            helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp),
            QuestionTxt3AnimEnd(helper, adapter, qsType)
        )
    }
}
