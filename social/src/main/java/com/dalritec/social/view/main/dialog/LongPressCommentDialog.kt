/*
 * Shows a full-width bottom action sheet for a long-pressed comment, without dimming what is
 * behind it. On each show, model decides which of two button groups is visible. Every button
 * forwards to the OnButtonClickListener given at construction, passing the comment text for copy
 * or the id for report and delete, then dismisses the sheet.
 */
package com.dalritec.social.view.main.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.dalritec.social.R
import com.dalritec.social.widget.dialog.BaseDialog
import com.dalritec.social.widget.qz.QzTextView

/**
 * text and id default to "" and 0 when the caller omits them, and those defaults are what copy,
 * report and delete then receive.
 */
class LongPressCommentDialog(
    context: Context,
    listenedItems: IntArray,
    onButtonClickListeners: OnButtonClickListener,
    val text: String = "",
    val id: Int = 0
) :
    BaseDialog(context, R.layout.dialog_long_press_comment, listenedItems) {
    lateinit var onButtonClickListener: OnButtonClickListener
    /**
     * Read by resetContent on each show, so set it before calling show(). 0 shows
     * type_other_comments, 1 shows type_my_comments, and any other value hides both.
     */
    var model = 0

    // 点击事件接口回调
    interface OnButtonClickListener {
        fun onReplyClick()    // 回复
        fun onCopyClick(text: String?)    // 复制
        fun onReportClick(id: Int)    // 举报
        fun onDeleteClick(id: Int)    // 删除
    }


    init {
        this.onButtonClickListener = onButtonClickListeners
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setWindowAnimations(R.style.bottom_menu_animation)

        // 宽度铺满屏幕，背景不变暗
        val display = (context as Activity).windowManager.defaultDisplay
        val layoutParams: WindowManager.LayoutParams = window!!.attributes
        layoutParams.width = display.width
        // A dimAmount of 0 leaves the content behind the sheet undimmed.
        layoutParams.dimAmount = 0.0f
        window!!.attributes = layoutParams

        initButtonListeners()
    }

    private fun initButtonListeners() {
        // 回复按钮点击
        findViewById<QzTextView>(R.id.btn_reply_other)
            .setOnClickListener {
                // Both reply buttons call the same argument-free onReplyClick, so the caller must
                // already know which comment is targeted.
                onButtonClickListener?.onReplyClick()
                // The listener runs before dismiss in every handler, so it acts while the dialog
                // is still showing.
                dismiss()
            }

        // 我的回复
        findViewById<QzTextView>(R.id.btn_my_reply_other)
            .setOnClickListener {
                onButtonClickListener?.onReplyClick()
                dismiss()
            }

        // 复制按钮点击
        findViewById<QzTextView>(R.id.btn_copy_other)
            .setOnClickListener {
                onButtonClickListener?.onCopyClick(text)
                dismiss()
            }

        // 我的复制
        findViewById<QzTextView>(R.id.btn_my_copy_other)
            .setOnClickListener {
                onButtonClickListener?.onCopyClick(text)
                dismiss()
            }

        // 删除
        findViewById<QzTextView>(R.id.btn_my_delete)
            .setOnClickListener {
                onButtonClickListener?.onDeleteClick(id)
                dismiss()
            }

        // 举报按钮点击
        findViewById<QzTextView>(R.id.btn_report_other)
            .setOnClickListener {
                onButtonClickListener?.onReportClick(id)
                dismiss()
            }
    }

    override fun show() {
        super.show()
        resetContent()
    }

    private fun resetContent() {
        // Both groups are hidden first so that a model change between shows never leaves the
        // earlier group visible.
        findViewById<LinearLayout>(R.id.type_other_comments).visibility = View.GONE
        findViewById<LinearLayout>(R.id.type_my_comments).visibility = View.GONE
        when (model) {
            0 -> {
                findViewById<LinearLayout>(R.id.type_other_comments).visibility = View.VISIBLE
            }

            1 -> {
                findViewById<LinearLayout>(R.id.type_my_comments).visibility = View.VISIBLE
            }
        }
    }


}
