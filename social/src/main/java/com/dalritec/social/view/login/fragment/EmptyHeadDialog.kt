/*
 * A BaseDialog with a fixed layout, shown centered and as wide as the display.
 */
package com.dalritec.social.view.login.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity

import com.dalritec.social.R
import com.dalritec.social.widget.dialog.BaseDialog

/**
 * 用户没有头像时的提示弹窗
 */
class EmptyHeadDialog(context: Context, listenedItems: IntArray) :
    BaseDialog(context, R.layout.dlg_login_emptyhead_hint, listenedItems) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setGravity(Gravity.CENTER)
        // The context must be an Activity, because its window manager supplies the display width.
        val display = (context as Activity).windowManager.defaultDisplay
        val lp = window!!.attributes
        lp.width = display.width
        window!!.attributes = lp
    }
}
