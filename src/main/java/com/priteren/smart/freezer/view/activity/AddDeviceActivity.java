/*
 * Registers a device from a 20-character GUID, a name and a time zone, then either closes or opens
 * a follow-up screen chosen by the server's answer. initView builds the sorted list of time zone
 * labels and preselects the one matching the phone's zone. The GUID can be typed or filled in from
 * a QR scan that comes back through onActivityResult. The add button runs checkAndAdd, which
 * validates the input, turns the chosen label back into a zone key and asks for confirmation
 * before addDevice sends the request. The reply leads to a Wi-Fi prompt, a success toast or an
 * error toast picked by a result code.
 */
package com.priteren.smart.freezer.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.QrCodeBean;
import com.priteren.smart.freezer.bleLogger.utils.PickerUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.Const;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.util.ime.HideIMEUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.ClearableEditText;
import com.priteren.smart.freezer.view.widget.GuideView;
import com.priteren.zxing.activity.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.alibaba.fastjson.JSON;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the scanner launch; onActivityResult only handles results that carry this
     * code.
     */
    public static final int REQUEST_CODE_QRCODE = 1;
    public NavigationBar mNav;
    public ClearableEditText mCetDeviceGuid;
    public ClearableEditText mCetDeviceName;
    public AppCompatButton mAcbAdd;
    public TextView tv_device_timezone;
    public QrCodeBean mTempQrCodeBean;
    /**
     * Display labels of the form "(short zone name)" plus the map value; filled and sorted in
     * initView, then handed to the picker, which writes the chosen label into tv_device_timezone.
     */
    public List<String> timeZoneList = new ArrayList<>();
    /**
     * Kept in a field so the guide's own click callback can reach it and hide it.
     */
    public GuideView guideViewAdd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        HideIMEUtil.wrap(this);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_add_device));
        mNav.setBtnRight(R.drawable.ic_scaner);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> data = new HashMap<>();
                data.put("BASE_LANG", "zh_CN");
                // Starts the scanner with REQUEST_CODE_QRCODE, so the scanned text comes back
                // through onActivityResult.
                IntentUtil.startActivity(mContext, MipcaActivityCapture.class, data, true, REQUEST_CODE_QRCODE);
            }
        });

        // The guide is only shown when the stored flag is false; because the default is true, it
        // stays hidden until something has stored false.
        boolean pre_add_device = PreferenceUtils.getPrefBoolean(mContext, "pre_add_device", true);
        if (!pre_add_device) {
            // Posted to the button's queue so the guide is built after the current layout pass,
            // once the target has a size and position to anchor to.
            mNav.findViewById(R.id.nav_imgBtn_to).post(new Runnable() {
                @Override
                public void run() {
                    showAddGuideView(mNav.findViewById(R.id.nav_imgBtn_to));
                }
            });
        }

        mCetDeviceGuid = (ClearableEditText) findViewById(R.id.et_device_guid);
        mCetDeviceName = (ClearableEditText) findViewById(R.id.et_device_name);
        tv_device_timezone = (TextView) findViewById(R.id.tv_device_timezone);
        tv_device_timezone.setOnClickListener(this);
        mAcbAdd = (AppCompatButton) findViewById(R.id.acb_add);
        mAcbAdd.setOnClickListener(this);

        Map<String, String> timeZoneMap = Const.TimeZoneMap;
        Set<Map.Entry<String, String>> entries = timeZoneMap.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            // Each map key is used as a zone ID; the short name depends on whether daylight time
            // applies right now, so the same zone can get a different label in summer and winter.
            TimeZone _TimeZone = TimeZone.getTimeZone(next.getKey());
            String _time = "(" + _TimeZone.getDisplayName(_TimeZone.inDaylightTime(new Date()), TimeZone.SHORT) + ")" + next.getValue();
            timeZoneList.add(_time);
        }
        // Sorting is by the whole label string, so entries are ordered by their bracketed short
        // name first.
        Collections.sort(timeZoneList);
        //get defaultTimeZone
        TimeZone defaultTimeZone = TimeZone.getDefault();
        String defaultID = defaultTimeZone.getID();
        // If the phone's zone ID is not a map key, this is null and the label ends in "null", so
        // the exact match below fails and the fallback runs.
        String defaultValue = timeZoneMap.get(defaultID);
        String defaultName = defaultTimeZone.getDisplayName(defaultTimeZone.inDaylightTime(new Date()), TimeZone.SHORT);
        String defaultTimeZoneStr = "(" + defaultName + ")" + defaultValue;
        boolean hasThisTimeZone = false;
        for (int i = 0; i < timeZoneList.size(); i++) {
            if (timeZoneList.get(i).equals(defaultTimeZoneStr)) {
                hasThisTimeZone = true;
                break;
            }
        }
        // Fallback when no exact label exists: start from the first sorted label, then take the
        // first one whose text contains the phone's short zone name. For example, a phone zone
        // whose short name is "CST" picks the first label containing "CST".
        if (!hasThisTimeZone) {
            defaultTimeZoneStr = timeZoneList.get(0);
            for (int i = 0; i < timeZoneList.size(); i++) {
                String item = timeZoneList.get(i);
                if (item.contains(defaultName)) {
                    defaultTimeZoneStr = item;
                    break;
                }
            }
        }
        tv_device_timezone.setText(defaultTimeZoneStr);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled scans and results from other requests.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_QRCODE) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("result")) {
                String result = bundle.getString("result", "");
                // A null bean means the scanned text was not accepted; only the GUID field is
                // filled on success, and the name is left for the user.
                mTempQrCodeBean = QrCodeBean.generateQRCode(result);
                if (mTempQrCodeBean == null) {
                    Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                    mCetDeviceGuid.setText(mTempQrCodeBean.getGuid());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acb_add:
                checkAndAdd();
                break;
            case R.id.tv_device_timezone:
                PickerUtils.onSinglePickerTimezone(AddDeviceActivity.this, tv_device_timezone, timeZoneList);
                break;
        }
    }

    private void checkAndAdd() {
        // Checks run in order and stop at the first failure, each with its own toast: GUID
        // present, GUID exactly 20 characters, name not blank after trimming, time zone label not
        // empty.
        final String guid = mCetDeviceGuid.getText().toString();
        final String name = mCetDeviceName.getText().toString();
        String timezone = tv_device_timezone.getText().toString();
        if (TextUtils.isEmpty(guid)) {
            Toast.makeText(this, R.string.toast_guid_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (guid.length() != 20) {
            Toast.makeText(this, R.string.toast_guid_length, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            Toast.makeText(this, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(timezone)) {
            Toast.makeText(this, R.string.toast_timezone_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        String temp = timezone;
        // Labels that do not start with a bracketed zone name are sent unchanged.
        if (timezone.contains("(") && timezone.substring(0, 1).equals("(") && timezone.contains(")")) {
            // The text after the closing bracket, such as "(GMT+08:00)" or "(EST)", is the map
            // value. If no value matches it, the stripped text is sent as it is.
            temp = timezone.substring(timezone.indexOf(")") + 1);
            // Reverse lookup from map value to key; the first matching entry wins, so if several
            // keys share a value the key sent depends on the map's iteration order.
            Iterator<Map.Entry<String, String>> iterator = Const.TimeZoneMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                if (temp.equals(value)) {
                    temp = key;
                    break;
                }
            }
        }

        // temp is reassigned above, so it is copied into a final local before the anonymous dialog
        // callback can capture it.
        final String newTimezone = temp;

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.dialog_tip);
        builder.contentGravity(GravityEnum.CENTER);
        builder.content(R.string.dialog_add_device_content);
        builder.positiveText(R.string.label_add_device);
        // The request is only sent from the confirm button; the dialog is not cancelable, so the
        // two buttons are the only way to close it.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialog_action) {
                dialog.dismiss();
                addDevice(guid, name, newTimezone);
            }
        });
        builder.negativeText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialog_action) {
                dialog.cancel();
            }
        });
        builder.cancelable(false);
        builder.show();
    }

    private void addDevice(String guid, String name, String newTimezone) {
        // paramsMap is shared, so it is cleared first to keep keys from an earlier request out of
        // this one.
        paramsMap.clear();
        paramsMap.put("device.guid", guid);
        paramsMap.put("device.name", name);
        paramsMap.put("device.newTimezone", newTimezone);
        APIAction.addDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Every completion path (onFailure, onSuccess, onError) calls removeLoad first, so
                // the loading indicator added here is always taken down.
                addLoad(getString(R.string.pd_add_device));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_add_device_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModel baseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (baseModel.isSuccess()) {
                    // getResult returns a generic object, so it is turned back into JSON text and
                    // parsed as DeviceBean; if that gives null, nothing more happens, with no
                    // toast and no finish.
                    DeviceBean deviceBean = JSON.parseObject(JSON.toJSONString(baseModel.getResult()),DeviceBean.class);
                    if(deviceBean==null){
                        return;
                    }
                    /*
                     * 添加之后弹出dialog
                     * 是否 立即配置wifi  确定，直接进入配置页面
                     *                  取消，直接finish
                     * */
                    boolean wifi = deviceBean.isWifi();
                    final int wifiType = deviceBean.getWifiType();
                    // For Wi-Fi devices the user chooses between setting up Wi-Fi now and closing;
                    // both buttons store "addDevice" as true.
                    if (wifi) {
                        new AlertDialog.Builder(mContext)
                                .setTitle(R.string.label_input_add_device_success)
                                .setMessage(R.string.label_input_add_device_success_tips)
                                .setPositiveButton(R.string.label_input_add_device_sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);//"添加过设备"
                                        // wifiType 1, 2 and 3 each open their own config screen;
                                        // any other value opens WiFiConfigActivity. This activity
                                        // is not finished on this path.
                                        switch (wifiType){
                                            case 1:
                                                IntentUtil.startActivity(mContext, SmartLinkConfigActivity.class);
                                                break;
                                            case 2:
                                                IntentUtil.startActivity(mContext, EasyLinkConfigActivity.class);
                                                break;
                                            case 3:
                                                IntentUtil.startActivity(mContext, EsptouchConfigActivity.class);
                                                break;
                                            default:
                                                IntentUtil.startActivity(mContext, WiFiConfigActivity.class);
                                                break;
                                        }

                                    }
                                })
                                .setNegativeButton(R.string.label_input_add_device_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);//"添加过设备"
                                        finish();
                                    }
                                })
                                .show()
                                .setCancelable(false);//设置点击外面等其它地方不关闭dialog
                    } else {
                        PreferenceUtils.setPrefBoolean(AddDeviceActivity.this, "addDevice", true);//"添加过设备"
                        Toast.makeText(mContext, getString(R.string.toast_add_device_success), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // On failure the result is read as a text code. An empty string gives a server
                    // error toast, "login" triggers relogin, unknown codes and non-string results
                    // give the generic failure toast.
                    if (baseModel.getResult() instanceof String) {
                        String resultStr = (String) baseModel.getResult();
                        if (TextUtils.isEmpty(resultStr)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("noexist".equals(resultStr)) {//表示设备不存在
                                Toast.makeText(mContext, getString(R.string.toast_add_device_noexist), Toast.LENGTH_SHORT).show();
                            } else if ("used".equals(resultStr)) {//表示设备已被添加
                                Toast.makeText(mContext, getString(R.string.toast_add_device_added), Toast.LENGTH_SHORT).show();
                            } else if ("hardidinvalid".equals(resultStr)) {//表示设备id无效
                                Toast.makeText(mContext, getString(R.string.toast_add_device_illegal_hardid), Toast.LENGTH_SHORT).show();
                            } else if ("login".equals(resultStr)) {//表示没有登录
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_add_device_fail), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_add_device_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_add_device_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator, int offsetMillis) {
        int offsetMinutes = offsetMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        final StringBuilder builder = new StringBuilder(9);
        if (includeGmt) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendNumber(builder, 2, offsetMinutes / 60);
        if (includeMinuteSeparator) {
            builder.append(':');
        }
        appendNumber(builder, 2, offsetMinutes % 60);
        return builder.toString();
    }

    /**
     * Left-pads the decimal text of value with zeros up to count characters and never cuts it:
     * count 2 with 7 appends "07", with 123 appends "123". A negative value such as -5 already has
     * two characters, so nothing is padded.
     */
    public static void appendNumber(StringBuilder builder, int count, int value) {
        String string = Integer.toString(value);
        for (int i = 0; i < count - string.length(); i++) {
            builder.append('0');
        }
        builder.append(string);
    }

    /*
     * 显示扫码按钮的引导层
     * */
    public void showAddGuideView(View viewAddDevice) {
        // The guide image is sized to its own content and placed below-left of the target by the
        // builder's direction and offset.
        ImageView iv = new ImageView(mContext);
        iv.setImageResource(R.mipmap.img_guide_add);
        iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        guideViewAdd = GuideView.Builder.newInstance(mContext)
                .setTargetView(viewAddDevice)//设置目标
                .setCustomGuideView(iv)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)   // 设置引导层主题外的形状
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(10)
                .setOffset(-50, 50)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        // guideViewAdd is assigned before show is called, so the field is set by
                        // the time the guide can be clicked.
                        guideViewAdd.hide();
                    }
                })
                .build();
        guideViewAdd.show();
    }
}
