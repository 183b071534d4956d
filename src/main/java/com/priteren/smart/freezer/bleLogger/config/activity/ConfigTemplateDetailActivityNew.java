/*
 * Builds a data-logger configuration template on screen and saves it as a new LoggerConfig record.
 * onCreate binds the views and wires their listeners in initView, fills the picker option lists in
 * initPickData, and, if the launching Intent carries a serialized "config", copies it into the
 * form with updateView. Text watchers keep dependent views in step: the interval drives the shown
 * duration, the unit rewrites the temperature limit labels and the temperature pick range, and the
 * alarm type decides which limit rows show and which start checked. The save button reads every
 * view back, checks the name, interval and limit ordering, stores the result through the DAO and
 * finishes.
 */
package com.priteren.smart.freezer.bleLogger.config.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.priteren.smart.freezer.bleLogger.config.model.LoggerConfig;
import com.priteren.smart.freezer.bleLogger.db.dao.BaseDao;
import com.priteren.smart.freezer.bleLogger.db.dao.BaseDaoImpl;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigIntervalUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigTimeZoneUtil;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.PickerUtils;
import com.priteren.smart.freezer.unit.device.widget.ContainsEmojiEditText;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class ConfigTemplateDetailActivityNew extends BaseActivity {

    public final String LOG_TAG = ConfigTemplateDetailActivityNew.class.getSimpleName();

    /**
     * Each list is replaced in initPickData by an Arrays.asList view over a string-array resource,
     * which is fixed-size, so these four lists can be read and indexed but not added to or
     * cleared.
     */
    public List<CharSequence> timeZoneList = new ArrayList<>();
    public List<CharSequence> unitList = new ArrayList<>();
    public List<CharSequence> alarmTypeList = new ArrayList<>();
    public List<CharSequence> limitAlarmTypeList = new ArrayList<>();

    /**
     * limitTempData is final and refilled in place by the unit watcher, so a picker opened later
     * gets the range for the current unit. limitHumData holds whole humidity values and limitData
     * the single decimal digits 0 to 9; each limit picker pairs a whole-number column with the
     * limitData column.
     */
    public final ArrayList<String> limitTempData = new ArrayList<>();
    public final ArrayList<String> limitHumData = new ArrayList<>();
    public final ArrayList<String> limitData = new ArrayList<>();
    /**
     * Columns for the three-column hour/minute/second picker, shared by the logging interval, the
     * button-press start delay and every alarm delay field.
     */
    public final ArrayList<String> hourList = new ArrayList<>();
    public final ArrayList<String> minuteList = new ArrayList<>();
    public final ArrayList<String> secondList = new ArrayList<>();

    /**
     * Format handed to DateUtils.getCurrentTimeUTC when the start type is the third start-type
     * item, so the start-delay text shows a date and time to the minute.
     */
    public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    public NavigationBar mNav;
    public LinearLayout ll_logger_template_name;
    public TextView tv_logger_template_name;
    public LinearLayout ll_logger_cargo_Type;
    public TextView tv_logger_cargo_Type;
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
    public LinearLayout ll_logger_config_alarm;

    /**
     * Each alarm limit row has the same five views: an enabling checkbox, a name label, the limit
     * value, a delay and an alarm type. The save handler treats a value containing "--" as not
     * set. The h rows are upper limits, the l rows lower limits.
     */
    public LinearLayout ll_logger_config_temp_h3;
    public CheckBox cb_temp_h3;
    public TextView tv_temp_h3_name;
    public TextView tv_temp_h3;
    public TextView tv_temp_delay_h3;
    public TextView tv_temp_type_h3;

    public CheckBox cb_temp_h2;
    public LinearLayout ll_logger_config_temp_h2;
    public TextView tv_temp_h2_name;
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
     * The DAO is created in initPickData, not here, so it exists only once onCreate has run.
     * oldConfig only seeds the form; saving never writes it back. loggerConfig is built afresh on
     * each save click.
     */
    public BaseDao<LoggerConfig, Integer> loggerConfigDao;
    public LoggerConfig oldConfig;
    public LoggerConfig loggerConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView must bind the views before updateView sets their text, because
        // each setText there can fire the watchers wired in initView, and those watchers read and
        // write other views.
        setContentView(R.layout.activity_logger_config_template_detail_new);
        initView();
        // initPickData also creates loggerConfigDao, which the save button needs.
        initPickData();
        Intent mIntent = getIntent();
        if (mIntent != null){
            // A missing extra gives null, and the form then keeps the defaults set by the layout
            // and initView.
            oldConfig = (LoggerConfig) mIntent.getSerializableExtra("config");
            if (oldConfig != null) {
                updateView(oldConfig);
            }
        }
    }

    /**
     * Fills the DAO and every option list that the pickers and watchers read. It runs after
     * initView, but that is enough because the listeners only read these lists when a user taps or
     * the text changes.
     */
    private void initPickData(){
        loggerConfigDao = new BaseDaoImpl<>(this, LoggerConfig.class);
        // getTextArray reads the string-array resources; Arrays.asList then wraps each array
        // without copying it, replacing the empty lists the fields started with.
        CharSequence TimeZoneArray[] = getResources().getTextArray(R.array.logger_config_time_zone);
        timeZoneList =  Arrays.asList(TimeZoneArray);
        CharSequence unitArray[] = getResources().getTextArray(R.array.logger_config_temperature_unit);
        unitList =  Arrays.asList(unitArray);
        CharSequence alarmTypeArray[] = getResources().getTextArray(R.array.logger_config_alarm_type);
        alarmTypeList =  Arrays.asList(alarmTypeArray);
        CharSequence limitAlarmTypeArray[] = getResources().getTextArray(R.array.logger_config_limit_alarm_type);
        limitAlarmTypeList =  Arrays.asList(limitAlarmTypeArray);

        // 温度限值
        for(int i = -196; i <= 150; i++ ){
            limitTempData.add("" + (i));
        }
        // 湿度限值
        for(int i = 0; i < 100; i++ ){
            limitHumData.add("" + (i));
        }
        // 温度湿度精度小数
        for(int i = 0; i < 10; i++ ){
            limitData.add("" + (i));
        }

        // Hours are zero-padded to two digits: 0 becomes "00", 9 becomes "09" and 23 stays "23".
        for (int i = 0; i < 24; i++){
            if (i < 10){
                hourList.add("0" + i);
            }else {
                hourList.add("" + i);
            }
        }

        // Minutes are padded the same way, "00" through "59", 60 entries.
        for (int i = 0; i < 60; i++){
            if (i < 10){
                minuteList.add("0" + i);
            }else {
                minuteList.add("" + i);
            }
        }

        // Seconds are offered only in steps of ten: j = 0 gives "00", and j = 1..5 gives "10",
        // "20", "30", "40", "50".
        for (int j=0; j<6; j++){
            if (j == 0){
                secondList.add("0" + j);
            }else {
                secondList.add("" + j*10);
            }

        }
    }

    /**
     * Binds every view and wires its listener, then applies the alarm-type layout once. Several
     * listeners here name fields bound further down, such as ll_logger_config_startDelay and the
     * alarm checkboxes; that works because each listener reads them only when it fires, after
     * initView has returned.
     */
    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_config_template));

        mNav.setBtnRight(R.drawable.ic_save);
        // The save handler reads the form top to bottom and returns early with a toast at the
        // first rule broken, so nothing is stored until every check in the chosen alarm mode
        // passes.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new LoggerConfig on every click, so a rejected attempt leaves nothing behind
                // for the next one; the saved record is always new, never oldConfig.
                loggerConfig = new LoggerConfig();
                String templateName = tv_logger_template_name.getText().toString();
                // The trimmed check rejects a name made only of spaces, but the name stored and
                // queried is the untrimmed text.
                if (!TextUtils.isEmpty(templateName) && !TextUtils.isEmpty(templateName.trim())) {
                   // 先判断下名字是否重复
                   try {
                       // Any existing row whose configName equals this text blocks the save. If
                       // the query throws, the trace is printed and saving goes on without the
                       // duplicate check.
                       List<LoggerConfig> configList = loggerConfigDao.query("configName", tv_logger_template_name.getText().toString());
                       if (configList != null && configList.size() > 0) {
                           Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_config_exist, Toast.LENGTH_SHORT).show();
                           return;
                       }
                   } catch (SQLException e) {
                       e.printStackTrace();
                   }
                   loggerConfig.setConfigName(templateName);
                   String cargoType = tv_logger_cargo_Type.getText().toString();
                   loggerConfig.setCargoType(cargoType);
                   String deviceName = tv_logger_config_name.getText().toString();
                   loggerConfig.setDeviceName(deviceName);
                   String interval = tv_logger_config_interval.getText().toString();
                   // 间隔不能为0
                    if (ConfigIntervalUtil.getIntInterval(mContext, interval) <= 0){
                        Toast.makeText(mContext, R.string.toast_logger_interval, Toast.LENGTH_SHORT).show();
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
                   // Switch states are stored as booleans, unlike every other field here, which is
                   // stored as its displayed text.
                   boolean logCycle = switch_logger_config_cycle.isChecked();
                   loggerConfig.setLogCycle(logCycle);
                   boolean logMulSw = switch_logger_config_mulsw.isChecked();
                   loggerConfig.setLogMulSw(logMulSw);
                   String password = tv_logger_config_password.getText().toString();
                   loggerConfig.setPassword(password);
                   String alarmType = tv_logger_config_alarmType.getText().toString();
                   loggerConfig.setAlarmType(alarmType);
                   // In multiple-alarm mode the temperature limits form a strict chain H3 > H2 >
                   // H1 > L1 > L2, plus humidity H1 > L1. Each checked row must have a value, and
                   // must be strictly above the next lower row whenever that row has a value,
                   // checked or not.
                   if (alarmType.equals(getString(R.string.logger_multiple_alarm))){
                       boolean temUpLimit3 = cb_temp_h3.isChecked();
                       String temUpLimitH3 = tv_temp_h3.getText().toString();
                       String temUpLimitH2 = tv_temp_h2.getText().toString();
                       loggerConfig.setCheckTemUpLimit3(temUpLimit3);
                       // Example: with H3 checked, H3 at 5.0℃ and H2 at 5.0℃, temp2Data >=
                       // temp3Data holds and the save stops with the H3-invalid toast. H3 at 5.1℃
                       // passes. If H2 shows "--", no comparison is made.
                       if (temUpLimit3){
                           if (temUpLimitH3.contains("--")){
                               Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_temp_h3_empty, Toast.LENGTH_SHORT).show();
                               return;
                           }else if(!temUpLimitH2.contains("--")){
                               // Both texts are parsed with the currently selected unit, so the
                               // comparison works on the number alone, whatever unit symbol the
                               // label carries.
                               double temp3Data = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimitH3,unit);
                               double temp2Data = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimitH2,unit);
                               if (temp2Data >= temp3Data){
                                   Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_temp_h3_invalid, Toast.LENGTH_SHORT).show();
                                   return;
                               }
                           }
                       }
                       // The value, delay and type are stored even when the row is unchecked, so
                       // an unchecked row keeps whatever text it shows, "--" included.
                       loggerConfig.setTemUpLimit3(temUpLimitH3);
                       String temUpLimitDelay3 = tv_temp_delay_h3.getText().toString();
                       loggerConfig.setTemUpLimit3Delay(temUpLimitDelay3);
                       String temUpLimitType3 = tv_temp_type_h3.getText().toString();
                       loggerConfig.setTemUpLimit3Type(temUpLimitType3);
                       boolean temUpLimit2 = cb_temp_h2.isChecked();
                       String temUpLimitH1 = tv_temp_h1.getText().toString();
                       loggerConfig.setCheckTemUpLimit2(temUpLimit2);
                       // Same rule one step down: H2 must have a value and be strictly above H1
                       // when H1 is set.
                       if (temUpLimit2){
                           if (temUpLimitH2.contains("--") ){
                               Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_temp_h2_empty, Toast.LENGTH_SHORT).show();
                               return;
                           }else if(!temUpLimitH1.contains("--") ){
                               double temp2Data = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimitH2,unit);
                               double temp1Data = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimitH1,unit);
                               if (temp1Data >= temp2Data){
                                   Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_temp_h2_invalid, Toast.LENGTH_SHORT).show();
                                   return;
                               }
                           }
                       }
                       loggerConfig.setTemUpLimit2(temUpLimitH2);
                       String temUpLimitDelay2 = tv_temp_delay_h2.getText().toString();
                       loggerConfig.setTemUpLimit2Delay(temUpLimitDelay2);
                       String temUpLimitType2 = tv_temp_type_h2.getText().toString();
                       loggerConfig.setTemUpLimit2Type(temUpLimitType2);
                       boolean temUpLimit1 = cb_temp_h1.isChecked();
                       String temUpLimitL1 = tv_temp_l1.getText().toString();
                       loggerConfig.setCheckTemUpLimit1(temUpLimit1);
                       // H1 must be strictly above L1, which keeps the basic upper/lower pair from
                       // crossing.
                       if (temUpLimit1){
                           if (temUpLimitH1.contains("--")  ){
                               Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                               return;
                           } else if(!temUpLimitL1.contains("--") ){
                               double temp1Data = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimitH1,unit);
                               double temL1Data = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimitL1,unit);
                               if (temL1Data >= temp1Data){
                                   Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                   return;
                               }
                           }
                       }
                       loggerConfig.setTemUpLimit1(temUpLimitH1);
                       String temUpLimitDelay1 = tv_temp_delay_h1.getText().toString();
                       loggerConfig.setTemUpLimit1Delay(temUpLimitDelay1);
                       String temUpLimitType1 = tv_temp_type_h1.getText().toString();
                       loggerConfig.setTemUpLimit1Type(temUpLimitType1);
                       boolean temLowLimit1 = cb_temp_l1.isChecked();
                       String temLowLimitL2 = tv_temp_l2.getText().toString();
                       loggerConfig.setCheckTemLowLimit1(temLowLimit1);
                       // L1 must be strictly above L2. temUpLimitL1 holds the lower-limit 1 text
                       // despite its name, and it is what setTemLowLimit1 stores below.
                       if (temLowLimit1){
                           if (temUpLimitL1.contains("--")){
                               Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                               return;
                           }else if (!temLowLimitL2.contains("--") ){
                               double temL1Data = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimitL1,unit);
                               double temL2Data = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temLowLimitL2,unit);
                               if (temL2Data >= temL1Data){
                                   Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_temp_l1_invalid, Toast.LENGTH_SHORT).show();
                                   return;
                               }
                           }
                       }
                       loggerConfig.setTemLowLimit1(temUpLimitL1);
                       String temLowLimitDelay1 = tv_temp_delay_l1.getText().toString();
                       loggerConfig.setTemLowLimit1Delay(temLowLimitDelay1);
                       String temLowLimitType1 = tv_temp_type_l1.getText().toString();
                       loggerConfig.setTemLowLimit1Type(temLowLimitType1);
                       boolean temLowLimit2 = cb_temp_l2.isChecked();
                       loggerConfig.setCheckTemLowLimit2(temLowLimit2);
                       // L2 is the bottom of the chain, so it only needs a value when checked.
                       if (temLowLimit2 && temLowLimitL2.contains("--")){
                           Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_temp_l2_empty, Toast.LENGTH_SHORT).show();
                           return;
                       }
                       loggerConfig.setTemLowLimit2(temLowLimitL2);
                       String temLowLimitDelay2 = tv_temp_delay_l2.getText().toString();
                       loggerConfig.setTemLowLimit2Delay(temLowLimitDelay2);
                       String temLowLimitType2 = tv_temp_type_l2.getText().toString();
                       loggerConfig.setTemLowLimit2Type(temLowLimitType2);
                       boolean humUpLimit1 = cb_hum_h1.isChecked();
                       String humUpLimitH1 = tv_hum_h1.getText().toString();
                       String humUpLimitL1 = tv_hum_l1.getText().toString();
                       loggerConfig.setCheckHumUpLimit1(humUpLimit1);
                       // Humidity has one upper and one lower limit. H1 must have a value and be
                       // strictly above L1, e.g. H1 70.0 with L1 70.0 is rejected.
                       if (humUpLimit1){
                           if (humUpLimitH1.contains("--")){
                               Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_hum_h1_empty, Toast.LENGTH_SHORT).show();
                               return;
                           }else if (!humUpLimitL1.contains("--")){
                               // Humidity texts are parsed with the fixed unit "%RH" rather than
                               // the selected temperature unit.
                               double h1Data = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimitH1,"%RH");
                               double l1Data = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humUpLimitL1,"%RH");
                               if (l1Data >= h1Data){
                                   Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_hum_h1_invalid, Toast.LENGTH_SHORT).show();
                                   return;
                               }
                           }
                       }
                       loggerConfig.setHumUpLimit1(humUpLimitH1);
                       String humUpLimitDelay1 = tv_hum_delay_h1.getText().toString();
                       loggerConfig.setHumUpLimit1Delay(humUpLimitDelay1);
                       String humUpLimitType1 = tv_hum_type_h1.getText().toString();
                       loggerConfig.setHumUpLimit1Type(humUpLimitType1);
                       boolean humLowLimit1 = cb_hum_l1.isChecked();
                       loggerConfig.setCheckHumLowLimit1(humLowLimit1);
                       // L1 needs a value when checked; its ordering against H1 was already
                       // checked above.
                       if (humLowLimit1 && humUpLimitL1.contains("--")){
                           Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_hum_l1_empty, Toast.LENGTH_SHORT).show();
                           return;
                       }
                       loggerConfig.setHumLowLimit1(humUpLimitL1);
                       String humLowLimitDelay1 = tv_hum_delay_l1.getText().toString();
                       loggerConfig.setHumLowLimit1Delay(humLowLimitDelay1);
                       String humLowLimitType1 = tv_hum_type_l1.getText().toString();
                       loggerConfig.setHumLowLimit1Type(humLowLimitType1);
                   }else if(alarmType.equals(getString(R.string.logger_single_alarm))) {
                       boolean temUpLimit1 = cb_temp_h1.isChecked();
                       String temUpLimitH1 = tv_temp_h1.getText().toString();
                       String temUpLimitL1 = tv_temp_l1.getText().toString();
                       loggerConfig.setCheckTemUpLimit1(temUpLimit1);
                       if (temUpLimit1){
                           if (temUpLimitH1.contains("--")){
                               Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_temp_h1_empty, Toast.LENGTH_SHORT).show();
                               return;
                           }else if (!temUpLimitL1.contains("--")){
                               double temp1Data = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimitH1,unit);
                               double tempL1Data = ConfigAlarmLimitUtil.getDoubleAlarmLimit(temUpLimitL1,unit);
                               if (tempL1Data >= temp1Data){
                                   Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_temp_h1_invalid, Toast.LENGTH_SHORT).show();
                                   return;
                               }
                           }
                       }
                       loggerConfig.setTemUpLimit1(temUpLimitH1);
                       String temUpLimitDelay1 = tv_temp_delay_h1.getText().toString();
                       loggerConfig.setTemUpLimit1Delay(temUpLimitDelay1);
                       String temUpLimitType1 = tv_temp_type_h1.getText().toString();
                       loggerConfig.setTemUpLimit1Type(temUpLimitType1);
                       boolean temLowLimit1 = cb_temp_l1.isChecked();
                       loggerConfig.setCheckTemLowLimit1(temLowLimit1);
                       if (temLowLimit1 && temUpLimitL1.contains("--")){
                           Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_logger_temp_l1_empty, Toast.LENGTH_SHORT).show();
                           return;
                       }
                       loggerConfig.setTemLowLimit1(temUpLimitL1);
                       String temLowLimitDelay1 = tv_temp_delay_l1.getText().toString();
                       loggerConfig.setTemLowLimit1Delay(temLowLimitDelay1);
                       String temLowLimitType1 = tv_temp_type_l1.getText().toString();
                       loggerConfig.setTemLowLimit1Type(temLowLimitType1);
                   }else {
                       // 不报警不管
                   }
                    // finish() runs only after a successful save; if the DAO throws, the trace is
                    // printed and the screen stays open with the user's input intact.
                    try {
                        loggerConfigDao.save(loggerConfig);
                        finish();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ConfigTemplateDetailActivityNew.this, R.string.toast_template_name_empty, Toast.LENGTH_SHORT).show();
                }
            }
        });

        ll_logger_template_name = (LinearLayout)findViewById(R.id.ll_logger_template_name);
        tv_logger_template_name = (TextView) findViewById(R.id.tv_logger_template_name);
        ll_logger_template_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Template name accepts text of length 1 to 50, set through the shared input
                // dialog.
                setInputDialogString(R.string.logger_template_name, tv_logger_template_name, InputType.TYPE_CLASS_TEXT, 1, 50);
            }
        });

        ll_logger_cargo_Type = (LinearLayout)findViewById(R.id.ll_logger_cargo_Type);
        tv_logger_cargo_Type = (TextView) findViewById(R.id.tv_logger_cargo_Type);
        ll_logger_cargo_Type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInputDialogString(R.string.logger_template_cargo_type, tv_logger_cargo_Type, InputType.TYPE_CLASS_TEXT, 1, 50);
            }
        });

        ll_logger_config_name = (LinearLayout)findViewById(R.id.ll_logger_config_name);
        tv_logger_config_name = (TextView) findViewById(R.id.tv_logger_config_name);
        ll_logger_config_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Device name uses its own dialog, which trims the input and limits it by a
                // weighted length rather than by character count.
                setInputDialogDeviceName(getString(R.string.dialog_logger_set_name),tv_logger_config_name);
            }
        });

        ll_logger_config_interval = (LinearLayout)findViewById(R.id.ll_logger_config_interval);
        tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_duration = (TextView) findViewById(R.id.tv_logger_config_duration);
        ll_logger_config_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker writes the chosen hour, minute and second into the interval view,
                // which fires the watcher below and updates the duration.
                PickerUtils.onTriplePicker(ConfigTemplateDetailActivityNew.this,tv_logger_config_interval,
                        hourList, minuteList, secondList,
                        getString(R.string.logger_hour),getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        //  记录间隔改变，记录时间长度跟着改变
        tv_logger_config_interval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String interval = charSequence.toString();
                long intervalInt = ConfigIntervalUtil.getIntInterval(ConfigTemplateDetailActivityNew.this,interval);
                long duration = 4*4000*intervalInt;
                tv_logger_config_duration.setText(DateUtils.getConfigDurationTimeDifference(ConfigTemplateDetailActivityNew.this, duration));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ll_logger_config_timeZone = (LinearLayout)findViewById(R.id.ll_logger_config_timeZone);
        tv_logger_config_timeZone = (TextView) findViewById(R.id.tv_logger_config_timeZone);
        // The time zone starts at the device's current zone as formatted by ConfigTimeZoneUtil;
        // updateView overwrites it when a config is passed in.
        String currentTimeZoneUTC = ConfigTimeZoneUtil.getCurrentTimeZoneUTC();
        tv_logger_config_timeZone.setText(currentTimeZoneUTC);
        ll_logger_config_timeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this,tv_logger_config_timeZone,timeZoneList);
            }
        });

        ll_logger_config_unit = (LinearLayout)findViewById(R.id.ll_logger_config_unit);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        ll_logger_config_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a unit changes the unit text and so fires the watcher below.
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this,tv_logger_config_unit,unitList);
            }
        });
        tv_logger_config_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String unitStr = charSequence.toString();
                String temp_l2 = tv_temp_l2.getText().toString();
                if (!temp_l2.contains(unitStr)){
                    if (temp_l2.contains("℃")){
                        temp_l2 = temp_l2.replace("℃",unitStr );
                    }else{
                        temp_l2 = temp_l2.replace("℉",unitStr );
                    }
                }
                tv_temp_l2.setText(temp_l2);
                String temp_l1 = tv_temp_l1.getText().toString();
                if (!temp_l1.contains(unitStr)){
                    if (temp_l1.contains("℃")){
                        temp_l1 = temp_l1.replace("℃",unitStr );
                    }else{
                        temp_l1 = temp_l1.replace("℉",unitStr );
                    }
                }
                tv_temp_l1.setText(temp_l1);

                String temp_h1 = tv_temp_h1.getText().toString();
                if (!temp_h1.contains(unitStr)){
                    if (temp_h1.contains("℃")){
                        temp_h1 = temp_h1.replace("℃",unitStr );
                    }else{
                        temp_h1 = temp_h1.replace("℉",unitStr );
                    }
                }
                tv_temp_h1.setText(temp_h1);

                String temp_h2 = tv_temp_h2.getText().toString();
                if (!temp_h2.contains(unitStr)){
                    if (temp_h2.contains("℃")){
                        temp_h2 = temp_h2.replace("℃",unitStr );
                    }else{
                        temp_h2 = temp_h2.replace("℉",unitStr );
                    }
                }
                tv_temp_h2.setText(temp_h2);

                String temp_h3 = tv_temp_h3.getText().toString();
                if (!temp_h3.contains(unitStr)){
                    if (temp_h3.contains("℃")){
                        temp_h3 = temp_h3.replace("℃",unitStr );
                    }else{
                        temp_h3 = temp_h3.replace("℉",unitStr );
                    }
                }
                tv_temp_h3.setText(temp_h3);

                // The whole-degree range is rebuilt in place: -196 to 150 (347 entries) for ℃, and
                // -321 to 302 (624 entries) for any other unit text. Clearing and refilling the
                // same final list lets pickers opened afterwards see the new range.
                if (unitStr.equals("℃")) {
                    limitTempData.clear();
                    for(int j = -196; j <= 150; j++ ){
                        limitTempData.add("" + (j));
                    }
                }else {
                    limitTempData.clear();
                    for(int j = -321; j <= 302; j++ ){
                        limitTempData.add("" + (j));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        ll_logger_config_startType = (LinearLayout)findViewById(R.id.ll_logger_config_startType);
        tv_logger_config_startType = (TextView) findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offers three start types. Each choice sets both the start-type text and the
                // start-delay row, because the start-delay click handler below branches on the
                // start-type text.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(ConfigTemplateDetailActivityNew.this);
                builder.title(R.string.logger_start_type_title);
                builder.itemsColorRes(R.color.black);
                builder.items(new CharSequence[]{getString(R.string.dialog_logger_item_1), getString(R.string.content_button_press), getString(R.string.dialog_logger_item_2)});
                builder.widgetColorRes(R.color.colorPrimary);
                builder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Case 0 disables the delay row and shows the no-delay text. Case 1
                        // (button press) enables it with the no-delay text. Case 2 enables it and
                        // fills in the current time in the selected zone.
                        switch (which) {
                            case 0:
                                tv_logger_config_startType.setText(getString(R.string.dialog_logger_item_1));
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
                                String timeZoneUTC = tv_logger_config_timeZone.getText().toString();
                                int intTimezone = ConfigTimeZoneUtil.getIntTimezone(timeZoneUTC);
                                int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZoneUTC);
                                // The zone text is split into two integers and combined as whole +
                                // end/60, e.g. 5 and 30 give 5.5. The float cast keeps the
                                // fraction; integer division would give 5.
                                float timeZone =intTimezone + ((float)intTimezoneEnd)/60;
                                String currentTimeUTC = DateUtils.getCurrentTimeUTC(timeZone, DEFAULT_SHOWN_PATTERN);
                                ll_logger_config_startDelay.setEnabled(true);
                                tv_logger_config_startDelay.setText(currentTimeUTC);
                                break;
                        }
                    }
                });
                builder.autoDismiss(true);
                builder.show();
            }
        });
        ll_logger_config_startDelay = (LinearLayout)findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);
        // The start-type text decides the editor: button press opens the hour/minute/second
        // picker, the third type opens a date-time picker, and anything else just resets to the
        // no-delay text.
        ll_logger_config_startDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String startType = tv_logger_config_startType.getText().toString();
                if (startType.equals(getString(R.string.content_button_press))){
                    PickerUtils.onTriplePicker(ConfigTemplateDetailActivityNew.this,tv_logger_config_startDelay,
                            hourList, minuteList, secondList,
                            getString(R.string.logger_hour),getString(R.string.logger_minute), getString(R.string.logger_second));
                }else if(startType.equals(getString(R.string.dialog_logger_item_2))){
                    String timeZoneUTC = tv_logger_config_timeZone.getText().toString();
                    int intTimezone = ConfigTimeZoneUtil.getIntTimezone(timeZoneUTC);
                    int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZoneUTC);
                    float timeZone =intTimezone + ((float)intTimezoneEnd)/60;
                    String currentTimeUTC = DateUtils.getCurrentTimeUTC(timeZone, DEFAULT_SHOWN_PATTERN);
                    // The current time in the selected zone is written first, so the date-time
                    // picker opens on a fresh value instead of the earlier one.
                    tv_logger_config_startDelay.setText(currentTimeUTC);
                    PickerUtils.onDateTimePicker(ConfigTemplateDetailActivityNew.this,tv_logger_config_startDelay);
                }else {
                    tv_logger_config_startDelay.setText(R.string.logger_config_start_no_delay);
                }

            }
        });
        switch_logger_config_cycle = (Switch)findViewById(R.id.switch_logger_config_cycle);
        switch_logger_config_mulsw = (Switch)findViewById(R.id.switch_logger_config_mulsw);

        ll_logger_config_password = (LinearLayout)findViewById(R.id.ll_logger_config_password);
        tv_logger_config_password = (TextView) findViewById(R.id.tv_logger_config_password);
        ll_logger_config_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The password is digits only, with both bounds of the length range at 6, so
                // exactly six characters are accepted.
                setInputDialogString(R.string.dialog_logger_password_set,R.string.dialog_logger_content_enter_password,
                        tv_logger_config_password, InputType.TYPE_CLASS_NUMBER, 6, 6);
            }
        });

        ll_logger_config_alarmType = (LinearLayout)findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarmType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing an alarm type fires the watcher below, which reshapes the limit rows.
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this,tv_logger_config_alarmType,alarmTypeList);
            }
        });
        tv_logger_config_alarmType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String alarmType = charSequence.toString();
                String unitStr = tv_logger_config_unit.getText().toString();
                // Each setChecked here fires that checkbox's own listener whenever the state
                // actually changes, so the checkbox listeners wired below take part in the final
                // state.
                if (alarmType.equals(getString(R.string.logger_no_alarm))) {
                    ll_logger_config_alarm.setVisibility(View.GONE);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_h1.setChecked(false);
                    cb_temp_l1.setChecked(false);
                    cb_temp_l2.setChecked(false);
                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);
                }else if(alarmType.equals(getString(R.string.logger_multiple_alarm))){
                    ll_logger_config_alarm.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h3.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_h2.setVisibility(View.VISIBLE);
                    ll_logger_config_temp_l2.setVisibility(View.VISIBLE);
                    v_hum_divider.setVisibility(View.VISIBLE);
                    ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                    ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
                    // H1 and L1 start checked; every other row starts unchecked.
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                    cb_temp_h3.setChecked(false);
                    cb_temp_h2.setChecked(false);
                    cb_temp_l2.setChecked(false);
                    cb_hum_h1.setChecked(false);
                    cb_hum_l1.setChecked(false);
                    // The enable calls run in pairs: first enable a row with its checkbox, then
                    // disable its texts only. The result is that H2 and L2 have a tappable
                    // checkbox with grayed fields, H3 is fully disabled until H2 is checked, and
                    // the humidity rows gray only their texts.
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    setAlarmEnable(true, cb_temp_h2, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(true, cb_temp_l2, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    // Same symbol swap as the unit watcher, so rows revealed by this switch show
                    // the selected unit.
                    String temp_l2 = tv_temp_l2.getText().toString();
                    if (!temp_l2.contains(unitStr)){
                        if (temp_l2.contains("℃")){
                            temp_l2 = temp_l2.replace("℃",unitStr );
                        }else{
                            temp_l2 = temp_l2.replace("℉",unitStr );
                        }
                    }
                    tv_temp_l2.setText(temp_l2);
                    String temp_l1 = tv_temp_l1.getText().toString();
                    if (!temp_l1.contains(unitStr)){
                        if (temp_l1.contains("℃")){
                            temp_l1 = temp_l1.replace("℃",unitStr );
                        }else{
                            temp_l1 = temp_l1.replace("℉",unitStr );
                        }
                    }
                    tv_temp_l1.setText(temp_l1);

                    String temp_h1 = tv_temp_h1.getText().toString();
                    if (!temp_h1.contains(unitStr)){
                        if (temp_h1.contains("℃")){
                            temp_h1 = temp_h1.replace("℃",unitStr );
                        }else{
                            temp_h1 = temp_h1.replace("℉",unitStr );
                        }
                    }
                    tv_temp_h1.setText(temp_h1);

                    String temp_h2 = tv_temp_h2.getText().toString();
                    if (!temp_h2.contains(unitStr)){
                        if (temp_h2.contains("℃")){
                            temp_h2 = temp_h2.replace("℃",unitStr );
                        }else{
                            temp_h2 = temp_h2.replace("℉",unitStr );
                        }
                    }
                    tv_temp_h2.setText(temp_h2);

                    String temp_h3 = tv_temp_h3.getText().toString();
                    if (!temp_h3.contains(unitStr)){
                        if (temp_h3.contains("℃")){
                            temp_h3 = temp_h3.replace("℃",unitStr );
                        }else{
                            temp_h3 = temp_h3.replace("℉",unitStr );
                        }
                    }
                    tv_temp_h3.setText(temp_h3);
                }else {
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
                    String temp_l1 = tv_temp_l1.getText().toString();
                    if (!temp_l1.contains(unitStr)){
                        if (temp_l1.contains("℃")){
                            temp_l1 = temp_l1.replace("℃",unitStr );
                        }else{
                            temp_l1 = temp_l1.replace("℉",unitStr );
                        }
                    }
                    tv_temp_l1.setText(temp_l1);

                    String temp_h1 = tv_temp_h1.getText().toString();
                    if (!temp_h1.contains(unitStr)){
                        if (temp_h1.contains("℃")){
                            temp_h1 = temp_h1.replace("℃",unitStr );
                        }else{
                            temp_h1 = temp_h1.replace("℉",unitStr );
                        }
                    }
                    tv_temp_h1.setText(temp_h1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });

        ll_logger_config_alarm = (LinearLayout)findViewById(R.id.ll_logger_config_alarm);
        ll_logger_config_temp_h3 = (LinearLayout)findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = (CheckBox)findViewById(R.id.cb_temp_h3);
        // Checking H3 enables its value, delay and type for editing; unchecking grays them again.
        // The checkbox itself is enabled or disabled by the H2 listener.
        cb_temp_h3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean is) {
                if (is){
                    setAlarmEnable(true, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }else {
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h3_name = (TextView)findViewById(R.id.tv_temp_h3_name);
        tv_temp_h3 = (TextView)findViewById(R.id.tv_temp_h3);
        // The H3 texts start gray because H3 begins disabled until H2 is checked; the other rows
        // get their colors from setAlarmEnable.
        tv_temp_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit = tv_logger_config_unit.getText().toString();
                // The unit is read at click time, so the picker shows whatever unit is current; it
                // joins the whole part and the decimal digit with ".".
                PickerUtils.onDoublePicker(ConfigTemplateDetailActivityNew.this,
                        tv_temp_h3, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_h3 = (TextView)findViewById(R.id.tv_temp_delay_h3);
        tv_temp_delay_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_delay_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(ConfigTemplateDetailActivityNew.this,tv_temp_delay_h3,
                        hourList, minuteList, secondList,
                        getString(R.string.logger_hour),getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h3 = (TextView)findViewById(R.id.tv_temp_type_h3);
        tv_temp_type_h3.setTextColor(getResources().getColor(R.color.color_gray));
        tv_temp_type_h3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this,tv_temp_type_h3,limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_h2 = (LinearLayout)findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = (CheckBox)findViewById(R.id.cb_temp_h2);
        tv_temp_h2_name = (TextView)findViewById(R.id.tv_temp_h2_name);
        // H2 gates H3. Checking H2 enables H2's fields and H3's checkbox but keeps H3's fields
        // gray until H3 is checked. Unchecking H2 disables the whole H3 row, its checkbox
        // included, though H3's checked state is left as it was.
        cb_temp_h2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean is) {
                if (is){
                    setAlarmEnable(true, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(true, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                    setAlarmEnable(false, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }else {
                    setAlarmEnable(false, tv_temp_h2_name, tv_temp_h2, tv_temp_delay_h2, tv_temp_type_h2);
                    setAlarmEnable(false, cb_temp_h3, tv_temp_h3_name, tv_temp_h3, tv_temp_delay_h3, tv_temp_type_h3);
                }
            }
        });
        tv_temp_h2 = (TextView)findViewById(R.id.tv_temp_h2);
        tv_temp_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(ConfigTemplateDetailActivityNew.this,
                        tv_temp_h2, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_h2 = (TextView)findViewById(R.id.tv_temp_delay_h2);
        tv_temp_delay_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(ConfigTemplateDetailActivityNew.this,tv_temp_delay_h2,
                        hourList, minuteList, secondList,
                        getString(R.string.logger_hour),getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h2 = (TextView)findViewById(R.id.tv_temp_type_h2);
        tv_temp_type_h2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this,tv_temp_type_h2,limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_h1 = (LinearLayout)findViewById(R.id.ll_logger_config_temp_h1);
        cb_temp_h1 = (CheckBox)findViewById(R.id.cb_temp_h1);
        // H1 and L1 are kept together: checking H1 checks L1. An uncheck is reversed at once by
        // setting H1 checked again, so through this listener the pair cannot be left unchecked.
        // The nested setChecked calls stop because setChecked fires a listener only when the state
        // changes.
        cb_temp_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean is) {
                if (is){
                    cb_temp_l1.setChecked(true);
                }else {
                    cb_temp_l1.setChecked(true);
                    cb_temp_h1.setChecked(true);
                }
            }
        });
        tv_temp_h1 = (TextView)findViewById(R.id.tv_temp_h1);
        tv_temp_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(ConfigTemplateDetailActivityNew.this,
                        tv_temp_h1, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_h1 = (TextView)findViewById(R.id.tv_temp_delay_h1);
        tv_temp_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(ConfigTemplateDetailActivityNew.this,tv_temp_delay_h1,
                        hourList, minuteList, secondList,
                        getString(R.string.logger_hour),getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_h1 = (TextView)findViewById(R.id.tv_temp_type_h1);
        tv_temp_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this,tv_temp_type_h1,limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_l1 = (LinearLayout)findViewById(R.id.ll_logger_config_temp_l1);
        cb_temp_l1 = (CheckBox)findViewById(R.id.cb_temp_l1);
        // Mirror of the H1 listener: checking L1 checks H1, and unchecking L1 re-checks both.
        cb_temp_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean is) {
                if (is){
                    cb_temp_h1.setChecked(true);
                }else {
                    cb_temp_h1.setChecked(true);
                    cb_temp_l1.setChecked(true);
                }
            }
        });
        tv_temp_l1 = (TextView)findViewById(R.id.tv_temp_l1);
        tv_temp_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(ConfigTemplateDetailActivityNew.this,
                        tv_temp_l1, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_l1 = (TextView)findViewById(R.id.tv_temp_delay_l1);
        tv_temp_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(ConfigTemplateDetailActivityNew.this,tv_temp_delay_l1,
                        hourList, minuteList, secondList,
                        getString(R.string.logger_hour),getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l1 = (TextView)findViewById(R.id.tv_temp_type_l1);
        tv_temp_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this,tv_temp_type_l1,limitAlarmTypeList);
            }
        });

        ll_logger_config_temp_l2 = (LinearLayout)findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = (CheckBox)findViewById(R.id.cb_temp_l2);
        tv_temp_l2_name = (TextView)findViewById(R.id.tv_temp_l2_name);
        // L2 is independent of the other rows; its checkbox only enables or grays its own fields.
        cb_temp_l2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean is) {
                if (is){
                    setAlarmEnable(true, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                }else {
                    setAlarmEnable(false, tv_temp_l2_name, tv_temp_l2, tv_temp_delay_l2, tv_temp_type_l2);
                }
            }
        });
        tv_temp_l2 = (TextView)findViewById(R.id.tv_temp_l2);
        tv_temp_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String unit = tv_logger_config_unit.getText().toString();
                PickerUtils.onDoublePicker(ConfigTemplateDetailActivityNew.this,
                        tv_temp_l2, limitTempData, limitData, ".", unit);
            }
        });
        tv_temp_delay_l2 = (TextView)findViewById(R.id.tv_temp_delay_l2);
        tv_temp_delay_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(ConfigTemplateDetailActivityNew.this,tv_temp_delay_l2,
                        hourList, minuteList, secondList,
                        getString(R.string.logger_hour),getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_temp_type_l2 = (TextView)findViewById(R.id.tv_temp_type_l2);
        tv_temp_type_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this,tv_temp_type_l2,limitAlarmTypeList);
            }
        });

        v_hum_divider = findViewById(R.id.v_hum_divider);
        ll_logger_config_hum_h1 = (LinearLayout)findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = (CheckBox)findViewById(R.id.cb_hum_h1);
        tv_hum_h1_name = (TextView)findViewById(R.id.tv_hum_h1_name);
        // The humidity limits move as one pair: checking or unchecking H1 does the same to L1, and
        // L1's listener does the reverse. The second call in each pair finds the state already
        // set, so the listeners do not keep triggering each other.
        cb_hum_h1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean is) {
                if (is){
                    setAlarmEnable(true, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(true);
                }else {
                    setAlarmEnable(false, tv_hum_h1_name, tv_hum_h1, tv_hum_delay_h1, tv_hum_type_h1);
                    cb_hum_l1.setChecked(false);
                }
            }
        });
        tv_hum_h1 = (TextView)findViewById(R.id.tv_hum_h1);
        tv_hum_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Humidity uses the 0 to 99 whole-value list and the humidity unit string,
                // unaffected by the temperature unit.
                PickerUtils.onDoublePicker(ConfigTemplateDetailActivityNew.this,
                        tv_hum_h1, limitHumData, limitData, ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_h1 = (TextView)findViewById(R.id.tv_hum_delay_h1);
        tv_hum_delay_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(ConfigTemplateDetailActivityNew.this,tv_hum_delay_h1,
                        hourList, minuteList, secondList,
                        getString(R.string.logger_hour),getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_hum_type_h1 = (TextView)findViewById(R.id.tv_hum_type_h1);
        tv_hum_type_h1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this,tv_hum_type_h1,limitAlarmTypeList);
            }
        });

        ll_logger_config_hum_l1 = (LinearLayout)findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = (CheckBox)findViewById(R.id.cb_hum_l1);
        tv_hum_l1_name = (TextView)findViewById(R.id.tv_hum_l1_name);
        cb_hum_l1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean is) {
                if (is){
                    setAlarmEnable(true, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    cb_hum_h1.setChecked(true);
                }else {
                    setAlarmEnable(false, tv_hum_l1_name, tv_hum_l1, tv_hum_delay_l1, tv_hum_type_l1);
                    cb_hum_h1.setChecked(false);
                }
            }
        });
        tv_hum_l1 = (TextView)findViewById(R.id.tv_hum_l1);
        tv_hum_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onDoublePicker(ConfigTemplateDetailActivityNew.this,
                        tv_hum_l1, limitHumData, limitData, ".", getString(R.string.humidity_unit));
            }
        });
        tv_hum_delay_l1 = (TextView)findViewById(R.id.tv_hum_delay_l1);
        tv_hum_delay_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onTriplePicker(ConfigTemplateDetailActivityNew.this,tv_hum_delay_l1,
                        hourList, minuteList, secondList,
                        getString(R.string.logger_hour),getString(R.string.logger_minute), getString(R.string.logger_second));
            }
        });
        tv_hum_type_l1 = (TextView)findViewById(R.id.tv_hum_type_l1);
        tv_hum_type_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(ConfigTemplateDetailActivityNew.this,tv_hum_type_l1,limitAlarmTypeList);
            }
        });

        // 初始化下报警信息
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
        }else if(alarmType.equals(getString(R.string.logger_multiple_alarm))){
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
        }else {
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
    }

    /**
     * Weighs each char: code points up to 0xFF count 1, anything higher counts 3. Example: "AB中"
     * gives 1 + 1 + 3 = 5, and eight CJK characters give 24.
     */
    private double getTextLength(String str) {
        double leng = 0;
        for (int i = 0; i < str.length(); i++) {
            int tmp = (int) str.charAt(i);
            // Chars are compared one by one, so a surrogate pair counts as two units of weight 3
            // each, 6 in total.
            if (tmp > 0xFF) {
                leng += 3;//3个字节
            } else {
                leng += 1;//1个字节
            }
        }
        return leng;
    }

    /**
     * Copies a saved config into the views. The setText calls on interval, unit and alarm type
     * each fire their watcher, so every value set after them overwrites whatever the watcher just
     * changed. The template name and cargo type are not copied.
     */
    private void updateView(LoggerConfig config){
        tv_logger_config_name.setText(config.getDeviceName());
        tv_logger_config_interval.setText(config.getLogInterval());
        tv_logger_config_timeZone.setText(config.getTimeZone());
        // The unit watcher rewrites the limit labels and the temperature range here; the limit
        // values set further down replace those labels with the saved text.
        tv_logger_config_unit.setText(config.getUnit());
        tv_logger_config_startType.setText(config.getStartType());
        tv_logger_config_startDelay.setText(config.getStartDelay());
        tv_logger_config_password.setText(config.getPassword());
        switch_logger_config_cycle.setChecked(config.isLogCycle());
        switch_logger_config_mulsw.setChecked(config.isLogMulSw());
        // The alarm type must come before the checkbox and limit lines: its watcher resets
        // visibility and checked states, and the lines that follow then restore the saved ones.
        tv_logger_config_alarmType.setText(config.getAlarmType());
        cb_temp_h2.setChecked(config.isCheckTemUpLimit2());
        cb_temp_h3.setChecked(config.isCheckTemUpLimit3());
        tv_temp_h3.setText(config.getTemUpLimit3());
        tv_temp_delay_h3.setText(config.getTemUpLimit3Delay());
        tv_temp_type_h3.setText(config.getTemUpLimit3Type());
        tv_temp_h2.setText(config.getTemUpLimit2());
        tv_temp_delay_h2.setText(config.getTemUpLimit2Delay());
        tv_temp_type_h2.setText(config.getTemUpLimit2Type());
        cb_temp_h1.setChecked(config.isCheckTemUpLimit1());
        tv_temp_h1.setText(config.getTemUpLimit1());
        tv_temp_delay_h1.setText(config.getTemUpLimit1Delay());
        tv_temp_type_h1.setText(config.getTemUpLimit1Type());
        cb_temp_l1.setChecked(config.isCheckTemLowLimit1());
        tv_temp_l1.setText(config.getTemLowLimit1());
        tv_temp_delay_l1.setText(config.getTemLowLimit1Delay());
        tv_temp_type_l1.setText(config.getTemLowLimit1Type());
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

    /**
     * Generic text dialog, prefilled with the view's current text and bounded by the given input
     * type and length range. Emoji input is refused with a toast and the dialog stays open; valid
     * text is written to the view and the dialog closes.
     */
    private void setInputDialogString(int titleId,TextView textView,int InputType,int minNum,int maxNum) {
        String oldStr = textView.getText().toString();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(titleId);
        builder.inputType(InputType);
        builder.inputRange(minNum,maxNum);
        // The view is captured directly in the callback, so the dialog writes straight into the
        // TextView it was opened for and nothing else.
        builder.input(oldStr, oldStr, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String content = input.toString();
                if (!ContainsEmojiEditText.containsEmoji(content)) {
                    textView.setText(content);
                    dialog.dismiss();
                }else {
                    Toast.makeText(mContext, "不支持输入Emoji表情符号！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                // 取消对话框
                materialDialog.cancel();
            }
        });
        // With auto-dismiss off, the dialog closes only through the explicit dismiss after valid
        // input or the explicit cancel on the negative button, which is what keeps it open after
        // an emoji toast.
        builder.autoDismiss(false);
        builder.show();
    }
    /**
     * Same as the overload above, with an extra content message under the title; the password row
     * uses it.
     */
    private void setInputDialogString(int titleId,int contentId,TextView textView,int InputType,int minNum,int maxNum) {
        String oldStr = textView.getText().toString();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(titleId);
        builder.content(contentId);
        builder.inputType(InputType);
        builder.inputRange(minNum,maxNum);
        builder.input(oldStr, oldStr, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String content = input.toString();
                if (!ContainsEmojiEditText.containsEmoji(content)) {
                    textView.setText(content);
                    dialog.dismiss();
                }else {
                    Toast.makeText(mContext, "不支持输入Emoji表情符号！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                // 取消对话框
                materialDialog.cancel();
            }
        });
        builder.autoDismiss(false);
        builder.show();
    }

    /**
     * Device-name dialog with no length range; the trimmed input must be free of emoji and weigh
     * at most 24 by getTextLength. Example: 24 ASCII letters pass, while nine CJK characters weigh
     * 27 and are refused with the too-long toast, leaving the dialog open.
     */
    private void setInputDialogDeviceName(String contentStr, final TextView textView){
        String oldStr = textView.getText().toString();
        String inputTipStr = getString(R.string.toast_logger_name_empty) + getString(R.string.dialog_logger_name_tip);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(contentStr);
        builder.content(inputTipStr);
        builder.inputType(InputType.TYPE_CLASS_TEXT);
        builder.input(oldStr,oldStr, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                // Trimming here means surrounding spaces are neither stored nor counted against
                // the 24 limit.
                String content = input.toString().trim();
                if (!ContainsEmojiEditText.containsEmoji(content)) {
                    if (getTextLength(content) <=24) {
                        textView.setText(content);
                        dialog.dismiss();
                    }else {
                        Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancle);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                // 取消对话框
                materialDialog.cancel();
            }
        });
        builder.autoDismiss(false);
        builder.show();
    }

    /**
     * Numeric text dialog for a signed decimal of 1 to 10 characters, with the same emoji check
     * and close rules as the other input dialogs.
     */
    private void setInputDialogDouble(final String title, final TextView textView) {
        String oldStr = textView.getText().toString();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(title);
        // The three InputType constants are separate bit flags, so adding them gives the same
        // value as OR-ing them: a number field that also accepts a sign and a decimal point.
        builder.inputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_SIGNED + InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.inputRange(1,10);
        builder.input(oldStr, oldStr, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String content = input.toString();
                if (!ContainsEmojiEditText.containsEmoji(content)) {
                    textView.setText(content);
                    dialog.dismiss();
                }else {
                    Toast.makeText(mContext, "不支持输入Emoji表情符号！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                // 取消对话框
                materialDialog.cancel();
            }
        });
        builder.autoDismiss(false);
        builder.show();
    }

    /**
     * Single-choice list dialog over a string-array resource, opening with initSelected marked.
     * The chosen item's text is copied into the view.
     */
    private void setSelectDialog(String content, int listId, final int initSelected, final TextView textView) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(content);
        builder.items(listId);
        builder.widgetColorRes(R.color.colorPrimary);
        builder.itemsDisabledIndices(new Integer[]{});
        // 上次选中的项
        builder.itemsCallbackSingleChoice(initSelected, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // A negative index means no item was chosen, so a toast asks for a choice and the
                // view is left unchanged.
                if (which < 0) {
                    Toast.makeText(mContext, "请选择需要设置的值", Toast.LENGTH_SHORT).show();
                } else {
                    String selected = text.toString();
                    textView.setText(selected);
                }
                return false;
            }
        });

        builder.positiveText(R.string.done);
        builder.negativeText(R.string.cancel);
        builder.show();
    }

    /**
     * Enables or disables a limit row's four text views together and colors them to match: white
     * or black when enabled, depending on getDarkModeStatus, and gray when disabled. The row's
     * checkbox is not touched, which lets callers keep a checkbox usable while its fields stay
     * gray.
     */
    private void setAlarmEnable(boolean is, TextView name,TextView num,TextView delay,TextView Type){
        if (is){
            name.setEnabled(true);
            num.setEnabled(true);
            delay.setEnabled(true);
            Type.setEnabled(true);
            // The dark-mode check runs on each call, so rows enabled after a theme change pick the
            // matching text color.
            if (getDarkModeStatus(ApplicationEx.getInstance())){
                name.setTextColor(getResources().getColor(R.color.white));
                num.setTextColor(getResources().getColor(R.color.white));
                delay.setTextColor(getResources().getColor(R.color.white));
                Type.setTextColor(getResources().getColor(R.color.white));
            }else {
                name.setTextColor(getResources().getColor(R.color.black));
                num.setTextColor(getResources().getColor(R.color.black));
                delay.setTextColor(getResources().getColor(R.color.black));
                Type.setTextColor(getResources().getColor(R.color.black));
            }

        }else {
            name.setEnabled(false);
            name.setTextColor(getResources().getColor(R.color.gray));
            num.setEnabled(false);
            num.setTextColor(getResources().getColor(R.color.gray));
            delay.setEnabled(false);
            delay.setTextColor(getResources().getColor(R.color.gray));
            Type.setEnabled(false);
            Type.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Same as the four-view overload but also enables or disables the checkbox. The checkbox's
     * color is left alone, so only its enabled state shows the change.
     */
    private void setAlarmEnable(boolean is, CheckBox cb, TextView name,TextView num,TextView delay,TextView Type){
        if (is){
            cb.setEnabled(true);
            name.setEnabled(true);
            num.setEnabled(true);
            delay.setEnabled(true);
            Type.setEnabled(true);
            if (getDarkModeStatus(ApplicationEx.getInstance())){
                name.setTextColor(getResources().getColor(R.color.white));
                num.setTextColor(getResources().getColor(R.color.white));
                delay.setTextColor(getResources().getColor(R.color.white));
                Type.setTextColor(getResources().getColor(R.color.white));
            }else {
                name.setTextColor(getResources().getColor(R.color.black));
                num.setTextColor(getResources().getColor(R.color.black));
                delay.setTextColor(getResources().getColor(R.color.black));
                Type.setTextColor(getResources().getColor(R.color.black));
            }

        }else {
            cb.setEnabled(false);
            name.setEnabled(false);
            name.setTextColor(getResources().getColor(R.color.gray));
            num.setEnabled(false);
            num.setTextColor(getResources().getColor(R.color.gray));
            delay.setEnabled(false);
            delay.setTextColor(getResources().getColor(R.color.gray));
            Type.setEnabled(false);
            Type.setTextColor(getResources().getColor(R.color.gray));
        }
    }
}
