/*
 * Holds one shared LineChart and configures it as a two-line chart from two entry lists. A caller
 * first passes the chart to init, which stores it in the single shared instance and sets the
 * empty-state look. On first use, setData builds both data sets plus the axis, touch and legend
 * settings; on later calls it swaps new entries into the existing sets and refreshes. Because the
 * instance is process-wide, every later setData call draws into the chart from the latest init
 * call.
 */
package com.dalritec.social.view.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dalritec.social.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ChartHelper {

    /**
     * Chart that setData draws into; null until init runs, and replaced by each later init call.
     */
    private LineChart mChart;

    private static ChartHelper sInstance;

    /**
     * 获得实例
     *
     * @return ChartHelper
     */
    public static ChartHelper getsInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (ChartHelper.class) {
                if (sInstance == null) {
                    sInstance = new ChartHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化LineChart
     *
     * @param lineChart LineChart
     * @return LineChart
     */
    public LineChart init(LineChart lineChart) {

        mChart = lineChart;

        // A single-space description replaces the library's default description label in the chart
        // corner.
        Description description = new Description();
        description.setText(" ");
        lineChart.setDescription(description);

        lineChart.setNoDataText("没有数据熬");
        lineChart.setNoDataTextColor(Color.BLUE);
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);
        return lineChart;

    }

    public void setData(Context context, ArrayList<Entry> yVals, ArrayList<Entry> yVals2) {
        // Without a chart from init there is nothing to draw into, so the call is ignored.
        if (mChart == null) return;
        // Existing sets are reused, so their styling and the axis setup from the first call are
        // kept and only the entries change; yVals2 is applied only when a second set exists.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            ((LineDataSet) mChart.getData().getDataSetByIndex(0)).setValues(yVals);
            if (mChart.getData().getDataSetCount() > 1) {
                ((LineDataSet) mChart.getData().getDataSetByIndex(1)).setValues(yVals2);
            }
            // The data object recomputes its value ranges first, then the chart recalculates its
            // axes from them; both are needed for the new entries' ranges to take effect.
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            //创建一个数据集,并给它一个类型
            LineDataSet set1 = createdLineDataSet(yVals, "name1", ContextCompat.getColor(context, R.color.color_ffc4));
            LineDataSet set2 = createdLineDataSet(yVals2, "name2", Color.GRAY);

            //在这里我们添加了一个 ILineDataSet覆盖接口 的麾下的LineDataSet
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);// 添加数据集
            dataSets.add(set2);
            //创建一个数据集的数据对象
            LineData data = new LineData(dataSets);

            //设置数据
            mChart.setData(data);
            mChart.invalidate();
            XAxis xAxis = mChart.getXAxis();
            xAxis.setEnabled(true);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawGridLines(true);
            xAxis.setDrawLabels(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.enableGridDashedLine(10f, 10f, 0f);
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setLabelRotationAngle(10f);
            xAxis.setGridColor(Color.TRANSPARENT);
            xAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.tv_999));
            // Every x value gets the same fixed label text, whatever its index.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(){
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    return "11-13";
                }
            });
            xAxis.setTypeface(Typeface.DEFAULT);
            YAxis rightAxis = mChart.getAxisRight();
            rightAxis.setEnabled(false);
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.enableGridDashedLine(10f,10f,0);
            leftAxis.setDrawZeroLine(false);
            leftAxis.setGridColor(Color.TRANSPARENT);

            mChart.setTouchEnabled(true);
            mChart.setDragEnabled(true);//能够拖拽
            mChart.setScaleEnabled(false);
            // setScaleEnabled(false) turns off scaling on both axes, and these two calls then turn
            // each axis back on, so X and Y can both be scaled.
            mChart.setScaleXEnabled(true);
            mChart.setScaleYEnabled(true);
            mChart.setPinchZoom(true);//设置为false 才能分别缩放X和Y 轴
            mChart.setDoubleTapToZoomEnabled(false);

            mChart.setHighlightPerDragEnabled(false);
            mChart.setDragDecelerationEnabled(true);
            // A coefficient this close to 1 makes a flung chart keep scrolling for a long time
            // before it stops.
            mChart.setDragDecelerationFrictionCoef(0.99f);
            Legend legend = mChart.getLegend();
            legend.setEnabled(false); //不显示标签
            // 设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
            legend.setTextSize(10f);
            legend.setForm(Legend.LegendForm.CIRCLE);
            legend.setFormSize(10f);
            legend.setWordWrapEnabled(true);
            legend.setFormLineWidth(10f);
        }
    }

    /**
     * Builds one styled line set from the given entries, label and color; the same color is used
     * for the line and its point circles.
     */
    private LineDataSet createdLineDataSet(ArrayList<Entry> yValues, String labelTitle, int color) {
        LineDataSet lineDataSet = new LineDataSet(yValues, labelTitle);//填充数据，显示图例
        lineDataSet.setColor(color);//线条颜色
        lineDataSet.setCircleColor(color);//原点周围的圆圈颜色
        lineDataSet.setLineWidth(1f);//线条宽度
        lineDataSet.setCircleRadius(3f);//原点圆圈半径
        lineDataSet.enableDashedHighlightLine(5, 5, 0);//高亮线使用虚线

        //高亮线的宽度和颜色
        lineDataSet.setHighlightLineWidth(2);
        // With highlighting off for this set, the highlight width, dash and red color around it
        // are not drawn.
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setHighLightColor(Color.RED);

        lineDataSet.setValueTextSize(9f);//设置折线点文字大小

        lineDataSet.setDrawFilled(false);//不填充折线下方区域
        // The pattern groups thousands and keeps no decimals, so a point value of 12345.4 is drawn
        // as "12,345" and 0.3 as "0".
        DecimalFormat mFormat = new DecimalFormat("###,###,##0");
        lineDataSet.setValueFormatter(new ValueFormatter() {
            //折线上显示的数值
            @Override
            public String getFormattedValue(float value) {
                return mFormat.format(value);
            }
        });
        lineDataSet.setFillColor(Color.BLACK);
        return lineDataSet;
    }
}
