package com.obmevia.qiezisocial.widget.flotage;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * Quadratic Bezier path from the start to the end value through one control point.
 */
public class BezierEvaluator2 implements TypeEvaluator<PointF> {
    private final PointF control;

    public BezierEvaluator2(PointF control) {
        this.control = control;
    }

    @Override
    public PointF evaluate(float t, PointF start, PointF end) {
        float u = 1 - t;
        return new PointF(u * u * start.x + 2 * u * t * control.x + t * t * end.x,
                u * u * start.y + 2 * u * t * control.y + t * t * end.y);
    }
}
