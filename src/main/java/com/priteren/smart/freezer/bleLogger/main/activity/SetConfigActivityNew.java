/*
 * An Android activity where the user fills in a logger configuration form and then either passes
 * it to StartLoggerActivity3New or hands it to the template detail screen. The form covers
 * interval, time zone, unit, start mode and delay, password, and an alarm mode with up to five
 * temperature limits and two humidity limits. onCreate reads source, multi and the device or
 * device list from the launching Intent; initView then looks up the views and wires click
 * handlers, pickers and text watchers, and initPickData fills the picker lists. Text watchers keep
 * the form consistent: the interval sets the duration label, the unit rewrites the unit symbol in
 * the temperature labels, and the alarm type shows, hides, checks and enables the limit rows. Next
 * and save copy the views into a fresh LoggerConfig and stop at the first failed check with a
 * toast. A template that is chosen or saved comes back through onActivityResult, and updateView
 * writes it into the views, relying on those watchers to fire.
 */
package com.priteren.smart.freezer.bleLogger.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.config.activity.ConfigTemplateDetailActivityNew;
import com.priteren.smart.freezer.bleLogger.config.activity.ConfigTemplateListActivity;
import com.priteren.smart.freezer.bleLogger.config.model.LoggerConfig;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigIntervalUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigTimeZoneUtil;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.LoggerTypeUtil;
import com.priteren.smart.freezer.bleLogger.utils.PickerUtils;
import com.priteren.smart.freezer.unit.device.widget.ContainsEmojiEditText;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.zxing.activity.MipcaActivityCapture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Form state lives in the views, not in a model object. A LoggerConfig is built only when next or
 * save is tapped, and is read back only through updateView. The view fields are public and are
 * assigned in initView, so any code that touches them must run after onCreate has called initView.
 */
public class SetConfigActivityNew extends BaseActivity {

    public final String LOG_TAG = SetConfigActivityNew.class.getSimpleName();
    /**
     * Pattern for the start time written into the start-delay label when the timed start option is
     * chosen: a four-digit year, month and day, then the hour on a 24-hour clock and the minute.
     */
    public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Request codes that onActivityResult dispatches on. REQUEST_SELECT_TEMPLATE is used both by
     * the template list and by the template detail screen, so results from both go through the
     * same branch.
     */
    public static final int REQUEST_CODE_QRCODE = 1;
    public static final int REQUEST_SELECT_TEMPLATE = 2;

    /**
     * Launch extra "source". initView calls equals on it, so the launching Intent must carry it.
     * The value "start" selects the start-flow title, and the value is forwarded unchanged to the
     * next screen.
     */
    public String source;
    /**
     * Chooses which of device or selectList onCreate fills; the other one stays null for the life
     * of the screen.
     */
    public boolean multi = false;
    /**
     * The single target device, null in multi mode. Whether the name row shows and whether the
     * humidity rows show both depend on it.
     */
    public LoggerDevice device;
    /**
     * The devices configured together in multi mode, forwarded unchanged as the deviceList extra.
     */
    public List<LoggerDevice> selectList;

    public NavigationBar mNav;
    public LinearLayout ll_logger_config_name, ll_logger_config_interval, ll_logger_config_timeZone, ll_logger_config_unit,
            ll_logger_config_startType, ll_logger_config_startDelay, ll_logger_config_password, ll_logger_config_alarmType,
            ll_logger_config_alarm, ll_logger_config_receiver, ll_logger_config_order,
            ll_logger_config_temp_h1, ll_logger_config_temp_h2, ll_logger_config_temp_h3, ll_logger_config_temp_l1,
            ll_logger_config_temp_l2, ll_logger_config_hum_h1, ll_logger_config_hum_l1;
    public TextView tv_logger_config_name, tv_logger_config_interval, tv_logger_config_duration,
            tv_logger_config_timeZone, tv_logger_config_unit, tv_logger_config_startType,
            tv_logger_config_startDelay, tv_logger_config_alarmType, tv_logger_config_password,
            tv_logger_config_receiver, tv_logger_config_order, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3,
            tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2, tv_temp_h1_name, tv_temp_h1,
            tv_temp_delay_h1, tv_temp_type_h1, tv_temp_l1_name, tv_temp_l1, tv_temp_delay_l1,
            tv_temp_type_l1, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2,
            tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1, tv_hum_l1_name,
            tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1;
    public View v_hum_divider;
    public Switch switch_logger_config_cycle, switch_logger_config_mulsw;
    public CheckBox cb_temp_h3, cb_temp_h2, cb_temp_h1, cb_temp_l1, cb_temp_l2,
            cb_hum_h1, cb_hum_l1;
    public AppCompatButton acb_select_template, acb_save_template;

    /**
     * Replaced by a new instance on each tap of next or save. When a check fails it is left partly
     * filled and is not forwarded anywhere.
     */
    public LoggerConfig loggerConfig;
    /**
     * Prefill text for the order dialog. It is set from a successful scan in onActivityResult and
     * is never cleared.
     */
    public String order;
    /**
     * The most recent order dialog, whether it was opened from the row click or reopened after a
     * scan.
     */
    public MaterialDialog orderDialog;

