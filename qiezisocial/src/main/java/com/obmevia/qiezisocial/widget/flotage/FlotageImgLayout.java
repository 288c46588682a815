package com.obmevia.qiezisocial.widget.flotage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The floating-images layout of the earlier match page: the same as FlotageImgLayout2.
 */
public class FlotageImgLayout extends FlotageImgLayout2 {

    public FlotageImgLayout(Context context) {
        super(context);
    }

    public FlotageImgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
