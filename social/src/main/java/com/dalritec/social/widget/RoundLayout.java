package com.dalritec.social.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalritec.social.R;

/** A FrameLayout whose children are clipped to a rectangle with round corners (attribute roundRadius). */
public class RoundLayout extends FrameLayout {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        radius = a.getDimension(R.styleable.RoundLayout_roundRadius, 8 * getResources().getDisplayMetrics().density);
        a.recycle();
        setWillNotDraw(false);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = clipRound(canvas, path, rect, getWidth(), getHeight(), radius);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    /** Clips canvas to a w x h rectangle with corners of radius; returns the count to restore to. */
    public static int clipRound(Canvas canvas, Path path, RectF rect, int w, int h, float radius) {
        rect.set(0, 0, w, h);
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        return save;
    }
}
