// Stand-in for MPAndroidChart 3.1 (com.github.mikephil:MPAndroidChart, not served): the data sets a chart draws.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {
    final List<T> dataSets;

    ChartData(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public int getDataSetCount() { return dataSets.size(); }
    public T getDataSetByIndex(int index) { return dataSets.get(index); }
    public List<T> getDataSets() { return dataSets; }

    /** The data sets as DataSets, which every data set here is. */
    @SuppressWarnings("unchecked")
    public List<DataSet<? extends Entry>> sets() { return (List<DataSet<? extends Entry>>) (List<?>) dataSets; }

    /** Called after entries change; the chart reads them afresh at each draw. */
    public void notifyDataChanged() {
    }

    public void setValueFormatter(ValueFormatter formatter) { for (DataSet<?> s : sets()) s.setValueFormatter(formatter); }
    public void setValueTextSize(float size) { for (DataSet<?> s : sets()) s.setValueTextSize(size); }
    public void setValueTextColor(int color) { for (DataSet<?> s : sets()) s.valueTextColor = color; }
}