    /**
     * Looks up the views and attaches the form's behaviour. Some listeners and watchers reference
     * fields that are assigned further down in this method. That works because they run only after
     * those views are assigned: on user input, on later setText calls, or in the setChecked block
     * near the end. Listeners read the list fields such as hourList and timeZoneList when they are
     * clicked, so they see what initPickData loads after this method returns.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        // source must be non-null because equals is called on it. "start" gives the start-flow
        // title; any other value gives the data-config title.
        if (source.equals("start")) {
            mNav.setTitleString(getString(R.string.nav_logger_title_start_3));
        } else {
            mNav.setTitleString(getString(R.string.logger_data_config));
        }
        // The right-hand nav text acts as the next action. It validates the form into a new
        // LoggerConfig and, only if every check passes, opens StartLoggerActivity3New with it.
        mNav.setTextRight(getString(R.string.logger_config_next));
        mNav.setRightTextImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loggerConfig = new LoggerConfig();
                // Each row's displayed text is copied as it is. The interval, duration, time zone,
                // start delay and limit labels are stored as display strings, not as numbers.
                String name = tv_logger_config_name.getText().toString();
                loggerConfig.setDeviceName(name);
                String interval = tv_logger_config_interval.getText().toString();
                // An interval that converts to zero or less stops everything with a toast; this
                // check runs before any alarm limit is looked at.
                int intInterval = ConfigIntervalUtil.getIntInterval(SetConfigActivityNew.this, interval);
                if (intInterval<=0) {
                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
                    return;
                }
                loggerConfig.setLogInterval(interval);

                String duration = tv_logger_config_duration.getText().toString();
                loggerConfig.setDuration(duration);
                String timeZone = tv_logger_config_timeZone.getText().toString();
                loggerConfig.setTimeZone(timeZone);
                String unit = tv_logger_config_unit.getText().toString();
                loggerConfig.setUnit(unit);
                String startType = tv_logger_config_startType.getText().toString();
                loggerConfig.setStartType(startType);
                boolean logMulSw = switch_logger_config_mulsw.isChecked();
                loggerConfig.setLogMulSw(logMulSw);
                String startDelay = tv_logger_config_startDelay.getText().toString();
                loggerConfig.setStartDelay(startDelay);
                boolean logCycle = switch_logger_config_cycle.isChecked();
                loggerConfig.setLogCycle(logCycle);
                String password = tv_logger_config_password.getText().toString();
                loggerConfig.setPassword(password);
                String alarmType = tv_logger_config_alarmType.getText().toString();
                loggerConfig.setAlarmType(alarmType);
                // Multiple alarm mode checks the temperature limits from the top down (h3, h2, h1,
                // l1, l2), then the humidity pair. A checked limit must have a value and, when the
                // limit just below it has a value, must be strictly greater than that limit. For
                // example, with h3 checked, h3 = 25.0 and h2 = 30.0 gives up2 >= up3 and the h3
                // invalid toast; 25.0 and 25.0 fail as well. The first failure returns, so nothing
                // is forwarded.
                if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
                    boolean checkTemUpLimit3 = cb_temp_h3.isChecked();
                    String temUpLimit3 = tv_temp_h3.getText().toString();
                    String temUpLimit2 = tv_temp_h2.getText().toString();
                    loggerConfig.setCheckTemUpLimit3(checkTemUpLimit3);
                    if (checkTemUpLimit3) {
                        // A label containing "--" has no value picked yet. A checked limit showing
                        // it is rejected, and an unchecked one is stored as it is.
                        if (temUpLimit3.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The comparison runs whenever h2 has a value, whether or not h2 is
                        // checked, so an unchecked h2 still bounds a checked h3 from below.
                        if (!temUpLimit2.contains("--")) {
                            double up3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit3, unit);
                            double up2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                            if (up2 >= up3) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    // The limit value, delay and type are stored whether or not the box is
                    // checked. The check flag saved just above is kept alongside them in the
                    // config.
                    loggerConfig.setTemUpLimit3(temUpLimit3);
                    String temUpLimit3Delay = tv_temp_delay_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Delay(temUpLimit3Delay);
                    String temUpLimit3Type = tv_temp_type_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Type(temUpLimit3Type);
                    boolean checkTemUpLimit2 = cb_temp_h2.isChecked();
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    loggerConfig.setCheckTemUpLimit2(checkTemUpLimit2);
                    // h2 against h1 follows the same pattern as h3 against h2.
                    if (checkTemUpLimit2) {
                        if (temUpLimit2.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!temUpLimit1.contains("--")) {
                            double up2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                            double up1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                            if (up1 >= up2) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit2(temUpLimit2);
                    String temUpLimit2Delay = tv_temp_delay_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Delay(temUpLimit2Delay);
                    String temUpLimit2Type = tv_temp_type_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Type(temUpLimit2Type);
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    // A checked h1 must lie strictly above l1 when l1 has a value; h1 = 8.0 with
                    // l1 = 8.0 shows the h1 invalid toast.
                    if (checkTemUpLimit1) {
                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!temLowLimit1.contains("--")) {
                            double up1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                            double low = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                            if (low >= up1) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);
                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);
                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    String temLowLimit2 = tv_temp_l2.getText().toString();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    // A checked l1 must lie strictly above l2 when l2 has a value, which completes
                    // the descending order h3 > h2 > h1 > l1 > l2 for the limits that are filled
                    // in.
                    if (checkTemLowLimit1) {
                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!temLowLimit2.contains("--")) {
                            double low1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                            double low2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit2, unit);
                            if (low2 >= low1) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);
                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);
                    boolean checkTemLowLimit2 = cb_temp_l2.isChecked();
                    loggerConfig.setCheckTemLowLimit2(checkTemLowLimit2);
                    // l2 is the lowest temperature limit, so only its emptiness is checked.
                    if (checkTemLowLimit2) {
                        if (temLowLimit2.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit2(temLowLimit2);
                    String temLowLimit2Delay = tv_temp_delay_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Delay(temLowLimit2Delay);
                    String temLowLimit2Type = tv_temp_type_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Type(temLowLimit2Type);
                    // Humidity limits are parsed with the fixed "%RH" unit rather than the
                    // selected temperature unit. When the lower humidity limit has a value, a
                    // checked upper limit must be strictly above it.
                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();
                    String humUpLimit1 = tv_hum_h1.getText().toString();
                    String humLowLimit1 = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);
                    if (checkHumUpLimit1) {
                        if (humUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!humLowLimit1.contains("--")) {
                            double up = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1, "%RH");
                            double low = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1, "%RH");
                            if (low >= up) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1);
                    String humUpLimit1Delay = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1Delay);
                    String humUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(humUpLimit1Type);
                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);
                    // The lower humidity limit only needs a value when it is checked; no bound
                    // below it is compared.
                    if (checkHumLowLimit1) {
                        if (humLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1);
                    String humLowLimit1Delay = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1Delay);
                    String humLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(humLowLimit1Type);
                } else if (alarmType.equals(getString(R.string.logger_single_alarm))) {
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!temLowLimit1.contains("--")) {
                            double up1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                            double low1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                            if (low1 >= up1) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);
                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);
                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);
                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);
                }
                //跳转下一（config）
                Intent intent = new Intent(SetConfigActivityNew.this, StartLoggerActivity3New.class);
                // The next screen gets source and multi every time, then deviceList or device
                // depending on multi, then the validated config.
                intent.putExtra("source", source);
                intent.putExtra("multi", multi);
                if (multi) {
                    // selectList was obtained through getSerializableExtra in onCreate, so the
                    // cast back to Serializable holds.
                    intent.putExtra("deviceList", (Serializable) selectList);
                } else {
                    intent.putExtra("device", device);
                }
                intent.putExtra("config", loggerConfig);
                // Started without a request code, so this screen expects no result from it and
                // does not finish itself.
                startActivity(intent);
            }
        });
        ll_logger_config_name = (LinearLayout) findViewById(R.id.ll_logger_config_name);
        // The name row is visible only for a single device whose isNewModule() is true; multi mode
        // always hides it. In single mode device must be non-null here, since a method is called
        // on it.
        if (multi) {
            ll_logger_config_name.setVisibility(View.GONE);
        } else {
            if (!device.isNewModule()) {
                ll_logger_config_name.setVisibility(View.GONE);
            } else {
                ll_logger_config_name.setVisibility(View.VISIBLE);
            }
        }
        tv_logger_config_name = (TextView) findViewById(R.id.tv_logger_config_name);
        ll_logger_config_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name dialog writes the accepted, trimmed name back into
                // tv_logger_config_name; next then copies that label into the config.
                setInputDialogDeviceName(getString(R.string.dialog_logger_set_name), tv_logger_config_name);
            }
        });
        ll_logger_config_interval = (LinearLayout) findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_duration = (TextView) findViewById(R.id.tv_logger_config_duration);
        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The interval is picked on hour, minute and second wheels built from hourList,
                // minuteList and secondList, with the interval label as the picker's target.
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_logger_config_interval, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        // Recomputes the duration label on every change to the interval text, whether it comes
        // from a picker or from a template restore in updateView.
        tv_logger_config_interval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                int intInterval = ConfigIntervalUtil.getIntInterval(SetConfigActivityNew.this, text);
                // The value from getIntInterval is multiplied by 16000 before DateUtils formats
                // it. For example, a value of 60 gives 960000.
                long interval = intInterval * 16000;
                tv_logger_config_duration.setText(DateUtils.getConfigDurationTimeDifference(SetConfigActivityNew.this, interval));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ll_logger_config_timeZone = (LinearLayout) findViewById(R.id.ll_logger_config_timeZone);
        tv_logger_config_timeZone = (TextView) findViewById(R.id.tv_logger_config_timeZone);
        // The time zone label starts as the device's current UTC offset text from
        // ConfigTimeZoneUtil. Both start-time computations below parse this same label.
        String timeZone = ConfigTimeZoneUtil.getCurrentTimeZoneUTC();
        tv_logger_config_timeZone.setText(timeZone);
        ll_logger_config_timeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker over timeZoneList. The field is read at click time, so the picker gets
                // the array that initPickData loaded.
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_logger_config_timeZone, timeZoneList);
            }
        });
        ll_logger_config_unit = (LinearLayout) findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_logger_config_unit, unitList);
            }
        });
        // When the unit changes, swaps the unit symbol in the five temperature limit labels and
        // rebuilds the integer choices for the temperature pickers. Humidity labels are left
        // alone.
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String unit = s.toString();
                String text3 = tv_temp_l2.getText().toString();

                // A label that already contains the new unit is left as it is. Otherwise a Celsius
                // sign (U+2103) is replaced if present, or else a Fahrenheit sign (U+2109). Only
                // the symbol changes: 25.0 followed by the Celsius sign becomes 25.0 followed by
                // the Fahrenheit sign, with the same number.
                if (!(text3.contains(unit))) {
                    if (text3.contains("\u2103")) {
                        text3 = text3.replace("\u2103", unit);
                    } else {
                        text3 = text3.replace("\u2109", unit);
                    }
                }
                tv_temp_l2.setText(text3);
                String text4 = tv_temp_l1.getText().toString();

                if (!(text4.contains(unit))) {
                    if (text4.contains("\u2103")) {
                        text4 = text4.replace("\u2103", unit);
                    } else {
                        text4 = text4.replace("\u2109", unit);
                    }
                }
                tv_temp_l1.setText(text4);
                String text5 = tv_temp_h1.getText().toString();

                if (!(text5.contains(unit))) {
                    if (text5.contains("\u2103")) {
                        text5 = text5.replace("\u2103", unit);
                    } else {
                        text5 = text5.replace("\u2109", unit);
                    }
                }
                tv_temp_h1.setText(text5);
                String text5_ = tv_temp_h2.getText().toString();

                if (!(text5_.contains(unit))) {
                    if (text5_.contains("\u2103")) {
                        text5_ = text5_.replace("\u2103", unit);
                    } else {
                        text5_ = text5_.replace("\u2109", unit);
                    }
                }
                tv_temp_h2.setText(text5_);
                String text5_2 = tv_temp_h3.getText().toString();

                if (!(text5_2.contains(unit))) {
                    if (text5_2.contains("\u2103")) {
                        text5_2 = text5_2.replace("\u2103", unit);
                    } else {
                        text5_2 = text5_2.replace("\u2109", unit);
                    }
                }
                tv_temp_h3.setText(text5_2);

                // The Celsius sign gives the integers -196 to 150 (347 entries); any other unit
                // gives -321 to 302 (624 entries). The list is final and is passed to the pickers
                // on each click, so it is cleared and refilled in place rather than replaced.
                if (unit.equals("\u2103")) {
                    limitTempData.clear();
                    for (int i = -196; i <= 150; i++) {
                        limitTempData.add(i + "");
                    }
                } else {
                    limitTempData.clear();
                    for (int i = -321; i <= 302; i++) {
                        limitTempData.add(i + "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ll_logger_config_startType = (LinearLayout) findViewById(R.id.ll_logger_config_startType);
        tv_logger_config_startType = (TextView) findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start type dialog lists startTypeList; autoDismiss closes it as soon as an
                // item is chosen.
                new MaterialDialog.Builder(SetConfigActivityNew.this)
                        .title(R.string.logger_start_type_title)
                        .itemsColorRes(R.color.black)
                        .items(startTypeList)
                        .widgetColorRes(R.color.colorPrimary)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Positions follow the order of the start-type array resource.
                                // Position 0 fixes the delay to the no-delay text and disables its
                                // row. Position 1 enables a delay picked as hours, minutes and
                                // seconds, starting at the no-delay text. Position 2 enables a
                                // start time, seeded with the current time in the selected zone.
                                switch (position) {
                                    case 0:
                                        tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_1));
                                        //不能修改
                                        ll_logger_config_startDelay.setEnabled(false);
                                        tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                                        break;
                                    case 1:
                                        tv_logger_config_startType.setText(getString(R.string.content_button_press));
                                        ll_logger_config_startDelay.setEnabled(true);
                                        tv_logger_config_startDelay.setText(R.string.logger_start_delay_no);
                                        break;
                                    case 2:
                                        tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_2));
                                        String timeZone = tv_logger_config_timeZone.getText().toString();
                                        // Converts the zone label to fractional hours: the whole
                                        // hours plus the minute part divided by 60f. If the two
                                        // helpers return 5 and 30, the result is 5.5; the float
                                        // divisor stops 30/60 from truncating to 0.
                                        float newTimeZone = ConfigTimeZoneUtil.getIntTimezone(timeZone) + ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone) / 60f;
                                        String currentTimeUTC = DateUtils.getCurrentTimeUTC(newTimeZone, DEFAULT_SHOWN_PATTERN);
                                        //可以修改
                                        ll_logger_config_startDelay.setEnabled(true);
                                        tv_logger_config_startDelay.setText(currentTimeUTC);
                                        break;
                                }
                            }
                        })
                        .autoDismiss(true)
                        .show();
            }
        });
        ll_logger_config_startDelay = (LinearLayout) findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);
        // What the delay row does depends on the start type text. While start type 0 has the row
        // disabled, its clicks do not reach this listener.
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String startTypeText = tv_logger_config_startType.getText().toString();
                if (startTypeText.equals(getString(R.string.content_button_press))) {
                    PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_logger_config_startDelay, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
                } else if (startTypeText.equals(getString(R.string.dialog_logger_item_2))) {
                    // Seeds the label with the current time in the selected zone before opening
                    // the date-time picker, which is given that label as its target.
                    String timeZone = tv_logger_config_timeZone.getText().toString();
                    float newTimeZone = ConfigTimeZoneUtil.getIntTimezone(timeZone) + ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone) / 60f;
                    String currentTimeUTC = DateUtils.getCurrentTimeUTC(newTimeZone, DEFAULT_SHOWN_PATTERN);
                    tv_logger_config_startDelay.setText(currentTimeUTC);
                    PickerUtils.onDateTimePicker(SetConfigActivityNew.this, tv_logger_config_startDelay);
                } else {
                    // Any other start type text, including the no-delay option, resets the label
                    // to the no-delay text.
                    tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                }
            }
        });
        // Next and save read these two switches directly into the config, and updateView sets them
        // back from a template.
        switch_logger_config_cycle = (Switch) findViewById(R.id.switch_logger_config_cycle);
        switch_logger_config_mulsw = (Switch) findViewById(R.id.switch_logger_config_mulsw);
        ll_logger_config_password = (LinearLayout) findViewById(R.id.ll_logger_config_password);
        tv_logger_config_password = (TextView) findViewById(R.id.tv_logger_config_password);
        ll_logger_config_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target here is the password label, so the shared dialog switches to its
                // numeric, exactly six-character setup.
                setInputDialogString(getString(R.string.dialog_logger_password_set), tv_logger_config_password);
            }
        });
        ll_logger_config_alarmType = (LinearLayout) findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarmType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_logger_config_alarmType, alarmTypeList);
            }
        });
        // Shows, hides, checks and enables the limit rows for the chosen alarm type. It fires on
        // every setText of the alarm-type label, including the one in updateView, so any checkbox
        // state set before that call is overwritten.
        tv_logger_config_alarmType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String alarmTypeText = s.toString();
                String unitText = tv_logger_config_unit.getText().toString();
                // No alarm hides the whole limit block and clears the boxes. Clearing h1 or l1
                // sets off their listeners, which check both again, so those two end up checked
                // even here.
                if (alarmTypeText.equals(getString(R.string.logger_no_alarm))) {
                    ll_logger_config_alarm.setVisibility(View.GONE);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_h1.setChecked(false);
                    cb_temp_l1.setChecked(false);
                    cb_temp_l2.setChecked(false);

                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);
                } else if (alarmTypeText.equals(getString(R.string.logger_multiple_alarm))) {
                    // Multiple alarm shows h3, h2 and l2. The humidity rows and divider show only
                    // for a single device whose type LoggerTypeUtil reports as humidity; in multi
                    // mode device is null, so they stay hidden.
                    ll_logger_config_alarm.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h3.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h2.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_l2.setVisibility(View.VISIBLE);
                    if (device != null && !TextUtils.isEmpty(device.getType()) && LoggerTypeUtil.humidityDevice(device.getType())) {
                        v_hum_divider.setVisibility(View.VISIBLE);
                        ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                        ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
                    } else {
                        v_hum_divider.setVisibility(View.GONE);
                        ll_logger_config_hum_h1.setVisibility(View.GONE);
                        ll_logger_config_hum_l1.setVisibility(View.GONE);
                    }
                    // h1 and l1 start checked and every other box is cleared. Clearing a checked
                    // h2 runs its listener, which disables h2's labels and h3's box and labels.
                    // The setAlarmEnable calls below then set the final state, so they must stay
                    // after these setChecked calls.
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_l2.setChecked(false);

                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);

                    // Final state: h3's box and labels are disabled; the h2 and l2 boxes are
                    // enabled while their labels stay grey until checked; the humidity labels are
                    // grey. As a result, h3 can only be turned on after h2 is checked, through
                    // h2's listener.
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    setAlarmEnable(true, cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(true, cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);

                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);

                    // The same unit-symbol swap as in the unit watcher, so labels carried over
                    // from another mode show the current unit.
                    String text3 = tv_temp_l2.getText().toString();

                    if (!(text3.contains(unitText))) {
                        if (text3.contains("\u2103")) {
                            text3 = text3.replace("\u2103", unitText);
                        } else {
                            text3 = text3.replace("\u2109", unitText);
                        }
                    }
                    tv_temp_l2.setText(text3);
                    String text4 = tv_temp_l1.getText().toString();

                    if (!(text4.contains(unitText))) {
                        if (text4.contains("\u2103")) {
                            text4 = text4.replace("\u2103", unitText);
                        } else {
                            text4 = text4.replace("\u2109", unitText);
                        }
                    }
                    tv_temp_l1.setText(text4);
                    String text5 = tv_temp_h1.getText().toString();

                    if (!(text5.contains(unitText))) {
                        if (text5.contains("\u2103")) {
                            text5 = text5.replace("\u2103", unitText);
                        } else {
                            text5 = text5.replace("\u2109", unitText);
                        }
                    }
                    tv_temp_h1.setText(text5);
                    String text5_ = tv_temp_h2.getText().toString();

                    if (!(text5_.contains(unitText))) {
                        if (text5_.contains("\u2103")) {
                            text5_ = text5_.replace("\u2103", unitText);
                        } else {
                            text5_ = text5_.replace("\u2109", unitText);
                        }
                    }
                    tv_temp_h2.setText(text5_);
                    String text5_2 = tv_temp_h3.getText().toString();

                    if (!(text5_2.contains(unitText))) {
                        if (text5_2.contains("\u2103")) {
                            text5_2 = text5_2.replace("\u2103", unitText);
                        } else {
                            text5_2 = text5_2.replace("\u2109", unitText);
                        }
                    }
                    tv_temp_h3.setText(text5_2);
                } else {
                    // The remaining case is treated as single alarm. Only h1 and l1 are shown, the
                    // humidity divider and rows are hidden, and the boxes are reset as in multiple
                    // mode. Only h1 and l1 get their unit symbol refreshed.
                    ll_logger_config_alarm.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h3.setVisibility(View.GONE);
                    ll_logger_config_temp_h2.setVisibility(View.GONE);
                    ll_logger_config_temp_l2.setVisibility(View.GONE);
                    v_hum_divider.setVisibility(View.GONE);
                    ll_logger_config_hum_h1.setVisibility(View.GONE);
                    ll_logger_config_hum_l1.setVisibility(View.GONE);
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_l2.setChecked(false);

                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);
                    //重置限值单位
                    String text4 = tv_temp_l1.getText().toString();

                    // Only the two visible labels need the swap, because h3, h2 and l2 are hidden
                    // in this mode.
                    if (!(text4.contains(unitText))) {
                        if (text4.contains("\u2103")) {
                            text4 = text4.replace("\u2103", unitText);
                        } else {
                            text4 = text4.replace("\u2109", unitText);
                        }
                    }
                    tv_temp_l1.setText(text4);
                    String text5 = tv_temp_h1.getText().toString();

                    if (!(text5.contains(unitText))) {
                        if (text5.contains("\u2103")) {
                            text5 = text5.replace("\u2103", unitText);
                        } else {
                            text5 = text5.replace("\u2109", unitText);
                        }
                    }
                    tv_temp_h1.setText(text5);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Container for all the limit rows; it is hidden as a whole for no alarm.
        ll_logger_config_alarm = (LinearLayout) findViewById(R.id.ll_logger_config_alarm);
        ll_logger_config_temp_h3 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = (CheckBox) findViewById(R.id.cb_temp_h3);
        // h3's own labels follow its box. The box itself is enabled only by h2's listener or by
        // the multiple-alarm reset.
        cb_temp_h3.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                } else {
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h3_name = (TextView) findViewById(R.id.tv_temp_h3_name);
        tv_temp_h3 = (TextView) findViewById(R.id.tv_temp_h3);
        // h3's value, delay and type start grey, matching the disabled state they keep until h3 is
        // enabled.
        tv_temp_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                // Temperature limit picker: the integer part comes from limitTempData and one
                // decimal digit from limitData, joined with "." and followed by the currently
                // selected unit.
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_h3, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_h3 = (TextView) findViewById(R.id.tv_temp_delay_h3);
        tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_delay_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_h3, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h3 = (TextView) findViewById(R.id.tv_temp_type_h3);
        tv_temp_type_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_type_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_h3, limitAlarmTypeList);
            }
        });
        ll_logger_config_temp_h2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = (CheckBox) findViewById(R.id.cb_temp_h2);
        tv_temp_h2_name = (TextView) findViewById(R.id.tv_temp_h2_name);
        // Checking h2 enables its labels and makes h3's box usable, while h3's labels stay grey
        // until h3 is checked. Unchecking h2 greys its labels and disables h3's box and labels,
        // but does not change whether h3 is checked.
        cb_temp_h2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(true, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                } else {
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h2 = (TextView) findViewById(R.id.tv_temp_h2);
        tv_temp_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_h2, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_h2 = (TextView) findViewById(R.id.tv_temp_delay_h2);
        tv_temp_delay_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_h2, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h2 = (TextView) findViewById(R.id.tv_temp_type_h2);
        tv_temp_type_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_h2, limitAlarmTypeList);
            }
        });
        ll_logger_config_temp_h1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h1);
        cb_temp_h1 = (CheckBox) findViewById(R.id.cb_temp_h1);
        // h1 and l1 are tied together: checking h1 checks l1, and clearing h1 checks both again,
        // so user action cannot leave either one unchecked. CompoundButton does not notify
        // listeners again for setChecked calls made from inside a listener, so this does not loop.
        cb_temp_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_temp_l1.setChecked(true);
                } else {
                    cb_temp_l1.setChecked(true);
                    cb_temp_h1.setChecked(true);
                }
            }
        });
        tv_temp_h1 = (TextView) findViewById(R.id.tv_temp_h1);
        tv_temp_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_h1, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_h1 = (TextView) findViewById(R.id.tv_temp_delay_h1);
        tv_temp_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_h1, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h1 = (TextView) findViewById(R.id.tv_temp_type_h1);
        tv_temp_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_h1, limitAlarmTypeList);
            }
        });
        ll_logger_config_temp_l1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_l1);
        cb_temp_l1 = (CheckBox) findViewById(R.id.cb_temp_l1);
        // Mirror of the h1 listener: l1 cannot be left unchecked on its own, and checking it also
        // checks h1.
        cb_temp_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_temp_h1.setChecked(true);
                } else {
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                }
            }
        });
        tv_temp_l1 = (TextView) findViewById(R.id.tv_temp_l1);
        tv_temp_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_l1, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_l1 = (TextView) findViewById(R.id.tv_temp_delay_l1);
        tv_temp_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_l1, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l1 = (TextView) findViewById(R.id.tv_temp_type_l1);
        tv_temp_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_l1, limitAlarmTypeList);
            }
        });
        ll_logger_config_temp_l2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = (CheckBox) findViewById(R.id.cb_temp_l2);
        tv_temp_l2_name = (TextView) findViewById(R.id.tv_temp_l2_name);
        // l2's labels follow its box. The box itself is enabled by the multiple-alarm reset, not
        // by another row.
        cb_temp_l2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                } else {
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                }
            }
        });
        tv_temp_l2 = (TextView) findViewById(R.id.tv_temp_l2);
        tv_temp_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_temp_l2, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_l2 = (TextView) findViewById(R.id.tv_temp_delay_l2);
        tv_temp_delay_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_temp_delay_l2, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l2 = (TextView) findViewById(R.id.tv_temp_type_l2);
        tv_temp_type_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_temp_type_l2, limitAlarmTypeList);
            }
        });
        v_hum_divider = findViewById(R.id.v_hum_divider);
        ll_logger_config_hum_h1 = (LinearLayout) findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = (CheckBox) findViewById(R.id.cb_hum_h1);
        tv_hum_h1_name = (TextView) findViewById(R.id.tv_hum_h1_name);
        // The upper and lower humidity limits toggle as a pair. Changing one sets the other to the
        // same state, and that in turn updates the other row's labels through its own listener.
        cb_hum_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(true);
                } else {
                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(false);
                }
            }
        });
        tv_hum_h1 = (TextView) findViewById(R.id.tv_hum_h1);
        tv_hum_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Humidity picker: the integers 0 to 99 from limitHumData, one decimal digit, and
                // the humidity unit string.
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_hum_h1, limitHumData, limitData, ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_h1 = (TextView) findViewById(R.id.tv_hum_delay_h1);
        tv_hum_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_hum_delay_h1, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_hum_type_h1 = (TextView) findViewById(R.id.tv_hum_type_h1);
        tv_hum_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_hum_type_h1, limitAlarmTypeList);
            }
        });
        ll_logger_config_hum_l1 = (LinearLayout) findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = (CheckBox) findViewById(R.id.cb_hum_l1);
        tv_hum_l1_name = (TextView) findViewById(R.id.tv_hum_l1_name);
        cb_hum_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAlarmEnable(true, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    cb_hum_h1.setChecked(true);
                } else {
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    cb_hum_h1.setChecked(false);
                }
            }
        });
        tv_hum_l1 = (TextView) findViewById(R.id.tv_hum_l1);
        tv_hum_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePicker(SetConfigActivityNew.this, tv_hum_l1, limitHumData, limitData, ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_l1 = (TextView) findViewById(R.id.tv_hum_delay_l1);
        tv_hum_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onTriplePicker(SetConfigActivityNew.this, tv_hum_delay_l1, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_hum_type_l1 = (TextView) findViewById(R.id.tv_hum_type_l1);
        tv_hum_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onSinglePicker(SetConfigActivityNew.this, tv_hum_type_l1, limitAlarmTypeList);
            }
        });
        // Sets the initial state from the alarm-type text supplied by the layout, because the
        // watcher above fires only on later changes. Unlike the watcher, it leaves the humidity
        // divider as laid out, shows both humidity rows in multiple mode regardless of device
        // type, and swaps no unit symbols.
        String alarmType = tv_logger_config_alarmType.getText().toString();
        if (alarmType.equals(getString(R.string.logger_no_alarm))) {
            ll_logger_config_alarm.setVisibility(View.GONE);
            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_h1.setChecked(false);
            cb_temp_l1.setChecked(false);
            cb_temp_l2.setChecked(false);

            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);
        } else if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
            ll_logger_config_alarm.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h3.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h2.setVisibility(View.VISIBLE);
            ll_logger_config_temp_l2.setVisibility(View.VISIBLE);

            ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
            ll_logger_config_hum_l1.setVisibility(View.VISIBLE);

            cb_temp_h1.setChecked(true);
            cb_temp_l1.setChecked(true);
            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_l2.setChecked(false);

            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);

            setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
            setAlarmEnable(true, cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
            setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
            setAlarmEnable(true, cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
            setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);

            setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
            setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
        } else {
            ll_logger_config_alarm.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);

            ll_logger_config_hum_h1.setVisibility(View.GONE);
            ll_logger_config_hum_l1.setVisibility(View.GONE);

            cb_temp_h1.setChecked(true);
            cb_temp_l1.setChecked(true);
            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_l2.setChecked(false);

            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);
        }
        // The order row opens a text dialog for 1 to 20 characters, with a scan button; confirmed
        // text goes into tv_logger_config_order.
        ll_logger_config_order = (LinearLayout) findViewById(R.id.ll_logger_config_order);
        tv_logger_config_order = (TextView) findViewById(R.id.tv_logger_config_order);
        ll_logger_config_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // autoDismiss(false) keeps the dialog open until onInput accepts emoji-free text
                // or scan is pressed. The input is prefilled from order, which holds the last
                // scanned text.
                orderDialog = new MaterialDialog.Builder(SetConfigActivityNew.this)
                        .title("订单号")
                        .negativeText("扫描")
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .inputRange(1, 20)
                        .input(order, order, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String s = input.toString();
                                if (!ContainsEmojiEditText.containsEmoji(s)) {
                                    tv_logger_config_order.setText(s);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(SetConfigActivityNew.this, "不支持输入Emoji表情符号！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .positiveText(R.string.done)
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                // The scan result comes back through onActivityResult under
                                // REQUEST_CODE_QRCODE, which reopens this dialog prefilled with
                                // the scanned text.
                                Intent intent = new Intent(SetConfigActivityNew.this, MipcaActivityCapture.class);
                                startActivityForResult(intent, REQUEST_CODE_QRCODE);
                            }
                        })
                        .autoDismiss(false)
                        .show();
            }
        });
        ll_logger_config_receiver = (LinearLayout) findViewById(R.id.ll_logger_config_receiver);
        tv_logger_config_receiver = (TextView) findViewById(R.id.tv_logger_config_receiver);
        ll_logger_config_receiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver row uses the plain text dialog, because only the password label
                // triggers the numeric setup.
                setInputDialogString("收件人", tv_logger_config_receiver);
            }
        });

        // The template list returns a LoggerConfig under "result", which onActivityResult applies
        // through updateView.
        acb_select_template = (AppCompatButton) findViewById(R.id.acb_select_template);
        acb_select_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetConfigActivityNew.this, ConfigTemplateListActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
            }
        });
        acb_save_template = (AppCompatButton) findViewById(R.id.acb_save_template);
        acb_save_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving a template copies the same fields as next, with the same checks. It
                // leaves out the device name. In single alarm mode it also copies the humidity
                // pair.
                loggerConfig = new LoggerConfig();
                String interval = tv_logger_config_interval.getText().toString();
                int intInterval = ConfigIntervalUtil.getIntInterval(SetConfigActivityNew.this, interval);
                if (intInterval<=0) {
                    Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
                    return;
                }
                loggerConfig.setLogInterval(interval);

                String duration = tv_logger_config_duration.getText().toString();
                loggerConfig.setDuration(duration);
                String timeZone = tv_logger_config_timeZone.getText().toString();
                loggerConfig.setTimeZone(timeZone);
                String unit = tv_logger_config_unit.getText().toString();
                loggerConfig.setUnit(unit);
                String startType = tv_logger_config_startType.getText().toString();
                loggerConfig.setStartType(startType);
                String startDelay = tv_logger_config_startDelay.getText().toString();
                loggerConfig.setStartDelay(startDelay);
                String password = tv_logger_config_password.getText().toString();
                loggerConfig.setPassword(password);
                boolean logMulSw = switch_logger_config_mulsw.isChecked();
                loggerConfig.setLogMulSw(logMulSw);
                boolean logCycle = switch_logger_config_cycle.isChecked();
                loggerConfig.setLogCycle(logCycle);
                String alarmType = tv_logger_config_alarmType.getText().toString();
                loggerConfig.setAlarmType(alarmType);
                if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
                    boolean checkTemUpLimit3 = cb_temp_h3.isChecked();
                    String temUpLimit3 = tv_temp_h3.getText().toString();
                    String temUpLimit2 = tv_temp_h2.getText().toString();
                    loggerConfig.setCheckTemUpLimit3(checkTemUpLimit3);
                    if (checkTemUpLimit3) {
                        if (temUpLimit3.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!temUpLimit2.contains("--")) {
                            double up3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit3, unit);
                            double up2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                            if (up2 >= up3) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit3(temUpLimit3);
                    String temUpLimit3Delay = tv_temp_delay_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Delay(temUpLimit3Delay);
                    String temUpLimit3Type = tv_temp_type_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Type(temUpLimit3Type);
                    boolean checkTemUpLimit2 = cb_temp_h2.isChecked();
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    loggerConfig.setCheckTemUpLimit2(checkTemUpLimit2);
                    if (checkTemUpLimit2) {
                        if (temUpLimit2.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!temUpLimit1.contains("--")) {
                            double up2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit2, unit);
                            double up1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                            if (up1 >= up2) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit2(temUpLimit2);
                    String temUpLimit2Delay = tv_temp_delay_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Delay(temUpLimit2Delay);
                    String temUpLimit2Type = tv_temp_type_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Type(temUpLimit2Type);

                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!temLowLimit1.contains("--")) {
                            double up1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                            double low1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                            if (low1 >= up1) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);
                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);

                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    String temLowLimit2 = tv_temp_l2.getText().toString();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!temLowLimit2.contains("--")) {
                            double low1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                            double low2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit2, unit);
                            if (low2 >= low1) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);
                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);

                    boolean checkTemLowLimit2 = cb_temp_l2.isChecked();
                    loggerConfig.setCheckTemLowLimit2(checkTemLowLimit2);
                    if (checkTemLowLimit2) {
                        if (temLowLimit2.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit2(temLowLimit2);
                    String temLowLimit2Delay = tv_temp_delay_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Delay(temLowLimit2Delay);
                    String temLowLimit2Type = tv_temp_type_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Type(temLowLimit2Type);
                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();
                    String humUpLimit1 = tv_hum_h1.getText().toString();
                    String humLowLimit1 = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);
                    if (checkHumUpLimit1) {
                        if (humUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!humLowLimit1.contains("--")) {
                            double up = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1, "%RH");
                            double low = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1, "%RH");
                            if (low >= up) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1);
                    String humUpLimit1Delay = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1Delay);
                    String humUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(humUpLimit1Type);
                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);
                    if (checkHumLowLimit1) {
                        if (humLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1);
                    String humLowLimit1Delay = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1Delay);
                    String humLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(humLowLimit1Type);
                } else if (alarmType.equals(getString(R.string.logger_single_alarm))) {
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    String temUpLimit1 = tv_temp_h1.getText().toString();
                    String temLowLimit1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!temLowLimit1.contains("--")) {
                            double up1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimit1, unit);
                            double low1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimit1, unit);
                            if (low1 >= up1) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temUpLimit1);
                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);
                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit1(temLowLimit1);
                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);
                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();
                    String humUpLimit1 = tv_hum_h1.getText().toString();
                    String humLowLimit1 = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);
                    if (checkHumUpLimit1) {
                        if (humUpLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!humLowLimit1.contains("--")) {
                            double up = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimit1, "%RH");
                            double low = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit1, "%RH");
                            if (low >= up) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(humUpLimit1);
                    String humUpLimit1Delay = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1Delay);
                    String humUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(humUpLimit1Type);
                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);
                    if (checkHumLowLimit1) {
                        if (humLowLimit1.contains("--")) {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setHumLowLimit1(humLowLimit1);
                    String humLowLimit1Delay = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1Delay);
                    String humLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(humLowLimit1Type);
                }
                // The detail screen is started for a result under REQUEST_SELECT_TEMPLATE, so any
                // config it returns is applied to the form just like a chosen template.
                Intent intent = new Intent(SetConfigActivityNew.this, ConfigTemplateDetailActivityNew.class);
                intent.putExtra("config", loggerConfig);
                startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
            }
        });
    }

    //统一设置 告警限值启用禁用
    private void setAlarmEnable(boolean enable, CheckBox checkBox, TextView tv1, TextView tv2, TextView tv3, TextView tv4) {
        // This form also enables or disables the row's checkbox; it is used for rows whose box
        // depends on another row or on the alarm mode. Enabled labels turn white in dark mode and
        // black otherwise, and disabled labels turn gray. The checked state is never changed here.
        if (enable) {
            checkBox.setEnabled(true);
            tv1.setEnabled(true);
            tv2.setEnabled(true);
            tv3.setEnabled(true);
            tv4.setEnabled(true);
            // Dark mode is checked on every call, so the colour follows the mode in effect at the
            // time of each toggle.
            if (getDarkModeStatus(ApplicationEx.getInstance())) {
                tv1.setTextColor(getResources().getColor(R.color.white));
                tv2.setTextColor(getResources().getColor(R.color.white));
                tv3.setTextColor(getResources().getColor(R.color.white));
                tv4.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv1.setTextColor(getResources().getColor(R.color.black));
                tv2.setTextColor(getResources().getColor(R.color.black));
                tv3.setTextColor(getResources().getColor(R.color.black));
                tv4.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            checkBox.setEnabled(false);
            tv1.setEnabled(false);
            tv1.setTextColor(getResources().getColor(R.color.gray));
            tv2.setEnabled(false);
            tv2.setTextColor(getResources().getColor(R.color.gray));
            tv3.setEnabled(false);
            tv3.setTextColor(getResources().getColor(R.color.gray));
            tv4.setEnabled(false);
            tv4.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    //统一设置 告警限值启用禁用
    private void setAlarmEnable(boolean enable, TextView tv1, TextView tv2, TextView tv3, TextView tv4) {
        // This form changes only the four labels; the checkbox keeps its enabled state, so the
        // user can still tick an unchecked row.
        if (enable) {
            tv1.setEnabled(true);
            tv2.setEnabled(true);
            tv3.setEnabled(true);
            tv4.setEnabled(true);
            if (getDarkModeStatus(ApplicationEx.getInstance())) {
                tv1.setTextColor(getResources().getColor(R.color.white));
                tv2.setTextColor(getResources().getColor(R.color.white));
                tv3.setTextColor(getResources().getColor(R.color.white));
                tv4.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv1.setTextColor(getResources().getColor(R.color.black));
                tv2.setTextColor(getResources().getColor(R.color.black));
                tv3.setTextColor(getResources().getColor(R.color.black));
                tv4.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            tv1.setEnabled(false);
            tv1.setTextColor(getResources().getColor(R.color.gray));
            tv2.setEnabled(false);
            tv2.setTextColor(getResources().getColor(R.color.gray));
            tv3.setEnabled(false);
            tv3.setTextColor(getResources().getColor(R.color.gray));
            tv4.setEnabled(false);
            tv4.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    //--------------数据---------------
    public List<CharSequence> timeZoneList = new ArrayList<>();//时区列表
    /**
     * Replaced in initPickData with fixed-size lists from array resources. Pickers and dialogs
     * read the field when clicked, not when they are wired.
     */
    public List<CharSequence> unitList = new ArrayList<>();//温度单位列表
    /**
     * Start-type choices; their order gives the positions 0, 1 and 2 handled in the start type
     * dialog.
     */
    public List<CharSequence> startTypeList = new ArrayList<>();//开始记录方式列表
    /**
     * Alarm-type choices, compared by text against the no, single and multiple alarm strings. The
     * watcher treats an item that matches neither no nor multiple as single, while next and save
     * read limits only on an exact single or multiple match.
     */
    public List<CharSequence> alarmTypeList = new ArrayList<>();//告警选项列表
    /**
     * Choices for each limit row's type label.
     */
    public List<CharSequence> limitAlarmTypeList = new ArrayList<>();//告警类型列表
    /**
     * Integer temperature choices: -196 to 150 after initPickData, rebuilt in place when the unit
     * changes.
     */
    public final ArrayList<String> limitTempData = new ArrayList<>();//告警温度列表
    /**
     * Integer humidity choices from 0 to 99, combined with one decimal digit by the humidity
     * pickers.
     */
    public final ArrayList<String> limitHumData = new ArrayList<>();//告警湿度列表
    /**
     * The digits 0 to 9, used as the single decimal place by every limit picker.
     */
    public final ArrayList<String> limitData = new ArrayList<>();//小数
    /**
     * Two-digit hours 00 to 23, shared by the interval, delay and start-delay pickers.
     */
    public final ArrayList<String> hourList = new ArrayList<>();
    /**
     * Two-digit minutes 00 to 59.
     */
    public final ArrayList<String> minuteList = new ArrayList<>();
    /**
     * Only six second steps: 00, 10, 20, 30, 40 and 50.
     */
    public final ArrayList<String> secondList = new ArrayList<>();

