/*
 * Shows one stopped logger run as a line chart with its min, average, max and MKT figures, then
 * saves a PNG of the chart and records where it went. getInstance stores the LoggerStopData in the
 * arguments and onCreate reads it back. onCreateView leads through initView and initData, which
 * fill the summary views and parse the stored readings into dataList. initChartView then builds
 * the lines, adds alarm limit lines, sets axis ranges, shows a wait dialog and starts a thread.
 * That thread posts SAVE_GRAPH_IMAGE after one second, and mHandler saves the bitmap and writes
 * "chart_path".
 */
package com.priteren.smart.freezer.bleLogger.data.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.ChartUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitUtil;
import com.priteren.smart.freezer.bleLogger.utils.LoggerTypeUtil;
import com.priteren.smart.freezer.dialog.CustomProgressDialog;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.view.base.BaseFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙记录仪数据曲线图页面
 */
public class GraphFragmentNew extends BaseFragment {

    /**
     * Filled in onCreate from the arguments and read by every later step; the summary texts, unit,
     * alarm type and limits all come from it.
     */
    public LoggerStopData loggerStopData;
    public LineChart chart;

    public LinearLayout ll_chart;
    /**
     * Loaded in initView before initChartView runs, so each limit-line method can apply it to its
     * label.
     */
    public Typeface mTf;
    public String protocolVersion;
    /**
     * Created and shown at the end of initChartView; mHandler dismisses it when the delayed save
     * message arrives.
     */
    public CustomProgressDialog waitDialog;
    /**
     * Message code that SaveGraphImageThread posts and mHandler acts on.
     */
    public static final int SAVE_GRAPH_IMAGE = 100;

    public TextView tv_logger_min, tv_logger_avg, tv_logger_max, tv_logger_mkt;
    public TextView tv_log_point;

    /**
     * Parsed from the "dataDetails" preference string in initData; it can be null when nothing is
     * stored, which generateAllDataLine checks before building any line.
     */
    public List<DataDetail> dataList;


