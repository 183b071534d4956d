package com.github.mikephil.charting.interfaces.datasets;

/**
 * Stand-in for MPAndroidChart's ILineDataSet: the type LineData holds its line data sets as.
 */
public interface ILineDataSet {

    float getYMax();

    float getYMin();
}
