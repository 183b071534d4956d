/*
 * Unlike MPAndroidChart, the setters here store their argument as given, with no clamping or
 * dp-to-pixel conversion.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineDataSet: the entries of one line with its label and style.
 * LineChart draws it as one polyline in its colour; the other style settings are only kept.
 */
public class LineDataSet implements ILineDataSet {

    /**
     * Only LINEAR exists here, while MPAndroidChart also has stepped and Bezier modes.
     */
    public enum Mode {
        LINEAR
    }

    private List<Entry> mEntries;
    private String mLabel;
    private int[] mColors = {Color.rgb(140, 234, 255)};
    private float mLineWidth = 2.5f;
    private DashPathEffect mDashPathEffect;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private Mode mMode = Mode.LINEAR;
    private boolean mHighlightEnabled = true;
    private DashPathEffect mHighlightDashPathEffect;
    private float mHighlightLineWidth = 0.5f;
    private boolean mDrawHighlightIndicators = true;
    private boolean mDrawValues = true;
    private float mValueTextSize = 17f;
    private int mValueTextColor = Color.BLACK;
    private boolean mDrawCircles = true;
    private int mCircleColor = Color.rgb(140, 234, 255);
    private float mCircleRadius = 8f;
    private float mCircleHoleRadius = 4f;
    private boolean mDrawFilled;
    private float mCubicIntensity = 0.2f;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : mEntries) {
            if (!Float.isNaN(e.getY())) max = Math.max(max, e.getY());
        }
        return max;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : mEntries) {
            if (!Float.isNaN(e.getY())) min = Math.min(min, e.getY());
        }
        return min;
    }

    public void setColor(int color) {
        mColors = new int[]{color};
    }

    public void setColors(int... colors) {
        mColors = colors;
    }

    public int getColor() {
        return mColors[0];
    }

    /**
     * MPAndroidChart clamps the width and converts it from dp to pixels, while this stub keeps the
     * raw value.
     */
    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getDashPathEffect() {
        return mDashPathEffect;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
        mHighlightDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = width;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawHighlightIndicators = enabled;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setCircleHoleRadius(float radius) {
        mCircleHoleRadius = radius;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    /**
     * MPAndroidChart clamps the intensity to between 0.05 and 1, while this stub keeps any value,
     * such as 0 or 2.
     */
    public void setCubicIntensity(float intensity) {
        mCubicIntensity = intensity;
    }
}
