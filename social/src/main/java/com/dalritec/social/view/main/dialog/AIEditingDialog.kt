/*
 * Shows a centered dialog that sends mCentext through HomeMediaModel.putAiRevise and reveals the
 * returned polish text in tv_ai, one character at a time. The replacement button starts disabled
 * and is enabled only when the reveal loop ends. A click then passes text to onButtonClickListener
 * and dismisses the dialog. onStop cancels streamJob, and onStart restarts a cancelled reveal from
 * the full text.
 */
package com.dalritec.social.view.main.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.luck.picture.lib.tools.ToastUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.widget.dialog.BaseDialog
import com.dalritec.social.widget.qz.QzTextView
import androidx.core.widget.NestedScrollView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AIEditingDialog(
    context: Context,
    listenedItems: IntArray,
    val mCentext: String,
    onButtonClickListeners: OnButtonClickListener
) :
    BaseDialog(
        context, R.layout.dialog_ai_editing,
        listenedItems
    ) {
    val mContext = context
    var text = ""
    /**
     * Pause per character in milliseconds, so a 50-character reply takes about 5 seconds to
     * appear.
     */
    private val delayTime: Long = 100

    private var streamJob: Job? = null

    override fun onStart() {
        super.onStart()
        // A job that ran to its end is not cancelled, so only a reveal interrupted by onStop is
        // restarted, and it starts again from its first character.
        if (streamJob?.isCancelled == true) {
            startStreamText(text)
        }
    }

    override fun onStop() {
        super.onStop()
        streamJob?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogWindow = window
        dialogWindow!!.setGravity(Gravity.CENTER)
        dialogWindow.setWindowAnimations(R.style.bottom_menu_animation) // 添加动画

        val d = (context as Activity).windowManager.defaultDisplay // 获取屏幕宽、高
        val p: WindowManager.LayoutParams = window!!.attributes // 获取对话框当前的参数值
        p.width = (d.width) // 宽度设置为屏幕宽度
        // Zero leaves the content behind the dialog undimmed.
        p.dimAmount = 0.00f
        window!!.attributes = p

        // Stays disabled until the loop in startStreamText completes.
        findViewById<QzTextView>(R.id.bnt_replacement).isEnabled = false
        getAiRevise()

        findViewById<QzTextView>(R.id.bnt_replacement).setOnClickListener {
            // text stays empty until a successful response arrives, so an early click only shows a
            // toast.
            if (text != "") {
                onButtonClickListener.onAiReviseClick(text)
                dismiss()
            } else {
                ToastUtils.s(mContext, "AI润色还未完成，请稍等...")
            }

        }
    }

    var onButtonClickListener: OnButtonClickListener = onButtonClickListeners

    interface OnButtonClickListener {
        fun onAiReviseClick(mCentext: String)
    }

    fun getAiRevise() {
        HomeMediaModel.putAiRevise(
            mContext, mCentext,
            object : JsonCallback<BaseEntry<*>>() {
                override fun onSuccess(response: Response<BaseEntry<*>>?) {
                    // Streaming starts only when the response is successful and stat is "ok". Any
                    // other outcome shows the body's msg, falling back to the response message.
                    if (response != null && response.isSuccessful && response.body().stat == "ok") {
                        // Start streaming response
                        startStreamText(response.body().polish.toString())
                        text = response.body().polish.toString()

                    } else {
                        ToastUtils.s(mContext, response?.body()?.msg ?: response!!.message())
                    }

                }

            }
        )
    }

    private fun startStreamText(testContent: String) {
        // Cancelling any earlier job stops two loops from writing tv_ai at once.
        streamJob?.cancel()
        streamJob = MainScope().launch {
            val streamingContent = StringBuilder()

            // Each pass appends one character, rewrites the whole text and scrolls scroll_ai to
            // the bottom so the newest line stays visible.
            for (char in testContent) {
                streamingContent.append(char)
                val tv_ai = findViewById<QzTextView>(R.id.tv_ai)
                tv_ai.text = streamingContent.toString()// Update UI with streaming content
                // Auto scroll
                val nestedScrollView = findViewById<NestedScrollView>(R.id.scroll_ai)
                nestedScrollView?.let {
                    it.fullScroll(NestedScrollView.FOCUS_DOWN)
                }
                // Set streaming speed - Modify this delay time to adjust response display speed
                delay(delayTime)
            }
            // Reached only when the loop is not cancelled, so after an interrupted reveal the
            // button stays disabled until the restarted loop finishes.
            findViewById<QzTextView>(R.id.bnt_replacement).isEnabled = true
        }
    }

    override fun show() {
        super.show()
    }

}
