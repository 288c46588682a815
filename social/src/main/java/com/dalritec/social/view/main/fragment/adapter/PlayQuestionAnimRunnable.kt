package com.dalritec.social.view.main.fragment.adapter

import com.chad.library.adapter.base.BaseViewHolder
import kotlin.jvm.internal.Ref

/**
 * Deferred task for playQuestionAnim. The IntRef and ObjectRef arguments are mutable boxes shared with
 * whoever built this.
 */
class PlayQuestionAnimRunnable(
    private val mediaHeight: Ref.IntRef,
    private val qsType: Ref.ObjectRef<*>,
    private val adapter: HomeAdapter,
    private val helper: BaseViewHolder,
    private val qsImg: Ref.ObjectRef<String>,
    private val note: String,
    private val question: String,
    private val type: Ref.ObjectRef<*>,
    private val selTxt1: Ref.ObjectRef<*>,
    private val selTxt2: Ref.ObjectRef<String>,
    private val selTxt3: Ref.ObjectRef<String>,
    private val dp275: Ref.IntRef,
    private val dp25: Ref.IntRef,
    private val dp15: Ref.IntRef
) : Runnable {

    override fun run() {
        // Values written into the Refs before run() are the ones playQuestionAnim receives, and the
        // handler can also change them.
        // The refs hold the question's media type and text: their types are erased, as they are read.
        @Suppress("UNCHECKED_CAST")
        adapter.playQuestionAnim(
            mediaHeight, qsType as Ref.ObjectRef<String>, adapter, helper, qsImg,
            note, question, type as Ref.ObjectRef<String>, selTxt1 as Ref.ObjectRef<String>,
            selTxt2, selTxt3, dp275, dp25, dp15
        )
    }

}
