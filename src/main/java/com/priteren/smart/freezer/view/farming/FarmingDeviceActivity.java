/*
 * Displays one farming device: its name, type and grouped GUID, the live readings of its first two
 * probes, today's temperature and humidity line charts, and this month's accumulated temperature
 * and cooling requirement. onCreate saves the device's VIP and authority flags to preferences and
 * loads three thresholds, converting them to Fahrenheit when that unit is chosen. It then calls
 * initView, which starts today's chart query, followed by initData, updateView and getMonthValue.
 * Every request clears and refills the inherited paramsMap. query fills dataArray and timeArray
 * for the charts, and updateAccumulateTem builds accumulateTemBean, which the detail screens
 * receive and onResume recalculates when the threshold changes.
 */
package com.priteren.smart.freezer.view.farming;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.StorageNavigationBar;
import com.priteren.smart.freezer.bean.AccumulateTemBean;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.bean.TempData;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.DeviceDataChartModel;
import com.priteren.smart.freezer.network.volley.UnAuthModel;
import com.priteren.smart.freezer.unit.device.utils.LineChartManagerNew;
import com.priteren.smart.freezer.unit.device.widget.ContainsEmojiEditText;
import com.priteren.smart.freezer.util.AccumulateTemUtil;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.coldstorage.AlarmListActivity;
import com.priteren.smart.freezer.view.coldstorage.ConfigSettingActivity;
import com.priteren.smart.freezer.view.coldstorage.DataActivity;
import com.priteren.smart.freezer.view.coldstorage.PushSettngActivity;
import com.priteren.smart.freezer.view.coldstorage.ServiceActivity;
import com.github.mikephil.charting.charts.LineChart;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import unnamed.DensityUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import unnamed.SpinnerPopWindow;
import com.github.mikephil.charting.components.AxisBase;

/**
 * Serves as its own click listener for the name label and the two detail links, and as the refresh
 * listener for the pull-down gesture, which reloads the device.
 */
