/*
 * Shows the dlg_dis_user layout as a centered dialog that plays the bottom menu animation and
 * spans the full display width, passing the listened item ids on to BaseDialog.
 */
package com.dalritec.social.view.setting.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import com.dalritec.social.R
import com.dalritec.social.widget.dialog.BaseDialog

class DisUserDialog(context: Context, listenedItems: IntArray?) : BaseDialog(context, R.layout.dlg_dis_user, listenedItems){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val window = window
        //将dialog位置设置为居中
        window!!.setGravity(Gravity.CENTER)
        //将dialog动画设置为底部menu动画
        window.setWindowAnimations(R.style.bottom_menu_animation)
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        val display = (context as Activity).windowManager.defaultDisplay
        val lp = window.attributes
        lp.width = display.width
        window.attributes = lp
    }
}
