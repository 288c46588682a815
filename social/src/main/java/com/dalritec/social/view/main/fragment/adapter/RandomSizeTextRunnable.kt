/*
 * Types originalText into a TextView one character every 50 ms, appending each character as a span
 * with its own absolute size, then runs callback once the text is used up. The index, run count,
 * last size and last character live in Ref holders, so each repost of this runnable continues
 * where the last one stopped. Text that is pure English always uses size 20. Other text changes
 * size in runs of a few characters. The adapter supplies the random source, the special-character
 * check and the handler that schedules each step.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import com.dalritec.social.utils.text.MyTextUtils
import kotlin.jvm.internal.Ref

class RandomSizeTextRunnable(private val originalText: String,
                             private val currentIndex: Ref.IntRef,
                             private val consecutiveFontCount: Ref.IntRef,
                             private val adapter: HomeAdapter,
                             private val lastFontSize: Ref.ObjectRef<Int?>,
                             private val textView: TextView,
                             private val lastChar: Ref.ObjectRef<String?>,
                             private val callback: () -> Unit) : Runnable {
    override fun run() {

        val isPureEnglish = MyTextUtils.isPureEnglish(originalText)
        if (currentIndex.element < originalText.length) {
            val char = originalText[currentIndex.element].toString()
            var fontSize: Int
            if (isPureEnglish){
                fontSize = 20
            }else{
                // A new size is picked at the start of a run but not for a special character,
                // unless no size has been picked yet. It never repeats the previous size: after 36
                // it picks 14 or 24, after 14 it picks 24 or 36, otherwise 14 or 36.
                if ((consecutiveFontCount.element == 0 && !adapter.isSpecialChart(char)) || lastFontSize.element == null) {
                    // Example: a lastFontSize of 14 fails the first test, fails the != 14 test,
                    // and so gives 24 or 36.
                    fontSize = if (lastFontSize.element == null || lastFontSize.element == 36) {
                        if (adapter.random.nextBoolean()) 14 else 24
                    } else if (lastFontSize.element == null || lastFontSize.element != 14) {
                        if (adapter.random.nextBoolean()) 14 else 36
                    } else {
                        if (adapter.random.nextBoolean()) 24 else 36
                    }
                } else {
                    // The !! holds because this branch is reached only when lastFontSize is
                    // non-null.
                    fontSize = lastFontSize.element!!
                }
            }
            val spannableString = SpannableString(char)
            // The true flag makes fontSize a dp value, not pixels.
            val sizeSpan = AbsoluteSizeSpan(fontSize,true)
            spannableString.setSpan(sizeSpan, 0, char.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.append(spannableString)

            consecutiveFontCount.element++
            if (consecutiveFontCount.element > 3 + adapter.random.nextInt(2)) {
                if (adapter.isSpecialChart(lastChar.element)) {
                    consecutiveFontCount.element = 1
                } else {
                    consecutiveFontCount.element = 0
                }
            }

            lastChar.element = char
            lastFontSize.element = fontSize

            // The index moves forward before this same runnable is reposted, so each run handles
            // exactly one character.
            currentIndex.element++
            adapter.handler.postDelayed(this, 50L)
        } else {
            // This runs on the step after the last character, and no further post is made.
            callback()
        }
    }

}
