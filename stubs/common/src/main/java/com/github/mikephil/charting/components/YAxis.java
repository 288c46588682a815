// Stand-in for MPAndroidChart 3.1 (com.github.mikephil:MPAndroidChart, not served): a y axis of a line chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean enabled) { drawZeroLine = enabled; }
}
