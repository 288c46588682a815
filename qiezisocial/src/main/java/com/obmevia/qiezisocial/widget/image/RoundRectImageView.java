/*
 * Clips the drawn image to a shape rebuilt every frame from the view's current size. shape is the
 * hook that subclasses override; by default it rounds the corners by radius. CENTER_CROP makes the
 * image cover the whole view, so the clip edge always cuts through image.
 */
package com.obmevia.qiezisocial.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image clipped to a rounded rectangle (corner radius 8dp; CircleImageView uses a circle).
 */
public class RoundRectImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    protected float radius;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels; at density 3 this is 24 px. It is protected so subclasses can change it.
        radius = 8 * context.getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * The clip shape for the view's current size.
     */
    protected void shape(Path path, RectF bounds) {
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reset and rebuilt on each draw, so a resize is picked up; without reset,
        // each frame would add another shape to the path.
        clip.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        shape(clip, bounds);
        // save and restore keep the clip to the image's drawing, so later drawing on this canvas
        // is not cut.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
