/*
 * A full-width dialog that appears at the top of the screen and explains a permission, with the
 * text chosen by model. show(model) stores the choice and calls show. After the window is shown,
 * show sets one of three string resources into the content view. Any model other than the three
 * constants leaves the layout's text as it is.
 */
package com.dalritec.social.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity

import com.dalritec.social.R
import com.dalritec.social.widget.dialog.BaseDialog
import com.dalritec.social.widget.qz.QzTextView

class BasePermissionDialog(context: Context, listenedItems: IntArray?) : BaseDialog(context, R.style.dialog_custom_translation, R.layout.dlg_permission, listenedItems) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window is stretched to the display width; the cast means the context must be an
        // Activity.
        val window = window!!
        window.setGravity(Gravity.TOP)
        window.setWindowAnimations(R.style.top_menu_animation)
        val windowManager = (context as Activity).windowManager
        val display = windowManager.defaultDisplay
        val lp = getWindow()!!.attributes
        lp.width = display.width
        getWindow()!!.attributes = lp
        setCanceledOnTouchOutside(true)
    }

    override fun show() {
        super.show()
        setModel()
    }

    var model = MODEL_RW

    fun show(model: Int) {
        this.model = model
        show()
    }

    private fun setModel() {
        // Runs after super.show so that the content view exists for findViewById.
        if (model == MODEL_RW) {
            val content = findViewById<QzTextView>(R.id.dlg_psermission_content)
            content?.setText(R.string.perimssion_rw)
        } else if (model == MODEL_AV) {
            val content = findViewById<QzTextView>(R.id.dlg_psermission_content)
            content?.setText(R.string.perimssion_av)
        } else if (model == MODEL_CALL) {
            val content = findViewById<QzTextView>(R.id.dlg_psermission_content)
            content?.setText(R.string.perimssion_call)
        }
    }

    companion object {
        /**
         * Three distinct constants; MODEL_RW is the default when plain show is called.
         */
        val MODEL_RW = 0x65
        val MODEL_AV = 0x66
        val MODEL_CALL = 0x67
    }
}
