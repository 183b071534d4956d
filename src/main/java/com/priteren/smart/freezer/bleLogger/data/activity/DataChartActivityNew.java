/*
 * Shows one temperature/humidity logger's status and downloads its stored records over BLE.
 * onCreate fills the header from the LoggerStopData passed in the intent, starts a repeating scan
 * for live readings and requests the first page of records. BLE callbacks are wrapped in Messages
 * and handled in handleCallBack, which appends each data packet's payload to tempDataArray and
 * requests the next page until the logger's record count is reached. A worker thread then parses
 * the bytes into DataDetail records and posts PARSE_DATA_OK, which logs in, registers the device
 * with the server and finally unlocks the graph, data and config tabs. Only after that can the
 * stop button send a stop command, reconnecting first when the logger is not connected.
 */
package com.priteren.smart.freezer.bleLogger.data.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.base.BLEDataParse;
import com.priteren.smart.freezer.bleLogger.base.BaseBTActivity;
import com.priteren.smart.freezer.bleLogger.config.model.SetConfigResponse;
import com.priteren.smart.freezer.bleLogger.data.fragment.ConfigFragmentNew;
import com.priteren.smart.freezer.bleLogger.data.fragment.DataFragmentNew;
import com.priteren.smart.freezer.bleLogger.data.fragment.GraphFragmentNew;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.ActivityUtil;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.LoggerTypeUtil;
import com.priteren.smart.freezer.bleLogger.utils.LoggerWorkStatusUtil;
import com.priteren.smart.freezer.bleLogger.utils.ParseScanRecordUtil;
import com.priteren.smart.freezer.bleLogger.widget.LoggerDetailBarViewNew;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.view.activity.LoginActivity;
import com.google.gson.Gson;
import com.smart.ble.service.SmartBluetoothService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import unnamed.BleConnectionListener;
import com.printer.sdk.PrinterInstance;
import unnamed.BleConnectionManager2;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import unnamed.ConnectStateChangeListener;
import com.afollestad.materialdialogs.DialogAction;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Implements the BLE data, connection, connection-state and scan listener interfaces so every
 * callback lands here and is forwarded through mHandler to handleCallBack.
 */
public class DataChartActivityNew extends BaseBTActivity implements BleDataListener, ConnectStateChangeListener, BleConnectionListener, BleScanListener {

    public final String LOG_TAG = DataChartActivityNew.class.getSimpleName();
    /**
     * Indexed by tab position: 0 graph, 1 data, 2 config. setSelected relies on this order
     * matching the tab bar's positions.
     */
    public Fragment[] mFragments = new Fragment[3];
    /**
     * What codes for Messages posted to mHandler; each value must stay distinct because
     * handleCallBack switches on them.
     */
    public static final int DEVICE_CONNECTED = 101;
    public static final int DEVICE_DISCONNECTED = 102;
    public static final int RECEIVE_STOP_DATA = 103;
    public static final int DEVICE_SERVICES_DISCOVERED = 104;
    public static final int RECEIVE_READ_DATA = 105;
    public static final int PARSE_DATA_OK = 106;
    /**
     * Posted from onLeScan with a LoggerDevice parsed from the advertisement, to refresh the live
     * readings.
     */
    public static final int MESSAGE_UPDATE_UI = 100;
    /**
     * Posted 400 ms after a scan stops, so scanning restarts and keeps running for the life of the
     * screen.
     */
    public static final int MESSAGE_RESCAN = 211;
    /**
     * Bundle key under which the raw notification bytes travel from onCharacteristicChanged to
     * handleCallBack.
     */
    public static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    /**
     * Counts reconnect attempts after an unexpected disconnect; DEVICE_DISCONNECTED retries while
     * it is below 3 and DEVICE_CONNECTED resets it to 0.
     */
    public int reConnect = 0;
    /**
     * Once true, a disconnect is treated as expected and no reconnect is attempted; readDataFinish
     * and a confirmed stop set it.
     */
    public boolean activeStop = false;

    //设备是否已经停止记录
    public boolean deviceStop = false;

    //控件
    public LoggerDetailBarViewNew tabBarView;
    public LinearLayout ll_logger_hum;
    public LinearLayout ll_logger_device_status;

    public TextView tv_logger_deviceName;
    public ImageView iv_battery;

    public TextView tv_logger_serial;
    public TextView tv_logger_synTime;

    public TextView tv_logger_startTime;
    public TextView tv_logger_workStatus;
    public TextView tv_logger_now_temp;
    public TextView tv_logger_now_hum;
    public TextView tv_logger_temp_alarm;
    public TextView tv_logger_hum_alarm;
    public TextView tv_logger_alarm_detail;

    public RadioButton rb_tab1;
    public RadioButton rb_tab2;
    public RadioButton rb_tab3;
    public NavigationBar mNav;

    //数据相关params
    public LoggerStopData loggerStopData;
    public MyThread myThread;
    public ProgressDialog connectDialog;
    public ProgressDialog syncDialog;

    /**
     * Raw record bytes collected across all read responses; its size divided by oneDataLength is
     * the number of records received so far.
     */
    public List<Byte> tempDataArray = new ArrayList<Byte>();
    public List<DataDetail> dataDetails = new ArrayList<>();
    /**
     * Running total of records requested, used only as the navigation bar progress value.
     */
    public int readLength = 0;
    /**
     * Records asked for per read request; 30 for the default format and 60 when the logger reports
     * a new module or new PCB.
     */
    public int dataLength = 30;
    /**
     * Bytes per stored record: 8 in the default format, 4 in the new format. readDataOK picks its
     * parser by this value.
     */
    public int oneDataLength = 8;

    //点击stop按钮
    public boolean clickStop = false;

