// Stand-in for zjun's RuleView (a ruler to pick a number by dragging): draws ticks from the minimum to the
// maximum, a mark in the middle at the current value, and moves the value as the ruler is dragged sideways;
// each change of value goes to the OnValueChangedListener.
package com.zjun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RuleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mGap;
    private float mMin = 0f;
    private float mMax = 100f;
    private float mPerValue = 1f;
    private int mPerCount = 10;
    private int mCurrentIndex;
    private int mMaxIndex = 100;
    private float mLastX;
    private float mDragged;
    private OnValueChangedListener mListener;

    public interface OnValueChangedListener {
        void onValueChanged(float value);
    }

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        // Colours and sizes are fixed here; attrs goes to View, but none of RuleView's own
        // attributes are read.
        super(context, attrs);
        mGap = 10 * context.getResources().getDisplayMetrics().density;
        mPaint.setColor(0xFF999999);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** A ruler from min to max in steps of perValue, a long tick with a number every perCount steps. */
    public void setValue(float min, float max, float value, float perValue, int perCount) {
        mMin = min;
        mMax = max;
        mPerValue = perValue;
        mPerCount = perCount;
        mMaxIndex = Math.round((max - min) / perValue);
        mCurrentIndex = clamp(Math.round((value - min) / perValue));
        invalidate();
    }

    private float getCurrentValue() {
        return Math.round((mMin + mCurrentIndex * mPerValue) * 10) / 10f;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        mListener = listener;
    }

    private int clamp(int index) {
        return Math.max(0, Math.min(mMaxIndex, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mDragged = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The value moves only while the finger moves; there is no fling or settling after
                // release as RuleView has.
                mDragged += mLastX - event.getX();
                mLastX = event.getX();
                int steps = (int) (mDragged / mGap);
                if (steps != 0) {
                    mDragged -= steps * mGap;
                    int index = clamp(mCurrentIndex + steps);
                    if (index != mCurrentIndex) {
                        mCurrentIndex = index;
                        invalidate();
                        if (mListener != null) mListener.onValueChanged(getCurrentValue());
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        int half = (int) (centerX / mGap) + 1;
        for (int i = mCurrentIndex - half; i <= mCurrentIndex + half; i++) {
            if (i < 0 || i > mMaxIndex) continue;
            float x = centerX + (i - mCurrentIndex) * mGap;
            boolean longTick = i % mPerCount == 0;
            canvas.drawLine(x, 0, x, getHeight() * (longTick ? 0.5f : 0.3f), mPaint);
            if (longTick) canvas.drawText(String.valueOf(Math.round(mMin + i * mPerValue)), x, getHeight() * 0.8f, mPaint);
        }
        mPaint.setColor(0xFF2CC18A);
        canvas.drawRect(centerX - 2, 0, centerX + 2, getHeight() * 0.6f, mPaint);
        mPaint.setColor(0xFF999999);
    }
}
