// Stand-in for MPAndroidChart 3.1 (com.github.mikephil:MPAndroidChart, not served): the entries of one line, with its circles.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    float lineWidth = 2.5f, circleRadius = 4f;
    int circleColor;
    boolean drawCircles = true, drawCircleHole = true, drawFilled;
    int fillColor;
    private float highlightLineWidth;
    private int highlightColor;
    private float[] dash;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
        circleColor = getColor();
    }

    public float lineWidth() { return lineWidth; }
    public float circleRadius() { return circleRadius; }
    public int circleColor() { return circleColor; }
    public boolean drawCircles() { return drawCircles; }

    /**
     * Stored as given; MPAndroidChart clamps the width to 0–10 and converts it from dp to pixels.
     */
    public void setLineWidth(float width) { lineWidth = width; }
    /**
     * Any radius is stored as given; MPAndroidChart converts a radius of 1 or more from dp to
     * pixels and ignores smaller ones.
     */
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public void setCircleColor(int color) { circleColor = color; }
    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }
    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    public void setFillColor(int color) { fillColor = color; }
    public void setHighlightLineWidth(float width) { highlightLineWidth = width; }
    public void setHighLightColor(int color) { highlightColor = color; }
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) { dash = new float[]{lineLength, spaceLength, phase}; }
}
