// Stand-in for MPAndroidChart 3.1 (com.github.mikephil:MPAndroidChart, not served): the data set type a LineData holds.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
