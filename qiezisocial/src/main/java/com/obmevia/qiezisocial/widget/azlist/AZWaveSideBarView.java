/*
 * Draws 27 index labels (A to Z, then #) in equal rows down the view and maps each touch to the
 * row under the finger. onTouchEvent stores the row in selected, which onDraw highlights. A letter
 * is reported only when the row changes. Lifting or cancelling the touch clears the highlight
 * without reporting anything.
 */
package com.obmevia.qiezisocial.widget.azlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A–Z index bar at the list's side: touching or sliding over it reports the letter under the
 * finger (the picked letter is drawn highlighted).
 */
public class AZWaveSideBarView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The highlighted row, or -1 when nothing is touched.
     */
    private int selected = -1;
    private OnLetterChangeListener listener;

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);
    }

    public AZWaveSideBarView(Context context) {
        this(context, null);
    }

    public AZWaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each row's height; a 540 px bar gives 20 px rows.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == selected ? 0xFFFFC700 : 0xFF666666);
            // ascent is negative, so subtracting the average of ascent and descent centres the
            // text vertically in its row.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            selected = -1;
            invalidate();
            return true;
        }
        // This is the row under the finger: y = 100 on a 540 px bar gives 100 / 540 × 27 = 5,
        // which is "F".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Rows outside 0 to 26 are ignored, and the check against selected means a slide within
        // one row reports only once.
        if (index >= 0 && index < LETTERS.length && index != selected) {
            selected = index;
            invalidate();
            if (listener != null) listener.onLetterChange(LETTERS[index]);
        }
        // Returning true for ACTION_DOWN is what makes the later move events of the gesture reach
        // this view.
        return true;
    }
}
