/*
 * Floats colored circles up from the bottom of the layout. Each addCircle call creates a new
 * circle of random color and size and moves it from just below the bottom edge to 300 px above the
 * top over 4 seconds. BezierEvaluator produces the in-between points, and AnimEndListener removes
 * the circle when the animation ends. While it rises, BezierListener positions it and shrinks its
 * scale and alpha as time passes. The size bounds come from the measured width, so addCircle needs
 * a finished measure pass.
 */
package com.obmevia.qiezisocial.widget.flotage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.obmevia.qiezisocial.R;
import com.obmevia.qiezisocial.widget.round.CircleRelativeLayout;

import java.util.Random;

public class FlotageLayout extends RelativeLayout {
    private int mHeight;
    private int mWidth;
    private int dia;
    private Random random = new Random();
    private int maxDia = 250;
    private int minDia = 180;


    private Interpolator[] interpolators;

    private Interpolator line = new LinearInterpolator();
    private Interpolator acc = new AccelerateInterpolator();
    private Interpolator dce = new DecelerateInterpolator();
    private Interpolator accdec = new AccelerateDecelerateInterpolator();

    public int[] colors = {R.color.test1, R.color.test2, R.color.test3, R.color.test4, R.color.test5, R.color.test6};

    public FlotageLayout(Context context) {
        super(context);
        init();
    }


    public FlotageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlotageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // For example, a width of 1080 gives maxDia 270 and minDia 90.
        maxDia = mWidth / 4;
        minDia = maxDia / 3;
    }

    private void init() {
        interpolators = new Interpolator[4];
        interpolators[0] = line;
        interpolators[1] = line;
        interpolators[2] = line;
        interpolators[3] = line;

    }


    public void addCircle() {
        CircleRelativeLayout circleImageView = new CircleRelativeLayout(getContext());

        // colors has six entries, so nextInt(6) can pick any of them.
        circleImageView.setColor(ContextCompat.getColor(getContext(), colors[random.nextInt(6)]));

        circleImageView.setLayoutParams(getCircleParams());
        addView(circleImageView);
        ValueAnimator bezierValueAnimator = getBezierValueAnimator(circleImageView);
        bezierValueAnimator.addListener(new AnimEndListener(circleImageView));
        bezierValueAnimator.start();

    }

    private LayoutParams getCircleParams() {
        // Stored in a field because getBezierValueAnimator reads it to keep the circle inside the
        // width. addCircle therefore calls this first.
        dia = getRandomDia(maxDia, minDia);
        LayoutParams layoutParams = new LayoutParams(dia, dia);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        return layoutParams;
    }

    private int getRandomDia(int max, int min) {
        int randomInt = random.nextInt(max);
        // For example, with 270 and 90, nextInt gives 0 to 269, and % 181 maps that to 0 to 180,
        // so the diameter is 90 to 270.
        return randomInt % (max - min + 1) + min;


    }


    private ValueAnimator getBezierValueAnimator( View target) {
        //创建估值器
        BezierEvaluator bezierEvaluator = new BezierEvaluator(getPointF(2), getPointF(1));
        // Keeps the left edge low enough that a circle of width dia stays inside the layout at
        // start and end.
        int x = random.nextInt(mWidth - dia);
        //估值器作用到属性动画
        ValueAnimator animator = ValueAnimator.ofObject(bezierEvaluator, new PointF(x, mHeight), new PointF(x, -300));
        animator.addUpdateListener(new BezierListener(target));
        animator.setTarget(target);
        animator.setDuration(4000);

        return animator;
    }


    private PointF getPointF(int scale) {
        PointF pointF = new PointF();
        pointF.x = random.nextInt((mWidth - 100));
        pointF.y = random.nextInt((mHeight - 100)) / scale;
        return pointF;
    }


    private class AnimEndListener extends AnimatorListenerAdapter {
        private View target;

        public AnimEndListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Circles are discarded here, never reused; each addCircle builds a new one.
            removeView(target);
        }
    }

    //自定义监听器
    private class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public BezierListener( View target) {

            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            //获取当前点坐标
            PointF pointF = (PointF) animation.getAnimatedValue();
            target.setX(pointF.x);
            target.setY(pointF.y);
            //这里透明度和大小也随之变化
            target.setScaleX(1 - animation.getAnimatedFraction() > 0.8f ? 1 - animation.getAnimatedFraction() : 0.8f);
            target.setScaleY(1 - animation.getAnimatedFraction() > 0.8f ? 1 - animation.getAnimatedFraction() : 0.8f);
            // Alpha fades the same way with a floor of 0.5, reached at the midpoint of the rise.
            target.setAlpha(1 - animation.getAnimatedFraction() > 0.5f ? 1 - animation.getAnimatedFraction() : 0.5f);
        }
    }


}
