/*
 * Reads the shared note when invoked, not when built, and either animates it into
 * ap_home_hint_txt3 or ends the animation at once.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.widget.qz.QzTextView
import kotlin.jvm.internal.Ref

/** 备注不为空时逐字显示，否则直接结束动画 */
internal class HintTextAction(
    private val lnote: Ref.ObjectRef<String>,
    private val helper: BaseViewHolder,
    private val adapter: HomeAdapter
) : () -> Unit {

    override fun invoke() {
        if (lnote.element.isNotEmpty()) {
            // The view is made visible before the text starts, and HintEndAction is passed as
            // showTextOneByOne's end callback to clear animing and notify.
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt3)
                .visibility = View.VISIBLE
            adapter.showTextOneByOne(
                helper.itemView
                    .findViewById<QzTextView>(R.id.ap_home_hint_txt3),
                lnote.element,
                50L,
                HintEndAction(adapter)
            )
        } else {
            // These are the same two steps as HintEndAction, so an empty note still releases the
            // animing flag.
            adapter.animing = false
            adapter.onNewItemAnimFinish?.invoke()
        }
    }

}
