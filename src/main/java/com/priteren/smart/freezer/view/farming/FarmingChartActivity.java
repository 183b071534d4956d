/*
 * Shows a device's recorded history as a temperature line chart and a humidity line chart over a
 * chosen time range. It first compares the user's stored authority level with the level the device
 * requires for "GRAPHIC". If the user is below that level it shows only an upgrade tip; otherwise
 * it sets up the date fields, the preset buttons and the charts. Each button writes a start and
 * end text into the date fields and calls initQuery, which checks the range and calls
 * loadFlowHtml. On success, loadFlowHtml refills the shared timeArray and dataArray, which
 * updateTemChart and updateHumChart then read, along with selectToday for the x-axis labels.
 */
package com.priteren.smart.freezer.view.farming;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.PickerUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.DeviceDataChartModel;
import com.priteren.smart.freezer.network.volley.UnAuthModel;
import com.priteren.smart.freezer.unit.device.utils.LineChartManagerNew;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.github.mikephil.charting.charts.LineChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.github.mikephil.charting.components.AxisBase;

/**
 * 历史记录图表界面
 */
public class FarmingChartActivity extends BaseActivity {
    public final String DEFAULT_SHOWN_MONTH_PATTERN = "yyyy-MM";
    public final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 设备
     */
    public DeviceBean device;

    /**
     * 导航条
     */
    public NavigationBar mNav;
    /**
     * linVip holds the chart UI and linVipExpired the upgrade tip; initView makes exactly one of
     * them visible.
     */
    public LinearLayout linVipExpired, linVip;
    public TextView tv_vip_tip;
    public boolean isVip;
    /**
     * Only authLevel takes part in the access check below; isVip and vipLevel are read into fields
     * alongside it.
     */
    public int vipLevel, authLevel;
    public Button btn_today;
    public Button btn_7_day;
    public Button btn_30_day;


    /**
     * Both charts are assigned only in the authorised branch of initView, so they stay null when
     * the upgrade tip is shown.
     */
    public LineChart mLineChartTem;
    public LineChart mLineChartHum;


    /**
     * 结束日期
     */
    public AppCompatTextView mEndDateTime;

    /**
     * 开始日期
     */
    public AppCompatTextView mStartDateTime;

    /**
     * 重新查询参数
     */
    public String jsStartTime, jsendTime;

