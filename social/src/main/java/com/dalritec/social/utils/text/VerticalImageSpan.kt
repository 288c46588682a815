/*
 * An ImageSpan that centres its drawable on the line's vertical middle. getSize reports the
 * drawable's bounds width as the span's width and, when font metrics are given, recentres the
 * ascent and descent around the line's original midpoint, shrunk by verticalPadding on each side.
 * draw then shifts the canvas so the drawable's centre sits halfway between the line's top and
 * bottom. The drawable's bounds must be set before layout, because both methods read them.
 */
package com.dalritec.social.utils.text

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class VerticalImageSpan(drawable: Drawable, private val verticalPadding : Int = 0) : ImageSpan(drawable) {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val rect: Rect = drawable.bounds
        val fontSize = rect.right - rect.left  // 计算出原始图片宽度用于 span 的宽度
        fm?.let {
            val fontMetricsInt = paint.fontMetricsInt
            val newHeight = (it.descent - it.ascent) - (verticalPadding * 2) // 指定新高度，考虑 verticalPadding
            // Multiplying the height by this ratio gives back roughly newHeight. With an empty
            // bounds height the ratio is 1, the new height is 0, and ascent and descent collapse
            // onto the centre.
            val ratio: Float = if (rect.height() > 0) newHeight.toFloat() / rect.height() else 1f
            val newRectHeight = (rect.height() * ratio).toInt() // 计算按比例缩放后的高度

            // With ascent -30, descent 10 and padding 2, newHeight is 36 and the centre is -10, so
            // ascent becomes -28 and descent 8.
            val centerY = it.ascent + (it.descent - it.ascent) / 2 // 原来的中心点
            it.ascent = centerY - newRectHeight / 2
            it.top = it.ascent
            it.descent = centerY + newRectHeight / 2
            it.bottom = it.descent
        }
        // The width comes from the bounds only; the drawable's bounds are not resized to match the
        // new metrics.
        return fontSize
    }



    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val b = drawable
        // save and restore keep the translation from shifting anything drawn after this span.
        canvas.save()
        val fontMetricsInt = paint.fontMetricsInt
        // With top 0, bottom 40 and a bounds height of 30, the drawable is drawn starting 5 below
        // the line top, leaving 5 above and below.
        val transY = (top + (bottom - top) / 2 - b.bounds.height() / 2f)
        canvas.translate(x, transY)
        b.draw(canvas)
        canvas.restore()
    }
}
