/*
 * Shows a centred dialog from dialog_user_prompt that is as wide as the default display and does
 * not dim the screen behind it. The constructor adds close_icon and bnt_start to any ids the
 * caller asks BaseDialog to watch, and onCreate routes clicks on those two ids. Close dismisses
 * the dialog, while start only calls the optional OnStartClickListener and leaves the dialog open
 * for the listener to handle.
 */
package com.dalritec.social.view.main.fragment.min

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.dalritec.social.R
import com.dalritec.social.widget.dialog.BaseDialog

class UserPromptDialog(
    context: Context,
    listenedItems: IntArray = intArrayOf()
) : BaseDialog(
    context,
    R.layout.dialog_user_prompt,
    listenedItems + intArrayOf(R.id.close_icon, R.id.bnt_start)
) {

    private var onStartClickListener: OnStartClickListener? = null

    interface OnStartClickListener {
        fun onStartClick(dialog: UserPromptDialog)
    }

    /**
     * The listener is read when start is clicked, so it can be set before or after the dialog is
     * shown; null turns the start button into a no-op.
     */
    fun setOnStartClickListener(listener: OnStartClickListener?) {
        this.onStartClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 获取Window对象
        val window = window!!

        window.setGravity(Gravity.CENTER)

        // 设置动画
        window.setWindowAnimations(R.style.bottom_menu_animation)

        // 获取屏幕尺寸
        val display = (context as Activity).getWindowManager().getDefaultDisplay()

        // 获取LayoutParams
        val lp = window.getAttributes()

        // 设置宽度
        lp.width = (display.width)

        // 背景不变暗
        lp.dimAmount = 0f

        // 应用LayoutParams
        window.setAttributes(lp)

        setOnBaseDialogItemClickListener(object : OnBaseDialogItemClickListener {
            override fun onBaseDialogItemClick(dialog: BaseDialog, v: View) {
                when (v.id) {
                    R.id.close_icon -> {
                        dismiss()
                    }

                    // The start button does not dismiss the dialog; the listener receives the
                    // dialog so it can close it itself.
                    R.id.bnt_start -> {
                        onStartClickListener?.onStartClick(this@UserPromptDialog)
                    }
                }
            }
        })
    }

    override fun show() {
        super.show()
    }
}
