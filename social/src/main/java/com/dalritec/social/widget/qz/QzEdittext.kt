/*
 * Edit text with expression support that picks one of three bundled typefaces from a format string
 * and reports taps on its compound drawables. Both constructors and setFontFormat go through
 * initFontFormat, which loads the fonts and then sets the typeface. onTouchEvent acts only on
 * ACTION_UP while a listener is registered. It builds a hit box around each drawable that is
 * present and passes the listener the CLICK_* code of the first box that holds the tap, which
 * consumes the event. Every other touch goes to the superclass.
 */
package com.dalritec.social.widget.qz

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Range
import android.view.MotionEvent
import com.mabeijianxi.jianxiexpression.widget.ExpressionEditText
import com.dalritec.social.R
import com.dalritec.social.utils.TypefaceHelper

class QzEdittext : ExpressionEditText{
    /**
     * Codes passed as iconType to OnIconClickListener, telling which side's drawable was tapped.
     */
    val CLICK_LEFT_ICON = 0
    val CLICK_TOP_ICON = 1
    val CLICK_RIGHT_ICON = 2
    val CLICK_BOTTOM_ICON = 3

    val FONT_REGULAR55 = "regular55"
    val FONT_REGULAR85 = "regular85"
    val FONT_BOLD75 = "bold75"/**基础字体(regular_55)**/
    private lateinit var font_reg55: Typeface/**字体(regular_85)**/
    private lateinit var font_reg85: Typeface/**字体(semibold_75)**/
    private lateinit var font_bold75: Typeface

    private var onIconClickListener:OnIconClickListener? = null

    constructor(context: Context) : super(context) {
        initFontFormat("")
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        // Reads qz_font_format from the QzTextView styleable. A missing or empty value becomes an
        // empty string, which leaves the choice to the fallback in initFontFormat.
        val array = context.obtainStyledAttributes(attrs, R.styleable.QzTextView)
        val fontFormat = array.getString(R.styleable.QzTextView_qz_font_format)
        array.recycle()

        if (!TextUtils.isEmpty(fontFormat)) {
            initFontFormat(fontFormat!!)
        } else {
            initFontFormat("")
        }
    }

    /**
     * Reloads all three typefaces on every call, so the lateinit fields are always assigned before
     * the selection below reads them.
     */
    private fun initFontFormat(fontFormat: String) {
        font_reg55 = TypefaceHelper.get(getContext(), "font/Regular_55_Regular.ttf")//普通
        font_reg85 = TypefaceHelper.get(getContext(), "font/Regular_85_Bold.ttf")//粗体(85)
        font_bold75= TypefaceHelper.get(getContext(), "font/SemiBold_75_SemiBold.ttf")//粗体

        val typeface = when {
            fontFormat == FONT_REGULAR55 -> font_reg55
            fontFormat == FONT_REGULAR85 -> font_reg85
            fontFormat == FONT_BOLD75-> font_bold75
            else -> when {
                typeface==Typeface.DEFAULT -> font_reg55
                typeface==Typeface.DEFAULT_BOLD-> font_bold75
                else -> typeface
            }
        }
        setTypeface(typeface)

    }

    fun setFontFormat(fontFormat: String) {
        initFontFormat(fontFormat)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Only the finger-up step is examined, so ACTION_DOWN and ACTION_MOVE over an icon still
        // reach the superclass.
        if (event == null || event.action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event)
        }

        if (onIconClickListener == null) {
            return super.onTouchEvent(event)
        }

        // compoundDrawables holds left, top, right and bottom in that order, with null for an
        // absent side.
        val drawables = compoundDrawables
        val left = drawables[0]
        val top = drawables[1]
        val right = drawables[2]
        val bottom = drawables[3]

        // space taken by padding plus the drawable on each side
        val topHeight = paddingTop + (top?.intrinsicHeight ?: 0)
        val bottomHeight = paddingBottom + (bottom?.intrinsicHeight ?: 0)
        val leftWidth = paddingLeft + (left?.intrinsicWidth ?: 0)
        val rightWidth = paddingRight + (right?.intrinsicWidth ?: 0)

        val clickX = event.x
        val clickY = event.y

