/*
 * Presents a two-option sex choice in a centered, full-width dialog that uses the bottom menu
 * animation, and stores the pick in currentSex. The click handlers and show() both call resetView,
 * which colors the selected option tv_666 and the other tv_999. Because show() repaints, a value
 * set on currentSex beforehand is displayed when the dialog opens.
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
 * 选择性别
 */
class SelSexDialog(context: Context?, listenedItems: IntArray?) :
    BaseDialog(context, R.layout.dlg_sel_sex, listenedItems) {

    /**
     * Starts as 男; any value other than 男 is drawn as the 女 option being selected.
     */
    var currentSex = "男"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        //将dialog位置设置为居中
        window!!.setGravity(Gravity.CENTER)
        //将dialog动画设置为底部menu动画
        window.setWindowAnimations(R.style.bottom_menu_animation)
        val display = (context as Activity).windowManager.defaultDisplay
        val lp = window.attributes
        lp.width = display.width
        window.attributes = lp

        findViewById<QzTextView>(R.id.dlg_selsex_girl).setOnClickListener {
            currentSex = "女"
            resetView()
        }

        findViewById<QzTextView>(R.id.dlg_selsex_boy).setOnClickListener {
            currentSex = "男"
            resetView()
        }
    }

    /**
     * Dialog runs onCreate during the first super.show(), so the views resetView needs are in
     * place afterward.
     */
    override fun show() {
        super.show()
        resetView()
    }

    private fun resetView(){
        if (currentSex == "男") {
            findViewById<QzTextView>(R.id.dlg_selsex_boy)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.tv_666))
            findViewById<QzTextView>(R.id.dlg_selsex_girl)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.tv_999))

        } else {
            findViewById<QzTextView>(R.id.dlg_selsex_girl)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.tv_666))
            findViewById<QzTextView>(R.id.dlg_selsex_boy)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.tv_999))
        }
    }
}
