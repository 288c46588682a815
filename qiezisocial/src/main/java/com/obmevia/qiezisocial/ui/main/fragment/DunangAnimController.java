/*
 * Builds a 400 ms animation that moves a view along a quadratic Bezier curve while scaling it from
 * full size to a given factor. getBezierValueAnimator computes one control point and hands it to
 * BezierEvaluator, and BezierListener writes each evaluated point to the view's x and y while
 * scaling runs in parallel. The returned set is not started, and preAnim is not touched by this
 * class.
 */
package com.obmevia.qiezisocial.ui.main.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;

/**
 * 贝塞尔曲线动画
 */
public class DunangAnimController {
    public AnimatorSet preAnim;
    public AnimatorSet    getBezierValueAnimator(View target, float scallPosition, float startPointX, float startPointY, float endPointX, float endPointY) {
        //初始化一个贝塞尔控制点,controlPointF.x保存中间点的x坐标，controlPointF.y保存中间点的Y坐标
        PointF controlPointF = new PointF();
        // This is the horizontal midpoint. Example: start x 100, end x 500
        // gives 300.
        controlPointF.x = (startPointX + endPointX) / 2;//控制点的 x 坐标
        // The control y sits two thirds of the way from end to start, e.g. start y 900 and end y
        // 300 give 700.
        controlPointF.y = (startPointY - endPointY) / 3 * 2 + endPointY;//控制点的 y 坐标，决定了曲线的弯曲弧度和方向

        //构建TypeEvaluator对象
        BezierEvaluator evaluator = new BezierEvaluator(controlPointF);
         // Half the height lost to scaling, e.g. height 100 and scale 0.4 give 30. Subtracting it
         // from the end point makes the shrunk view's visible top-left land on the end point when
         // the pivot is the centre; height is used for both axes.
         float v = (target.getHeight() - target.getHeight() * scallPosition) / 2;
        //构建ValueAnimator对象，该对象会根据TypeEvaluator去多次访问evaluate，对PointF进行使用
        ValueAnimator anim = ValueAnimator.ofObject(evaluator, new PointF(startPointX, startPointY),
                new PointF(endPointX-v, endPointY-v));
        anim.addUpdateListener(new BezierListener(target));

        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(target, "scaleX", 1f, scallPosition);
        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(target, "scaleY", 1f, scallPosition);
        anim.setTarget(target);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim, bounceAnimX,
                bounceAnimY);
        animatorSet.setDuration(400);
        return animatorSet;
    }

    /**
     * 实现 TypeEvaluator，并传入一个 PointF，用于保存控制点的 x，y 坐标
     */
    class BezierEvaluator implements TypeEvaluator<PointF> {

        private PointF pointF;

        public BezierEvaluator(PointF pointF) {
            this.pointF = pointF;
        }

        public PointF evaluate(float fromFloat, PointF startValue,
                               PointF endValue) {
            // Computes (1-t)² start + 2(1-t)t control + t² end, e.g. t 0.5 gives a quarter of
            // start, half of control and a quarter of end.
            float toFloat = 1.0f - fromFloat;
            PointF pointF1 = new PointF();
            pointF1.x = toFloat * toFloat * startValue.x + 2 * toFloat * fromFloat * this.pointF.x +
                    fromFloat * fromFloat * endValue.x;// 二阶贝塞尔曲线～～～～
            pointF1.y = toFloat * toFloat * startValue.y + 2 * toFloat * fromFloat * this.pointF.y +
                    fromFloat * fromFloat * endValue.y;
            return pointF1;
        }

    }

    /**
     * 使用ValueAnimator的AnimatorUpdateListener把计算出的位置赋给view
     */
    class BezierListener implements ValueAnimator.AnimatorUpdateListener {

        private View target;

        public BezierListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            //这里获取到贝塞尔曲线计算出来的的x y值 赋值给view 这样就能让view动起来了
            PointF pointF = (PointF) animation.getAnimatedValue();
            // setX and setY take positions within the parent, so all points passed in must use the
            // parent's coordinates.
            target.setX(pointF.x);
            target.setY(pointF.y);
        }
    }
}
