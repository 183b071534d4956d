/*
 * Shows one cold-storage device's details and probe list, reloads them from the server, and lets
 * the user rename the device, open Wi-Fi setup or install screens, and fetch service fee options
 * before opening recharge. The device arrives as a serialized "device" intent extra. getDevice
 * replaces it with the server's copy on resume, after any activity result and on throttled
 * pull-to-refresh. Each successful load refills the probe list shared with the adapter and redraws
 * the labels through initDataView, so initView must run first to bind the views. The three network
 * methods share the inherited paramsMap, clearing it before adding their own keys, and a failed
 * response whose result is "login" leads to relogin.
 */
package com.priteren.smart.freezer.view.coldstorage;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.adapter.DeviceProbeListAdapter;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.bean.ServiceFeeVosBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.unit.device.DeviceDetailInstallActivity;
import com.priteren.smart.freezer.unit.device.recharge.activity.RechargeActivity;
import com.priteren.smart.freezer.unit.device.widget.ContainsEmojiEditText;
import com.priteren.smart.freezer.util.DateUtil;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.view.activity.EasyLinkConfigActivity;
import com.priteren.smart.freezer.view.activity.EsptouchConfigActivity;
import com.priteren.smart.freezer.view.activity.SmartLinkConfigActivity;
import com.priteren.smart.freezer.view.activity.WiFiConfigActivity;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.xlistview.IXListViewListener;
import com.priteren.smart.freezer.view.widget.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.GravityEnum;
import com.alibaba.fastjson.JSON;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * One onClick switch handles the recharge, install, SIM tip, expand and collapse icons. The rename
 * and Wi-Fi icons get their own listeners in initDataView.
 */
