package com.dalritec.social.utils.text

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.regex.Pattern

object MyTextUtils {

    /**
     * Only #tags made of letters, digits and underscores that have a map entry become images. Tags
     * with no entry, or whose drawable fails to load, stay as plain text.
     */
    fun replaceHashTagWithImage(textView: TextView, text: String, map: Map<String, Int>) {
        val spannableString = SpannableStringBuilder(text)
        val hashtagPattern = "#[a-zA-Z0-9_]+"
        val p = Pattern.compile(hashtagPattern)
        val m = p.matcher(text)

        while (m.find()) {
            val tag = m.group()
            val emoHashMap = map[tag] ?: continue

            val drawable = ContextCompat.getDrawable(textView.context, emoHashMap) ?: continue
            // 根据 TextView 调整图片大小
            val lineHeight = textView.lineHeight
            val imageRatio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()
            // Keeps the aspect ratio at line height; a 64x32 drawable with lineHeight 40 becomes
            // 80x40.
            val targetWidth = (lineHeight * imageRatio).toInt()
            drawable.setBounds(0, 0, targetWidth, lineHeight)

            val imageSpan = VerticalImageSpan(drawable)
            spannableString.setSpan(imageSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannableString
    }


    /**
     * Edits spannable in place and never assigns it to textView, so the caller must set it. Images
     * here are forced square at line height.
     */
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
                setBounds(0, 0, textHeight, textHeight)
            } ?: continue

            val imageSpan = VerticalImageSpan(drawable)
            spannable.setSpan(imageSpan, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

    }

}