    /**
     * Created on the thread that constructs the fragment, so SAVE_GRAPH_IMAGE is handled on that
     * thread. It closes the wait dialog and, while the fragment is attached, writes "chart_path",
     * either the PNG path or "".
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code falls through the switch and is ignored.
            switch (msg.what) {
                case SAVE_GRAPH_IMAGE:  // 保存数据图片到本地

                    // The dialog is closed before the attachment check, so it goes away even when
                    // the fragment has been detached.
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }

                    // When detached there is no activity to reach the preferences, so nothing is
                    // written and "chart_path" keeps its earlier value.
                    if (getActivity() == null) {
                        break;
                    }

                    SharedPreferences.Editor editorPath = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit();

                    // 判断曲线图View是否创建成功
                    if (chart != null && chart.getWidth() > 0) {

                        // 保存曲线图图片成功
                        if (saveToPath("chart_image", "/Chart")) {
                            // Rebuilds the same path saveToPath wrote to: the external files dir,
                            // then "/Chart", then "/chart_image.png".
                            editorPath.putString("chart_path", getActivity().getExternalFilesDir(null).getAbsolutePath() + "/Chart/" + "chart_image" + ".png");
                            // commit writes synchronously, so the path is stored by the time this
                            // handler returns.
                            editorPath.commit();

                            // 保存曲线图图片失败
                        } else {
                            editorPath.putString("chart_path", "");
                            editorPath.commit();
                        }

                        // 曲线图View无法创建
                    } else {
                        editorPath.putString("chart_path", "");
                        editorPath.commit();
                    }

                    break;
            }
        }
    };


    public GraphFragmentNew() {

    }


    /**
     * The bundle key must match the one onCreate reads; a fragment built with the bare constructor
     * has no arguments and fails in onCreate.
     */
    public static GraphFragmentNew getInstance(LoggerStopData loggerStopData) {
        GraphFragmentNew graphFragment = new GraphFragmentNew();

        Bundle bundle = new Bundle();
        bundle.putSerializable("loggerStopData", loggerStopData);
        graphFragment.setArguments(bundle);

        return graphFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() returns null when no arguments were set, so this line needs the bundle
        // that getInstance puts in place.
        loggerStopData = (LoggerStopData) getArguments().getSerializable("loggerStopData");

        protocolVersion = loggerStopData.getProtocolVersion();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root, so the view is not attached here and the layout's root params
        // are not applied against the container.
        View containView = inflater.inflate(R.layout.fragment_logger_graph_new, null);

        // initView runs the whole pipeline, so each new view reloads the data, redraws the chart
        // and schedules another save.
        initView(containView);

        return containView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page view that onResume started under the same name.
        MobclickAgent.onPageEnd("蓝牙记录仪-数据图表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("蓝牙记录仪-数据图表");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void initView(View view) {

        mTf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        ll_chart = (LinearLayout) view.findViewById(R.id.ll_chart);
        chart = (LineChart) view.findViewById(R.id.chart);

        tv_log_point = (TextView) view.findViewById(R.id.tv_log_point);
        tv_logger_min = (TextView) view.findViewById(R.id.tv_logger_min);
        tv_logger_avg = (TextView) view.findViewById(R.id.tv_logger_avg);
        tv_logger_max = (TextView) view.findViewById(R.id.tv_logger_max);
        tv_logger_mkt = (TextView) view.findViewById(R.id.tv_logger_mkt);

        initData();
    }


    private void initData() {

        // Example: a count of 120 shows "(120", then the data-points string, then ")".
        tv_log_point.setText("(" + loggerStopData.getLoggerCount() + getString(R.string.logger_graph_data_points) + ")");

        // 设置最低温、平均温、最高温、MKT
        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
            // For humidity devices each summary view shows temperature on one line and humidity on
            // the next.
            tv_logger_min.setText(loggerStopData.getMinTemp() + "\n" + loggerStopData.getMinHum());
            tv_logger_avg.setText(loggerStopData.getAvgTemp() + "\n" + loggerStopData.getAvgHum());
            tv_logger_max.setText(loggerStopData.getMaxTemp() + "\n" + loggerStopData.getMaxHum());
        } else {
            tv_logger_min.setText(loggerStopData.getMinTemp());
            tv_logger_avg.setText(loggerStopData.getAvgTemp());
            tv_logger_max.setText(loggerStopData.getMaxTemp());
        }
        tv_logger_mkt.setText(loggerStopData.getMktTemp());


        // 获取数据
        String json = PreferenceUtils.getPrefString(getActivity(), "dataDetails", "");
        Gson gson = new Gson();
        dataList = new ArrayList<>();
        // Replaces the empty list above with whatever Gson parses from the stored JSON;
        // generateAllDataLine relies on this running first.
        dataList = gson.fromJson(json, new TypeToken<List<DataDetail>>() {
        }.getType());

        // 初始化曲线图
        initChartView();
    }


    /**
     * 初始化曲线图
     */
    private void initChartView() {

        // 设置图表、数据
        ChartUtil.setUpChartView(getActivity(), chart, loggerStopData.getUnit(), dataList, LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType()));
        // Index 0 is always the temperature set on the left axis; for humidity devices index 1 is
        // humidity on the right axis. The branches below use those indexes.
        LineData allLineData = generateAllDataLine();

