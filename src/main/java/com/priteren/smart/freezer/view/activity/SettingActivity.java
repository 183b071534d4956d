/*
 * Builds a settings screen with three controls: a push-notification switch, a temperature-unit
 * chooser and a time-zone picker. onCreate first fills the labels from SharedPreferences and
 * builds the sorted picker list from Const.TimeZoneMap. onResume then fetches the user from the
 * server, which overwrites those labels and preferences. Each choice the user makes is sent to the
 * server. Only a successful reply updates the label and commits the matching preference through
 * the shared editor. tempUnit holds the last unit the server reported and preselects the unit
 * dialog.
 */
package com.priteren.smart.freezer.view.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.UserBean;
import com.priteren.smart.freezer.bleLogger.utils.PickerUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.receiver.BaiduPushUtils;
import com.priteren.smart.freezer.util.Const;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Response;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    public NavigationBar mNav;
    public Switch mCacheSize;
    /**
     * Mirrors the switch state, where true means messages are received; onClick reads it to pick
     * the branch and then flips it.
     */
    public boolean isChanged = true;
    public TextView tv_temperature_unit, tv_timezone;
    /**
     * A single editor is opened in onCreate and reused by every callback, so each put is followed
     * by its own commit.
     */
    public SharedPreferences.Editor editor;
    /**
     * Holds the server's unit code, 0 for Celsius and any other value for Fahrenheit, and doubles
     * as the preselected index in the unit dialog.
     */
    public int tempUnit = 0;
    /**
     * Filled once in onCreate with items of the form "(short zone name)city"; onPickClick parses
     * this exact format back.
     */
    public List<String> timeZoneList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.setting));
        mCacheSize = (Switch) findViewById(R.id.checkbox);
        findViewById(R.id.checkbox).setOnClickListener(this);
        findViewById(R.id.ll_temperature_unit).setOnClickListener(this);
        findViewById(R.id.ll_timezone).setOnClickListener(this);
        tv_temperature_unit = (TextView) findViewById(R.id.tv_temperature_unit);
        tv_timezone = (TextView) findViewById(R.id.tv_timezone);

        // Created before any callback can fire, since getUserInfo and the setters write through
        // this editor.
        editor = mSharedPreferences.edit();
        String recvMsg = ApplicationEx.getInstance().getRecvMsg();
        // A null, empty or "true" value counts as enabled, so push is on by default until "false"
        // is stored.
        if (recvMsg == null || "true".equals(recvMsg) || "".equals(recvMsg)) {
            isChanged = true;
            mCacheSize.setChecked(true);
        } else {
            isChanged = false;
            mCacheSize.setChecked(false);
        }
        // The unit label shows the cached text until getUserInfo replaces it with the server's
        // value.
        String userCenter = mSharedPreferences.getString("temperature_unit", getString(R.string.temperature_unit_c));
        tv_temperature_unit.setText(userCenter);
        // Falls back to "Asia/Shanghai" when no zone has been stored yet.
        String timezoneID = mSharedPreferences.getString("timezonecity", "Asia/Shanghai");
        setTimezone(timezoneID);

        for (Map.Entry<String, String> entry : Const.TimeZoneMap.entrySet()) {
            TimeZone tz = TimeZone.getTimeZone(entry.getKey());
            // Style 0 is TimeZone.SHORT, and the daylight flag picks the summer name when it is in
            // force now. So a map entry whose key resolves to UTC+8 gives an item like
            // "(GMT+08:00)" followed by its city value.
            String itemName = "(" + tz.getDisplayName(tz.inDaylightTime(new Date()), 0) + ")" + entry.getValue();
            timeZoneList.add(itemName);
        }
        // Sorting is plain string order on the whole item, so it orders by short zone name. For
        // example, "(EST)…" sorts before "(GMT+08:00)…", and "(GMT+…" sorts before "(GMT-…"
        // because '+' precedes '-'.
        Collections.sort(timeZoneList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so server values always replace the cached ones
        // shown by onCreate.
        getUserInfo();
    }

    private void getUserInfo() {
        final String username = mSharedPreferences.getString("username", "");
        // paramsMap is shared by every request here, so it is cleared first to keep keys from an
        // earlier request out of this one.
        paramsMap.clear();
        paramsMap.put("username", username);
        APIAction.userActionGet(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // do nothing
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel respModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // On failure the result is read as a message string. An empty message or "error"
                // shows a server error, "login" starts relogin, and any other text means no user
                // info.
                if (!respModel.isSuccess()) {
                    String msg = (String) respModel.getResult();
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("error".equals(msg)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(msg)) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_user_info, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The result object is turned back into JSON text and parsed again to get a
                    // typed UserBean.
                    UserBean userBean = JSON.parseObject(JSON.toJSONString(respModel.getResult()), UserBean.class);
                    tempUnit = userBean.getTemperatureUnit();
                    if (tempUnit == 0) {
                        tv_temperature_unit.setText(getString(R.string.temperature_unit_c));
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        tv_temperature_unit.setText(getString(R.string.temperature_unit_f));
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    String timezonecity = userBean.getTimezonecity();
                    // An empty or missing zone is stored as "Asia/Shanghai". The label, however,
                    // is built from the server value itself through setTimezone.
                    if (TextUtils.isEmpty(timezonecity)) {
                        editor.putString("timezonecity", "Asia/Shanghai");
                    } else {
                        editor.putString("timezonecity", userBean.getTimezonecity());
                    }
                    // setTimezone calls contains on its argument, so null is replaced with "" to
                    // avoid a NullPointerException.
                    setTimezone(timezonecity == null ? "" : timezonecity);
                    // commit writes synchronously, so the values are on disk before the callback
                    // returns.
                    editor.commit();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置用户界面显示的时间时区
     */
    private void setTimezone(String timezoneID) {
        // Resolves the label from one of three kinds of input. It may be a short display name
        // containing "GMT", a zone ID that is a key of Const.TimeZoneMap, or anything else, which
        // falls back to the device's default zone.
        String city = "";
        String itemName = timezoneID;
        // A short name such as "GMT+08:00" is matched against each map key's current short name.
        // The first key whose name is equal supplies the city. If none matches, the city stays
        // empty and the raw input is shown.
        if (timezoneID.contains("GMT")) {
            for (Map.Entry<String, String> entry : Const.TimeZoneMap.entrySet()) {
                TimeZone tz = TimeZone.getTimeZone(entry.getKey());
                String curTZDisplayName = tz.getDisplayName(tz.inDaylightTime(new Date()), 0);
                if (timezoneID.equals(curTZDisplayName)) {
                    city = entry.getValue();
                    itemName = curTZDisplayName;
                    break;
                }
            }
        } else {
            // For a known ID the city comes straight from the map and the shown name is computed
            // now, so it follows daylight time.
            if (Const.TimeZoneMap.containsKey(timezoneID)) {
                city = Const.TimeZoneMap.get(timezoneID);
                TimeZone tz = TimeZone.getTimeZone(timezoneID);
                itemName = tz.getDisplayName(tz.inDaylightTime(new Date()), 0);
            } else {
                TimeZone curTimeZone = TimeZone.getDefault();
                itemName = curTimeZone.getDisplayName(curTimeZone.inDaylightTime(new Date()), 0);
                String sysCurTimeZoneID = curTimeZone.getID();
                // The device zone gets a city only if its ID is also a map key; otherwise the
                // label is just "(short name)".
                city = Const.TimeZoneMap.containsKey(sysCurTimeZoneID) ? Const.TimeZoneMap.get(sysCurTimeZoneID) : "";
            }
        }

        // Gives the same "(name)city" format as the items in timeZoneList.
        String curTimeZoneItem = "(" + itemName + ")" + city;
        tv_timezone.setText(curTimeZoneItem);
    }

    /**
     * 设置用户温度单位
     */
    private void setUserTemperature(final String tempUnit) {
        paramsMap.clear();
        // The unit is sent as the dialog index in text form, "0" or "1".
        paramsMap.put("user.temperatureUnit", tempUnit);
        APIAction.setTempUnit(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // do nothing
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel respModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // Failure handling matches getUserInfo, except that every non-login case reports a
                // failed setting.
                if (!respModel.isSuccess()) {
                    String msg = (String) respModel.getResult();
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                    } else if ("error".equals(msg)) {
                        Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(msg)) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    UserBean userBean = JSON.parseObject(JSON.toJSONString(respModel.getResult()), UserBean.class);
                    // The label follows the unit the server returns, not the one requested.
                    // SettingActivity.this is needed because the parameter named tempUnit hides
                    // the field.
                    SettingActivity.this.tempUnit = userBean.getTemperatureUnit();
                    if (SettingActivity.this.tempUnit == 0) {
                        tv_temperature_unit.setText(getString(R.string.temperature_unit_c));
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        tv_temperature_unit.setText(getString(R.string.temperature_unit_f));
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    editor.commit();
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    // Sets the "addDevice" preference to true after each successful unit change.
                    PreferenceUtils.setPrefBoolean(mContext, "addDevice", true);
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 设置用户时区
     */
    private void setUserTimezone(final String timezone, final String timezoneCity) {
        paramsMap.clear();
        // Only the zone key is sent. The display text in timezone is used just for the label once
        // the server agrees.
        paramsMap.put("timezonecity", timezoneCity);
        APIAction.setTimezone(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // do nothing
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel respModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!respModel.isSuccess()) {
                    String msg = (String) respModel.getResult();
                    if (TextUtils.isEmpty(msg)) {
                        Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                    } else if ("error".equals(msg)) {
                        Toast.makeText(mContext, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(msg)) {
                        relogin();
                    } else {
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The label shows the picked item text as given, and the stored preference
                    // holds the key sent to the server.
                    tv_timezone.setText(timezone);
                    editor.putString("timezonecity", timezoneCity);
                    editor.commit();
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.checkbox:
                // isChanged false means push is off now, so this click turns it on. Push work is
                // resumed if the service is already enabled, otherwise it is started from scratch.
                if (!isChanged) {
                    editor.putString("recvMsg", "true");
                    editor.commit();
                    if (PushManager.isPushEnabled(getApplicationContext())) {
                        PushManager.resumeWork(getApplicationContext());
                    } else {
                        BaiduPushUtils.initWithApiKey(mContext);
                    }
                    mCacheSize.setChecked(true);
                } else {
                    editor.putString("recvMsg", "false");
                    editor.commit();
                    // Turning push off stores "false", which makes onCreate show the switch
                    // unchecked next time.
                    PushManager.stopWork(getApplicationContext());
                    mCacheSize.setChecked(false);
                }
                // Flipped after the branch so the next click takes the other path.
                isChanged = !isChanged;
                break;
            case R.id.ll_temperature_unit: {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                builder.title(R.string.content_preferred_units);
                builder.items(R.array.logger_config_temperature_unit);
                builder.widgetColorRes(R.color.colorPrimary);
                builder.itemsDisabledIndices(new Integer[0]);
                // The chosen index i is sent as the unit code, so the order of
                // logger_config_temperature_unit must keep Celsius at 0. A negative i means no
                // item was selected.
                builder.itemsCallbackSingleChoice(tempUnit, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        if (i < 0) {
                            Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                        } else {
                            setUserTemperature(String.valueOf(i));
                        }
                        return false;
                    }
                });
                builder.positiveText(R.string.dialog_set);
                builder.negativeText(R.string.cancel);
                builder.show();
                break;
            }
            case R.id.ll_timezone: {
                // The picker shows timeZoneList, and its callback gets the chosen item text.
                PickerUtils.onPickerTimezone(this, tv_timezone, timeZoneList, new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String timezone) {
                        String timezoneCity = "";
                        // Assumes the item format built in onCreate, "(" + short zone name + ")" +
                        // city. The city follows the closing bracket, so "(GMT+08:00)Beijing"
                        // and "(EST)New York" give "Beijing" and "New York".
                        if (timezone.contains("(") && timezone.substring(0, 1).equals("(") && timezone.contains(")")) {
                            timezoneCity = timezone.substring(timezone.indexOf(")") + 1);
                            // Looks up the city text among the map values and swaps in its key. If
                            // no value matches, the city text itself is sent as the zone.
                            for (Map.Entry<String, String> entry : Const.TimeZoneMap.entrySet()) {
                                if (timezoneCity.equals(entry.getValue())) {
                                    timezoneCity = entry.getKey();
                                    break;
                                }
                            }
                        } else {
                            // Text without the bracketed prefix is sent whole.
                            timezoneCity = timezone;
                        }
                        setUserTimezone(timezone, timezoneCity);
                    }
                });
                break;
            }
            default:
                break;
        }
    }
}
