// Stand-in for MPAndroidChart 3.1 (com.github.mikephil:MPAndroidChart, not served): told when a value of a chart is selected or unselected.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);
    void onNothingSelected();
}