public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener {

    public NavigationBar nav_bar;
    /**
     * Set from the "device" extra in onCreate and replaced by the parsed server copy after each
     * successful getDevice. Almost every method reads it, so it must not be null once onCreate has
     * run.
     */
    public DeviceBean device;

    public TextView mAdreessTv;
    public TextView mNameTv;
    public TextView mTypeTv;
    public TextView mState;
    public TextView mCreatorTv;
    public TextView mProbeCount;
    public TextView mProjectTv;
    public TextView mguidTv;
    public TextView data_time_idTv;
    public ImageView mIvModifyName;
    public ImageView iv_recharge,iv_config_wifi,iv_sim_tip,iv_up,iv_more;
    /**
     * Both are copied from device in initDataView. wifiType picks which configuration screen the
     * Wi-Fi icon opens.
     */
    public boolean wifi;
    public int wifiType;
    /**
     * Starts true so the first pull-to-refresh always reaches the server; onQuery sets it again on
     * each later call.
     */
    public boolean isRefresh = true;
    /**
     * Time in milliseconds of the last pull-to-refresh let through; zero means none yet. The
     * getDevice calls from onResume and onActivityResult do not update it.
     */
    public long lastTime;

    /**
     * Backing list handed to the adapter in initView. getDevice clears and refills this same
     * instance so the adapter sees new probes after notifyDataSetChanged.
     */
    public ArrayList<ProbeBean> arrays = new ArrayList<>();
    public XListView mListView;
    public DeviceProbeListAdapter probeListAdapter;
    public TextView txtServiceType,txtExpirationTime;
    public TextView tv_sms_total;
    public LinearLayout ll_sms,linShow;
    public LinearLayout linSim;
    public TextView tv_sim_time;

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Pull-load is switched off on refresh since every probe comes back in the one device
            // response.
            mListView.setPullLoadEnable(false);
            onQuery();
        }

        @Override
        public void onLoadMore() {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cold_storage_device_detail_zh);
        // Precondition: the launching intent must carry a DeviceBean under "device", because
        // initView hands it to the adapter and onResume reads its id right away.
        device = (DeviceBean) this.getIntent().getSerializableExtra("device");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, including the first show after onCreate,
        // without the one-minute throttle of onQuery.
        getDevice();
    }

    /**
     * Called only from pull-to-refresh; it decides whether to query the server or just end the
     * refresh animation.
     */
    public void onQuery() {
        // Refresh from the server at most once per minute
        if (lastTime != 0) {
            if (System.currentTimeMillis() - lastTime > 1000 * 60) {
                lastTime = System.currentTimeMillis();
                isRefresh = true;
            } else {
                isRefresh = false;
            }

        } else
            lastTime = System.currentTimeMillis();
        // A throttled pull sends no request, so no callback would end the header animation; the
        // stop calls here do it instead.
        if (!isRefresh) {
            mListView.stopRefresh();
            mListView.stopLoadMore();
        } else {
            getDevice();
        }
    }

    /**
     * Binds every view and configures the list. It must run before initDataView or any load
     * callback, since those write into these fields.
     */
    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.device_detail));

        mAdreessTv = (TextView) findViewById(R.id.device_address);
        mNameTv = (TextView) findViewById(R.id.device_name);
        mTypeTv = (TextView) findViewById(R.id.device_type);
        mState = (TextView) findViewById(R.id.device_state);
        mCreatorTv = (TextView) findViewById(R.id.project_creator);
        mProbeCount = (TextView) findViewById(R.id.probe_count);
        mProjectTv = (TextView) findViewById(R.id.device_project);
        mguidTv = (TextView) findViewById(R.id.device_guid);
        data_time_idTv = (TextView) findViewById(R.id.data_time_id);
        mIvModifyName = (ImageView) findViewById(R.id.iv_device_modify);

        iv_recharge = (ImageView) findViewById(R.id.iv_recharge);
        iv_recharge.setOnClickListener(DeviceDetailActivity.this);
        iv_recharge.setVisibility(View.INVISIBLE);
        iv_config_wifi = (ImageView) findViewById(R.id.iv_config_wifi);

        findViewById(R.id.imgInstall).setOnClickListener(this);
        // Only role "1" sees the install button. A missing role defaults to the empty string and
        // hides it, and INVISIBLE keeps its space in the layout.
        if (mSharedPreferences.getString("role", "").equals("1"))
            findViewById(R.id.imgInstall).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.imgInstall).setVisibility(View.INVISIBLE);

        ll_sms = (LinearLayout) findViewById(R.id.ll_sms);
        tv_sms_total = (TextView) findViewById(R.id.tv_sms_total);


        ll_sms.setVisibility(View.VISIBLE);
        linSim = (LinearLayout) findViewById(R.id.linSim);
        tv_sim_time = (TextView) findViewById(R.id.tv_sim_time);
        iv_sim_tip = (ImageView) findViewById(R.id.iv_sim_tip);
        iv_sim_tip.setOnClickListener(this);

        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        iv_up = (ImageView) findViewById(R.id.iv_up);
        iv_up.setOnClickListener(this);
        linShow = (LinearLayout) findViewById(R.id.linShow);
        txtServiceType = (TextView) findViewById(R.id.txtServiceType);
        txtExpirationTime = (TextView) findViewById(R.id.txtExpirationTime);


        mListView = (XListView) findViewById(R.id.xlv_probe);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        // Dividers are black in dark mode and opaque light grey otherwise, one pixel high.
        if (getDarkModeStatus(ApplicationEx.getInstance()))
            mListView.setDivider(new ColorDrawable(Color.BLACK));
        else
            mListView.setDivider(new ColorDrawable(0xffeeeeee));
        mListView.setDividerHeight(1);
        // The adapter holds the arrays list by reference, together with the device as loaded from
        // the intent.
        probeListAdapter = new DeviceProbeListAdapter(this, mListView, arrays, device);
        mListView.setAdapter(probeListAdapter);
    }

    /**
     * Redraws every label from the current device after each successful load or rename. Each color
     * it may highlight is first reset to the white or black base for the current mode, so a
     * highlight from an earlier pass does not linger.
     */
    private void initDataView() {
        mNameTv.setText(device.getName());
        mAdreessTv.setText(device.getRealAddress());
        mTypeTv.setText(device.getType());
        mState.setText(device.isOnline() ? getResources().getString(R.string.online)
                : getResources().getString(R.string.offline));

        wifi = device.isWifi();
        // Only Wi-Fi devices show the configuration icon, drawn as online or offline from the
        // device state.
        if (wifi) {
            iv_config_wifi.setVisibility(View.VISIBLE);
            if (device.isOnline()) {
                iv_config_wifi.setImageResource(R.drawable.ic_device_wifi_online);
            } else {
                iv_config_wifi.setImageResource(R.drawable.ic_device_wifi_offline);
            }

        } else {
            iv_config_wifi.setVisibility(View.INVISIBLE);

        }


        mCreatorTv.setText(device.getCreatorName());
        mProbeCount.setText(getResources().getString(R.string.probe_counts) + "：" + device.getProbeCount());

        mProjectTv.setText(device.getProjectName());
        mguidTv.setText(device.getGuid());
        // A missing last-data time, or one at zero or below, shows the no-data text instead of a
        // formatted timestamp.
        if (device.getLastDataTime() != null && device.getLastDataTime().time > 0) {
            String date = DateUtils.formatDate1(device.getLastDataTime().time, "yyyy-MM-dd HH:mm:ss");
            data_time_idTv.setText(date);
        } else {
            data_time_idTv.setText(R.string.data_noup);
        }

        // Setting the listener again on each redraw replaces the previous one, so repeated loads
        // do not stack handlers.
        mIvModifyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog();
            }
        });

        wifiType = device.getWifiType();
        iv_config_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wifiType 1, 2 and 3 open the SmartLink, EasyLink and Esptouch screens; any other
                // value, including 0, opens the generic Wi-Fi screen. Each passes 1001, the same
                // number the install screen uses, and onActivityResult reloads the device whatever
                // comes back.
                switch (wifiType) {
                    case 1:
                        IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class, true, 1001);
                        break;
                    case 2:
                        IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class, true, 1001);
                        break;
                    case 3:
                        IntentUtil.startActivity(mContext, EsptouchConfigActivity.class, true, 1001);
                        break;
                    default:
                        IntentUtil.startActivity(mContext, WiFiConfigActivity.class, true, 1001);
                        break;
                }



            }
        });

        if (getDarkModeStatus(ApplicationEx.getInstance())) {
            txtExpirationTime.setTextColor(getResources().getColor(R.color.white));
            tv_sim_time.setTextColor(getResources().getColor(R.color.white));
        } else {
            txtExpirationTime.setTextColor(getResources().getColor(R.color.black));
            tv_sim_time.setTextColor(getResources().getColor(R.color.black));
        }
        txtServiceType.setText(device.getServiceTypeNameCn());
        // Both labels first show the service type name. For service type 1 or below, or with no
        // expiry time, the expiration label keeps that name.
        txtExpirationTime.setText(device.getServiceTypeNameCn());
        // A service type above 1 with an expiry replaces the name with the expiry date.
        // compare_date gets the full timestamp; a result of 1 keeps the base color, and any other
        // result paints the date in txt_vip.
        if (device.getServiceType() > 1 && device.getServiceExpiredTime() != null) {
            int compareResult = DateUtil.compare_date(DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));

            String date = DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd");
            if (compareResult != 1) {
                txtExpirationTime.setText(date);
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            } else {
                txtExpirationTime.setText(date);
            }
        }
        if (getDarkModeStatus(ApplicationEx.getInstance()))
            tv_sms_total.setTextColor(getResources().getColor(R.color.white));
        else
            tv_sms_total.setTextColor(getResources().getColor(R.color.black));
        // Null limits or counts count as zero. Example: a limit of 100 with 30 sent shows 70
        // remaining of 100 in the normal color. 100 sent, or a limit of 0 with 0 sent, meets the
        // condition and turns the text txt_vip.
        int allCount = device.getSmsPushLimit()!=null?device.getSmsPushLimit():0;
        int lastCount = device.getSmsPushCount()!=null?device.getSmsPushCount():0;
        if (lastCount >= allCount)
            tv_sms_total.setTextColor(getResources().getColor(R.color.txt_vip));
        int leftCount = allCount - lastCount;
        tv_sms_total.setText("剩余" + leftCount + "条/共" + allCount + "条");
        // The tip icon is hidden first so a redraw after a SIM is bound drops it; only the
        // unbound-SIM branch shows it again.
        iv_sim_tip.setVisibility(View.INVISIBLE);
        // The SIM row appears only for non-Wi-Fi devices.
        if (device.isWifi()) {
            linSim.setVisibility(View.GONE);
            iv_sim_tip.setVisibility(View.INVISIBLE);
        } else {
            linSim.setVisibility(View.VISIBLE);
            // An empty ICCID means no dedicated SIM card is bound. The label says so, and the tip
            // icon opens the explanatory dialog handled in onClick.
            if (TextUtils.isEmpty(device.getSimIccid())) {
                tv_sim_time.setText("未绑定示例云专用SIM卡");
                iv_sim_tip.setVisibility(View.VISIBLE);
            } else {
                // SIM state 0 with a known paid month count shows the months remaining; for
                // example, 3 shows 3 months remaining. Other cases fall through to the expiry
                // date.
                if (device.getSimState() == 0 && device.getSimPayMonth() != null) {
                    int month = device.getSimPayMonth();
                    tv_sim_time.setText("剩余" + month + "个月");
                } else {
                    // If neither months nor an expiry time is available, tv_sim_time is left
                    // empty.
                    tv_sim_time.setText("");
                    if (device.getSimExpiredTime() != null) {
                        // Same rule as the service expiry: a result of 1 keeps the base color, and
                        // anything else turns the date txt_vip.
                        int compareResult = DateUtil.compare_date(DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
                        String date = DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd");

                        if (compareResult != 1) {
                            tv_sim_time.setText(date);
                            tv_sim_time.setTextColor(getResources().getColor(R.color.txt_vip));
                        } else {
                            tv_sim_time.setText(date);
                        }
                    }
                }

            }

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any returning activity, whatever the request or result code, so changes
        // made in the install or Wi-Fi screens appear.
        getDevice();
    }

    /**
     * The dialog is prefilled and hinted with the current name. autoDismiss(false) keeps it open
     * when a check fails, which is why each accepted path dismisses it itself.
     */
    private void renameDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.dialog_rename_title);
        builder.content(R.string.dialog_rename_message);
        // 1 is the plain text class from Android InputType.
        builder.inputType(1);
        // The dialog limits input to 1 to 15 characters; the callback repeats the empty and length
        // checks before any request.
        builder.inputRange(1, 15);
        builder.input(device.getName(), device.getName(), new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String message = input.toString();
                // Emoji are refused before any other check, and the dialog stays open for another
                // try.
                boolean ret = ContainsEmojiEditText.containsEmoji(message);
                if (ret) {

                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    return;
                }
                // With an existing name, an unchanged entry just closes the dialog without a
                // request. A device with no name skips that comparison and goes straight to the
                // empty and length checks.
                if (!TextUtils.isEmpty(device.getName())) {
                    if (device.getName().equals(message)) {
                        dialog.dismiss();
                        return;
                    }
                    if (TextUtils.isEmpty(message)) {
                        Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (message.length() > 15) {
                        Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.dismiss();
                    // The id is turned into a string for the form parameter; the request starts
                    // after the dialog is closed.
                    doRename(device.getId() + "", device.getName(), message);
                } else {
                    if (TextUtils.isEmpty(message)) {
                        Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (message.length() > 15) {
                        Toast.makeText(mContext, R.string.dialog_device_name_out, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.dismiss();
                    doRename(device.getId() + "", device.getName(), message);
                }
            }
        });
        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancel);
        // Cancel has to close the dialog explicitly because auto-dismiss is off.
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.cancel();
            }
        });

        builder.autoDismiss(false);

        builder.show();
    }

    /**
     * Sends the new name under "device.id" and "device.name" through the shared paramsMap. The map
     * is cleared first so keys from an earlier request are not sent.
     */
    private void doRename(String deviceId, final String oldName, final String deviceNewName) {
        this.paramsMap.clear();
        this.paramsMap.put("device.id", deviceId);
        this.paramsMap.put("device.name", deviceNewName);

        APIAction.updateDevice(mContext, mOkHttpHelper, this.paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            // Network failures and errors on rename show the failure message, and the old name
            // stays displayed.
            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel<?> bm = JsonUtils.fromJson(result, BaseResponseModel.class);
                // On success, the "addDevice" preference is set to true and the local bean is
                // renamed and redrawn without a refetch.
                if (bm.isSuccess()) {
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                    Toast.makeText(mContext, R.string.toast_rename_success, Toast.LENGTH_SHORT).show();
                    device.setName(deviceNewName);
                    initDataView();
                } else {
                    // A failed response is reported only when its result is a string. Empty means
                    // server error, "login" triggers relogin, "noauthority" reports missing
                    // rights, and any other code reports rename failure. A non-string result shows
                    // nothing.
                    if (bm.getResult() instanceof String) {
                        String code = (String) bm.getResult();
                        if (TextUtils.isEmpty(code)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(code)) {
                            relogin();
                        } else if ("noauthority".equals(code)) {
                            Toast.makeText(mContext, R.string.toast_rename_no_authority, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, R.string.toast_rename_failed, Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Fetches the device by id and type. Each outcome callback stops the list's refresh and load
     * indicators, so a pull-to-refresh always ends.
     */
    private void getDevice() {
        this.paramsMap.clear();
        this.paramsMap.put("id", String.valueOf(device.getId()));
        this.paramsMap.put("type", device.getType());

        APIAction.getDevice(mContext, mOkHttpHelper, this.paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModel<?> bm = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (bm.isSuccess()) {
                    // The generic result is serialized back to JSON and parsed by fastjson into a
                    // typed DeviceBean.
                    String data = JSON.toJSONString(bm.getResult());
                    DeviceBean device = JSON.parseObject(data, DeviceBean.class);
                    // A null parse leaves the current device, list and labels as they were.
                    if (device == null)
                        return;

                    // The local variable shadows the field, so the outer class name is needed to
                    // replace the activity's device.
                    DeviceDetailActivity.this.device = device;
                    // Probes are copied into the existing list rather than a new one, because the
                    // adapter holds this list.
                    arrays.clear();
                    for (int i = 0; i < device.getProbes().length; i++) {
                        arrays.add(device.getProbes()[i]);
                    }
                    probeListAdapter.notifyDataSetChanged();
                    initDataView();
                } else {
                    // Only "login" gets special handling here; an empty or any other string code
                    // shows a server error.
                    if (bm.getResult() instanceof String) {
                        String code = (String) bm.getResult();
                        if (TextUtils.isEmpty(code)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(code)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_recharge:
                getServiceFeeList();
                break;

            case R.id.imgInstall:
                // The install screen receives the current bean as "deviceBean"; its result
                // triggers a reload through onActivityResult.
                startActivityForResult(new Intent(mContext, DeviceDetailInstallActivity.class).putExtra("deviceBean", device), 1001);

                break;

            case R.id.iv_sim_tip:
                // Reachable only when no SIM is bound. It explains that, without the dedicated
                // card, no data-plan expiry can be shown or reminded, and its single button closes
                // it.
                new MaterialDialog.Builder(mContext)
                        .title("温馨提示")
                        .titleGravity(GravityEnum.CENTER)
                        .content("检测您的设备未使用示例云专用SIM卡，无法显示和提醒流量到期时间。为保证设备联网正常，建议您使用示例云SIM卡，详情咨询 010-00000000。")
                        .positiveText(R.string.probe_closed)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.iv_more:
                // iv_more and iv_up toggle the extra detail section. Each hides itself and shows
                // the other, so after a click only one of them is visible.
                linShow.setVisibility(View.VISIBLE);
                iv_up.setVisibility(View.VISIBLE);
                iv_more.setVisibility(View.GONE);
                break;
            case R.id.iv_up:
                linShow.setVisibility(View.GONE);
                iv_up.setVisibility(View.GONE);
                iv_more.setVisibility(View.VISIBLE);
                break;


        }
    }

    /**
     * Looks up fee options by the device GUID and sub-id, then opens the recharge screen with
     * them. The progress dialog shown before sending is dismissed on failure, error and success
     * alike.
     */
    private void getServiceFeeList() {
        this.paramsMap.clear();
        this.paramsMap.put("deviceGuid", device.getGuid());
        this.paramsMap.put("deviceSubid", device.getSubuid() + "");

        APIAction.getServiceFeeListNew(mContext, mOkHttpHelper, this.paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                BaseResponseModel<?> bm = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (bm.isSuccess()) {
                    String data = JSON.toJSONString(bm.getResult());

                    // Gson's TypeToken only supplies the generic List type; fastjson does the
                    // parsing.
                    Type type = new TypeToken<List<ServiceFeeVosBean>>() {
                    }.getType();
                    List<ServiceFeeVosBean> serviceFeeVosBeans = JSON.parseObject(data, type);
                    // A null list returns quietly without opening the recharge screen.
                    if (serviceFeeVosBeans == null)
                        return;
                    Intent intent = new Intent(mContext, RechargeActivity.class);
                    intent.putExtra("device", device);
                    // The cast needs the parsed list to be Serializable at runtime, or it throws.
                    // chooseServiceType carries the device's current service type.
                    intent.putExtra("serviceFeeVosBeans", (Serializable) serviceFeeVosBeans);
                    intent.putExtra("chooseServiceType", device.getServiceType());
                    startActivity(intent);
                } else {
                    // "login" triggers relogin; an empty or any other string code shows a server
                    // error.
                    if (bm.getResult() instanceof String) {
                        String code = (String) bm.getResult();
                        if (TextUtils.isEmpty(code)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(code)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        });
    }

}