        // Centre of the area left between the side strips. Top and bottom boxes centre on
        // drawableX, and left and right boxes on drawableY. Example: height 100, paddings of 10
        // and no top or bottom drawable give drawableY = (100 - 20) / 2 + 10 = 50.
        val drawableX = (width - leftWidth - rightWidth) / 2 + leftWidth
        val drawableY = (height - topHeight - bottomHeight) / 2 + topHeight

        left?.let {
            val intrinsicLeftWidth = it.intrinsicWidth
            val intrinsicLeftHeight = it.intrinsicHeight

            // Each box is widened by compoundDrawablePadding on every side, and Range.contains
            // includes both ends. With paddingLeft 16, a 24 px icon and a padding of 8, x from 8
            // to 48 counts; with drawableY 50, y from 30 to 70 counts.
            val leftRangeX = Range(paddingLeft - compoundDrawablePadding, paddingLeft + intrinsicLeftWidth + compoundDrawablePadding)
            val leftRangeY = Range(drawableY - intrinsicLeftHeight / 2 - compoundDrawablePadding, drawableY + intrinsicLeftHeight / 2 + compoundDrawablePadding)

            // Touch coordinates are truncated to whole pixels before the test.
            if (leftRangeX.contains(clickX.toInt()) && leftRangeY.contains(clickY.toInt())) {
                onIconClickListener?.onIconClickListener(this, CLICK_LEFT_ICON)
                return true
            }
        }

        // Sides are tested left, right, top, bottom. Where boxes overlap, the earlier side wins
        // because the method returns at the first hit.
        right?.let {
            val intrinsicRightWidth = it.intrinsicWidth
            val intrinsicRightHeight = it.intrinsicHeight

            // Measured in from the view's right edge, mirroring the left box.
            val rightRangeX = Range(width - paddingRight - intrinsicRightWidth - compoundDrawablePadding, width - paddingRight + compoundDrawablePadding)
            val rightRangeY = Range(drawableY - intrinsicRightHeight / 2 - compoundDrawablePadding, drawableY + intrinsicRightHeight / 2 + compoundDrawablePadding)

            if (rightRangeX.contains(clickX.toInt()) && rightRangeY.contains(clickY.toInt())) {
                onIconClickListener?.onIconClickListener(this, CLICK_RIGHT_ICON)
                return true
            }
        }

        top?.let {
            val intrinsicTopWidth = it.intrinsicWidth
            val intrinsicTopHeight = it.intrinsicHeight

            val topRangeX = Range(drawableX - intrinsicTopWidth / 2 - compoundDrawablePadding, drawableX + intrinsicTopWidth / 2 + compoundDrawablePadding)
            val topRangeY = Range(paddingTop - compoundDrawablePadding, paddingTop + intrinsicTopHeight + compoundDrawablePadding)

            if (topRangeX.contains(clickX.toInt()) && topRangeY.contains(clickY.toInt())) {
                onIconClickListener?.onIconClickListener(this, CLICK_TOP_ICON)
                return true
            }
        }

        bottom?.let {
            val intrinsicBottomWidth = it.intrinsicWidth
            val intrinsicBottomHeight = it.intrinsicHeight

            val rightRangeX = Range(drawableX - intrinsicBottomWidth / 2 - compoundDrawablePadding, drawableX + intrinsicBottomWidth / 2 + compoundDrawablePadding)
            // Measured up from the view's bottom edge, mirroring the top box.
            val rightRangeY = Range(height - paddingBottom - intrinsicBottomHeight - compoundDrawablePadding, height - paddingBottom + compoundDrawablePadding)

            if (rightRangeX.contains(clickX.toInt()) && rightRangeY.contains(clickY.toInt())) {
                onIconClickListener?.onIconClickListener(this, CLICK_BOTTOM_ICON)
                return true
            }
        }

        // A tap outside every box is handled by the superclass as usual.
        return super.onTouchEvent(event)
    }

    /**
     * Only one listener is kept, and a new call replaces the previous one.
     */
    fun setOnIconClickListener(onIconClickListener: OnIconClickListener) {
        this.onIconClickListener = onIconClickListener
    }

    interface OnIconClickListener {
        fun onIconClickListener(view: QzEdittext, iconType: Int)
    }
}
