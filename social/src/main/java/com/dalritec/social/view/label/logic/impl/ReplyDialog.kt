package com.dalritec.social.view.label.logic.impl

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText

/** Asks for a reply's text; send hands it to onSend. */
class ReplyDialog(context: Context, private val onSend: (String) -> Unit) {
    private val edit = EditText(context).apply { hint = "回复..." }
    private val dialog = AlertDialog.Builder(context).setView(edit)
        .setPositiveButton("发送") { _, _ -> onSend(edit.text.toString()) }
        .create()

    fun show() = dialog.show()
}
