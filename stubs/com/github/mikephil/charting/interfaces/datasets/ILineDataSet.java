package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;

/**
 * Stand-in for MPAndroidChart's ILineDataSet: the type LineData holds its line data sets as.
 */
public interface ILineDataSet {

    float getYMax();

    float getYMin();

    YAxis.AxisDependency getAxisDependency();
}
