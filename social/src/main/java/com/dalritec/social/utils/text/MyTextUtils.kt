/*
 * Text styling helpers for TextViews. The two hashtag methods find #tags, look each one up in a
 * map of drawable resource ids, and cover the tag with a VerticalImageSpan. The first builds a new
 * spannable, scales each image to the line height while keeping its aspect ratio, and sets the
 * result on the view. The second makes each image a square of line height and writes the spans
 * into the caller's Spannable without touching the view. The other helpers toggle the underline
 * paint flag and apply font sizes to the text in random runs.
 */
package com.dalritec.social.utils.text

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.regex.Pattern
import kotlin.random.Random

object MyTextUtils {

    fun replaceHashTagWithImage(textView: TextView, text: String, map: Map<String, Int>) {
        val spannableString = SpannableStringBuilder(text)
        // The pattern takes a # followed by ASCII letters, digits or underscores, so "#smile_1!"
        // yields "#smile_1". Map keys must include the #, and tags missing from the map or with no
        // drawable are left as plain text.
        val hashtagPattern = "#[a-zA-Z0-9_]+"
        val p = Pattern.compile(hashtagPattern)
        val m = p.matcher(text)

        while (m.find()) {
            val tag = m.group()
            val emoHashMap = map[tag] ?: continue

            val drawable = ContextCompat.getDrawable(textView.context, emoHashMap) ?: continue
            // 根据 TextView 调整图片大小
            val lineHeight = textView.lineHeight
            // For a 64x32 drawable and a line height of 40, the ratio is 2.0, so the image is
            // drawn 80 wide and 40 tall.
            val imageRatio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()
            val targetWidth = (lineHeight * imageRatio).toInt()
            drawable.setBounds(0, 0, targetWidth, lineHeight)

            val imageSpan = VerticalImageSpan(drawable)
            // The span covers exactly the tag's characters. EXCLUSIVE_EXCLUSIVE keeps text typed
            // at either edge out of the image.
            spannableString.setSpan(imageSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannableString
    }


    fun replaceHashTagWithImage(spannable: Spannable, map: Map<String,Int>, textView: TextView) {
        val text = spannable.toString()
        val hashtagPattern = "#[a-zA-Z0-9_]+"
        val p = Pattern.compile(hashtagPattern)
        val m = p.matcher(text)

        while (m.find()) {
            val tag = m.group()
            val emoHashMap = map[tag] ?: continue

            val drawable = ContextCompat.getDrawable(textView.context, emoHashMap)?.apply {
                // 确保 Drawable 的大小符合 TextView 的行高
                val textHeight = textView.lineHeight
                // Line height is used for both sides, so non-square images are stretched to a
                // square.
                setBounds(0, 0, textHeight, textHeight)
            } ?: continue

            val imageSpan = VerticalImageSpan(drawable)
            // Spans are added to the caller's object in place, so the caller must show that same
            // Spannable for them to appear.
            spannable.setSpan(imageSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

    }

    fun addUnderline(textView: TextView) {
        textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    fun removeUnderline(textView: TextView) {
        // The inverted mask clears only the underline bit and leaves the other paint flags as they
        // were.
        textView.paintFlags = textView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
    }

    /** Whether text holds only ASCII letters, digits, spaces and punctuation. */
    fun isPureEnglish(text: String): Boolean = text.matches(Regex("[\\x20-\\x7E\\s]+"))

    /**
     * Shows text with its characters in runs of 3-4 of one size (14, 24 or 36 sp), each run another
     * size than the one before; English text is shown at 20 sp throughout.
     */
    fun setRandomSizeText(text: String, textView: TextView) {
        val builder = SpannableStringBuilder(text)
        var size = 0
        var index = 0
        while (index < text.length) {
            // English text becomes a single run over its whole length, so the loop runs once.
            // Other text gets runs of 3 or 4, since nextInt(2) returns 0 or 1.
            val run = if (isPureEnglish(text)) text.length else 3 + Random.nextInt(2)
            // Dropping the previous size makes neighbouring runs differ. On the first pass the
            // size is 0, so all three sizes are possible. For a 6-character non-English text, runs
            // of 3 and 4 give spans at 0–3 and 3–6, the second clipped by minOf.
            size = if (isPureEnglish(text)) 20 else listOf(14, 24, 36).filter { it != size }.random()
            val end = minOf(index + run, text.length)
            // The true flag makes the size density-independent pixels rather than raw pixels.
            builder.setSpan(AbsoluteSizeSpan(size, true), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            index = end
        }
        textView.text = builder
    }

}
