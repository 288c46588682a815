package com.obmevia.qiezisocial.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Word labels that wrap to new rows: a FlowLayout.
 */
public class WordWrapView extends FlowLayout {

    public WordWrapView(Context context) {
        super(context);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
