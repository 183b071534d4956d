/*
 * Lists nearby BLE loggers found by a scan that restarts itself, and for a chosen logger reads its
 * configuration block and then its statistics block before opening the chart screen with the
 * parsed result. Scan callbacks fill dataList. An item click either sends the first config request
 * on an existing connection, or connects and waits for service discovery to post a message that
 * sends it. Each reply reaches onCharacteristicChanged and is posted to mHandler; handleCallBack
 * then appends its payload and asks for the next chunk until 256 config or 368 statistics bytes
 * are held. The shared fields activeStop and reConnect decide whether a disconnect leads to a
 * retry.
 */
package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.base.BLEDataParse;
import com.priteren.smart.freezer.bleLogger.base.BaseBTFragment;
import com.priteren.smart.freezer.bleLogger.data.activity.DataChartActivityNew;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.mail.SendMailUtil;
import com.priteren.smart.freezer.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.ActivityUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmTypeUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigDateUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigIntervalUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigSerialUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigStartDelayUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigStatusUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigTimeZoneUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigUnitUtil;
import com.priteren.smart.freezer.bleLogger.utils.MarkEventUtil;
import com.priteren.smart.freezer.bleLogger.utils.ParseScanRecordUtil;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import com.github.ikidou.fragmentBackHandler.BackHandlerHelper;
import unnamed.BleConnectionListener;
import unnamed.BleConnectionManager2;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.ConnectStateChangeListener;
import unnamed.LocationUtils;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 设备列表界面
 */
public class StopFragment extends BaseBTFragment implements SwipeRefreshLayout.OnRefreshListener, EasyPermissions.PermissionCallbacks, BleDataListener, ConnectStateChangeListener, BleConnectionListener, BleScanListener {

    public final String LOG_TAG = StopFragment.class.getSimpleName();

    /**
     * Pull-to-refresh spinner. The refresh button, pull gesture, MESSAGE_UPDATE_UI,
     * MESSAGE_RESCAN, and the Bluetooth or location refusal paths all turn it off.
     */
    public SwipeRefreshLayout swipe_container;

    /**
     * Inflated once and kept across onCreateView calls, so a recreated fragment view returns the
     * same tree instead of inflating again.
     */
    public View view;
    public NavigationBar mNav;

    public ListView listView;
    /**
     * Scanned loggers, newest first at index 0. It backs loggerDeviceAdapter, so every change must
     * be followed by notifyDataSetChanged, which MESSAGE_UPDATE_UI does.
     */
    public List<LoggerDevice> dataList;
    public LoggerDeviceAdapter loggerDeviceAdapter;
    /**
     * Rebuilt on each eligible item click and filled in three stages: advertisement values at the
     * click, then parseConfigData, then parseStatisticsData. The finished object is passed to the
     * chart activity.
     */
    public LoggerStopData loggerStopData;

    /**
     * Created only on the path where the device is not yet connected, so it can still be null when
     * cancel or disconnect handling runs; every use checks for null first.
     */
    public ProgressDialog connectDialog;

    /**
     * Holds exactly 256 config bytes copied from tempConfigArray in readConfigOK. parseConfigData
     * reads fixed offsets up to index 252.
     */
    public byte[] readConfigData = new byte[256];
    /**
     * Holds exactly 368 statistics bytes copied from tempStatisticsArray in readStatisticsOK
     * before parseStatisticsData runs.
     */
    public byte[] readStatisticsData = new byte[368];
    public MaterialDialog readingDataDialog;
    /**
     * Payload bytes gathered across reply packets until a full block is held. They are cleared
     * when a read starts, on cancel, and on an intended disconnect, so a new read does not append
     * to old bytes.
     */
    public List<Byte> tempConfigArray;
    public List<Byte> tempStatisticsArray;

    /**
     * Message codes that BLE callbacks post to mHandler and that handleCallBack switches on. They
     * differ from MESSAGE_UPDATE_UI and MESSAGE_RESCAN, which share the same switch.
     */
    public final static int DEVICE_CONNECTED = 101;
    public final static int DEVICE_DISCONNECTED = 102;
    public final static int RECEIVE_READ_CONFIG_DATA = 103;
    public final static int RECEIVE_READ_STATISTICS_DATA = 104;
    public final static int DEVICE_SERVICES_DISCOVERED = 105;


    /**
     * Posted from onLeScan to refresh the list, and from onLeScanStoped with a 400 ms delay to
     * start the next scan.
     */
    public final static int MESSAGE_UPDATE_UI = 0;
    public final static int MESSAGE_RESCAN = 211;

    /**
     * Request codes that onActivityResult and EasyPermissions match on to route each result to the
     * right branch.
     */
    public static final int REQUEST_ENABLE_BT = 20;

    /**
     * Bundle key under which onCharacteristicChanged stores the raw reply and handleCallBack reads
     * it back.
     */
    public static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    public static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 10;
    public static final int REQUEST_CODE_LOCATION_SETTINGS = 30;

    /**
     * Set to true after a user cancel, a failed write or a back press. While true, a disconnect
     * closes the dialogs instead of reconnecting, and a failed send shows no toast. Only the
     * DEVICE_SERVICES_DISCOVERED case sets it back to false.
     */
    public boolean activeStop = false;
    /**
     * Counts automatic reconnect attempts since the last success or reset. DEVICE_DISCONNECTED
     * retries while it is below 3, then gives up and resets it to 0.
     */
    public int reConnect = 0;
    /**
     * Number of leading bytes of value 85 put in front of every command frame built by this class.
     */
    public int headByte = 8;

    /**
     * Returns a fresh instance on each call; nothing is cached.
     */
    public static StopFragment getInstance() {
        return new StopFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // On the first call the layout is inflated and the base class onCreateView runs. Later
        // calls reuse the cached view, and the base method does not run again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_stop, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            // A View can have only one parent, so the cached view is detached from its old
            // container before it is returned for re-attachment.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        // Runs on every call, even with a cached view. The lists, the adapter and the listeners
        // are rebuilt, so earlier scan results are dropped and a new scan starts.
        initView(view);
        return view;
    }

