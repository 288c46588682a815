/*
 * Shows a confirmation dialog from layout dlg_normal_del, centered and stretched to the screen
 * width. Its title, message and confirm-button text depend on model. Set model before show(),
 * because resetContent runs on every show() and reads it then.
 */
package com.dalritec.social.view.mine.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity

import com.dalritec.social.R
import com.dalritec.social.widget.dialog.BaseDialog
import com.dalritec.social.widget.qz.QzTextView

class DelSureDialog(context: Context, dialogClick: IntArray) :
    BaseDialog(context, R.layout.dlg_normal_del, dialogClick) {

    /**
     * Modes 0 and 1 change only the message, 2 and 3 also change the title and button, and 4
     * changes the message and button. Other values leave the texts as they are. Because modes
     * overwrite only some views, a reused dialog shown with 3 and then 0 keeps the title from mode
     * 3.
     */
    var model = 0 // default：删除提示


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window!!
        window.setGravity(Gravity.CENTER)
        window.setWindowAnimations(R.style.bottom_menu_animation)
        // Only the width is replaced, with the default display's width; the height stays as the
        // layout gives it.
        val d = (context as Activity).windowManager.defaultDisplay // 获取屏幕宽、高用
        val p = window.attributes // 获取对话框当前的参数值
        p.width = d.width // 宽度设置为屏幕
        window.attributes = p
    }

    override fun show() {
        super.show()
        // The texts are applied after super.show(), because the views are created in onCreate
        // during the first show and do not exist before it.
        resetContent()
    }

    private fun resetContent() {
        when (model) {
            0 -> {
                findViewById<QzTextView>(R.id.dlg_normal_del_content)?.setText("删除后将无法恢复，请谨慎操作")
            }
            1 -> {
                findViewById<QzTextView>(R.id.dlg_normal_del_content)?.setText("浏览记录删除后将无法恢复，请谨慎操作")
            }
            2 -> {
                findViewById<QzTextView>(R.id.dlg_normal_del_title)?.setText("完善人设")
                findViewById<QzTextView>(R.id.dlg_normal_del_content)?.setText("只有完善个人人设照片，才能查看他人照片")
                findViewById<QzTextView>(R.id.dlg_normal_del_sure)?.setText("去完善")
            }
            3 -> {
                findViewById<QzTextView>(R.id.dlg_normal_del_title)?.setText("清空")
                findViewById<QzTextView>(R.id.dlg_normal_del_content)?.setText("清空后将无法恢复，请谨慎操作")
                findViewById<QzTextView>(R.id.dlg_normal_del_sure)?.setText("清空")
            }
            4 -> {
                findViewById<QzTextView>(R.id.dlg_normal_del_content)?.setText("话题删除后将无法恢复，请谨慎操作")
                findViewById<QzTextView>(R.id.dlg_normal_del_sure)?.setText("删除")
            }
        }
    }

}
