/*
 * Shows one cold-storage device's status screen. It loads the device's parameter detail from the
 * server, then draws the temperatures, run state, a grid of extra readings and a power-switch
 * control, and sends each button to its sub-screen. onCreate reads the DeviceBean from the intent
 * extra "data", stores its VIP and auth levels in shared preferences, builds the views and then
 * calls getParamDetail. A successful response replaces both `data` and `device` and redraws
 * through updateView, updateInfo and initGuideView. The switch tile opens a single-choice dialog
 * whose choice goes to setDeviceParam, and the guide steps through two parallel lists by the
 * shared guideIndex.
 */
package com.priteren.smart.freezer.view.coldstorage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.StorageNavigationBar;
import com.priteren.smart.freezer.bean.ColdStorageBean;
import com.priteren.smart.freezer.bean.ColdStorageParamVo;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.ServiceFeeVosBean;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.ColdStorageModel;
import com.priteren.smart.freezer.unit.device.recharge.activity.RechargeActivity;
import com.priteren.smart.freezer.unit.device.utils.ParamTypeUtil;
import com.priteren.smart.freezer.unit.model.ApiDeviceParamVo;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.util.RxTextToolUtil;
import com.priteren.smart.freezer.view.activity.EasyLinkConfigActivity;
import com.priteren.smart.freezer.view.activity.EsptouchConfigActivity;
import com.priteren.smart.freezer.view.activity.LoginActivity;
import com.priteren.smart.freezer.view.activity.SmartLinkConfigActivity;
import com.priteren.smart.freezer.view.activity.WiFiConfigActivity;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.GuideView2;
import com.priteren.smart.freezer.view.widget.MyGridView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Response;
import com.alibaba.fastjson.parser.Feature;

