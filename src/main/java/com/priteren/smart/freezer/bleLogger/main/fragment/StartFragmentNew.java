/*
 * Collects the settings for a Bluetooth data logger from an on-screen form and turns them into a
 * LoggerConfig that either starts StartLoggerActivity2 or goes to the template editor. initView
 * finds every row and wires pickers and input dialogs that write their choice straight into a
 * TextView. It also attaches watchers and checkbox listeners, so changing the interval,
 * temperature unit or alarm type reshapes the other rows. Those TextViews are the shared state:
 * the Next and Save handlers read them back, check the alarm limits in order and stop at the first
 * failure with a toast. initPickData supplies the picker lists, and onActivityResult brings a
 * scanned order number or a chosen template back into the form, the template through updateView;
 * the Bluetooth callbacks it implements do nothing here.
 */
package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.base.BaseBTFragment;
import com.priteren.smart.freezer.bleLogger.config.activity.ConfigTemplateDetailActivityNew;
import com.priteren.smart.freezer.bleLogger.config.activity.ConfigTemplateListActivity;
import com.priteren.smart.freezer.bleLogger.config.model.LoggerConfig;
import com.priteren.smart.freezer.bleLogger.main.activity.StartLoggerActivity2;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigIntervalUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigTimeZoneUtil;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.PickerUtils;
import com.priteren.smart.freezer.unit.device.widget.ContainsEmojiEditText;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.zxing.activity.MipcaActivityCapture;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BleConnectionListener;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.ConnectStateChangeListener;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 配置界面
 */
public class StartFragmentNew extends BaseBTFragment implements BleDataListener, ConnectStateChangeListener, BleConnectionListener, BleScanListener {
    public final String LOG_TAG = StartFragmentNew.class.getSimpleName();
    /**
     * Used in two places: the Next handler parses the start-delay text with it, and the
     * scheduled-start paths format the current time with it. Both must use the same pattern, or
     * the start-time check cannot parse what the form shows. Values carry minutes but no seconds.
     */
    public static final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * onActivityResult uses these codes to tell the QR scanner apart from the template screens.
     * REQUEST_SELECT_TEMPLATE serves both the template list and the template editor opened by
     * Save, so a config returned by either under "result" refills the form the same way.
     */
    public static final int REQUEST_CODE_QRCODE = 0x01;
    public static final int REQUEST_SELECT_TEMPLATE = 0x02;
    /**
     * Inflated once and kept, so values entered in the form survive when the fragment's view is
     * created again. onCreateView detaches it from its old parent before returning it.
     */
    public View view;
    /**
     * Replaced with a new instance on every Next or Save click. When a check fails partway, the
     * partly filled instance is left here and nothing is launched.
     */
    public LoggerConfig loggerConfig;
    //列表数据
    public List<CharSequence> timeZoneList = new ArrayList<>();
    public List<CharSequence> unitList = new ArrayList<>();
    public List<CharSequence> startTypeList = new ArrayList<>();
    public List<CharSequence> alarmTypeList = new ArrayList<>();
    public List<CharSequence> limitAlarmTypeList = new ArrayList<>();
    /**
     * The six final lists below are filled in place, not replaced. limitTempData holds whole
     * degrees, limitHumData whole percent, and limitData the single digits 0 to 9. The limit
     * pickers get one of the first two lists together with limitData and the separator ".". The
     * unit watcher refills limitTempData, and a picker sees whatever the list holds when it opens.
     */
    public final ArrayList<String> limitTempData = new ArrayList<>();                                            //温度临界值数据
    public final ArrayList<String> limitHumData = new ArrayList<>();                                            //湿度临界值数据
    public final ArrayList<String> limitData = new ArrayList<>();                                                //临界值小数位
    public final ArrayList<String> hourList = new ArrayList<>();                                                 //小时列表
    public final ArrayList<String> minuteList = new ArrayList<>();                                               //分钟列表
    /**
     * Holds six entries, 00, 10, 20, 30, 40 and 50, so every triple picker offers seconds in steps
     * of ten, while hours run 00 to 23 and minutes 00 to 59.
     */
    public final ArrayList<String> secondList = new ArrayList<>();

    /**
     * Every view field below is looked up again each time initView runs. The listeners read these
     * fields when they fire rather than holding the views, so they act on whatever views the last
     * initView call found.
     */
    public NavigationBar mNav;
    public LinearLayout ll_logger_config_name;
    public TextView tv_logger_config_name;
    public LinearLayout ll_logger_config_interval;
    public TextView tv_logger_config_interval;
    public LinearLayout ll_logger_config_timeZone;
    public TextView tv_logger_config_timeZone;
    public LinearLayout ll_logger_config_unit;
    public TextView tv_logger_config_unit;
    public LinearLayout ll_logger_config_startType;
    public TextView tv_logger_config_startType;
    public LinearLayout ll_logger_config_startDelay;
    public TextView tv_logger_config_startDelay;
    public Switch switch_logger_config_cycle;
    public Switch switch_logger_config_mulsw;
    public LinearLayout ll_logger_config_password;
    public TextView tv_logger_config_password;
    public LinearLayout ll_logger_config_alarmType;
    public TextView tv_logger_config_alarmType;
    public LinearLayout ll_logger_config_alarm;
    /**
     * Each alarm level (temperature H3, H2, H1, L1, L2 and humidity H1, L1) has a row layout, a
     * checkbox and four TextViews: name, limit value, delay and alarm type. setAlarmEnable takes
     * those four in that order, and the Next and Save handlers read the value, delay and type
     * views of each level.
     */
    public LinearLayout ll_logger_config_temp_h3;
    public CheckBox cb_temp_h3;
    public TextView tv_temp_h3_name;
    public TextView tv_temp_h3;
    public TextView tv_temp_delay_h3;
    public TextView tv_temp_type_h3;
    public LinearLayout ll_logger_config_temp_h2;
    public CheckBox cb_temp_h2;
    public TextView tv_temp_h2;
    public TextView tv_temp_delay_h2;
    public TextView tv_temp_type_h2;
    public LinearLayout ll_logger_config_temp_h1;
    public CheckBox cb_temp_h1;
    public TextView tv_temp_h1_name;
    public TextView tv_temp_h1;
    public TextView tv_temp_delay_h1;
    public TextView tv_temp_type_h1;
    public LinearLayout ll_logger_config_temp_l1;
    public CheckBox cb_temp_l1;
    public TextView tv_temp_l1_name;
    public TextView tv_temp_l1;
    public TextView tv_temp_delay_l1;
    public TextView tv_temp_type_l1;
    public LinearLayout ll_logger_config_temp_l2;
    public CheckBox cb_temp_l2;
    public TextView tv_temp_l2_name;
    public TextView tv_temp_l2;
    public TextView tv_temp_delay_l2;
    public TextView tv_temp_type_l2;
    /**
     * Separator above the humidity rows. The alarm-type watcher shows it in multi-level mode and
     * hides it with the humidity rows in single-level mode.
     */
    public View v_hum_divider;
    public LinearLayout ll_logger_config_hum_h1;
    public CheckBox cb_hum_h1;
    public TextView tv_hum_h1_name;
    public TextView tv_hum_h1;
    public TextView tv_hum_delay_h1;
    public TextView tv_hum_type_h1;
    public LinearLayout ll_logger_config_hum_l1;
    public CheckBox cb_hum_l1;
    public TextView tv_hum_l1_name;
    public TextView tv_hum_l1;
    public TextView tv_hum_delay_l1;
    public TextView tv_hum_type_l1;
    public TextView tv_temp_h2_name;
    public LinearLayout ll_logger_config_order;         //订单号
    public TextView tv_logger_config_order;
    /**
     * Set only from a QR scan result in onActivityResult and used as hint and prefill of the order
     * dialog. Text typed into that dialog goes to tv_logger_config_order and leaves this field as
     * it was.
     */
    public String order;
    public LinearLayout ll_logger_config_receiver;      //收件人
    public TextView tv_logger_config_receiver;

    /**
     * Shows a value the interval watcher derives from the interval. The Next and Save handlers
     * copy this text into the config as displayed instead of recomputing it.
     */
    public TextView tv_logger_config_duration;           //计算时间

    public MaterialDialog orderDialog;
    /**
     * The first button opens the template list for a result. The second checks the form and opens
     * the template editor with it.
     */
    public AppCompatButton acb_select_template;
    public AppCompatButton acb_save_template;

    /**
     * Returns a new fragment with no arguments; all setup happens later in onCreateView.
     */
    public static StartFragmentNew getInstance() {
        return new StartFragmentNew();
    }

