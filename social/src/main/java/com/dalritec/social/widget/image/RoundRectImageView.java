/*
 * Clips the normal image drawing with RoundLayout's helper, which builds the round-cornered
 * rectangle and saves the canvas so it can be restored after drawing. The radius comes from the
 * layout attribute, defaults to 6 dp and can be changed at run time.
 */
package com.dalritec.social.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalritec.social.R;
import com.dalritec.social.widget.RoundLayout;

/** An ImageView drawn inside a rectangle with round corners (attribute roundRadius). */
public class RoundRectImageView extends AppCompatImageView {
    /**
     * Reused by clipRound on every draw, so onDraw allocates no new Path or RectF.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectImageView);
        radius = a.getDimension(R.styleable.RoundRectImageView_roundRadius, 6 * getResources().getDisplayMetrics().density);
        a.recycle();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /** Sets the corner radius in dp. */
    public void setRadian(Context context, int dp) {
        // Converts dp to px by display density. For example, 10 dp at density 3 gives 30 px.
        setRadius(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = RoundLayout.clipRound(canvas, path, rect, getWidth(), getHeight(), radius);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
