// Stand-in for MPAndroidChart 3.1 (com.github.mikephil:MPAndroidChart, not served): the legend of a chart: a marker and the label of each data set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize = 8f, formLineWidth = 3f;
    private boolean wordWrapEnabled;

    public LegendForm getForm() { return form; }
    public void setForm(LegendForm form) { this.form = form; }
    public float getFormSize() { return formSize; }
    public void setFormSize(float size) { formSize = size; }
    public void setFormLineWidth(float width) { formLineWidth = width; }
    public void setWordWrapEnabled(boolean enabled) { wordWrapEnabled = enabled; }
}
