/*
 * Lets the user pick one of three purposes in a full-width centered dialog and keeps the choice in
 * currentObj. Each option's click handler stores its label and calls resetView, which shows the
 * chosen option in the tv_666 color and the other two in tv_999. show() also calls resetView, so a
 * value assigned to currentObj before showing is reflected when the dialog appears.
 */
package com.dalritec.social.view.setting.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.dalritec.social.R
import com.dalritec.social.widget.dialog.BaseDialog
import com.dalritec.social.widget.qz.QzTextView

/**
 * 选择目的
 */
class ObjDialog(context: Context?, listenedItems: IntArray?) :
    BaseDialog(context, R.layout.dlg_sel_obj, listenedItems) {
    /**
     * Holds the selected label and starts at the first option; any label that resetView does not
     * match is drawn as that first option.
     */
    var currentObj = "聊天"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        //将dialog位置设置为居中
        window!!.setGravity(Gravity.CENTER)
        //将dialog动画设置为底部menu动画
        window.setWindowAnimations(R.style.bottom_menu_animation)
        // A context that is not an Activity makes this cast throw ClassCastException.
        val display = (context as Activity).windowManager.defaultDisplay
        val lp = window.attributes
        lp.width = display.width
        window.attributes = lp
        findViewById<QzTextView>(R.id.dlg_sel_obj1).setOnClickListener {
            currentObj = "聊天"
            resetView()
        }
        findViewById<QzTextView>(R.id.dlg_sel_obj2).setOnClickListener {
            currentObj = "约会"
            resetView()
        }
        findViewById<QzTextView>(R.id.dlg_sel_obj3).setOnClickListener {
            currentObj = "寻找一段长期关系"
            resetView()
        }
    }

    /**
     * Dialog runs onCreate during the first super.show(), so the option views exist before
     * resetView looks them up.
     */
    override fun show() {
        super.show()
        resetView()
    }

    private fun resetView(){
        when(currentObj){
            "约会", "想约会" ->{
                findViewById<QzTextView>(R.id.dlg_sel_obj1)
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.tv_999))
                findViewById<QzTextView>(R.id.dlg_sel_obj3)
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.tv_999))
                findViewById<QzTextView>(R.id.dlg_sel_obj2)
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.tv_666))
            }
            "寻找一段长期关系" ->{
                findViewById<QzTextView>(R.id.dlg_sel_obj1)
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.tv_999))
                findViewById<QzTextView>(R.id.dlg_sel_obj2)
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.tv_999))
                findViewById<QzTextView>(R.id.dlg_sel_obj3)
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.tv_666))
            }
            else ->{
                findViewById<QzTextView>(R.id.dlg_sel_obj3)
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.tv_999))
                findViewById<QzTextView>(R.id.dlg_sel_obj2)
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.tv_999))
                findViewById<QzTextView>(R.id.dlg_sel_obj1)
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.tv_666))
            }
        }
    }
}
