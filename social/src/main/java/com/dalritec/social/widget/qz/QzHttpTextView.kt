/*
 * Text view with expression support that applies one of three bundled typefaces, chosen by a
 * format string from the qz_font_format attribute or from setFontFormat. Both constructors end in
 * initFontFormat, which loads the fonts and sets the typeface. An empty or unknown format replaces
 * DEFAULT with Regular 55 and DEFAULT_BOLD with SemiBold 75, and keeps any other current typeface.
 */
package com.dalritec.social.widget.qz

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import com.mabeijianxi.jianxiexpression.widget.ExpressionHttpTextView
import com.dalritec.social.R
import com.dalritec.social.utils.TypefaceHelper

/**
 * Declared open, so subclasses inherit the font handling. initFontFormat stays private, so
 * subclasses change the font through setFontFormat.
 */
open class QzHttpTextView : ExpressionHttpTextView{
    val FONT_REGULAR55 = "regular55"
    val FONT_REGULAR85 = "regular85"
    val FONT_BOLD75 = "bold75"/**基础字体(regular_55)**/
    private lateinit var font_reg55: Typeface/**字体(regular_85)**/
    private lateinit var font_reg85: Typeface/**字体(semibold_75)**/
    private lateinit var font_bold75: Typeface

    constructor(context: Context) : super(context) {
        initFontFormat("")
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        val array = context.obtainStyledAttributes(attrs, R.styleable.QzTextView)
        val fontFormat = array.getString(R.styleable.QzTextView_qz_font_format)
        array.recycle()

        if (!TextUtils.isEmpty(fontFormat)) {
            initFontFormat(fontFormat!!)
        } else {
            initFontFormat("")
        }
    }

    private fun initFontFormat(fontFormat: String) {
        font_reg55 = TypefaceHelper.get(getContext(), "font/Regular_55_Regular.ttf")//基础字体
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

    /**
     * Can be called at any time after construction, and each call reloads the fonts before
     * choosing one.
     */
    fun setFontFormat(fontFormat: String) {
        initFontFormat(fontFormat)
    }
}
