// Stand-in for MPAndroidChart 3.1 (com.github.mikephil:MPAndroidChart, not served): a line chart: each data set is a line through
// its entries, over an x axis and a left y axis with labels from their formatters.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    /**
     * Only the left axis is drawn here, whereas the library also draws the right axis, which is
     * enabled by default.
     */
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private boolean drawGridBackground, drawBorders, scaleXEnabled = true, scaleYEnabled = true, pinchZoom,
            doubleTapToZoom = true, highlightPerDrag = true, dragEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    /**
     * Stored only, since this stub draws no grid background and no borders.
     */
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleXEnabled = scaleYEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoom = enabled; }
    public void setHighlightPerDragEnabled(boolean enabled) { highlightPerDrag = enabled; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.sets())
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        if (axisLeft.hasAxisMinimum()) yMin = axisLeft.getAxisMinimum();
        if (axisLeft.hasAxisMaximum()) yMax = axisLeft.getAxisMaximum();
        // The y range is the bare data minimum and maximum, whereas the library's y axis by
        // default adds ten percent of space above and below.
        if (yMax <= yMin) yMax = yMin + 1;
        if (xMax <= xMin) xMax = xMin + 1;
        RectF plot = new RectF(content.left + (axisLeft.isEnabled() ? dp(36) : 0), content.top + dp(8),
                content.right - dp(8), content.bottom - (xAxis.isEnabled() ? dp(20) : 0));

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        if (axisLeft.isEnabled()) {
            ValueFormatter f = axisLeft.getValueFormatter() != null ? axisLeft.getValueFormatter() : defaultFormatter();
            for (int i = 0; i < axisLeft.getLabelCount(); i++) {
                // Labels are spaced evenly between the bounds, whereas the library picks rounded
                // intervals for its labels.
                float value = yMin + (yMax - yMin) * i / (axisLeft.getLabelCount() - 1);
                float y = plot.bottom - plot.height() * i / (axisLeft.getLabelCount() - 1);
                if (axisLeft.isDrawLabelsEnabled()) label(canvas, axisLeft, f.getAxisLabel(value, axisLeft), plot.left - dp(4), y);
                if (axisLeft.isDrawGridLinesEnabled()) line(canvas, axisLeft.getGridColor(), axisLeft.getGridDash(), plot.left, y, plot.right, y);
            }
            if (axisLeft.isDrawAxisLineEnabled()) line(canvas, axisLeft.getAxisLineColor(), null, plot.left, plot.top, plot.left, plot.bottom);
        }
        if (xAxis.isEnabled()) {
            ValueFormatter f = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter() : defaultFormatter();
            paint.setTextAlign(Paint.Align.CENTER);
            float step = Math.max(xAxis.getGranularity(), (xMax - xMin) / 8f);
            step = (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity();
            for (float x = (float) Math.ceil(xMin); x <= xMax; x += step) {
                float px = plot.left + (x - xMin) / (xMax - xMin) * plot.width();
                // Labels go below the plot, whereas the library's x axis defaults to the top
                // position.
                if (xAxis.isDrawLabelsEnabled()) label(canvas, xAxis, f.getAxisLabel(x, xAxis), px, content.bottom - dp(4));
                if (xAxis.isDrawGridLinesEnabled()) line(canvas, xAxis.getGridColor(), xAxis.getGridDash(), px, plot.top, px, plot.bottom);
            }
            if (xAxis.isDrawAxisLineEnabled()) line(canvas, xAxis.getAxisLineColor(), null, plot.left, plot.bottom, plot.right, plot.bottom);
        }

        for (DataSet<? extends Entry> s : mData.sets()) {
            LineDataSet set = (LineDataSet) s;
            Path path = new Path();
            float[][] points = new float[set.getValues().size()][];
            for (int i = 0; i < points.length; i++) {
                Entry e = set.getValues().get(i);
                float px = plot.left + (e.getX() - xMin) / (xMax - xMin) * plot.width();
                float py = plot.bottom - (e.getY() - yMin) / (yMax - yMin) * plot.height() * phaseY;
                points[i] = new float[]{px, py};
                if (i == 0) path.moveTo(px, py);
                else path.lineTo(px, py);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.lineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < points.length; i++) {
                if (set.drawCircles()) {
                    paint.setColor(set.circleColor());
                    canvas.drawCircle(points[i][0], points[i][1], dp(set.circleRadius()), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(dp(set.getValueTextSize()));
                    canvas.drawText(format(set, set.getValues().get(i).getY()), points[i][0], points[i][1] - dp(6), paint);
                }
            }
        }
    }

    private void label(Canvas canvas, AxisBase axis, String text, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
        canvas.drawText(text, x, y, paint);
    }

    private void line(Canvas canvas, int color, float[] dash, float x1, float y1, float x2, float y2) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(color);
        paint.setPathEffect(dash == null ? null : new DashPathEffect(dash, 0));
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setPathEffect(null);
    }
}
