/*
 * Draws a scanning frame with one Paint: eight corner segments on every frame and, in scan state,
 * a horizontal line. The line's position is a fraction of the height, which onDraw advances before
 * posting the next frame.
 */
package com.obmevia.qiezisocial.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A scanning frame: state 2 runs a line up and down inside the corner marks, state 1 stops it.
 */
public class ScanView extends View {
    public static final int STATE_STOP = 1;
    public static final int STATE_SCAN = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_STOP;
    private float line;
    private float step = 0.02f;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFC700);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corner marks are an eighth of the shorter side, so 400x300 gives 37.5.
        float w = getWidth(), h = getHeight(), c = Math.min(w, h) / 8;
        canvas.drawLine(0, 0, c, 0, paint);
        canvas.drawLine(0, 0, 0, c, paint);
        canvas.drawLine(w, 0, w - c, 0, paint);
        canvas.drawLine(w, 0, w, c, paint);
        canvas.drawLine(0, h, c, h, paint);
        canvas.drawLine(0, h, 0, h - c, paint);
        canvas.drawLine(w, h, w - c, h, paint);
        canvas.drawLine(w, h, w, h - c, paint);
        if (state == STATE_SCAN) {
            canvas.drawLine(0, h * line, w, h * line, paint);
            // At 0.02 per frame the line crosses in 50 frames, about 0.8 seconds at 16 ms a frame.
            line += step;
            if (line > 1 || line < 0) {
                step = -step;
                // Past either edge the direction flips and line is clamped back into 0..1.
                line = Math.max(0, Math.min(1, line));
            }
            // The next frame is requested only while scanning, so STATE_STOP ends the loop after
            // one redraw, and the line keeps its place for the next scan.
            postInvalidateDelayed(16);
        }
    }
}