    //计算字符串长度（一个中文汉字占三个长度）
    public static double getTextLength(String text) {
        // Weighted length used to cap device names. Each char up to 0xff counts 1 and any higher
        // char counts 3, so "Box中" gives 1 + 1 + 1 + 3 = 6. An empty string gives 0. Counting goes
        // one UTF-16 unit at a time, so a character outside the Basic Multilingual Plane counts 6.
        double length = 0;
        for (int i = 0; i < text.length(); i++) {
            String temp = text.substring(i, i + 1);
            if (temp.charAt(0) > 0xff) {
                length += 3;
            } else {
                length++;
            }
        }
        return length;
    }

    /**
     * Fills the picker data. It runs after initView, so no list is needed before the first click.
     * The temperature choices start in the Celsius range until the unit label next changes.
     */
    private void initPickData() {
        timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));
        unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));
        startTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_start_type));
        alarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_alarm_type));
        limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));
        // 347 integers: the same range the unit watcher builds for the Celsius sign.
        for (int i = -196; i <= 150; i++) {
            limitTempData.add(i + "");
        }
        for (int i = 0; i < 100; i++) {
            limitHumData.add(i + "");
        }
        for (int i = 0; i < 10; i++) {
            limitData.add(i + "");
        }
        // Hours and minutes are zero-padded to two digits, for example 7 becomes "07".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(i + "");
            }
        }
        // i = 0 gives "00" and i = 1 to 5 give 10 to 50, so seconds only step in tens.
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                secondList.add("0" + i);
            } else {
                secondList.add(i * 10 + "");
            }
        }
    }

    /**
     * Name dialog prefilled with the current label, whose content line joins the empty-name and
     * tip strings. Accepted text is trimmed, must be emoji-free and must have a getTextLength of
     * at most 24. Otherwise a toast shows and the dialog stays open, because autoDismiss is false.
     */
    private void setInputDialogDeviceName(String title, final TextView textView) {
        String text = textView.getText().toString();
        String content = getString(R.string.toast_logger_name_empty) + getString(R.string.dialog_logger_name_tip);
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(text, text, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Trimming happens before the length check, so leading and trailing spaces
                        // do not count toward the 24.
                        String s = input.toString().trim();
                        if (!ContainsEmojiEditText.containsEmoji(s)) {
                            //限定为8个中文汉字或者24个英文字母
                            if (getTextLength(s) > 24) {
                                Toast.makeText(SetConfigActivityNew.this, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                            } else {
                                textView.setText(s);
                                dialog.dismiss();
                            }
                        } else {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .positiveText(R.string.done)
                .negativeText(R.string.cancle)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Closes without writing anything, so the label keeps its previous name.
                        dialog.cancel();
                    }
                })
                .autoDismiss(false)
                .show();
    }

    /**
     * Text input, shared by the password and receiver rows. The password row gets the password
     * prompt and six digits. Accepted text replaces the target view's text; cancel leaves it
     * unchanged.
     */
    private void setInputDialogString(String title, final TextView textView) {
        // Prefilled with the label's current text; autoDismiss(false) keeps the dialog open after
        // an emoji toast so the user can correct the input.
        String text = textView.getText().toString();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this).title(title);
        // An identity check against the password label field selects the numeric six-character
        // setup; any other label gets free text input.
        if (textView == tv_logger_config_password) {
            builder.content(R.string.dialog_logger_content_enter_password)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .inputRange(6, 6);
        }
        builder
                .input(text, text, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String s = input.toString();
                        if (!ContainsEmojiEditText.containsEmoji(s)) {
                            textView.setText(s);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(SetConfigActivityNew.this, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .positiveText(R.string.done)
                .negativeText(R.string.cancle)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.cancel();
                    }
                })
                .autoDismiss(false)
                .show();
    }

    /**
     * Writes a template's values back into the form. setText on the interval, unit and alarm-type
     * labels fires their watchers, which recompute the duration, swap unit symbols and reset the
     * limit rows. The alarm type is set before the checkboxes and limit values so the watcher's
     * reset does not overwrite them. The device name is not part of the restore.
     */
    private void updateView(LoggerConfig config) {
        tv_logger_config_interval.setText(config.getLogInterval());
        tv_logger_config_timeZone.setText(config.getTimeZone());
        // The unit comes first: its watcher rebuilds limitTempData and rewrites the current limit
        // labels, and the limit values set below then replace that text.
        tv_logger_config_unit.setText(config.getUnit());
        tv_logger_config_startType.setText(config.getStartType());
        tv_logger_config_startDelay.setText(config.getStartDelay());
        tv_logger_config_password.setText(config.getPassword());
        switch_logger_config_mulsw.setChecked(config.isLogMulSw());
        switch_logger_config_cycle.setChecked(config.isLogCycle());

        // This must stay before the checkbox and limit writes below. The alarm-type watcher resets
        // boxes and enable states for the mode, and the restored checked states are applied on top
        // of that.
        tv_logger_config_alarmType.setText(config.getAlarmType());

        //判断展示多重或者单一告警
        if (config.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
            // Multiple alarm restores h3, h2, l2 and humidity, and both alarm types restore h1
            // and l1. getAlarmType() must be non-null, since equals is called on it.
            cb_temp_h3.setChecked(config.isCheckTemUpLimit3());
            tv_temp_h3.setText(config.getTemUpLimit3());
            tv_temp_delay_h3.setText(config.getTemUpLimit3Delay());
            tv_temp_type_h3.setText(config.getTemUpLimit3Type());

            // Restoring checked states fires the box listeners, so checking h2 here also enables
            // h3's box. The humidity pair ends in the lower limit's saved state, because setting
            // it last sets the upper one to match.
            cb_temp_h2.setChecked(config.isCheckTemUpLimit2());
            tv_temp_h2.setText(config.getTemUpLimit2());
            tv_temp_delay_h2.setText(config.getTemUpLimit2Delay());
            tv_temp_type_h2.setText(config.getTemUpLimit2Type());

            cb_temp_l2.setChecked(config.isCheckTemLowLimit2());
            tv_temp_l2.setText(config.getTemLowLimit2());
            tv_temp_delay_l2.setText(config.getTemLowLimit2Delay());
            tv_temp_type_l2.setText(config.getTemLowLimit2Type());

            cb_hum_h1.setChecked(config.isCheckHumUpLimit1());
            tv_hum_h1.setText(config.getHumUpLimit1());
            tv_hum_delay_h1.setText(config.getHumUpLimit1Delay());
            tv_hum_type_h1.setText(config.getHumUpLimit1Type());

            cb_hum_l1.setChecked(config.isCheckHumLowLimit1());
            tv_hum_l1.setText(config.getHumLowLimit1());
            tv_hum_delay_l1.setText(config.getHumLowLimit1Delay());
            tv_hum_type_l1.setText(config.getHumLowLimit1Type());
        }
        // Both alarm modes restore h1 and l1. For no alarm, nothing limit-related is restored, and
        // the state left by the watcher stands.
        if (config.getAlarmType().equals(getString(R.string.logger_single_alarm))
                || config.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
            cb_temp_h1.setChecked(config.isCheckTemUpLimit1());
            tv_temp_h1.setText(config.getTemUpLimit1());
            tv_temp_delay_h1.setText(config.getTemUpLimit1Delay());
            tv_temp_type_h1.setText(config.getTemUpLimit1Type());

            cb_temp_l1.setChecked(config.isCheckTemLowLimit1());
            tv_temp_l1.setText(config.getTemLowLimit1());
            tv_temp_delay_l1.setText(config.getTemLowLimit1Delay());
            tv_temp_type_l1.setText(config.getTemLowLimit1Type());
        }
    }

    /**
     * Handles the two request codes. Any result other than RESULT_OK, such as backing out of the
     * scanner or the template list, leaves the form unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            //扫描二维码
            if (REQUEST_CODE_QRCODE == requestCode) {
                //处理扫描结果
                Bundle bundle = data.getExtras();
                // The scanner returns its text under "result"; without that key nothing happens.
                if (null != bundle && bundle.containsKey("result")) {
                    String scanResult = bundle.getString("result", "");
                    if (scanResult == null) { //扫面二维码不符合规范
                        Toast.makeText(SetConfigActivityNew.this, "二维码格式错误,请重试!", Toast.LENGTH_SHORT).show();
                    } else { //扫描二维码成功
                        Toast.makeText(SetConfigActivityNew.this, "扫描成功!", Toast.LENGTH_SHORT).show();
                        // The scan only prefills the reopened order dialog. The order label
                        // changes only when the user confirms the text there.
                        order = scanResult;

                        MaterialDialog dialog = new MaterialDialog.Builder(SetConfigActivityNew.this)
                                .title("订单号")
                                .negativeText("扫描")
                                .inputType(InputType.TYPE_CLASS_TEXT)
                                .inputRange(1, 20)
                                .input(order, order, new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(MaterialDialog dialog, CharSequence input) {
                                        String s = input.toString();
                                        if (!ContainsEmojiEditText.containsEmoji(s)) {
                                            tv_logger_config_order.setText(s);
                                            dialog.dismiss();
                                        } else {
                                            Toast.makeText(SetConfigActivityNew.this, "不支持输入Emoji表情符号！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .positiveText(R.string.done)
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(SetConfigActivityNew.this, MipcaActivityCapture.class);
                                        startActivityForResult(intent, REQUEST_CODE_QRCODE);
                                    }
                                })
                                .autoDismiss(false)
                                .show();

                        // Replaces the reference to the dialog that was open before scanning,
                        // which the scan button had already dismissed.
                        orderDialog = dialog;
                    }
                }
            } else if (REQUEST_SELECT_TEMPLATE == requestCode) {
                //处理结果（选择模板结果）
                Bundle bundle = data.getExtras();
                // The template list and the detail screen both return their LoggerConfig under
                // "result". updateView applies it and needs its alarm type to be non-null.
                if (null != bundle && bundle.containsKey("result")) {
                    LoggerConfig config = (LoggerConfig) bundle.getSerializable("result");
                    updateView(config);
                }
            }
        }
    }

    /**
     * Extras are read before initView, which uses source, multi and device; initPickData runs
     * last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_logger_start_new);
        Intent intent = getIntent();
        source = intent.getStringExtra("source");
        // multi defaults to false, so when the extra is absent the screen expects a single device
        // under "device".
        multi = intent.getBooleanExtra("multi", false);
        if (multi) {
            selectList = (List<LoggerDevice>) intent.getSerializableExtra("deviceList");
        } else {
            device = (LoggerDevice) intent.getSerializableExtra("device");
        }
        initView();
        initPickData();
    }
}
