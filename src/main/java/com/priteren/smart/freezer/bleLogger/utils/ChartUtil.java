/*
 * Configures MPAndroidChart line charts that plot a list of DataDetail records, with x values used
 * as indexes into that list. setUpChartView and setUpChartViewNoMarkView style the chart, legend
 * and axes and install an x-axis formatter that reads log times from the dataList they receive;
 * setUpLineDataSet and setupLineDataSet style one series; setUpChartData then attaches the data
 * and redraws. Because the formatter keeps the dataList passed in, entries need x equal to their
 * list index for labels to line up with records.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.fragment.MyMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

public class ChartUtil {
    public static final String TAG = "ChartUtil";
    /**
     * 设置表格数据显示
     */
    public static void setUpChartData(LineChart lineChart, LineData lineData) {
        // A null lineData only sets the empty-state text; setData, fitScreen and the animation are
        // skipped.
        if (lineData == null) {
            lineChart.setNoDataText("No data");
            return;
        }
        lineChart.setData(lineData);
        // fitScreen resets any zoom or pan left from earlier data before the redraw, and animateX
        // then draws the lines in over 750 ms.
        lineChart.fitScreen();
        lineChart.invalidate();
        lineChart.animateX(750);
    }

    /**
     * 设置表格数据显示样式
     */
    public static void setUpChartView(Context context, LineChart mChart, String unit, List<DataDetail> dataList,boolean showBgColor) {

        // The OpenSans-Regular.ttf asset is used for the legend and all three axes, so it has to
        // exist in assets.
        Typeface mTf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

        if(mChart == null){
            return;
        }
        // The marker view receives the chart, dataList, unit and showBgColor; it appears when a
        // point is highlighted, and both tap and drag highlighting are turned on below.
        MyMarkerView barMarkerView = new MyMarkerView(context, mChart, R.layout.layout_custom_marker_view, dataList, unit, showBgColor);
        mChart.setMarkerView(barMarkerView);

        mChart.setDrawBorders(true);//设置是否绘制表格的边框
        mChart.setBorderColor(Color.LTGRAY);
        mChart.setDrawGridBackground(true);
        mChart.setGridBackgroundColor(0xffffeeee);



        Description description = new Description();
        description.setTextColor(0xffeaeaea);
        // An empty description text hides the chart's default description label; the accessibility
        // description is set separately on the view.
        description.setText("");
        mChart.setContentDescription("Chart Data Content");
        mChart.setDescription(description);
        mChart.setNoDataText("No data");//若没有数据时，显示的文字
        mChart.invalidate();
        //设置支持触控手势
        mChart.setTouchEnabled(true);
        //设置拖动
        mChart.setDragEnabled(true);
        //设置缩放
        mChart.setScaleEnabled(true);
        //设置双指缩放
        mChart.setPinchZoom(false);
        mChart.setEnabled(false);

        //启用拖动时高亮显示
        mChart.setHighlightPerDragEnabled(true);
        //启用点击时高亮显示
        mChart.setHighlightPerTapEnabled(true);

        // Legend sits above the chart on the right with circle markers, drawn in the asset font.
        Legend l = mChart.getLegend();

        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setXEntrySpace(6f);
        l.setTextColor(0xffff0000);
        l.setTypeface(mTf);
        l.setEnabled(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setYOffset(5f);
        // With force set to true exactly four labels are spread over the visible x range, and the
        // formatter below turns each label's x value into a list index.
        xAxis.setLabelCount(4, true);   //设置X轴上最多显示的点的个数
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates toward zero, so 2.7 reads record 2, and -0.5 also becomes 0
                // and labels with record 0.
                int currentIndex = (int) value;
                String time = "";
                // Out-of-range x values get an empty label instead of an exception.
                if(currentIndex >= 0 && currentIndex < dataList.size()){
                    time = dataList.get(currentIndex).getLogTime();
                    // Drops the first five characters, so a time in yyyy-MM-dd HH:mm:ss form loses
                    // its yyyy- prefix; times of five characters or fewer are shown whole.
                    if(!TextUtils.isEmpty(time) && time.length() > 5){//去掉年份信息
                        time = time.substring(5,time.length());
                    }
                }
                return time;
            }
        });

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setTypeface(mTf);
        // Up to ten labels, not forced, on each y axis; the right axis draws the horizontal grid
        // lines.
        rightAxis.setLabelCount(10, false);
        rightAxis.setDrawGridLines(true);
        rightAxis.setDrawAxisLine(true);
        rightAxis.setYOffset(10f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(10, false);
        leftAxis.setDrawGridLines(false);
        // The left axis line is drawn only when showBgColor is true, and left grid lines stay off
        // so the right axis grid is not doubled.
        leftAxis.setDrawAxisLine(showBgColor);

        // Axis text and grid colours follow the app-wide dark mode state at the time of this call,
        // not the context argument, so a later mode change needs this method called again.
        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            xAxis.setTextColor(Color.WHITE);
            xAxis.setGridColor(Color.WHITE);

            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setGridColor(Color.WHITE);

            rightAxis.setTextColor(Color.WHITE);
            rightAxis.setGridColor(Color.WHITE);
        }else {
            xAxis.setTextColor(Color.BLACK);
            xAxis.setGridColor(Color.BLACK);

            leftAxis.setTextColor(Color.BLACK);
            leftAxis.setGridColor(Color.BLACK);

            rightAxis.setTextColor(Color.BLACK);
            rightAxis.setGridColor(Color.BLACK);
        }
    }

    /**
     * Static variant without a marker view: touch, drag and scale are off, the right axis is
     * hidden, and axis text and grids are black whatever the dark mode state.
     */
    public static void setUpChartViewNoMarkView(Context context, LineChart mChart, String unit, List<DataDetail> dataList) {

        Typeface mTf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

        if(mChart == null){
            return;
        }
        mChart.setDrawBorders(true);//设置是否绘制表格的边框
        mChart.setBorderColor(Color.LTGRAY);
        mChart.setDrawGridBackground(true);
        mChart.setGridBackgroundColor(0xffffeeee);



        Description description = new Description();
        description.setTextColor(0xffeaeaea);
        description.setText("");
        mChart.setContentDescription("Chart Data Content");
        mChart.setDescription(description);
        mChart.setNoDataText("No data");//若没有数据时，显示的文字
        mChart.invalidate();
        //设置支持触控手势
        mChart.setTouchEnabled(false);
        //设置拖动
        mChart.setDragEnabled(false);
        //设置缩放
        mChart.setScaleEnabled(false);
        //设置双指缩放
        mChart.setPinchZoom(false);
        mChart.setEnabled(false);

        //启用拖动时高亮显示
        mChart.setHighlightPerDragEnabled(true);
        //启用点击时高亮显示
        mChart.setHighlightPerTapEnabled(true);

        Legend l = mChart.getLegend();

        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setXEntrySpace(6f);
        l.setTextColor(0xffff0000);
        l.setTypeface(mTf);
        l.setEnabled(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTf);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setYOffset(5f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setGridColor(Color.BLACK);
        // At most two x labels, not forced; granularity is enabled without setting a value here,
        // so the axis's current granularity applies.
        xAxis.setLabelCount(2, false);   //设置X轴上最多显示的点的个数
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int currentIndex = (int) value;
                String time = "";
                // Same index lookup and year stripping as the formatter in setUpChartView.
                if(currentIndex >= 0 && currentIndex < dataList.size()){
                    time = dataList.get(currentIndex).getLogTime();
                    if(!TextUtils.isEmpty(time) && time.length() > 5){//去掉年份信息
                        time = time.substring(5,time.length());
                    }
                }
                return time;
            }
        });

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTypeface(mTf);
        leftAxis.setLabelCount(10, false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);

        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setGridColor(Color.BLACK);
    }

    /**设置显示的样式*/
    public static void setUpLineDataSet(LineDataSet dataSet, int color) {
        dataSet.setMode(LineDataSet.Mode.LINEAR);//LINEAR：线；CUBIC_BEZIER：平滑的线；STEPPED：阶梯
        dataSet.setHighlightEnabled(true);
        dataSet.enableDashedHighlightLine(10f, 0f, 0f);
        dataSet.enableDashedLine(10f, 0f, 0f);
        dataSet.setColor(color);
        dataSet.setLineWidth(1.5f);
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(9f);
        dataSet.setValueTextColor(color);
        dataSet.setDrawHighlightIndicators(false);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawCircles(true);
        dataSet.setCircleHoleRadius(0.2f);

    }
    /**
     * Same styling as setUpLineDataSet but with one fixed colour, 0xffFA8072, for the line and
     * values, and no dash setup.
     */
    public static void setupLineDataSet(LineDataSet dataSet){
        dataSet.setMode(LineDataSet.Mode.LINEAR);//LINEAR：线；CUBIC_BEZIER：平滑的线；STEPPED：阶梯
        dataSet.setHighlightEnabled(true);
        dataSet.setColors(new int[]{0xffFA8072});
        dataSet.setLineWidth(1.5f);
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(9f);
        dataSet.setValueTextColor(0xffFA8072);
        dataSet.setDrawHighlightIndicators(false);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawCircles(true);
        dataSet.setCircleHoleRadius(0.2f);

    }
    /**
     * generates a random ChartData object with just one DataSet
     */
    public LineData getLineData(int count, float range) {

        ArrayList<ILineDataSet> sets = new ArrayList<>();

        for (int z = 0; z < 1; z++) {

            ArrayList<Entry> values = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                double val = Math.random() * count + 3;
                values.add(new Entry(i+0, (float) val));
            }

            LineDataSet d = new LineDataSet(values, "DataSet " + (z + 1));

            d.setLineWidth(2.5f);
            d.setCircleRadius(4f);
            sets.add(d);
        }

        LineData data = new LineData(sets);
        return data;
    }
}
