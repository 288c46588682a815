/*
 * Draws a circular countdown ring inside a frame layout: a full background circle in the color
 * from the `impression` attribute, with a green arc on top that starts at twelve o'clock and grows
 * clockwise. setAnimDuration builds the inner CountDownTimer, so it must run before startAnim does
 * anything. Each tick turns the remaining milliseconds into a sweep angle and redraws. On finish
 * or stop the sweep returns to zero and the playing flag is cleared.
 */
package com.obmevia.qiezisocial.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.utils.ScreenUtil;

public class ProgressView extends FrameLayout {

    private Paint mPaint;
    private Paint bgPaint;
    private RectF mRect;
    private int mBarWidth;
    private float progress;
    private AnimTimer timer;
    private long duration;
    private boolean isStartAnim = false;
    private int impression;

    public ProgressView(@NonNull Context context) {
        this(context, null);
    }

    public ProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressView);
        // background ring color
        impression = typedArray.getColor(R.styleable.ProgressView_impression, 0);
        typedArray.recycle();

        mRect = new RectF();
        mPaint = new Paint();
        bgPaint = new Paint();
        progress = 0;

        mBarWidth = ScreenUtil.dip2px(getContext(), 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBarWidth);
        mPaint.setColor(ContextCompat.getColor(getContext(),R.color.green));
        mPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(mBarWidth);
        bgPaint.setColor(impression);
        bgPaint.setAntiAlias(true); // 设置画笔为抗锯齿
        // ViewGroups skip onDraw by default, so without this the ring would never be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The oval is inset by padding plus the stroke width, so the stroke, which is centered on
        // the oval's edge, stays inside the view.
        mRect.left = getPaddingLeft() + mBarWidth;
        mRect.top = getPaddingTop() + mBarWidth;
        mRect.right = w - getPaddingRight() - mBarWidth;
        mRect.bottom = h - getPaddingBottom() - mBarWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full background circle is drawn first so the progress arc paints over it.
        canvas.drawArc(mRect, 0, 360, false, bgPaint);
        canvas.drawArc(mRect, -90, progress, false, mPaint); //从-90度开始,负数表示逆时钟
    }

    public void setColors(int color) {
        mPaint.setColor(color);
        invalidate(); //通知UI进行刷新
    }

    public void updateProgress(long millisUntilFinished) {
        // Example: duration 3600 and 900 ms left gives 360 - 900/3600*360 = 270 degrees. A
        // remaining time of 0 is treated as the full duration, giving a sweep of 0 instead of 360.
        progress = 360 - (float)(millisUntilFinished == 0? this.duration : millisUntilFinished) / duration * 360;
        invalidate();
    }


    public void setAnimDuration(long duration) {
        this.duration = duration;
        if (timer == null) {
            // An interval of duration/360 aims for about one tick per degree. For example, 3600 ms
            // ticks every 10 ms.
            timer = new AnimTimer(duration, duration / 360);
        } else {
            // The old timer is cancelled first so it stops ticking into this view before being
            // replaced.
            timer.cancel();
            timer = null;
            timer = new AnimTimer(duration, duration / 360);
        }
    }

    public void startAnim() {
        if (timer != null) {
            timer.start();
            isStartAnim = true;
        }
    }

    public void stopAnim(){
        if (timer != null) {
            timer.cancel();
            isStartAnim = false;
            // Passing the full duration makes the sweep 0, so the arc is cleared.
            updateProgress(duration);
        }
    }

    public boolean isAnimPlaying() {
        return isStartAnim;
    }


    /**
     * Clears the arc without touching the timer or the playing flag.
     */
    public void initViews() {
        progress = 0;
        invalidate();
    }

    private class AnimTimer extends CountDownTimer {

        public AnimTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ProgressView.this.updateProgress(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            isStartAnim = false;
            // Resets the sweep to 0 rather than leaving a full ring on screen.
            ProgressView.this.updateProgress(duration);
        }
    }
}
