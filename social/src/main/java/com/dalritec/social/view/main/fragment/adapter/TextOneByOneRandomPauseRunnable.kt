/*
 * Types text into a TextView one character per step by appending to a shared StringBuilder, using
 * uneven pauses, and runs callback at the end. Each step waits delay plus 0 to 9 ms. Every 15 to
 * 19 characters it takes a longer pause of 200 to 699 ms. When the typed count equals pIndex, a
 * pause of 1100 to 2099 ms replaces either of these.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View.VISIBLE
import android.widget.TextView
import kotlin.jvm.internal.Ref

class TextOneByOneRandomPauseRunnable(private val currentIndex: Ref.IntRef, private val text: String, private val stringBuilder: StringBuilder, private val textView: TextView, private val index: Ref.IntRef,
                                      private val adapter: HomeAdapter, private val pIndex: Ref.IntRef, private val delay: Long, private val callback: () -> Unit) : Runnable {
    override fun run() {
        if (currentIndex.element < text.length) {
            val char = text[currentIndex.element]
            stringBuilder.append(char)
            textView.visibility = VISIBLE
            textView.text = stringBuilder.toString()
            currentIndex.element++
            index.element++
            var add = adapter.random.nextInt(10)
            // The threshold is drawn again each step, and index counts characters typed since the
            // last long pause.
            if (index.element >= adapter.random.nextInt(5) + 15) {
                add = 200 + adapter.random.nextInt(500)
                index.element = 0
            }
            // This is checked after the increment, so with pIndex 5 the long pause follows the
            // fifth character.
            if (pIndex.element == currentIndex.element) {
                add = 1100 + adapter.random.nextInt(1000)
            }
            adapter.handler.postDelayed(this, delay + add.toLong())
        } else {
            callback()
        }
    }
}
