/*
 * Reveals a prebuilt SpannableString one more character per step by setting longer and longer
 * prefixes as the TextView's text. It reposts itself on the adapter's handler every delay ms, then
 * shows the full string and runs callback.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.text.SpannableString
import android.view.View.VISIBLE
import android.widget.TextView
import kotlin.jvm.internal.Ref

class SpannableTextRunnable(private val currentIndex: Ref.IntRef,
                            private val text: String,
                            private val textView: TextView,
                            private val spannableString: SpannableString,
                            private val adapter: HomeAdapter,
                            private val delay: Long,
                            private val callback: () -> Unit) : Runnable {
    override fun run() {
        if (currentIndex.element < text.length) {
            textView.visibility = VISIBLE
            // Prefixes of the spannable keep the spans that fall inside them. Only text's length
            // bounds the loop, so the spannable must be at least that long.
            val charSequence = spannableString.subSequence(0, currentIndex.element + 1)
            textView.text = charSequence
            currentIndex.element++
            adapter.handler.postDelayed(this, delay)
        } else {
            // The full spannable is set at the end, so any part beyond text's length still
            // appears.
            textView.text = spannableString
            callback()
        }
    }
}