    /**
     * Index 0 holds the temperature series and index 1 the humidity series; each inner list runs
     * parallel to timeArray, one entry per time point.
     */
    public List<List<String>> dataArray = new ArrayList<List<String>>();//二维 每条曲线
    public List<String> timeArray = new ArrayList<String>();//X轴数据
    /**
     * Set true only by the today button, which makes both x-axes show time of day instead of
     * month, day and time.
     */
    public boolean selectToday = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farming_chart);
        // The device must arrive as the "device" extra, because initView reads its authority map,
        // probes and last data time right away.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        initView();
    }

    private void initView() {
        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.chart));
        linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        linVip = (LinearLayout) findViewById(R.id.linVip);
        // The value is unboxed into an int, so the device's authority map must contain a "GRAPHIC"
        // entry.
        int level = device.getAuthorityMap().get("GRAPHIC");
        if (authLevel < level) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            // Level 3 has its own fixed tip; any other required level is formatted into the
            // generic tip text.
            if (level == 3) {
                tv_vip_tip.setText(R.string.auth_tip_svip);
            } else {
                tv_vip_tip.setText(String.format(getString(R.string.auth_tip), level));
            }
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);

            mLineChartTem = (LineChart) findViewById(R.id.lc_temp);
            mLineChartTem.setNoDataText(getString(R.string.tv_no_data));
            mLineChartHum = (LineChart) findViewById(R.id.lc_hum);
            mLineChartHum.setNoDataText(getString(R.string.tv_no_data));

            mStartDateTime = (AppCompatTextView) findViewById(R.id.actv_start_date_time);
            mEndDateTime = (AppCompatTextView) findViewById(R.id.actv_end_date_time);
            Calendar calendar = Calendar.getInstance();
            String start = "";
            String end = "";
            // The default window ends on the day of the device's last reading, or on today if
            // there is none. Subtracting 6 days gives seven calendar days counting both ends: a
            // last reading on the 10th gives a range from the 4th at 00:00 to the 10th at 23:59.
            if (device.getLastDataTime() != null && device.getLastDataTime().time > 0) {
                calendar.setTime(new Date(device.getLastDataTime().time));
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                start = DateUtils.formatDate1(calendar.getTime().getTime(), "yyyy-MM-dd") + " 00:00";
                end = DateUtils.formatDate1(device.getLastDataTime().time, "yyyy-MM-dd") + " 23:59";
            } else {
                SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                end = dateformat.format(calendar.getTime()) + " 23:59";
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                start = dateformat.format(calendar.getTime()) + " 00:00";
            }
            mStartDateTime.setText(start);
            mEndDateTime.setText(end);

            // The picker writes the chosen value back into the same text view, and initQuery later
            // reads that text.
            mStartDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onDateTimePicker(FarmingChartActivity.this, mStartDateTime);
                }
            });
            mEndDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onDateTimePicker(FarmingChartActivity.this, mEndDateTime);
                }
            });
            //组件事件侦听
            Button btn_query = (Button) findViewById(R.id.btn_query);
            // This listener and the preset ones refer to btn_today, btn_7_day and btn_30_day,
            // which are assigned further down. That works because clicks can only come after
            // initView has finished.
            btn_query.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A manual query clears every preset highlight and turns off time-of-day
                    // labels, then queries whatever the two date fields now hold.
                    selectToday = false;
                    btn_today.setSelected(false);
                    btn_7_day.setSelected(false);
                    btn_30_day.setSelected(false);
                    if (getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }
                    initQuery();
                }
            });

            btn_today = (Button) findViewById(R.id.btn_today);
            btn_today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectToday = true;
                    btn_today.setSelected(true);
                    btn_7_day.setSelected(false);
                    btn_30_day.setSelected(false);

                    // In dark mode all three labels stay white. In light mode white text marks the
                    // selected button and the others turn black.
                    if (getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }

                    // Start and end fall on the current day, from 00:00 to 23:59.
                    Calendar calendar = Calendar.getInstance();
                    String startStr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";
                    String endStr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";

                    mStartDateTime.setText(startStr);
                    mEndDateTime.setText(endStr);

                    initQuery();
                }
            });

            btn_7_day = (Button) findViewById(R.id.btn_7_day);
            btn_7_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectToday = false;
                    btn_7_day.setSelected(true);
                    btn_today.setSelected(false);
                    btn_30_day.setSelected(false);

                    if (getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }

                    // The end is today at 23:59. Going back 6 days gives a seven-day span that
                    // includes today.
                    Calendar calendar = Calendar.getInstance();
                    String endStr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                    calendar.add(Calendar.DAY_OF_MONTH, -6);
                    String startStr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";

                    mStartDateTime.setText(startStr);
                    mEndDateTime.setText(endStr);

                    initQuery();
                }
            });

            btn_30_day = (Button) findViewById(R.id.btn_30_day);
            btn_30_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectToday = false;
                    btn_30_day.setSelected(true);
                    btn_today.setSelected(false);
                    btn_7_day.setSelected(false);

                    if (getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                    }
                    btn_30_day.setTextColor(getResources().getColor(R.color.white));

                    // Going back 29 days gives thirty days including today. This stays within the
                    // 31-day limit that initQuery enforces.
                    Calendar calendar = Calendar.getInstance();
                    String endStr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 23:59";
                    calendar.add(Calendar.DAY_OF_MONTH, -29);
                    String startStr = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " 00:00";

                    mStartDateTime.setText(startStr);
                    mEndDateTime.setText(endStr);

                    initQuery();
                }
            });

            // Loads the default seven-day range as soon as the authorised view is built.
            initQuery();
        }
    }

    /**
     * Rebuilds the humidity chart from dataArray.get(1) and probe 1. It needs at least two series
     * in dataArray and at least two probes on the device.
     */
    private void updateHumChart() {
        // Limit lines and fixed axis bounds from the previous query are removed before drawing, so
        // old thresholds and ranges do not carry over to new data.
        mLineChartHum.getAxisLeft().removeAllLimitLines();
        mLineChartHum.getAxisLeft().resetAxisMaximum();
        mLineChartHum.getAxisLeft().resetAxisMinimum();
        mLineChartHum.getAxisRight().removeAllLimitLines();
        mLineChartHum.getAxisRight().resetAxisMaximum();
        mLineChartHum.getAxisRight().resetAxisMinimum();
        mLineChartHum.clear();


        List<Float> valueListHum = new ArrayList<Float>();
        List<List<String>> dataArrayHashMap2 = new ArrayList<List<String>>();
        List<String> subHumList = dataArray.get(1);
        dataArrayHashMap2.add(subHumList);
        for (int i = 0; i < subHumList.size(); i++) {
            // Empty entries and "-" become NaN, which leaves a gap at that time point. Any other
            // text must parse as a float, or Float.valueOf throws NumberFormatException.
            if (!TextUtils.isEmpty(subHumList.get(i)) && !subHumList.get(i).equals("-")) {
                valueListHum.add(Float.valueOf(subHumList.get(i)));
            } else {
                valueListHum.add(Float.NaN);
            }
        }

        // 湿度曲线对应第二个探头
        ProbeBean[] probes = device.getProbes();
        List<ProbeBean> subList = new ArrayList<>();
        subList.add(probes[1]);
        int[] highColor = new int[1];
        highColor[0] = getResources().getColor(R.color.linechart_legend2);
        // The manager gets a one-series list and a one-probe list, so it draws only the humidity
        // curve, with the second legend colour.
        LineChartManagerNew mHumLineChartManager = new LineChartManagerNew(mContext, mLineChartHum, subList, dataArrayHashMap2, timeArray);
        mHumLineChartManager.showLineChartNew(valueListHum, probes[1], highColor[0]);
        mHumLineChartManager.setDescription("");
        mLineChartHum.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis positions are indexes into timeArray; positions outside it get an empty
                // label. For an entry shaped yyyy-MM-dd HH:mm:ss, slicing from 11 to length-3
                // leaves HH:mm, and slicing from 5 leaves MM-dd HH:mm.
                int index = (int) value;
                if (index >= 0 && index < timeArray.size()) {
                    String format = timeArray.get((int) value);
                    if (selectToday) {
                        return format.substring(11, format.length() - 3);
                    } else {
                        return format.substring(5, format.length() - 3);
                    }
                } else {
                    return "";
                }

            }
        });
    }


    /**
     * Rebuilds the temperature chart from dataArray.get(0) and probe 0, after the same reset of
     * limit lines, axis bounds and data as the humidity chart.
     */
    private void updateTemChart() {
        mLineChartTem.getAxisLeft().removeAllLimitLines();
        mLineChartTem.getAxisLeft().resetAxisMaximum();
        mLineChartTem.getAxisLeft().resetAxisMinimum();
        mLineChartTem.getAxisRight().removeAllLimitLines();
        mLineChartTem.getAxisRight().resetAxisMaximum();
        mLineChartTem.getAxisRight().resetAxisMinimum();
        mLineChartTem.clear();


        List<Float> valueListTem = new ArrayList<Float>();
        List<List<String>> dataArrayHashMap2 = new ArrayList<List<String>>();
        List<String> subTemList = dataArray.get(0);
        dataArrayHashMap2.add(subTemList);
        for (int i = 0; i < subTemList.size(); i++) {
            // Empty and "-" entries become NaN gaps, the same as for humidity.
            if (!TextUtils.isEmpty(subTemList.get(i)) && !subTemList.get(i).equals("-")) {
                valueListTem.add(Float.valueOf(subTemList.get(i)));
            } else {
                valueListTem.add(Float.NaN);
            }
        }

        // parent selects both the probe and the slot in the one-element highColor array, so it can
        // only be 0 here.
        int parent = 0;
        ProbeBean[] probes = device.getProbes();
        List<ProbeBean> subList = new ArrayList<>();
        subList.add(probes[parent]);
        int[] highColor = new int[1];
        highColor[0] = getResources().getColor(R.color.linechart_legend1);
        LineChartManagerNew mTemLineChartManager = new LineChartManagerNew(mContext, mLineChartTem, subList, dataArrayHashMap2, timeArray);
        mTemLineChartManager.showLineChartNew(valueListTem, probes[parent], highColor[parent]);
        mTemLineChartManager.setDescription("");
        mLineChartTem.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                if (index >= 0 && index < timeArray.size()) {
                    // Uses the same timeArray slicing as the humidity axis, so both charts label
                    // their points the same way.
                    String format = timeArray.get((int) value);
                    if (selectToday) {
                        return format.substring(11, format.length() - 3);
                    } else {
                        return format.substring(5, format.length() - 3);
                    }
                } else {
                    return "";
                }

            }
        });
    }

    /**
     * 日期比较，DATE2 晚于 DATE1 时返回 true，解析失败返回 false
     */
    public boolean compareDate(String DATE1, String DATE2, String format) {
        // The comparison is strict, so equal times return false. Any parse failure also returns
        // false, so a malformed date is treated as an invalid range.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            Date dt1 = sdf.parse(DATE1);
            Date dt2 = sdf.parse(DATE2);
            if (dt2.getTime() > dt1.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
            return false;
        }
    }

    /**
     * 最近三个月列表
     */
    public List<String> getDate() {
        // Produces the current month and the two before it, newest first, formatted as yyyy-MM.
        List<String> data = new ArrayList<String>();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // 最近的三个月份
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                // On the first pass the month is set to its own value, so the current month is
                // recorded unchanged. Each later pass steps back one month; Calendar rolls the
                // year over, so January is followed by December of the previous year.
                calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            } else {
                calendar.add(Calendar.MONTH, -1);
            }
            data.add(dateformat.format(calendar.getTime()));
        }
        return data;
    }


    public void initQuery() {
        String startTime = mStartDateTime.getText().toString();
        String endTime = mEndDateTime.getText().toString();
        // Returns without a query if either field is empty, for example when the user has not
        // picked a date.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }

        //查看最大时间差
        long startLong = 0;
        try {
            startLong = DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm");
            long endLong = DateUtils.stringToLong(endTime, "yyyy-MM-dd HH:mm");
            long diff = endLong - startLong;
            // The limit is 31 × 24 × 60 × 60 = 2,678,400, compared with the difference between the
            // two DateUtils.stringToLong results. Ranges larger than that get a toast and no
            // request.
            if (diff > 31 * 24 * 60 * 60) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT).show();
                return;
            }

            // The fields hold minute precision. Appending ":00" and ":59" widens the request to
            // the whole end minute, so a start and end in the same minute still pass compareDate,
            // because :00 comes before :59.
            jsStartTime = startTime + ":00";
            jsendTime = endTime + ":59";
            if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {//请求数据
                loadFlowHtml();
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
            }
        } catch (ParseException e) {
            // If either field fails to parse, the exception is only printed and no request is
            // sent.
            e.printStackTrace();
        }
    }


    /**
     * 请求 图表数据接口
     */
    public void loadFlowHtml() {
        // paramsMap is cleared first so that keys from an earlier request are not sent along with
        // these three.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", jsStartTime);
        paramsMap.put("endDate", jsendTime);
        // onRequestBefore shows the loading state, and onFailure, onSuccess and onError each call
        // removeLoad, so every outcome ends the loading state.
        APIAction.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String s) {
                removeLoad();
                // The body is parsed once as the generic model to read the success flag, and
                // parsed again as the chart model only when the call succeeded.
                BaseResponseModel deviceDataModel = JsonUtils.fromJson(s, BaseResponseModel.class);
                if (deviceDataModel.isSuccess()) {//返回的是对象
                    DeviceDataChartModel model = JsonUtils.fromJson(s, DeviceDataChartModel.class);
                    // The shared lists are cleared and refilled in place, so the axis formatters,
                    // which capture these same list objects, read the new times.
                    timeArray.clear();
                    timeArray.addAll(model.getTimeArray());
                    dataArray.clear();
                    dataArray.addAll(model.getDataArray());
                    // A total of zero clears both charts, which then show their no-data text. A
                    // positive total redraws both charts from the refreshed arrays.
                    if (model.getTotal() > 0) {
                        updateTemChart();
                        updateHumChart();
                    } else {//绘制空图表
                        mLineChartTem.clear();
                        mLineChartTem.notifyDataSetChanged();
                        mLineChartHum.clear();
                        mLineChartHum.notifyDataSetChanged();
                    }
                } else {//返回的是字符串
                    // A failed call whose result is a string either triggers relogin when it
                    // equals "login" or shows a generic server error. An empty string and any
                    // other text both show the error.
                    if (deviceDataModel.getResult() != null && deviceDataModel.getResult() instanceof String) {
                        String res = (String) deviceDataModel.getResult();
                        if (TextUtils.isEmpty(res)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(res)) {//重新登录
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A failed call without a string result is read as an unauthorised
                        // response. Only status "201" with a non-empty message shows a toast;
                        // other statuses show nothing. If that parse returns null, the generic
                        // server error appears instead.
                        UnAuthModel unAuthModel = JsonUtils.fromJson(s, UnAuthModel.class);
                        if (unAuthModel != null) {
                            if (unAuthModel.getStatus().equals("201")) {
                                //加入提示框
                                String msg = unAuthModel.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
