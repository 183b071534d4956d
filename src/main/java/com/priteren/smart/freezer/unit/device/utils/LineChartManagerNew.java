/*
 * Styles one line chart and fills it with temperature series, keeping the chart's left, right and
 * X axes from construction so that every later call works on the same axis objects. Each public
 * show method first applies one of two private styles: a detail style with a border and a legend,
 * or a home-page style with no legend and dashed grid lines. It then turns float lists into points
 * whose x is the list position, styles each line through a shared helper and hands the result to
 * the chart. The single-probe variants also draw the probe's upper and lower limit lines and widen
 * the left axis around them. The stored timeList supplies the X labels. Every marker view gets the
 * same dataList, probes and timeList, so chart x equals list index i in all of them.
 */
package com.priteren.smart.freezer.unit.device.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.CustomDrawable;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChartManagerNew {

    public static final String TAG = "LineChartManager";
    public LineChart lineChart;
    public YAxis leftAxis;
    public YAxis rightAxis;
    public XAxis xAxis;
    public List<ProbeBean> probes;
    /**
     * Per-probe value strings passed on to each marker view; the show methods plot their own
     * float-list arguments, not this field.
     */
    public List<List<String>> dataList;
    /**
     * Timestamp strings looked up by chart x position; the X-axis formatter and the marker both
     * read index i here for point i.
     */
    public List<String> timeList;
    public Context context;

    /**
     * Reads the three axis objects once, so styling, limit lines and range setters all change the
     * instances the chart draws.
     */
    public LineChartManagerNew(Context context, LineChart lineChart, List<ProbeBean> probes, List<List<String>> dataList, List<String> timeList) {
        this.context = context;
        this.lineChart = lineChart;
        leftAxis = lineChart.getAxisLeft();
        rightAxis = lineChart.getAxisRight();
        xAxis = lineChart.getXAxis();
        this.probes = probes;
        this.dataList = dataList;
        this.timeList = timeList;
    }

    // region

    /**
     * 初始化折线 点击查询折线时使用
     */
    private void initLineChart() {
        // Font from the app assets, used below for the X-axis and left-axis labels.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        if (lineChart == null)
            return;
        //设置点击lineChart item 弹出的标记视图
        LineChartMarkerViewNew markerView = new LineChartMarkerViewNew(context, lineChart,
                R.layout.layout_custom_marker_view, dataList, probes, timeList);
        // The marker gets the same data, probe and time lists as this manager, so the x index it
        // receives lines up with those lists.
        lineChart.setMarker(markerView);
        //绘制边框
        lineChart.setDrawBorders(true);
        lineChart.setBorderColor(Color.LTGRAY);
        // Both animations run for 1000 ms with linear easing, so the data is revealed along both
        // axes on the next draw.
        lineChart.animateY(1000, Easing.EasingOption.Linear);
        lineChart.animateX(1000, Easing.EasingOption.Linear);
        lineChart.setContentDescription("Chart Data Content");
        lineChart.setNoDataText("No data");
        lineChart.invalidate();// 刷新
        // enable touch gestures
        lineChart.setTouchEnabled(true);
        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        // Only horizontal zoom is on, so the temperature scale stays fixed while the user
        // stretches the time axis.
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(false);
        lineChart.setPinchZoom(false);//设置大小是否可以同时放缩
        //设置整个lineChart不可用
        lineChart.setEnabled(false);
        lineChart.setHighlightPerDragEnabled(true);//可拖拽看高亮值
        lineChart.setHighlightPerTapEnabled(true);
        // 图例设置
        Legend legend = lineChart.getLegend();
        // modify the legend ...
        legend.setTextSize(11f);
        // Small default-shape legend entries that wrap onto more lines when many probes are shown.
        legend.setForm(Legend.LegendForm.DEFAULT);
        legend.setFormSize(5f);
        legend.setWordWrapEnabled(true);//图例换行
        //设置图例在右上角
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        // Legend sits at the top right, outside the plotting area, so it never covers the lines.
        legend.setDrawInside(false);

        // x轴设置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);//设置字体
        xAxis.setDrawGridLines(true);//绘制网格线
        xAxis.setDrawAxisLine(true);//绘制X轴线，也就是最下面的轴
        xAxis.setYOffset(5f);
        // Asks for about four labels; false lets the library choose rounded positions instead of
        // forcing exactly four.
        xAxis.setLabelCount(4, false);
        // Moves the first and last labels inward so the chart edges do not cut them off.
        xAxis.setAvoidFirstLastClipping(true);
        //时间间隔为一个单位
        xAxis.setGranularity(1f);
        //设置格式化横轴的数据
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String sValue = "";
                // Casting truncates toward zero, so 2.7 maps to sample 2 and a label is always a
                // real sample time.
                int curValue = (int) value;
                // 时间格式YYYY-MM-DD 00:00:00-> MM-DD 00:00
                if (curValue < timeList.size() && curValue >= 0) {
                    String date = timeList.get(curValue);
                    // On a 19-character timestamp this keeps indices 5 to 15, dropping the year
                    // prefix and the seconds suffix.
                    sValue =  date.substring(5,date.length() - 3);
                }
                // Negative values or values past the end of timeList get an empty label instead of
                // throwing.
                return sValue;
            }
        });

        // 右侧Y轴设置
        rightAxis.setEnabled(true);//显示右边Y轴
        rightAxis.setDrawAxisLine(true);//绘制Y轴
        rightAxis.setDrawGridLines(false);//绘制网格
        // The right axis draws only its line; transparent label text hides its numbers while the
        // line still frames the chart.
        rightAxis.setTextColor(Color.TRANSPARENT);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        leftAxis.setTypeface(tf);//设置字体
        leftAxis.setDrawGridLines(true);//绘制网格线
        leftAxis.setDrawAxisLine(true);//绘制Y轴线

        // Text, grid and legend colours follow the app's dark mode, read from the application
        // instance rather than the context passed in.
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {//开启夜间模式
            xAxis.setTextColor(Color.WHITE);
            xAxis.setGridColor(Color.WHITE);
            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setGridColor(Color.WHITE);
            legend.setTextColor(Color.WHITE);
        } else {
            xAxis.setTextColor(Color.BLACK);
            xAxis.setGridColor(Color.BLACK);
            leftAxis.setTextColor(Color.BLACK);
            leftAxis.setGridColor(Color.BLACK);
            legend.setTextColor(Color.BLACK);
        }
    }

    /**
     * 首页温度曲线
     */
    private void initLineChartNew() {
        // Home-page style: the same touch, marker and X-label setup as the detail style, but no
        // border, no legend, a hidden right axis and dashed horizontal grid lines.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        if (lineChart == null)
            return;
        //设置点击lineChart item 弹出的标记视图
        LineChartMarkerViewNew markerView = new LineChartMarkerViewNew(context, lineChart,
                R.layout.layout_custom_marker_view, dataList, probes, timeList);
        lineChart.setMarker(markerView);
        //绘制边框
        lineChart.setDrawBorders(false);
        lineChart.animateY(1000, Easing.EasingOption.Linear);
        lineChart.animateX(1000, Easing.EasingOption.Linear);
        lineChart.setContentDescription("Chart Data Content");
        lineChart.setNoDataText("No data");
        lineChart.invalidate();// 刷新
        // enable touch gestures
        lineChart.setTouchEnabled(true);
        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(false);
        lineChart.setPinchZoom(false);//设置大小是否可以同时放缩
        //设置整个lineChart不可用
        lineChart.setEnabled(false);
        lineChart.setHighlightPerDragEnabled(true);//可拖拽看高亮值
        lineChart.setHighlightPerTapEnabled(true);
        // 图例设置
        Legend legend = lineChart.getLegend();
        // The legend is hidden, which is why the dark-mode branch below sets no legend colour.
        legend.setEnabled(false);
        legend.setDrawInside(false);//设置图例不在里面

        // x轴设置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tf);//设置字体
        xAxis.setDrawGridLines(true);//绘制网格线
        xAxis.setDrawAxisLine(true);//绘制X轴线，也就是最下面的轴
        // X grid lines are enabled but transparent, so only the left axis's horizontal dashed
        // lines are visible.
        xAxis.setGridColor(Color.TRANSPARENT);
        xAxis.setLabelCount(4, false);
        xAxis.setAvoidFirstLastClipping(true);
        //时间间隔为一个单位
        xAxis.setGranularity(1f);
        //设置格式化横轴的数据
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String sValue = "";
                int curValue = (int) value;
                // 时间格式YYYY-MM-DD 00:00:00-> MM-DD 00:00
                if (curValue < timeList.size() && curValue >= 0) {
                    String date = timeList.get(curValue);
                    sValue =  date.substring(5,date.length() - 3);
                }
                return sValue;
            }
        });

        // 右侧Y轴设置
        rightAxis.setEnabled(false);//隐藏右边Y轴
        rightAxis.setDrawAxisLine(true);//绘制Y轴
        rightAxis.setDrawGridLines(false);//绘制网格
        rightAxis.setTextColor(Color.TRANSPARENT);
        rightAxis.setGridColor(Color.TRANSPARENT);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        // 左侧Y轴设置
        float[] floats = {15, 15};
        leftAxis.setTypeface(tf);//设置字体
        leftAxis.setDrawGridLines(true);//绘制网格线
        leftAxis.setDrawAxisLine(false);//不绘制Y轴线
        // Dashed grid pattern: 15 on, 15 off, starting at phase 0.
        leftAxis.setGridDashedLine(new DashPathEffect(floats, 0));
        // Y labels are drawn inside the plot area, over the grid.
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                DecimalFormat formatter = new DecimalFormat("0.0");
                // The label is the value with one decimal place followed by the first probe's unit
                // string, so -18.26 shows as -18.3 plus the unit; probes needs at least one entry
                // when labels render.
                return formatter.format(value) + probes.get(0).getType();
            }
        });

        // Dark mode only recolours axis text and grid, since the legend is off in this style.
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {//开启夜间模式
            xAxis.setTextColor(Color.WHITE);
            leftAxis.setTextColor(Color.WHITE);
            leftAxis.setGridColor(Color.WHITE);
        } else {
            xAxis.setTextColor(Color.BLACK);
            leftAxis.setTextColor(Color.BLACK);
            leftAxis.setGridColor(Color.BLACK);
        }
    }

    /**
     * initLineDataSet 一个LineDataSet就是一条线
     * @param lineDataSet 一个LineDataSet就是一条线
     * @param color 线颜色
     * @param isFill 折线图下面是否填充颜色 true:是 false：否
     */
    private void initLineDataSet(LineDataSet lineDataSet, int color, boolean isFill) {
        //启用虚线突出线
        lineDataSet.enableDashedHighlightLine(10f, 0f, 0f);
        //设置虚线
        lineDataSet.enableDashedLine(10f, 0f, 0f);

        // The line and its point circles share the given colour.
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setCircleHoleRadius(0.2f);
        lineDataSet.setDrawValues(false);
        // Point circles and value text are off, so the circle radius and text size settings only
        // matter if those are turned back on.
        lineDataSet.setDrawCircles(false);//是否绘制折点
        lineDataSet.setValueTextSize(9f);

        //点击后高亮线是否显示
        lineDataSet.setDrawHighlightIndicators(false);
        //是否填充折线图形下方
        lineDataSet.setDrawFilled(isFill);//是否填充颜色
        //高亮线宽度
        lineDataSet.setHighlightLineWidth(1f);
        //曲线强度
        lineDataSet.setCubicIntensity(15.0f);
        // Draws straight segments between consecutive points.
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);// LINEAR线性
    }


    /**
     * 设置图表描述
     * @param description 描述文字
     */
    public void setDescription(String description) {
        // Replaces the whole Description object, so any earlier description styling is dropped.
        Description desc = new Description();
        desc.setText(description);
        lineChart.setDescription(desc);
        lineChart.invalidate();
    }

    /**
     * 设置高限制线
     *
     * @param limit 限值
     * @param name 描绘
     * @param color 线颜色
     */
    public void setHightLimitLine(float limit, String name, int color) {
        // A null name falls back to a fixed built-in label.
        if (name == null) {
            name = "高限制线";
        }

        LimitLine limitLine = new LimitLine(limit, name);
        limitLine.setLineWidth(2f);
        limitLine.setTextSize(10f);
        limitLine.setLineColor(color);
        limitLine.setTextColor(color); //文字颜色
        // Limit lines build up on the left axis across calls until removeAllLimitLines runs, as it
        // does in setUpLimits.
        leftAxis.addLimitLine(limitLine);
        lineChart.invalidate();
    }

    /**
     * 设置低限制线
     *
     * @param limit
     * @param name
     */
    public void setLowLimitLine(int limit, String name) {
        if (name == null) {
            name = "低限制线";
        }
        // The int limit is widened to float; this line is width 4 and keeps the library's default
        // colours because none are set.
        LimitLine hightLimit = new LimitLine(limit, name);
        hightLimit.setLineWidth(4f);
        hightLimit.setTextSize(10f);
        leftAxis.addLimitLine(hightLimit);
        lineChart.invalidate();

    }

    //添加Y轴限制线 单位为度
    public void setUpLimits(String upLimits, String downLimits, String upLabel, String downLabel, LineData data, LineChart lineChart) {
        // Works on the chart passed in rather than the field, and clears every left-axis limit
        // line first so repeated calls do not stack old lines.
        AxisBase axisLeft = lineChart.getAxisLeft();
        axisLeft.removeAllLimitLines();
        // The data's own range, used so that both the data and the limit line stay on screen.
        float maxTem = data.getYMax();
        float minTem = data.getYMin();

        // A null or empty upLimits leaves the axis maximum alone; text that is not a number makes
        // Float.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(upLimits)) {
            float upLim = Float.valueOf(upLimits);
            // An upper limit of 999999 or more counts as no limit: no line is drawn and the top
            // becomes the data maximum plus 10.
            if (upLim < 999999) { //设置上下限
                LimitLine line = new LimitLine(Float.valueOf(upLim), upLabel);
                line.setLineWidth(2f);//LimitLine宽度
                line.enableDashedLine(20f, 15f, 0f);
                line.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                line.setLineColor(context.getResources().getColor(R.color.red));
                line.setTextSize(6f);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {//开启夜间模式
                    line.setTextColor(Color.WHITE);
                } else {
                    line.setTextColor(Color.BLACK);
                }
                axisLeft.addLimitLine(line);
                // The top is 10 above the higher of data max and limit: max 5 and limit -10 gives
                // 15; max -20 and limit -10 gives 0.
                axisLeft.setAxisMaximum(maxTem > upLim ? maxTem + 10 : upLim + 10);// 改变图标上下限显示，以便限制线设置在中间
            } else {
                axisLeft.setAxisMaximum(maxTem + 10);
            }
        }

        if (!TextUtils.isEmpty(downLimits)) {
            // A lower limit of -999999 or less counts as no limit, and the bottom becomes the data
            // minimum minus 10.
            float downLim = Float.valueOf(downLimits);
            if (downLim > -999999) {
                LimitLine lineDown = new LimitLine(Float.valueOf(downLim), downLabel);
                lineDown.setLineWidth(2f);
                lineDown.enableDashedLine(20f, 15f, 0f);
                lineDown.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
                lineDown.setLineColor(context.getResources().getColor(R.color.mediumblue));
                lineDown.setTextSize(6f);
                if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {//开启夜间模式
                    lineDown.setTextColor(Color.WHITE);
                } else {
                    lineDown.setTextColor(Color.BLACK);
                }
                axisLeft.addLimitLine(lineDown);
                // The bottom is 10 below the lower of data min and limit: min -25 and limit -20
                // gives -35; min -10 and limit -20 gives -30.
                axisLeft.setAxisMinimum(minTem < downLim ? minTem - 10 : downLim - 10); // 改变图标上下限显示，以便限制线设置在中间
            } else {
                axisLeft.setAxisMinimum(minTem - 10);
            }
        }
    }

    /**
     * 设置 x 轴的显示数目
     *
     * @param xMax       最大值
     * @param xMin       最小值
     * @param labelCount 数目,间距
     */
    public void setXAxis(float xMax, float xMin, int labelCount) {
        xAxis.setAxisMaximum(xMax);
        xAxis.setAxisMinimum(xMin);
        // Passing true forces exactly labelCount labels, evenly spaced from xMin to xMax.
        xAxis.setLabelCount(labelCount, true);
        lineChart.invalidate();
    }

    /**
     * 设置 y 轴上多上显示点
     *
     * @param yMax       最大值
     * @param yMin       最小值
     * @param labelCount 显示数目
     */
    public void setYAxis(float yMax, float yMin, int labelCount) {
        // An inverted range is ignored and neither axis changes; equal values still pass.
        if (yMax < yMin) {
            return;
        }
        leftAxis.setAxisMaximum(yMax);
        leftAxis.setAxisMinimum(yMin);
        leftAxis.setLabelCount(labelCount, false);
        // The right axis gets the same range so its frame line matches the left scale.
        rightAxis.setAxisMaximum(yMax);
        rightAxis.setAxisMinimum(yMin);
        rightAxis.setLabelCount(labelCount, false);
        lineChart.invalidate();
    }
    // endregion

    // region 点击查询lineChart
    /**
     * 点击查看单条折线
     */
    public void showLineChart(List<Float> dataList, ProbeBean probe, int color) {
        // Styling runs before the data is set so the marker and label formatters are in place on
        // the next redraw.
        initLineChart();
        List<Entry> entries = new ArrayList<>();
        // The parameter dataList hides the field; point i gets x = i, which is also the timeList
        // index the X formatter reads.
        for (int i = 0; i < dataList.size(); i++) {
            // x为序号，y为数据值
            entries.add(new Entry(i, (float) dataList.get(i)));
        }
        LineDataSet lineDataSet = new LineDataSet(entries, probe.getName());
        boolean isFill = false;
        initLineDataSet(lineDataSet, color, isFill);
        //ILineDataSet可以是多个
        List<ILineDataSet> lists = new ArrayList<>();
        lists.add(lineDataSet);
        //LineDataSet即为点数据列表
        LineData data = new LineData(lists);

        // Each limit string also serves as its line's label, so a line is captioned with its own
        // numeric text.
        String upLimit = probe.getUpperLimit();
        String downLimit = probe.getLowerLimit();

        // Runs after the LineData is built because the axis range depends on its min and max.
        setUpLimits(upLimit, downLimit, upLimit, downLimit, data, lineChart);
        lineChart.setData(data);
        //最少显示4个数据
        lineChart.setVisibleXRangeMinimum(4);
        // Same path as showLineChart but with the home-page style.
        lineChart.invalidate();
    }

    /**
     * 点击查看单条折线
     */
    public void showLineChartNew(List<Float> dataList, ProbeBean probe, int color) {
        initLineChartNew();
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            // x为序号，y为数据值
            entries.add(new Entry(i, (float) dataList.get(i)));
        }
        LineDataSet lineDataSet = new LineDataSet(entries, probe.getName());
        boolean isFill = false;
        initLineDataSet(lineDataSet, color, isFill);
        //ILineDataSet可以是多个
        List<ILineDataSet> lists = new ArrayList<>();
        lists.add(lineDataSet);
        //LineDataSet即为点数据列表
        LineData data = new LineData(lists);

        String upLimit = probe.getUpperLimit();
        String downLimit = probe.getLowerLimit();

        setUpLimits(upLimit, downLimit, upLimit, downLimit, data, lineChart);
        lineChart.setData(data);
        //最少显示4个数据
        lineChart.setVisibleXRangeMinimum(4);
        lineChart.invalidate();
    }

    /**
     * 多条折线MultipleToViewLineChart
     */
    public void showLineChart(List<List<Float>> dataLists, List<String> names, List<Integer> colors) {
        // Series are matched by position: series i takes names.get(i) and colors.get(i), so both
        // lists need at least as many items as dataLists. Limit lines and fixed axis bounds from
        // an earlier single-probe call are not cleared here.
        initLineChart();
        List<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < dataLists.size(); i++) {
            //List<Entry> 即为 List<Point> ，Entry即为点
            List<Entry> entries = new ArrayList<>();
            for (int j = 0; j < dataLists.get(i).size(); j++) {
                // x为序号，y为数据值
                entries.add(new Entry(j, (float) dataLists.get(i).get(j)));
            }
            LineDataSet lineDataSet = new LineDataSet(entries, names.get(i));
            boolean isFill = false;
            initLineDataSet(lineDataSet, colors.get(i), isFill);
            //ILineDataSet可以是多个
            dataSets.add(lineDataSet);
        }
        //LineDataSet即为点数据列表
        LineData data = new LineData(dataSets);
        lineChart.setData(data); //将此Data对象应用于LineChart控件
        //最少显示4个数据
        lineChart.setVisibleXRangeMinimum(4);
        lineChart.invalidate();
    }

    /**
     * 首页-点击查看单条折线并标记最大温度与最小温度
     */
    public void showLineChartNew(final Context context, List<Float> dataList, ProbeBean probe, int color) {
        initLineChartNew();
        // Collections.max and min throw NoSuchElementException on an empty list, so at least one
        // value is needed.
        float max = Collections.max(dataList);
        float min = Collections.min(dataList);
        // x为序号，y为数据值
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            float value = dataList.get(i);
            // Floats are compared exactly, so every sample equal to the max gets a red up badge;
            // if all values are equal, only this branch runs and no min badge appears.
            if (value == max) {
                CustomDrawable customDrawable = new CustomDrawable(context);
                customDrawable.setmIsUp(true);
                customDrawable.setmBackGroundColor(ContextCompat.getColor(context, R.color.color_red));
                // Badge text is the value, a space, then the probe unit, for example -18.5
                // followed by the unit.
                customDrawable.setmText(max + " " + probe.getType());
                // The badge drawable is stored as the entry's icon, attached only to max and min
                // points.
                entries.add(new Entry(i, (float) dataList.get(i), customDrawable));
            } else if (value == min) {
                CustomDrawable customDrawable = new CustomDrawable(context);
                customDrawable.setmIsUp(false);
                customDrawable.setmBackGroundColor(ContextCompat.getColor(context, R.color.blue));
                customDrawable.setmText(min + " " + probe.getType());
                entries.add(new Entry(i, (float) dataList.get(i), customDrawable));
            } else {
                entries.add(new Entry(i, (float) dataList.get(i)));
            }
        }
        LineDataSet lineDataSet = new LineDataSet(entries, probe.getName());
        boolean isFill = false;
        initLineDataSet(lineDataSet, color, isFill);
        //ILineDataSet可以是多个
        List<ILineDataSet> lists = new ArrayList<>();
        lists.add(lineDataSet);
        //LineDataSet即为点数据列表
        LineData data = new LineData(lists);
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9);
        // Value labels are turned off for every set in this data, so the colour and size above
        // apply only if they are turned back on.
        data.setDrawValues(false);

        String upLimit = probe.getUpperLimit();
        String downLimit = probe.getLowerLimit();
        setUpLimits(upLimit, downLimit, upLimit, downLimit, data, lineChart);
        lineChart.setData(data);
        //最少显示4个数据
        lineChart.setVisibleXRangeMinimum(4);
        lineChart.invalidate();
    }

    /**
     * 首页-多条折线MultipleToViewLineChart
     */
    public void showLineChartNew(List<List<Float>> dataLists, List<String> names, List<Integer> colors) {
        // Home-page multi-series chart: same position matching of names and colours as
        // showLineChart, with the home-page style.
        initLineChartNew();
        List<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < dataLists.size(); i++) {
            //List<Entry> 即为 List<Point> ，Entry即为点
            List<Entry> entries = new ArrayList<>();
            for (int j = 0; j < dataLists.get(i).size(); j++) {
                // x为序号，y为数据值
                entries.add(new Entry(j, (float) dataLists.get(i).get(j)));
            }
            LineDataSet lineDataSet = new LineDataSet(entries, names.get(i));
            boolean isFill = false;
            initLineDataSet(lineDataSet, colors.get(i), isFill);
            //ILineDataSet可以是多个
            dataSets.add(lineDataSet);
        }
        //LineDataSet即为点数据列表
        LineData data = new LineData(dataSets);
        lineChart.setData(data); //将此Data对象应用于LineChart控件
        //最少显示4个数据
        lineChart.setVisibleXRangeMinimum(4);
        lineChart.invalidate();
    }

    // endregion


}
