/*
 * Shows a bottom-anchored, full-width menu with a share button and a second button that deletes or
 * reports the item with the constructor's id. model picks that button's label and callback: 1
 * shows "删除" and calls onDeleteClick, any other value shows "举报" and calls onReportClick.
 * applyMode runs in onCreate and again in every show, so model can be changed before each show.
 * Each button forwards to the listener and then dismisses.
 */
package com.dalritec.social.view.main.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import com.dalritec.social.R
import com.dalritec.social.widget.dialog.BaseDialog
import com.dalritec.social.widget.qz.QzTextView

class StoryMoreDialog(
        context:Context,
        listenedItems:IntArray,
        onButtonClickListeners: OnButtonClickListener,
        val id : Int = 0

): BaseDialog(context, R.layout.dialog_story_more,listenedItems) {
    //int{1自己动态，其他用户与非登录用户的动态}
    var model: Int = 0

    /**
     * May be set to null; the buttons then only dismiss the dialog.
     */
    var onButtonClickListener: OnButtonClickListener? = onButtonClickListeners

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window!!
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.bottom_menu_animation)
        // The context must be an Activity, or this cast throws ClassCastException.
        val display = (context as Activity).windowManager.defaultDisplay //获取屏幕大小
        val lp = window.attributes
        lp.width = display.width //设置dialog宽度为屏幕的宽度
        // A dim of 0 leaves the screen behind the menu undimmed.
        lp.dimAmount = 0f
        window.attributes = lp
        applyMode()
        initButtonListeners()
    }

    private fun initButtonListeners() {
        findViewById<QzTextView>(R.id.btn_share).setOnClickListener {
            onButtonClickListener?.onShareClick()
            dismiss()
        }

        findViewById<QzTextView>(R.id.btn_report).setOnClickListener {
            if (model == 1) {
                //点击删除
                onButtonClickListener?.onDeleteClick(id)
            } else {
                //点击举报
                onButtonClickListener?.onReportClick(id)
            }
            dismiss()
        }
    }

    private fun applyMode() {
        val v_report = findViewById<QzTextView>(R.id.btn_report)
        // The safe call skips the update when the button is not found.
        v_report?.text = if (model == 1) "删除" else "举报"
    }

    override fun show() {
        applyMode()
        super.show()
    }


    interface OnButtonClickListener {
        fun onShareClick()
        fun onReportClick(id: Int)
        /**
         * Has an empty default body, so listeners that never use model 1 need not override it.
         */
        fun onDeleteClick(id: Int) {}
    }
}
