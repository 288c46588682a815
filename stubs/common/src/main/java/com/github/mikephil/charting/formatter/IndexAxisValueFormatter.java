// Stand-in for MPAndroidChart 3.1 (com.github.mikephil:MPAndroidChart, not served): names axis positions 0, 1, 2 … by the given labels.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> values = new ArrayList<>();

    public IndexAxisValueFormatter() {
    }

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values.addAll(values);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        // Only an exact whole value gets a label, so 1.2 gives "" here, whereas MPAndroidChart
        // compares the rounded index with (int) value and gives label 1.
        return index >= 0 && index < values.size() && index == value ? values.get(index) : "";
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
