/*
 * Configures an MPAndroidChart LineChart to plot probe readings against recorded device samples.
 * The constructor caches the chart's left, right and X axes with the probe list and the device
 * record list. Each showLineChart overload first calls initLineChart to restyle the chart, attach
 * a marker view and install an X-axis formatter that turns an entry index into the creation time
 * of the record at that index. It then builds one data set per series, with x equal to the sample
 * position. The single-series overload also draws dashed upper and lower limit lines from the
 * probe and widens the left Y axis around them before handing the data to the chart, while the
 * other public setters change the description, limit lines and axis ranges on the same cached axes
 * and redraw.
 */
package com.priteren.smart.freezer.unit.device.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.DeviceDataBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineChartManager {

    public static final String TAG = "LineChartManager";

    public Context context;
    public LineChart lineChart;

    public YAxis leftAxis;  //左侧Y轴
    public YAxis rightAxis;  //右侧Y轴
    public XAxis xAxis;  //X轴
    /**
     * Both lists go to the marker view when initLineChart runs. The X formatter reads the dataList
     * field at draw time, so reassigning the field changes the labels at once, but the marker view
     * keeps the old list until the next showLineChart call.
     */
    public List<ProbeBean> probes;
    public List<DeviceDataBean> dataList;


    /**
     * Reads the axis objects from the chart once; every later method changes these same instances,
     * so the chart passed here must be the one that is displayed.
     */
    public LineChartManager(Context context, LineChart lineChart, List<ProbeBean> probes, List<DeviceDataBean> dataList) {
        this.context = context;
        this.lineChart = lineChart;
        this.leftAxis = lineChart.getAxisLeft();
        this.rightAxis = this.lineChart.getAxisRight();
        this.xAxis = this.lineChart.getXAxis();
        this.probes = probes;
        this.dataList = dataList;
    }

    /**
     * 初始化LineChart
     */
    private void initLineChart() {

        // Restyles the whole chart and runs again on every showLineChart call, each time creating
        // a new marker view and X formatter that replace the previous ones.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");

        if (lineChart == null) {
            return;
        }

        LineChartMarkerView markerView = new LineChartMarkerView(context, lineChart, R.layout.layout_custom_marker_view, dataList, probes);
        lineChart.setMarkerView(markerView);

        //设置背景边框
        lineChart.setDrawBorders(true);
        lineChart.setBorderColor(Color.LTGRAY);
        //设置背景颜色
        lineChart.setDrawGridBackground(true);
        lineChart.setGridBackgroundColor(0xffffeeee);

        //设置动画
        lineChart.animateY(1000, Easing.EasingOption.Linear);
        lineChart.animateX(1000, Easing.EasingOption.Linear);

        //设置描述文本
        lineChart.setContentDescription("Chart Data Content");
        //设置提示数据
        lineChart.setNoDataText("No data");
        // Redraws right away so the no-data text appears while no data has been set yet.
        lineChart.invalidate();

        //设置触摸
        lineChart.setTouchEnabled(true);

        //设置拖动
        lineChart.setDragEnabled(true);
        //设置缩放
        lineChart.setScaleEnabled(true);

        lineChart.setPinchZoom(false);

        lineChart.setEnabled(false);


        // 拖动和点击时高亮
        lineChart.setHighlightPerDragEnabled(true);
        // Tap and drag highlighting select a point, and that selection is what brings up the
        // marker view.
        lineChart.setHighlightPerTapEnabled(true);

        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
        l.setXEntrySpace(10f);
        l.setFormSize(5f);
        l.setTextSize(11f);
        l.setWordWrapEnabled(true);
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);//字体
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.setYOffset(5f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setGridColor(Color.BLACK);

        // false makes four a target rather than an exact count; setXAxis can later force an exact
        // count.
        xAxis.setLabelCount(4, false);//设置X 轴坐标个数

        xAxis.setAvoidFirstLastClipping(true);
        // With a step of at least 1, two labels never truncate to the same record index in the
        // formatter.
        xAxis.setGranularity(1f);


        // X轴显示对应数据的时间
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates toward zero: 2.7 reads record 2 and -0.5 reads record 0,
                // while negative indexes below that or indexes at or past dataList.size() get an
                // empty label.
                int intValue = (int) value;
                if (intValue >= 0 && intValue < dataList.size()) {
                    DeviceDataBean item = dataList.get(intValue);
                    return DateUtils.formatDate1(item.getCreateTime().time, "MM-dd HH:mm");
                }
                return "";
            }
        });

        rightAxis.setEnabled(true);  //右侧Y轴是否显示
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        // Color int 0 is fully transparent, so the right-axis labels still take their space but
        // are not visible.
        rightAxis.setTextColor(0);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setYOffset(10f);

        //左侧Y数轴
        leftAxis.setTypeface(tf); //设置字体
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setTextColor(Color.BLACK);
        leftAxis.setGridColor(Color.BLACK);
        leftAxis.setYOffset(10f);

    }

    /**
     * 初始化图表数据线
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, boolean drawFill) {
        // Styling shared by every series; drawFill is true only for the single-series chart.
        // Circles and values are switched off below, so the circle and value-text sizes set here
        // take effect only if those are turned back on.
        lineDataSet.setColor(color); //设置LineDataSet的颜色
        lineDataSet.setCircleColor(color); //设置LineDataSet的颜色
        lineDataSet.setLineWidth(2f); //设置线宽
        lineDataSet.setCircleRadius(3f); //设置小圆点的宽度
        lineDataSet.setCircleHoleRadius(0.2f); //设置曲线的弯曲程度
        lineDataSet.setDrawValues(false); //设置是否显示圆点值
        lineDataSet.setDrawCircles(false); //设置是否显示圆点
        lineDataSet.setDrawFilled(drawFill);

        lineDataSet.setValueTextSize(9f);
        lineDataSet.setDrawHighlightIndicators(false); //关闭高亮线

        // Cubic intensity is used only by the cubic modes; with LINEAR set next, points are joined
        // by straight segments.
        lineDataSet.setCubicIntensity(15f);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);

    }


    /**
     * 设置描述文本
     */
    public void setDescription(String description) {
        // A new Description object replaces the previous one on each call.
        Description adesc = new Description();
        adesc.setText(description);
        lineChart.setDescription(adesc);
        lineChart.invalidate();
    }

    /**
     * 设置限制线
     *
     * @param name
     */
    public void setHightLimitLine(float high, String name, int color) {

        // Only null gets the default label; an empty string is kept as given.
        if (name == null) {
            name = "高限制线";
        }
        LimitLine hightLimit = new LimitLine(high, name);
        hightLimit.setLineWidth(2f);
        hightLimit.setTextSize(10f);
        hightLimit.setLineColor(color);
        hightLimit.setTextColor(color);
        // Adds to any lines already present; a later setUpLimits call removes all of them,
        // including this one.
        leftAxis.addLimitLine(hightLimit);
        lineChart.invalidate();
    }

    /**
     * 设置低限制线
     *
     * @param high
     */
    public void setLowLimitLine(int high, String name) {

        if (name == null) {
            name = "低限制线";
        }
        // The int value is widened to float; this line uses width 4 and the library's default
        // colors.
        LimitLine hightLimit = new LimitLine(high, name);

        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        leftAxis.addLimitLine(hightLimit);
        lineChart.invalidate();
    }

    /**
     * The leftAxis and lineChart here are the parameters, which shadow the fields; showLineChart
     * passes the field chart. Every existing limit line is cleared and the range reset to
     * automatic before anything is re-added.
     */
    public void setUpLimits(
                            String alarmTempUp,
                            String alarmTempDown,
                            String upLimitsName,
                            String downLimitsName,LineData data,LineChart lineChart) {

        AxisBase leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.resetAxisMaximum();
        leftAxis.resetAxisMinimum();

        // ========== 获取数据最大值/最小值 ==========
        float dataMax = data.getYMax(); // 数据最大值
        // The extremes come from the LineData argument, not from the chart, so this can run before
        // setData.
        float dataMin = data.getYMin(); // 数据最小值

        // ========== 上限处理 ==========
        if (!TextUtils.isEmpty(alarmTempUp)) {
            // Text that is not a number makes Float.valueOf throw NumberFormatException.
            float alarmTempUpValue = Float.valueOf(alarmTempUp);
            // ===== 上限有效，设置最大值=max(数据最大值,上限)+10 =====
            if (alarmTempUpValue<999999) {
                LimitLine upLimitLine = new LimitLine(alarmTempUpValue, upLimitsName);
                upLimitLine.setLineWidth(2f);
                upLimitLine.enableDashedLine(20f, 15f, 0f);
                upLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                upLimitLine.setLineColor(context.getResources().getColor(R.color.red));
                upLimitLine.setTextSize(6f);
                leftAxis.addLimitLine(upLimitLine);

                // 动态调整最大值
                float maxValue = dataMax > alarmTempUpValue ? dataMax : alarmTempUpValue;
                leftAxis.setAxisMaximum(maxValue + 10);
            }else {
                // For limits at or above 999999, no line is drawn and the top is the data maximum
                // plus 10.
                leftAxis.setAxisMaximum(dataMax + 10);
            }
        }


        // ========== 下限处理 ==========
        if (!TextUtils.isEmpty(alarmTempDown)) {
            float alarmTempDownValue = Float.valueOf(alarmTempDown);

            // ===== 下限有效，设置最小值=min(数据最小值,下限)-10 =====
            if (alarmTempDownValue>-999999) {
                LimitLine upLimitLine = new LimitLine(alarmTempDownValue, downLimitsName);
                upLimitLine.setLineWidth(2f);
                upLimitLine.enableDashedLine(20f, 15f, 0f);
                upLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
                upLimitLine.setLineColor(context.getResources().getColor(R.color.mediumblue));
                upLimitLine.setTextSize(6f);
                leftAxis.addLimitLine(upLimitLine);
                // 动态调整最小值
                float minValue = dataMin < alarmTempDownValue ? dataMin : alarmTempDownValue;
                leftAxis.setAxisMinimum(minValue - 10);
            }else {
                leftAxis.setAxisMinimum(dataMin - 10);
            }
        }

    }

    /**
     * 设置X 轴
     *
     * @param max
     * @param min
     */
    public void setXAxis(float max, float min, int labelCount) {
        // Unlike setYAxis, there is no max-versus-min check here; true forces exactly labelCount
        // evenly spaced labels.
        xAxis.setAxisMaximum(max);
        xAxis.setAxisMinimum(min);
        xAxis.setLabelCount(labelCount, true);
        lineChart.invalidate();
    }

    /**
     * 设置Y轴最大值,最小值,分割份数
     *
     * @param max
     * @param min
     * @param labelCount
     */
    public void setYAxis(float max, float min, int labelCount) {

        // Returns before any change when max is below min; equal values are accepted.
        if (max < min) {
            return;
        }
        leftAxis.setAxisMaximum(max);
        leftAxis.setAxisMinimum(min);
        leftAxis.setLabelCount(labelCount, false);

        // The right axis gets the same range so its ticks line up with the left grid.
        rightAxis.setAxisMaximum(max);
        rightAxis.setAxisMinimum(min);
        rightAxis.setLabelCount(labelCount, false);
        lineChart.invalidate();
    }


    /**
     * 在一个LineChart中显示一条曲线
     *
     * @param dataList  曲线Y轴数据
     * @param lineColor 曲线的颜色
     */
    public void showLineChart(List<Float> dataList, ProbeBean probeBean, int lineColor) {

        // The dataList parameter shadows the field used for X labels.
        initLineChart();


        //曲线的数据
        ArrayList<Entry> entryList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            // x is the list position, so point i is labelled with the time of record i in the
            // field list; labels match only when both lists are in the same order.
            entryList.add(new Entry(i, dataList.get(i)));
        }
        // 每一个LineDataSet代表一条线
        LineDataSet lineDataSet = new LineDataSet(entryList, probeBean.getName());
        initLineDataSet(lineDataSet, lineColor, true);
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(lineDataSet);
        LineData lineData = new LineData(lineDataSets);
        String alarmTempUp = probeBean.getUpperLimit();
        String alarmTempDown = probeBean.getLowerLimit();
        // The limit strings are also passed as the line labels, so each dashed line is labelled
        // with its own limit text.
        setUpLimits(alarmTempUp,alarmTempDown,alarmTempUp,alarmTempDown,lineData,lineChart);
        lineChart.setData(lineData);
        // Placed after setData so the ratio is taken against the new data's X range; zooming in
        // can't show fewer than 4 X units.
        lineChart.setVisibleXRangeMinimum(4f);
        lineChart.invalidate();

    }

    /**
     * 在一个LineChart中显示多条曲线
     *
     * @param dataLists  曲线Y轴数据
     * @param lineColors 曲线的颜色
     * @param lineNames  曲线的名称
     */
    public void showLineChart(List<List<Float>> dataLists, List<String> lineNames, List<Integer> lineColors) {

        // This overload does not call setUpLimits, so limit lines and fixed left-axis bounds from
        // an earlier call stay in place.
        initLineChart();

        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();

        // lineNames and lineColors are read by the same index, so each needs at least
        // dataLists.size() elements or get throws IndexOutOfBoundsException.
        for (int i = 0; i < dataLists.size(); i++) {
            List<Float> dataList = dataLists.get(i);
            ArrayList<Entry> entryList = new ArrayList<>();
            for (int j = 0; j < dataList.size(); j++) {
                // Every series starts again at x = 0, so the series line up by sample index.
                entryList.add(new Entry(j, dataList.get(j)));
            }
            LineDataSet lineDataSet = new LineDataSet(entryList, lineNames.get(i));
            initLineDataSet(lineDataSet, lineColors.get(i), false);
            lineDataSets.add(lineDataSet);
        }

        LineData lineData = new LineData(lineDataSets);
        lineChart.setData(lineData);
        lineChart.setVisibleXRangeMinimum(4f);
        lineChart.invalidate();
    }


}
