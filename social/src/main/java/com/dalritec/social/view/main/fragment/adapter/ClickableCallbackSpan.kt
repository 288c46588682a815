/*
 * A clickable text span that runs the given callback when tapped and draws its text in the given
 * color, with no underline.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickableCallbackSpan(private val callback: () -> Unit,private val  color:Int) : ClickableSpan() {
    override fun onClick(widget: View) {
        callback()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = color
        ds.isUnderlineText = false
    }
}
