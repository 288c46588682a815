// Stand-in for MPAndroidChart 3.1 (com.github.mikephil:MPAndroidChart, not served): a list of entries drawn in one style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    List<T> values;
    final String label;
    List<Integer> colors = new ArrayList<>();
    boolean drawValues = true;
    float valueTextSize = 17f;
    int valueTextColor = Color.BLACK;
    ValueFormatter valueFormatter;
    private boolean drawIcons, highlightEnabled = true;
    private MPPointF iconsOffset = new MPPointF(0, 0);

    DataSet(List<T> values, String label) {
        this.values = values == null ? new ArrayList<>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getValues() { return values; }
    /**
     * No y or x range is recomputed here, unlike MPAndroidChart, whose setValues calls
     * notifyDataSetChanged.
     */
    public void setValues(List<T> values) { this.values = values == null ? new ArrayList<>() : values; }
    public int getColor() { return colors.get(0); }
    public void setColor(int color) { colors = new ArrayList<>(); colors.add(color); }
    public List<Integer> getColors() { return colors; }
    public void setColors(List<Integer> colors) { this.colors = colors; }
    public ValueFormatter valueFormatterOrNull() { return valueFormatter; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public float getValueTextSize() { return valueTextSize; }
    public int getValueTextColor() { return valueTextColor; }
    public int getColor(int index) { return colors.get(index % colors.size()); }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }
    /**
     * Stored as given; MPAndroidChart converts the size from dp to pixels.
     */
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
    public MPPointF getIconsOffset() { return iconsOffset; }
    public void setIconsOffset(MPPointF offset) { iconsOffset = offset; }
}
