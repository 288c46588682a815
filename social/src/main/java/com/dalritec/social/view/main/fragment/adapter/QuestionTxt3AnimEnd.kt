/*
 * Runs after option three appears. It adds the three option heights and a 60dp margin, then
 * reports the total with option one's view. It clears animing and, for video only, sends the
 * media-add notice before the new-item callback.
 */
package com.dalritec.social.view.main.fragment.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.widget.qz.QzTextView
import kotlin.jvm.internal.Ref

//提问的第三个选项显现动画结束
class QuestionTxt3AnimEnd(
    private val helper: BaseViewHolder,
    private val adapter: HomeAdapter,
    private val qsType: Ref.ObjectRef<String>
) :
    () -> Unit {
    override fun invoke() {
        val hei1 = helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).height
        val hei2 = helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).height
        val hei3 = helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).height
        // With heights of 40, 48 and 40 and the conversion returning 120, height is 248. Views
        // that are not yet laid out report 0.
        val height = hei1 + hei2 + hei3 + ScreenUtil.dip2px(adapter.mContext, 60)
        adapter.questionLoadEndListener?.invoke(
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1), height
        )
        adapter.animing = false
        if (qsType.element == "video")       //视频在动画完毕后才通知添加
            adapter.mediaAddEndListener?.invoke(helper.adapterPosition)
        adapter.onNewItemAnimFinish?.invoke()
    }
}
