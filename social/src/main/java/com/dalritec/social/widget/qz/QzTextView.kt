/*
 * Text view with expression support offering five bundled typefaces, selected by the format names
 * in the companion object. The name comes either from the qz_font_format attribute or from
 * setFontFormat. Every constructor and every setFontFormat call goes through initFontFormat, which
 * loads all five fonts before choosing one.
 */
package com.dalritec.social.widget.qz

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import com.mabeijianxi.jianxiexpression.widget.ExpressionTextView
import com.dalritec.social.R
import com.dalritec.social.utils.TypefaceHelper

class QzTextView : ExpressionTextView {
    /**
     * Kept in the companion object so callers can pass them to setFontFormat without an instance,
     * for example QzTextView.FONT_THIN.
     */
    companion object {
        val FONT_REGULAR55 = "regular55"
        val FONT_REGULAR85 = "regular85"
        val FONT_THIN = "thin35"
        val FONT_BOLD75 = "bold75"
        val FONT_KUAILE = "kuaile"
    }

    /**基础字体(regular_55)**/
    private lateinit var font_reg55: Typeface
    /**字体(regular_85)**/
    private lateinit var font_reg85: Typeface
    /**字体(semibold_75)**/
    private lateinit var font_bold75: Typeface
    /**字体(kuaileti)**/
    private lateinit var font_kuaile: Typeface
    /**字体(thin_35)**/
    private lateinit var font_thin35: Typeface

    var showLog=false

    constructor(context: Context) : super(context) {
        initFontFormat("")
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.QzTextView)
        val fontFormat = array.getString(R.styleable.QzTextView_qz_font_format)
        array.recycle()

        // Here an absent attribute selects Regular 55 outright instead of falling back on the
        // current typeface. Only the one-argument constructor passes an empty format.
        if (!TextUtils.isEmpty(fontFormat)) {
            initFontFormat(fontFormat!!)
        } else {
            initFontFormat(FONT_REGULAR55)
        }
    }

    private fun initFontFormat(fontFormat: String) {
        font_reg55 = TypefaceHelper.get(context, "font/Regular_55_Regular.ttf")//普通
        font_reg85 = TypefaceHelper.get(context, "font/Regular_85_Bold.ttf")//粗体(85)
        font_bold75 = TypefaceHelper.get(context, "font/SemiBold_75_SemiBold.ttf")//粗体
        font_kuaile = TypefaceHelper.get(context, "font/zhanku_kuaile.TTF")//快乐体
        font_thin35 = TypefaceHelper.get(context, "font/thin_35.ttf")//细体

        val typeface = when {
            fontFormat == FONT_REGULAR55 -> font_reg55
            fontFormat == FONT_REGULAR85 -> font_reg85
            fontFormat == FONT_BOLD75 -> font_bold75
            fontFormat == FONT_KUAILE -> font_kuaile
            fontFormat == FONT_THIN -> font_thin35
            else -> when {
                // A null current typeface also maps to Regular 55. DEFAULT and DEFAULT_BOLD are
                // replaced as in the other views, and any other typeface is kept.
                typeface == null -> font_reg55
                else -> when (typeface) {
                    Typeface.DEFAULT -> font_reg55
                    Typeface.DEFAULT_BOLD -> font_bold75
                    else -> typeface
                }
            }
        }
        setTypeface(typeface)
    }

    fun setFontFormat(fontFormat: String) {
        initFontFormat(fontFormat)
    }
}
