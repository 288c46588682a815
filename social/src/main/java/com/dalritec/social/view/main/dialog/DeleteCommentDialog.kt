/*
 * Shows a centered, screen-wide confirmation dialog for the comment id given at construction,
 * which is 0 when omitted. Cancel only dismisses, while delete passes id to
 * onButtonClickListener.onDeleteClick and then dismisses.
 */
package com.dalritec.social.view.main.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.dalritec.social.R
import com.dalritec.social.widget.dialog.BaseDialog
import com.dalritec.social.widget.qz.QzTextView

class DeleteCommentDialog(
    context: Context,
    listenedItems: IntArray,
    onButtonClickListeners: OnButtonClickListener,
    val id: Int = 0
) :
    BaseDialog(
        context, R.layout.dialog_delete_comment,
        listenedItems
    ) {
    val mContext = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogWindow = window
        dialogWindow!!.setGravity(Gravity.CENTER)
        dialogWindow.setWindowAnimations(R.style.bottom_menu_animation) // 添加动画

        val d = (context as Activity).windowManager.defaultDisplay // 获取屏幕宽、高
        val p: WindowManager.LayoutParams = window!!.attributes // 获取对话框当前的参数值
        p.width = (d.width) // 宽度设置为屏幕宽度
        window!!.attributes = p

        findViewById<QzTextView>(R.id.bnt_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<QzTextView>(R.id.bnt_delete).setOnClickListener {
            // The listener runs before dismiss, so it gets id while the dialog is still showing.
            onButtonClickListener.onDeleteClick(id)
            dismiss()
        }
    }

    /**
     * Set from the constructor argument during construction, so it is ready when onCreate wires
     * the delete button.
     */
    var onButtonClickListener: OnButtonClickListener = onButtonClickListeners

    interface OnButtonClickListener {
        fun onDeleteClick(id:Int)
    }


    override fun show() {
        super.show()

    }

}