public class FarmingDeviceActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    public StorageNavigationBar mNav;


    public TextView tv_device_name;
    public TextView tv_device_type;
    public TextView tv_device_guid;
    public TextView tv_current_temperature;
    public TextView tv_current_hum;
    public TextView tv_accumulate_tem;
    public TextView tv_accumulate_detail;

    public TextView tv_need_cool;
    public TextView tv_cooling_detail;


    public SwipeRefreshLayout swipe_main;

    /**
     * Comes from the "data" intent extra in onCreate and is replaced by getDevice after a refresh.
     * Nearly every method reads it without a null check, so it must be present.
     */
    public DeviceBean device;

    /**
     * Both bounds are set in initView to cover today, from 00:00:00 to 23:59:59, and are sent
     * as-is by query.
     */
    public String startDateTime;// 起始时间
    public String endDateTime;// 截止时间


    public LineChart mLineChartTem;
    public LineChart mLineChartHum;
    public SpinnerPopWindow popWindow;


    /**
     * Holds either the unit string taken from preferences or the Celsius resource string.
     * Threshold conversion runs only when it equals "℉" exactly.
     */
    public String temperUnit;

    /**
     * Holds one list of value strings per series, in the order the server sends them. The
     * temperature chart reads index 0 and the humidity chart reads index 1, so a response with
     * fewer than two series cannot be charted.
     */
    public List<List<String>> dataArray = new ArrayList<>();
    /**
     * Holds timestamps that line up by index with each series in dataArray. The chart axis
     * formatters read this field on every label request, so they always show the latest query.
     */
    public List<String> timeArray = new ArrayList<>();

    /**
     * The three thresholds are stored in preferences in Celsius and kept here in the display unit.
     * They are reloaded in onCreate, updateAccumulateTem and onResume.
     */
    public float accumulateLimit = 0;
    public float upLimitValue = 0;
    public float lowLimitValue = 0;

    /**
     * Starts empty so that onClick and onResume can use it before the month query returns.
     * updateAccumulateTem replaces it once data arrives.
     */
    public AccumulateTemBean accumulateTemBean = new AccumulateTemBean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farming_device);

        // The device must arrive as a Serializable extra under "data". Without it, the following
        // getter calls fail.
        device = (DeviceBean) getIntent().getSerializableExtra("data");
        // commit writes synchronously, so the flags are stored before any screen opened from this
        // one reads them.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("isVip", device.isVip());
        editor.putInt("vipLevel", device.getVipLevel());
        editor.putInt("authLevel", device.getAuthLevel());
        editor.commit();

        accumulateLimit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10f);
        upLimitValue = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);
        lowLimitValue = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0f);
        // When no unit has been saved, the default is the Celsius resource string, so no
        // conversion happens.
        temperUnit = mSharedPreferences.getString("temperature_unit", getString(R.string.temperature_unit_c));
        if (temperUnit.equals("℉")) {
            // Converts C to F and keeps one decimal. The cast applies to the rounded long, so the
            // division by 10 is in float. For example, the 7.2 default gives 44.96, then 449.6,
            // which rounds to 450 and becomes 45.0. The 10 default becomes 50.0, and 0 becomes
            // 32.0.
            accumulateLimit = (float) Math.round((accumulateLimit * 1.8 + 32) * 10) / 10;
            upLimitValue = (float) Math.round((upLimitValue * 1.8 + 32) * 10) / 10;
            lowLimitValue = (float) Math.round((lowLimitValue * 1.8 + 32) * 10) / 10;
        }

        // initView must run first because it looks up every view that the later calls write to. It
        // also sets today's date bounds before it starts the chart query.
        initView();
        initData();
        updateView();
        getMonthValue();
    }

    private void initView() {

        mNav = (StorageNavigationBar) this.findViewById(R.id.nav_bar);
        mNav.setBtnRight(R.mipmap.ic_menu_2);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of these labels must match the case indices in onItemClick below,
                // because the clicked position alone decides which screen opens.
                String[] names = {getString(R.string.chartdata), getString(R.string.chart), getString(R.string.alarm_list), getString(R.string.device_detail_push), getString(R.string.device_set), getString(R.string.btn_recharge)};

                List<String> nameList = new ArrayList<>();
                Collections.addAll(nameList, names);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_item3, nameList);
                // A new adapter and pop window are built on every menu tap. The listener below
                // dismisses the current one through the popWindow field.
                popWindow = new SpinnerPopWindow(mContext, 1, adapter);

                popWindow.init(DensityUtils.dp2px(mContext, 100), DensityUtils.dp2px(mContext, 400), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        popWindow.dismiss();
                        Map<String, Object> map = new HashMap<>();
                        // Every menu target receives the current device under the "device" key.
                        map.put("device", device);
                        switch (i) {
                            case 0:
                                IntentUtil.startActivity(mContext, DataActivity.class, map);
                                break;
                            case 1:
                                IntentUtil.startActivity(mContext, FarmingChartActivity.class, map);
                                break;
                            case 2:
                                IntentUtil.startActivity(mContext, AlarmListActivity.class, map);
                                break;
                            case 3:
                                IntentUtil.startActivity(mContext, PushSettngActivity.class, map);
                                break;
                            case 4:
                                IntentUtil.startActivity(mContext, ConfigSettingActivity.class, map);
                                break;
                            case 5:
                                IntentUtil.startActivity(mContext, ServiceActivity.class, map);
                                break;

                            default:
                                break;
                        }
                    }
                });

                popWindow.setAnimStyle(2);
                popWindow.setDirection(1);
                popWindow.showAsDropDown(v);


            }
        });
        swipe_main = (SwipeRefreshLayout) this.findViewById(R.id.swipe_main);
        swipe_main.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        swipe_main.setOnRefreshListener(this);

        tv_device_name = (TextView) this.findViewById(R.id.tv_device_name);
        tv_device_name.setOnClickListener(this);
        tv_device_type = (TextView) this.findViewById(R.id.tv_device_type);
        tv_device_guid = (TextView) this.findViewById(R.id.tv_device_guid);
        tv_current_temperature = (TextView) this.findViewById(R.id.tv_current_temperature);
        tv_current_hum = (TextView) this.findViewById(R.id.tv_current_hum);
        tv_accumulate_tem = (TextView) this.findViewById(R.id.tv_accumulate_tem);
        tv_accumulate_detail = (TextView) this.findViewById(R.id.tv_accumulate_detail);
        tv_accumulate_detail.setOnClickListener(this);
        tv_need_cool = (TextView) this.findViewById(R.id.tv_need_cool);
        tv_cooling_detail = (TextView) this.findViewById(R.id.tv_cooling_detail);
        tv_cooling_detail.setOnClickListener(this);

        mLineChartTem = (LineChart) this.findViewById(R.id.lc_temp);
        mLineChartTem.setNoDataText(getString(R.string.tv_no_data));
        mLineChartHum = (LineChart) this.findViewById(R.id.lc_hum);
        mLineChartHum.setNoDataText(getString(R.string.tv_no_data));

        //获取今天的时间
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Both bounds use the device's local date at the moment the screen is created.
        // Pull-to-refresh does not move them forward.
        startDateTime = sdf.format(c.getTime()) + " 00:00:00";
        endDateTime = sdf.format(c.getTime()) + " 23:59:59";

        // Starts today's chart request. The charts are drawn later in its callback, once dataArray
        // and timeArray are filled.
        query();
    }

    private void initData() {
        mNav.setTitleString("详情");

        tv_device_name.setText(getString(R.string.device_name) + "  " + device.getName());
        tv_device_type.setText(getString(R.string.device_type) + "  " + device.getType());

        // Puts a space before every fourth character after the first, so "ABCDEFGHIJ" becomes
        // "ABCD EFGH IJ".
        String guidStr = device.getGuid();
        String tempStr = "";
        for (int i = 0; i < guidStr.length(); i++) {
            if (i != 0 && i % 4 == 0) {
                tempStr += " ";
            }
            tempStr += guidStr.charAt(i);
        }

        tv_device_guid.setText("GUID:  " + tempStr);


    }


    // dialog asking for the new device name
    private void renameDialog() {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(mContext);
        dialog.title(R.string.dialog_rename_title);
        dialog.content(R.string.dialog_rename_message);
        dialog.inputType(InputType.TYPE_CLASS_TEXT);
        // The dialog limits input to 1 to 15 characters, but the callback below checks emptiness
        // and length again before it sends anything.
        dialog.inputRange(1, 15);
        dialog.input(device.getName(), device.getName(), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {

                String name = input.toString();

                // A name containing emoji is rejected with a toast, and the dialog stays open so
                // the user can edit it.
                if (ContainsEmojiEditText.containsEmoji(name)) {

                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();

                } else {

                    // The two outer branches differ only in how the current name is compared. A
                    // device with no name goes straight to the empty and length checks.
                    if (!TextUtils.isEmpty(device.getName())) {
                        // An unchanged name closes the dialog without sending a request.
                        if (!device.getName().equals(name)) {
                            if (!TextUtils.isEmpty(name)) {
                                if (name.length() > 15) {
                                    Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                                } else {
                                    //调用接口
                                    dialog.dismiss();
                                    doRename(device.getId() + "", device.getName(), name);
                                }
                            } else {
                                Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialog.dismiss();
                        }
                    } else {
                        if (!TextUtils.isEmpty(name)) {
                            if (name.length() > 15) {
                                Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                doRename(device.getId() + "", device.getName(), name);
                            }
                        } else {
                            Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }
        });
        dialog.positiveText(R.string.done);
        dialog.negativeText(R.string.cancel);


        dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.cancel();
            }
        });


        // Buttons do not close the dialog on their own. The input callback dismisses it only for
        // an accepted or unchanged name, and the cancel button calls cancel explicitly.
        dialog.autoDismiss(false);
        dialog.show();
    }

    /**
     * Sends the device id and the new name. On success, it sets the "addDevice" preference flag
     * and changes the local device name and label, with no refetch. The oldName argument is not
     * put into the request.
     */
    private void doRename(String id, String oldName, final String deviceNewName) {
        paramsMap.clear();
        paramsMap.put("device.id", id);
        paramsMap.put("device.name", deviceNewName);
        APIAction.updateDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
                // The response is parsed only as a BaseResponseModel here, and success is judged
                // solely by isSuccess.
                if (model.isSuccess()) {
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    Toast.makeText(mContext, R.string.toast_rename_success, Toast.LENGTH_SHORT).show();
                    device.setName(deviceNewName);

                    tv_device_name.setText(getString(R.string.device_name) + "  " + device.getName());


                } else {
                    //result -> String result
                    if (model.getResult() instanceof String) {
                        String json = (String) model.getResult();
                        if (TextUtils.isEmpty(json)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(json)) {
                            relogin();
                        } else if ("noauthority".equals(json)) {
                            Toast.makeText(mContext, R.string.toast_rename_no_authority, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
                        }

                    }

                }

            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestBefore() {
            }

        });
    }


    /**
     * Writes one probe's reading into the given label. The text and colour depend on the probe
     * state code and, for ordinary states, on whether the device has ever reported data.
     */
    private void setCurrentValue(ProbeBean probeBean, TextView textView) {

        String strX = probeBean.getCurrentValue();
        String type = probeBean.getType();

        // Any humidity value containing "-", such as a negative reading or a lone "-", is shown as
        // "0".
        if (!TextUtils.isEmpty(type) && type.equals("%RH") && !TextUtils.isEmpty(strX) && strX.contains("-")) {
            strX = "0";
        }

        int state = probeBean.getState();


        // The colour is reset to the theme's text colour on every call. Without this, a label
        // turned red or orange by an earlier state would keep that colour after the state returns
        // to normal.
        if (getDarkModeStatus(ApplicationEx.getInstance())) {
            textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_dark));
        } else {
            textView.setTextColor(ApplicationEx.getInstance().getResources().getColor(R.color.main_text_color_light));
        }


        // The state codes are handled in this order: 255 shows the error text; 5 or 0 shows
        // closed; 3 or 7 shows the value in red; 2 or 6 shows it in orange (0xffff8200); every
        // other code shows it in the normal colour.
        if (state == 255) {
            //error
            textView.setText(R.string.probe_error);
        } else if (state == 5 || state == 0) {
            //closed
            textView.setText(R.string.probe_closed);

        } else if (state == 3 || state == 7) {
            textView.setTextColor(Color.RED);
            if (strX != null && strX.length() != 0) {
                textView.setText(strX + type);
            } else {
                textView.setText(R.string.probe_error);
            }

        } else if (state == 2 || state == 6) {
            textView.setTextColor(0xffff8200);
            if (strX != null && strX.length() != 0) {
                textView.setText(strX + type);
            } else {
                textView.setText(R.string.probe_error);
            }

        } else {
            // In the normal-state branch, a device with no last data time, or a time of zero or
            // less, shows "---" instead of a value. When data exists but the value string is
            // empty, the error text is shown.
            if (device.getLastDataTime() != null && device.getLastDataTime().time > 0) {
                if (strX != null && strX.length() != 0) {
                    textView.setText(strX + type);
                } else {
                    textView.setText(R.string.probe_error);
                }

            } else {
                textView.setText("---");
            }

        }

    }

    /**
     * Refetches the device by id and type for pull-to-refresh. Every outcome stops the refresh
     * spinner, but only a successful parse replaces the device and redraws the probe labels.
     */
    private void getDevice() {

        paramsMap.clear();
        paramsMap.put("id", String.valueOf(device.getId()));
        paramsMap.put("type", device.getType());

        APIAction.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                // The spinner is stopped before the response is parsed, so it stops even if the
                // result turns out to be a failure.
                if (swipe_main.isRefreshing()) {
                    swipe_main.setRefreshing(false);
                }
                BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (model.isSuccess()) {


                    // The generic result object is serialised back to JSON and parsed into a
                    // DeviceBean. When parsing yields null, the old device is kept.
                    DeviceBean deviceTemp = JSON.parseObject(JSON.toJSONString(model.getResult()), DeviceBean.class);
                    if (deviceTemp == null) {
                        return;
                    } else {
                        device = deviceTemp;
                    }
                    // Only the two probe labels are refreshed. The name, type, GUID, charts and
                    // monthly figures keep the values they were given at creation.
                    updateView();
                } else {
                    //result -> String result
                    if (model.getResult() instanceof String) {
                        String json = (String) model.getResult();
                        if (TextUtils.isEmpty(json)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(json)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (swipe_main.isRefreshing()) {
                    swipe_main.setRefreshing(false);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (swipe_main.isRefreshing()) {
                    swipe_main.setRefreshing(false);
                }
            }

            @Override
            public void onRequestBefore() {
            }

        });
    }

    /**
     * Requires the device to have at least two probes: index 0 feeds the temperature label and
     * index 1 feeds the humidity label.
     */
    private void updateView() {

        //当前温度
        setCurrentValue(device.getProbes()[0], tv_current_temperature);

        setCurrentValue(device.getProbes()[1], tv_current_hum);

    }


    /**
     * 获取当前本月积温
     */
    public void getMonthValue() {
        // Requests data from the first of this month up to the end of yesterday, then passes it to
        // updateAccumulateTem. On the first day of the month, or when the response has no rows, it
        // shows zeros instead.
        Calendar cal = Calendar.getInstance();
        // On the 1st there are no completed days this month, so both values are set to zero
        // without a request.
        if (cal.get(Calendar.DAY_OF_MONTH) == 1 ) {
            tv_accumulate_tem.setText("积温： 0.0"+temperUnit+"·d");
            tv_need_cool.setText("需冷量： 0.0h");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
            // For example, on the 15th the range runs from the month's 01 00:00:00 to its 14
            // 23:59:59. Because day 1 is handled above, yesterday always falls in the same month.
            String firstDay = sdf.format(cal.getTime()) + "-01 00:00:00";

            cal.add(Calendar.DATE, -1);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            String yesterDay = sdf2.format(cal.getTime()) + " 23:59:59";


            paramsMap.clear();
            paramsMap.put("deviceId", String.valueOf(device.getId()));
            paramsMap.put("startDate", firstDay);
            paramsMap.put("endDate", yesterDay);
            APIAction.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onSuccess(Response response, String result) {
                    // Each end callback calls removeLoad, matching the addLoad in onRequestBefore.
                    removeLoad();

                    BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
                    if (model.isSuccess()) {

                        // The same body is parsed twice: first to check success, then as a
                        // DeviceDataChartModel to read the total, time array and data arrays.
                        DeviceDataChartModel modelChart = JsonUtils.fromJson(result, DeviceDataChartModel.class);


                        if (modelChart.getTotal() > 0) {

                            List<List<String>> gValue = modelChart.getDataArray();
                            List<String> fValue = modelChart.getTimeArray();

                            updateAccumulateTem(fValue, gValue);

                        } else {
                            tv_accumulate_tem.setText("积温： 0.0"+temperUnit+"·d");
                            tv_need_cool.setText("需冷量： 0.0h");
                        }


                    } else {
                        //result -> String result
                        if (model.getResult() != null && model.getResult() instanceof String) {
                            String json = (String) model.getResult();
                            if (TextUtils.isEmpty(json)) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            } else if ("login".equals(json)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // When the failure result is not a string, the body is parsed as an
                            // UnAuthModel. Only status "201" with a non-empty message is shown as
                            // a toast, and other statuses are silent.
                            UnAuthModel unAuthModel = JsonUtils.fromJson(result, UnAuthModel.class);
                            if (unAuthModel != null) {
                                if (unAuthModel.getStatus().equals("201")) {
                                    String noAuthority = unAuthModel.getMessage();
                                    if (!TextUtils.isEmpty(noAuthority)) {
                                        Toast.makeText(mContext, noAuthority, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }


                }

                @Override
                public void onFailure(Request request, Exception e) {
                    removeLoad();
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    removeLoad();
                }

                @Override
                public void onRequestBefore() {
                    // Starts the loading indicator, which one of the three end callbacks above
                    // removes.
                    addLoad();
                }

            });
        }
    }



    @Override
    public void onClick(View v) {
        Map<String, Object> map = new HashMap<>();
        map.put("device", device);
        map.put("accumulateTem", accumulateTemBean);
        switch (v.getId()) {
            case R.id.tv_device_name:
                renameDialog();
                break;
            case R.id.tv_accumulate_detail:
                IntentUtil.startActivity(mContext, AccumulateDetailActivity.class, map);
                break;
            case R.id.tv_cooling_detail:
                IntentUtil.startActivity(mContext, CoolingDetailActivity.class, map);
                break;
            default:
                break;
        }
    }

    /**
     * Computes the month's accumulated temperature and cooling requirement from the fetched rows
     * and writes both values into their labels.
     */
    private void updateAccumulateTem(List<String> timeList, List<List<String>> dataList) {


        // The thresholds are reread here rather than trusted from the fields, so settings changed
        // elsewhere apply to each new calculation. This is also where onResume's changed upper and
        // lower limits reach the fields.
        accumulateLimit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10f);
        upLimitValue = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);
        lowLimitValue = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0f);
        if (temperUnit.equals("℉")) {
            accumulateLimit = (float) Math.round((accumulateLimit * 1.8 + 32) * 10) / 10;
            upLimitValue = (float) Math.round((upLimitValue * 1.8 + 32) * 10) / 10;
            lowLimitValue = (float) Math.round((lowLimitValue * 1.8 + 32) * 10) / 10;
        }


        // Every threshold passed here is in the display unit, so the rows are expected in that
        // unit as well. The returned bean replaces the previous one and is what the detail screens
        // later receive.
        accumulateTemBean = AccumulateTemUtil.getAverageTemList(accumulateLimit, timeList, dataList, upLimitValue, lowLimitValue);
        String str = "积温：" + accumulateTemBean.getAccumulateTemValue() + temperUnit + "·d";
        tv_accumulate_tem.setText(str);
        String str2 = "需冷量：" + accumulateTemBean.getNeedCoolValue() + "h";
        tv_need_cool.setText(str2);


    }

    /**
     * Redraws the temperature chart from series 0 of dataArray and probe 0 of the device. It is
     * called only after query has filled dataArray with at least one row.
     */
    private void updateTemChart() {
        // reset the chart before drawing the new data
        mLineChartTem.getAxisLeft().removeAllLimitLines();
        mLineChartTem.getAxisLeft().resetAxisMaximum();
        mLineChartTem.getAxisLeft().resetAxisMinimum();
        mLineChartTem.getAxisRight().removeAllLimitLines();
        mLineChartTem.getAxisRight().resetAxisMaximum();
        mLineChartTem.getAxisRight().resetAxisMinimum();

        mLineChartTem.clear();

        List<Float> yValues = new ArrayList<>();
        List<List<String>> dataArrayTemp = new ArrayList<>();
        // Only series 0 is wrapped into the list given to the chart manager, so the chart shows a
        // single line.
        List<String> strList = dataArray.get(0);
        dataArrayTemp.add(strList);
        for (int i = 0; i < strList.size(); i++) {
            String strX = strList.get(i);
            // Empty or "-" entries become NaN points, which keeps the x positions aligned with
            // timeArray. Any other entry must parse as a float.
            if (!TextUtils.isEmpty(strX) && !strX.equals("-")) {
                yValues.add(Float.valueOf(strList.get(i)));
            } else {
                yValues.add(Float.NaN);
            }

        }


        ProbeBean probeBean = device.getProbes()[0];
        List<ProbeBean> beanList = new ArrayList<>();
        beanList.add(probeBean);

        int color = getResources().getColor(R.color.linechart_legend1);

        // The chart manager is given the chart, this probe, the single series and the shared time
        // list, and draws the line in the first legend colour.
        LineChartManagerNew lineChartManager = new LineChartManagerNew(mContext, mLineChartTem, beanList, dataArrayTemp, timeArray);
        lineChartManager.showLineChartNew(yValues, probeBean, color);
        lineChartManager.setDescription("");

        // Maps the chart's x index to its timestamp. Indices outside timeArray get an empty label.
        mLineChartTem.getXAxis().setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String str = "";
                int index = (int) value;
                if (index >= 0 && index < timeArray.size()) {
                    String detailTime = timeArray.get(index);
                    // For a 19-character "yyyy-MM-dd HH:mm:ss" stamp, characters 11 to 15 are
                    // kept, which is the "HH:mm" part.
                    str = detailTime.substring(11, detailTime.length() - 3);

                }

                return str;
            }
        });


    }

    /**
     * Does the same as updateTemChart, but for series 1, probe 1 and the second legend colour. The
     * two must be edited together to stay consistent.
     */
    private void updateHumChart() {
        // reset the chart before drawing the new data
        mLineChartHum.getAxisLeft().removeAllLimitLines();
        mLineChartHum.getAxisLeft().resetAxisMaximum();
        mLineChartHum.getAxisLeft().resetAxisMinimum();
        mLineChartHum.getAxisRight().removeAllLimitLines();
        mLineChartHum.getAxisRight().resetAxisMaximum();
        mLineChartHum.getAxisRight().resetAxisMinimum();

        mLineChartHum.clear();

        List<Float> yValues = new ArrayList<>();
        List<List<String>> dataArrayTemp = new ArrayList<>();
        List<String> strList = dataArray.get(1);
        dataArrayTemp.add(strList);
        for (int i = 0; i < strList.size(); i++) {
            String strX = strList.get(i);
            if (!TextUtils.isEmpty(strX) && !strX.equals("-")) {
                yValues.add(Float.valueOf(strList.get(i)));
            } else {
                yValues.add(Float.NaN);
            }

        }


        ProbeBean probeBean = device.getProbes()[1];
        List<ProbeBean> beanList = new ArrayList<>();
        beanList.add(probeBean);

        int color = getResources().getColor(R.color.linechart_legend2);

        LineChartManagerNew lineChartManager = new LineChartManagerNew(mContext, mLineChartHum, beanList, dataArrayTemp, timeArray);
        lineChartManager.showLineChartNew(yValues, probeBean, color);
        lineChartManager.setDescription("");
        mLineChartHum.getXAxis().setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String str = "";
                int index = (int) value;
                if (index >= 0 && index < timeArray.size()) {
                    String detailTime = timeArray.get(index);
                    str = detailTime.substring(11, detailTime.length() - 3);

                }

                return str;
            }
        });


    }

    /**
     * Fetches today's rows, replaces the contents of timeArray and dataArray, and redraws both
     * charts. Network failures and errors are ignored without any message.
     */
    public void query() {

        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", startDateTime);
        paramsMap.put("endDate", endDateTime);

        APIAction.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (model.isSuccess()) {

                    DeviceDataChartModel modelChart = JsonUtils.fromJson(result, DeviceDataChartModel.class);

                    // Both lists are cleared and refilled in place, so their contents always come
                    // from the latest successful response.
                    timeArray.clear();
                    timeArray.addAll(modelChart.getTimeArray());

                    dataArray.clear();
                    dataArray.addAll(modelChart.getDataArray());

                    // A zero total clears both charts, which then show their "no data" text
                    // instead of a stale line.
                    if (modelChart.getTotal() > 0) {

                        updateTemChart();
                        updateHumChart();

                    } else {

                        mLineChartTem.clear();
                        mLineChartTem.notifyDataSetChanged();

                        mLineChartHum.clear();
                        mLineChartHum.notifyDataSetChanged();
                    }


                } else {
                    //result -> String result
                    if (model.getResult() != null && model.getResult() instanceof String) {
                        String json = (String) model.getResult();
                        if (TextUtils.isEmpty(json)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(json)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        UnAuthModel unAuthModel = JsonUtils.fromJson(result, UnAuthModel.class);
                        if (unAuthModel != null) {
                            if (unAuthModel.getStatus().equals("201")) {
                                String noAuthority = unAuthModel.getMessage();
                                if (!TextUtils.isEmpty(noAuthority)) {
                                    Toast.makeText(mContext, noAuthority, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onError(Response response, int code, Exception e) {
            }

            @Override
            public void onRequestBefore() {
            }

        });

    }

    @Override
    public void onRefresh() {
        getDevice();
    }


    @Override
    public void onResume() {
        super.onResume();

        float value = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10f);
        float value2 = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);
        float value3 = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0f);
        // Uses the same C-to-F rounding as onCreate, so unchanged settings compare equal to the
        // stored fields.
        if (temperUnit.equals("℉")) {
            value = (float) Math.round((value * 1.8 + 32) * 10) / 10;
            value2 = (float) Math.round((value2 * 1.8 + 32) * 10) / 10;
            value3 = (float) Math.round((value3 * 1.8 + 32) * 10) / 10;
        }


        // A new accumulate limit is applied locally to the rows cached in accumulateTemBean, with
        // no request. Only the accumulated value and its label are updated.
        if (value != accumulateLimit) {

            float tem = 0;
            if (accumulateTemBean.getDataList() != null) {
                for (int i = 0; i < accumulateTemBean.getDataList().size(); i++) {
                    TempData data = accumulateTemBean.getDataList().get(i);
                    float temValue = data.getTemperature();
                    // Only rows at or above the new limit are summed. For example, temperatures of
                    // 12.0, 8.5 and 15.3 with a limit of 10 give 27.3.
                    if (temValue >= value) {
                        tem = tem + temValue;
                    }
                }
            }

            // Rounds to one decimal: 27.34 becomes 273, which divided by 10 gives 27.3.
            float tem2 = Math.round(tem * 10) / (float) 10;
            tv_accumulate_tem.setText("积温：" + tem2 + temperUnit + "·d");
            accumulateTemBean.setAccumulateTemValue(tem2);


            // The new limit is stored so the next resume compares against it.
            accumulateLimit = value;

        }

        // A change to either the upper or lower limit refetches the month. updateAccumulateTem
        // then rereads all three thresholds and rebuilds the bean.
        if (value2 != upLimitValue || value3 != lowLimitValue) {
            getMonthValue();
        }


    }


}