public class ColdStorageActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Used by the manual download as a 0 to 100 bar, which downLoad advances from its worker
     * thread, and by setDeviceParam as a spinner. The handler, the request callbacks and onDestroy
     * each dismiss it only when it is showing.
     */
    public ProgressDialog mProgressDialog;
    /**
     * Starts as an empty object and is replaced on each successful getParamDetail. updateView and
     * the switch logic only run on it after a load, because initData calls updateInfo but not
     * updateView.
     */
    public ColdStorageParamVo data = new ColdStorageParamVo();

    public StorageNavigationBar mNav;
    public SwipeRefreshLayout swipe_main;
    public ScrollView sv_detail;

    public ImageView iv_wifi_status;
    public TextView tv_online;

    public LinearLayout ll_status;
    public ImageView iv_device_status;
    public TextView tv_device_status;
    public TextView tv_alarm;

    public LinearLayout ll_on;
    public LinearLayout ll_off;
    public LinearLayout ll_current;
    public TextView tv_temperature_on;
    public TextView tv_temperature_current;
    public TextView tv_temperature_off;
    public MyGridView gv_current_data;
    public ImageView iv_data_more;

    public LinearLayout ll_switch;
    public ImageView iv_device_on;
    public TextView tv_device_on;
    public TextView tv_device_type;
    public TextView tv_device_guid;

    public Button btn_data;
    public Button btn_graph;
    public Button btn_alarm;
    public Button btn_manual;
    public Button btn_service;
    public Button btn_config;
    public Button btn_detail;
    public Button btn_more;
    public Button btn_energy;

    public ImageView iv_luck;
    public ImageView iv_close;

    /**
     * Bound to coldStorageBeanList, so that list instance is never reassigned. It is cleared and
     * refilled in place, and each change becomes visible only after notifyDataSetChanged.
     */
    public CommonAdapter<ColdStorageBean> adapter;

    /**
     * Comes from the intent at first, then is replaced by getParamDetail and by getDevice. onClick
     * puts whatever instance is current into the map it hands to sub-screens.
     */
    public DeviceBean device;
    /**
     * The readings the grid actually shows: either the first three entries of tempColdStorageBeans
     * or all of them, depending on showMore.
     */
    public List<ColdStorageBean> coldStorageBeanList = new ArrayList<ColdStorageBean>();
    /**
     * The full set of supported readings, rebuilt by every updateView. The more-arrow in onClick
     * picks its rows from this list without refetching.
     */
    public List<ColdStorageBean> tempColdStorageBeans = new ArrayList<ColdStorageBean>();
    /**
     * Survives refreshes, so once expanded the grid stays expanded after each new updateView until
     * the arrow is tapped again.
     */
    public boolean showMore = false;

    /**
     * Created once in onCreate and reused by getParamDetail, which writes the same three keys
     * after every successful load.
     */
    public SharedPreferences.Editor edit;

    /**
     * Message codes posted by the download thread in onClick and handled by `handler` on the main
     * thread.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_ERROR = 203;


    /**
     * Rebuilt for every guide step. The button callbacks call hide on the instance that is showing
     * at that moment.
     */
    public GuideView2 guideViewTest;
    /**
     * Parallel to descriptionList: entry i of both lists describes one step, so initGuideView must
     * add to both together.
     */
    public List<View> guideViewList = new ArrayList<>();
    public List<String> descriptionList = new ArrayList<>();
    public View targetView;
    public View targetView2;
    public View layoutView;
    /**
     * The current guide step. It is reset to 0 by the navigation text and the skip link, and moved
     * by the next and previous buttons.
     */
    public int guideIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage);

        // Every line below dereferences `device`, so this screen needs a DeviceBean under the
        // "data" extra.
        device = (DeviceBean) getIntent().getSerializableExtra("data");

        //SharedPreferences
        edit = mSharedPreferences.edit();
        // Stored right away so other screens that read these preferences see this device's levels
        // before the first server response arrives.
        edit.putBoolean("isVip", device.isVip());
        edit.putInt("vipLevel", device.getVipLevel());
        edit.putInt("authLevel", device.getAuthLevel());
        edit.apply();

        // setDeviceParam shows this dialog as a spinner, rebuilding it first when it is not
        // showing, and the manual download reconfigures it in place.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

        // initView must run first, because updateInfo inside initData writes into mNav and the
        // header views. getParamDetail comes last, since its success fills the adapter that
        // initData creates.
        initView();
        initData();
        getParamDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void initView() {
        mNav = (StorageNavigationBar) findViewById(R.id.nav_bar);
        // The right-hand text starts the new-user guide. Resetting guideIndex makes the guide
        // always open at its first step, whatever step was left before.
        mNav.setRightText("新手引导");
        mNav.setRightBackGround(R.drawable.shape_white_radius);
        mNav.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideIndex = 0;
                showStatusGuideView();
            }
        });
        mNav.setBtnRight(R.mipmap.ic_device_share);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hashMap = new HashMap<>();
                // The device id is sent as a string together with its name to the screen that
                // assigns the device to sub-users.
                hashMap.put("deviceId", String.valueOf(device.getId()));
                hashMap.put("deviceName", device.getName());
                IntentUtil.startActivity(mContext, AssignDeviceActivity.class, hashMap);
            }
        });

        swipe_main = (SwipeRefreshLayout) findViewById(R.id.swipe_main);
        swipe_main.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        // A pull-down calls onRefresh, which reloads through getParamDetail. The spinner is
        // stopped in that request's callbacks.
        swipe_main.setOnRefreshListener(this);

        sv_detail = (ScrollView) findViewById(R.id.sv_detail);

        iv_wifi_status = (ImageView) findViewById(R.id.iv_wifi_status);
        iv_wifi_status.setOnClickListener(this);
        tv_online = (TextView) findViewById(R.id.tv_online);

        iv_device_status = (ImageView) findViewById(R.id.iv_device_status);
        tv_device_status = (TextView) findViewById(R.id.tv_device_status);
        tv_alarm = (TextView) findViewById(R.id.tv_alarm);
        tv_alarm.setOnClickListener(this);

        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        ll_on = (LinearLayout) findViewById(R.id.ll_on);
        ll_off = (LinearLayout) findViewById(R.id.ll_off);
        ll_current = (LinearLayout) findViewById(R.id.ll_current);
        tv_temperature_on = (TextView) findViewById(R.id.tv_temperature_on);
        tv_temperature_current = (TextView) findViewById(R.id.tv_temperature_current);
        tv_temperature_off = (TextView) findViewById(R.id.tv_temperature_off);
        gv_current_data = (MyGridView) findViewById(R.id.gv_current_data);
        iv_data_more = (ImageView) findViewById(R.id.iv_data_more);
        iv_data_more.setOnClickListener(this);

        ll_switch = (LinearLayout) findViewById(R.id.ll_switch);
        ll_switch.setOnClickListener(this);
        iv_device_on = (ImageView) findViewById(R.id.iv_device_on);
        tv_device_on = (TextView) findViewById(R.id.tv_device_on);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_device_guid = (TextView) findViewById(R.id.tv_device_guid);

        btn_graph = (Button) findViewById(R.id.btn_graph);
        btn_graph.setOnClickListener(this);
        btn_alarm = (Button) findViewById(R.id.btn_alarm);
        btn_alarm.setOnClickListener(this);
        btn_manual = (Button) findViewById(R.id.btn_manual);
        btn_manual.setOnClickListener(this);
        btn_data = (Button) findViewById(R.id.btn_data);
        btn_data.setOnClickListener(this);
        btn_service = (Button) findViewById(R.id.btn_service);
        btn_service.setOnClickListener(this);
        btn_service.setVisibility(View.GONE);
        btn_config = (Button) findViewById(R.id.btn_config);
        btn_config.setOnClickListener(this);
        btn_detail = (Button) findViewById(R.id.btn_detail);
        btn_detail.setOnClickListener(this);
        btn_more = (Button) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);
        btn_energy = (Button) findViewById(R.id.btn_energy);
        btn_energy.setOnClickListener(this);

        iv_luck = (ImageView) findViewById(R.id.iv_luck);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        // The prize icon fetches the service-fee list and, on success, opens the recharge screen.
        // The close icon only hides both icons for this instance of the screen.
        iv_luck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getServiceFeeList();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_luck.setVisibility(View.GONE);
                iv_close.setVisibility(View.GONE);
            }
        });
        // Both icons stay hidden unless the "status_prize" preference is true.
        if (PreferenceUtils.getPrefBoolean(mContext, "status_prize", false)) {
            iv_luck.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // Draws the header from the intent's device before any server data exists. getParamDetail
        // calls updateInfo again with the device the server returns.
        updateInfo();

        // Each cell shows the value at full size and the unit at 0.6 of that size after a space.
        // For example, value "3.2" with unit "A" renders as "3.2 A".
        adapter = new CommonAdapter<ColdStorageBean>(this, R.layout.item_cold_storage, coldStorageBeanList) {
            @Override
            public void convert(ViewHolder holder, ColdStorageBean bean) {
                TextView tv_value = (TextView) holder.getConvertView().findViewById(R.id.tv_value);
                RxTextToolUtil.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(bean.getValue()).setProportion(1.0f)
                        .append(" " + bean.getUnit()).setProportion(0.6f)
                        .into(tv_value);

                holder.setText(R.id.tv_name, bean.getName());
            }
        };
        gv_current_data.setAdapter(adapter);
    }

    /**
     * Clears both lists before refilling them, so repeated loads never pile up duplicate steps. It
     * reads visibility and list sizes set by updateView, which is why getParamDetail calls
     * updateView before this method.
     */
    private void initGuideView() {
        guideViewList.clear();
        descriptionList.clear();

        // Between 13 and 16 steps are added: 13 are always present, and the run state, the grid
        // and the more-arrow are added only under their conditions. All three optional steps come
        // before the switch, so the last nine steps are always the share icon and the eight
        // buttons.
        guideViewList.add(ll_current);
        descriptionList.add("当前冷库的温度，下拉可以刷新实时数据");
        guideViewList.add(ll_on);
        descriptionList.add("当前设置的温度范围");
        guideViewList.add(tv_online);
        descriptionList.add("设备当前联网状态");
        // Matches the rule updateView uses to show the status row, so the guide never points at a
        // hidden view.
        if (device.isOnline() && (data.isCooling() || data.isDefrost())) {
            guideViewList.add(ll_status);
            descriptionList.add("设备当前运行状态");
        }
        if (coldStorageBeanList.size() > 0) {
            guideViewList.add(gv_current_data);
            descriptionList.add("冷库运行数据");
        }
        // Only visible when more than three readings are supported, as updateView sets it.
        if (iv_data_more.getVisibility() == View.VISIBLE) {
            guideViewList.add(iv_data_more);
            descriptionList.add("点击可查看其他状态");
        }
        guideViewList.add(ll_switch);
        descriptionList.add("设备当前开关机状态，点击可以快速对设备进行开关机操作");

        // Looked up inside the navigation bar view rather than the activity layout.
        guideViewList.add(mNav.findViewById(R.id.nav_iv_to));
        descriptionList.add("分配设备给子用户:\n1.新建或选择用户\n2.选择或修改用户的权限\n3.完成分配");
        guideViewList.add(btn_data);
        descriptionList.add("查看设备上传的数据，可通过蓝牙打印机打印数据");
        guideViewList.add(btn_graph);
        descriptionList.add("图表展示设备上传的数据，直观展示数据变化曲线");
        guideViewList.add(btn_config);
        descriptionList.add("远程设置设备的运行参数");
        guideViewList.add(btn_alarm);
        descriptionList.add("查看设备历史告警数据");
        guideViewList.add(btn_energy);
        descriptionList.add("查看设备的能耗使用情况");
        guideViewList.add(btn_detail);
        descriptionList.add("查看设备详细信息");
        guideViewList.add(btn_manual);
        descriptionList.add("查看设备的使用说明");
        guideViewList.add(btn_more);
        descriptionList.add("更多功能包括:1.推送配置 2.设备运动轨迹 3.设备能耗分析 4.删除设备");
    }

    private void updateInfo() {
        mNav.setTitleString(device.getName());

        // WiFi devices get a clickable icon that opens WiFi configuration in onClick. SIM devices
        // get a disabled icon, so tapping it does nothing.
        if (device.isWifi()) {
            if (device.isOnline()) {
                iv_wifi_status.setImageResource(R.drawable.ic_device_wifi_online);
            } else {
                iv_wifi_status.setImageResource(R.drawable.ic_device_wifi_offline);
            }
            iv_wifi_status.setEnabled(true);
        } else {
            if (device.isOnline()) {
                iv_wifi_status.setImageResource(R.drawable.ic_device_sim_online);
            } else {
                iv_wifi_status.setImageResource(R.drawable.ic_device_sim_offline);
            }
            iv_wifi_status.setEnabled(false);
        }
        if (device.isOnline()) {
            tv_online.setText(R.string.on_line);
            tv_online.setTextColor(getResources().getColor(R.color.green));
        } else {
            tv_online.setText(R.string.off_line);
            tv_online.setTextColor(getResources().getColor(R.color.gray));
        }
        // A positive alarm count shows the alarm link. INVISIBLE rather than GONE keeps its space,
        // so the row layout does not shift.
        if (device.getAlarm() > 0) {
            tv_alarm.setVisibility(View.VISIBLE);
        } else {
            tv_alarm.setVisibility(View.INVISIBLE);
        }

        tv_device_type.setText(getString(R.string.device_type) + device.getType());

        // group the GUID in blocks of four characters
        String guid = device.getGuid();
        String guidNew = "";
        // A space is inserted before every index that is a multiple of four except zero. For
        // example, "ABCDEFGHIJ" becomes "ABCD EFGH IJ".
        for (int i = 0; i < guid.length(); i++) {
            if (i != 0 && i % 4 == 0) {
                guidNew += " ";
            }
            guidNew += guid.charAt(i);
        }
        tv_device_guid.setText("GUID:" + guidNew);
    }

    /**
     * Only ENUM parameters are drawn. The numeric value is mapped to the label of the matching
     * option, and "开机", "关机" and "暂停" each set their own text and icon. Any other label, or an
     * empty option list, leaves the previous text and icon in place. A device that does not
     * support the switch gets gray text and a gray icon.
     */
    private void updateSwitchView() {
        if (data.isSupportSwitch()) {
            tv_device_on.setTextColor(getResources().getColor(R.color.black));
            ApiDeviceParamVo apiDeviceParamVo = data.getApiDeviceParamVo();
            if (apiDeviceParamVo != null) {
                if (apiDeviceParamVo.getType().equals("ENUM")) {
                    // The cast and unboxing expect a non-null Double. setDeviceParam stores the
                    // value in that same form after a successful change.
                    double value = (Double) apiDeviceParamVo.getValue();
                    String[] options = apiDeviceParamVo.getOptions();
                    if (options != null && options.length > 0) {
                        String option = getOptionValue(options, value);
                        if (option.equals("开机")) {
                            tv_device_on.setText("已开机");
                            iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_on);
                        } else if (option.equals("关机")) {
                            tv_device_on.setText("已关机");
                            iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_off);
                        } else if (option.equals("暂停")) {
                            tv_device_on.setText("已暂停");
                            iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_pause);
                        }
                    }
                }
            }
        } else {
            tv_device_on.setTextColor(getResources().getColor(R.color.lightgray));
            iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_on_gray);
        }
    }

    private void updateView() {
        // The status row appears only for an online device. Cooling takes precedence when both
        // cooling and defrost are true, and an offline device or one in neither state hides the
        // row.
        if (device.isOnline()) {
            boolean isCooling = data.isCooling();
            boolean isDefrost = data.isDefrost();
            if (isCooling) {
                iv_device_status.setVisibility(View.VISIBLE);
                tv_device_status.setVisibility(View.VISIBLE);
                iv_device_status.setImageResource(R.mipmap.ic_cold_storage_cooling);
                tv_device_status.setText(R.string.cold_storage_status_cooling);
                tv_device_status.setTextColor(getResources().getColor(R.color.logger_tab_select));
            } else if (isDefrost) {
                iv_device_status.setVisibility(View.VISIBLE);
                tv_device_status.setVisibility(View.VISIBLE);
                iv_device_status.setImageResource(R.mipmap.ic_cold_storage_defrost);
                tv_device_status.setText(R.string.cold_storage_status_defrost);
                tv_device_status.setTextColor(getResources().getColor(R.color.red));
            } else {
                iv_device_status.setVisibility(View.GONE);
                tv_device_status.setVisibility(View.GONE);
            }
        } else {
            iv_device_status.setVisibility(View.GONE);
            tv_device_status.setVisibility(View.GONE);
        }

        // The on and off temperatures get the unit only when they are real values. The "---"
        // placeholder is shown bare, so a unit never trails a missing reading. Both getters must
        // return non-null strings.
        String temperatureUnit = data.getTemperatureUnit();


        String temperatureOn = data.getOnTemperature();
        if (!temperatureOn.equals("---")) {
            tv_temperature_on.setText(temperatureOn + temperatureUnit);
        } else {
            tv_temperature_on.setText("---");
        }

        String temperatureOff = data.getOffTemperature();
        if (!temperatureOff.equals("---")) {
            tv_temperature_off.setText(temperatureOff + temperatureUnit);
        } else {
            tv_temperature_off.setText("---");
        }

        String temperatureCurrent = data.getCurrentTemperature();

        // Longer strings use the smaller size so they fit. For example, "-18.5" has five
        // characters and uses sp_70, while "-18" uses sp_90.
        if (temperatureCurrent.length() > 4) {
            tv_temperature_current.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_70));
        } else {
            tv_temperature_current.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_90));
        }
        if (!TextUtils.isEmpty(temperatureCurrent) && !temperatureCurrent.equals("---")) {
            // The probe-closed and probe-error strings are messages rather than numbers, so they
            // are drawn without a unit.
            if (temperatureCurrent.equals(getString(R.string.probe_closed)) ||
                    temperatureCurrent.equals(getString(R.string.probe_error))) {
                RxTextToolUtil.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(temperatureCurrent).setProportion(1.0f)
                        .into(tv_temperature_current);
            } else {
                // The unit is drawn at 0.4 of the value's size next to the number.
                RxTextToolUtil.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(temperatureCurrent).setProportion(1.0f)
                        .append(temperatureUnit).setProportion(0.4f)
                        .into(tv_temperature_current);
            }

        } else {
            // An empty value or the placeholder shows "--- " at full size.
            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("--- ").setProportion(1.0f)
                    .into(tv_temperature_current);
        }


        // Rebuilt from scratch on every load, in a fixed order: food temperature, average current,
        // monthly energy, monthly door openings, defrost temperature. That order decides which
        // three readings appear when the grid is collapsed.
        tempColdStorageBeans.clear();

        //food temperature
        if (data.isFoodTemper()) {
            String temperType = data.getFoodTemperValue();
            ColdStorageBean bean = new ColdStorageBean();
            bean.setName("食品温度");
            bean.setValue(temperType);
            // A placeholder or probe message gets an empty unit, so the cell shows no unit after
            // it.
            if (temperType.equals(getString(R.string.probe_closed))
                    || temperType.equals(getString(R.string.probe_error)) || temperType.equals("---")) {
                bean.setUnit("");
            } else {
                bean.setUnit(temperatureUnit);
            }
            tempColdStorageBeans.add(bean);
        }
        //average current
        if (data.isAverageCurrent()) {
            String electricAverageValue = data.getAverageCurrentValue();

            ColdStorageBean bean = new ColdStorageBean();
            bean.setName("平均电流");
            bean.setValue(electricAverageValue);
            if (electricAverageValue.equals(getString(R.string.probe_closed))
                    || electricAverageValue.equals(getString(R.string.probe_error)) || electricAverageValue.equals("---")) {
                bean.setUnit("");
            } else {
                bean.setUnit("A");
            }
            tempColdStorageBeans.add(bean);
        }
        //energy this month
        if (data.isSupportEnergy()) {
            String energyValue = data.getEnergyValue();

            ColdStorageBean bean = new ColdStorageBean();
            bean.setName("当月能耗");
            bean.setValue(energyValue);
            // Energy always gets its unit, because its value is not checked for placeholders.
            bean.setUnit("kW·h");
            tempColdStorageBeans.add(bean);
        }
        //door openings this month
        if (data.isSupportOpenDoor()) {
            int openDoorValue = data.getOpenDoorCount();

            ColdStorageBean bean = new ColdStorageBean();
            bean.setName("当月开门");
            // The door-open count is an int, turned into text for the generic cell.
            bean.setValue(String.valueOf(openDoorValue));
            bean.setUnit("次");
            tempColdStorageBeans.add(bean);
        }
        //化霜
        if (data.isDefrostTemper()) {
            String defrostValue = data.getDefrostTemperValue();

            ColdStorageBean bean = new ColdStorageBean();
            bean.setName("化霜温度");
            bean.setValue(defrostValue);
            if (defrostValue.equals(getString(R.string.probe_closed))
                    || defrostValue.equals(getString(R.string.probe_error)) || defrostValue.equals("---")) {
                bean.setUnit("");
            } else {
                bean.setUnit(temperatureUnit);
            }
            tempColdStorageBeans.add(bean);
        }

        // With more than three readings, the arrow is shown and either the first three or all of
        // them are listed. For example, five readings show three when collapsed and five when
        // expanded. With one to three readings all are listed and the arrow is hidden. With none,
        // the visible list keeps its previous rows.
        if (tempColdStorageBeans.size() > 0) {
            coldStorageBeanList.clear();
            if (tempColdStorageBeans.size() > 3) {
                iv_data_more.setVisibility(View.VISIBLE);
                if (showMore) {
                    coldStorageBeanList.addAll(tempColdStorageBeans);
                } else {
                    for (int i = 0; i < 3; i++) {
                        coldStorageBeanList.add(tempColdStorageBeans.get(i));
                    }
                }
            } else {
                iv_data_more.setVisibility(View.INVISIBLE);
                coldStorageBeanList.addAll(tempColdStorageBeans);
            }
        } else {
            iv_data_more.setVisibility(View.INVISIBLE);
        }
        // Called on every path, so the grid always reflects the current contents of
        // coldStorageBeanList.
        adapter.notifyDataSetChanged();

        // The switch tile is drawn last, from the same freshly loaded `data`.
        updateSwitchView();
    }

    /**
     * Options have the form "key:label". The value is cut to an int and compared as text with the
     * part before the colon, and the index of the first match is returned, or -1. For example,
     * with {"0:off", "1:on"} a value of 1.0 gives "1" and returns 1, and 1.9 also gives "1".
     * onClick passes the result as the dialog's preselected index.
     */
    public int getOptionKey(String[] options, double value) {
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            if (option != null && option.contains(":")) {
                String[] arrays = option.split(":");
                if (arrays[0].equals(String.valueOf((int) value))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the same match as getOptionKey but returns the label after the colon. It returns ""
     * when nothing matches or the label is missing. For example, "2:" splits into just ["2"],
     * because split drops trailing empty strings, so the result is "".
     */
    public String getOptionValue(String[] options, double value) {
        for (String option : options) {
            if (option != null && option.contains(":")) {
                String[] arrays = option.split(":");
                if (arrays[0].equals(String.valueOf((int) value))) {
                    return arrays.length > 1 ? arrays[1] : "";
                }
            }
        }
        return "";
    }

    /**
     * Reloads the full detail for this device, keyed by GUID, subuid and type. paramsMap is an
     * inherited map that every request here clears and refills, so it holds only the current
     * call's parameters. A success replaces `data` and `device` and redraws the whole screen, and
     * every outcome stops the pull-to-refresh spinner.
     */
    public void getParamDetail() {
        final String deviceGuid = device.getGuid();
        final String deviceSubuid = String.valueOf(device.getSubuid());
        final String deviceType = device.getType();

        paramsMap.clear();
        paramsMap.put("deviceGuid", deviceGuid);
        paramsMap.put("deviceSubuid", deviceSubuid);
        paramsMap.put("deviceType", deviceType);

        APIAction.getColdStorageDetail(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // addLoad here is paired with removeLoad in each of the three outcome callbacks.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                swipe_main.setRefreshing(false);
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                if (swipe_main.isRefreshing()) {
                    swipe_main.setRefreshing(false);
                }

                // The response is parsed twice: first as the generic model to check the status,
                // then as the full model once it succeeded. A failure whose result is "login"
                // calls relogin. Any other String result gets a server-error toast, and a
                // non-String failure result shows nothing.
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!responseModel.isSuccess()) {
                    if (responseModel.getResult() instanceof String) {
                        String str = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(str)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(str)) {
                            relogin();
                        } else {// 服务器异常
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    ColdStorageModel coldStorageModel = JsonUtils.fromJson(result, ColdStorageModel.class);
                    // The server's device replaces the intent copy, so later clicks and requests
                    // use fresh flags and permissions.
                    data = coldStorageModel.getColdStorageParamVo();
                    device = coldStorageModel.getDeviceVo();

                    // The preferences are rewritten with the server's values, so they track any
                    // change since the intent copy was made.
                    edit.putBoolean("isVip", device.isVip());
                    edit.putInt("vipLevel", device.getVipLevel());
                    edit.putInt("authLevel", device.getAuthLevel());
                    edit.apply();

                    // updateView must run before initGuideView, because the guide reads the
                    // more-arrow's visibility and the size of the visible reading list that
                    // updateView sets.
                    updateView();
                    updateInfo();

                    initGuideView();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                swipe_main.setRefreshing(false);
            }
        });
    }

    /**
     * Blocks on the network, so onClick runs it on a separate thread. Connect and read time out
     * after 5000 ms, and only an HTTP 200 response writes the file. Any other code, or any
     * exception, returns null. Caught exceptions include a failure while copying, after the
     * partial file has been deleted.
     */
    public static File downLoad(String path, String savePath, ProgressDialog progressDialog) {
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            int code = conn.getResponseCode();
            if (code == 200) {
                int max = conn.getContentLength();
                InputStream is = conn.getInputStream();
                File file = new File(savePath);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    int progress = 0;
                    while ((len = is.read(buffer)) != -1) {//循环读取
                        fos.write(buffer, 0, len);
                        progress += len;
                        // The percentage is bytes read so far times 100 over the content length.
                        // For example, a length of 2048 reaches 50 after the first 1024-byte
                        // chunk.
                        progressDialog.setProgress(progress * 100 / max);
                    }
                    fos.flush();
                    return file;
                } catch (Exception e) {
                    file.delete();
                    throw e;
                } finally {
                    // Streams and connection are released whether the copy returned or threw.
                    fos.close();
                    is.close();
                    conn.disconnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Created while the activity is constructed on the main thread. It is therefore bound to the
     * main looper, so the download thread's results are handled where the dialog and the toasts
     * may be touched.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SUCCESS_OPEN:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    File file = (File) msg.obj;
                    // Opens the downloaded PDF the same way as an already cached manual.
                    IntentUtil.toFileActivity(mContext, file.getPath());
                    break;
                case DOWNLOAD_ERROR:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onRestart() {
        super.onRestart();

        // After returning from another screen, a true "payResult" preference triggers a device
        // refetch. getDevice only replaces `device` and redraws nothing, so the screen updates on
        // the next getParamDetail.
        boolean isPaySuccess = PreferenceUtils.getPrefBoolean(mContext, "payResult", false);
        if (isPaySuccess) {
            getDevice();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches the device record by id and type. All failure callbacks are empty, so a failed fetch
     * changes nothing.
     */
    private void getDevice() {
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(device.getId()));
        paramsMap.put("type", device.getType());
        APIAction.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!responseModel.isSuccess()) {
                    if (responseModel.getResult() instanceof String) {
                        String str = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(str)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(str)) {
                            relogin();
                        } else {// 服务器异常
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The result is a generic parsed object, so it is written back to JSON text
                    // and read again as a DeviceBean. A null parse keeps the current device.
                    DeviceBean deviceInfo = JSON.parseObject(JSON.toJSONString(responseModel.getResult()), DeviceBean.class);
                    if (deviceInfo == null) {
                        return;
                    }
                    device = deviceInfo;
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every sub-screen receives the current device under the key "device".
        HashMap<String, Object> map = new HashMap<>();
        map.put("device", device);
        switch (id) {
            case R.id.iv_wifi_status:
                // The device's WiFi type picks the configuration screen: 1, 2 and 3 each have
                // their own, and any other value opens the generic WiFi screen.
                switch (device.getWifiType()) {
                    case 1://smartlink
                        IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class, true, 1001);
                        break;
                    case 2://easylink
                        IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class, true, 1001);
                        break;
                    case 3:
                        IntentUtil.startActivity(mContext, EsptouchConfigActivity.class, true, 1001);
                        break;
                    default:
                        IntentUtil.startActivity(mContext, WiFiConfigActivity.class, true, 1001);
                        break;
                }
                break;
            case R.id.btn_data:
                IntentUtil.startActivity(this, DataActivity.class, map);
                break;
            case R.id.btn_graph:
                IntentUtil.startActivity(this, ChartActivity.class, map);
                break;
            case R.id.btn_alarm:
            // The alarm button and the alarm link in the header both lead to the alarm list.
            case R.id.tv_alarm:
                IntentUtil.startActivity(this, AlarmListActivity.class, map);
                break;
            case R.id.btn_manual:
                // Manuals are cached as Manual/<type>.pdf in the app's external files directory.
                // For example, type "X1" maps to Manual/X1.pdf, so devices of the same type share
                // one file. An existing file is opened at once, and otherwise it is downloaded
                // first.
                if (!TextUtils.isEmpty(device.getManual())) {
                    String path = getExternalFilesDir(null).getPath() + "/Manual";
                    File pdfDirFile = new File(path);
                    if (!pdfDirFile.exists()) {
                        pdfDirFile.mkdirs();
                    }
                    String pdfName = device.getType() + ".pdf";
                    final File file = new File(pdfDirFile, pdfName);
                    if (file.exists()) {
                        IntentUtil.toFileActivity(mContext, file.getPath());
                    } else {
                        // The shared dialog is switched to a determinate 0 to 100 bar for the
                        // download. This changes its message and style for later downloads too.
                        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProgressDialog.setIndeterminate(false);// 是否形成一个加载动画  true表示不明确加载进度形成转圈动画  fasle 表示明确加载进度
                        mProgressDialog.setMax(100);
                        mProgressDialog.show();

                        // The download runs off the main thread because downLoad blocks. Its
                        // outcome is posted to `handler` with the file as DOWNLOAD_SUCCESS_OPEN,
                        // or as DOWNLOAD_ERROR when downLoad returned null.
                        new Thread() {
                            @Override
                            public void run() {
                                File resultFile = downLoad(device.getManual(), file.getAbsolutePath(), mProgressDialog);
                                Message message = Message.obtain();
                                if (resultFile != null) {
                                    message.obj = resultFile;
                                    message.what = DOWNLOAD_SUCCESS_OPEN;
                                } else {
                                    message.what = DOWNLOAD_ERROR;
                                }
                                handler.sendMessage(message);
                            }
                        }.start();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.toast_no_instruction), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_config:
                IntentUtil.startActivity(this, ConfigSettingActivity.class, map);
                break;
            case R.id.btn_detail:
                IntentUtil.startActivity(this, DeviceDetailActivity.class, map);
                break;
            case R.id.btn_more:
                IntentUtil.startActivity(this, MoreFeaturesActivity.class, map);
                break;
            case R.id.btn_energy:
                MobclickAgent.onEvent(this, "energy");
                IntentUtil.startActivity(this, EnergyActivity.class, map);
                break;
            case R.id.iv_data_more:
                // Switches between the first three readings and all of them, using the list built
                // by the last updateView, and flips the arrow icon to match. The arrow is only
                // visible, and so only clickable, when there are more than three.
                if (showMore) {
                    showMore = false;
                    iv_data_more.setImageResource(R.mipmap.ic_arrow_down);
                    coldStorageBeanList.clear();

                    if (tempColdStorageBeans.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            coldStorageBeanList.add(tempColdStorageBeans.get(i));
                        }
                    } else {
                        coldStorageBeanList.addAll(tempColdStorageBeans);
                    }
                } else {
                    showMore = true;
                    iv_data_more.setImageResource(R.mipmap.ic_arrow_up);
                    coldStorageBeanList.clear();

                    coldStorageBeanList.addAll(tempColdStorageBeans);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_switch:
                // Changing the switch needs an auth level at least the level mapped to
                // "REMOTE_PARAM_SET". For example, level 1 against a required 2 shows the
                // formatted hint with 2, and any shortfall against a required 3 shows the SVIP
                // hint instead.
                if (data.isSupportSwitch()) {
                    int authLevel = device.getAuthLevel();
                    int authority = device.getAuthorityMap().get("REMOTE_PARAM_SET");
                    if (authLevel >= authority) {

                        final String[] options = data.getApiDeviceParamVo().getOptions();
                        if (options != null && options.length > 0) {
                            // Builds the dialog labels from the "key:label" options. An option
                            // without a colon, or shorter than three characters, leaves a null
                            // label at its index, so indices still line up with `options`.
                            String[] settingArr = new String[options.length];
                            for (int i = 0; i < options.length; i++) {
                                String option = options[i];
                                if (option != null) {
                                    if (option.contains(":") && option.length() > 2) {
                                        String[] arrays = option.split(":");
                                        settingArr[i] = arrays[1];
                                    }
                                }
                            }
                            // Preselects the row that matches the current value, or none when the
                            // value is null or no option matches.
                            int key = data.getApiDeviceParamVo().getValue() != null ? getOptionKey(options, (Double) data.getApiDeviceParamVo().getValue()) : -1;

                            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                            builder.title(data.getApiDeviceParamVo().getLabel());
                            builder.items(settingArr);
                            builder.widgetColorRes(R.color.colorPrimary);
                            builder.itemsDisabledIndices(new Integer[0]);
                            builder.itemsCallbackSingleChoice(key, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog selectDialog, View view, int i, CharSequence charSequence) {
                                    // A negative index means nothing was chosen. Otherwise the key
                                    // before the colon is sent, falling back to "0" when the
                                    // option has no colon. The dialog is passed as null, so
                                    // setDeviceParam's dismiss calls do nothing on this path.
                                    if (i < 0) {
                                        Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                                    } else {
                                        String key = "0";
                                        String option = options[i];
                                        if (option != null) {
                                            if (option.contains(":")) {
                                                key = option.split(":")[0];
                                            }
                                        }
                                        setDeviceParam(key, null);
                                    }
                                    return false;
                                }
                            });
                            builder.positiveText(R.string.dialog_set);
                            builder.negativeText(R.string.cancel);
                            builder.show();
                        } else {
                            Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (authority == 3) {
                            Toast.makeText(this, R.string.auth_tip_svip, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, String.format(getString(R.string.auth_tip), authority), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, R.string.toast_cold_storage_no_support, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_service:
                IntentUtil.startActivity(this, ServiceActivity.class, map);
                break;
        }
    }

    /**
     * Sends one parameter change: the device identifiers plus "<prefix>.key" and "<prefix>.value".
     * The prefix comes from ParamTypeUtil for the parameter's type, the key is the parameter's own
     * key, and the value is the chosen option key as text. Only a String result is examined.
     * Failure strings map to specific toasts, and on "success" the new value is written into
     * `data` so the switch redraws without a reload.
     */
    public void setDeviceParam(final String key, final MaterialDialog dialog) {
        final String deviceGuid = device.getGuid();
        final String deviceSubuid = String.valueOf(device.getSubuid());
        final String deviceType = device.getType();
        final String property = data.getApiDeviceParamVo().getType();
        final String type = String.valueOf(data.getApiDeviceParamVo().getKey());

        paramsMap.clear();
        paramsMap.put("deviceGuid", deviceGuid);
        paramsMap.put("deviceSubuid", deviceSubuid);
        paramsMap.put("deviceType", deviceType);

        String deviceType2 = ParamTypeUtil.getParamType(property);
        paramsMap.put(deviceType2 + ".key", type);
        paramsMap.put(deviceType2 + ".value", key);

        APIAction.setDeviceParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // Building a fresh spinner when none is showing keeps the horizontal bar and
                // download message left behind by a manual download from appearing here.
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
                }
                mProgressDialog.show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (responseModel.getResult() instanceof String) {
                    String str = (String) responseModel.getResult();
                    if (!responseModel.isSuccess()) {
                        if (TextUtils.isEmpty(str)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(str)) {
                            // The option dialog is dismissed only for some outcomes. A "dataerror"
                            // result leaves it open so another choice can be made.
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();

                            relogin();
                        } else if ("error".equals(str)) {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();

                            Toast.makeText(mContext, R.string.toast_system_error, Toast.LENGTH_SHORT).show();
                        } else if ("dataerror".equals(str)) {
                            Toast.makeText(mContext, R.string.toast_input_illegal, Toast.LENGTH_SHORT).show();
                        } else if ("neterror".equals(str)) {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();

                            Toast.makeText(mContext, getString(R.string.text_net_err), Toast.LENGTH_SHORT).show();
                        } else if ("isrunning".equals(str)) {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();

                            Toast.makeText(mContext, R.string.toast_device_is_setting, Toast.LENGTH_SHORT).show();
                        } else if ("offline".equals(str)) {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();

                            Toast.makeText(mContext, R.string.toast_device_offline, Toast.LENGTH_SHORT).show();
                        } else {
                            if (dialog != null && dialog.isShowing()) dialog.dismiss();

                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if ("success".equals(str)) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // A connection type of 0 reports the setting as done, while any other
                            // type reports that it is waiting to be handled.
                            if (device.getConnType() == 0) {
                                Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_wait_handle, Toast.LENGTH_SHORT).show();
                            }
                            // The key is stored as a Double, for example "1" becomes 1.0, which
                            // getOptionValue cuts back to "1" when it redraws the switch.
                            data.getApiDeviceParamVo().setValue(Double.valueOf(key));
                            updateSwitchView();
                        } else if ("fail".equals(str)) {
                            Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                        } else if ("timeout".equals(str)) {
                            Toast.makeText(mContext, R.string.toast_set_timeout, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A result that is not a String is treated as a failed setting, whatever the
                    // success flag says.
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-down reloads the same detail as the first load, which also rebuilds the guide
        // steps.
        getParamDetail();
    }

    /**
     * 发起获取服务列表请求
     */
    private void getServiceFeeList() {
        // Uses the helper's shared instance and a local map rather than the inherited paramsMap,
        // so this request cannot overwrite parameters another request is building. The subuid is
        // sent under "deviceSubid".
        OkHttpHelper okHttpHelper = OkHttpHelper.getinstance(mContext);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIAction.getServiceFeeListNew(mContext, okHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!responseModel.isSuccess()) {
                    if (responseModel.getResult() instanceof String) {
                        String str = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(str)) {
                            Toast.makeText(mContext, mContext.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(str)) {
                            Intent loginIntent = new Intent(mContext, LoginActivity.class);
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(loginIntent);
                        } else {// 服务器异常
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The Gson TypeToken supplies the generic List type that the fastjson call
                    // needs to build ServiceFeeVosBean elements. A null list opens nothing.
                    Type listType = new TypeToken<List<ServiceFeeVosBean>>() {
                    }.getType();
                    List<ServiceFeeVosBean> serviceFeeVosBeans = (List<ServiceFeeVosBean>) JSON.parseObject(JSON.toJSONString(responseModel.getResult()), listType, new Feature[0]);
                    if (serviceFeeVosBeans == null) {
                        return;
                    }
                    // The recharge screen receives the device, its current service type and the
                    // fee list. The list is passed as Serializable.
                    Intent intent = new Intent(mContext, RechargeActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("chooseServiceType", device.getServiceType());
                    intent.putExtra("serviceFeeVosBeans", (Serializable) serviceFeeVosBeans);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    /**
     * Shows one guide step for guideIndex; the next and previous buttons hide it and call this
     * method again with the moved index. It returns at once while the steps are empty, which is
     * the case before the first successful load. The steps for the on-temperature and online text
     * also highlight the off-temperature and WiFi icon as a second target.
     */
    public void showStatusGuideView() {
        if (guideViewList.isEmpty()) {
            return;
        }
        targetView = guideViewList.get(guideIndex);
        targetView2 = null;
        if (targetView.getId() == R.id.ll_on) {
            targetView2 = ll_off;
        }
        if (targetView.getId() == R.id.tv_online) {
            targetView2 = iv_wifi_status;
        }
        GuideView2.Direction direction = GuideView2.Direction.BOTTOM;

        layoutView = View.inflate(mContext, R.layout.guide_view_bg, null);

        // The last nine steps use the top-anchored layout. With 13 steps those are indices 4 to
        // 12, and with 16 steps indices 7 to 15, which in both cases are the share icon and the
        // eight buttons.
        if ((guideViewList.size() - guideIndex) <= 9) {
            direction = GuideView2.Direction.TOP;
            layoutView = View.inflate(mContext, R.layout.guide_view_bg2, null);
        }

        ((TextView) layoutView.findViewById(R.id.tv_description)).setText(descriptionList.get(guideIndex));
        ((TextView) layoutView.findViewById(R.id.tv_guide_content)).setText((guideIndex + 1) + "/" + guideViewList.size());

        Button btn_guide_next = (Button) layoutView.findViewById(R.id.btn_guide_next);
        btn_guide_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving past the last step only hides the guide, leaving guideIndex equal to the
                // step count until the navigation text or skip resets it.
                guideIndex++;

                guideViewTest.hide();
                if (guideIndex < guideViewList.size()) {
                    showStatusGuideView();
                }
            }
        });

        Button btn_guide_previous = (Button) layoutView.findViewById(R.id.btn_guide_previous);
        // On the first step the previous button is disabled and grayed, so guideIndex never goes
        // below zero through it.
        if (guideIndex == 0) {
            btn_guide_previous.setEnabled(false);
            btn_guide_previous.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius));
            btn_guide_previous.setTextColor(getResources().getColor(R.color.gray));
        } else {
            btn_guide_previous.setEnabled(true);
            btn_guide_previous.setBackground(getResources().getDrawable(R.drawable.shape_white_radius));
            btn_guide_previous.setTextColor(getResources().getColor(R.color.white));

            // For steps after the first, the next button reads "关闭" on the last step and "下一步"
            // otherwise. On the first step its text comes from the layout.
            if (guideIndex == guideViewList.size() - 1) {
                btn_guide_next.setText("关闭");
            } else {
                btn_guide_next.setText("下一步");
            }
        }
        btn_guide_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideIndex--;

                guideViewTest.hide();
                if (guideIndex >= 0) {
                    showStatusGuideView();
                }
            }
        });

        View tv_skip = layoutView.findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping resets the index, so the next run of the guide starts from the first
                // step.
                guideIndex = 0;

                guideViewTest.hide();
            }
        });

        // Rectangular highlight with radius 10 over a shadow background, anchored to the target
        // and optional second target, with the step's layout placed in the chosen direction.
        guideViewTest = GuideView2.Builder.newInstance(mContext)
                .setTargetView(targetView)
                .setTargetView2(targetView2)
                .setCustomGuideView(layoutView)
                .setDirction(direction)
                .setShape(GuideView2.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(10)
                .build();
        guideViewTest.show();
    }
}
