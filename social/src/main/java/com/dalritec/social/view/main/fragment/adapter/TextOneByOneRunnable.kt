/*
 * Types text into a TextView one character per step by appending to a shared StringBuilder and
 * showing its contents. It reposts itself every delay ms on the adapter's handler and runs
 * callback once the text is used up.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View.VISIBLE
import android.widget.TextView
import kotlin.jvm.internal.Ref

class TextOneByOneRunnable(private val currentIndex: Ref.IntRef, private val text: String, private val stringBuilder: StringBuilder, private val textView: TextView,
                           private val index: Ref.IntRef, private val adapter: HomeAdapter, private val delay: Long, private val callback: () -> Unit) : Runnable {
    override fun run() {
        if (currentIndex.element < text.length) {
            val char = text[currentIndex.element]
            // The builder is not cleared here, so anything already in it stays in front of the
            // typed text.
            stringBuilder.append(char)
            textView.visibility = VISIBLE
            textView.text = stringBuilder.toString()
            currentIndex.element++
            index.element++
            adapter.handler.postDelayed(this, delay)
        } else {
            // This runs on the step after the last character, and no further post is made.
            callback()
        }
    }
}
