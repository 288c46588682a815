/*
 * Draws COUNT emoji, each at a fixed fraction of the width, and moves them upward using one
 * progress value. A looping, linear 12-second animator drives that progress from 0 to 1. Each
 * emoji adds its own phase to the progress, so they spread over the height instead of rising
 * together.
 */
package com.dalritec.social.widget.flow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/** A background of emoji that float upward while the animation runs. */
public class EmojiFlowView extends View {
    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83E\uDD70", "\uD83D\uDE0A", "\u2764\uFE0F"};
    private static final int COUNT = 18;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] xs = new float[COUNT];
    private final float[] phases = new float[COUNT];
    private final String[] items = new String[COUNT];
    private ValueAnimator animator;
    private float progress;

    public EmojiFlowView(Context context) {
        this(context, null);
    }

    public EmojiFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28 * getResources().getDisplayMetrics().density);
        // The fixed seed gives the same positions and phases on every instance. Items cycle
        // through EMOJI, so the 18 slots use each of the six entries three times.
        Random random = new Random(7);
        for (int i = 0; i < COUNT; i++) {
            xs[i] = random.nextFloat();
            phases[i] = random.nextFloat();
            items[i] = EMOJI[i % EMOJI.length];
        }
    }

    public void startAnim() {
        // Stopping first keeps repeated calls from running two animators at once.
        stopAnim();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(12000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // h adds one text size to the height. At p = 0 the baseline sits a text size below the
        // bottom, and at p = 1 the baseline is at the top edge, so the glyph sits above the view.
        // For example, a phase of 0.9 at progress 0.3 wraps to p = 0.2.
        float h = getHeight() + paint.getTextSize();
        for (int i = 0; i < COUNT; i++) {
            float p = (phases[i] + progress) % 1f;
            canvas.drawText(items[i], xs[i] * getWidth(), h - p * h, paint);
        }
    }
}
