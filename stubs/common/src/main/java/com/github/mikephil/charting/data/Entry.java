// Stand-in for MPAndroidChart 3.1 (com.github.mikephil:MPAndroidChart, not served): one value of a chart, at x.
package com.github.mikephil.charting.data;

public class Entry {
    private final float x, y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }
}
