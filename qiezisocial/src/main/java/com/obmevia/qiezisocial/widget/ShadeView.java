/*
 * Fills the view with a translucent rectangle that rises from the bottom over two seconds, then
 * calls onMatchFinish. startAnim sets playing and runs a ValueAnimator whose updates store
 * progress (0 to 1) and redraw. onDraw turns progress into the rectangle's top edge. resetProgress
 * clears playing before it cancels, and the end callback checks playing, so a cancelled run does
 * not report a finish.
 */
package com.obmevia.qiezisocial.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A shade that fills the view from the bottom up (2 s) while a match is made. It counts as
 * playing from startAnim until resetProgress; onMatchFinish comes when it is full.
 */
public class ShadeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fraction of the height that is filled, from 0 to 1. It is written by the animator and
     * cleared by resetProgress.
     */
    private float progress;
    private boolean playing;
    private ValueAnimator animator;
    private onMatchListener listener;

    public interface onMatchListener {
        void onMatchFinish();
    }

    public ShadeView(Context context) {
        this(context, null);
    }

    public ShadeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The alpha byte 0x66 makes the shade translucent, so the page shows through it.
        paint.setColor(0x66FFC700);
    }

    public void setOnMatchListener(onMatchListener listener) {
        this.listener = listener;
    }

    public boolean isAnimPlaying() {
        return playing;
    }

    public void startAnim() {
        playing = true;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after cancel(), so this check on playing is
                // what stops a reset run from reporting a finish.
                if (playing && listener != null) listener.onMatchFinish();
            }
        });
        animator.start();
    }

    public void resetProgress() {
        // This must come before cancel(), because cancel triggers onAnimationEnd at once and that
        // callback reads playing.
        playing = false;
        if (animator != null) animator.cancel();
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The top edge moves up as progress grows; with a height of 400 and progress 0.25 the top
        // is 300, so the bottom quarter is filled.
        canvas.drawRect(0, getHeight() * (1 - progress), getWidth(), getHeight(), paint);
    }
}
