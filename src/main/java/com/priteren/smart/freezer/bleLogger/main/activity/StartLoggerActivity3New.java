/*
 * Screen that shows a logger configuration handed over by the previous screen and, on confirm,
 * writes it over BLE to one logger or to each logger of a list in turn, then adds that logger
 * through the server API. The confirm handler turns the shown text back into numbers in a
 * LoggerConfigDto, connects if needed and sends a config read request. Every later step is driven
 * by notification replies, which onCharacteristicChanged turns into handler messages for
 * handleCallBack. Each write reply names the block just written, and the switch on that index
 * sends the next block, so blocks go out one at a time in a fixed order that ends with command
 * 0xc0. The fields device, loggerConfigDto, setConfigDialog, the resetData bytes and activeStop
 * carry state between these asynchronous steps, and addLogger moves on to the next logger in multi
 * mode once the server accepts the current one.
 */
package com.priteren.smart.freezer.bleLogger.main.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.base.BLEDataParse;
import com.priteren.smart.freezer.bleLogger.base.BaseBTActivity;
import com.priteren.smart.freezer.bleLogger.config.model.LoggerConfig;
import com.priteren.smart.freezer.bleLogger.config.model.LoggerConfigDto;
import com.priteren.smart.freezer.bleLogger.config.model.SetConfigResponse;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.utils.ActivityUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmTypeUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigDateUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigIntervalUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigStartDelayUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigTimeZoneUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigUnitUtil;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.LoggerTypeUtil;
import com.priteren.smart.freezer.bleLogger.utils.ParseScanRecordUtil;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.LoginActivity;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import unnamed.BleConnectionListener;
import unnamed.BleConnectionManager2;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.ConnectStateChangeListener;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * The connection, services and data callbacks do their work only while
 * ActivityUtil.isForeground(this) holds, and they hand it to mHandler as messages. Each what code
 * that handleCallBack switches on is one that these callbacks post, so BLE events reach the write
 * chain through that one method. Scan callbacks differ: onLeScan updates deviceStatus directly.
 */
public class StartLoggerActivity3New extends BaseBTActivity implements BleDataListener, ConnectStateChangeListener, BleConnectionListener, BleScanListener {

    public final String LOG_TAG = StartLoggerActivity3New.class.getSimpleName();
    /**
     * Bundle key under which onCharacteristicChanged stores the raw notification bytes.
     * handleCallBack reads them back with the same key, so the two must stay equal.
     */
    public static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    /**
     * The three RECEIVE codes are chosen from byte 4 of a notification: 0x04 gives
     * RECEIVE_SET_CONFIG_DATA, 0x03 gives RECEIVE_READ_CONFIG_DATA, and 0xc0 followed by 0x02 in
     * byte 5 gives RECEIVE_RESET_CONFIG.
     */
    public static final int RECEIVE_SET_CONFIG_DATA = 103;
    public static final int RECEIVE_RESET_CONFIG = 104;
    public static final int RECEIVE_READ_CONFIG_DATA = 203;
    /**
     * DEVICE_CONNECTED and DEVICE_DISCONNECTED are posted 1000 ms after the state change.
     * DEVICE_SERVICES_DISCOVERED is posted 400 ms after notifications are requested, and
     * MESSAGE_RESCAN 400 ms after a scan stops.
     */
    public static final int DEVICE_CONNECTED = 101;
    public static final int DEVICE_DISCONNECTED = 102;
    public static final int DEVICE_SERVICES_DISCOVERED = 105;
    public static final int MESSAGE_RESCAN = 106;
    /**
     * Holds the same value as the chunk size sendData uses when it splits frames for old modules.
     */
    public static final int BLE_SEND_MAX_LEN = 20;
    /**
     * The logger being written. In multi mode it is replaced by each entry of selectList in turn.
     * sendData picks its write mode from this field and the cancel buttons disconnect its MAC, so
     * it must point at the logger whose address the chain is writing.
     */
    public LoggerDevice device;

    public boolean multi = false;
    /**
     * True when a disconnect is intended: after cancel, back, a failed send or a successful reset.
     * DEVICE_DISCONNECTED then closes the dialogs instead of reconnecting, and the send-error
     * toasts are skipped while it holds.
     */
    public boolean activeStop = false;
    /**
     * Number of automatic reconnects since the last connect or intended stop. DEVICE_DISCONNECTED
     * retries while it is below 3 and resets it to 0 on giving up.
     */
    public int reConnect = 0;
    /**
     * Work status from the latest advertisement of device, set in onLeScan. The confirm button
     * refuses to write while it is 7 or 8. It starts at 0, so confirm is allowed until a scan
     * result says otherwise.
     */
    public int deviceStatus = 0;

    public ProgressDialog connectDialog;

    /**
     * Maximum of the progress bar. An old module passes twelve steps of 10 (the read reply, then
     * blocks 0x1d through 0x78, with the 0x28 case adding 20), giving 120. A new module adds the
     * device-name step for 130.
     */
    public int configMax = 120;
    /**
     * Number of 0x55 bytes put in front of the frames that open an exchange: the read request and
     * the 0x1d write.
     */
    public int headByte = 6;


    /**
     * Bytes copied from the config read reply before any write. Block 0x1d is written back with
     * resetData29, and the 0x1d case copies resetData35, 37 and 38 and some bits of resetData32
     * and 33 into block 0x20, so those bytes go back as the logger reported them. They stay 0
     * until a reply of at least 41 bytes arrives.
     */
    public byte resetData29 = (byte) 0x0;
    public byte resetData32 = (byte) 0x0;
    public byte resetData33 = (byte) 0x0;
    public byte resetData35 = (byte) 0x0;
    public byte resetData36 = (byte) 0x0;
    public byte resetData37 = (byte) 0x0;
    public byte resetData38 = (byte) 0x0;


    public NavigationBar mNav;
    public LinearLayout ll_logger_config_name;
    public TextView tv_logger_config_name;
    public TextView tv_logger_config_interval;
    public TextView tv_logger_config_duration;
    public TextView tv_logger_config_timeZone;
    public TextView tv_logger_config_unit;
    public TextView tv_logger_config_password;
    public TextView tv_logger_config_startType;
    public LinearLayout ll_logger_config_startDelay;
    public TextView tv_logger_config_startDelay;
    public Switch switch_logger_config_cycle;
    public Switch switch_logger_config_mulsw;
    public LinearLayout ll_logger_config_alarmType;
    public TextView tv_logger_config_alarmType;
    public LinearLayout ll_logger_config_alarm;

    /**
     * Each of the five temperature rows and two humidity rows has a checkbox, a limit, a delay and
     * a type text. The confirm handler turns each row into one limit, one delay and one type value
     * in the DTO.
     */
    public LinearLayout ll_logger_config_temp_h3;
    public CheckBox cb_temp_h3;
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
    public TextView tv_temp_h1;
    public TextView tv_temp_delay_h1;
    public TextView tv_temp_type_h1;

    public LinearLayout ll_logger_config_temp_l1;
    public CheckBox cb_temp_l1;
    public TextView tv_temp_l1;
    public TextView tv_temp_delay_l1;
    public TextView tv_temp_type_l1;

    public LinearLayout ll_logger_config_temp_l2;
    public CheckBox cb_temp_l2;
    public TextView tv_temp_l2;
    public TextView tv_temp_delay_l2;
    public TextView tv_temp_type_l2;

    public View v_hum_divider;
    public LinearLayout ll_logger_config_hum_h1;
    public CheckBox cb_hum_h1;
    public TextView tv_hum_h1;
    public TextView tv_hum_delay_h1;
    public TextView tv_hum_type_h1;

    public LinearLayout ll_logger_config_hum_l1;
    public CheckBox cb_hum_l1;
    public TextView tv_hum_l1;
    public TextView tv_hum_delay_l1;
    public TextView tv_hum_type_l1;

    /**
     * Display strings from the "config" extra. initData copies them into the views, and the 0x20
     * case reads its time zone string again for ConfigDateUtil.setTime. It must be non-null,
     * because initData calls its getters without a check.
     */
    public LoggerConfig loggerConfig;
    /**
     * Numeric form of the shown config, built fresh on each confirm. Every step of the write chain
     * reads it, so it is null until the user has pressed confirm once.
     */
    public LoggerConfigDto loggerConfigDto;


    /**
     * Progress dialog of the current write chain. Each successful step adds 10. It is dismissed
     * and rebuilt whenever a chain starts, so only the latest one is kept here.
     */
    public MaterialDialog setConfigDialog;

    /**
     * When it is "start", initView shows the start title, otherwise the data-config title.
     * initView calls equals on it, so it must be non-null.
     */
    public String source;

    public LinearLayout ll_logger_config_interval;
    public LinearLayout ll_logger_config_timeZone;
    public LinearLayout ll_logger_config_unit;
    public LinearLayout ll_logger_config_password;
    public LinearLayout ll_logger_config_startType;


    /**
     * Loggers to write in multi mode. selectIndex points at the one in progress. Confirm resets it
     * to 0, and addLogger advances it after each accepted server add.
     */
    public List<LoggerDevice> selectList;
    public int selectIndex = 0;

    /**
     * Shown while addLogger talks to the server. Every callback path of both requests dismisses
     * it.
     */
    public ProgressDialog syncDialog;