    /**
     * Requires the intent to carry a LoggerStopData under "loggerStopData"; every later step
     * dereferences it without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_data_new);

        loggerStopData = (LoggerStopData) getIntent().getSerializableExtra("loggerStopData");

        boolean isNewModule = loggerStopData.isNewModule();
        boolean isNewPCB = loggerStopData.isNewPCB();
        // Either flag switches both paging and parsing to the compact format, e.g. a new-PCB
        // logger reads 60 records of 4 bytes per request instead of 30 of 8.
        if (isNewModule || isNewPCB) {
            dataLength = 60;
            oneDataLength = 4;
        }

        // Fragments are created here but only attached to the container by setSelected, which
        // first runs when readDataFinish completes.
        mFragments[0] = GraphFragmentNew.getInstance(loggerStopData);
        mFragments[1] = DataFragmentNew.getInstance(loggerStopData);
        mFragments[2] = ConfigFragmentNew.getInstance(loggerStopData);

        initView();
    }

    /**
     * Clears the parsed records from preferences, drops every BLE connection, and closes the
     * PrinterInstance connection when preferences record one as open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PreferenceUtils.removePreference(this, "dataDetails");

        SmartBluetoothService service = BleConnectionManager2.bluetoothService;
        if (service != null) {
            service.disconnectAll();
        }

        boolean connectState = PreferenceUtils.getPrefBoolean(mContext, "connectState", false);
        String deviceAddress = PreferenceUtils.getPrefString(mContext, "deviceAddress", "");
        // Both the "connectState" flag and a non-empty "deviceAddress" are required before the
        // PrinterInstance connection is closed and the two preferences reset.
        if (connectState && !TextUtils.isEmpty(deviceAddress)) {
            PrinterInstance bleConnectionManager = PrinterInstance.instance;
            if (bleConnectionManager != null) {
                bleConnectionManager.closeConnection();
                PreferenceUtils.setPrefBoolean(mContext, "connectState", false);
                PreferenceUtils.setPrefString(mContext, "deviceAddress", "");
            }
        }
    }

    /**
     * Binds views, fills the header from loggerStopData, wires the alarm popup and tab bar, then
     * starts the scan and the first record read. readData must come after the nav bar and tab
     * buttons are bound because it updates them.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.logger_data_status));
        mNav.setRoundProgress(0);

        rb_tab1 = (RadioButton) findViewById(R.id.rb_tab1);
        rb_tab2 = (RadioButton) findViewById(R.id.rb_tab2);
        rb_tab3 = (RadioButton) findViewById(R.id.rb_tab3);

        tv_logger_deviceName = (TextView) findViewById(R.id.tv_logger_deviceName);
        iv_battery = (ImageView) findViewById(R.id.iv_battery);
        tv_logger_serial = (TextView) findViewById(R.id.tv_logger_serial);
        tv_logger_synTime = (TextView) findViewById(R.id.tv_logger_synTime);

        ll_logger_device_status = (LinearLayout) findViewById(R.id.ll_logger_device_status);
        tv_logger_workStatus = (TextView) findViewById(R.id.tv_logger_workStatus);
        tv_logger_startTime = (TextView) findViewById(R.id.tv_logger_startTime);

        tv_logger_now_temp = (TextView) findViewById(R.id.tv_logger_now_temp);
        ll_logger_hum = (LinearLayout) findViewById(R.id.ll_logger_hum);
        tv_logger_now_hum = (TextView) findViewById(R.id.tv_logger_now_hum);

        tv_logger_temp_alarm = (TextView) findViewById(R.id.tv_logger_temp_alarm);
        tv_logger_hum_alarm = (TextView) findViewById(R.id.tv_logger_hum_alarm);
        tv_logger_alarm_detail = (TextView) findViewById(R.id.tv_logger_alarm_detail);
        // Builds an alarm-detail popup with seven rows (temperature H3, H2, H1, L1, L2 and
        // humidity H1, L1); a row is shown only when its status is 1 and then gets its limit in
        // the title, its count and its duration.
        tv_logger_alarm_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_alarm, null);

                ImageView iv_close = (ImageView) inflate.findViewById(R.id.iv_close);

                LinearLayout ll_alarm_detail_h3 = (LinearLayout) inflate.findViewById(R.id.ll_alarm_detail_h3);
                if (loggerStopData.getTh3Status() == 1) {
                    ll_alarm_detail_h3.setVisibility(View.VISIBLE);
                    TextView tv_alarm_h3_title = (TextView) inflate.findViewById(R.id.tv_alarm_h3_title);
                    tv_alarm_h3_title.setText(getString(R.string.logger_status_temp_hotter) + " H3(" + loggerStopData.getHigh3TempLimit() + ")");
                    TextView tv_alarm_h3_count = (TextView) inflate.findViewById(R.id.tv_alarm_h3_count);
                    tv_alarm_h3_count.setText(loggerStopData.getTh3StatusCount() + "");
                    TextView tv_alarm_h3_duration = (TextView) inflate.findViewById(R.id.tv_alarm_h3_duration);
                    tv_alarm_h3_duration.setText(loggerStopData.getTh3StatusDuration());
                } else {
                    ll_alarm_detail_h3.setVisibility(View.GONE);
                }

                LinearLayout ll_alarm_detail_h2 = (LinearLayout) inflate.findViewById(R.id.ll_alarm_detail_h2);
                if (loggerStopData.getTh2Status() == 1) {
                    ll_alarm_detail_h2.setVisibility(View.VISIBLE);
                    TextView tv_alarm_h2_title = (TextView) inflate.findViewById(R.id.tv_alarm_h2_title);
                    tv_alarm_h2_title.setText(getString(R.string.logger_status_temp_hotter) + " H2(" + loggerStopData.getHigh2TempLimit() + ")");
                    TextView tv_alarm_h2_count = (TextView) inflate.findViewById(R.id.tv_alarm_h2_count);
                    tv_alarm_h2_count.setText(loggerStopData.getTh2StatusCount() + "");
                    TextView tv_alarm_h2_duration = (TextView) inflate.findViewById(R.id.tv_alarm_h2_duration);
                    tv_alarm_h2_duration.setText(loggerStopData.getTh2StatusDuration());
                } else {
                    ll_alarm_detail_h2.setVisibility(View.GONE);
                }

                LinearLayout ll_alarm_detail_h1 = (LinearLayout) inflate.findViewById(R.id.ll_alarm_detail_h1);
                if (loggerStopData.getTh1Status() == 1) {
                    ll_alarm_detail_h1.setVisibility(View.VISIBLE);
                    TextView tv_alarm_h1_title = (TextView) inflate.findViewById(R.id.tv_alarm_h1_title);
                    tv_alarm_h1_title.setText(getString(R.string.logger_status_temp_hotter) + " H1(" + loggerStopData.getHigh1TempLimit() + ")");
                    TextView tv_alarm_h1_count = (TextView) inflate.findViewById(R.id.tv_alarm_h1_count);
                    tv_alarm_h1_count.setText(loggerStopData.getTh1StatusCount() + "");
                    TextView tv_alarm_h1_duration = (TextView) inflate.findViewById(R.id.tv_alarm_h1_duration);
                    tv_alarm_h1_duration.setText(loggerStopData.getTh1StatusDuration());
                } else {
                    ll_alarm_detail_h1.setVisibility(View.GONE);
                }

                LinearLayout ll_alarm_detail_l1 = (LinearLayout) inflate.findViewById(R.id.ll_alarm_detail_l1);
                if (loggerStopData.getTl1Status() == 1) {
                    ll_alarm_detail_l1.setVisibility(View.VISIBLE);
                    TextView tv_alarm_l1_title = (TextView) inflate.findViewById(R.id.tv_alarm_l1_title);
                    tv_alarm_l1_title.setText(getString(R.string.logger_status_temp_colder) + " L1(" + loggerStopData.getLow1TempLimit() + ")");
                    TextView tv_alarm_l1_count = (TextView) inflate.findViewById(R.id.tv_alarm_l1_count);
                    tv_alarm_l1_count.setText(loggerStopData.getTl1StatusCount() + "");
                    TextView tv_alarm_l1_duration = (TextView) inflate.findViewById(R.id.tv_alarm_l1_duration);
                    tv_alarm_l1_duration.setText(loggerStopData.getTl1StatusDuration());
                } else {
                    ll_alarm_detail_l1.setVisibility(View.GONE);
                }

                LinearLayout ll_alarm_detail_l2 = (LinearLayout) inflate.findViewById(R.id.ll_alarm_detail_l2);
                if (loggerStopData.getTl2Status() == 1) {
                    ll_alarm_detail_l2.setVisibility(View.VISIBLE);
                    TextView tv_alarm_l2_title = (TextView) inflate.findViewById(R.id.tv_alarm_l2_title);
                    tv_alarm_l2_title.setText(getString(R.string.logger_status_temp_colder) + " L2(" + loggerStopData.getLow2TempLimit() + ")");
                    TextView tv_alarm_l2_count = (TextView) inflate.findViewById(R.id.tv_alarm_l2_count);
                    tv_alarm_l2_count.setText(loggerStopData.getTl2StatusCount() + "");
                    TextView tv_alarm_l2_duration = (TextView) inflate.findViewById(R.id.tv_alarm_l2_duration);
                    tv_alarm_l2_duration.setText(loggerStopData.getTl2StatusDuration());
                } else {
                    ll_alarm_detail_l2.setVisibility(View.GONE);
                }

                LinearLayout ll_alarm_detail_hum_h1 = (LinearLayout) inflate.findViewById(R.id.ll_alarm_detail_hum_h1);
                if (loggerStopData.getHh1Status() == 1) {
                    ll_alarm_detail_hum_h1.setVisibility(View.VISIBLE);
                    TextView tv_alarm_hum_h1_title = (TextView) inflate.findViewById(R.id.tv_alarm_hum_h1_title);
                    tv_alarm_hum_h1_title.setText(getString(R.string.logger_status_hum_wetter) + " H1(" + loggerStopData.getHigh1HumLimit() + ")");
                    TextView tv_alarm_hum_h1_count = (TextView) inflate.findViewById(R.id.tv_alarm_hum_h1_count);
                    tv_alarm_hum_h1_count.setText(loggerStopData.getHh1StatusCount() + "");
                    TextView tv_alarm_hum_h1_duration = (TextView) inflate.findViewById(R.id.tv_alarm_hum_h1_duration);
                    tv_alarm_hum_h1_duration.setText(loggerStopData.getHh1StatusDuration());
                } else {
                    ll_alarm_detail_hum_h1.setVisibility(View.GONE);
                }

                LinearLayout ll_alarm_detail_hum_l1 = (LinearLayout) inflate.findViewById(R.id.ll_alarm_detail_hum_l1);
                if (loggerStopData.getHl1Status() == 1) {
                    ll_alarm_detail_hum_l1.setVisibility(View.VISIBLE);
                    TextView tv_alarm_hum_l1_title = (TextView) inflate.findViewById(R.id.tv_alarm_hum_l1_title);
                    tv_alarm_hum_l1_title.setText(getString(R.string.logger_status_hum_dryer) + " L1(" + loggerStopData.getLow1HumLimit() + ")");
                    TextView tv_alarm_hum_l1_count = (TextView) inflate.findViewById(R.id.tv_alarm_hum_l1_count);
                    tv_alarm_hum_l1_count.setText(loggerStopData.getHl1StatusCount() + "");
                    TextView tv_alarm_hum_l1_duration = (TextView) inflate.findViewById(R.id.tv_alarm_hum_l1_duration);
                    tv_alarm_hum_l1_duration.setText(loggerStopData.getHl1StatusDuration());
                } else {
                    ll_alarm_detail_hum_l1.setVisibility(View.GONE);
                }

                // The dialog is shown before the close listener is attached; the listener captures
                // the shown dialog so tapping iv_close dismisses it, and back or outside taps also
                // cancel it.
                final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext)
                        .setView(inflate)
                        .show();
                dialog.setCancelable(true);

                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Only battery values 2, 3 and 4 pick an icon; any other value leaves whatever image the
        // layout set.
        tv_logger_deviceName.setText(loggerStopData.getLoggerName());
        int battery = loggerStopData.getBattery();
        switch (battery) {
            case 2:
                iv_battery.setImageResource(R.mipmap.ic_battery_0);
                break;
            case 3:
                iv_battery.setImageResource(R.mipmap.ic_battery_1);
                break;
            case 4:
                iv_battery.setImageResource(R.mipmap.ic_battery_2);
                break;
        }
        tv_logger_serial.setText(loggerStopData.getLoggerSerial());

        int workStatus = loggerStopData.getWorkStatus();
        tv_logger_workStatus.setText(LoggerWorkStatusUtil.getDeviceWorkStatus(this, workStatus));

        String startTime = loggerStopData.getStartTime();
        loggerStopData.getTimeZone();
        // Work status 9 shows the end time instead of the start time; the stop button also treats
        // status 9 as already stopped.
        if (workStatus == 9) {
            tv_logger_startTime.setText(getString(R.string.logger_end_time) + " " + loggerStopData.getEndTime());
        } else {
            tv_logger_startTime.setText(getString(R.string.content_logger_started) + " " + startTime);
        }

        tv_logger_now_temp.setText(loggerStopData.getCurrentTemp());
        tv_logger_now_hum.setText(loggerStopData.getCurrentHum());

        // The humidity row is shown only when LoggerTypeUtil.humidityDevice reports the logger
        // type as having humidity.
        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
            ll_logger_hum.setVisibility(View.VISIBLE);
        } else {
            ll_logger_hum.setVisibility(View.GONE);
        }

        // Only the level-1 statuses decide the summary colour and banner text; H2, H3 and L2
        // alarms appear only inside the popup.
        int th1Status = loggerStopData.getTh1Status();
        int tl1Status = loggerStopData.getTl1Status();
        int hh1Status = loggerStopData.getHh1Status();
        int hl1Status = loggerStopData.getHl1Status();

        // All four zero gives a green panel with every alarm label hidden; otherwise the panel
        // turns red and each label shows high, low or both, or hides when its pair is zero.
        if (th1Status == 0
                && tl1Status == 0
                && hh1Status == 0
                && hl1Status == 0) {
            ll_logger_device_status.setBackgroundResource(R.drawable.shape_green);
            tv_logger_temp_alarm.setVisibility(View.GONE);
            tv_logger_hum_alarm.setVisibility(View.GONE);
            tv_logger_alarm_detail.setVisibility(View.GONE);
        } else {
            ll_logger_device_status.setBackgroundResource(R.drawable.shape_red);
            if (th1Status == 1 && tl1Status == 1) {
                tv_logger_temp_alarm.setText(R.string.alarm_temp_high_low);
            } else if (th1Status == 1) {
                tv_logger_temp_alarm.setText(R.string.alarm_temp_high);
            } else if (tl1Status == 1) {
                tv_logger_temp_alarm.setText(R.string.alarm_temp_low);
            } else {
                tv_logger_temp_alarm.setVisibility(View.GONE);
            }

            if (hh1Status == 1 && hl1Status == 1) {
                tv_logger_hum_alarm.setText(R.string.alarm_hum_high_low);
            } else if (hh1Status == 1) {
                tv_logger_hum_alarm.setText(R.string.alarm_hum_high);
            } else if (hl1Status == 1) {
                tv_logger_hum_alarm.setText(R.string.alarm_hum_low);
            } else {
                tv_logger_hum_alarm.setVisibility(View.GONE);
            }
        }

        // Tab changes go straight to setSelected, but the tab buttons stay disabled until
        // readDataFinish enables them.
        tabBarView = (LoggerDetailBarViewNew) findViewById(R.id.tab_bar_view);
        tabBarView.setOnCheckedChangeListener(new LoggerDetailBarViewNew.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int position) {
                setSelected(position);
            }
        });

        // Starts the advertisement scan that feeds the live temperature, humidity, status and
        // battery through onLeScan.
        BleConnectionManager2.startScan();

        readData(loggerStopData.getMac());
    }

    /**
     * 读取数据
     */
    private void readData(String mac) {
        // Sends the first page request and sets the progress ring's maximum to the total record
        // count. The rest of the paging continues in handleCallBack as each response arrives.
        mNav.setRoundProgressMax(loggerStopData.getLoggerCount());
        mNav.setRoundProgressValue(0);

        // Each tab is disabled and its top drawable replaced by a spinning animation; the cast on
        // index 1 only works while progress_round2 is an AnimationDrawable, and the bounds shrink
        // it to a third of its minimum size.
        rb_tab1.setEnabled(false);
        Drawable drawable1 = getResources().getDrawable(R.drawable.progress_round2);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth() / 3, drawable1.getMinimumHeight() / 3);
        rb_tab1.setCompoundDrawables(null, drawable1, null, null);
        AnimationDrawable ad = (AnimationDrawable) rb_tab1.getCompoundDrawables()[1];
        ad.start();
        rb_tab2.setEnabled(false);
        Drawable drawable2 = getResources().getDrawable(R.drawable.progress_round2);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth() / 3, drawable2.getMinimumHeight() / 3);
        rb_tab2.setCompoundDrawables(null, drawable2, null, null);
        AnimationDrawable ad2 = (AnimationDrawable) rb_tab2.getCompoundDrawables()[1];
        ad2.start();
        rb_tab3.setEnabled(false);
        Drawable drawable3 = getResources().getDrawable(R.drawable.progress_round2);
        drawable3.setBounds(0, 0, drawable3.getMinimumWidth() / 3, drawable3.getMinimumHeight() / 3);
        rb_tab3.setCompoundDrawables(null, drawable3, null, null);
        AnimationDrawable ad3 = (AnimationDrawable) rb_tab3.getCompoundDrawables()[1];
        ad3.start();

        // Every download starts at record 0, so the two start bytes are zero on this first
        // request.
        byte startByte1 = 0x00;
        byte startByte2 = 0x00;
        byte[] startBytes = {startByte1, startByte2};
        // Requests a full page when at least dataLength records exist, otherwise all of them; e.g.
        // with 100 records and a page of 30 the request asks for 30, with 20 records it asks for
        // 20.
        if (dataLength <= loggerStopData.getLoggerCount()) {
            byte fixedByte = ByteUtils.toByte(dataLength);
            byte[] bytes = {startBytes[0], startBytes[1], fixedByte};

            // The payload is two start bytes followed by a one-byte record count, wrapped by
            // BLEDataParse.generateBleData under command 0x01.
            byte[] content = BLEDataParse.generateBleData(0x01, bytes);
            // Eight bytes of value 85 are placed in front of the framed command before writing;
            // the follow-up page requests in handleCallBack use the same eight-byte prefix.
            byte[] rawData = new byte[content.length + 8];
            for (int j = 0; j < 8; j++) {
                rawData[j] = 85;
            }
            for (int i = 0; i < content.length; i++) {
                rawData[i + 8] = content[i];
            }
            // readLength only advances when the write call reports success; on failure a toast is
            // shown and no retry is made.
            boolean writeDataResult = sendData(mac, rawData);
            if (writeDataResult) {
                readLength = dataLength;
                mNav.setRoundProgressValue(readLength);
            } else {
                Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (loggerStopData.getLoggerCount() != 0) {
                int lastNumber = loggerStopData.getLoggerCount();
                // The remaining count is smaller than dataLength here (at most 59), so narrowing
                // it to one byte keeps its value.
                byte lastByte = (byte)lastNumber;
                byte[] bytes = {startBytes[0], startBytes[1], lastByte};
                byte[] content = BLEDataParse.generateBleData(0x01, bytes);

                byte[] rawData = new byte[content.length + 8];
                for (int j = 0; j < 8; j++) {
                    rawData[j] = 85;
                }
                for (int i = 0; i < content.length; i++) {
                    rawData[i + 8] = content[i];
                }
                boolean writeDataResult = sendData(mac, rawData);
                if (writeDataResult) {
                    readLength = lastNumber;
                    mNav.setRoundProgressValue(readLength);
                } else {
                    Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                // With zero records nothing is requested, so the tabs keep their disabled spinners
                // and PARSE_DATA_OK is never posted.
                Toast.makeText(this, R.string.toast_logger_no_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 发送数据
     */
    private boolean sendData(String mac, byte[] data) {
        // All writes go to the WRITE characteristic of the SERVICE UUID; the return value is the
        // write call's success flag, not a device acknowledgement.
        return BleConnectionManager2.writeData(mac, BleUuids.SERVICE.getUuid().toString(), BleUuids.WRITE.getUuid().toString(), data);
    }

    /**
     * 读取数据完成
     */
    private void readDataFinish() {
        // Runs after server sync, whatever its outcome. Closing GATT while setting activeStop
        // keeps the resulting disconnect from triggering the reconnect loop.
        SmartBluetoothService service = BleConnectionManager2.bluetoothService;
        if (service != null) {
            service.closeGatt(loggerStopData.getMac());
            activeStop = true;
        }

        // Restores each tab's normal drawable and title, then enables the stop button and finally
        // shows the graph tab; the stop button is only wired from here, so it cannot be used
        // during the download.
        mNav.setRoundProgress(8);

        rb_tab1.setEnabled(true);
        Drawable drawable1 = getResources().getDrawable(R.drawable.nv_logger_tab);
        rb_tab1.setBackground(drawable1);
        rb_tab1.setText(R.string.logger_data_graph);
        Drawable drawable01 = getResources().getDrawable(R.drawable.nv_logger_graph_new);
        rb_tab1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable01, null, null);
        rb_tab2.setEnabled(true);
        Drawable drawable2 = getResources().getDrawable(R.drawable.nv_logger_tab);
        rb_tab2.setBackground(drawable2);
        rb_tab2.setText(R.string.chartdata);
        Drawable drawable02 = getResources().getDrawable(R.drawable.nv_logger_data_new);
        rb_tab2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable02, null, null);
        rb_tab3.setEnabled(true);
        Drawable drawable3 = getResources().getDrawable(R.drawable.nv_logger_tab);
        rb_tab3.setBackground(drawable3);
        rb_tab3.setText(R.string.logger_detail_parameter);
        Drawable drawable03 = getResources().getDrawable(R.drawable.nv_logger_settings_new);
        rb_tab3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable03, null, null);

        mNav.setBtnRight(R.mipmap.ic_logger_stop);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stop confirmation is offered only when the logger is not already in status 9
                // and no stop has been confirmed in this session; both other cases only show the
                // already-stopped toast.
                int workStatus = loggerStopData.getWorkStatus();
                if (workStatus != 9) {
                    if (!deviceStop) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(DataChartActivityNew.this);
                        builder.title(R.string.nav_logger_title_stop);
                        builder.content(R.string.dialog_logger_content_stop);
                        builder.negativeText(R.string.label_cancel);
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.cancel();
                            }
                        });
                        builder.positiveText(R.string.done);
                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // clickStop tells the DEVICE_SERVICES_DISCOVERED handler to send
                                // the stop command once a fresh connection is ready.
                                clickStop = true;
                                List<String> connectedAddresses = BleConnectionManager2.getConnectedAddresses();
                                // When the logger is still connected the C0/03 stop frame is
                                // written directly with no 85 prefix; otherwise a connection is
                                // started and the frame is sent after services are discovered.
                                boolean isExists = connectedAddresses != null && connectedAddresses.contains(loggerStopData.getMac());
                                if (isExists) {
                                    byte[] content = BLEDataParse.generateBleData(0xC0, new byte[]{0x03});
                                    boolean writeDataResult = sendData(loggerStopData.getMac(), content);
                                    if (!writeDataResult) {
                                        Toast.makeText(DataChartActivityNew.this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    BleConnectionManager2.connect(loggerStopData.getMac());

                                    // This dialog is dismissed by DEVICE_CONNECTED,
                                    // DEVICE_SERVICES_DISCOVERED or after three failed reconnects.
                                    connectDialog = new ProgressDialog(DataChartActivityNew.this);
                                    connectDialog.setMessage(getString(R.string.pd_logger_message));
                                    connectDialog.setCanceledOnTouchOutside(false);
                                    connectDialog.show();
                                }
                            }
                        });
                        builder.show();
                    } else {
                        Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_device_stopped, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_device_stopped, Toast.LENGTH_SHORT).show();
                }
            }
        });

        setSelected(0);
    }

    /**
     * 读取数据成功
     */
    private void readDataOK() {
        // Runs on MyThread. Copies the collected bytes into an array, clears the buffers, then
        // decodes one record every oneDataLength bytes; the result reaches the UI only through the
        // PARSE_DATA_OK message.
        int dataListSize = tempDataArray.size();
        byte[] dataList = new byte[dataListSize];
        for (int i = 0; i < dataListSize; i++) {
            dataList[i] = tempDataArray.get(i);
        }

        // The old JSON is removed before parsing so a failed parse never leaves a previous
        // download's records in preferences.
        PreferenceUtils.removePreference(this, "dataDetails");

        tempDataArray.clear();
        dataDetails.clear();

        // Eight-byte records carry their own timestamp bits; four-byte records get their time from
        // the first data time plus the record index times the logging interval.
        if (oneDataLength == 8) {
            // Each field is cut out of the binary strings of the record bytes by character
            // position and read in base 2; substring(1, 8) of byte a+2 gives the year offset added
            // to 2000.
            for (int a = 0; a < dataListSize; a += oneDataLength) {
                //年月日
                int year = 2000 + ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 2]).substring(1, 8), 2);
                // The month is four bits: characters 5 to 7 of byte a+3 followed by character 0 of
                // byte a+2, e.g. "001" and "1" give binary 0011, month 3, padded to "03".
                int monthStr = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 3]).substring(5, 8) + ByteUtils.toBinaryString(dataList[a + 2]).substring(0, 1), 2);
                String month = monthStr < 10 ? "0" + String.valueOf(monthStr) : String.valueOf(monthStr);
                // Day is the first five characters of byte a+3; hour the last five of byte a+4,
                // minute the last six of byte a+6 and second the first six of byte a+1, each
                // zero-padded below 10.
                int dayStr = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 3]).substring(0, 5), 2);
                String day = dayStr < 10 ? "0" + String.valueOf(dayStr) : String.valueOf(dayStr);

                int hStr = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 4]).substring(3, 8), 2);
                String h = hStr < 10 ? "0" + String.valueOf(hStr) : String.valueOf(hStr);
                int mStr = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 6]).substring(2, 8), 2);
                String m = mStr < 10 ? "0" + String.valueOf(mStr) : String.valueOf(mStr);
                int sStr = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 1]).substring(0, 6), 2);
                String s = sStr < 10 ? "0" + String.valueOf(sStr) : String.valueOf(sStr);
                String time = new StringBuffer().append(year).append("-").append(month).append("-").append(day).append(" ").append(h).append(":").append(m).append(":").append(s).toString();

                // The last four characters of byte a hold the start, pause and stop marks and the
                // sign flag, read from the right: character 7 start, 6 pause, 5 stop, 4 sign.
                int isStart = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a]).substring(7, 8), 2);
                int isPause = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a]).substring(6, 7), 2);
                int isStop = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a]).substring(5, 6), 2);
                int flag = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a]).substring(4, 5), 2);
                // Temperature magnitude is all eight characters of byte a+5 followed by the first
                // three of byte a+4, an 11-bit value in tenths; e.g. 253 with flag 1 becomes
                // -25.3.
                int tempInt = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 5]).substring(0, 8) + ByteUtils.toBinaryString(dataList[a + 4]).substring(0, 3), 2);
                double temp;
                if (flag == 0) {
                    temp = (double) tempInt / 10;
                } else {
                    temp = 0 - (double) tempInt / 10;
                }
                // Humidity is the eight characters of byte a+7 followed by the first two of byte
                // a+6, in tenths, so 655 gives 65.5.
                double humidity = (double) (ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 7]).substring(0, 8) + ByteUtils.toBinaryString(dataList[a + 6]).substring(0, 2), 2)) / 10;

                DataDetail dataDetail = new DataDetail();

                dataDetail.setLogTime(time);
                // Multiplying by 10, rounding and dividing back keeps one decimal place; the error
                // test below compares these rounded values.
                dataDetail.setTemperature((double) Math.round(temp * 10) / 10);
                dataDetail.setHumidity((double) Math.round(humidity * 10) / 10);
                dataDetail.setMark(isStart);
                dataDetail.setPause(isPause);
                dataDetail.setStop(isStop);
                // A rounded temperature of exactly -100, -101 or 300 marks the record as an error;
                // this format has no separate error bit.
                if (((double) Math.round(temp * 10) / 10) == -100 || ((double) Math.round(temp * 10) / 10) == -101 || ((double) Math.round(temp * 10) / 10) == 300) {
                    dataDetail.setError(1);
                } else {
                    dataDetail.setError(0);
                }

                dataDetails.add(dataDetail);
            }

            // The list is stored as JSON under "dataDetails", the key that onDestroy and the next
            // parse remove.
            PreferenceUtils.setPrefString(this, "dataDetails", new Gson().toJson(dataDetails));
            mHandler.sendEmptyMessage(PARSE_DATA_OK);
        } else if (oneDataLength == 4) {
            //获取读取数据的第一条数据时间
            long startTime = 0;
            // A ParseException from the first data time ends the parse with only a stack trace: no
            // JSON is saved and PARSE_DATA_OK is not sent, so sync and tab unlocking do not
            // follow.
            try {
                startTime = DateUtils.stringToLongLocal(loggerStopData.getFirstDataTime(), "yyyy-MM-dd HH:mm:ss");

                // The record index a / 4 multiplies the interval, e.g. the third record (a = 8) is
                // stamped start + 2 intervals; the interval must use the unit that
                // stringToLongLocal returns.
                for (int a = 0; a < dataListSize; a += oneDataLength) {
                    //年月日
                    String dataTime = DateUtils.formatDate(startTime + (a / oneDataLength) * loggerStopData.getLoggerIntervalInt(), "yyyy-MM-dd HH:mm:ss");

                    //状态
                    int isStart = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 1]).substring(0, 1), 2);
                    // Characters 0 to 3 of byte a+1 are the start, pause and stop marks and the
                    // sign flag; character 2 of byte a+3 is the error mark.
                    int isPause = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 1]).substring(1, 2), 2);
                    int isStop = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 1]).substring(2, 3), 2);
                    //错误标记
                    int isError = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 3]).substring(2, 3), 2);
                    int flag = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 1]).substring(3, 4), 2);
                    double temp;
                    // Temperature magnitude is the last four characters of byte a+1 followed by
                    // all eight of byte a, a 12-bit value in tenths, negated when the flag is 1.
                    int tempInt = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 1]).substring(4, 8) + ByteUtils.toBinaryString(dataList[a]).substring(0, 8), 2);
                    if (flag == 0) {
                        temp = (double) tempInt / 10;
                    } else {
                        temp = 0 - (double) tempInt / 10;
                    }
                    // Humidity is the last two characters of byte a+3 followed by all eight of
                    // byte a+2, in tenths.
                    int humInt = ByteUtils.parseInt(ByteUtils.toBinaryString(dataList[a + 3]).substring(6, 8) + ByteUtils.toBinaryString(dataList[a + 2]).substring(0, 8), 2);
                    double humidity = (double) humInt / 10;

                    DataDetail dataDetail = new DataDetail();

                    dataDetail.setLogTime(dataTime);
                    dataDetail.setTemperature((double) Math.round(temp * 10) / 10);
                    dataDetail.setHumidity((double) Math.round(humidity * 10) / 10);
                    dataDetail.setMark(isStart);
                    dataDetail.setPause(isPause);
                    dataDetail.setStop(isStop);
                    // This format takes the device's own error bit, so the -100/-101/300 check of
                    // the eight-byte path does not apply.
                    dataDetail.setError(isError);

                    dataDetails.add(dataDetail);
                }

                PreferenceUtils.setPrefString(this, "dataDetails", new Gson().toJson(dataDetails));
                mHandler.sendEmptyMessage(PARSE_DATA_OK);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs in with the stored credentials, then registers the logger with the server; every
     * outcome except a rejected login ends in readDataFinish, so the tabs always unlock after a
     * parse that succeeded.
     */
    private void addLogger() {
        syncDialog = new ProgressDialog(this);
        syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
        syncDialog.show();

        String userName = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();
        // paramsMap is shared state from the base class; it is cleared before each request so
        // login fields are not sent with the device registration.
        paramsMap.clear();
        paramsMap.put("username", userName);
        paramsMap.put("password", password);
        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                // A failed or errored login shows a server-error toast but still finishes the
                // read, keeping the downloaded data usable offline.
                readDataFinish();
            }

            @Override
            public void onError(Response response, int code, Exception exception) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                readDataFinish();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
                // Device registration is only attempted after a successful login, nested inside
                // this callback so the two requests run in order.
                if (model.isSuccess()) {
                    //添加设备
                    String loggerSerial = loggerStopData.getLoggerSerial();
                    String loggerName = loggerStopData.getLoggerName();

                    paramsMap.clear();
                    // The server's hardware id is the logger serial with an "r" prefix.
                    paramsMap.put("device.hardid", "r" + loggerSerial);
                    paramsMap.put("device.name", loggerName);
                    APIAction.addRecordDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                        }

                        @Override
                        public void onFailure(Request request, Exception exception) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            // Registration failures close the dialog and finish the read without
                            // any toast.
                            readDataFinish();
                        }

                        @Override
                        public void onError(Response response, int code, Exception exception) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            readDataFinish();
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
                            // On success the sync time is taken from the phone's clock at this
                            // moment and shown in the header.
                            if (model.isSuccess()) {
                                //更新同步时间
                                String nowTime = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
                                loggerStopData.setSyncTime(nowTime);
                                tv_logger_synTime.setText(getString(R.string.logger_syncTime) + " " + loggerStopData.getSyncTime());
                            } else {
                                // Known server result codes pick a more specific toast; any
                                // unknown non-empty code keeps the generic add-device failure
                                // text.
                                if (model.getResult() instanceof String) {
                                    String messageCode = (String) model.getResult();
                                    String message = getString(R.string.toast_add_device_fail);
                                    if (TextUtils.isEmpty(messageCode)) {
                                        message = getString(R.string.toast_add_device_fail);
                                    } else if ("hardidinvalid".equals(messageCode)) {
                                        message = getString(R.string.toast_logger_add_device_hardid_invalid);
                                    } else if ("saveexcption".equals(messageCode)) {
                                        message = getString(R.string.toast_add_device_fail);
                                    } else if ("error".equals(messageCode)) {
                                        message = getString(R.string.toast_add_device_fail) + getString(R.string.toast_add_device_error);
                                    }

                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            }

                            // readDataFinish is called here after both a successful and a
                            // rejected model response.
                            readDataFinish();
                        }
                    });
                } else {
                    // A rejected login closes the GATT link and sends the user to the login
                    // screen, finishing this activity without running readDataFinish.
                    SmartBluetoothService service = BleConnectionManager2.bluetoothService;
                    if (service != null) {
                        service.closeGatt(loggerStopData.getMac());
                    }

                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }

                    //跳转到登陆页面
                    Intent intent = new Intent(DataChartActivityNew.this, LoginActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing login screen in the back stack
                    // and removes the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    DataChartActivityNew.this.finish();
                }
            }
        });
    }

    /**
     * Records the chosen index in ApplicationEx, adds the fragment on its first selection under
     * tag "currentFragment" plus the position, then shows it and hides the other two in a second
     * transaction.
     */
    private void setSelected(int position) {
        tabBarView.setCheckedItem(position);
        ApplicationEx.getInstance().setCurrentLoggerDataIndex(position);
        Fragment currentFragment = mFragments[position];

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // The add is committed in its own transaction before the show/hide one, so a fragment is
        // never added twice when the tab is selected again.
        if (!currentFragment.isAdded()) {
            ft.add(R.id.main_container, currentFragment, "currentFragment" + position);
            ft.commit();
        }

        FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment fragment = mFragments[i];
            if (position == i) {
                fts.show(fragment);
            } else {
                fts.hide(fragment);
            }
        }

        fts.commit();
    }

    @Override
    public void retrieveConnectedDevices() {

    }

    /**
     * Runs on the handler's thread and drives the whole flow: paging of reads, parse completion,
     * stop results, rescans, live readings and connection changes.
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            // Each read response appends its payload and either requests the next page or, once
            // every record has arrived, starts MyThread to parse.
            case RECEIVE_READ_DATA:
                Object obj2 = msg.obj;
                if (obj2 != null) {
                    String mac2 = (String) obj2;
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    byte[] receiveData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);

                    // Packets shorter than 15 bytes are ignored; for longer ones the bytes from
                    // index 11 up to, but not including, the last byte are kept as record data.
                    if (receiveData.length >= 15) {
                        for (int index = 11; index < receiveData.length - 1; index++) {
                            byte receiveDatum = receiveData[index];
                            tempDataArray.add(receiveDatum);
                        }

                        // Records received so far is the byte count divided by oneDataLength; e.g.
                        // 240 bytes of 8-byte records is 30 records.
                        if ((tempDataArray.size() / oneDataLength) < loggerStopData.getLoggerCount()) {
                            byte byte1 = receiveData[7];
                            byte byte2 = receiveData[8];
                            byte byte3 = receiveData[10];
                            // The next start is the two-byte value in bytes 7 and 8 plus byte 10
                            // read as unsigned; e.g. 0 and 30 give a next start of 30, and the
                            // unsigned read keeps counts above 127 from turning negative.
                            int byteInt = ByteUtils.bytesToInt(new byte[]{byte1, byte2}) + ByteUtils.toUnsignedInt(byte3);
                            byte[] startBytes = ByteUtils.intToBytes(byteInt);

                            // A full page is requested while it still fits; otherwise only the
                            // remainder, e.g. with 100 records and 90 received, 90 + 30 exceeds
                            // 100 so 10 are requested.
                            if (((tempDataArray.size() / oneDataLength) + dataLength) <= loggerStopData.getLoggerCount()) {
                                byte fixedByte = ByteUtils.toByte(dataLength);
                                byte[] bytes = {startBytes[0], startBytes[1], fixedByte};
                                byte[] content = BLEDataParse.generateBleData(0x01, bytes);
                                byte[] rawData = new byte[content.length + 8];
                                for (int j = 0; j < 8; j++) {
                                    rawData[j] = 85;
                                }
                                for (int i = 0; i < content.length; i++) {
                                    rawData[i + 8] = content[i];
                                }
                                // A failed write only shows a toast; no further page is requested,
                                // so the download stalls until the screen is reopened.
                                boolean writeDataResult = sendData(mac2, rawData);
                                if (writeDataResult) {
                                    readLength += dataLength;
                                    mNav.setRoundProgressValue(readLength);
                                } else {
                                    Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                int lastNumber = loggerStopData.getLoggerCount() - (tempDataArray.size() / oneDataLength);
                                byte[] bytes = {startBytes[0], startBytes[1], (byte) lastNumber};
                                byte[] content = BLEDataParse.generateBleData(0x01, bytes);

                                byte[] rawData = new byte[content.length + 8];
                                for (int j = 0; j < 8; j++) {
                                    rawData[j] = 85;
                                }
                                for (int i = 0; i < content.length; i++) {
                                    rawData[i + 8] = content[i];
                                }
                                boolean writeDataResult = sendData(mac2, rawData);
                                if (writeDataResult) {
                                    readLength += lastNumber;
                                    mNav.setRoundProgressValue(readLength);
                                } else {
                                    Toast.makeText(this, R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Parsing runs off the main thread; readDataOK reports back by posting
                            // PARSE_DATA_OK to mHandler.
                            myThread = new MyThread();
                            myThread.start();
                        }
                    }
                }
                break;
            // Server sync starts only after parsing has posted this message, so addLogger always
            // sees the complete list.
            case PARSE_DATA_OK:
                addLogger();
                break;
            // A stop reply counts only when BLEDataParse decodes a response whose extended command
            // is 3; any other reply is ignored.
            case RECEIVE_STOP_DATA:
                Object obj = msg.obj;
                if (obj != null) {
                    String mac = (String) obj;
                    Bundle data = msg.getData();
                    if (data == null) {
                        return;
                    }
                    byte[] receiveData = data.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    SetConfigResponse response = BLEDataParse.getConfigStatusFromBytes(receiveData, mac);
                    if (response != null && response.getExtenedCommand() == 3) {
                        boolean result = response.isResult();
                        if (result) {
                            // A confirmed stop disconnects and sets activeStop first so the
                            // disconnect does not trigger a reconnect, and deviceStop blocks
                            // further stop attempts.
                            BleConnectionManager2.disconnect(mac);
                            deviceStop = true;
                            activeStop = true;

                            Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_stop_success, Toast.LENGTH_SHORT).show();
                        } else {
                            // A refused stop leaves deviceStop false so the user can try again
                            // from the stop button.
                            deviceStop = false;
                            Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_stop_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // Paired with onLeScanStoped: each stop schedules this message, which starts a new
            // scan.
            case MESSAGE_RESCAN:
                BleConnectionManager2.startScan();
                break;
            // Shows "Error" for both readings when the advertisement flags an error; otherwise the
            // temperature with its unit and humidity with "%RH".
            case MESSAGE_UPDATE_UI:
                LoggerDevice loggerDevice = (LoggerDevice) msg.obj;
                if (loggerDevice.isError()) {
                    tv_logger_now_temp.setText("Error");
                    tv_logger_now_hum.setText("Error");
                } else {
                    tv_logger_now_temp.setText(loggerDevice.getTemperature() + loggerDevice.getUnit());
                    tv_logger_now_hum.setText(loggerDevice.getHumidity() + "%RH");
                }
                tv_logger_workStatus.setText(LoggerWorkStatusUtil.getDeviceWorkStatus(this, loggerDevice.getWorkStatus()));

                // Same battery mapping as initView: only 2, 3 and 4 change the icon.
                int battery = loggerDevice.getBattery();
                switch (battery) {
                    case 2:
                        iv_battery.setImageResource(R.mipmap.ic_battery_0);
                        break;
                    case 3:
                        iv_battery.setImageResource(R.mipmap.ic_battery_1);
                        break;
                    case 4:
                        iv_battery.setImageResource(R.mipmap.ic_battery_2);
                        break;
                }
                break;
            // Arrives one second after the connection callback; a successful connection resets the
            // reconnect counter.
            case DEVICE_CONNECTED:
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                reConnect = 0;
                break;
            // Arrives 400 ms after notifications are enabled; the stop command is only sent here
            // when the user confirmed a stop, so ordinary reconnects send nothing.
            case DEVICE_SERVICES_DISCOVERED:
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }

                if (clickStop) {
                    // This path prefixes the stop frame with two bytes of value 85, unlike the
                    // direct write in the stop dialog, which sends the frame with no prefix.
                    byte[] content = BLEDataParse.generateBleData(0xC0, new byte[]{0x03});
                    byte[] rawData = new byte[content.length + 2];
                    rawData[0] = 85;
                    rawData[1] = 85;
                    for (int i = 0; i < content.length; i++) {
                        rawData[i + 2] = content[i];
                    }
                    boolean writeDataResult = sendData(loggerStopData.getMac(), rawData);
                    if (!writeDataResult) {
                        Toast.makeText(DataChartActivityNew.this, R.string.toast_logger_stop_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            // Disconnects not expected through activeStop are retried up to three times; e.g.
            // reConnect 0, 1 and 2 each reconnect, and the fourth disconnect resets the counter
            // and shows the connection-failed toast.
            case DEVICE_DISCONNECTED:
                BluetoothDevice bluetoothDevice3 = (BluetoothDevice) msg.obj;
                if (!activeStop) {
                    if (reConnect < 3) {
                        BleConnectionManager2.connect(bluetoothDevice3.getAddress());
                        reConnect++;
                        if (connectDialog != null) {
                            connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
                        }
                    } else {
                        reConnect = 0;
                        if (connectDialog != null && connectDialog.isShowing()) {
                            connectDialog.dismiss();
                        }
                        Toast.makeText(DataChartActivityNew.this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (connectDialog != null && connectDialog.isShowing()) {
                        connectDialog.dismiss();
                    }

                    // Expected disconnects only close the dialog and reset the counter.
                    reConnect = 0;
                }
                break;
        }
    }

    /**
     * Nothing is needed when a scan starts; only scan stops are acted on.
     */
    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {
        // The 400 ms delay spaces out restarts so the scan loops continuously while the activity
        // lives.
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String mac = device.getAddress();
        // Advertisements from every other address are ignored; only the logger being viewed
        // updates the header.
        if (loggerStopData.getMac().equals(mac)) {
            try {
                // Any exception while parsing the scan record is swallowed, so a malformed
                // advertisement simply skips one UI update.
                LoggerDevice loggerDevice = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
                loggerDevice.setMac(device.getAddress());
                if (TextUtils.isEmpty(loggerDevice.getName())) {
                    loggerDevice.setName(device.getName());
                }
                loggerDevice.setRssi(rssi);

                Message msg = new Message();
                msg.what = MESSAGE_UPDATE_UI;
                msg.obj = loggerDevice;
                mHandler.sendMessage(msg);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Notifications are enabled only while the activity is in the foreground and both UUIDs
     * resolve; the discovered message follows 400 ms later so the stop command goes out after the
     * notify request.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(DataChartActivityNew.this)) {
            if (BleUuids.SERVICE.getUuid() != null && BleUuids.NOTIFY.getUuid() != null) {
                BleConnectionManager2.enableNotify(device.getAddress(), BleUuids.SERVICE.getUuid().toString(), BleUuids.NOTIFY.getUuid().toString());

                Message msg = new Message();
                msg.what = DEVICE_SERVICES_DISCOVERED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 400);
            }
        }
    }

    /**
     * Connection changes are forwarded only while the activity is in the foreground; connected and
     * disconnected states reach handleCallBack after one second, and the in-between states are
     * ignored.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        if (ActivityUtil.isForeground(DataChartActivityNew.this)) {
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTING:
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    Message bluetoothMsg2 = new Message();
                    bluetoothMsg2.what = DEVICE_CONNECTED;
                    bluetoothMsg2.obj = device;
                    mHandler.sendMessageDelayed(bluetoothMsg2, 1000);
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    Message bluetoothMsg = new Message();
                    bluetoothMsg.what = DEVICE_DISCONNECTED;
                    bluetoothMsg.obj = device;
                    mHandler.sendMessageDelayed(bluetoothMsg, 1000);
                    break;
            }
        }
    }

    /**
     * Sorts notifications by byte 4: 0xC0 with byte 5 equal to 3 is a stop reply, 0x01 is a record
     * page, and anything else is dropped.
     */
    @Override
    public void onCharacteristicChanged(String address, byte[] receiveData) {
        if (ActivityUtil.isForeground(DataChartActivityNew.this)) {
            Message resultMsg = new Message();
            // Java bytes are signed, so comparing with the int 0xC0 would never match;
            // ByteUtils.toByte converts it to the byte value before the compare.
            if (receiveData[4] == ByteUtils.toByte(0xC0) && receiveData[5] == 0x03) {
                resultMsg.what = RECEIVE_STOP_DATA;
                resultMsg.obj = address;

                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                resultMsg.setData(bundle);

                mHandler.sendMessage(resultMsg);
            } else if (receiveData[4] == 0x01) {
                resultMsg.what = RECEIVE_READ_DATA;
                resultMsg.obj = address;

                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                resultMsg.setData(bundle);

                mHandler.sendMessage(resultMsg);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the screen on only while the activity is visible, so long downloads are not
        // interrupted by the screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Worker thread that only runs readDataOK, keeping the bit parsing of a large download off the
     * main thread.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            readDataOK();
        }
    }
}
