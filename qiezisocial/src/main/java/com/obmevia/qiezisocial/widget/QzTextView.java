/*
 * Loads one shared PingFang typeface through TypefaceHelper and applies it from both constructors,
 * reading the wanted weight from the fontFormat attribute.
 */
package com.obmevia.qiezisocial.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.utils.TypefaceHelper;

/**
 * The app's text view, in the PingFang font (fonts/PINGFANGSCMEDIUM.TTF). The font format
 * (attribute fontFormat or setFontFormat) is "PINGFANG" or "PINGFANG_BOLD".
 */
public class QzTextView extends AppCompatTextView {
    public static final String FONT_PINGFANG = "PINGFANG";
    public static final String FONT_PINGFANG_BOLD = "PINGFANG_BOLD";

    public QzTextView(Context context) {
        this(context, null);
    }

    public QzTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.QzTextView);
        String format = array.getString(R.styleable.QzTextView_fontFormat);
        // Recycled right after reading, since TypedArray instances are pooled.
        array.recycle();
        setFontFormat(format == null ? FONT_PINGFANG : format);
    }

    public void setFontFormat(String fontFormat) {
        Typeface pingfang = TypefaceHelper.get(getContext(), "fonts/PINGFANGSCMEDIUM.TTF");
        // Both formats use the same font file, and with the BOLD style TextView fakes bold if the
        // font has none. Any format other than PINGFANG_BOLD, null included, gives normal.
        setTypeface(pingfang, FONT_PINGFANG_BOLD.equals(fontFormat) ? Typeface.BOLD : Typeface.NORMAL);
    }
}