    /**
     * initView runs before initData because initData writes into the views that initView looks up.
     * initView also starts the scan that keeps deviceStatus current.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logger_start3_new);

        Intent intent = getIntent();
        // getSerializableExtra returns the same types the previous screen put in. The unchecked
        // list cast fails only when an element is used.
        loggerConfig = (LoggerConfig) intent.getSerializableExtra("config");
        source = intent.getStringExtra("source");
        multi = intent.getBooleanExtra("multi", false);
        // In multi mode the first list entry fills device so initData can read its module type,
        // and configMax is set per logger later on confirm. In single mode a new module raises
        // configMax to 130 here.
        if (multi) {
            selectList = (List<LoggerDevice>) intent.getSerializableExtra("deviceList");
            // initData and the scan read device: the first logger until the writes start
            device = selectList.get(selectIndex);
        } else {
            device = (LoggerDevice) intent.getSerializableExtra("device");
            // A new module has one more write step (0x13c, the device name), so the bar needs ten
            // more units.
            if (device.isNewModule()) {
                configMax = 130;
            }
        }

        initView();

        initData();

    }


    /**
     * Nothing beyond the base class; connection and chain state live on across pauses.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Open dialogs are dismissed so no window is left attached to a destroyed activity.
     * disconnectAll drops every connection held by the shared bluetoothService, not only that of
     * device.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }

        if (setConfigDialog != null && setConfigDialog.isShowing()) {
            setConfigDialog.dismiss();
        }
        if (BleConnectionManager2.bluetoothService != null) {
            BleConnectionManager2.bluetoothService.disconnectAll();
        }
    }


    /**
     * While connecting, back only cancels: it dismisses the dialog and drops the connections.
     * activeStop is set so the following DEVICE_DISCONNECTED closes dialogs instead of starting up
     * to three reconnects. It is set only when bluetoothService exists. Otherwise back finishes
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
            if (BleConnectionManager2.bluetoothService != null) {
                BleConnectionManager2.bluetoothService.disconnectAll();
                activeStop = true;
                reConnect = 0;
            }
        } else {
            finish();
        }
    }

    /**
     * Looks up the views, installs the confirm handler and starts scanning. The checkboxes and
     * switches are made non-clickable, so their state here comes only from loggerConfig.
     */
    private void initView() {

        mNav = (NavigationBar) findViewById(R.id.nav_bar);

        // source must be non-null here, since equals is called on it.
        if (source.equals("start")) {
            mNav.setTitleString(getString(R.string.nav_logger_title_start_3));
        } else {
            mNav.setTitleString(getString(R.string.logger_data_config));
        }
        mNav.setBtnText(getString(R.string.label_confirm));
        // Builds a fresh LoggerConfigDto from the shown text through the Config*Util converters,
        // then starts the chain for device. It writes at once if the logger is connected;
        // otherwise it connects, and the chain starts from DEVICE_SERVICES_DISCOVERED. It is
        // blocked while deviceStatus is 7 or 8.
        mNav.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deviceStatus == 7 || deviceStatus == 8) {
                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_set_config_forbid, Toast.LENGTH_SHORT).show();
                    return;
                }
                loggerConfigDto = new LoggerConfigDto();
                String name = tv_logger_config_name.getText().toString();
                loggerConfigDto.setDeviceName(name);
                String interval = tv_logger_config_interval.getText().toString();
                // The interval is kept as text in the view, and the util maps it back to the
                // number the 0x40 case later encodes.
                int logInterval = ConfigIntervalUtil.getIntInterval(StartLoggerActivity3New.this, interval);
                loggerConfigDto.setLogInterval(logInterval);

                String timeZone = tv_logger_config_timeZone.getText().toString();
                // The time zone text gives an hour part and a minute part. Only the hour part goes
                // into the DTO and block 0x20. The minute part is used only for the timed-start
                // check below.
                int intTimezone = ConfigTimeZoneUtil.getIntTimezone(timeZone);
                int intTimezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(timeZone);
                loggerConfigDto.setTimeZone(intTimezone);

                String unit = tv_logger_config_unit.getText().toString();
                int intUnit = ConfigUnitUtil.getIntUnit(unit);
                loggerConfigDto.setUnit(intUnit);

                // The start delay view holds a date text for a timed start and a delay text
                // otherwise. item_1 gives start type 0 and delay 0, item_2 gives start type 2 with
                // the date kept as text, and any other text gives start type 1 with the parsed
                // delay.
                String startType = tv_logger_config_startType.getText().toString();
                String startDelay = tv_logger_config_startDelay.getText().toString();
                if (getString(R.string.dialog_logger_item_1).equals(startType)) {
                    loggerConfigDto.setStartType(0);
                    loggerConfigDto.setStartDelay(0);
                } else if (getString(R.string.dialog_logger_item_2).equals(startType)) {
                    // 定时启动
                    try {
                        // Example: zone hour 8 and minute part 30 give utcHours 8.5. The value
                        // getCurrentTimeUTCLong returns for 8.5 is divided by 1000 before it is
                        // compared with the parsed start time. A start time below it shows a toast
                        // and returns before anything is sent.
                        long timeLong = DateUtils.stringToLong(startDelay, "yyyy-MM-dd HH:mm");
                        float utcHours = (float) intTimezone + ((float) intTimezoneEnd / 60);
                        long timezoneLong = DateUtils.getCurrentTimeUTCLong(utcHours);
                        if (timeLong < timezoneLong / 1000) {
                            Toast.makeText(StartLoggerActivity3New.this,
                                    R.string.logger_config_custom_error,
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            loggerConfigDto.setStartType(2);
                            loggerConfigDto.setTimedStart(startDelay);
                            loggerConfigDto.setStartDelay(0);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    loggerConfigDto.setStartType(1);
                    int intStartDelay = ConfigStartDelayUtil.getIntStartDelay(StartLoggerActivity3New.this, startDelay);
                    loggerConfigDto.setStartDelay(intStartDelay);
                }

                // The switches are display only, and their states go out as 0 or 1. logMulSw lands
                // at weight 64 of the first byte of block 0x20.
                boolean logmulsw = switch_logger_config_mulsw.isChecked();
                if (logmulsw) {
                    loggerConfigDto.setLogMulSw(1);
                } else {
                    loggerConfigDto.setLogMulSw(0);
                }

                boolean logCycle = switch_logger_config_cycle.isChecked();

                if (logCycle) {
                    loggerConfigDto.setLogCycle(1);
                } else {
                    loggerConfigDto.setLogCycle(0);
                }

                String password = tv_logger_config_password.getText().toString();
                // A blank or whitespace-only password gives flag 0 and an empty string. Anything
                // else is stored as typed, not trimmed, with flag 1. The flag is bit 0 of the
                // second byte of block 0x20 and decides what the 0x78 case sends.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(password.trim())) {
                    loggerConfigDto.setPassword("");
                    loggerConfigDto.setPasswordFlag(0);
                } else {
                    loggerConfigDto.setPassword(password);
                    loggerConfigDto.setPasswordFlag(1);
                }


                String alarmType = tv_logger_config_alarmType.getText().toString();
                int intAlarmType = ConfigAlarmTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, alarmType);
                loggerConfigDto.setAlarmType(intAlarmType);

                // A checked row has its limit parsed with the chosen unit, plus its delay and
                // type. An unchecked row gets a fallback limit with delay 0 and type 0. The rows
                // are read whether visible or not, so hidden rows still send the state initData
                // gave them.
                if (cb_temp_h3.isChecked()) {
                    String tempAlarmlimit = tv_temp_h3.getText().toString();
                    double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempAlarmlimit, unit);
                    loggerConfigDto.setTemUpLimit3(alarmLimit);

                    String tempDelaylimit = tv_temp_delay_h3.getText().toString();
                    int alarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, tempDelaylimit);
                    loggerConfigDto.setTemUpAlarmDelay3(alarmDelay);

                    String tempAlarmType = tv_temp_type_h3.getText().toString();
                    int intTempAlarmType = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, tempAlarmType);
                    loggerConfigDto.setTemUpAlarmType3(intTempAlarmType);
                } else {
                    // Fallback limits are 300 and -300 when the type string is "0x3308" and the
                    // device is not on the new protocol, and 400 and -400 otherwise, including an
                    // empty type. The humidity rows below use the same pair.
                    if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                        loggerConfigDto.setTemUpLimit3(300);
                    } else {
                        loggerConfigDto.setTemUpLimit3(400);
                    }
                    loggerConfigDto.setTemUpAlarmDelay3(0);
                    loggerConfigDto.setTemUpAlarmType3(0);
                }

                if (cb_temp_h2.isChecked()) {
                    String tempAlarmlimit = tv_temp_h2.getText().toString();
                    double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempAlarmlimit, unit);
                    loggerConfigDto.setTemUpLimit2(alarmLimit);

                    String tempDelaylimit = tv_temp_delay_h2.getText().toString();
                    int alarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, tempDelaylimit);
                    loggerConfigDto.setTemUpAlarmDelay2(alarmDelay);

                    String tempAlarmType = tv_temp_type_h2.getText().toString();
                    int intTempAlarmType = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, tempAlarmType);
                    loggerConfigDto.setTemUpAlarmType2(intTempAlarmType);
                } else {
                    if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                        loggerConfigDto.setTemUpLimit2(300);
                    } else {
                        loggerConfigDto.setTemUpLimit2(400);
                    }

                    loggerConfigDto.setTemUpAlarmDelay2(0);
                    loggerConfigDto.setTemUpAlarmType2(0);
                }

                if (cb_temp_h1.isChecked()) {
                    String tempAlarmlimit = tv_temp_h1.getText().toString();
                    double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempAlarmlimit, unit);
                    loggerConfigDto.setTemUpLimit1(alarmLimit);

                    String tempDelaylimit = tv_temp_delay_h1.getText().toString();
                    int alarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, tempDelaylimit);
                    loggerConfigDto.setTemUpAlarmDelay1(alarmDelay);

                    String tempAlarmType = tv_temp_type_h1.getText().toString();
                    int intTempAlarmType = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, tempAlarmType);
                    loggerConfigDto.setTemUpAlarmType1(intTempAlarmType);

                } else {
                    if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                        loggerConfigDto.setTemUpLimit1(300);
                    } else {
                        loggerConfigDto.setTemUpLimit1(400);
                    }
                    loggerConfigDto.setTemUpAlarmDelay1(0);
                    loggerConfigDto.setTemUpAlarmType1(0);
                }

                if (cb_temp_l1.isChecked()) {
                    String tempAlarmlimit = tv_temp_l1.getText().toString();
                    double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempAlarmlimit, unit);
                    loggerConfigDto.setTemLowLimit1(alarmLimit);

                    String tempDelaylimit = tv_temp_delay_l1.getText().toString();
                    int alarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, tempDelaylimit);
                    loggerConfigDto.setTemLowAlarmDelay1(alarmDelay);

                    String tempAlarmType = tv_temp_type_l1.getText().toString();
                    int intTempAlarmType = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, tempAlarmType);
                    loggerConfigDto.setTemLowAlarmType1(intTempAlarmType);
                } else {

                    if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                        loggerConfigDto.setTemLowLimit1(-300);
                    } else {
                        loggerConfigDto.setTemLowLimit1(-400);
                    }
                    loggerConfigDto.setTemLowAlarmDelay1(0);
                    loggerConfigDto.setTemLowAlarmType1(0);
                }

                if (cb_temp_l2.isChecked()) {
                    String tempAlarmlimit = tv_temp_l2.getText().toString();
                    double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempAlarmlimit, unit);
                    loggerConfigDto.setTemLowLimit2(alarmLimit);

                    String tempDelaylimit = tv_temp_delay_l2.getText().toString();
                    int alarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, tempDelaylimit);
                    loggerConfigDto.setTemLowAlarmDelay2(alarmDelay);

                    String tempAlarmType = tv_temp_type_l2.getText().toString();
                    int intTempAlarmType = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, tempAlarmType);
                    loggerConfigDto.setTemLowAlarmType2(intTempAlarmType);
                } else {
                    if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                        loggerConfigDto.setTemLowLimit2(-300);
                    } else {
                        loggerConfigDto.setTemLowLimit2(-400);
                    }
                    loggerConfigDto.setTemLowAlarmDelay2(0);
                    loggerConfigDto.setTemLowAlarmType2(0);
                }

                // Humidity limits are parsed with "%RH" as unit instead of the temperature unit
                // picked above.
                if (cb_hum_h1.isChecked()) {
                    String tempAlarmlimit = tv_hum_h1.getText().toString();
                    double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempAlarmlimit, "%RH");
                    loggerConfigDto.setHumUpLimit1(alarmLimit);

                    String tempDelaylimit = tv_hum_delay_h1.getText().toString();
                    int alarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, tempDelaylimit);
                    loggerConfigDto.setHumUpAlarmDelay1(alarmDelay);

                    String tempAlarmType = tv_hum_type_h1.getText().toString();
                    int intTempAlarmType = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, tempAlarmType);
                    loggerConfigDto.setHumUpAlarmType1(intTempAlarmType);
                } else {
                    if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                        loggerConfigDto.setHumUpLimit1(300);
                    } else {
                        loggerConfigDto.setHumUpLimit1(400);
                    }
                    loggerConfigDto.setHumUpAlarmDelay1(0);
                    loggerConfigDto.setHumUpAlarmType1(0);
                }

                if (cb_hum_l1.isChecked()) {
                    String tempAlarmlimit = tv_hum_l1.getText().toString();
                    double alarmLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(tempAlarmlimit, "%RH");
                    loggerConfigDto.setHumLowLimit1(alarmLimit);

                    String tempDelaylimit = tv_hum_delay_l1.getText().toString();
                    int alarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(StartLoggerActivity3New.this, tempDelaylimit);
                    loggerConfigDto.setHumLowAlarmDelay1(alarmDelay);

                    String tempAlarmType = tv_hum_type_l1.getText().toString();
                    int intTempAlarmType = ConfigAlarmLimitTypeUtil.getIntAlarmType(StartLoggerActivity3New.this, tempAlarmType);
                    loggerConfigDto.setHumLowAlarmType1(intTempAlarmType);
                } else {
                    if (!TextUtils.isEmpty(device.getType()) && device.getType().equals("0x3308") && !device.isNewProtocol()) {
                        loggerConfigDto.setHumLowLimit1(-300);
                    } else {
                        loggerConfigDto.setHumLowLimit1(-400);
                    }
                    loggerConfigDto.setHumLowAlarmDelay1(0);
                    loggerConfigDto.setHumLowAlarmType1(0);

                }


                // Each confirm restarts the list at its first entry. configMax is worked out again
                // per logger because a new module adds a step, for example 130 for a new module
                // and 120 for an old one.
                if (multi) {
                    selectIndex = 0;
                    device = new LoggerDevice();
                    device = selectList.get(selectIndex);
                    configMax = device.isNewModule() ? 130 : 120;
                    List<String> connectedAddresses = BleConnectionManager2.getConnectedAddresses();
                    // Only a logger whose MAC is in the manager's connected list gets the read
                    // request at once. A null list counts as not connected.
                    boolean isConnected = connectedAddresses != null && connectedAddresses.contains(device.getMac());
                    // A logger that is already connected gets the config read request at once. The
                    // reply is handled in RECEIVE_READ_CONFIG_DATA, which then writes block 0x1d.
                    if (isConnected) {
                        // Any earlier progress dialog is dismissed first, so setConfigDialog
                        // refers to the one shown for this chain.
                        if (setConfigDialog != null && setConfigDialog.isShowing()) {
                            setConfigDialog.dismiss();
                        }
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(StartLoggerActivity3New.this);
                        builder.title(R.string.dialog_logger_title_config);
                        builder.content(R.string.dialog_logger_content_config);
                        // Determinate bar up to configMax. Back and outside touches do not close
                        // it, so the only way out is the negative button. That button cancels,
                        // disconnects and sets activeStop, so the disconnect ends the chain
                        // instead of reconnecting.
                        builder.progress(false, configMax, true);
                        builder.cancelable(false);
                        builder.negativeText(R.string.cancle);
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                materialDialog.cancel();
                                // connectDialog may be null when the logger was already connected
                                // and no connect ran. When it exists it shows the cancel message
                                // until DEVICE_DISCONNECTED dismisses it, since activeStop is then
                                // true.
                                if (connectDialog != null) {
                                    connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                    connectDialog.show();
                                }
                                BleConnectionManager2.disconnect(device.getMac());
                                activeStop = true;
                            }
                        });
                        setConfigDialog = builder.show();

                        ByteUtils.toByte(loggerConfigDto.getLogCycle() * 128);
                        byte[] data;
                        byte[] da = new byte[2];
                        da[0] = (byte) 0x00;
                        da[1] = (byte) 0x1d;
                        // Command 0x03 with {0x00, 0x1d} asks for the config, as in the read path.
                        data = BLEDataParse.generateBleData(0x03, da);

                        // Frame layout: six 0x55 bytes, then the generated frame. If
                        // generateBleData returns n bytes, the array holds n + 6.
                        byte[] sendData = new byte[headByte + data.length];
                        for (int i = 0; i < headByte; i++) {
                            sendData[i] = (byte) 0x55;
                        }
                        for (int j = 0; j < data.length; j++) {
                            sendData[headByte + j] = data[j];
                        }
                        boolean success = sendData(device.getMac(), sendData);
                        if (success) {
                            // On success, the logger's read reply continues the chain in
                            // handleCallBack.
                        } else {
                            // On a failed send the toast appears only when the stop was not
                            // intended. The chain then ends as after a cancel: dialog cancelled,
                            // activeStop set, logger disconnected.
                            if (!activeStop) {
                                Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                            setConfigDialog.cancel();
                            activeStop = true;
                            BleConnectionManager2.disconnect(device.getMac());
                        }
                    } else {
                        // Not connected yet: connect and wait. DEVICE_CONNECTED only closes this
                        // dialog, and the read request is sent from DEVICE_SERVICES_DISCOVERED.
                        connectDialog = new ProgressDialog(StartLoggerActivity3New.this);
                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                        connectDialog.setCanceledOnTouchOutside(false);
                        connectDialog.show();
                        BleConnectionManager2.connect(device.getMac());
                    }

                } else {
                    // Single mode does the same as multi mode, but device and configMax stay as
                    // onCreate set them.
                    List<String> connectedAddresses = BleConnectionManager2.getConnectedAddresses();
                    boolean isConnected = connectedAddresses != null && connectedAddresses.contains(device.getMac());
                    if (isConnected) {
                        if (setConfigDialog != null && setConfigDialog.isShowing()) {
                            setConfigDialog.dismiss();
                        }
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(StartLoggerActivity3New.this);
                        builder.title(R.string.dialog_logger_title_config);
                        builder.content(R.string.dialog_logger_content_config);
                        builder.progress(false, configMax, true);
                        builder.cancelable(false);
                        builder.negativeText(R.string.cancle);
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                materialDialog.cancel();
                                if (connectDialog != null) {
                                    connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                    connectDialog.show();
                                }
                                BleConnectionManager2.disconnect(device.getMac());
                                activeStop = true;
                            }
                        });
                        setConfigDialog = builder.show();

                        ByteUtils.toByte(loggerConfigDto.getLogCycle() * 128);
                        byte[] data;
                        byte[] da = new byte[2];
                        da[0] = (byte) 0x00;
                        da[1] = (byte) 0x1d;
                        data = BLEDataParse.generateBleData(0x03, da);

                        byte[] sendData = new byte[headByte + data.length];
                        for (int i = 0; i < headByte; i++) {
                            sendData[i] = (byte) 0x55;
                        }
                        for (int j = 0; j < data.length; j++) {
                            sendData[headByte + j] = data[j];
                        }
                        boolean success = sendData(device.getMac(), sendData);
                        if (success) {
                            // The read reply continues the chain in handleCallBack.
                        } else {
                            if (!activeStop) {
                                Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                            setConfigDialog.cancel();
                            activeStop = true;
                            BleConnectionManager2.disconnect(device.getMac());
                        }

                    } else {
                        connectDialog = new ProgressDialog(StartLoggerActivity3New.this);
                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                        connectDialog.setCanceledOnTouchOutside(false);
                        connectDialog.show();
                        BleConnectionManager2.connect(device.getMac());
                    }
                }

            }
        });

        ll_logger_config_name = (LinearLayout) findViewById(R.id.ll_logger_config_name);
        tv_logger_config_name = (TextView) findViewById(R.id.tv_logger_config_name);
        tv_logger_config_interval = (TextView) findViewById(R.id.tv_logger_config_interval);
        tv_logger_config_duration = (TextView) findViewById(R.id.tv_logger_config_duration);
        tv_logger_config_timeZone = (TextView) findViewById(R.id.tv_logger_config_timeZone);
        tv_logger_config_unit = (TextView) findViewById(R.id.tv_logger_config_unit);
        tv_logger_config_password = (TextView) findViewById(R.id.tv_logger_config_password);
        tv_logger_config_startType = (TextView) findViewById(R.id.tv_logger_config_startType);
        ll_logger_config_startDelay = (LinearLayout) findViewById(R.id.ll_logger_config_startDelay);
        tv_logger_config_startDelay = (TextView) findViewById(R.id.tv_logger_config_startDelay);

        // Non-clickable, so the switch shows the loaded value and cannot be changed on this
        // screen.
        switch_logger_config_cycle = (Switch) findViewById(R.id.switch_logger_config_cycle);
        switch_logger_config_cycle.setClickable(false);
        switch_logger_config_mulsw = (Switch) findViewById(R.id.switch_logger_config_mulsw);
        switch_logger_config_mulsw.setClickable(false);

        ll_logger_config_alarmType = (LinearLayout) findViewById(R.id.ll_logger_config_alarmType);
        tv_logger_config_alarmType = (TextView) findViewById(R.id.tv_logger_config_alarmType);
        ll_logger_config_alarm = (LinearLayout) findViewById(R.id.ll_logger_config_alarm);
        ll_logger_config_temp_h3 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h3);
        cb_temp_h3 = (CheckBox) findViewById(R.id.cb_temp_h3);
        cb_temp_h3.setClickable(false);
        tv_temp_h3 = (TextView) findViewById(R.id.tv_temp_h3);
        tv_temp_delay_h3 = (TextView) findViewById(R.id.tv_temp_delay_h3);
        tv_temp_type_h3 = (TextView) findViewById(R.id.tv_temp_type_h3);
        ll_logger_config_temp_h2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h2);
        cb_temp_h2 = (CheckBox) findViewById(R.id.cb_temp_h2);
        cb_temp_h2.setClickable(false);
        tv_temp_h2 = (TextView) findViewById(R.id.tv_temp_h2);
        tv_temp_delay_h2 = (TextView) findViewById(R.id.tv_temp_delay_h2);
        tv_temp_type_h2 = (TextView) findViewById(R.id.tv_temp_type_h2);
        ll_logger_config_temp_h1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_h1);
        cb_temp_h1 = (CheckBox) findViewById(R.id.cb_temp_h1);
        cb_temp_h1.setClickable(false);
        tv_temp_h1 = (TextView) findViewById(R.id.tv_temp_h1);
        tv_temp_delay_h1 = (TextView) findViewById(R.id.tv_temp_delay_h1);
        tv_temp_type_h1 = (TextView) findViewById(R.id.tv_temp_type_h1);
        ll_logger_config_temp_l1 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_l1);
        cb_temp_l1 = (CheckBox) findViewById(R.id.cb_temp_l1);
        cb_temp_l1.setClickable(false);
        tv_temp_l1 = (TextView) findViewById(R.id.tv_temp_l1);
        tv_temp_delay_l1 = (TextView) findViewById(R.id.tv_temp_delay_l1);
        tv_temp_type_l1 = (TextView) findViewById(R.id.tv_temp_type_l1);
        ll_logger_config_temp_l2 = (LinearLayout) findViewById(R.id.ll_logger_config_temp_l2);
        cb_temp_l2 = (CheckBox) findViewById(R.id.cb_temp_l2);
        cb_temp_l2.setClickable(false);
        tv_temp_l2 = (TextView) findViewById(R.id.tv_temp_l2);
        tv_temp_delay_l2 = (TextView) findViewById(R.id.tv_temp_delay_l2);
        tv_temp_type_l2 = (TextView) findViewById(R.id.tv_temp_type_l2);

        v_hum_divider = findViewById(R.id.v_hum_divider);
        ll_logger_config_hum_h1 = (LinearLayout) findViewById(R.id.ll_logger_config_hum_h1);
        cb_hum_h1 = (CheckBox) findViewById(R.id.cb_hum_h1);
        cb_hum_h1.setClickable(false);
        tv_hum_h1 = (TextView) findViewById(R.id.tv_hum_h1);
        tv_hum_delay_h1 = (TextView) findViewById(R.id.tv_hum_delay_h1);
        tv_hum_type_h1 = (TextView) findViewById(R.id.tv_hum_type_h1);
        ll_logger_config_hum_l1 = (LinearLayout) findViewById(R.id.ll_logger_config_hum_l1);
        cb_hum_l1 = (CheckBox) findViewById(R.id.cb_hum_l1);
        cb_hum_l1.setClickable(false);
        tv_hum_l1 = (TextView) findViewById(R.id.tv_hum_l1);
        tv_hum_delay_l1 = (TextView) findViewById(R.id.tv_hum_delay_l1);
        tv_hum_type_l1 = (TextView) findViewById(R.id.tv_hum_type_l1);


        // Scan results keep deviceStatus current for the confirm check, and onLeScanStoped
        // restarts the scan, so it runs again and again while the screen lives.
        BleConnectionManager2.startScan();

    }


    /**
     * The name row is shown only for new modules, the only ones that get the 0x13c name block. The
     * alarm type text chooses which alarm rows are visible, but every path keeps the views that
     * the confirm handler reads.
     */
    private void initData() {
        if (!device.isNewModule()) {
            ll_logger_config_name.setVisibility(View.GONE);
        } else {
            ll_logger_config_name.setVisibility(View.VISIBLE);
        }
        tv_logger_config_name.setText(loggerConfig.getDeviceName());
        tv_logger_config_interval.setText(loggerConfig.getLogInterval());
        tv_logger_config_duration.setText(loggerConfig.getDuration());
        tv_logger_config_timeZone.setText(loggerConfig.getTimeZone());
        tv_logger_config_unit.setText(loggerConfig.getUnit());
        tv_logger_config_password.setText(loggerConfig.getPassword());
        tv_logger_config_startType.setText(loggerConfig.getStartType());
        tv_logger_config_startDelay.setText(loggerConfig.getStartDelay());

        switch_logger_config_cycle.setChecked(loggerConfig.isLogCycle());
        switch_logger_config_mulsw.setChecked(loggerConfig.isLogMulSw());
        String alarmType = loggerConfig.getAlarmType();
        tv_logger_config_alarmType.setText(alarmType);

        // With no alarm the whole section is hidden and the rows keep their layout defaults, which
        // confirm still reads. Multiple alarm shows all five temperature rows. Any other alarm
        // type shows only the first upper and lower temperature rows.
        if (alarmType.equals(getString(R.string.logger_no_alarm))) {
            ll_logger_config_alarm.setVisibility(View.GONE);
        } else if (alarmType.equals(getString(R.string.logger_multiple_alarm))) {
            ll_logger_config_alarm.setVisibility(View.VISIBLE);

            ll_logger_config_temp_h3.setVisibility(View.VISIBLE);
            ll_logger_config_temp_h2.setVisibility(View.VISIBLE);
            ll_logger_config_temp_l2.setVisibility(View.VISIBLE);
            cb_temp_h3.setChecked(loggerConfig.isCheckTemUpLimit3());
            tv_temp_h3.setText(loggerConfig.getTemUpLimit3());
            tv_temp_delay_h3.setText(loggerConfig.getTemUpLimit3Delay());
            tv_temp_type_h3.setText(loggerConfig.getTemUpLimit3Type());

            cb_temp_h2.setChecked(loggerConfig.isCheckTemUpLimit2());
            tv_temp_h2.setText(loggerConfig.getTemUpLimit2());
            tv_temp_delay_h2.setText(loggerConfig.getTemUpLimit2Delay());
            tv_temp_type_h2.setText(loggerConfig.getTemUpLimit2Type());


            cb_temp_h1.setChecked(loggerConfig.isCheckTemUpLimit1());
            tv_temp_h1.setText(loggerConfig.getTemUpLimit1());
            tv_temp_delay_h1.setText(loggerConfig.getTemUpLimit1Delay());
            tv_temp_type_h1.setText(loggerConfig.getTemUpLimit1Type());

            cb_temp_l1.setChecked(loggerConfig.isCheckTemLowLimit1());
            tv_temp_l1.setText(loggerConfig.getTemLowLimit1());
            tv_temp_delay_l1.setText(loggerConfig.getTemLowLimit1Delay());
            tv_temp_type_l1.setText(loggerConfig.getTemLowLimit1Type());

            cb_temp_l2.setChecked(loggerConfig.isCheckTemLowLimit2());
            tv_temp_l2.setText(loggerConfig.getTemLowLimit2());
            tv_temp_delay_l2.setText(loggerConfig.getTemLowLimit2Delay());
            tv_temp_type_l2.setText(loggerConfig.getTemLowLimit2Type());

            // Humidity rows appear only when the device type is non-empty and LoggerTypeUtil
            // counts it as a humidity device. Their values are filled in either case.
            if (!TextUtils.isEmpty(device.getType()) && LoggerTypeUtil.humidityDevice(device.getType())) {
                v_hum_divider.setVisibility(View.VISIBLE);
                ll_logger_config_hum_h1.setVisibility(View.VISIBLE);
                ll_logger_config_hum_l1.setVisibility(View.VISIBLE);
            } else {
                v_hum_divider.setVisibility(View.GONE);
                ll_logger_config_hum_h1.setVisibility(View.GONE);
                ll_logger_config_hum_l1.setVisibility(View.GONE);
            }
            cb_hum_h1.setChecked(loggerConfig.isCheckHumUpLimit1());
            tv_hum_h1.setText(loggerConfig.getHumUpLimit1());
            tv_hum_delay_h1.setText(loggerConfig.getHumUpLimit1Delay());
            tv_hum_type_h1.setText(loggerConfig.getHumUpLimit1Type());


            cb_hum_l1.setChecked(loggerConfig.isCheckHumLowLimit1());
            tv_hum_l1.setText(loggerConfig.getHumLowLimit1());
            tv_hum_delay_l1.setText(loggerConfig.getHumLowLimit1Delay());
            tv_hum_type_l1.setText(loggerConfig.getHumLowLimit1Type());
        } else {
            // Only the first temperature limit pair is visible. The humidity values are still
            // loaded into the hidden rows, so confirm sends them as loaded.
            ll_logger_config_alarm.setVisibility(View.VISIBLE);

            ll_logger_config_temp_h3.setVisibility(View.GONE);
            ll_logger_config_temp_h2.setVisibility(View.GONE);
            ll_logger_config_temp_l2.setVisibility(View.GONE);
            v_hum_divider.setVisibility(View.GONE);
            ll_logger_config_hum_h1.setVisibility(View.GONE);
            ll_logger_config_hum_l1.setVisibility(View.GONE);
            cb_temp_h1.setChecked(loggerConfig.isCheckTemUpLimit1());
            tv_temp_h1.setText(loggerConfig.getTemUpLimit1());
            tv_temp_delay_h1.setText(loggerConfig.getTemUpLimit1Delay());
            tv_temp_type_h1.setText(loggerConfig.getTemUpLimit1Type());


            cb_temp_l1.setChecked(loggerConfig.isCheckTemLowLimit1());
            tv_temp_l1.setText(loggerConfig.getTemLowLimit1());
            tv_temp_delay_l1.setText(loggerConfig.getTemLowLimit1Delay());
            tv_temp_type_l1.setText(loggerConfig.getTemLowLimit1Type());

            cb_hum_h1.setChecked(loggerConfig.isCheckHumUpLimit1());
            tv_hum_h1.setText(loggerConfig.getHumUpLimit1());
            tv_hum_delay_h1.setText(loggerConfig.getHumUpLimit1Delay());
            tv_hum_type_h1.setText(loggerConfig.getHumUpLimit1Type());


            cb_hum_l1.setChecked(loggerConfig.isCheckHumLowLimit1());
            tv_hum_l1.setText(loggerConfig.getHumLowLimit1());
            tv_hum_delay_l1.setText(loggerConfig.getHumLowLimit1Delay());
            tv_hum_type_l1.setText(loggerConfig.getHumLowLimit1Type());
        }


    }


    // 发送数据
    private boolean sendData(String address, byte[] sendData) {
        // A new module gets the whole frame in one write. An old module gets 20-byte chunks, for
        // example 47 bytes as 20, 20 and 7. The first failed write stops the rest and returns
        // false. An empty array on an old module writes nothing and returns true. The mode follows
        // the device field, not the address.
        boolean result = true;
        if (device.isNewModule()) {
            result = BleConnectionManager2.writeData(address, BleUuids.SERVICE.getUuid().toString(), BleUuids.WRITE.getUuid().toString(), sendData);
        } else {
            // old modules take at most 20 bytes per write
            int size = 20;
            int start = 0;
            while (start < sendData.length) {
                // Strictly less than, so a remainder of exactly 20 bytes goes through the
                // last-chunk branch. For 40 bytes: 0 to 20 here, then 20 to 40 there.
                if ((start + size) < sendData.length) {
                    byte[] copyOfRange = Arrays.copyOfRange(sendData, start, start + size);
                    result = BleConnectionManager2.writeData(address, BleUuids.SERVICE.getUuid().toString(), BleUuids.WRITE.getUuid().toString(), copyOfRange);
                    if (result) {
                        start += size;
                    } else {
                        start = sendData.length;
                        break;
                    }
                } else {
                    byte[] copyOfRange = Arrays.copyOfRange(sendData, start, sendData.length);
                    result = BleConnectionManager2.writeData(address, BleUuids.SERVICE.getUuid().toString(), BleUuids.WRITE.getUuid().toString(), copyOfRange);
                    if (result) {
                        start = sendData.length;
                    } else {
                        start = sendData.length;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Notifications are requested first, and the read request follows from
     * DEVICE_SERVICES_DISCOVERED 400 ms later. What = 105 is that code. When the screen is not in
     * the foreground nothing is sent and connectDialog stays up.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {

        if (ActivityUtil.isForeground(this)) {
            // Without both UUIDs no notify can be enabled, so the chain does not start for this
            // connection.
            if (BleUuids.SERVICE.getUuid() == null || BleUuids.NOTIFY.getUuid() == null) {
                return;
            }
            BleConnectionManager2.enableNotify(device.getAddress(), BleUuids.SERVICE.getUuid().toString(), BleUuids.NOTIFY.getUuid().toString());
            Message message = new Message();
            message.what = 105;
            message.obj = device;
            mHandler.sendMessageDelayed(message, 400);
        }
    }

    /**
     * Routes each notification by byte 4, with the address as obj and a copy of the bytes in the
     * Bundle. Frames shorter than 5 bytes and other command bytes are dropped, as is any frame
     * while the screen is not in the foreground. Example: a frame with 0x04 at index 4 becomes
     * RECEIVE_SET_CONFIG_DATA.
     */
    @Override
    public void onCharacteristicChanged(String address, byte[] value) {
        if (value == null || value.length < 5) {
            return;
        }
        if (ActivityUtil.isForeground(this)) {
            Message message = new Message();
            if (value[4] == (byte) 0x03) {
                message.what = RECEIVE_READ_CONFIG_DATA;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, value);
                message.setData(bundle);
                mHandler.sendMessage(message);
            } else if (value[4] == (byte) 0x04) {
                message.what = RECEIVE_SET_CONFIG_DATA;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, value);
                message.setData(bundle);
                mHandler.sendMessage(message);
            } else if (value[4] == ByteUtils.toByte(0xc0) && value.length > 5 && value[5] == (byte) 0x02) {
                message.what = RECEIVE_RESET_CONFIG;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, value);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        }

    }

    /**
     * State changes are passed on after 1000 ms. STATE_CONNECTING is ignored. The BluetoothDevice
     * goes along so a reconnect can use its address.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        if (ActivityUtil.isForeground(this)) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Message msg = new Message();
                msg.what = DEVICE_DISCONNECTED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 1000);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                // nothing to do while connecting
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                Message msg = new Message();
                msg.what = DEVICE_CONNECTED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    /**
     * Runs each step of connect, read, write and reset on the handler. Cases that find a null
     * address or Bundle return early without effect.
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            // Connecting alone does not start the chain; it waits for services. Resetting
            // reConnect here gives a later drop three fresh retries.
            case DEVICE_CONNECTED:
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                reConnect = 0;
                break;
            // An unintended drop retries: reConnect 0 connects and becomes 1, and so on, until the
            // fourth drop finds 3, gives up and toasts. setConfigDialog stays open during retries;
            // a successful reconnect rebuilds it and starts over from the read request.
            case DEVICE_DISCONNECTED:
                BluetoothDevice deviceDis = (BluetoothDevice) msg.obj;
                if (activeStop) {
                    if (connectDialog != null && connectDialog.isShowing()) {
                        connectDialog.dismiss();
                    }
                    if (setConfigDialog != null && setConfigDialog.isShowing()) {
                        setConfigDialog.dismiss();
                    }
                    reConnect = 0;
                } else {
                    if (reConnect < 3) {
                        BleConnectionManager2.connect(deviceDis.getAddress());
                        reConnect++;
                        if (connectDialog != null) {
                            connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
                        }
                    } else {
                        reConnect = 0;
                        if (connectDialog != null && connectDialog.isShowing()) {
                            connectDialog.dismiss();
                        }
                        Toast.makeText(StartLoggerActivity3New.this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case DEVICE_SERVICES_DISCOVERED:
                // Each new connection starts a fresh chain with its own progress dialog. The
                // cancel button captures bleDevice, so it disconnects the device that was just
                // discovered.
                final BluetoothDevice bleDevice = (BluetoothDevice) msg.obj;
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                // activeStop is cleared before the chain starts. From here on, an unexpected
                // disconnect is retried and the send-error toasts guarded by !activeStop appear,
                // until a cancel, a send failure or the end of the chain sets it again.
                activeStop = false;
                if (setConfigDialog != null && setConfigDialog.isShowing()) {
                    setConfigDialog.dismiss();
                }
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title(R.string.dialog_logger_title_config);
                builder.content(R.string.dialog_logger_content_config);
                builder.progress(false, configMax, true);
                builder.cancelable(false);
                builder.negativeText(R.string.label_cancel);
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.cancel();
                        if (connectDialog != null) {
                            connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                            connectDialog.show();
                        }
                        BleConnectionManager2.disconnect(bleDevice.getAddress());

                        activeStop = true;
                    }
                });
                setConfigDialog = builder.show();
                // Read request: command 0x03 with 0x00 and 0x1d, framed with six 0x55 bytes. Its
                // reply arrives as RECEIVE_READ_CONFIG_DATA and fills the resetData bytes before
                // anything is written.
                byte[] direct = new byte[2];
                direct[0] = (byte) 0x00;
                direct[1] = (byte) 0x1d;
                byte[] getData = BLEDataParse.generateBleData(0x03, direct);

                byte[] byteData = new byte[headByte + getData.length];
                for (int i = 0; i < headByte; i++) {
                    byteData[i] = (byte) 0x55;
                }
                for (int j = 0; j < getData.length; j++) {
                    byteData[headByte + j] = getData[j];
                }
                boolean success = sendData(bleDevice.getAddress(), byteData);
                if (!success) {
                    if (!activeStop) {
                        Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                    }
                    setConfigDialog.cancel();
                    activeStop = true;
                    BleConnectionManager2.disconnect(bleDevice.getAddress());
                }
                break;
            // Posted after a scan stops, so scanning starts again.
            case MESSAGE_RESCAN:

                BleConnectionManager2.startScan();
                break;
            // A write reply names the block it confirms, and the case for that block sends the
            // next one. The order is 0x1d, 0x20, 0x28, then 0x30 for a timed start, then 0x40,
            // 0x4C, 0x50, 0x56, 0x60, 0x66, 0x70, 0x78, 0x80, then 0x13c for new modules, and
            // finally 0xc0. These frames carry no 0x55 prefix.
            case RECEIVE_SET_CONFIG_DATA:
                Object objSet = msg.obj;
                if (objSet == null) {
                    return;
                }
                String addressSet = (String) objSet;

                Bundle dataSet = msg.getData();
                if (dataSet == null) {
                    return;
                }
                byte[] receiveDataSet = dataSet.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                // A reply that getConfigStatusFromBytes cannot turn into a response is ignored,
                // and the chain waits.
                SetConfigResponse setConfigResponse = BLEDataParse.getConfigStatusFromBytes(receiveDataSet, addressSet);

                byte[] getData60;
                if (setConfigResponse != null) {
                    switch (setConfigResponse.getSetIndex()) {
                        case 0x1d:
                            // Block 0x20 has seven bytes: start and multi-switch bits,
                            // unit/alarm/password bits, the limit type bits, resetData35, the time
                            // zone hour, resetData37 and resetData38.
                            byte[] setdata12 = new byte[7];

                            int StartTpe = loggerConfigDto.getStartType();
                            // Characters 2, 3 and 4 of resetData32's binary string are put back at
                            // weights 32, 16 and 8, logMulSw goes at 64, and the start type is
                            // added. Example: those characters 1, 0, 0, logMulSw 1 and start type
                            // 2 give 32 + 64 + 2 = 98.
                            byte hexArray1 = (byte) (ByteUtils.parseInt(ByteUtils.toBinaryString(resetData32).substring(4, 5), 2) * 8 +
                                    ByteUtils.parseInt(ByteUtils.toBinaryString(resetData32).substring(3, 4), 2) * 16 +
                                    ByteUtils.parseInt(ByteUtils.toBinaryString(resetData32).substring(2, 3), 2) * 32 +
                                    loggerConfigDto.getLogMulSw() * 64 +
                                    StartTpe);

                            setdata12[0] = hexArray1;

                            int temp_unit = loggerConfigDto.getUnit();
                            int temp_alarm = loggerConfigDto.getAlarmType();
                            int passwordFlag = loggerConfigDto.getPasswordFlag();

                            // Characters 5 and 6 of resetData33's binary string go back at weights
                            // 4 and 2, with unit at 8, alarm type at 16 and the password flag at
                            // 1. Example: unit 1, alarm type 1, flag 1 and both characters 0 give
                            // 8 + 16 + 1 = 25.
                            byte setdata13 = ByteUtils.toByte(ByteUtils.parseInt(ByteUtils.toBinaryString(resetData33).substring(6, 7), 2) * 2 +
                                    ByteUtils.parseInt(ByteUtils.toBinaryString(resetData33).substring(5, 6), 2) * 4 +
                                    temp_unit * 8 +
                                    temp_alarm * 16 +
                                    passwordFlag);
                            setdata12[1] = setdata13;

                            // One bit per limit type: upper 3 at 1, upper 2 at 2, upper 1 at 4,
                            // lower 1 at 8, lower 2 at 16, weight 32 always 0, humidity upper at
                            // 64, humidity lower at 128. All types 1 give 223 before toByte.
                            byte setdata14 = ByteUtils.toByte(loggerConfigDto.getTemLowAlarmType2() * 16 +
                                    loggerConfigDto.getTemLowAlarmType1() * 8 +
                                    loggerConfigDto.getTemUpAlarmType1() * 4 +
                                    loggerConfigDto.getTemUpAlarmType2() * 2 +
                                    loggerConfigDto.getTemUpAlarmType3() +
                                    0x0 * 32 +
                                    loggerConfigDto.getHumUpAlarmType1() * 64 +
                                    loggerConfigDto.getHumLowAlarmType1() * 128);
                            setdata12[2] = setdata14;

                            // Bytes 3, 5 and 6 of the block are sent exactly as read, so they
                            // depend on the read reply having been handled.
                            setdata12[3] = resetData35;

                            // 【时区】
                            setdata12[4] = ByteUtils.toByte(loggerConfigDto.getTimeZone());

                            setdata12[5] = resetData37;

                            setdata12[6] = resetData38;

                            getData60 = BLEDataParse.generateBleData(0x20, setdata12);

                            boolean success60 = sendData(addressSet, getData60);
                            if (success60) {
                                // Progress grows only after a send succeeds. The next step still
                                // waits for the logger's reply to this block.
                                setConfigDialog.incrementProgress(10);

                            } else {
                                if (!activeStop) {
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager2.disconnect(addressSet);
                            }
                            break;
                        case 0x20:
                            // The time comes from ConfigDateUtil.setTime, given the time zone
                            // display string from loggerConfig rather than the DTO's number.
                            getData60 = BLEDataParse.generateBleData(0x28, ConfigDateUtil.setTime(loggerConfig.getTimeZone()));

                            boolean successTime = sendData(addressSet, getData60);

                            if (successTime) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager2.disconnect(addressSet);
                            }
                            break;
                        case 0x28:
                            int starType59 = loggerConfigDto.getStartType();

                            // A timed start sends block 0x30 and reaches 0x40 on its reply.
                            // Otherwise 0x30 is skipped and 0x40 goes out at once, with an extra
                            // 10 added first so both paths add 20.
                            if (starType59 == 2) {

                                getData60 = BLEDataParse.generateBleData(0x30, ConfigDateUtil.setTimedStart(loggerConfigDto.getTimedStart()));
                                boolean successStart59 = sendData(addressSet, getData60);
                                if (successStart59) {
                                    setConfigDialog.incrementProgress(10);
                                } else {
                                    if (!activeStop) {
                                        Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                    }
                                    setConfigDialog.cancel();
                                    activeStop = true;
                                    BleConnectionManager2.disconnect(addressSet);
                                }
                            } else {
                                setConfigDialog.incrementProgress(10);
                                // no timed start: go on with the start delay
                                getData60 = BLEDataParse.generateBleData(0x40, ConfigStartDelayUtil.getByteStartDelay(loggerConfigDto.getStartDelay()));
                                boolean successStartDelay = sendData(addressSet, getData60);
                                if (successStartDelay) {
                                    setConfigDialog.incrementProgress(10);
                                } else {
                                    if (!activeStop) {
                                        Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                    }
                                    setConfigDialog.cancel();
                                    activeStop = true;
                                    BleConnectionManager2.disconnect(addressSet);
                                }
                            }
                            break;
                        case 0x30:
                            // Reached only after a timed start. This sends the same 0x40 block the
                            // non-timed path sent from the 0x28 case.
                            getData60 = BLEDataParse.generateBleData(0x40, ConfigStartDelayUtil.getByteStartDelay(loggerConfigDto.getStartDelay()));
                            boolean successStart = sendData(addressSet, getData60);
                            if (successStart) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager2.disconnect(addressSet);
                            }
                            break;
                        case 0x40:
                            // Interval block, encoded by ConfigIntervalUtil from the number the
                            // confirm handler parsed.
                            getData60 = BLEDataParse.generateBleData(0x4C, ConfigIntervalUtil.getByteInterval(loggerConfigDto.getLogInterval()));
                            boolean successInterval = sendData(addressSet, getData60);
                            if (successInterval) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager2.disconnect(addressSet);
                            }
                            break;
                        case 0x4C:
                            // Three upper temperature limits in the order 3, 2, 1, each as the
                            // first two bytes from getByteAlarmLimit. Unchecked rows carry the
                            // fallback 300 or 400.
                            byte[] setdata_temp = new byte[6];
                            double temUpLimit3 = loggerConfigDto.getTemUpLimit3();
                            byte[] upLimit3 = ConfigAlarmLimitUtil.getByteAlarmLimit(temUpLimit3);

                            double temUpLimit2 = loggerConfigDto.getTemUpLimit2();
                            byte[] upLimit2 = ConfigAlarmLimitUtil.getByteAlarmLimit(temUpLimit2);

                            double temUpLimit = loggerConfigDto.getTemUpLimit1();
                            byte[] upLimit1 = ConfigAlarmLimitUtil.getByteAlarmLimit(temUpLimit);
                            setdata_temp[0] = upLimit3[0];
                            setdata_temp[1] = upLimit3[1];
                            setdata_temp[2] = upLimit2[0];
                            setdata_temp[3] = upLimit2[1];
                            setdata_temp[4] = upLimit1[0];
                            setdata_temp[5] = upLimit1[1];

                            getData60 = BLEDataParse.generateBleData(0x50, setdata_temp);
                            boolean successTemUpLimit12 = sendData(addressSet, getData60);
                            if (successTemUpLimit12) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager2.disconnect(addressSet);
                            }
                            break;
                        case 0x50:
                            // Lower limits go in the order 1 then 2, the reverse of the numbering
                            // order used for the upper limits above.
                            byte[] setdata_temLowLimit = new byte[4];
                            double temLowLimit1 = loggerConfigDto.getTemLowLimit1();
                            byte[] lowLimit1 = ConfigAlarmLimitUtil.getByteAlarmLimit(temLowLimit1);
                            setdata_temLowLimit[0] = lowLimit1[0];
                            setdata_temLowLimit[1] = lowLimit1[1];
                            double temLowLimit2 = loggerConfigDto.getTemLowLimit2();
                            byte[] lowLimit2 = ConfigAlarmLimitUtil.getByteAlarmLimit(temLowLimit2);
                            setdata_temLowLimit[2] = lowLimit2[0];
                            setdata_temLowLimit[3] = lowLimit2[1];

                            getData60 = BLEDataParse.generateBleData(0x56, setdata_temLowLimit);
                            boolean successTemLowLimit = sendData(addressSet, getData60);
                            if (successTemLowLimit) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager2.disconnect(addressSet);
                            }
                            break;
                        case 0x56:
                            // Upper-limit delays in the order 3, 2, 1, matching the limit order of
                            // block 0x50. Each delay takes two bytes.
                            byte[] setdata_temDelay = new byte[6];
                            int  temDelay_1 = loggerConfigDto.getTemUpAlarmDelay3();
                            byte[] delay_1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(temDelay_1);
                            setdata_temDelay[0] = delay_1[0];
                            setdata_temDelay[1] = delay_1[1];
                            int temDelay_2 = loggerConfigDto.getTemUpAlarmDelay2();
                            byte[] delay_2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(temDelay_2);
                            setdata_temDelay[2] = delay_2[0];
                            setdata_temDelay[3] = delay_2[1];
                            int temDelay = loggerConfigDto.getTemUpAlarmDelay1();
                            byte[] delay = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(temDelay);
                            setdata_temDelay[4] = delay[0];
                            setdata_temDelay[5] = delay[1];

                            getData60 = BLEDataParse.generateBleData(0x60, setdata_temDelay);
                            boolean successTemLowDelay1 = sendData(addressSet, getData60);
                            if (successTemLowDelay1) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager2.disconnect(addressSet);
                            }
                            break;
                        case 0x60:
                            // Lower-limit delays in the order 1 then 2, matching block 0x56.
                            byte[] setdata_temDelay2 = new byte[4];
                            int temDelayLow_1 = loggerConfigDto.getTemLowAlarmDelay1();
                            byte[] delayLow_1 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(temDelayLow_1);
                            setdata_temDelay2[0] = delayLow_1[0];
                            setdata_temDelay2[1] = delayLow_1[1];
                            int temDelayLow_2 = loggerConfigDto.getTemLowAlarmDelay2();
                            byte[] delayLow_2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(temDelayLow_2);
                            setdata_temDelay2[2] = delayLow_2[0];
                            setdata_temDelay2[3] = delayLow_2[1];
                            getData60 = BLEDataParse.generateBleData(0x66, setdata_temDelay2);
                            boolean successTemLowDelay2 = sendData(addressSet, getData60);
                            if (successTemLowDelay2) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager2.disconnect(addressSet);
                            }
                            break;
                        case 0x66:
                            // Humidity upper limit, then lower limit, two bytes each. Non-humidity
                            // devices send the values loaded into the hidden rows.
                            byte[] setdata_hum1 = new byte[4];
                            double humUpLimit1 = loggerConfigDto.getHumUpLimit1();
                            double humLowLimit1 = loggerConfigDto.getHumLowLimit1();
                            byte[] humUpLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(humUpLimit1);
                            byte[] humLowLimit = ConfigAlarmLimitUtil.getByteAlarmLimit(humLowLimit1);
                            setdata_hum1[0] = humUpLimit[0];
                            setdata_hum1[1] = humUpLimit[1];
                            setdata_hum1[2] = humLowLimit[0];
                            setdata_hum1[3] = humLowLimit[1];
                            getData60 = BLEDataParse.generateBleData(0x70, setdata_hum1);
                            boolean successHum = sendData(addressSet, getData60);
                            if (successHum) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager2.disconnect(addressSet);
                            }
                            break;
                        case 0x70:
                            // Humidity upper delay, then lower delay, two bytes each.
                            byte[] setdata_hum2 = new byte[4];
                            int humDelay_1 = loggerConfigDto.getHumUpAlarmDelay1();

                            byte[] humDelay_2 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(humDelay_1);
                            setdata_hum2[0] = humDelay_2[0];
                            setdata_hum2[1] = humDelay_2[1];

                            int humDelayLow_2 = loggerConfigDto.getHumLowAlarmDelay1();
                            byte[] humDelayLow_3 = ConfigLimitAlarmDelayUtil.getByteAlarmDelay(humDelayLow_2);
                            setdata_hum2[2] = humDelayLow_3[0];
                            setdata_hum2[3] = humDelayLow_3[1];
                            getData60 = BLEDataParse.generateBleData(0x78, setdata_hum2);
                            boolean successHumDelay = sendData(addressSet, getData60);
                            if (successHumDelay) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager2.disconnect(addressSet);
                            }
                            break;
                        case 0x78:
                            // With password flag 0, six zero bytes are sent. With flag 1, the six
                            // password characters are sent as text, as the config read decodes
                            // bytes 128-133.
                            byte[] zero = {0x0, 0x0, 0x0, 0x0, 0x0, 0x0};
                            int passNum = loggerConfigDto.getPasswordFlag();
                            boolean isReadPass = passNum == 1;
                            byte[] setDataPass = new byte[0];
                            if (isReadPass) {
                                String password = loggerConfigDto.getPassword();
                                // getBytes uses the platform default charset, which is UTF-8 on
                                // Android, so the payload length equals the character count only
                                // for single-byte characters.
                                byte[] bytes = password.getBytes();
                                setDataPass = bytes;


                            } else {
                                setDataPass = zero;
                            }
                            getData60 = BLEDataParse.generateBleData(0x80, setDataPass);
                            boolean successPass = sendData(addressSet, getData60);
                            if (successPass) {
                                setConfigDialog.incrementProgress(10);
                            } else {
                                if (!activeStop) {
                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                setConfigDialog.cancel();
                                activeStop = true;
                                BleConnectionManager2.disconnect(addressSet);
                            }

                            break;
                        case 0x80:
                            // Old modules end here with command 0xc0 and payload 0x02. Success
                            // only changes the dialog text, and the chain waits for
                            // RECEIVE_RESET_CONFIG. On failure the dialog is cancelled, while
                            // activeStop and the connection are left as they are. New modules
                            // first get the device name block.
                            boolean newModule = device.isNewModule();
                            if (!newModule) {
                                byte[] begin = new byte[1];
                                begin[0] = (byte) 0x2;
                                getData60 = BLEDataParse.generateBleData(0xc0, begin);
                                boolean success128 = sendData(addressSet, getData60);
                                if (success128) {
                                    setConfigDialog.setContent(R.string.dialog_logger_content_reset);
                                } else {
                                    setConfigDialog.setContent(R.string.dialog_logger_content_reset_fail);
                                    setConfigDialog.cancel();
                                }
                            } else {
                                String deviceName = loggerConfigDto.getDeviceName();
                                // An empty name field falls back to the logger's serial, so block
                                // 0x13c always carries some text.
                                if (TextUtils.isEmpty(deviceName)) {
                                    deviceName = device.getSerial();
                                }
                                getData60 = BLEDataParse.generateBleData(0x13c, deviceName.getBytes());
                                boolean successDeviceName = sendData(addressSet, getData60);
                                if (successDeviceName) {
                                    setConfigDialog.incrementProgress(10);
                                } else {
                                    if (!activeStop) {
                                        Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                    }
                                    setConfigDialog.cancel();
                                    activeStop = true;
                                    BleConnectionManager2.disconnect(addressSet);
                                }
                            }
                            break;
                        case 0x13c:
                            // Final command for new modules, handled the same way as the
                            // old-module end in the 0x80 case.
                            byte[] begin = new byte[1];
                            begin[0] = (byte) 0x2;
                            getData60 = BLEDataParse.generateBleData(0xc0, begin);

                            boolean success128 = sendData(addressSet, getData60);
                            if (success128) {
                                setConfigDialog.setContent(R.string.dialog_logger_content_reset);
                            } else {
                                setConfigDialog.setContent(R.string.dialog_logger_content_reset_fail);
                                setConfigDialog.cancel();
                            }
                            break;
                    }
                }

                break;
            case RECEIVE_RESET_CONFIG:

                // Only a reply with extended command 2 is handled, which is the one the 0xc0
                // payload asked for. It always closes the progress dialog. On success, activeStop
                // is set before the disconnect so the drop ends cleanly, and addLogger then adds
                // the device on the server. On failure only a toast is shown.
                Object objReset = msg.obj;
                if (objReset == null) {
                    return;
                }
                String addressReset = (String) objReset;
                Bundle dataReset = msg.getData();
                if (dataReset == null) {
                    return;
                }

                byte[] receiveDataReset = dataReset.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                SetConfigResponse resetConfigResponse = BLEDataParse.getConfigStatusFromBytes(receiveDataReset, addressReset);
                if (resetConfigResponse != null) {
                    int index = resetConfigResponse.getExtenedCommand();
                    if (index == 2) {
                        setConfigDialog.cancel();
                        boolean setResult = resetConfigResponse.isResult();
                        if (setResult) {
                            activeStop = true;
                            BleConnectionManager2.disconnect(addressReset);
                            addLogger();
                        } else {
                            Toast.makeText(StartLoggerActivity3New.this, R.string.dialog_logger_content_reset_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case RECEIVE_READ_CONFIG_DATA:
                Object objRead = msg.obj;
                if (objRead == null) {
                    return;
                }
                String addressRead = (String) objRead;
                Bundle dataRead = msg.getData();
                if (dataRead == null) {
                    return;
                }
                byte[] receiveDataRead = dataRead.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                // The reply must hold at least 41 bytes: 11 before the block data and 30 of block
                // data. A shorter reply sends nothing, and the progress dialog stays until the
                // user cancels.
                if (receiveDataRead != null && receiveDataRead.length >= 11 + 30) {
                    byte[] bytes = new byte[30];
                    for (int i = 0; i < bytes.length; i++) {
                        bytes[i] = receiveDataRead[11 + i];
                    }

                    // bytes[i] is reply byte 11 + i. resetData29 takes reply byte 11, resetData32
                    // and 33 take bytes 14 and 15, and resetData35 to 38 take bytes 17 to 20.
                    resetData29 = bytes[0];
                    resetData32 = bytes[3];
                    resetData33 = bytes[4];
                    resetData35 = bytes[6];
                    resetData36 = bytes[7];
                    resetData37 = bytes[8];
                    resetData38 = bytes[9];

                    ByteUtils.toByte(loggerConfigDto.getLogCycle() * 128);

                    byte[] da = new byte[1];
                    da[0] = resetData29;
                    byte[] data;

                    // Block 0x1d is written with the same first byte the read returned. The reply
                    // to this write carries set index 0x1d and starts the set chain. This is the
                    // first progress step of 10.
                    data = BLEDataParse.generateBleData(0x1d, da);

                    // Frames that open an exchange get six 0x55 bytes in front: this one and the
                    // read requests. The blocks sent from the set chain go out without them.
                    byte[] sendData = new byte[headByte + data.length];
                    for (int i = 0; i < headByte; i++) {
                        sendData[i] = (byte) 0x55;
                    }
                    for (int j = 0; j < data.length; j++) {
                        sendData[headByte + j] = data[j];
                    }
                    boolean successRead = sendData(addressRead, sendData);
                    if (successRead) {
                        setConfigDialog.incrementProgress(10);

                    } else {
                        if (!activeStop) {
                            Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        setConfigDialog.cancel();
                        activeStop = true;
                        BleConnectionManager2.disconnect(addressRead);
                    }
                }
                break;
        }

    }


    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String address = device.getAddress();
        if (this.device != null && this.device.getMac().equals(address)) {
            try {
                LoggerDevice scanDevice = ParseScanRecordUtil.getDevice(address, scanRecord);
                deviceStatus = scanDevice.getWorkStatus();
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    @Override
    public void retrieveConnectedDevices() {

    }

    private void addLogger() {
        // Calls the login action with the stored user name and password, then adds the written
        // logger with the add-device call. In multi mode a successful add starts the next logger's
        // chain. When the list is done, or in single mode, the screen goes to LoggerMainActivity.
        syncDialog = new ProgressDialog(this);
        syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
        syncDialog.show();
        String userName = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();


        // paramsMap comes from the base class and is shared by both requests, so it is cleared
        // before each one is filled.
        paramsMap.clear();
        paramsMap.put("username", userName);
        paramsMap.put("password", password);

        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel responseModel = JsonUtils.fromJson(
                        result, BaseResponseModel.class);
                boolean success = responseModel.isSuccess();
                // A login response without success sends the user to LoginActivity, clearing the
                // screens above it, and closes this one. The logger config is already written at
                // this point.
                if (!success) {
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    Intent intent = new Intent(StartLoggerActivity3New.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt",0);
                    startActivity(intent);
                    finish();
                } else {
                    // This variable holds the serial, not the MAC. The hard id is "r" followed by
                    // it, so serial "A1" gives "rA1".
                    String address = device.getSerial();
                    String deviceName = device.getName();
                    paramsMap.clear();
                    paramsMap.put("device.hardid", "r"+address);
                    paramsMap.put("device.name", deviceName);
                    APIAction.addRecordDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            // Failures and errors of the add call only close the sync dialog, with
                            // no toast.
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            BaseResponseModel responseModel = JsonUtils.fromJson(
                                    result, BaseResponseModel.class);
                            boolean success = responseModel.isSuccess();
                            // Server error text is mapped to a message: "hardidinvalid" gets its
                            // own message, "error" adds a detail to the general failure, and any
                            // other text gets the general failure. A result that is not a String
                            // shows no toast.
                            if (!success) {
                                if (responseModel.getResult() instanceof String) {
                                    String data = (String) responseModel.getResult();
                                    String message = getString(R.string.toast_add_device_fail);

                                    if (TextUtils.isEmpty(data)) {
                                        message = getString(R.string.toast_add_device_fail);
                                    } else {
                                        if ("hardidinvalid".equals(data)) {
                                            message = getString(R.string.toast_logger_add_device_hardid_invalid);
                                        } else if ("saveexcption".equals(data)) {
                                            message = getString(R.string.toast_add_device_fail);
                                        } else if ("error".equals(data)) {
                                            message = getString(R.string.toast_add_device_fail) + getString(R.string.toast_add_device_error);
                                        }
                                    }
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (multi) {
                                    // Example with three loggers: success at index 0 moves to 1,
                                    // then to 2. At index 2, which equals size - 1, the else
                                    // branch finishes the screen.
                                    if (selectIndex < selectList.size() - 1) {
                                        selectIndex += 1;
                                        device = new LoggerDevice();
                                        device = selectList.get(selectIndex);
                                        configMax = device.isNewModule() ? 130 : 120;
                                        // The next logger starts the same way as on confirm: read
                                        // request at once when connected, otherwise connect and
                                        // continue from DEVICE_SERVICES_DISCOVERED.
                                        // loggerConfigDto is reused, so every logger gets the same
                                        // settings.
                                        List<String> connectedAddresses = BleConnectionManager2.getConnectedAddresses();
                                        boolean isConnected = connectedAddresses != null && connectedAddresses.contains(device.getMac());
                                        if (isConnected) {
                                            if (setConfigDialog != null && setConfigDialog.isShowing()) {
                                                setConfigDialog.dismiss();
                                            }
                                            MaterialDialog.Builder builder = new MaterialDialog.Builder(StartLoggerActivity3New.this);
                                            builder.title(R.string.dialog_logger_title_config);
                                            builder.content(R.string.dialog_logger_content_config);
                                            builder.progress(false, configMax, true);
                                            builder.cancelable(false);
                                            builder.negativeText(R.string.cancle);
                                            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                    materialDialog.cancel();
                                                    if (connectDialog != null) {
                                                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                        connectDialog.show();
                                                    }
                                                    BleConnectionManager2.disconnect(device.getMac());
                                                    activeStop = true;
                                                }
                                            });
                                            setConfigDialog = builder.show();

                                            ByteUtils.toByte(loggerConfigDto.getLogCycle() * 128);
                                            byte[] data;
                                            byte[] da = new byte[2];
                                            da[0] = (byte) 0x00;
                                            da[1] = (byte) 0x1d;
                                            data = BLEDataParse.generateBleData(0x03, da);

                                            byte[] sendData = new byte[headByte + data.length];
                                            for (int i = 0; i < headByte; i++) {
                                                sendData[i] = (byte) 0x55;
                                            }
                                            for (int j = 0; j < data.length; j++) {
                                                sendData[headByte + j] = data[j];
                                            }
                                            boolean sendSuccess = sendData(device.getMac(), sendData);
                                            if (sendSuccess) {
                                                // The read reply continues the chain in handleCallBack.
                                            } else {
                                                if (!activeStop) {
                                                    Toast.makeText(StartLoggerActivity3New.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                                }
                                                setConfigDialog.cancel();
                                                activeStop = true;
                                                BleConnectionManager2.disconnect(device.getMac());
                                            }

                                        } else {
                                            connectDialog = new ProgressDialog(StartLoggerActivity3New.this);
                                            connectDialog.setMessage(getString(R.string.pd_logger_message));
                                            connectDialog.setCanceledOnTouchOutside(false);
                                            connectDialog.show();
                                            BleConnectionManager2.connect(device.getMac());
                                        }
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_logger_config_sync_ok, Toast.LENGTH_SHORT).show();
                                        // FLAG_ACTIVITY_CLEAR_TOP removes the screens above an
                                        // existing LoggerMainActivity on the back stack.
                                        Intent syncIntent = new Intent(mContext, LoggerMainActivity.class);
                                        syncIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(syncIntent);

                                        finish();
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.toast_logger_config_sync_ok, Toast.LENGTH_SHORT).show();
                                    Intent syncIntent = new Intent(mContext, LoggerMainActivity.class);
                                    syncIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(syncIntent);
                                    finish();
                                }
                            }

                        }
                    });
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
