/*
 * Shows a read-only summary of a stopped logger's configuration. getInstance packs a
 * LoggerStopData into the arguments bundle and onCreate reads it back. onCreateView inflates the
 * layout, binds every widget in initView and then fills them in initData, so initView must run
 * first. initData copies the name, interval, derived duration, time zone, unit, start mode, cycle
 * and multi-switch flags and password. It then chooses which alarm limit rows to show from the
 * alarm type text, and grays out any limit whose value contains "--" through setAlarmUnable.
 * onResume and onPause report page start and end to Umeng analytics.
 */
package com.priteren.smart.freezer.bleLogger.data.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.ConfigIntervalUtil;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.LoggerTypeUtil;
import com.priteren.smart.freezer.view.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class ConfigFragmentNew extends BaseFragment {

    /**
     * Set in onCreate from the arguments.
     */
    public LoggerStopData loggerStopData;

    /**
     * Widget references for the general settings rows. They are null until initView runs inside
     * onCreateView, so nothing may touch them before the view exists.
     */
    public LinearLayout ll_logger_config_name;
    public TextView tv_logger_config_name;
    public LinearLayout ll_logger_config_interval;
    public TextView tv_logger_config_interval;
    public TextView tv_logger_config_duration;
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

    /**
     * ll_logger_config_alarm wraps every limit row. Each temperature limit (h3, h2, h1 high; l1,
     * l2 low) has its own row layout, a checkbox, a name label, a value, a delay and a type view.
     * setAlarmUnable takes these same five views as one group.
     */
    public LinearLayout ll_logger_config_alarm;
    public LinearLayout ll_logger_config_temp_h3;
    public CheckBox cb_temp_h3;
    public TextView tv_temp_h3_name;
    public TextView tv_temp_h3;
    public TextView tv_temp_delay_h3;
    public TextView tv_temp_type_h3;
    public LinearLayout ll_logger_config_temp_h2;
    public CheckBox cb_temp_h2;
    public TextView tv_temp_h2_name;
    public TextView tv_temp_h2;
    public TextView tv_temp_delay_h2;
    public TextView tv_temp_type_h2;
    public LinearLayout ll_logger_config_temp_h1;
    public TextView tv_temp_h1_name;
    public CheckBox cb_temp_h1;
    public TextView tv_temp_h1;
    public TextView tv_temp_delay_h1;
    public TextView tv_temp_type_h1;
    public LinearLayout ll_logger_config_temp_l1;
    public TextView tv_temp_l1_name;
    public CheckBox cb_temp_l1;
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
     * Humidity limit rows and their divider. They stay visible only in the multiple-alarm case on
     * a device that LoggerTypeUtil.humidityDevice accepts; every other alarm case hides them.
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

    /**
     * The key "loggerStopData" must match the one onCreate reads. Arguments are kept by the
     * fragment framework across re-creation, so the data survives rotation without being stored
     * elsewhere.
     */
    public static ConfigFragmentNew getInstance(LoggerStopData loggerStopData) {
        ConfigFragmentNew configFragmentNew = new ConfigFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loggerStopData", loggerStopData);
        configFragmentNew.setArguments(bundle);
        return configFragmentNew;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only non-null when the fragment was built through getInstance or given
        // arguments some other way. Without them this line throws, and every later read of
        // loggerStopData depends on it.
        loggerStopData = (LoggerStopData) getArguments().getSerializable("loggerStopData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The fragment framework attaches the returned view to its
        // container itself.
        View view = inflater.inflate(R.layout.fragment_logger_config_new, null);
        // initView must come before initData, because initData writes to the fields initView
        // binds.
        initView(view);
        initData();
        return view;
    }

    private void initData() {

        // trim() requires a non-null logger name; a null name throws here before any other field
        // is filled.
        tv_logger_config_name.setText(loggerStopData.getLoggerName().trim());

        String interval = loggerStopData.getLoggerInterval();
        tv_logger_config_interval.setText(interval);
        // The interval string shown to the user is converted back to a number by
        // ConfigIntervalUtil, which needs the Activity context.
        int intervalTime = ConfigIntervalUtil.getIntInterval(getActivity(), interval);
        // The duration is that number times 16000 and goes to DateUtils for formatting. For
        // example, an interval value of 5 gives 80000.
        long duration = intervalTime * 16000;
        tv_logger_config_duration.setText(DateUtils.getConfigDurationTimeDifference(getActivity(), duration));
        tv_logger_config_timeZone.setText(loggerStopData.getTimeZone());
        tv_logger_config_unit.setText(loggerStopData.getUnit());

        // A start type of 0 means an immediate start; for any other type the stored start delay
        // text is shown.
        int startType = loggerStopData.getStartType();
        if (startType == 0) {
            tv_logger_config_startType.setText(getString(R.string.logger_start_no_delay));
            // For an immediate start, tv_logger_config_startDelay shows the no-delay text.
            tv_logger_config_startDelay.setText(getString(R.string.logger_config_start_no_delay));
        } else if (startType == 1) {
            // Type 1 is labelled with the button-press text.
            tv_logger_config_startType.setText(getString(R.string.content_button_press));
            tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
        } else {
            // Reached for every start type other than 0 and 1, not just one value, so any new type
            // code also shows this label.
            tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_2));
            tv_logger_config_startDelay.setText(loggerStopData.getStartDelay());
        }

        // Both switches only mirror stored booleans; initView made them non-clickable, so they
        // cannot be toggled here.
        switch_logger_config_cycle.setChecked(loggerStopData.isLogCycle());
        switch_logger_config_mulsw.setChecked(loggerStopData.isLogMulSw());

        int passwordFlag = loggerStopData.getPasswordFlag();
        // The password row is shown only when the flag is exactly 1; any other value, including 0,
        // removes the row from the layout with GONE.
        if (passwordFlag == 1) {
            tv_logger_config_password.setText(loggerStopData.getPassword());
        } else {
            ll_logger_config_password.setVisibility(View.GONE);
        }

        // The alarm type is stored as display text, so the branches below compare it with the
        // current string resources. A value equal to neither the no-alarm nor the multiple-alarm
        // string falls through to the single-alarm branch.
        String alarmType = loggerStopData.getAlarmType();
        tv_logger_config_alarmType.setText(alarmType);
        if (alarmType.equals(getString(R.string.logger_no_alarm))) {
            // With no alarm, the whole limit section is hidden and no limit value is read.
            ll_logger_config_alarm.setVisibility(View.GONE);
        } else if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
            // 三个温度上限
            String temp_h3 = loggerStopData.getHigh3TempLimit();
            // A limit text containing "--" marks that limit as not set. Its row stays visible but
            // grayed out, and its value, delay and type views are not written, so they keep the
            // layout's text.
            if (temp_h3.contains("--")) {
                setAlarmUnable(cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
            } else {
                tv_temp_h3.setText(temp_h3);
                // The checkbox is checked only for a set limit. A grayed-out limit leaves it in
                // the layout's default state.
                cb_temp_h3.setChecked(true);
                String temp_h3_delay = loggerStopData.getHigh3TempLimitDelay();
                tv_temp_delay_h3.setText(temp_h3_delay);
                String temp_h3_type = loggerStopData.getHigh3TempLimitType();
                tv_temp_type_h3.setText(temp_h3_type);
            }

            // Same rule as the h3 row: "--" grays the row out, otherwise value, delay and type are
            // copied and the box is checked.
            String temp_h2 = loggerStopData.getHigh2TempLimit();
            if (temp_h2.contains("--")) {
                setAlarmUnable(cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
            } else {
                tv_temp_h2.setText(temp_h2);
                cb_temp_h2.setChecked(true);
                String temp_h2_delay = loggerStopData.getHigh2TempLimitDelay();
                tv_temp_delay_h2.setText(temp_h2_delay);
                String temp_h2_type = loggerStopData.getHigh2TempLimitType();
                tv_temp_type_h2.setText(temp_h2_type);
            }

            // Same rule for the h1 row, which this branch and the single-alarm branch both fill.
            String temp_h1 = loggerStopData.getHigh1TempLimit();
            if (temp_h1.contains("--")) {
                setAlarmUnable(cb_temp_h1, tv_temp_h1_name, tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1);
            } else {
                tv_temp_h1.setText(temp_h1);
                cb_temp_h1.setChecked(true);
                String temp_h1_delay = loggerStopData.getHigh1TempLimitDelay();
                tv_temp_delay_h1.setText(temp_h1_delay);
                String temp_h1_type = loggerStopData.getHigh1TempLimitType();
                tv_temp_type_h1.setText(temp_h1_type);
            }

            // 两个温度下限
            String temp_l1 = loggerStopData.getLow1TempLimit();
            // Same "--" rule for the first low limit.
            if (temp_l1.contains("--")) {
                setAlarmUnable(cb_temp_l1, tv_temp_l1_name, tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1);
            } else {
                tv_temp_l1.setText(temp_l1);
                cb_temp_l1.setChecked(true);
                String temp_l1_delay = loggerStopData.getLow1TempLimitDelay();
                tv_temp_delay_l1.setText(temp_l1_delay);
                String temp_l1_type = loggerStopData.getLow1TempLimitType();
                tv_temp_type_l1.setText(temp_l1_type);
            }

            String temp_l2 = loggerStopData.getLow2TempLimit();
            // Same "--" rule for the second low limit, which only this branch shows.
            if (temp_l2.contains("--")) {
                setAlarmUnable(cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
            } else {
                tv_temp_l2.setText(temp_l2);
                cb_temp_l2.setChecked(true);
                String temp_l2_delay = loggerStopData.getLow2TempLimitDelay();
                tv_temp_delay_l2.setText(temp_l2_delay);
                String temp_l2_type = loggerStopData.getLow2TempLimitType();
                tv_temp_type_l2.setText(temp_l2_type);
            }

            // Humidity limits are read only when the logger type counts as a humidity device;
            // otherwise their getters are never called.
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {

                String hum_h1 = loggerStopData.getHigh1HumLimit();
                // A humidity limit containing "--" is grayed out the same way as the temperature
                // rows.
                if (hum_h1.contains("--")) {
                    setAlarmUnable(cb_hum_h1, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                } else {
                    tv_hum_h1.setText(hum_h1);
                    cb_hum_h1.setChecked(true);
                    String hum_h1_delay = loggerStopData.getHigh1HumLimitDelay();
                    tv_hum_delay_h1.setText(hum_h1_delay);
                    String hum_h1_type = loggerStopData.getHigh1HumLimitType();
                    tv_hum_type_h1.setText(hum_h1_type);
                }

                String hum_l1 = loggerStopData.getLow1HumLimit();
                // Same "--" rule for the low humidity limit.
                if (hum_l1.contains("--")) {
                    setAlarmUnable(cb_hum_l1, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                } else {
                    tv_hum_l1.setText(hum_l1);
                    cb_hum_l1.setChecked(true);
                    String hum_l1_delay = loggerStopData.getLow1HumLimitDelay();
                    tv_hum_delay_l1.setText(hum_l1_delay);
                    String hum_l1_type = loggerStopData.getLow1HumLimitType();
                    tv_hum_type_l1.setText(hum_l1_type);
                }

            } else {
                // The divider and both humidity rows are hidden together, so no stray divider
                // remains without rows under it.
                v_hum_divider.setVisibility(View.GONE);
                ll_logger_config_hum_h1.setVisibility(View.GONE);
                ll_logger_config_hum_l1.setVisibility(View.GONE);
            }
        } else {
            // 单个报警
            // 隐藏布局
            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);
            v_hum_divider.setVisibility(View.GONE);
            ll_logger_config_hum_h1.setVisibility(View.GONE);
            ll_logger_config_hum_l1.setVisibility(View.GONE);

            // After the hiding above, only the h1 and l1 rows remain. They are filled by the same
            // "--" rule as in the multiple-alarm branch, and each lookup repeats that branch's
            // code.
            String temp_h1 = loggerStopData.getHigh1TempLimit();
            if (temp_h1.contains("--")) {
                setAlarmUnable(cb_temp_h1, tv_temp_h1_name, tv_temp_h1, tv_temp_delay_h1, tv_temp_type_h1);
            } else {
                tv_temp_h1.setText(temp_h1);
                cb_temp_h1.setChecked(true);
                String temp_h1_delay = loggerStopData.getHigh1TempLimitDelay();
                tv_temp_delay_h1.setText(temp_h1_delay);
                String temp_h1_type = loggerStopData.getHigh1TempLimitType();
                tv_temp_type_h1.setText(temp_h1_type);
            }

            String temp_l1 = loggerStopData.getLow1TempLimit();
            if (temp_l1.contains("--")) {
                setAlarmUnable(cb_temp_l1, tv_temp_l1_name, tv_temp_l1, tv_temp_delay_l1, tv_temp_type_l1);
            } else {
                tv_temp_l1.setText(temp_l1);
                cb_temp_l1.setChecked(true);
                String temp_l1_delay = loggerStopData.getLow1TempLimitDelay();
                tv_temp_delay_l1.setText(temp_l1_delay);
                String temp_l1_type = loggerStopData.getLow1TempLimitType();
                tv_temp_type_l1.setText(temp_l1_type);
            }
        }
    }

    private void initView(View view) {

        // Each view is looked up by ID in the inflated layout. A missing ID would leave its field
        // null and make initData throw when writing to it.
        ll_logger_config_name = view.findViewById(R.id.ll_logger_config_name);
        tv_logger_config_name = view.findViewById(R.id.tv_logger_config_name);
        ll_logger_config_interval = view.findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = view.findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_duration = view.findViewById(R.id.tv_logger_config_duration);
        ll_logger_config_timeZone = view.findViewById(R.id.ll_logger_config_timeZone);
        tv_logger_config_timeZone = view.findViewById(R.id.tv_logger_config_timeZone);
        ll_logger_config_unit = view.findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = view.findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_startType = view.findViewById(R.id.ll_logger_config_startType);
        tv_logger_config_startType = view.findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startDelay = view.findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = view.findViewById(R.id.tv_logger_config_startDelay);
        switch_logger_config_cycle = view.findViewById(R.id.switch_logger_config_cycle);
        // Making the switches non-clickable keeps this screen display-only: taps do not change
        // their checked state.
        switch_logger_config_cycle.setClickable(false);
        switch_logger_config_mulsw = view.findViewById(R.id.switch_logger_config_mulsw);
        switch_logger_config_mulsw.setClickable(false);
        ll_logger_config_password = view.findViewById(R.id.ll_logger_config_password);
        tv_logger_config_password = view.findViewById(R.id.tv_logger_config_password);
        ll_logger_config_alarmType = view.findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = view.findViewById(R.id.tv_logger_config_alarmType);

        ll_logger_config_alarm = view.findViewById(R.id.ll_logger_config_alarm);
        ll_logger_config_temp_h3 = view.findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = view.findViewById(R.id.cb_temp_h3);
        // The same applies to every limit checkbox; only initData sets their checked state.
        cb_temp_h3.setClickable(false);
        tv_temp_h3_name = view.findViewById(R.id.tv_temp_h3_name);
        tv_temp_h3 = view.findViewById(R.id.tv_temp_h3);
        tv_temp_delay_h3 = view.findViewById(R.id.tv_temp_delay_h3);
        tv_temp_type_h3 = view.findViewById(R.id.tv_temp_type_h3);
        ll_logger_config_temp_h2 = view.findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = view.findViewById(R.id.cb_temp_h2);
        cb_temp_h2.setClickable(false);
        tv_temp_h2_name = view.findViewById(R.id.tv_temp_h2_name);
        tv_temp_h2 = view.findViewById(R.id.tv_temp_h2);
        tv_temp_delay_h2 = view.findViewById(R.id.tv_temp_delay_h2);
        tv_temp_type_h2 = view.findViewById(R.id.tv_temp_type_h2);
        ll_logger_config_temp_h1 = view.findViewById(R.id.ll_logger_config_temp_h1);
        tv_temp_h1_name = view.findViewById(R.id.tv_temp_h1_name);
        cb_temp_h1 = view.findViewById(R.id.cb_temp_h1);
        cb_temp_h1.setClickable(false);
        tv_temp_h1 = view.findViewById(R.id.tv_temp_h1);
        tv_temp_delay_h1 = view.findViewById(R.id.tv_temp_delay_h1);
        tv_temp_type_h1 = view.findViewById(R.id.tv_temp_type_h1);
        ll_logger_config_temp_l1 = view.findViewById(R.id.ll_logger_config_temp_l1);
        tv_temp_l1_name = view.findViewById(R.id.tv_temp_l1_name);
        cb_temp_l1 = view.findViewById(R.id.cb_temp_l1);
        cb_temp_l1.setClickable(false);
        tv_temp_l1 = view.findViewById(R.id.tv_temp_l1);
        tv_temp_delay_l1 = view.findViewById(R.id.tv_temp_delay_l1);
        tv_temp_type_l1 = view.findViewById(R.id.tv_temp_type_l1);
        ll_logger_config_temp_l2 = view.findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = view.findViewById(R.id.cb_temp_l2);
        cb_temp_l2.setClickable(false);
        tv_temp_l2_name = view.findViewById(R.id.tv_temp_l2_name);
        tv_temp_l2 = view.findViewById(R.id.tv_temp_l2);
        tv_temp_delay_l2 = view.findViewById(R.id.tv_temp_delay_l2);
        tv_temp_type_l2 = view.findViewById(R.id.tv_temp_type_l2);

        // The divider is bound separately so the humidity section can be hidden without leaving
        // its divider line.
        v_hum_divider = view.findViewById(R.id.v_hum_divider);
        ll_logger_config_hum_h1 = view.findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = view.findViewById(R.id.cb_hum_h1);
        // Humidity checkboxes are read-only like the temperature ones.
        cb_hum_h1.setClickable(false);
        tv_hum_h1_name = view.findViewById(R.id.tv_hum_h1_name);
        tv_hum_h1 = view.findViewById(R.id.tv_hum_h1);
        tv_hum_delay_h1 = view.findViewById(R.id.tv_hum_delay_h1);
        tv_hum_type_h1 = view.findViewById(R.id.tv_hum_type_h1);
        ll_logger_config_hum_l1 = view.findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = view.findViewById(R.id.cb_hum_l1);
        cb_hum_l1.setClickable(false);
        tv_hum_l1_name = view.findViewById(R.id.tv_hum_l1_name);
        tv_hum_l1 = view.findViewById(R.id.tv_hum_l1);
        tv_hum_delay_l1 = view.findViewById(R.id.tv_hum_delay_l1);
        tv_hum_type_l1 = view.findViewById(R.id.tv_hum_type_l1);
    }

    /**
     * Marks one limit row as not set. It disables all five views and turns the four text views
     * gray. The checkbox is disabled but not recolored or unchecked, and no text is changed, so
     * the row shows whatever the layout already holds.
     */
    private void setAlarmUnable(CheckBox checkBox, TextView name, TextView temp, TextView delay, TextView condition) {
        checkBox.setEnabled(false);
        name.setEnabled(false);
        // The gray color is looked up from resources on every call. This needs the fragment to be
        // attached, which holds while initData runs from onCreateView.
        name.setTextColor(getResources().getColor(R.color.gray));
        temp.setEnabled(false);
        temp.setTextColor(getResources().getColor(R.color.gray));
        delay.setEnabled(false);
        delay.setTextColor(getResources().getColor(R.color.gray));
        condition.setEnabled(false);
        condition.setTextColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed in onResume exactly, so the analytics start and
        // end events pair up.
        MobclickAgent.onPageEnd("蓝牙记录仪-参数详情");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so returning to this fragment starts a new analytics page visit,
        // which the next onPause ends.
        MobclickAgent.onPageStart("蓝牙记录仪-参数详情");
    }
}
