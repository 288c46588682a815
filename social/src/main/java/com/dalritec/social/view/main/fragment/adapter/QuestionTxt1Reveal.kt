/*
 * First step of a chain that reveals a question's three options. For text it fills option one,
 * hides its group and asks the adapter to animate it in. QuestionTxt2Reveal is passed as the next
 * step, it passes QuestionTxt3Reveal, and that ends with QuestionTxt3AnimEnd. For any other type
 * the three strings are loaded as images at once. All values sit in shared Ref holders and are
 * read only when invoke runs.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView
import kotlin.jvm.internal.Ref

class QuestionTxt1Reveal(
    private val type: Ref.ObjectRef<String>,
    private val helper: BaseViewHolder,
    private val selTxt1: Ref.ObjectRef<String>,
    private val adapter: HomeAdapter,
    private val selTxt2: Ref.ObjectRef<String>,
    private val selTxt3: Ref.ObjectRef<String>,
    private val qsType: Ref.ObjectRef<String>
) : () -> Unit {
    override fun invoke() {
        // Only the exact string "txt" takes the text path, and any other value goes to the image
        // path.
        if (type.element == "txt") {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).text = selTxt1.element
            // INVISIBLE rather than GONE keeps the group's layout space while the adapter animates
            // it.
            helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).visibility = View.INVISIBLE
            adapter.showSelTxtWithAnim(
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp),
                QuestionTxt2Reveal(helper, selTxt2, adapter, selTxt3, qsType)
            )
        } else {
            // The image path has no per-option animation, so the flag is cleared here rather than
            // in QuestionTxt3AnimEnd.
            adapter.animing = false
            //设置图片显示
            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1).visibility = View.VISIBLE
            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2).visibility = View.VISIBLE
            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3).visibility = View.VISIBLE
            Glide.with(adapter.mContext).load(selTxt1.element)
                .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1))
            Glide.with(adapter.mContext).load(selTxt2.element)
                .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2))
            Glide.with(adapter.mContext).load(selTxt3.element)
                .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3))
            Log.e(
                "图片src",
                "setHomeQuestionData:" + " \n" +
                        "img1:${selTxt1.element}" + "\n" +
                        "img2:${selTxt2.element}" + "\n" +
                        "img3:${selTxt3.element}"
            )
            adapter.onNewItemAnimFinish?.invoke()
        }
    }
}