        // 设置上下限图表
        if (loggerStopData.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {

            // A limit string containing "--" counts as unset and gets no line.
            String high3TempLimit = loggerStopData.getHigh3TempLimit();
            String high2TempLimit = loggerStopData.getHigh2TempLimit();
            String high1TempLimit = loggerStopData.getHigh1TempLimit();
            String low1TempLimit = loggerStopData.getLow1TempLimit();
            String low2TempLimit = loggerStopData.getLow2TempLimit();

            // 设置上下限
            if (!high3TempLimit.contains("--")) {
                // Highs are added before lows. setUpLimit looks at every limit line already on the
                // axis, so the maximum ends up covering the highest upper limit whatever order
                // they come in.
                setUpLimit((float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(high3TempLimit, loggerStopData.getUnit()), "", allLineData, chart);
            }
            if (!high2TempLimit.contains("--")) {
                setUpLimit((float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(high2TempLimit, loggerStopData.getUnit()), "", allLineData, chart);
            }
            if (!high1TempLimit.contains("--")) {
                setUpLimit((float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimit, loggerStopData.getUnit()), "", allLineData, chart);
            }
            if (!low1TempLimit.contains("--")) {
                setLowLimit((float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimit, loggerStopData.getUnit()), "", allLineData, chart);
            }
            if (!low2TempLimit.contains("--")) {
                setLowLimit((float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(low2TempLimit, loggerStopData.getUnit()), "", allLineData, chart);
            }

        } else if (loggerStopData.getAlarmType().equals(getString(R.string.logger_single_alarm))) {

            // In single-alarm mode only the first-level upper and lower limits are drawn.
            String high1TempLimit = loggerStopData.getHigh1TempLimit();
            String low1TempLimit = loggerStopData.getLow1TempLimit();
            if (!high1TempLimit.contains("--")) {
                setUpLimit((float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimit, loggerStopData.getUnit()), "", allLineData, chart);
            }
            if (!low1TempLimit.contains("--")) {
                setLowLimit((float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimit, loggerStopData.getUnit()), "", allLineData, chart);
            }

        } else {

            // When neither alarm type matches there are no limit lines, and the left axis is
            // padded 10 units around the temperature data. Example: data from 2 to 25 gives an
            // axis from -8 to 35. It is skipped when there are no data sets.
            YAxis rightAxis = chart.getAxisLeft();
            if (allLineData.getDataSetCount() > 0) {
                float tempMax = allLineData.getDataSetByIndex(0).getYMax();
                float tempMin = allLineData.getDataSetByIndex(0).getYMin();
                rightAxis.setAxisMaximum(tempMax + 10);
                rightAxis.setAxisMinimum(tempMin - 10);
            }
        }


        // Humidity limits go on the right axis and use only the first level in both alarm modes.
        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {

            if (loggerStopData.getAlarmType().equals(getString(R.string.logger_multiple_alarm)) || loggerStopData.getAlarmType().equals(getString(R.string.logger_single_alarm))) {

                String high1HumLimit = loggerStopData.getHigh1HumLimit();
                String low1HumLimit = loggerStopData.getLow1HumLimit();

                // 设置上下限
                if (!high1HumLimit.contains("--")) {
                    // Parsed with "%RH" as the unit, not the temperature unit.
                    setHumUpLimit((float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1HumLimit, "%RH"), "", allLineData, chart);
                }
                if (!low1HumLimit.contains("--")) {
                    setHumLowLimit((float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumLimit, "%RH"), "", allLineData, chart);
                }

            } else {
                YAxis rightAxis = chart.getAxisRight();
                // A count above 1 ensures that the humidity set at index 1 exists before it is
                // read.
                if (allLineData.getDataSetCount() > 1) {
                    float humMax = allLineData.getDataSetByIndex(1).getYMax();
                    float humMin = allLineData.getDataSetByIndex(1).getYMin();
                    rightAxis.setAxisMaximum(humMax + 10);
                    rightAxis.setAxisMinimum(humMin - 10);
                }
            }
        }

        // The data goes to the chart only after every limit line and axis range has been set.
        ChartUtil.setUpChartData(chart, allLineData);

        // 弹出等待对话框
        waitDialog = CustomProgressDialog.createDialog(getActivity());
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();

        // 开启子线程，延时保存数据曲线图片
        SaveGraphImageThread saveGraphImageThread = new SaveGraphImageThread();
        saveGraphImageThread.start();
    }

    /**
     * 设置上限线
     */
    public void setUpLimit(float limit, String label, LineData lineData, LineChart chart) {

        // Temperature limits go on the left axis; tempMax is the largest value among data sets
        // that depend on that axis.
        YAxis rightAxis = chart.getAxisLeft();
        float tempMax = lineData.getYMax(YAxis.AxisDependency.LEFT);

        LimitLine ll1 = new LimitLine(limit, label);
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(20f, 15f, 0f);
        // Upper limits are red dashed lines (20 on, 15 off) with the label at the top right.
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.setTextColor(getResources().getColor(R.color.red));
        ll1.setTextSize(6f);
        ll1.setTypeface(mTf);
        rightAxis.addLimitLine(ll1);

        // The axis maximum covers the highest limit line on the axis so far. tempMax covers the
        // data sets on the left axis. Example: data max 25, limit 30 gives 40; data max 35,
        // limit 30 gives 45.
        float limitMax = limit;
        for (LimitLine line : rightAxis.getLimitLines()) {
            limitMax = Math.max(limitMax, line.getLimit());
        }
        rightAxis.setAxisMaximum(tempMax > limitMax ? tempMax + 10 : limitMax + 10);
    }


    /**
     * 设置下限线
     */
    public void setLowLimit(float limit, String label, LineData lineData, LineChart chart) {

        YAxis rightAxis = chart.getAxisLeft();
        float tempMin = lineData.getYMin(YAxis.AxisDependency.LEFT);

        LimitLine ll1 = new LimitLine(limit, label);
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(20f, 15f, 0f);
        // Lower limits use the same dash but are blue, with the label at the bottom right.
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll1.setTextColor(getResources().getColor(R.color.mediumblue));
        ll1.setTextSize(6f);
        ll1.setTypeface(mTf);
        rightAxis.addLimitLine(ll1);

        // Downward the last lower limit drawn wins. Example: data min 2, limit 0
        // gives -10; data min -5, limit 0 gives -15.
        rightAxis.setAxisMinimum(tempMin < limit ? tempMin - 10 : limit - 10);
    }


    /**
     * 设置湿度上限
     */
    public void setHumUpLimit(float limit, String label, LineData lineData, LineChart chart) {

        // Humidity limits go on the right axis, where generateAllDataLine places the humidity set.
        YAxis rightAxis = chart.getAxisRight();
        float humMax = lineData.getYMax(YAxis.AxisDependency.RIGHT);

        LimitLine ll1 = new LimitLine(limit, label);
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(20f, 15f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll1.setTextColor(getResources().getColor(R.color.red));
        ll1.setTextSize(6f);
        ll1.setTypeface(mTf);
        rightAxis.addLimitLine(ll1);

        // For humidity the axis maximum uses the max over the data sets on the right axis.
        rightAxis.setAxisMaximum(humMax > limit ? humMax + 10 : limit + 10);
    }


    /**
     * 设置湿度下限线
     */
    public void setHumLowLimit(float limit, String label, LineData lineData, LineChart chart) {

        YAxis rightAxis = chart.getAxisRight();
        float humMin = lineData.getYMin(YAxis.AxisDependency.RIGHT);

        LimitLine ll1 = new LimitLine(limit, label);
        ll1.setLineWidth(2f);
        ll1.enableDashedLine(20f, 15f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        ll1.setTextColor(getResources().getColor(R.color.mediumblue));
        ll1.setTextSize(6f);
        ll1.setTypeface(mTf);
        rightAxis.addLimitLine(ll1);

        // Example: humidity min 30 with limit 20 gives 10; min 15 with limit 20 gives 5.
        rightAxis.setAxisMinimum(humMin < limit ? humMin - 10 : limit - 10);
    }


    /**
     * 保存图片到本地
     */
    public boolean saveToPath(String fileName, String dirPath) {

        // Renders the chart's current drawing, so it only reflects the data once setUpChartData
        // has run.
        Bitmap bitmap = chart.getChartBitmap();

        // getExternalFilesDir returns null when shared storage is not available; the method then
        // returns false and no file is written.
        File file = getActivity().getExternalFilesDir(null);
        if (file != null) {

            File avatarDir = new File(file.getPath() + dirPath);
            if (!avatarDir.exists()) {
                // The mkdirs result is not checked; if the folder can't be made, opening the
                // stream throws and the method returns false.
                avatarDir.mkdirs();
            }

            try {
                // The file name is fixed, so each save overwrites the previous image.
                FileOutputStream fos = new FileOutputStream(avatarDir.getAbsolutePath() + "/" + fileName + ".png");
                // PNG is lossless, so the quality argument of 40 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 40, fos);
                fos.close();
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }


    /**
     * 获取全部数据线
     * 如果是湿度设备，则添加湿度数据
     */
    private LineData generateAllDataLine() {

        // With a null or empty dataList no set is added, and the LineData has zero sets; the
        // axis-padding branches above then skip their work.
        ArrayList<ILineDataSet> sets = new ArrayList<>();

        if (dataList != null && dataList.size() > 0) {

            // 是否为湿度设备（RHT）
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {

                ArrayList<Entry> tempEntries = new ArrayList<>();
                ArrayList<Entry> humEntries = new ArrayList<>();

                // 获取温湿度数据
                for (int i = 0; i < dataList.size(); i++) {
                    DataDetail data = dataList.get(i);
                    float tempVal = (float) data.getTemperature();
                    float humVal = (float) data.getHumidity();

                    // 异常数据则为NaN
                    if (data.getError() > 0) {
                        // A faulty reading stays in the list as NaN at its own index, so x
                        // positions keep matching dataList. Example: an error at i=3 adds Entry(3,
                        // NaN) to both lines.
                        tempEntries.add(new Entry(i, Float.NaN));
                        humEntries.add(new Entry(i, Float.NaN));
                    } else {
                        tempEntries.add(new Entry(i, tempVal));
                        humEntries.add(new Entry(i, humVal));
                    }
                }


                // 温度数据
                LineDataSet tempLine = new LineDataSet(tempEntries, getString(R.string.logger_graph_temperature) + " " + loggerStopData.getUnit());
                // Tying temperature to the left axis is what lets setUpLimit and setLowLimit read
                // its range with AxisDependency.LEFT.
                tempLine.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(tempLine, -360334);
                sets.add(tempLine);

                // 湿度数据
                LineDataSet humLine = new LineDataSet(humEntries, getString(R.string.prob_para_dap) + " " + getString(R.string.humidity_unit));
                // Humidity on the right axis matches the getAxisRight calls in setHumUpLimit,
                // setHumLowLimit and the padding branch.
                humLine.setAxisDependency(YAxis.AxisDependency.RIGHT);
                ChartUtil.setUpLineDataSet(humLine, -12070329);
                sets.add(humLine);

            } else {

                ArrayList<Entry> tempEntries = new ArrayList<>();

                // 获取温度数据
                for (int i = 0; i < dataList.size(); i++) {
                    DataDetail data = dataList.get(i);
                    float tempVal = (float) data.getTemperature();

                    // 异常数据则为NaN
                    if (data.getError() > 0) {
                        tempEntries.add(new Entry(i, Float.NaN));
                    } else {
                        tempEntries.add(new Entry(i, tempVal));
                    }
                }

                // 温度数据
                LineDataSet tempLine = new LineDataSet(tempEntries, getString(R.string.logger_graph_temperature) + " " + loggerStopData.getUnit());
                tempLine.setAxisDependency(YAxis.AxisDependency.LEFT);
                ChartUtil.setUpLineDataSet(tempLine, -360334);
                sets.add(tempLine);
            }
        }

        // The order of sets is the order they were added: temperature first, then humidity if
        // present.
        return new LineData(sets);
    }


    /**
     * 子线程保存数据图片到本地
     */
    public class SaveGraphImageThread extends Thread {

        /**
         * The thread ends as soon as the message is queued; the one-second delay is counted by the
         * handler's looper.
         */
        @Override
        public void run() {

            // 延时1秒
            mHandler.sendEmptyMessageDelayed(SAVE_GRAPH_IMAGE, 1000);
        }
    }

}
