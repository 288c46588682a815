package com.obmevia.qiezisocial.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A square layout (height = width): the camera library's SquareLayout under the app's package.
 */
public class SquareLayout extends com.cjt2325.cameralibrary.widget.SquareLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
