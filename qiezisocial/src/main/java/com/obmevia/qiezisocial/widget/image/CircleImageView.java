/*
 * Clips the image to the largest circle that fits centred in the view, by overriding the shape
 * hook that RoundRectImageView clips with.
 */
package com.obmevia.qiezisocial.widget.image;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * An image clipped to a circle (heads, album covers).
 */
public class CircleImageView extends RoundRectImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void shape(Path path, RectF bounds) {
        // A 200 × 100 view gets a circle centred at (100, 50) with radius 50, and the image
        // outside it is not drawn.
        path.addCircle(bounds.centerX(), bounds.centerY(), Math.min(bounds.width(), bounds.height()) / 2, Path.Direction.CW);
    }
}