    /**
     * Inflates the layout and calls super.onCreateView only on the first call, discarding its
     * result. On later calls it removes the cached view from its previous parent, since Android
     * refuses to add a view that already has one. initView and initPickData run on every call, so
     * listeners are attached again, the time-zone text is reset and the picker lists are rebuilt.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_start_new, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        initView(view);
        // Runs after initView, which works because handlers read the lists only when clicked. It
        // refills limitTempData with the Celsius range whatever unit the form currently shows;
        // that holds until the unit text next changes.
        initPickData();
        return view;
    }

    /**
     * Wires the whole form and ends by applying the alarm-panel state that matches the alarm-type
     * text at that moment. Watchers registered early refer to views looked up later in this
     * method, such as the alarm panel, the checkboxes and the temperature values. That works
     * because watchers run only on later text changes, and this method sets none of the texts they
     * watch.
     */
    private void initView(View view) {
        //头部NavigationBar
        mNav = (NavigationBar) view.findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_start));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer lives in the hosting activity's layout, so it is looked up from the
                // root of the whole view tree. When no view with that id exists, the click does
                // nothing.
                DrawerLayout drawerLayout = (DrawerLayout) view.getRootView().findViewById(R.id.drawer_layout);
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        mNav.setTextRight(getString(R.string.logger_config_next));
        mNav.setRightTextImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are copied in a fixed order and checked along the way: interval,
                // duration, time zone, unit, start type, mulsw switch, start delay with the
                // start-time check, cycle switch, password, then alarm settings. Nothing is
                // launched until the end, and each failed check returns with a toast.
                loggerConfig = new LoggerConfig();
                String deviceName = tv_logger_config_name.getText().toString();
                loggerConfig.setDeviceName(deviceName);
                String interval = tv_logger_config_interval.getText().toString();
                //判断输入值是否有效
                int intTime = ConfigIntervalUtil.getIntInterval(getActivity(), interval);
                // ConfigIntervalUtil turns the interval text into an int. Any result of 0 or less
                // blocks the config with toast_logger_interval before anything else is stored.
                if (intTime > 0) {
                    loggerConfig.setLogInterval(interval);
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
                    return;
                }

                //配置时长duration
                String duration = tv_logger_config_duration.getText().toString();
                // Taken as displayed. The interval watcher keeps this text in step with the
                // interval, so it is not recomputed here.
                loggerConfig.setDuration(duration);

                String timeZone = tv_logger_config_timeZone.getText().toString();
                loggerConfig.setTimeZone(timeZone);
                String unit = tv_logger_config_unit.getText().toString();
                loggerConfig.setUnit(unit);
                String startType = tv_logger_config_startType.getText().toString();
                loggerConfig.setStartType(startType);
                //配置多段
                boolean enable = switch_logger_config_mulsw.isChecked();
                loggerConfig.setLogMulSw(enable);
                String startDelay = tv_logger_config_startDelay.getText().toString();
                loggerConfig.setStartDelay(startDelay);
                //启动时间不能早于当前时间
                try {
                    // The zone offset in hours is rebuilt from two parts, hour plus minute divided
                    // by 60, so zone hour 5 and minute 45 give 5.75. The helper's current time is
                    // divided by 1000 before the comparison. The comparison therefore assumes
                    // stringToLong returns the same unit that this division produces.
                    String timezone = tv_logger_config_timeZone.getText().toString();
                    int zoneHour = ConfigTimeZoneUtil.getIntTimezone(timezone);
                    int zoneMinute = ConfigTimeZoneUtil.getIntTimezoneEnd(timezone);
                    // If the start-delay text does not match DEFAULT_SHOWN_PATTERN, stringToLong
                    // throws ParseException. The catch prints it and the whole start-time check is
                    // skipped, so a text that is not a date passes through unchecked.
                    long longStartDelay = DateUtils.stringToLong(startDelay, DEFAULT_SHOWN_PATTERN);
                    long longCurrentTimeUTC = DateUtils.getCurrentTimeUTCLong(zoneHour + (float) zoneMinute / 60) / 1000;
                    // Only a start time strictly earlier than the current value is rejected; an
                    // equal value passes.
                    boolean resultNow = longStartDelay < longCurrentTimeUTC;
                    if (resultNow) {
                        Toast.makeText(getActivity(), R.string.logger_config_custom_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                    // Logs the parse failure and carries on with the remaining fields.
                    e.printStackTrace();
                }
                boolean logCycle = switch_logger_config_cycle.isChecked();
                loggerConfig.setLogCycle(logCycle);
                String password = tv_logger_config_password.getText().toString();
                loggerConfig.setPassword(password);

                //报警参数配置
                String alarmType = tv_logger_config_alarmType.getText().toString();
                loggerConfig.setAlarmType(alarmType);
                // The alarm mode is found by comparing the displayed text with localized string
                // resources, so the text must equal one of them exactly. Text that matches
                // neither, such as the no-alarm choice, skips both branches. In that case only the
                // alarm type is stored, and every limit field keeps whatever a new LoggerConfig
                // starts with.
                if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
                    //配置多级报警
                    boolean checkTemUpLimit3 = cb_temp_h3.isChecked();
                    // Multi-level limits must fall strictly from top to bottom, H3 > H2 > H1 > L1
                    // > L2, and humidity H1 must be above L1. Each ticked level is checked against
                    // the next lower one. A value containing "--" counts as unset: it fails a
                    // ticked level, but only skips the comparison when it is the lower neighbour.
                    // Example: H3 ticked at 10.0 and H2 at 12.0 gives 12.0 >= 10.0, so
                    // toast_logger_temp_h3_invalid is shown and nothing is launched.
                    String temp_h3 = tv_temp_h3.getText().toString();
                    String temp_h2 = tv_temp_h2.getText().toString();
                    loggerConfig.setCheckTemUpLimit3(checkTemUpLimit3);
                    if (checkTemUpLimit3) {
                        // An unset H3 is rejected only when its box is ticked; levels with a
                        // cleared box are stored without any test.
                        if (temp_h3.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temp_h2.contains("--")) {
                                // Both strings are parsed with the current unit text. H3 is
                                // compared with H2's value even when H2's own box is unticked.
                                // Equal values count as invalid because the test is >=.
                                double temp_h3_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h3, unit);
                                double temp_h2_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h2, unit);
                                if (temp_h2_d >= temp_h3_d) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    // Value, delay and type are stored whether or not the box is ticked; the
                    // stored check flag goes with them.
                    loggerConfig.setTemUpLimit3(temp_h3);
                    String temUpLimit3Delay = tv_temp_delay_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Delay(temUpLimit3Delay);
                    String temUpLimit3Type = tv_temp_type_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Type(temUpLimit3Type);
                    //温度H2
                    boolean checkTemUpLimit2 = cb_temp_h2.isChecked();
                    // H1 is read here because it is H2's lower neighbour; the same text is reused
                    // for H1's own check below.
                    String temp_h1 = tv_temp_h1.getText().toString();
                    loggerConfig.setCheckTemUpLimit2(checkTemUpLimit2);
                    if (checkTemUpLimit2) {
                        if (temp_h2.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temp_h1.contains("--")) {
                                double temp_h2_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h2, unit);
                                double temp_h1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h1, unit);
                                if (temp_h1_d >= temp_h2_d) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit2(temp_h2);
                    String temUpLimit2Delay = tv_temp_delay_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Delay(temUpLimit2Delay);
                    String temUpLimit2Type = tv_temp_type_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Type(temUpLimit2Type);
                    //温度H1
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    // H1 is compared with L1 the same way. The H1 and L1 checkbox listeners
                    // re-tick both boxes whenever either is cleared, so these two flags are
                    // normally set when this runs.
                    String temp_l1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temp_h1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temp_l1.contains("--")) {
                                double temp_h1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h1, unit);
                                double temp_l1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_l1, unit);
                                if (temp_l1_d >= temp_h1_d) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }

                    loggerConfig.setTemUpLimit1(temp_h1);
                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);
                    //温度L1
                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    // This is the only ordering test that involves L2. L2 itself is the lowest
                    // level, so further down it gets only the emptiness test.
                    String temp_l2 = tv_temp_l2.getText().toString();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temp_l1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temp_l2.contains("--")) {
                                double temp_l1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_l1, unit);
                                double temp_l2_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_l2, unit);
                                if (temp_l2_d >= temp_l1_d) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemLowLimit1(temp_l1);
                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);

                    //温度L2
                    boolean checkTemLowLimit2 = cb_temp_l2.isChecked();
                    loggerConfig.setCheckTemLowLimit2(checkTemLowLimit2);
                    if (checkTemLowLimit2) {
                        if (temp_l2.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit2(temp_l2);
                    String temLowLimit2Delay = tv_temp_delay_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Delay(temLowLimit2Delay);
                    String temLowLimit2Type = tv_temp_type_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Type(temLowLimit2Type);

                    //湿度H1
                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();
                    // Humidity has its own pair: H1 must be above L1, both parsed with the fixed
                    // unit "%RH" instead of the temperature unit. Example: H1 at 60.0 and L1 at
                    // 60.0 give 60.0 >= 60.0, so toast_logger_hum_h1_invalid stops the launch.
                    String hum_h1 = tv_hum_h1.getText().toString();
                    String hum_l1 = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);
                    if (checkHumUpLimit1) {
                        if (hum_h1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!hum_l1.contains("--")) {
                                double hum_h1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(hum_h1, "%RH");
                                double hum_l1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(hum_l1, "%RH");
                                if (hum_l1_d >= hum_h1_d) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(hum_h1);
                    String humUpLimit1Delay = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1Delay);
                    String humUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(humUpLimit1Type);

                    //湿度L1
                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();
                    // Humidity L1 gets only the emptiness test, since its order against H1 was
                    // checked above.
                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);
                    if (checkHumLowLimit1) {
                        if (hum_l1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setHumLowLimit1(hum_l1);
                    String humLowLimit1Delay = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1Delay);
                    String humLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(humLowLimit1Type);
                } else if (alarmType.equals(getString(R.string.logger_single_alarm))) {
                    //配置单级报警
                    //温度H1
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    // Single-level mode in this handler checks and stores only temperature H1 and
                    // L1. The H3, H2, L2 and humidity fields of the config stay as a new
                    // LoggerConfig starts them, even if those hidden rows still hold values.
                    String temp_h1 = tv_temp_h1.getText().toString();
                    String temp_l1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temp_h1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temp_l1.contains("--")) {
                                double temp_h1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h1, unit);
                                double temp_l1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_l1, unit);
                                if (temp_l1_d >= temp_h1_d) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temp_h1);
                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);

                    //温度L1
                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temp_l1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit1(temp_l1);
                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);
                }
                // Reached only after every check for the chosen mode has passed. The config
                // travels as the "config" extra; templates come back through getSerializable and a
                // LoggerConfig cast, so the class travels as a Serializable.
                Intent intent = new Intent(getActivity(), StartLoggerActivity2.class);
                intent.putExtra("config", loggerConfig);
                startActivity(intent);
            }
        });

        //名称
        ll_logger_config_name = (LinearLayout) view.findViewById(R.id.ll_logger_config_name);
        tv_logger_config_name = (TextView) view.findViewById(R.id.tv_logger_config_name);
        // Opens the device-name dialog, which trims the input and limits its weighted length to
        // 24.
        ll_logger_config_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInputDialogDeviceName(getString(R.string.dialog_logger_set_name), tv_logger_config_name);
            }
        });
        //interval & duration
        //记录间隔
        ll_logger_config_interval = (LinearLayout) view.findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) view.findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_duration = (TextView) view.findViewById(R.id.tv_logger_config_duration);
        // The triple picker gets the hour, minute and second lists with their labels and writes
        // into the interval text. That text change fires the interval watcher below.
        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_logger_config_interval, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        // Recomputes the duration text on every change of the interval text, including the setText
        // from updateView. The parsed interval is multiplied by 16000 before it is formatted, so a
        // parsed value of 10 gives 160000 and a value of 60 gives 960000.
        tv_logger_config_interval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String intervalTime = charSequence.toString();
                //计算duration
                int intervalTimeInt = ConfigIntervalUtil.getIntInterval(getActivity(), intervalTime);
                long diffTime = intervalTimeInt * 16000;
                String newDuration = DateUtils.getConfigDurationTimeDifference(getActivity(), diffTime);
                tv_logger_config_duration.setText(newDuration);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //时区
        ll_logger_config_timeZone = (LinearLayout) view.findViewById(R.id.ll_logger_config_timeZone);
        tv_logger_config_timeZone = (TextView) view.findViewById(R.id.tv_logger_config_timeZone);
        // Runs on every initView call, so the zone row is reset to
        // ConfigTimeZoneUtil.getCurrentTimeZoneUTC() whenever the view is set up again, even
        // though the view itself is cached.
        String currentTimeZone = ConfigTimeZoneUtil.getCurrentTimeZoneUTC();
        tv_logger_config_timeZone.setText(currentTimeZone);
        ll_logger_config_timeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The single picker writes an entry of timeZoneList into the zone text. The
                // start-time check and the scheduled-start code read that text again when they
                // run.
                PickerUtils.onSinglePicker(getActivity(), tv_logger_config_timeZone, timeZoneList);
            }
        });
        //温度单位
        ll_logger_config_unit = (LinearLayout) view.findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = (TextView) view.findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing the unit here fires the unit watcher, which rewrites the temperature
                // limits and the temperature range.
                PickerUtils.onSinglePicker(getActivity(), tv_logger_config_unit, unitList);
            }
        });

        //温度单位变更
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the degree symbol is swapped in each of the five temperature limits; the
                // number stays as it is, so "25.0℃" becomes "25.0℉" when ℉ is picked. Text that
                // already contains the new unit, or holds neither symbol, is left unchanged. These
                // views have no watchers, so the setText calls start nothing further.
                String config_unit = charSequence.toString();
                String temp_l2 = tv_temp_l2.getText().toString();
                if (!temp_l2.contains(config_unit)) {
                    if (temp_l2.contains("℃")) {
                        temp_l2 = temp_l2.replace("℃", config_unit);
                    } else {
                        temp_l2 = temp_l2.replace("℉", config_unit);
                    }
                }
                tv_temp_l2.setText(temp_l2);

                String temp_l1 = tv_temp_l1.getText().toString();
                if (!temp_l1.contains(config_unit)) {
                    if (temp_l1.contains("℃")) {
                        temp_l1 = temp_l1.replace("℃", config_unit);
                    } else {
                        temp_l1 = temp_l1.replace("℉", config_unit);
                    }
                }
                tv_temp_l1.setText(temp_l1);

                String temp_h1 = tv_temp_h1.getText().toString();
                if (!temp_h1.contains(config_unit)) {
                    if (temp_h1.contains("℃")) {
                        temp_h1 = temp_h1.replace("℃", config_unit);
                    } else {
                        temp_h1 = temp_h1.replace("℉", config_unit);
                    }
                }
                tv_temp_h1.setText(temp_h1);

                String temp_h2 = tv_temp_h2.getText().toString();
                if (!temp_h2.contains(config_unit)) {
                    if (temp_h2.contains("℃")) {
                        temp_h2 = temp_h2.replace("℃", config_unit);
                    } else {
                        temp_h2 = temp_h2.replace("℉", config_unit);
                    }
                }
                tv_temp_h2.setText(temp_h2);

                String temp_h3 = tv_temp_h3.getText().toString();
                if (!temp_h3.contains(config_unit)) {
                    if (temp_h3.contains("℃")) {
                        temp_h3 = temp_h3.replace("℃", config_unit);
                    } else {
                        temp_h3 = temp_h3.replace("℉", config_unit);
                    }
                }
                tv_temp_h3.setText(temp_h3);

                // Rebuilds the whole-degree range for the new unit. ℃ gives -196 to 150 (347
                // entries); any other unit text gives -321 to 302 (624 entries). The list is
                // cleared first so entries do not pile up across unit changes.
                if (config_unit.equals("℃")) {
                    //取-196 ~ 150
                    limitTempData.clear();
                    for (int i3 = -196; i3 <= 150; i3++) {
                        limitTempData.add("" + i3);
                    }
                } else {
                    //取-321 ~ 302
                    limitTempData.clear();
                    for (int i3 = -321; i3 <= 302; i3++) {
                        limitTempData.add("" + i3);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //启动模式

        ll_logger_config_startType = (LinearLayout) view.findViewById(R.id.ll_logger_config_startType);
        tv_logger_config_startType = (TextView) view.findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The choice is handled by list position, not text, so the order of the
                // logger_config_start_type array must match the cases. Position 0 sets
                // dialog_logger_item_1 with logger_config_start_no_delay and a disabled delay row.
                // Position 1 sets content_button_press with logger_start_delay_no. Position 2 sets
                // dialog_logger_item_2 with the current time.
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.title(R.string.logger_start_type_title);
                builder.items(startTypeList);
                builder.widgetColorRes(R.color.colorPrimary);
                builder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int index, CharSequence text) {
                        switch (index) {
                            case 2: {
                                tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_2));
                                // Prefills the delay row with the current time in the selected
                                // zone, worked out from hour plus minute/60 as in the start-time
                                // check and formatted with DEFAULT_SHOWN_PATTERN, so the date-time
                                // picker starts from now.
                                String timeZone = tv_logger_config_timeZone.getText().toString();
                                int timeUTC = ConfigTimeZoneUtil.getIntTimezone(timeZone);
                                int timeEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone);
                                String currentTimeUTC = DateUtils.getCurrentTimeUTC((float) timeUTC + ((float) timeEnd / 60), DEFAULT_SHOWN_PATTERN);
                                ll_logger_config_startDelay.setEnabled(true);
                                tv_logger_config_startDelay.setText(currentTimeUTC);
                                break;
                            }
                            case 1: {
                                tv_logger_config_startType.setText(getString(R.string.content_button_press));
                                ll_logger_config_startDelay.setEnabled(true);
                                tv_logger_config_startDelay.setText(R.string.logger_start_delay_no);
                                break;
                            }
                            case 0: {
                                tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_1));
                                // The delay row is disabled in this mode, and a disabled view does
                                // not run its click listener, so the delay keeps the no-delay
                                // text.
                                ll_logger_config_startDelay.setEnabled(false);
                                tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                                break;
                            }
                        }
                    }
                });
                // A tap on any item runs the callback and closes the dialog.
                builder.autoDismiss(true);
                builder.show();
            }
        });

        //启动延时
        ll_logger_config_startDelay = (LinearLayout) view.findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) view.findViewById(R.id.tv_logger_config_startDelay);
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // What happens depends on the start-type text at click time. Button press opens
                // the hours/minutes/seconds picker. A scheduled start first resets the text to now
                // in the chosen zone and then opens the date-time picker. Anything else restores
                // the no-delay text.
                String startType = tv_logger_config_startType.getText().toString();
                if (startType.equals(getString(R.string.content_button_press))) {
                    PickerUtils.onTriplePicker(getActivity(), tv_logger_config_startDelay, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
                } else if (startType.equals(getString(R.string.dialog_logger_item_2))) {
                    String timeZone = tv_logger_config_timeZone.getText().toString();
                    int timeUTC = ConfigTimeZoneUtil.getIntTimezone(timeZone);
                    int timeEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone);
                    String currentTimeUTC = DateUtils.getCurrentTimeUTC((float) timeUTC + ((float) timeEnd / 60), DEFAULT_SHOWN_PATTERN);
                    tv_logger_config_startDelay.setText(currentTimeUTC);
                    PickerUtils.onDateTimePicker(getActivity(), tv_logger_config_startDelay);
                } else {
                    tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                }
            }
        });
        // The two switches have no listeners. The Next and Save handlers read them directly, and
        // updateView sets them.
        switch_logger_config_cycle = (Switch) view.findViewById(R.id.switch_logger_config_cycle);
        switch_logger_config_mulsw = (Switch) view.findViewById(R.id.switch_logger_config_mulsw);
        ll_logger_config_password = (LinearLayout) view.findViewById(R.id.ll_logger_config_password);
        tv_logger_config_password = (TextView) view.findViewById(R.id.tv_logger_config_password);
        ll_logger_config_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the shared string dialog. Because this TextView is the password view, the
                // dialog switches to numeric input of exactly six characters.
                setInputDialogString(getString(R.string.dialog_logger_password_set), tv_logger_config_password);
            }
        });

        ll_logger_config_alarmType = (LinearLayout) view.findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) view.findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarmType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking an entry sets the alarm-type text, which fires the watcher below and
                // reshapes the alarm panel.
                PickerUtils.onSinglePicker(getActivity(), tv_logger_config_alarmType, alarmTypeList);
            }
        });
        tv_logger_config_alarmType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Three modes, chosen by text. The no-alarm string hides the panel and clears the
                // boxes, the multi-level string shows every row, and any other text is treated as
                // single-level. The unit is read here because the visible limits get their degree
                // symbol swapped to it, as in the unit watcher.
                String alarmTypeString = charSequence.toString();
                String util = tv_logger_config_unit.getText().toString();
                if (alarmTypeString.equals(getString(R.string.logger_no_alarm))) {
                    ll_logger_config_alarm.setVisibility(View.GONE);
                    // The H1 and L1 listeners re-tick both boxes whenever either is cleared, so
                    // after these calls H1 and L1 end up ticked. In this mode the panel is hidden
                    // and neither handler reads the boxes.
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_h1.setChecked(false);
                    cb_temp_l1.setChecked(false);
                    cb_temp_l2.setChecked(false);
                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);
                } else if (alarmTypeString.equals(getString(R.string.logger_multiple_alarm))) {
                    //多级报警
                    ll_logger_config_alarm.setVisibility(View.VISIBLE);
                    v_hum_divider.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h3.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h2.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_l2.setVisibility(View.VISIBLE);
                    ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                    ll_logger_config_hum_l1.setVisibility(View.VISIBLE);

                    // Multi-level defaults: H1 and L1 ticked, every other box cleared. Clearing a
                    // ticked H2 fires its listener, which clears and disables H3. The
                    // setAlarmEnable calls that follow then set the final state whatever the
                    // listeners did.
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_l2.setChecked(false);
                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);
                    //从大到小，排序：h3 h2 h1 l1 l2
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    // Each pair of calls first enables a box with its fields, then greys the
                    // fields alone, so the box can be ticked but its fields stay inactive until it
                    // is. H2 and L2 get this treatment, and H3 is disabled outright so it can be
                    // ticked only after H2. The humidity fields are greyed while their boxes keep
                    // their current enabled state.
                    setAlarmEnable(true, cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(true, cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);

                    // Same symbol swap as the unit watcher, so limits shown in the other unit now
                    // carry the current one; the number itself is not converted.
                    String temp_l2 = tv_temp_l2.getText().toString();
                    if (!temp_l2.contains(util)) {
                        if (temp_l2.contains("℃")) {
                            temp_l2 = temp_l2.replace("℃", util);
                        } else {
                            temp_l2 = temp_l2.replace("℉", util);
                        }
                    }
                    tv_temp_l2.setText(temp_l2);

                    String temp_l1 = tv_temp_l1.getText().toString();
                    if (!temp_l1.contains(util)) {
                        if (temp_l1.contains("℃")) {
                            temp_l1 = temp_l1.replace("℃", util);
                        } else {
                            temp_l1 = temp_l1.replace("℉", util);
                        }
                    }
                    tv_temp_l1.setText(temp_l1);

                    String temp_h1 = tv_temp_h1.getText().toString();
                    if (!temp_h1.contains(util)) {
                        if (temp_h1.contains("℃")) {
                            temp_h1 = temp_h1.replace("℃", util);
                        } else {
                            temp_h1 = temp_h1.replace("℉", util);
                        }
                    }
                    tv_temp_h1.setText(temp_h1);

                    String temp_h2 = tv_temp_h2.getText().toString();
                    if (!temp_h2.contains(util)) {
                        if (temp_h2.contains("℃")) {
                            temp_h2 = temp_h2.replace("℃", util);
                        } else {
                            temp_h2 = temp_h2.replace("℉", util);
                        }
                    }
                    tv_temp_h2.setText(temp_h2);

                    String temp_h3 = tv_temp_h3.getText().toString();
                    if (!temp_h3.contains(util)) {
                        if (temp_h3.contains("℃")) {
                            temp_h3 = temp_h3.replace("℃", util);
                        } else {
                            temp_h3 = temp_h3.replace("℉", util);
                        }
                    }
                    tv_temp_h3.setText(temp_h3);
                } else {
                    //单级报警
                    ll_logger_config_alarm.setVisibility(View.VISIBLE);
                    // Single-level hides H3, H2, L2, the divider and both humidity rows, leaving
                    // only H1 and L1, and applies the same default ticks. The enabled state of the
                    // hidden fields is left as it was.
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

                    String temp_l1 = tv_temp_l1.getText().toString();
                    if (!temp_l1.contains(util)) {
                        if (temp_l1.contains("℃")) {
                            temp_l1 = temp_l1.replace("℃", util);
                        } else {
                            temp_l1 = temp_l1.replace("℉", util);
                        }
                    }
                    tv_temp_l1.setText(temp_l1);

                    String temp_h1 = tv_temp_h1.getText().toString();
                    if (!temp_h1.contains(util)) {
                        if (temp_h1.contains("℃")) {
                            temp_h1 = temp_h1.replace("℃", util);
                        } else {
                            temp_h1 = temp_h1.replace("℉", util);
                        }
                    }
                    tv_temp_h1.setText(temp_h1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Found after the watchers that use it were registered; the panel setup at the end of
        // initView is the first code here that needs it.
        ll_logger_config_alarm = (LinearLayout) view.findViewById(R.id.ll_logger_config_alarm);
        //温度H3
        ll_logger_config_temp_h3 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = (CheckBox) view.findViewById(R.id.cb_temp_h3);
        // Ticking H3 activates its name, value, delay and type views, and unticking greys them.
        // The box itself is enabled or disabled only by the H2 listener and the alarm-type setup.
        cb_temp_h3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setAlarmEnable(true, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                } else {
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h3_name = (TextView) view.findViewById(R.id.tv_temp_h3_name);
        tv_temp_h3 = (TextView) view.findViewById(R.id.tv_temp_h3);
        // H3's fields start with color_gray text; setAlarmEnable decides their enabled state
        // later.
        tv_temp_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String util = tv_logger_config_unit.getText().toString();
                // Opens the limit picker with limitTempData, limitData, the "." separator and the
                // unit read at click time, so a unit change takes effect the next time it opens.
                PickerUtils.onDoublePicker(getActivity(), tv_temp_h3, limitTempData, limitData, ".", util);
            }
        });
        tv_temp_delay_h3 = (TextView) view.findViewById(R.id.tv_temp_delay_h3);
        tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_delay_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delay uses the same hour, minute and ten-second lists as the interval
                // picker.
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_h3, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });

        tv_temp_type_h3 = (TextView) view.findViewById(R.id.tv_temp_type_h3);
        tv_temp_type_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_type_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type uses the logger_config_limit_alarm_type entries; the same list backs
                // every level's type row.
                PickerUtils.onSinglePicker(getActivity(), tv_temp_type_h3, limitAlarmTypeList);
            }
        });
        //温度H2
        ll_logger_config_temp_h2 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = (CheckBox) view.findViewById(R.id.cb_temp_h2);
        tv_temp_h2_name = (TextView) view.findViewById(R.id.tv_temp_h2_name);
        // H2 gates H3. Ticking H2 activates its fields and enables H3's box, but keeps H3's fields
        // grey until H3 itself is ticked. Unticking H2 greys it and clears H3, which fires H3's
        // listener and greys H3's fields. It then disables H3's box.
        cb_temp_h2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setAlarmEnable(true, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    //勾选H2后H3勾选框可用
                    setAlarmEnable(true, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                } else {
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    cb_temp_h3.setChecked(false);
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h2 = (TextView) view.findViewById(R.id.tv_temp_h2);
        tv_temp_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String util = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(getActivity(), tv_temp_h2, limitTempData, limitData, ".", util);
            }
        });
        tv_temp_delay_h2 = (TextView) view.findViewById(R.id.tv_temp_delay_h2);
        tv_temp_delay_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_h2, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });

        tv_temp_type_h2 = (TextView) view.findViewById(R.id.tv_temp_type_h2);
        tv_temp_type_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(getActivity(), tv_temp_type_h2, limitAlarmTypeList);
            }
        });
        //温度H1
        ll_logger_config_temp_h1 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_h1);
        cb_temp_h1 = (CheckBox) view.findViewById(R.id.cb_temp_h1);
        cb_temp_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //H1与L1始终保持勾选
                if (b) {
                    // Keeps H1 and L1 ticked together. Unticking H1 re-ticks L1 (already ticked,
                    // so no event) and then H1, whose listener runs again with true. setChecked on
                    // a box already in that state fires no event, so the chain stops after that
                    // one nested call.
                    cb_temp_l1.setChecked(true);
                } else {
                    cb_temp_l1.setChecked(true);
                    cb_temp_h1.setChecked(true);
                }
            }
        });

        tv_temp_h1 = (TextView) view.findViewById(R.id.tv_temp_h1);
        tv_temp_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String util = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(getActivity(), tv_temp_h1, limitTempData, limitData, ".", util);
            }
        });
        tv_temp_delay_h1 = (TextView) view.findViewById(R.id.tv_temp_delay_h1);
        tv_temp_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_h1, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h1 = (TextView) view.findViewById(R.id.tv_temp_type_h1);
        tv_temp_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(getActivity(), tv_temp_type_h1, limitAlarmTypeList);
            }
        });
        //温度L1
        ll_logger_config_temp_l1 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_l1);
        cb_temp_l1 = (CheckBox) view.findViewById(R.id.cb_temp_l1);
        // Mirror of the H1 listener: if either box is unticked, both end up ticked again.
        cb_temp_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //L1与H1始终保持勾选
                if (b) {
                    cb_temp_h1.setChecked(true);
                } else {
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                }
            }
        });
        tv_temp_l1 = (TextView) view.findViewById(R.id.tv_temp_l1);
        tv_temp_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String util = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(getActivity(), tv_temp_l1, limitTempData, limitData, ".", util);
            }
        });
        tv_temp_delay_l1 = (TextView) view.findViewById(R.id.tv_temp_delay_l1);
        tv_temp_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_l1, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l1 = (TextView) view.findViewById(R.id.tv_temp_type_l1);
        tv_temp_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(getActivity(), tv_temp_type_l1, limitAlarmTypeList);
            }
        });
        //温度L2
        ll_logger_config_temp_l2 = (LinearLayout) view.findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = (CheckBox) view.findViewById(R.id.cb_temp_l2);
        tv_temp_l2_name = (TextView) view.findViewById(R.id.tv_temp_l2_name);
        // L2 has no partner; its own box alone decides whether its fields are active.
        cb_temp_l2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                //勾选状态决定L2各项是否可用
                if (b) {
                    setAlarmEnable(true, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                } else {
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                }
            }
        });
        tv_temp_l2 = (TextView) view.findViewById(R.id.tv_temp_l2);
        tv_temp_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String util = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(getActivity(), tv_temp_l2, limitTempData, limitData, ".", util);
            }
        });
        tv_temp_delay_l2 = (TextView) view.findViewById(R.id.tv_temp_delay_l2);
        tv_temp_delay_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_temp_delay_l2, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l2 = (TextView) view.findViewById(R.id.tv_temp_type_l2);
        tv_temp_type_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(getActivity(), tv_temp_type_l2, limitAlarmTypeList);
            }
        });
        v_hum_divider = view.findViewById(R.id.v_hum_divider);
        //湿度H1
        ll_logger_config_hum_h1 = (LinearLayout) view.findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = (CheckBox) view.findViewById(R.id.cb_hum_h1);
        tv_hum_h1_name = (TextView) view.findViewById(R.id.tv_hum_h1_name);

        // Humidity H1 and L1 follow each other both ways. Ticking H1 activates its fields and
        // ticks L1, whose listener activates L1's fields and ticks H1 again. H1 is already ticked,
        // so that fires nothing. Unticking either clears the other the same way.
        cb_hum_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setAlarmEnable(true, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(true);
                } else {
                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(false);
                }
            }
        });
        tv_hum_h1 = (TextView) view.findViewById(R.id.tv_hum_h1);
        tv_hum_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Humidity limits use limitHumData, whole percent 0 to 99, with the humidity_unit
                // suffix, whatever the temperature unit is.
                PickerUtils.onDoublePicker(getActivity(), tv_hum_h1, limitHumData, limitData, ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_h1 = (TextView) view.findViewById(R.id.tv_hum_delay_h1);
        tv_hum_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_hum_delay_h1, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });

        tv_hum_type_h1 = (TextView) view.findViewById(R.id.tv_hum_type_h1);
        tv_hum_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(getActivity(), tv_hum_type_h1, limitAlarmTypeList);
            }
        });
        //湿度L1
        ll_logger_config_hum_l1 = (LinearLayout) view.findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = (CheckBox) view.findViewById(R.id.cb_hum_l1);
        tv_hum_l1_name = (TextView) view.findViewById(R.id.tv_hum_l1_name);
        cb_hum_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setAlarmEnable(true, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    //同步勾选 h1
                    cb_hum_h1.setChecked(true);
                } else {
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    cb_hum_h1.setChecked(false);
                }
            }
        });
        tv_hum_l1 = (TextView) view.findViewById(R.id.tv_hum_l1);
        tv_hum_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onDoublePicker(getActivity(), tv_hum_l1, limitHumData, limitData, ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_l1 = (TextView) view.findViewById(R.id.tv_hum_delay_l1);
        tv_hum_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(getActivity(), tv_hum_delay_l1, hourList, minuteList, secondList, getString(R.string.logger_hour), getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_hum_type_l1 = (TextView) view.findViewById(R.id.tv_hum_type_l1);
        tv_hum_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(getActivity(), tv_hum_type_l1, limitAlarmTypeList);
            }
        });


        //勾选报警参数，设置勾选框状态
        String alarmTypeString = tv_logger_config_alarmType.getText().toString();

        // Sets the panel state once at setup from the alarm-type text already in the layout or
        // kept in the cached view. It mirrors the alarm-type watcher without the symbol swap;
        // later changes go through the watcher.
        if (alarmTypeString.equals(getString(R.string.logger_no_alarm))) {
            ll_logger_config_alarm.setVisibility(View.GONE);
            //多级勾选框默认状态
            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            // As in the watcher, clearing H1 and L1 here is undone by their listeners, which were
            // attached above, so both stay ticked.
            cb_temp_h1.setChecked(false);
            cb_temp_l1.setChecked(false);
            cb_temp_l2.setChecked(false);
            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);
        } else if (alarmTypeString.equals(getString(R.string.logger_multiple_alarm))) {
            //多级报警
            ll_logger_config_alarm.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h3.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h2.setVisibility(View.VISIBLE);
            ll_logger_config_temp_l2.setVisibility(View.VISIBLE);
            ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
            ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
            //多级勾选框默认状态
            cb_temp_h1.setChecked(true);
            cb_temp_l1.setChecked(true);
            cb_temp_h3.setChecked(false);
            cb_temp_h2.setChecked(false);
            cb_temp_l2.setChecked(false);
            cb_hum_h1.setChecked(false);
            cb_hum_l1.setChecked(false);
            // Same enable pattern as the watcher: H3 disabled, the H2 and L2 boxes usable with
            // greyed fields, humidity fields greyed.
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
        //订单
        ll_logger_config_order = (LinearLayout) view.findViewById(R.id.ll_logger_config_order);   //订单号
        tv_logger_config_order = (TextView) view.findViewById(R.id.tv_logger_config_order);
        // The order-number dialog stays open until an input without emoji is confirmed. Its
        // negative button closes it and opens the QR scanner instead.
        ll_logger_config_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.title("订单号");
                builder.negativeText("扫描");
                // inputType 1 is InputType.TYPE_CLASS_TEXT, and inputRange limits the entry to
                // between 1 and 20 characters.
                builder.inputType(1);
                builder.inputRange(1, 20);
                // The order field is both hint and prefill, so after a scan the dialog opens with
                // the scanned number; before any scan it holds null.
                builder.input(order, order, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String str_order = input.toString();
                        // Emoji input is refused with a toast, and the dialog stays open because
                        // autoDismiss is off.
                        if (!ContainsEmojiEditText.containsEmoji(str_order)) {
                            tv_logger_config_order.setText(str_order);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(mContext, "不支持输入Emoji表情符号！", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                builder.positiveText(R.string.done);
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // The scanner is started from the fragment, so its result comes back to
                        // this fragment's onActivityResult under REQUEST_CODE_QRCODE.
                        Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                        startActivityForResult(intent, REQUEST_CODE_QRCODE);
                    }
                });
                builder.autoDismiss(false);
                orderDialog = builder.show();
            }
        });
        //收件人
        ll_logger_config_receiver = (LinearLayout) view.findViewById(R.id.ll_logger_config_receiver);
        tv_logger_config_receiver = (TextView) view.findViewById(R.id.tv_logger_config_receiver);
        ll_logger_config_receiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the generic text dialog with a literal title; a non-password view gets
                // plain text input.
                setInputDialogString("收件人", tv_logger_config_receiver);
            }
        });

        //从界面选择模板
        acb_select_template = (AppCompatButton) view.findViewById(R.id.acb_select_template);
        String buttonText = acb_select_template.getText().toString();
        // Longer labels get a smaller size. A label of 11 or more characters is set to 14, and one
        // of 10 or fewer to 16, both in scaled pixels, the unit TextView.setTextSize(float) uses.
        if (buttonText.length() > 10) {
            acb_select_template.setTextSize(14);
        }else{
            acb_select_template.setTextSize(16);
        }
        acb_select_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the template list for a result. A chosen template comes back under the
                // "result" extra and updateView applies it.
                Intent intent = new Intent(getActivity(), ConfigTemplateListActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
            }
        });
        //保存配置为模板
        acb_save_template = (AppCompatButton) view.findViewById(R.id.acb_save_template);
        // Same sizing rule as the select button.
        String buttonText2 = acb_save_template.getText().toString();
        if (buttonText2.length() > 10) {
            acb_save_template.setTextSize(14);
        }else{
            acb_save_template.setTextSize(16);
        }
        acb_save_template.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the config like the Next handler, with two differences: there is no
                // start-time check, and the single-level branch also checks and stores humidity H1
                // and L1. On success it opens ConfigTemplateDetailActivityNew for a result under
                // REQUEST_SELECT_TEMPLATE.
                loggerConfig = new LoggerConfig();
                String deviceName = tv_logger_config_name.getText().toString();
                loggerConfig.setDeviceName(deviceName);
                String interval = tv_logger_config_interval.getText().toString();
                //判断输入值是否有效
                int intTime = ConfigIntervalUtil.getIntInterval(getActivity(), interval);
                // Same interval rule: a parsed interval of 0 or less stops the save with
                // toast_logger_interval.
                if (intTime > 0) {
                    loggerConfig.setLogInterval(interval);
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
                    return;
                }

                //配置时长duration
                String duration = tv_logger_config_duration.getText().toString();
                loggerConfig.setDuration(duration);

                String timeZone = tv_logger_config_timeZone.getText().toString();
                loggerConfig.setTimeZone(timeZone);
                String unit = tv_logger_config_unit.getText().toString();
                loggerConfig.setUnit(unit);
                String startType = tv_logger_config_startType.getText().toString();
                loggerConfig.setStartType(startType);
                // The start delay is copied without comparing it to the current time, so a
                // template can keep a start time that has already passed.
                String startDelay = tv_logger_config_startDelay.getText().toString();
                loggerConfig.setStartDelay(startDelay);
                boolean logCycle = switch_logger_config_cycle.isChecked();
                loggerConfig.setLogCycle(logCycle);
                String password = tv_logger_config_password.getText().toString();
                loggerConfig.setPassword(password);
                //配置多段
                boolean enable = switch_logger_config_mulsw.isChecked();
                loggerConfig.setLogMulSw(enable);
                //报警参数配置
                String alarmType = tv_logger_config_alarmType.getText().toString();
                loggerConfig.setAlarmType(alarmType);
                // Same mode test and same descending chain as the Next handler: H3 > H2 > H1 > L1
                // > L2, with humidity H1 > L1. A value containing "--" fails a ticked level and
                // skips the comparison when it is the lower neighbour.
                if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
                    //配置多级报警
                    boolean checkTemUpLimit3 = cb_temp_h3.isChecked();
                    String temp_h3 = tv_temp_h3.getText().toString();
                    String temp_h2 = tv_temp_h2.getText().toString();
                    loggerConfig.setCheckTemUpLimit3(checkTemUpLimit3);
                    if (checkTemUpLimit3) {
                        if (temp_h3.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temp_h2.contains("--")) {
                                double temp_h3_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h3, unit);
                                double temp_h2_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h2, unit);
                                if (temp_h2_d >= temp_h3_d) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit3(temp_h3);
                    String temUpLimit3Delay = tv_temp_delay_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Delay(temUpLimit3Delay);
                    String temUpLimit3Type = tv_temp_type_h3.getText().toString();
                    loggerConfig.setTemUpLimit3Type(temUpLimit3Type);
                    //温度H2
                    boolean checkTemUpLimit2 = cb_temp_h2.isChecked();
                    String temp_h1 = tv_temp_h1.getText().toString();
                    loggerConfig.setCheckTemUpLimit2(checkTemUpLimit2);
                    if (checkTemUpLimit2) {
                        if (temp_h2.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temp_h1.contains("--")) {
                                double temp_h2_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h2, unit);
                                double temp_h1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h1, unit);
                                if (temp_h1_d >= temp_h2_d) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit2(temp_h2);
                    String temUpLimit2Delay = tv_temp_delay_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Delay(temUpLimit2Delay);
                    String temUpLimit2Type = tv_temp_type_h2.getText().toString();
                    loggerConfig.setTemUpLimit2Type(temUpLimit2Type);
                    //温度H1
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    String temp_l1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temp_h1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temp_l1.contains("--")) {
                                double temp_h1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h1, unit);
                                double temp_l1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_l1, unit);
                                if (temp_l1_d >= temp_h1_d) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }

                    loggerConfig.setTemUpLimit1(temp_h1);
                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);
                    //温度L1
                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    String temp_l2 = tv_temp_l2.getText().toString();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temp_l1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temp_l2.contains("--")) {
                                double temp_l1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_l1, unit);
                                double temp_l2_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_l2, unit);
                                if (temp_l2_d >= temp_l1_d) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemLowLimit1(temp_l1);
                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);

                    //温度L2
                    boolean checkTemLowLimit2 = cb_temp_l2.isChecked();
                    loggerConfig.setCheckTemLowLimit2(checkTemLowLimit2);
                    if (checkTemLowLimit2) {
                        if (temp_l2.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit2(temp_l2);
                    String temLowLimit2Delay = tv_temp_delay_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Delay(temLowLimit2Delay);
                    String temLowLimit2Type = tv_temp_type_l2.getText().toString();
                    loggerConfig.setTemLowLimit2Type(temLowLimit2Type);

                    //湿度H1
                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();
                    String hum_h1 = tv_hum_h1.getText().toString();
                    String hum_l1 = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);
                    if (checkHumUpLimit1) {
                        if (hum_h1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!hum_l1.contains("--")) {
                                double hum_h1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(hum_h1, "%RH");
                                double hum_l1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(hum_l1, "%RH");
                                if (hum_l1_d >= hum_h1_d) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(hum_h1);
                    String humUpLimit1Delay = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1Delay);
                    String humUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(humUpLimit1Type);

                    //湿度L1
                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);
                    if (checkHumLowLimit1) {
                        if (hum_l1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setHumLowLimit1(hum_l1);
                    String humLowLimit1Delay = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1Delay);
                    String humLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(humLowLimit1Type);
                } else if (alarmType.equals(getString(R.string.logger_single_alarm))) {
                    //配置单级报警
                    //温度H1
                    boolean checkTemUpLimit1 = cb_temp_h1.isChecked();
                    // The single-level save covers temperature H1 and L1 plus the humidity pair,
                    // with the same rules as multi-level.
                    String temp_h1 = tv_temp_h1.getText().toString();
                    String temp_l1 = tv_temp_l1.getText().toString();
                    loggerConfig.setCheckTemUpLimit1(checkTemUpLimit1);
                    if (checkTemUpLimit1) {
                        if (temp_h1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!temp_l1.contains("--")) {
                                double temp_h1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_h1, unit);
                                double temp_l1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temp_l1, unit);
                                if (temp_l1_d >= temp_h1_d) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setTemUpLimit1(temp_h1);
                    String temUpLimit1Delay = tv_temp_delay_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Delay(temUpLimit1Delay);
                    String temUpLimit1Type = tv_temp_type_h1.getText().toString();
                    loggerConfig.setTemUpLimit1Type(temUpLimit1Type);

                    //温度L1
                    boolean checkTemLowLimit1 = cb_temp_l1.isChecked();
                    loggerConfig.setCheckTemLowLimit1(checkTemLowLimit1);
                    if (checkTemLowLimit1) {
                        if (temp_l1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setTemLowLimit1(temp_l1);
                    String temLowLimit1Delay = tv_temp_delay_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Delay(temLowLimit1Delay);
                    String temLowLimit1Type = tv_temp_type_l1.getText().toString();
                    loggerConfig.setTemLowLimit1Type(temLowLimit1Type);

                    //湿度H1
                    boolean checkHumUpLimit1 = cb_hum_h1.isChecked();
                    // Reads the humidity rows even though single-level mode hides them, so it
                    // stores whatever values and ticks they last held.
                    String hum_h1 = tv_hum_h1.getText().toString();
                    String hum_l1 = tv_hum_l1.getText().toString();
                    loggerConfig.setCheckHumUpLimit1(checkHumUpLimit1);
                    if (checkHumUpLimit1) {
                        if (hum_h1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (!hum_l1.contains("--")) {
                                double hum_h1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(hum_h1, "%RH");
                                double hum_l1_d = ConfigAlarmLimitUtil.getDoubleAlarmLimit(hum_l1, "%RH");
                                if (hum_l1_d >= hum_h1_d) {
                                    Toast.makeText(getActivity(), R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                    }
                    loggerConfig.setHumUpLimit1(hum_h1);
                    String humUpLimit1Delay = tv_hum_delay_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Delay(humUpLimit1Delay);
                    String humUpLimit1Type = tv_hum_type_h1.getText().toString();
                    loggerConfig.setHumUpLimit1Type(humUpLimit1Type);

                    //湿度L1
                    boolean checkHumLowLimit1 = cb_hum_l1.isChecked();
                    loggerConfig.setCheckHumLowLimit1(checkHumLowLimit1);
                    if (checkHumLowLimit1) {
                        if (hum_l1.contains("--")) {
                            Toast.makeText(getActivity(), R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    loggerConfig.setHumLowLimit1(hum_l1);
                    String humLowLimit1Delay = tv_hum_delay_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Delay(humLowLimit1Delay);
                    String humLowLimit1Type = tv_hum_type_l1.getText().toString();
                    loggerConfig.setHumLowLimit1Type(humLowLimit1Type);
                }
                // Launched for a result, so a config the editor returns under "result" refills the
                // form through the REQUEST_SELECT_TEMPLATE branch of onActivityResult.
                Intent intent = new Intent(getActivity(), ConfigTemplateDetailActivityNew.class);
                intent.putExtra("config", loggerConfig);
                startActivityForResult(intent, REQUEST_SELECT_TEMPLATE);
            }
        });

    }

    //计算输入的名称字节数
    private double getTextLength(String value) {
        // Weighs each char: one above 0xFF counts 3, any other counts 1. "Tank" plus two CJK
        // characters gives 4 + 6 = 10. A character outside the Basic Multilingual Plane is two
        // chars and counts 6. The result is always a whole number even though it is a double.
        double valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            char temp = value.charAt(i);
            if (temp > 0xFF) {
                valueLength += 3;
            } else {
                valueLength++;
            }
        }
        return valueLength;
    }

    //设备名称
    private void setInputDialogDeviceName(String title, final TextView textView) {
        // The current name is both hint and prefill. Input is trimmed, then refused with a toast
        // if it contains emoji or if its getTextLength weight exceeds 24. So 24 ASCII characters
        // or 8 characters above 0xFF pass, but 9 of the latter (27) do not. autoDismiss is off, so
        // the dialog stays open after any refusal.
        String str = textView.getText().toString();
        // The tip joins two string resources with no separator.
        String tip = getString(R.string.toast_logger_name_empty) + getString(R.string.dialog_logger_name_tip);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(title);
        builder.content(tip);
        builder.inputType(1);
        builder.input(str, str, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String str = input.toString();
                str = str.trim();
                if (!ContainsEmojiEditText.containsEmoji(str)) {
                    if (getTextLength(str) > 24) {
                        Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    textView.setText(str);
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancle);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Cancel closes the dialog without touching the TextView.
                dialog.cancel();
            }
        });
        builder.autoDismiss(false);
        builder.show();
    }

    /**
     * Serves the password and receiver rows. The password view is recognised by reference and gets
     * a prompt, inputType 2 (InputType.TYPE_CLASS_NUMBER) and exactly six characters. Any other
     * view gets plain text input with no range set. Unlike the name dialog the input is not
     * trimmed, and emoji input is refused with the dialog left open.
     */
    private void setInputDialogString(String title, final TextView textView) {
        String str = textView.getText().toString();
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(title);
        if (textView == tv_logger_config_password) {
            builder.content(R.string.dialog_logger_content_enter_password);
            builder.inputType(2);
            builder.inputRange(6, 6);
        } else {
            builder.inputType(1);
        }
        builder.input(str, str, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String str = input.toString();
                if (!ContainsEmojiEditText.containsEmoji(str)) {
                    textView.setText(str);
                    dialog.dismiss();
                } else {
                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancel);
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
     * Enables or disables a checkbox together with its four field views. Enabled fields get white
     * text when BaseActivity reports dark mode for the application, and black text otherwise;
     * disabled fields get gray. The checkbox's colour is not touched.
     */
    private void setAlarmEnable(boolean enable, CheckBox checkBox, TextView textView_1, TextView textView_2, TextView textView_3, TextView textView_4) {
        if (enable) {
            checkBox.setEnabled(true);
            textView_1.setEnabled(true);
            textView_2.setEnabled(true);
            textView_3.setEnabled(true);
            textView_4.setEnabled(true);
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                textView_1.setTextColor(getResources().getColor(R.color.white));
                textView_2.setTextColor(getResources().getColor(R.color.white));
                textView_3.setTextColor(getResources().getColor(R.color.white));
                textView_4.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView_1.setTextColor(getResources().getColor(R.color.black));
                textView_2.setTextColor(getResources().getColor(R.color.black));
                textView_3.setTextColor(getResources().getColor(R.color.black));
                textView_4.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            checkBox.setEnabled(false);
            textView_1.setEnabled(false);
            textView_1.setTextColor(getResources().getColor(R.color.gray));
            textView_2.setEnabled(false);
            textView_2.setTextColor(getResources().getColor(R.color.gray));
            textView_3.setEnabled(false);
            textView_3.setTextColor(getResources().getColor(R.color.gray));
            textView_4.setEnabled(false);
            textView_4.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Same as the overload above but leaves the checkbox alone. Callers pair the two: the first
     * call enables a box and its fields, then this one greys only the fields, leaving a box that
     * can be ticked while its fields stay inactive.
     */
    private void setAlarmEnable(boolean enable, TextView textView_1, TextView textView_2, TextView textView_3, TextView textView_4) {
        if (enable) {
            textView_1.setEnabled(true);
            textView_2.setEnabled(true);
            textView_3.setEnabled(true);
            textView_4.setEnabled(true);
            if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
                textView_1.setTextColor(getResources().getColor(R.color.white));
                textView_2.setTextColor(getResources().getColor(R.color.white));
                textView_3.setTextColor(getResources().getColor(R.color.white));
                textView_4.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView_1.setTextColor(getResources().getColor(R.color.black));
                textView_2.setTextColor(getResources().getColor(R.color.black));
                textView_3.setTextColor(getResources().getColor(R.color.black));
                textView_4.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            textView_1.setEnabled(false);
            textView_1.setTextColor(getResources().getColor(R.color.gray));
            textView_2.setEnabled(false);
            textView_2.setTextColor(getResources().getColor(R.color.gray));
            textView_3.setEnabled(false);
            textView_3.setTextColor(getResources().getColor(R.color.gray));
            textView_4.setEnabled(false);
            textView_4.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Loads the five picker lists from string arrays and rebuilds the six numeric lists. It runs
     * on every onCreateView, so the numeric lists are cleared before filling; otherwise their
     * entries would double each time the view is shown again.
     */
    private void initPickData() {
        timeZoneList = Arrays.asList(getResources().getTextArray(R.array.logger_config_time_zone));
        unitList = Arrays.asList(getResources().getTextArray(R.array.logger_config_temperature_unit));
        startTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_start_type));
        alarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_alarm_type));
        limitAlarmTypeList = Arrays.asList(getResources().getTextArray(R.array.logger_config_limit_alarm_type));


        limitTempData.clear();
        limitHumData.clear();
        limitData.clear();
        hourList.clear();
        minuteList.clear();
        secondList.clear();
        //温度单位默认℃
        //取-196 ~ 150
        for (int i = -196; i <= 150; i++) {
            // -196 to 150 inclusive is 347 entries, the same Celsius range the unit watcher uses.
            limitTempData.add("" + i);
        }

        //湿度百分比 %RH
        //取值0 ~ 99
        for (int i = 0; i < 100; i++) {
            // 0 to 99 inclusive, 100 entries.
            limitHumData.add("" + i);
        }
        //温度湿度临界小数
        for (int i = 0; i < 10; i++) {
            // The decimal column: the digits 0 to 9.
            limitData.add("" + i);
        }
        //小时
        for (int i = 0; i < 24; i++) {
            // Zero-padded to two digits, so 7 becomes "07" and 15 stays "15"; minutes below use
            // the same rule.
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        //分钟
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add("" + i);
            }
        }
        //秒
        for (int i = 0; i < 6; i++) {
            // Index 0 yields "00", and indices 1 to 5 yield ten times the index, giving 10 to 50.
            if (i == 0) {
                secondList.add("0" + i);
            } else {
                secondList.add("" + 10 * i);
            }
        }
    }

    /**
     * 更新页面数据
     *
     * @param loggerConfig 选择的模板配置
     */
    private void updateView(LoggerConfig loggerConfig) {
        //名称
        tv_logger_config_name.setText(loggerConfig.getDeviceName());
        //记录间隔
        tv_logger_config_interval.setText(loggerConfig.getLogInterval());
        //时区
        tv_logger_config_timeZone.setText(loggerConfig.getTimeZone());
        //温度单位
        tv_logger_config_unit.setText(loggerConfig.getUnit());
        //启动模式
        tv_logger_config_startType.setText(loggerConfig.getStartType());
        //启动延时
        tv_logger_config_startDelay.setText(loggerConfig.getStartDelay());
        //密码
        tv_logger_config_password.setText(loggerConfig.getPassword());
        //配置多段
        boolean logMulSw = loggerConfig.isLogMulSw();
        // Each setText above fires that view's watcher. The interval recomputes the duration,
        // which is not copied from the template. The unit swaps the degree symbols of the current
        // limits and rebuilds limitTempData. Limits restored below are set afterwards, so they
        // keep whatever symbol the template stored.
        switch_logger_config_mulsw.setChecked(logMulSw);
        switch_logger_config_cycle.setChecked(loggerConfig.isLogCycle());
        //报警参数配置
        tv_logger_config_alarmType.setText(loggerConfig.getAlarmType());
        // By this point, setting the alarm type has run the alarm-type watcher, which showed or
        // hid rows and applied default ticks. The setChecked calls below overwrite those defaults
        // with the template's flags and fire the checkbox listeners. A template with the no-alarm
        // type restores no limits, only the hidden panel.
        if (loggerConfig.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
            //配置多级报警
            cb_temp_h3.setChecked(loggerConfig.isCheckTemUpLimit3());
            // H3 is restored before H2. If the template ticks H2, the H2 listener then runs,
            // enabling H3's box and greying H3's fields.
            tv_temp_h3.setText(loggerConfig.getTemUpLimit3());
            tv_temp_delay_h3.setText(loggerConfig.getTemUpLimit3Delay());
            tv_temp_type_h3.setText(loggerConfig.getTemUpLimit3Type());
            //温度H2
            cb_temp_h2.setChecked(loggerConfig.isCheckTemUpLimit2());
            // H2's value, delay and type are restored whatever its flag, just as the handlers
            // stored them.
            tv_temp_h2.setText(loggerConfig.getTemUpLimit2());
            tv_temp_delay_h2.setText(loggerConfig.getTemUpLimit2Delay());
            tv_temp_type_h2.setText(loggerConfig.getTemUpLimit2Type());
            //L2
            cb_temp_l2.setChecked(loggerConfig.isCheckTemLowLimit2());
            tv_temp_l2.setText(loggerConfig.getTemLowLimit2());
            tv_temp_delay_l2.setText(loggerConfig.getTemLowLimit2Delay());
            tv_temp_type_l2.setText(loggerConfig.getTemLowLimit2Type());

            //湿度H1
            cb_hum_h1.setChecked(loggerConfig.isCheckHumUpLimit1());
            tv_hum_h1.setText(loggerConfig.getHumUpLimit1());
            tv_hum_delay_h1.setText(loggerConfig.getHumUpLimit1Delay());
            tv_hum_type_h1.setText(loggerConfig.getHumUpLimit1Type());

            //湿度L1
            cb_hum_l1.setChecked(loggerConfig.isCheckHumLowLimit1());
            tv_hum_l1.setText(loggerConfig.getHumLowLimit1());
            tv_hum_delay_l1.setText(loggerConfig.getHumLowLimit1Delay());
            tv_hum_type_l1.setText(loggerConfig.getHumLowLimit1Type());
        }
        // Single-level and multi-level templates both restore temperature H1 and L1 here.
        if (loggerConfig.getAlarmType().equals(getString(R.string.logger_single_alarm)) || loggerConfig.getAlarmType().equals(getString(R.string.logger_multiple_alarm))) {
            //配置单级报警
            //温度H1
            cb_temp_h1.setChecked(loggerConfig.isCheckTemUpLimit1());
            // Runs for both alarm modes, after the multi-level rows. Clearing either box here is
            // undone by their listeners, which keep both ticked.
            tv_temp_h1.setText(loggerConfig.getTemUpLimit1());
            tv_temp_delay_h1.setText(loggerConfig.getTemUpLimit1Delay());
            tv_temp_type_h1.setText(loggerConfig.getTemUpLimit1Type());
            //L1
            cb_temp_l1.setChecked(loggerConfig.isCheckTemLowLimit1());
            tv_temp_l1.setText(loggerConfig.getTemLowLimit1());
            tv_temp_delay_l1.setText(loggerConfig.getTemLowLimit1Delay());
            tv_temp_type_l1.setText(loggerConfig.getTemLowLimit1Type());
        }

    }


    /**
     * Scan callbacks required by BleScanListener; this screen takes no action on them.
     */
    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    @Override
    public void onLeScanStoped() {

    }

    @Override
    public void retrieveConnectedDevices() {

    }

    @Override
    public void handleCallBack(Message msg) {
        // The switch has no cases, so every message passed here is ignored.
        switch (msg.what) {

        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled scan or template screen leaves the form as
     * it was. Both branches read data.getExtras() and act only when the bundle holds a "result"
     * key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_QRCODE) {
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    String scanResult = bundle.getString("result", "");
                    if (scanResult == null) {
                        Toast.makeText(mContext, "二维码格式错误,请重试!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "扫描成功!", Toast.LENGTH_SHORT).show();
                        // The scanned text becomes the order field, and the order dialog is
                        // rebuilt prefilled with it, the same dialog the order row opens. Its scan
                        // button can start another scan that comes back here.
                        order = scanResult;
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                        builder.title("订单号");
                        builder.negativeText("扫描");
                        builder.inputType(1);
                        builder.inputRange(1, 20);
                        builder.input(order, order, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String str_order = input.toString();
                                if (!ContainsEmojiEditText.containsEmoji(str_order)) {
                                    tv_logger_config_order.setText(str_order);
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(mContext, "不支持输入Emoji表情符号！", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        builder.positiveText(R.string.done);
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                Intent intent = new Intent(mContext, MipcaActivityCapture.class);
                                startActivityForResult(intent, REQUEST_CODE_QRCODE);
                            }
                        });
                        builder.autoDismiss(false);
                        orderDialog = builder.show();
                    }
                }
            }else if (requestCode == REQUEST_SELECT_TEMPLATE) {
                // The template arrives as a serialized LoggerConfig under "result". updateView
                // copies it into the form, and it is checked only when Next or Save is pressed
                // again.
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.containsKey("result")) {
                    //获取选择的模板信息
                    LoggerConfig loggerConfig = (LoggerConfig) bundle.getSerializable("result");
                    //更新页面数据
                    updateView(loggerConfig);
                }
            }
        }
    }

    /**
     * Connection and data callbacks required by the listener interfaces; nothing on this screen
     * reacts to them.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {

    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {

    }

    @Override
    public void onCharacteristicChanged(String address, byte[] value) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page begun in onResume, using the same page name so the start and end
        // pair up.
        MobclickAgent.onPageEnd("蓝牙记录仪-开始界面");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking each time the fragment resumes, matched by onPageEnd in onPause.
        MobclickAgent.onPageStart("蓝牙记录仪-开始界面");
    }
}
