// Stand-in for MPAndroidChart 3.1 (com.github.mikephil:MPAndroidChart, not served): a point.
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x, y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
