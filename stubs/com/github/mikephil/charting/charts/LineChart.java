/*
 * Draws the kept data as plain lines, with axis ranges recomputed from the data on every draw, and
 * highlights the entry nearest a touch; zoom, scroll, pinch and animation settings are only
 * stored, whereas MPAndroidChart acts on them.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for MPAndroidChart's LineChart: a plain View that keeps the data, axes, limit lines,
 * formatters, legend, description and marker it is given and draws them as simple lines (axes
 * ranged from the data unless set; one polyline per data set in its colour; limit lines plain or
 * dashed). A tap (or a drag, when enabled) highlights the nearest entry and shows the marker there.
 * It does not zoom, scroll or animate: those settings are only kept.
 */
public class LineChart extends View {

    public static final String TAG = "LineChart";

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private IMarker mMarker;
    private Entry mHighlighted;
    private String mNoDataText = "No chart data available.";
    private boolean mDrawBorders;
    private int mBorderColor = Color.BLACK;
    private boolean mDrawGridBackground;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mHighlightPerDragEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoom;
    private float mVisibleXRangeMinimum;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        mData = data;
        mHighlighted = null;
        invalidate();
    }

    public void clear() {
        mData = null;
        mHighlighted = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * There is no zoom or scroll to reset, so this only redraws; MPAndroidChart resets the
     * viewport here.
     */
    public void fitScreen() {
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setMarkerView(IMarker marker) {
        setMarker(marker);
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXRangeMinimum = minXRange;
    }

    /**
     * These redraw at once; MPAndroidChart animates the chart in over durationMillis with the
     * given easing.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateX(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption option) {
        invalidate();
    }

    /**
     * The chart as drawn now, on a white background.
     */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    /**
     * Saves the chart as title.png in the folder pathOnSD under the external storage directory.
     */
    public boolean saveToPath(String title, String pathOnSD) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + pathOnSD);
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, title + ".png"));
            getChartBitmap().compress(Bitmap.CompressFormat.PNG, 40, out);
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        int action = event.getActionMasked();
        // A move highlights whenever highlighting per drag is on; MPAndroidChart highlights on a
        // drag only when dragging is off, since otherwise a drag pans the chart.
        if ((action == MotionEvent.ACTION_UP && mHighlightPerTapEnabled)
                || (action == MotionEvent.ACTION_MOVE && mHighlightPerDragEnabled)) {
            highlight(event.getX());
        }
        return true;
    }

    /**
     * Highlights the entry whose x is nearest to the touched position and refreshes the marker.
     */
    private void highlight(float touchX) {
        if (mContent.width() <= 0) {
            return;
        }
        float x = mXAxis.getAxisMinimum() + (touchX - mContent.left) / mContent.width()
                * (mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum());
        int setIndex = -1;
        Entry nearest = null;
        // Across data sets, the first entry with the nearest x wins; MPAndroidChart chooses among
        // sets by the pixel distance to the touch in both x and y.
        for (int i = 0; i < mData.getDataSets().size(); i++) {
            for (Entry e : ((LineDataSet) mData.getDataSetByIndex(i)).getEntries()) {
                if (!Float.isNaN(e.getY()) && (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x))) {
                    nearest = e;
                    setIndex = i;
                }
            }
        }
        mHighlighted = nearest;
        if (nearest != null && mMarker != null) {
            mMarker.refreshContent(nearest, new Highlight(nearest.getX(), nearest.getY(), setIndex));
        }
        invalidate();
    }

    private boolean hasEntries() {
        if (mData == null) return false;
        for (ILineDataSet set : mData.getDataSets()) {
            if (!((LineDataSet) set).getEntries().isEmpty()) return true;
        }
        return false;
    }

    /**
     * Sets the axis range from the x values (dependency null) or the y values of the sets drawn
     * against that y axis (of all sets when none is).
     */
    private void calculate(AxisBase axis, YAxis.AxisDependency dependency) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int pass = 0; pass < 2 && min > max; pass++) {
            for (ILineDataSet s : mData.getDataSets()) {
                LineDataSet set = (LineDataSet) s;
                if (pass == 0 && dependency != null && set.getAxisDependency() != dependency) continue;
                for (Entry e : set.getEntries()) {
                    float v = dependency == null ? e.getX() : e.getY();
                    if (Float.isNaN(v)) continue;
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        axis.calculate(min, max);
    }

    private float toPixelX(float x) {
        return mContent.left + (x - mXAxis.getAxisMinimum()) / (mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum()) * mContent.width();
    }

    private float toPixelY(YAxis axis, float y) {
        return mContent.bottom - (y - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * mContent.height();
    }

    private void setTextPaint(ComponentBase component, float density) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        mPaint.setColor(component.getTextColor());
        mPaint.setTextSize(component.getTextSize() * density);
        mPaint.setTypeface(component.getTypeface());
    }

    private void drawLine(Canvas canvas, float x1, float y1, float x2, float y2, int color, float width, DashPathEffect effect) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
        mPaint.setPathEffect(effect);
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        canvas.drawPath(path, mPaint);
        mPaint.setPathEffect(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        if (!hasEntries()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(12f * d);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
            return;
        }
        // Fixed dp margins take the place of the offsets that MPAndroidChart measures from label
        // widths and legend size.
        mContent.set(getPaddingLeft() + (mAxisLeft.isEnabled() ? 40f : 10f) * d, getPaddingTop() + 20f * d,
                getWidth() - getPaddingRight() - (mAxisRight.isEnabled() ? 40f : 10f) * d, getHeight() - getPaddingBottom() - 25f * d);
        calculate(mXAxis, null);
        calculate(mAxisLeft, YAxis.AxisDependency.LEFT);
        calculate(mAxisRight, YAxis.AxisDependency.RIGHT);

        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mPaint);
        }

        // x axis: labels below the chart, vertical grid lines
        if (mXAxis.isEnabled()) {
            for (float v : mXAxis.getLabelValues()) {
                float px = toPixelX(v);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    drawLine(canvas, px, mContent.top, px, mContent.bottom, mXAxis.getGridColor(), 1f, mXAxis.getGridDashPathEffect());
                }
                setTextPaint(mXAxis, d);
                String label = mXAxis.getFormattedLabel(v);
                float w = mPaint.measureText(label);
                float left = Math.max(0, Math.min(px - w / 2, getWidth() - w));
                canvas.drawText(label, left, mContent.bottom + 15f * d, mPaint);
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                drawLine(canvas, mContent.left, mContent.bottom, mContent.right, mContent.bottom, mXAxis.getGridColor(), 1f, null);
            }
        }

        // y axes: labels at the side, horizontal grid lines, limit lines
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            boolean left = axis == mAxisLeft;
            if (axis.isEnabled()) {
                for (float v : axis.getLabelValues()) {
                    float py = toPixelY(axis, v);
                    if (axis.isDrawGridLinesEnabled()) {
                        drawLine(canvas, mContent.left, py, mContent.right, py, axis.getGridColor(), 1f, axis.getGridDashPathEffect());
                    }
                    setTextPaint(axis, d);
                    String label = axis.getFormattedLabel(v);
                    boolean inside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
                    float w = mPaint.measureText(label);
                    float px = left ? (inside ? mContent.left + 2f * d : mContent.left - w - 2f * d)
                            : (inside ? mContent.right - w - 2f * d : mContent.right + 2f * d);
                    canvas.drawText(label, px, py, mPaint);
                }
                if (axis.isDrawAxisLineEnabled()) {
                    float px = left ? mContent.left : mContent.right;
                    drawLine(canvas, px, mContent.top, px, mContent.bottom, axis.getGridColor(), 1f, null);
                }
            }
            for (LimitLine line : axis.getLimitLines()) {
                float py = toPixelY(axis, line.getLimit());
                drawLine(canvas, mContent.left, py, mContent.right, py, line.getLineColor(), line.getLineWidth() * d, line.getDashPathEffect());
                if (line.getLabel() != null) {
                    setTextPaint(line, d);
                    float w = mPaint.measureText(line.getLabel());
                    float ty = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP ? py - 2f * d : py + mPaint.getTextSize();
                    canvas.drawText(line.getLabel(), mContent.right - w - 2f * d, ty, mPaint);
                }
            }
        }

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(1f * d);
            mPaint.setColor(mBorderColor);
            canvas.drawRect(mContent, mPaint);
        }

        // one polyline per data set; a NaN value leaves a gap
        for (ILineDataSet s : mData.getDataSets()) {
            LineDataSet set = (LineDataSet) s;
            YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
            Path path = new Path();
            boolean started = false;
            for (Entry e : set.getEntries()) {
                if (Float.isNaN(e.getY())) {
                    started = false;
                    continue;
                }
                float px = toPixelX(e.getX());
                float py = toPixelY(axis, e.getY());
                if (started) {
                    path.lineTo(px, py);
                } else {
                    path.moveTo(px, py);
                    started = true;
                }
                Drawable icon = e.getIcon();
                if (icon != null) {
                    int w = icon.getIntrinsicWidth() / 2;
                    int h = icon.getIntrinsicHeight() / 2;
                    icon.setBounds((int) px - w, (int) py - h, (int) px + w, (int) py + h);
                    icon.draw(canvas);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth() * d);
            mPaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, mPaint);
            mPaint.setPathEffect(null);
        }

        // legend: a box in the set's colour and its label per set, above the chart
        if (mLegend.isEnabled()) {
            float lx = mContent.left;
            for (ILineDataSet s : mData.getDataSets()) {
                LineDataSet set = (LineDataSet) s;
                float size = mLegend.getFormSize() * d;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getColor());
                canvas.drawRect(lx, mContent.top - 6f * d - size, lx + size, mContent.top - 6f * d, mPaint);
                setTextPaint(mLegend, d);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, lx + size + 3f * d, mContent.top - 6f * d, mPaint);
                lx += size + 3f * d + mPaint.measureText(label) + mLegend.getXEntrySpace() * d;
            }
        }

        if (mDescription != null && mDescription.isEnabled() && mDescription.getText() != null) {
            setTextPaint(mDescription, d);
            canvas.drawText(mDescription.getText(), mContent.right - mPaint.measureText(mDescription.getText()), mContent.bottom - 4f * d, mPaint);
        }

        if (mMarker != null && mHighlighted != null) {
            YAxis axis = mAxisLeft;
            for (ILineDataSet s : mData.getDataSets()) {
                if (((LineDataSet) s).getEntries().contains(mHighlighted)) {
                    axis = ((LineDataSet) s).getAxisDependency() == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
                }
            }
            mMarker.draw(canvas, toPixelX(mHighlighted.getX()), toPixelY(axis, mHighlighted.getY()));
        }
    }
}