    /**
     * Wires the navigation bar, refresh layout and list, then starts scanning or asks to enable
     * Bluetooth. Item clicks drive the whole read sequence from here.
     */
    private void initView(View view) {
        mNav = (NavigationBar) view.findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_stop));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is not part of this fragment's layout, so it is looked up from the
                // root view. A missing drawer is ignored.
                DrawerLayout drawer = (DrawerLayout) StopFragment.this.view.getRootView().findViewById(R.id.drawer_layout);
                if (drawer != null) {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        mNav.setBtnRight(R.drawable.ic_refresh);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner is shown by hand because this button does not go through
                // SwipeRefreshLayout's own gesture.
                swipe_container.setRefreshing(true);
                startScan();
            }
        });

        // 刷新界面
        swipe_container = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        swipe_container.setOnRefreshListener(this);

        listView = (ListView) view.findViewById(R.id.lv_stop);

        // New empty buffers and list on each initView call. The adapter is bound to this exact
        // list instance, so dataList must not be reassigned later without rebinding the adapter.
        tempConfigArray = new ArrayList<>();
        tempStatisticsArray = new ArrayList<>();
        dataList = new ArrayList<LoggerDevice>();
        loggerDeviceAdapter = new LoggerDeviceAdapter(dataList, getActivity());
        listView.setAdapter(loggerDeviceAdapter);
        // Returning true consumes the long press, so it does nothing and does not also fire the
        // item click.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final LoggerDevice device = dataList.get(position);
                // Only loggers whose advertised work status is 7 or 8 can be read; any other
                // status shows the invalid dialog below.
                if (device.getWorkStatus() == 7 || device.getWorkStatus() == 8) {
                    // A null list from BleConnectionManager2 counts as not connected, which leads
                    // to a fresh connect.
                    final List<String> conList = BleConnectionManager2.getConnectedAddresses();
                    boolean isConnect;
                    if (conList != null && conList.contains(device.getMac())) {
                        isConnect = true;
                    } else {
                        isConnect = false;
                    }

                    // Seeded from the advertisement data of the clicked entry, before any BLE
                    // read, so the chart screen gets name, type, battery and the current readings
                    // without extra requests.
                    loggerStopData = new LoggerStopData();
                    loggerStopData.setLoggerName(device.getName());
                    loggerStopData.setLoggerType(device.getType());
                    loggerStopData.setNewModule(device.isNewModule());
                    loggerStopData.setNewPCB(device.isNewPCB());
                    // When the device reports an error, the literal text "Error" replaces both
                    // readings instead of value plus unit.
                    if (device.isError()) {
                        loggerStopData.setCurrentTemp("Error");
                        loggerStopData.setCurrentHum("Error");
                    } else {
                        loggerStopData.setCurrentTemp(device.getTemperature() + device.getUnit());
                        loggerStopData.setCurrentHum(device.getHumidity() + "%RH");
                    }
                    loggerStopData.setBattery(device.getBattery());
                    // Already connected: the read starts at once, without waiting for service
                    // discovery, reusing the same dialog and first request as the
                    // DEVICE_SERVICES_DISCOVERED case.
                    if (isConnect) {
                        // Closes any reading dialog left from an earlier attempt, so only one
                        // progress dialog is tracked in readingDataDialog.
                        if (readingDataDialog != null && readingDataDialog.isShowing()) {
                            readingDataDialog.dismiss();
                        }
                        tempConfigArray.clear();
                        tempStatisticsArray.clear();

                        MaterialDialog.Builder builder2 = new MaterialDialog.Builder(getActivity());
                        builder2.title(R.string.dialog_logger_title_read_config);
                        builder2.content(R.string.dialog_logger_content_read_config);
                        // Determinate progress with a maximum of 256, matching the config block
                        // size. Each successful request adds 48.
                        builder2.progress(false, 256, true);
                        // Not cancelable by back or outside touch, so only the cancel button below
                        // ends a read and the disconnect bookkeeping always runs.
                        builder2.cancelable(false);
                        builder2.negativeText(R.string.label_cancel);
                        // On cancel, connectDialog (if any) is reshown with a cancelling message,
                        // the link is dropped, and activeStop is set. The resulting
                        // DEVICE_DISCONNECTED then closes the dialogs and clears the buffers
                        // instead of reconnecting.
                        builder2.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.cancel();
                                if (connectDialog != null) {
                                    connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                    connectDialog.show();
                                }
                                BleConnectionManager2.disconnect(device.getMac());
                                activeStop = true;

                                tempConfigArray.clear();
                                tempStatisticsArray.clear();
                            }
                        });
                        readingDataDialog = builder2.show();
                        // The first config request uses command 0x03 with a two-byte zero
                        // argument. Replies carrying 0x03 at index 4 are routed to
                        // RECEIVE_READ_CONFIG_DATA.
                        byte[] array3 = new byte[]{(byte) 0x00, (byte) 0x00};
                        byte[] bytes3 = BLEDataParse.generateBleData(0x03, array3);
                        // Frame layout: headByte (8) bytes of 85, then the generated frame. A
                        // generated frame of n bytes gives a send buffer of 8 + n bytes.
                        byte[] sendBytes = new byte[headByte + bytes3.length];
                        sendBytes[0] = (byte) 85;
                        sendBytes[1] = (byte) 85;
                        sendBytes[2] = (byte) 85;
                        sendBytes[3] = (byte) 85;
                        sendBytes[4] = (byte) 85;
                        sendBytes[5] = (byte) 85;
                        sendBytes[6] = (byte) 85;
                        sendBytes[7] = (byte) 85;
                        for (int i = 0; i < bytes3.length; i++) {
                            sendBytes[i + headByte] = bytes3[i];
                        }

                        // A successful write advances the bar by 48. A failed write cancels the
                        // dialog, sets activeStop and disconnects, so the disconnect does not
                        // trigger a reconnect. The toast shows only if no stop was already under
                        // way.
                        boolean sendState = sendData(device.getMac(), sendBytes);
                        if (sendState) {
                            readingDataDialog.incrementProgress(48);
                        } else {
                            if (!activeStop) {
                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                            readingDataDialog.cancel();
                            activeStop = true;
                            BleConnectionManager2.disconnect(device.getMac());
                        }
                    } else {
                        // Not connected: a non-touch-cancelable dialog is shown and a connect is
                        // started. The read itself begins later, from DEVICE_SERVICES_DISCOVERED.
                        connectDialog = new ProgressDialog(getActivity());
                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                        connectDialog.setCanceledOnTouchOutside(false);
                        connectDialog.show();
                        BleConnectionManager2.connect(device.getMac());
                    }
                } else {
                    // Status other than 7 or 8: an informational dialog whose only button closes
                    // it. No BLE traffic happens.
                    MaterialDialog.Builder builder4 = new MaterialDialog.Builder(getActivity());
                    builder4.title(R.string.dialog_logger_title_invalid);
                    builder4.content(R.string.dialog_logger_content_active);
                    builder4.negativeText(R.string.done);
                    builder4.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.cancel();
                        }
                    });
                    builder4.show();
                }
            }
        });

        // Bluetooth off: the system enable prompt is shown, and onActivityResult calls startScan
        // when the user accepts.
        if (!LocationUtils.isBluetoothEnabled(getActivity())) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            checkCustomPermissions();
            // The scan starts right after the permission check returns; it does not wait for the
            // user's answer to a permission request.
            BleConnectionManager2.startScan();
        }
    }

    /**
     * EasyPermissions calls this method again once ACCESS_FINE_LOCATION_REQUEST_CODE is granted,
     * so the location-service check also runs after a late grant.
     */
    @AfterPermissionGranted(ACCESS_FINE_LOCATION_REQUEST_CODE)
    private void checkCustomPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            // 申请的权限已获得
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!LocationUtils.isLocationEnabled(getActivity())) {
                    openLocation();
                }
            }

        } else {
            // Shows the rationale text and requests fine location. The answer comes through
            // onRequestPermissionsResult and then onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, getString(R.string.logger_location_permission), ACCESS_FINE_LOCATION_REQUEST_CODE, perms);
        }
    }

    /**
     * 开启定位
     */
    private void openLocation() {
        // Asks the user to open the system location settings. Confirming opens them for a result;
        // cancelling stops the spinner and reports that location is off.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The return from settings is handled in onActivityResult under
                        // REQUEST_CODE_LOCATION_SETTINGS, which checks whether location was really
                        // enabled.
                        Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(locationIntent, REQUEST_CODE_LOCATION_SETTINGS);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (swipe_container.isRefreshing()) {
                            swipe_container.setRefreshing(false);
                        }
                        Toast.makeText(getActivity(), R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    /**
     * Decodes readConfigData into loggerStopData, using fixed byte offsets and bit fields read
     * from byte-to-binary strings. readConfigOK calls it, and it must run before
     * parseStatisticsData, which relies on the unit and time-zone bytes.
     */
    private void parseConfigData() {
        //唯一序列号
        String serial = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 2, 14));
        loggerStopData.setLoggerSerial(serial);

        //记录间隔 intervalInt,intervalStr
        int intervalInt = ConfigIntervalUtil.getIntInterval(Arrays.copyOfRange(readConfigData, 76, 78));
        loggerStopData.setLoggerIntervalInt(intervalInt);
        String intervalStr = ConfigIntervalUtil.getStrInterval(getActivity(), intervalInt);
        loggerStopData.setLoggerInterval(intervalStr);

        //配置字
        int property = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[30]).substring(4, 8), 2);
        loggerStopData.setLoggerProperty(property);

        //记录模式
        int logCycle = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[30]).substring(0, 1), 2);
        if (logCycle == 1) {
            loggerStopData.setLogCycle(true);
        } else {
            loggerStopData.setLogCycle(false);
        }

        //内外存储单独存储开关
        int logmulticycle = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[32]).substring(1, 2), 2);
        if (logmulticycle == 1) {
            loggerStopData.setLogMulSw(true);
        } else {
            loggerStopData.setLogMulSw(false);
        }

        //启动方式类型,启动延时时间
        int startTypeInt = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[32]).substring(5, 8), 2);
        loggerStopData.setStartType(startTypeInt);
        if (startTypeInt == 0) {
            loggerStopData.setStartDelay(getString(R.string.logger_start_no_delay));
        } else if (startTypeInt == 1) {
            loggerStopData.setButtonPress(true);
            int startIntDelay = ConfigStartDelayUtil.getIntStartDelay(Arrays.copyOfRange(readConfigData, ConfigStartDelayUtil.INDEX_1, ConfigStartDelayUtil.INDEX_1 + 2));
            String startStrDelay = ConfigStartDelayUtil.getStrStartDelay(getActivity(), startIntDelay);
            loggerStopData.setStartDelay(startStrDelay);
        } else {
            String startTime = ConfigDateUtil.getTimeStr(Arrays.copyOfRange(readConfigData, 48, 55));
            loggerStopData.setStartDelay(startTime);
        }

        //单位unit
        int unitInt = ConfigUnitUtil.getIntUnit(readConfigData[33]);
        String unitStr = ConfigUnitUtil.getStrUnit(unitInt);
        loggerStopData.setUnit(unitStr);

        /**
         * 1:需要输入密码  0:没有密码
         */
        int pwFlag = ConfigSerialUtil.getIntPasswordFlag(readConfigData[33]);
        loggerStopData.setPasswordFlag(pwFlag);
        // The password is read from bytes 128 to 133 only when the flag is 1. readConfigOK checks
        // the same flag before it compares input against it.
        if (pwFlag == 1) {
            String password = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 128, 134));
            loggerStopData.setPassword(password);
        }

        //探头类型
        int probeType = ConfigSerialUtil.getIntProbeType(readConfigData[33]);
        loggerStopData.setProbeType(probeType);

        //报警类型
        int alarmtypeInt = ConfigAlarmTypeUtil.getIntAlarmType(readConfigData[33]);
        String alarmTypeStr = ConfigAlarmTypeUtil.getStrAlarmType(getActivity(), alarmtypeInt);
        loggerStopData.setAlarmType(alarmTypeStr);

        //停止类型
        byte stopInt = readConfigData[32];
        StringBuffer type = new StringBuffer();
        if (ByteUtils.parseInt(ByteUtils.toBinaryString(stopInt).substring(2, 3), 2) == 1) {
            type.append(getString(R.string.logger_set_stop_timing));
            type.append("+");
        }
        if (ByteUtils.parseInt(ByteUtils.toBinaryString(stopInt).substring(3, 4), 2) == 1) {
            type.append(getString(R.string.logger_set_stop_software));
            type.append("+");
        }
        if (ByteUtils.parseInt(ByteUtils.toBinaryString(stopInt).substring(4, 5), 2) == 1) {
            type.append(getString(R.string.logger_set_stop_manual));
            type.append("+");
        }
        loggerStopData.setStopTypeSet(type.toString());

        //停止记录类型
        int stopTypeInt = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[38]).substring(5, 8), 2);
        loggerStopData.setStopType(stopTypeInt);
        // Byte 149 as hex text. Below it is parsed as a decimal number, so the hex text "23"
        // compares as 23.
        String protocolVersion = ByteUtils.toHexString(readConfigData[149]);
        loggerStopData.setProtocolVersion(protocolVersion);
        // The no-alarm case is detected by comparing localized strings, so getStrAlarmType and
        // this branch must use the same resource. In that case every limit shows "--" plus its
        // unit.
        if (alarmTypeStr.equals(getString(R.string.logger_no_alarm))) {
            loggerStopData.setHigh3TempLimit("--" + unitStr);
            loggerStopData.setHigh2TempLimit("--" + unitStr);
            loggerStopData.setHigh1TempLimit("--" + unitStr);
            loggerStopData.setLow1TempLimit("--" + unitStr);
            loggerStopData.setLow2TempLimit("--" + unitStr);
            loggerStopData.setHigh1HumLimit("--%RH");
            loggerStopData.setLow1HumLimit("--%RH");
        } else {
            //温度报警上限阈值3,延时报警
            double temperaturehighlimit3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH3, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH3 + 2));

            if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
                if (temperaturehighlimit3 == 400) {
                    loggerStopData.setHigh3TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh3TempLimit(temperaturehighlimit3 + " " + unitStr);
                }
            } else {
                if (temperaturehighlimit3 == 300) {
                    loggerStopData.setHigh3TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh3TempLimit(temperaturehighlimit3 + " " + unitStr);
                }
            }

            // Each limit's delay is a two-byte value at its own index in
            // ConfigLimitAlarmDelayUtil, shown as text.
            int intHigh3Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH3_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH3_DELAY + 2));
            String strHigh3Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intHigh3Delay);
            loggerStopData.setHigh3TempLimitDelay(strHigh3Delay);

            //报警类型
            int intType3 = ConfigAlarmLimitTypeUtil.getIntAlarmType(readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 0);
            String strType3 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intType3);
            loggerStopData.setHigh3TempLimitType(strType3);

            //温度报警上限阈值2,延时报警
            double temperaturehighlimit2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH2, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH2 + 2));
            if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
                if (temperaturehighlimit2 == 400) {
                    loggerStopData.setHigh2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh2TempLimit(temperaturehighlimit2 + " " + unitStr);
                }
            } else {
                if (temperaturehighlimit2 == 300) {
                    loggerStopData.setHigh2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh2TempLimit(temperaturehighlimit2 + " " + unitStr);
                }
            }

            int intHigh2Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH2_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH2_DELAY + 2));
            String strHigh2Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intHigh2Delay);
            loggerStopData.setHigh2TempLimitDelay(strHigh2Delay);

            //报警类型
            int intType2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 1);
            String strType2 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intType2);
            loggerStopData.setHigh2TempLimitType(strType2);

            //温度报警上限阈值1,延时报警
            double temperaturehighlimit1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH1, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH1 + 2));
            if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
                if (temperaturehighlimit1 == 400) {
                    loggerStopData.setHigh1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh1TempLimit(temperaturehighlimit1 + " " + unitStr);
                }
            } else {
                if (temperaturehighlimit1 == 300) {
                    loggerStopData.setHigh1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh1TempLimit(temperaturehighlimit1 + " " + unitStr);
                }
            }

            int intHigh1Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH1_DELAY + 2));
            String strHigh1Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intHigh1Delay);
            loggerStopData.setHigh1TempLimitDelay(strHigh1Delay);

            //报警类型
            int intType1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 2);
            String strType1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intType1);
            loggerStopData.setHigh1TempLimitType(strType1);

            //温度报警下限阈值1,延时报警
            double templowlimit1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_LOW1, ConfigAlarmLimitUtil.INDEX_TEMP_LOW1 + 2));
            if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
                if (templowlimit1 == -400) {
                    loggerStopData.setLow1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow1TempLimit(templowlimit1 + " " + unitStr);
                }
            } else {
                if (templowlimit1 == -300) {
                    loggerStopData.setLow1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow1TempLimit(templowlimit1 + " " + unitStr);
                }
            }

            int intLow1Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW1_DELAY + 2));
            String strLow1Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intLow1Delay);
            loggerStopData.setLow1TempLimitDelay(strLow1Delay);

            //报警类型
            int intType4 = ConfigAlarmLimitTypeUtil.getIntAlarmType(readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 3);
            String strType4 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intType4);
            loggerStopData.setLow1TempLimitType(strType4);

            //温度报警下限阈值2,延时报警
            double templowlimit2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_LOW2, ConfigAlarmLimitUtil.INDEX_TEMP_LOW2 + 2));
            if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
                if (templowlimit2 == -400) {
                    loggerStopData.setLow2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow2TempLimit(templowlimit2 + " " + unitStr);
                }
            } else {
                if (templowlimit2 == -300) {
                    loggerStopData.setLow2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow2TempLimit(templowlimit2 + " " + unitStr);
                }
            }

            int intLow2Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW2_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW2_DELAY + 2));
            String strLow2Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intLow2Delay);
            loggerStopData.setLow2TempLimitDelay(strLow2Delay);

            //报警类型
            int intType5 = ConfigAlarmLimitTypeUtil.getIntAlarmType(readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 4);
            String strType5 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intType5);
            loggerStopData.setLow2TempLimitType(strType5);

            //湿度报警上限阈值1,延时报警
            double humhighlimit1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_HUM_HIGH1, ConfigAlarmLimitUtil.INDEX_HUM_HIGH1 + 2));

            if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
                if (humhighlimit1 == 400) {
                    loggerStopData.setHigh1HumLimit("--%RH");
                } else {
                    loggerStopData.setHigh1HumLimit(humhighlimit1 + " %RH");
                }
            } else {
                if (humhighlimit1 == 300) {
                    loggerStopData.setHigh1HumLimit("--%RH");
                } else {
                    loggerStopData.setHigh1HumLimit(humhighlimit1 + " %RH");
                }
            }

            int intHum1Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_HUM_HIGH1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_HUM_HIGH1_DELAY + 2));
            String strHum1Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intHum1Delay);
            loggerStopData.setHigh1HumLimitDelay(strHum1Delay);

            //报警类型
            int intType6 = ConfigAlarmLimitTypeUtil.getIntAlarmType(readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 6);
            String strType6 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intType6);
            loggerStopData.setHigh1HumLimitType(strType6);

            //湿度报警下限阈值1,延时报警
            double humlowlimit1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_HUM_LOW1, ConfigAlarmLimitUtil.INDEX_HUM_LOW1 + 2));
            if (!TextUtils.isEmpty(protocolVersion) && Integer.valueOf(protocolVersion) >= 23) {
                if (humlowlimit1 == -400) {
                    loggerStopData.setLow1HumLimit("--%RH");
                } else {
                    loggerStopData.setLow1HumLimit(humlowlimit1 + " %RH");
                }
            } else {
                if (humlowlimit1 == -300) {
                    loggerStopData.setLow1HumLimit("--%RH");
                } else {
                    loggerStopData.setLow1HumLimit(humlowlimit1 + " %RH");
                }
            }

            int intHum2Delay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_HUM_LOW1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_HUM_LOW1_DELAY + 2));
            String strHum2Delay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intHum2Delay);
            loggerStopData.setLow1HumLimitDelay(strHum2Delay);

            //报警类型
            int intType7 = ConfigAlarmLimitTypeUtil.getIntAlarmType(readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE], 7);
            String strType7 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intType7);
            loggerStopData.setLow1HumLimitType(strType7);
        }

        // Trip id from the 13 bytes at 16 to 28, and trip information from the 101 bytes at 152 to
        // 252, the highest config offset read.
        String tripId = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 16, 29));
        loggerStopData.setTripId(tripId);
        String tripInformation = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 152, 152 + 101));
        loggerStopData.setTripInformation(tripInformation);

    }

    /**
     * Decodes readStatisticsData into loggerStopData. It reads the unit back from loggerStopData
     * and the time-zone bytes from readConfigData, so parseConfigData must have run on the same
     * read first.
     */
    private void parseStatisticsData() {
        //开始时间
        String startTime = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(readStatisticsData, 8, 8 + 7));
        loggerStopData.setStartTime(startTime);

        //结束时间
        String endTime = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(readStatisticsData, 18, 18 + 7));
        loggerStopData.setEndTime(endTime);

        //第一条数据时间
        String firstDataTime = ConfigDateUtil.getStartTimeStr(Arrays.copyOfRange(readStatisticsData, 25, 25 + 7));
        loggerStopData.setFirstDataTime(firstDataTime);

        //时区
        String TimeZoneStr = ConfigTimeZoneUtil.getTimeZoneStr(readConfigData[47], readConfigData[36]);
        loggerStopData.setTimeZone(TimeZoneStr);

        //记录时长与记录条数
        int loggerDurationInt = ByteUtils.bytesToInt(Arrays.copyOfRange(readStatisticsData, 128, 132));
        String loggerDurationStr = ConfigStartDelayUtil.getStrDuration(getActivity(), loggerDurationInt);
        loggerStopData.setLoggerDuration(loggerDurationStr);
        int loggerConutInt = ByteUtils.bytesToUnsignedInt(Arrays.copyOfRange(readStatisticsData, 132, 134));
        loggerStopData.setLoggerCount(loggerConutInt);
        // Unlike the config limits, statistics use ±300 as the placeholder whatever the protocol
        // version; either value shows "--" with the unit.
        double maxTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MAX, ConfigAlarmLimitUtil.INDEX_TEMP_MAX + 2));
        if (maxTemp == 300 || maxTemp == -300) {
            loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
        } else {
            loggerStopData.setMaxTemp(maxTemp + " " + loggerStopData.getUnit());
        }
        double minTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MIN, ConfigAlarmLimitUtil.INDEX_TEMP_MIN + 2));
        if (minTemp == 300 || minTemp == -300) {
            loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
        } else {
            loggerStopData.setMinTemp(minTemp + " " + loggerStopData.getUnit());
        }
        double avgTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_AVG, ConfigAlarmLimitUtil.INDEX_TEMP_AVG + 2));
        if (avgTemp == 300 || avgTemp == -300) {
            loggerStopData.setAvgTemp("--" + loggerStopData.getUnit());
        } else {
            loggerStopData.setAvgTemp(avgTemp + " " + loggerStopData.getUnit());
        }
        double mktTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MKT, ConfigAlarmLimitUtil.INDEX_TEMP_MKT + 2));
        if (mktTemp == 300 || mktTemp == -300) {
            loggerStopData.setMktTemp("--" + loggerStopData.getUnit());
        } else {
            loggerStopData.setMktTemp(mktTemp + " " + loggerStopData.getUnit());
        }

        // Humidity statistics follow the same ±300 placeholder rule with a "%RH" suffix.
        double maxHumidity = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_HUM_MAX, ConfigAlarmLimitUtil.INDEX_HUM_MAX + 2));
        if (maxHumidity == 300 || maxHumidity == -300) {
            loggerStopData.setMaxHum("--%RH");
        } else {
            loggerStopData.setMaxHum(maxHumidity + " %RH");
        }
        double minHumidity = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_HUM_MIN, ConfigAlarmLimitUtil.INDEX_HUM_MIN + 2));
        if (minHumidity == 300 || minHumidity == -300) {
            loggerStopData.setMinHum("--%RH");
        } else {
            loggerStopData.setMinHum(minHumidity + " %RH");
        }
        double avgHumidity = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_HUM_AVG, ConfigAlarmLimitUtil.INDEX_HUM_AVG + 2));
        if (avgHumidity == 300 || avgHumidity == -300) {
            loggerStopData.setAvgHum("--%RH");
        } else {
            loggerStopData.setAvgHum(avgHumidity + " %RH");
        }


        // For each alarm slot (TH3, TH2, TH1, TL1, TL2, HH1, HL1), the status byte, a 4-byte
        // duration and a 2-byte count are read at ConfigStatusUtil's indexes.
        byte statusTh3 = readStatisticsData[ConfigStatusUtil.INDEX_TH3];
        loggerStopData.setTh3Status(statusTh3);
        byte[] durationTh3Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH3_DURATION, ConfigStatusUtil.INDEX_TH3_DURATION + 4);
        String durationTh3Str = ConfigStatusUtil.getStrTHStatusDuration(getActivity(), durationTh3Byte);
        loggerStopData.setTh3StatusDuration(durationTh3Str);
        byte[] strTh3Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH3_COUNT, ConfigStatusUtil.INDEX_TH3_COUNT + 2);
        int strTh3Str = ConfigStatusUtil.getStrTHCount(strTh3Byte);
        loggerStopData.setTh3StatusCount(strTh3Str);

        byte statusTh2 = readStatisticsData[ConfigStatusUtil.INDEX_TH2];
        loggerStopData.setTh2Status(statusTh2);
        byte[] durationTh2Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH2_DURATION, ConfigStatusUtil.INDEX_TH2_DURATION + 4);
        String durationTh2Str = ConfigStatusUtil.getStrTHStatusDuration(getActivity(), durationTh2Byte);
        loggerStopData.setTh2StatusDuration(durationTh2Str);
        byte[] strTh2Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH2_COUNT, ConfigStatusUtil.INDEX_TH2_COUNT + 2);
        int strTh2Str = ConfigStatusUtil.getStrTHCount(strTh2Byte);
        loggerStopData.setTh2StatusCount(strTh2Str);

        byte statusTh1 = readStatisticsData[ConfigStatusUtil.INDEX_TH1];
        loggerStopData.setTh1Status(statusTh1);
        byte[] durationTh1Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH1_DURATION, ConfigStatusUtil.INDEX_TH1_DURATION + 4);
        String durationTh1Str = ConfigStatusUtil.getStrTHStatusDuration(getActivity(), durationTh1Byte);
        loggerStopData.setTh1StatusDuration(durationTh1Str);
        byte[] strTh1Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH1_COUNT, ConfigStatusUtil.INDEX_TH1_COUNT + 2);
        int strTh1Str = ConfigStatusUtil.getStrTHCount(strTh1Byte);
        loggerStopData.setTh1StatusCount(strTh1Str);

        byte statusTl1 = readStatisticsData[ConfigStatusUtil.INDEX_TL1];
        loggerStopData.setTl1Status(statusTl1);
        byte[] durationTl1Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL1_DURATION, ConfigStatusUtil.INDEX_TL1_DURATION + 4);
        String durationTl1Str = ConfigStatusUtil.getStrTLStatusDuration(getActivity(), durationTl1Byte);
        loggerStopData.setTl1StatusDuration(durationTl1Str);
        byte[] strTl1Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL1_COUNT, ConfigStatusUtil.INDEX_TL1_COUNT + 2);
        int strTl1Str = ConfigStatusUtil.getStrTLCount(strTl1Byte);
        loggerStopData.setTl1StatusCount(strTl1Str);

        byte statusTl2 = readStatisticsData[ConfigStatusUtil.INDEX_TL2];
        loggerStopData.setTl2Status(statusTl2);
        byte[] durationTl2Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL2_DURATION, ConfigStatusUtil.INDEX_TL2_DURATION + 4);
        String durationTl2Str = ConfigStatusUtil.getStrTLStatusDuration(getActivity(), durationTl2Byte);
        loggerStopData.setTl2StatusDuration(durationTl2Str);
        byte[] strTl2Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL2_COUNT, ConfigStatusUtil.INDEX_TL2_COUNT + 2);
        int strTl2Str = ConfigStatusUtil.getStrTLCount(strTl2Byte);
        loggerStopData.setTl2StatusCount(strTl2Str);

        byte statusHh1 = readStatisticsData[ConfigStatusUtil.INDEX_HH1];
        loggerStopData.setHh1Status(statusHh1);
        byte[] durationHh1Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HH1_DURATION, ConfigStatusUtil.INDEX_HH1_DURATION + 4);
        String durationHh1Str = ConfigStatusUtil.getStrHHStatusDuration(getActivity(), durationHh1Byte);
        loggerStopData.setHh1StatusDuration(durationHh1Str);
        byte[] strHh1Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HH1_COUNT, ConfigStatusUtil.INDEX_HH1_COUNT + 2);
        int strHh1Str = ConfigStatusUtil.getStrTHCount(strHh1Byte);
        loggerStopData.setHh1StatusCount(strHh1Str);

        byte statusHl1 = readStatisticsData[ConfigStatusUtil.INDEX_HL1];
        loggerStopData.setHl1Status(statusHl1);
        byte[] durationHl1Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HL1_DURATION, ConfigStatusUtil.INDEX_HL1_DURATION + 4);
        String durationHl1Str = ConfigStatusUtil.getStrHLStatusDuration(getActivity(), durationHl1Byte);
        loggerStopData.setHl1StatusDuration(durationHl1Str);
        byte[] strHl1Byte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HL1_COUNT, ConfigStatusUtil.INDEX_HL1_COUNT + 2);
        int strHl1Str = ConfigStatusUtil.getStrTHCount(strHl1Byte);
        loggerStopData.setHl1StatusCount(strHl1Str);

        // Time spent within limits, for temperature and for humidity, each from a 4-byte field.
        byte[] durationTempNormalByte = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TEMP_NORMAL_DURATION, ConfigStatusUtil.INDEX_TEMP_NORMAL_DURATION + 4);
        String durationTempNormalStr = ConfigStatusUtil.getStrNormalStatusDuration(getActivity(), durationTempNormalByte);
        loggerStopData.setNormalTempStatusDuration(durationTempNormalStr);

        byte[] durationHumNormalBy = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HUM_NORMAL_DURATION, ConfigStatusUtil.INDEX_HUM_NORMAL_DURATION + 4);
        String durationHumNormaltr = ConfigStatusUtil.getStrNormalStatusDuration(getActivity(), durationHumNormalBy);
        loggerStopData.setNormalHumStatusDuration(durationHumNormaltr);

        //事件标记
        List<DataDetail> dataDetails = MarkEventUtil.getMarkEvent(Arrays.copyOfRange(readStatisticsData, MarkEventUtil.INDEX_MARK_EVENT, MarkEventUtil.INDEX_MARK_EVENT + 80));
        loggerStopData.setDataDetails(dataDetails);

    }


    /**
     * 开始扫描设备
     */
    private void startScan() {
        // Bluetooth off: nothing is cleared and the enable prompt is shown; the scan restarts from
        // onActivityResult.
        if (!LocationUtils.isBluetoothEnabled(getActivity())) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            checkCustomPermissions();
            // The list is emptied before scanning, so only loggers seen in this scan reappear.
            dataList.clear();
            loggerDeviceAdapter.notifyDataSetChanged();
            BleConnectionManager2.startScan();
        }
    }

    /**
     * Handles the Bluetooth-enable and location-settings results started in this class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ENABLE_BT) {
            // Accepted: the scan runs through startScan, which checks permissions again and clears
            // the list.
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getActivity(), R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();
                startScan();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                Toast.makeText(getActivity(), R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
                // Returning here skips the super call for a refused request; only the other paths
                // reach it.
                return;
            }
        } else if (requestCode == REQUEST_CODE_LOCATION_SETTINGS) {
            // Location now on: only a toast is shown. No new scan is started from here.
            if (LocationUtils.isLocationEnabled(getActivity())) {
                Toast.makeText(getActivity(), R.string.logger_location_open, Toast.LENGTH_SHORT).show();
            } else {
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                Toast.makeText(getActivity(), R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Reached for an accepted Bluetooth prompt, an enabled location result, and any other
        // request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dismisses both dialogs when the view goes away, so neither is left on a window belonging to
     * a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        /**关闭蓝牙连接弹窗、关闭读写数据弹窗*/
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
        if (readingDataDialog != null && readingDataDialog.isShowing()) {
            readingDataDialog.dismiss();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // While the connect dialog is showing, back cancels the connection attempt instead of
        // leaving the screen and consumes the event.
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
            // When bluetoothService is null, the dialog is still dismissed and back still
            // consumed, but activeStop and reConnect stay unchanged.
            if (BleConnectionManager2.bluetoothService != null) {
                BleConnectionManager2.bluetoothService.disconnectAll();
                activeStop = true;
                reConnect = 0;
            }
            return true;
        }
        // Otherwise the back press goes to child fragments through BackHandlerHelper, which
        // returns whether any handled it.
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * 权限申请成功
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only a toast; the scan already started does not restart here.
        Toast.makeText(getActivity(), R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }

    /**
     * 权限被拒绝
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(getActivity(), R.string.logger_location_denied, Toast.LENGTH_SHORT).show();
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // 权限被永久拒绝时提示前往设置
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            AppSettingsDialog rationaleDialog = new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build();
            rationaleDialog.show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted, onPermissionsDenied
        // and the @AfterPermissionGranted re-call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed in onResume and onPause, so MobclickAgent can pair the
        // start and end of this page.
        MobclickAgent.onPageStart("\u84dd\u7259\u8bb0\u5f55\u4eea-\u505c\u6b62\u754c\u9762");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("\u84dd\u7259\u8bb0\u5f55\u4eea-\u505c\u6b62\u754c\u9762");
    }

    /**
     * Nothing is needed when a scan starts; the spinner is managed elsewhere.
     */
    @Override
    public void onLeScanStarted() {
    }

    /**
     * 扫描结果相应回调函数
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Handles one advertisement. Only loggers that ParseScanRecordUtil marks with isCallMe are
        // kept. It updates the list and may send an email alert when an active logger is over a
        // limit.
        try {
            final String address = device.getAddress();

            // A snapshot of the listed MACs, used to tell a new device from one already shown.
            List<String> addressList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                addressList.add(dataList.get(i).getMac());
            }

            LoggerDevice loggerDevice = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
            if (loggerDevice.isCallMe()) {
                loggerDevice.setMac(address);

                // When the advertisement carries no name, the system's device name is used
                // instead.
                if (TextUtils.isEmpty(loggerDevice.getName())) {
                    loggerDevice.setName(device.getName());
                }
                loggerDevice.setRssi(rssi);

                // A new device goes to the top. A known one is replaced and moved up only when the
                // listed entry has isCallMe false; otherwise the listed entry stays as it was.
                if (!addressList.contains(address)) {
                    dataList.add(0, loggerDevice);
                } else {
                    int index = getIndex(address);
                    if (!dataList.get(index).isCallMe()) {
                        dataList.remove(index);
                        dataList.add(0, loggerDevice);
                    }
                }
                // List updates go through the handler as MESSAGE_UPDATE_UI, which also stops the
                // spinner.
                mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);

                // Alerts apply only to status 7. They need the email preference on, a stored
                // address, a temperature or humidity limit status of 1, and more than 600 seconds
                // since the last alert for this MAC.
                if (loggerDevice.getWorkStatus() == 7) {
                    boolean startCheck = PreferenceUtils.getPrefBoolean(getActivity(), "pref_notification_email", false);
                    SharedPreferences preferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
                    String emailAddress = preferences.getString("email", "");
                    //邮件提醒
                    long lastNotificationTime = preferences.getLong(loggerDevice.getMac() + "_time", 0);
                    long currentTime = System.currentTimeMillis();
                    long intervalTime = (currentTime - lastNotificationTime) / 1000;
                    if (startCheck && !TextUtils.isEmpty(emailAddress) &&
                            (loggerDevice.getTemLimitStatus() == 1 || loggerDevice.getHumLimitStatus() == 1)
                            && intervalTime > 10 * 60) {
                        String content = "";
                        // When both limits are exceeded, the temperature text and then the
                        // humidity text are joined into one message body.
                        if (loggerDevice.getTemLimitStatus() == 1) {
                            content = content + getString(R.string.logger_send_email_temperature) + " " +
                                    loggerDevice.getName() + " " + getString(R.string.logger_send_email_temperature_current) +
                                    " " + loggerDevice.getTemperature() + loggerDevice.getUnit();
                        }
                        if (loggerDevice.getHumLimitStatus() == 1) {
                            content = content + getString(R.string.logger_send_email_humidity) + " " +
                                    loggerDevice.getName() + " " + getString(R.string.logger_send_email_humidity_current) + " " +
                                    loggerDevice.getHumidity() + "%RH";
                        }
                        SendMailUtil.sendMessage(getActivity(), loggerDevice.getName(), emailAddress, content);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putLong(loggerDevice.getMac() + "_time", currentTime);
                        // commit writes synchronously, so the new time is stored before the next
                        // scan result checks it.
                        editor.commit();
                    }
                }
            }

        } catch (Exception e) {
            // Any exception while handling this result ends the handling of this one result and is
            // not rethrown.
            e.toString();
        }
    }

    @Override
    public void onLeScanStoped() {
        // Each finished scan schedules MESSAGE_RESCAN 400 ms later, whose handler starts the next
        // scan, so scanning keeps repeating while the fragment lives.
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);
    }

    /**
     * Linear search returning the first list position whose MAC equals address, or -1 when none
     * does.
     */
    private int getIndex(String address) {
        for (int i = 0; i < dataList.size(); i++) {
            if (address.equals(dataList.get(i).getMac())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 扫描界面下拉刷新操作
     */
    @Override
    public void onRefresh() {
        // Same as the refresh button. The layout shows the spinner itself for the pull gesture.
        startScan();
    }

    /**
     * No action; connected devices are read through BleConnectionManager2.getConnectedAddresses at
     * click time instead.
     */
    @Override
    public void retrieveConnectedDevices() {
    }


    /**
     * Writes to the WRITE characteristic of the SERVICE UUID and returns writeData's result. Every
     * caller treats false as a failed read and disconnects.
     */
    private boolean sendData(String mac, byte[] sendBytes) {
        return BleConnectionManager2.writeData(mac, BleUuids.SERVICE.getUuid().toString(), BleUuids.WRITE.getUuid().toString(), sendBytes);
    }

    @Override
    public void onServicesDiscovered(final BluetoothDevice device, int status) {
        // Ignored unless the activity is in the foreground per ActivityUtil and the application's
        // current logger index is 1. The connection and data callbacks use the same guard.
        if (ActivityUtil.isForeground(getActivity()) && ApplicationEx.getInstance().getCurrentLoggerIndex() == 1) {
            if (BleUuids.SERVICE.getUuid() != null && BleUuids.NOTIFY.getUuid() != null) {
                // Notifications are enabled on the NOTIFY characteristic.
                // DEVICE_SERVICES_DISCOVERED is posted 400 ms later, so the first read request
                // goes out after that call.
                BleConnectionManager2.enableNotify(device.getAddress(), BleUuids.SERVICE.getUuid().toString(), BleUuids.NOTIFY.getUuid().toString());
                final Message message = new Message();
                message.what = DEVICE_SERVICES_DISCOVERED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, 400);
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        // Only connected and disconnected states are forwarded, each 1000 ms later. Other states
        // are ignored.
        if (ActivityUtil.isForeground(getActivity()) && ApplicationEx.getInstance().getCurrentLoggerIndex() == 1) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                final Message resultMessage = new Message();
                resultMessage.what = DEVICE_DISCONNECTED;
                resultMessage.obj = device;
                mHandler.sendMessageDelayed(resultMessage, 1000);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                final Message resultMessage = new Message();
                resultMessage.what = DEVICE_CONNECTED;
                resultMessage.obj = device;
                mHandler.sendMessageDelayed(resultMessage, 1000);
            }
        }
    }

    @Override
    public void onCharacteristicChanged(final String address, final byte[] receiveData) {
        if (ActivityUtil.isForeground(getActivity()) && ApplicationEx.getInstance().getCurrentLoggerIndex() == 1) {
            // Byte 4 of a reply carries its command: 0x03 goes to the config buffer, 0x05 to the
            // statistics buffer, and anything else is dropped. The address travels in obj and the
            // raw bytes in the Bundle.
            if (receiveData[4] == 0x03) {
                final Message message = new Message();
                message.what = RECEIVE_READ_CONFIG_DATA;
                message.obj = address;
                final Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                message.setData(bundle);
                mHandler.sendMessage(message);
            } else if (receiveData[4] == 0x05) {
                final Message message = new Message();
                message.what = RECEIVE_READ_STATISTICS_DATA;
                message.obj = address;
                final Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void handleCallBack(Message msg) {
        // Runs the message codes this class posts to mHandler: list refresh, rescan, connection
        // changes, and the chunked config and statistics reads.
        switch (msg.what) {
            case MESSAGE_UPDATE_UI:
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                loggerDeviceAdapter.notifyDataSetChanged();
                break;
            case MESSAGE_RESCAN:
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                BleConnectionManager2.startScan();
                break;
            // An unplanned drop reconnects. With reConnect at 0, 1 and 2 it retries, so three
            // retries in all; the fourth drop shows the failure toast and resets the counter.
            case DEVICE_DISCONNECTED:
                BluetoothDevice disDevice = (BluetoothDevice) msg.obj;
                if (!activeStop) {
                    if (reConnect < 3) {
                        BleConnectionManager2.connect(disDevice.getAddress());
                        reConnect++;
                        if (connectDialog != null) {
                            connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
                        }
                    } else {
                        reConnect = 0;
                        if (connectDialog != null && connectDialog.isShowing()) {
                            connectDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (connectDialog != null && connectDialog.isShowing()) {
                        connectDialog.dismiss();
                    }
                    if (readingDataDialog != null && readingDataDialog.isShowing()) {
                        readingDataDialog.dismiss();
                    }
                    tempConfigArray.clear();
                    tempStatisticsArray.clear();
                    reConnect = 0;
                }
                break;
            // DEVICE_CONNECTED only closes the connect dialog and resets the counter; the read
            // starts from DEVICE_SERVICES_DISCOVERED.
            case DEVICE_CONNECTED:
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                reConnect = 0;
                break;
            // Handles one config reply; returns early when the address or the Bundle is missing.
            case RECEIVE_READ_CONFIG_DATA:
                final String connectDeviceConfig = (String) msg.obj;
                if (connectDeviceConfig == null) {
                    return;
                }
                Bundle dataConfig = msg.getData();
                if (dataConfig == null) {
                    return;
                }

                byte[] generatedBytesConfig = dataConfig.getByteArray(MSG_EXTRA_RECEIVE_DATA);

                // The payload is taken from index 11 up to but not including the last byte. A
                // 60-byte reply therefore adds 48 bytes (indexes 11 to 58).
                for (int j = 11; j < generatedBytesConfig.length - 1; j++) {
                    tempConfigArray.add(generatedBytesConfig[j]);
                }

                // Below 256 bytes, the next request argument is unsigned byte 8 plus unsigned byte
                // 10 of this reply. Bytes 0 and 48 give 48, which is sent as a 0x03 request. At
                // 256 or more the block is complete.
                if (tempConfigArray.size() < 256) {
                    int generatedStartIntConfig = ByteUtils.toUnsignedInt(generatedBytesConfig[8]) + ByteUtils.toUnsignedInt(generatedBytesConfig[10]);
                    byte[] readBytes = BLEDataParse.generateBleData(0x03, ByteUtils.intToBytes(generatedStartIntConfig));
                    byte[] sendBytes = new byte[headByte + readBytes.length];
                    for (int i = 0; i < headByte; i++) {
                        sendBytes[i] = (byte) 85;
                    }
                    for (int i = 0; i < readBytes.length; i++) {
                        sendBytes[i + headByte] = readBytes[i];
                    }
                    boolean sendState = sendData(connectDeviceConfig, sendBytes);
                    if (sendState) {
                        readingDataDialog.incrementProgress(48);
                    } else {
                        if (!activeStop) {
                            Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        readingDataDialog.cancel();
                        activeStop = true;
                        BleConnectionManager2.disconnect(connectDeviceConfig);
                    }
                } else {
                    readConfigOK(connectDeviceConfig);
                }
                break;
            // Handles one statistics reply; returns early when the address or the Bundle is
            // missing.
            case RECEIVE_READ_STATISTICS_DATA:
                final String connectDeviceStatistics = (String) msg.obj;
                if (connectDeviceStatistics == null) {
                    return;
                }
                Bundle dataStatistics = msg.getData();
                if (dataStatistics == null) {
                    return;
                }

                byte[] generatedBytesStatistics = dataStatistics.getByteArray(MSG_EXTRA_RECEIVE_DATA);

                // Same payload rule as config: bytes 11 through length - 2 of each reply are
                // appended.
                for (int k = 11; k < generatedBytesStatistics.length - 1; k++) {
                    tempStatisticsArray.add(generatedBytesStatistics[k]);
                }

                // Below 368 bytes, the next argument is bytes 7 and 8 read as an unsigned value
                // plus unsigned byte 10. For 0x00, 0x30 and 48 that is 96, sent as a 0x05 request.
                if (tempStatisticsArray.size() < 368) {
                    int generatedStartIntStatistics = ByteUtils.bytesToUnsignedInt(new byte[]{generatedBytesStatistics[7], generatedBytesStatistics[8]}) + ByteUtils.toUnsignedInt(generatedBytesStatistics[10]);
                    byte[] readBytes = BLEDataParse.generateBleData(0x05, ByteUtils.intToBytes(generatedStartIntStatistics));
                    byte[] sendBytes = new byte[headByte + readBytes.length];
                    for (int i = 0; i < headByte; i++) {
                        sendBytes[i] = (byte) 85;
                    }
                    for (int i = 0; i < readBytes.length; i++) {
                        sendBytes[i + headByte] = readBytes[i];
                    }
                    boolean sendState = sendData(connectDeviceStatistics, sendBytes);
                    if (sendState) {
                        readingDataDialog.incrementProgress(48);
                    } else {
                        if (!activeStop) {
                            Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        }
                        readingDataDialog.cancel();
                        activeStop = true;
                        BleConnectionManager2.disconnect(connectDeviceStatistics);
                    }
                } else {
                    readStatisticsOK(connectDeviceStatistics);
                }
                break;
            // Service discovery starts a fresh read: activeStop is cleared, old dialogs and
            // buffers are dropped, a new progress dialog opens, and the first 0x03 request with a
            // zero argument is sent.
            case DEVICE_SERVICES_DISCOVERED:
                final BluetoothDevice device = (BluetoothDevice) msg.obj;
                /**关闭连接和读取数据弹窗*/
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                activeStop = false;
                if (readingDataDialog != null && readingDataDialog.isShowing()) {
                    readingDataDialog.dismiss();
                }
                tempConfigArray.clear();
                tempStatisticsArray.clear();

                MaterialDialog.Builder builder2 = new MaterialDialog.Builder(getActivity());
                builder2.title(R.string.dialog_logger_title_read_config);
                builder2.content(R.string.dialog_logger_content_read_config);
                builder2.progress(false, 256, true);
                builder2.cancelable(false);
                builder2.negativeText(R.string.label_cancel);
                // Same cancel handling as the item-click path: reshow connectDialog if any,
                // disconnect, set activeStop, and clear both buffers.
                builder2.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.cancel();
                        if (connectDialog != null) {
                            connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                            connectDialog.show();
                        }
                        BleConnectionManager2.disconnect(device.getAddress());
                        activeStop = true;

                        tempConfigArray.clear();
                        tempStatisticsArray.clear();
                    }
                });
                readingDataDialog = builder2.show();

                byte[] array3ForRead = new byte[]{(byte) 0x00, (byte) 0x00};
                byte[] bytes3ForRead = BLEDataParse.generateBleData(0x03, array3ForRead);
                byte[] bytesSend3ForRead = new byte[headByte + bytes3ForRead.length];
                for (int i = 0; i < headByte; i++) {
                    bytesSend3ForRead[i] = (byte) 85;
                }
                for (int i = 0; i < bytes3ForRead.length; i++) {
                    bytesSend3ForRead[i + headByte] = bytes3ForRead[i];
                }

                // On failure the read stops the same way as the item-click path: no toast if
                // already stopping, dialog cancelled, activeStop set, link dropped.
                boolean sendState2 = sendData(device.getAddress(), bytesSend3ForRead);
                if (sendState2) {
                    readingDataDialog.incrementProgress(48);
                } else {
                    if (!activeStop) {
                        Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                    }
                    readingDataDialog.cancel();
                    activeStop = true;
                    BleConnectionManager2.disconnect(device.getAddress());
                }
                break;
        }
    }


    /**
     * Copies the first 256 buffered bytes into readConfigData; any extra bytes are ignored. After
     * parsing, the statistics read starts directly, or only after the correct password when the
     * flag is 1.
     */
    private void readConfigOK(String address) {
        for (int i = 0; i < readConfigData.length; i++) {
            readConfigData[i] = tempConfigArray.get(i);
        }
        parseConfigData();
        if (loggerStopData.getPasswordFlag() == 1) {
            final String password = loggerStopData.getPassword();

            // mContext is used for this dialog and its toast, while the rest of the class uses
            // getActivity().
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
            builder.content(R.string.dialog_logger_content_enter_password);
            int inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            builder.inputType(inputType);
            // Input must be exactly 6 characters, matching the 6 password bytes read in
            // parseConfigData.
            builder.inputRange(6, 6);
            builder.input("", "", new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    String codes = input.toString();
                    // The input must equal the stored text exactly. A mismatch shows a toast, and
                    // because autoDismiss is false the dialog stays open for another try.
                    if (password.equals(codes)) {
                        dialog.dismiss();
                        readStatisticsData(address);
                    } else {
                        Toast.makeText(mContext, R.string.toast_logger_password_error, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.positiveText(R.string.done);
            builder.negativeText(R.string.label_cancel);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.cancel();
                    // Cancelling the password ends the whole read: the progress dialog is
                    // cancelled, the link is dropped with activeStop set, and the buffers are
                    // cleared.
                    readingDataDialog.cancel();
                    if (connectDialog != null) {
                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                        connectDialog.show();
                    }
                    BleConnectionManager2.disconnect(address);
                    activeStop = true;

                    tempConfigArray.clear();
                    tempStatisticsArray.clear();
                }
            });
            builder.autoDismiss(false);
            builder.show();
        } else {
            readStatisticsData(address);
        }
    }

    /**
     * The config buffer is cleared because its bytes are already in readConfigData. The same
     * progress dialog is reused for the statistics read, with progress reset to 0 and a maximum of
     * 368.
     */
    private void readStatisticsData(String address) {
        tempConfigArray.clear();
        readingDataDialog.setTitle(R.string.dialog_logger_title_read_statistics);
        readingDataDialog.setContent(R.string.dialog_logger_content_read_statistics);
        readingDataDialog.setProgress(0);
        readingDataDialog.setMaxProgress(368);

        // First statistics request: command 0x05 with a two-byte zero argument. Later requests
        // come from the RECEIVE_READ_STATISTICS_DATA case.
        byte[] array5 = new byte[]{(byte) 0x00, (byte) 0x00};
        byte[] bytes5 = BLEDataParse.generateBleData(0x05, array5);
        byte[] bytesSend5 = new byte[headByte + bytes5.length];
        for (int i = 0; i < headByte; i++) {
            bytesSend5[i] = (byte) 85;
        }
        for (int i = 0; i < bytes5.length; i++) {
            bytesSend5[i + headByte] = bytes5[i];
        }

        // A failed write ends the read the same way as the config requests do.
        boolean sendState3 = sendData(address, bytesSend5);
        if (sendState3) {
            readingDataDialog.incrementProgress(48);
        } else {
            if (!activeStop) {
                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
            }
            readingDataDialog.cancel();
            activeStop = true;
            BleConnectionManager2.disconnect(address);
        }
    }

    /**
     * Completes the read: the dialog is cancelled, 368 buffered bytes are copied and parsed, and
     * the chart activity opens with the result.
     */
    private void readStatisticsOK(String address) {
        readingDataDialog.setContent(R.string.dialog_logger_read_ok);
        readingDataDialog.cancel();

        for (int i = 0; i < readStatisticsData.length; i++) {
            readStatisticsData[i] = tempStatisticsArray.get(i);
        }
        // The statistics buffer is cleared right after the copy, so a later read starts empty.
        tempStatisticsArray.clear();
        parseStatisticsData();
        Toast.makeText(getActivity(), R.string.dialog_logger_read_ok, Toast.LENGTH_SHORT).show();


        // The MAC is set from the reply's address at this point, since it was not set when the
        // object was built at click time.
        loggerStopData.setMac(address);
        Intent intent = new Intent(getActivity(), DataChartActivityNew.class);
        // loggerStopData goes to the chart activity as a single intent extra under the key
        // "loggerStopData".
        intent.putExtra("loggerStopData", loggerStopData);
        startActivity(intent);
    }
}
