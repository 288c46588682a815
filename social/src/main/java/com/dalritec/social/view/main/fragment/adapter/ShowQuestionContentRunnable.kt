package com.dalritec.social.view.main.fragment.adapter

import com.chad.library.adapter.base.BaseViewHolder
import kotlin.jvm.internal.Ref

/**
 * Deferred task for showQuestionContent. Only note and question are fixed, and every other value is a
 * shared box or the holder.
 */
class ShowQuestionContentRunnable(
    private val qsType: Ref.ObjectRef<String>,
    private val helper: BaseViewHolder,
    private val adapter: HomeAdapter,
    private val qsImg: Ref.ObjectRef<*>,
    private val note: String,
    private val question: String,
    private val type: Ref.ObjectRef<*>,
    private val selTxt1: Ref.ObjectRef<*>,
    private val selTxt2: Ref.ObjectRef<String>,
    private val selTxt3: Ref.ObjectRef<String>
) : Runnable {

    override fun run() {
        // Any writes to the Refs made before this runs are visible to showQuestionContent.
        // The refs hold the question's media and answers' text: their types are erased, as they are read.
        @Suppress("UNCHECKED_CAST")
        adapter.showQuestionContent(qsType, helper, adapter, qsImg as Ref.ObjectRef<String>, note, question,
            type as Ref.ObjectRef<String>, selTxt1 as Ref.ObjectRef<String>, selTxt2, selTxt3)
    }

}
