/*
 * Gives a RelativeLayout an oval GradientDrawable background with a default colour that setColor
 * can change.
 */
package com.obmevia.qiezisocial.widget.round;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout on a round background of one colour.
 */
public class CircleRelativeLayout extends RelativeLayout {
    private final GradientDrawable background = new GradientDrawable();

    public CircleRelativeLayout(Context context) {
        this(context, null);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The oval fills the view's bounds, so it is a circle only when the view is square.
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFFFFC700);
        setBackground(background);
    }

    public void setColor(int color) {
        // Recolours the same drawable, so the background updates without being set again.
        background.setColor(color);
    }
}
