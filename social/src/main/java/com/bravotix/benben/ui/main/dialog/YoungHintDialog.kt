/*
 * A blocking dialog for the teen-mode time limits: it fills the display width, centers its
 * message, relabels the confirm button and shows the cancel button, and cannot be dismissed by
 * back or outside taps. Which message appears is decided by model each time show runs, so model
 * must be set before calling show.
 */
package com.bravotix.benben.ui.main.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import com.dalritec.social.R
import com.dalritec.social.widget.dialog.BaseDialog
import com.dalritec.social.widget.qz.QzTextView

class YoungHintDialog(context: Context, listenedItems: IntArray) :
        BaseDialog(context, R.layout.dlg_young_hint, listenedItems) {

    /**
     * Any value other than 0 picks the nightly message.
     */
    var model = 0 //0 是40min模式，1是夜间模式

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setGravity(Gravity.CENTER)
        // Requires an Activity context, or this cast fails.
        val d = (context as Activity).windowManager.defaultDisplay
        val p = window!!.attributes
            p.width = d.width
        window!!.attributes = p

        findViewById<QzTextView>(R.id.dlg_normal_content).text = "青少年模式下，您今天的使用时长已超过40分钟，无法继续使用"

        findViewById<QzTextView>(R.id.dlg_normal_content).gravity = Gravity.CENTER
        findViewById<QzTextView>(R.id.dlg_normal_sure).text = "关闭青少年模式"
        findViewById<QzTextView>(R.id.dlg_normal_cancle).visibility = View.VISIBLE

        // 拦截返回键
        setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0){
                // Back events with repeatCount 0 are consumed; repeats fall through.
                true
            }else {
                false
            }
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        super.show()
        // Runs after super.show() so onCreate's default text is overwritten.
        resetContent()
    }

    private fun resetContent(){
        if (findViewById<QzTextView>(R.id.dlg_normal_content)!=null){
            if (model == 0) {
                findViewById<QzTextView>(R.id.dlg_normal_content).text = "青少年模式下，您今天的使用时长已超过40分钟，无法继续使用"
            }else{
                findViewById<QzTextView>(R.id.dlg_normal_content).text = "青少年模式下，每晚22时至次日6时期间无法使用"
            }
        }
    }
}
