/*
 * Scans for Bluetooth LE data loggers, lists those whose advertisement parses as addressed to this
 * app, and opens StartLoggerActivity3New for the chosen device together with the LoggerConfig this
 * screen received. A scan starts from initView, the navigation refresh button or a
 * pull-to-refresh, each first checking that Bluetooth is on (request code 20), that the location
 * permission is held (10) and, on Android M and later, that location services are on (30).
 * onLeScan fills dataList and posts MESSAGE_UPDATE_UI to mHandler. onLeScanStoped posts
 * MESSAGE_RESCAN, on which handleCallBack starts another scan, so each finished scan is followed
 * by a new one.
 */
package com.priteren.smart.freezer.bleLogger.main.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.base.BaseBTActivity;
import com.priteren.smart.freezer.bleLogger.config.model.LoggerConfig;
import com.priteren.smart.freezer.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.utils.ParseScanRecordUtil;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.BleConnectionListener;
import unnamed.BleConnectionManager2;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.ConnectStateChangeListener;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.LocationUtils;
import com.afollestad.materialdialogs.MaterialDialog;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;

// 选择蓝牙设备
public class StartLoggerActivity2 extends BaseBTActivity implements
        SwipeRefreshLayout.OnRefreshListener, EasyPermissions.PermissionCallbacks, BleDataListener,
        ConnectStateChangeListener, BleConnectionListener, BleScanListener {
    public final String LOG_TAG = StartLoggerActivity2.class.getSimpleName();
    /**
     * Message codes posted to mHandler by the scan callbacks and switched on in handleCallBack.
     */
    public final static int MESSAGE_UPDATE_UI = 0x00;
    public final static int MESSAGE_RESCAN = 0xd3;

    //view
    public NavigationBar mNav;
    public SwipeRefreshLayout swipe_container;
    public ListView listView;
    public TextView tv_empty;
    //data & adapter
    public LoggerDeviceAdapter loggerDeviceAdapter;
    /**
     * Found devices with the most recently added first; shared with loggerDeviceAdapter and edited
     * in place.
     */
    public List<LoggerDevice> dataList;

    /**
     * Read from the "config" extra and null if that extra was absent; it is only forwarded
     * unchanged to the next screen.
     */
    public LoggerConfig loggerConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_start2);
        loggerConfig = (LoggerConfig) getIntent().getSerializableExtra("config");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**************************************CUSTOM*****************************************/
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_start_2));
        mNav.setBtnRight(R.drawable.ic_refresh);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button tap does not show the SwipeRefreshLayout spinner by itself, so it is
                // set here; a later UPDATE_UI or RESCAN message clears it.
                swipe_container.setRefreshing(true);
                startScan();
            }
        });

        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        swipe_container.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.lv_stop);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        dataList = new ArrayList<>();
        loggerDeviceAdapter = new LoggerDeviceAdapter(dataList, this);
        listView.setAdapter(loggerDeviceAdapter);

        // Returning true consumes the long press, so it does not also fire the item click.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LoggerDevice addedDevice = dataList.get(i);

                // Only work-status values 3 to 6 and 9 open the next screen; e.g. status 4
                // continues, while status 7 shows the inactive-device dialog instead.
                if ((addedDevice.getWorkStatus() >= 3 && addedDevice.getWorkStatus() <= 6)
                        || addedDevice.getWorkStatus() == 9) {
                    Intent intent = new Intent(StartLoggerActivity2.this, StartLoggerActivity3New.class);
                    intent.putExtra("source", "start");
                    intent.putExtra("multi", false);
                    intent.putExtra("device", addedDevice);
                    intent.putExtra("config", loggerConfig);
                    startActivity(intent);
                } else {
                    MaterialDialog.Builder dgBuilder = new MaterialDialog.Builder(StartLoggerActivity2.this);
                    dgBuilder.title(R.string.dialog_logger_title_invalid);
                    dgBuilder.content(R.string.dialog_logger_content_inactive);
                    dgBuilder.negativeText(R.string.done).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.cancel();
                        }
                    }).show();
                }
            }
        });

        // 开启蓝牙和位置
        if (!LocationUtils.isBluetoothEnabled(this)) {
            // With Bluetooth off, the user's answer arrives in onActivityResult under code 20,
            // which starts the scan on RESULT_OK.
            Intent bluetoothOpenIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(bluetoothOpenIntent, 20);
        } else {
            // Unlike startScan, this first scan does not clear the list, which is still empty
            // here. The scan starts as soon as the permission check returns, without waiting for a
            // permission or location answer.
            checkCustomPermissions();
            BleConnectionManager2.startScan();
        }
    }

    /**
     * 搜索蓝牙
     */
    private void startScan() {
        //是否打开蓝牙和位置
        if (!LocationUtils.isBluetoothEnabled(this)) {
            Intent bluetoothOpenIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(bluetoothOpenIntent, 20);
        } else {
            checkCustomPermissions();
            // Old results are dropped before each manual scan, so devices that stopped advertising
            // disappear from the list.
            dataList.clear();
            loggerDeviceAdapter.notifyDataSetChanged();
            tv_empty.setVisibility(View.GONE);
            BleConnectionManager2.startScan();
        }
    }

    /**
     * EasyPermissions calls this method again once request code 10 is granted, which repeats the
     * location-service check.
     */
    @AfterPermissionGranted(10)
    private void checkCustomPermissions() {
        String[] perms = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        if (EasyPermissions.hasPermissions(this, perms)) {
            // From Android M, BLE scan results also need location services switched on, not just
            // the permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //是否打开了位置服务
                if (!LocationUtils.isLocationEnabled(this)) {
                    openLocation();
                }
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.logger_location_permission),
                    10, perms);
        }
    }

    private void openLocation() {
        new android.app.AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent goOpenLocation = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The outcome of the settings screen is checked in onActivityResult under
                        // request code 30.
                        startActivityForResult(goOpenLocation, 30);
                    }
                })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Declining stops the spinner, so the refresh indicator does not
                                // keep turning after the user says no.
                                if (swipe_container.isRefreshing()) {
                                    swipe_container.setRefreshing(false);
                                }
                                Toast.makeText(StartLoggerActivity2.this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                            }
                        }).show();
    }

    @Override
    public void onRefresh() {
        startScan();
    }

    @Override
    public void retrieveConnectedDevices() {

    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        try {
            String mac = device.getAddress();
            // MACs of the devices already listed, used to tell a new device from a repeat
            // advertisement.
            List<String> macList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                macList.add(dataList.get(i).getMac());
            }
            // Parses the advertisement; a device whose parsed result has isCallMe false is dropped
            // without touching the list.
            LoggerDevice parsed = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
            if (parsed.isCallMe()) {
                parsed.setMac(mac);
                // The name taken from the advertisement is kept when present; otherwise the system
                // Bluetooth name fills it in.
                if (TextUtils.isEmpty(parsed.getName())) {
                    parsed.setName(device.getName());
                }
                parsed.setRssi(rssi);

                // A new MAC goes to the front, e.g. [B, A] plus C becomes [C, B, A]. A known MAC
                // is replaced and moved to the front only when the stored entry's isCallMe is
                // false; otherwise the stored entry and its RSSI stay as they were.
                if (!macList.contains(mac)) {
                    dataList.add(0, parsed);
                } else {
                    int index = getIndex(mac);
                    if (!dataList.get(index).isCallMe()) {
                        dataList.remove(index);
                        dataList.add(0, parsed);
                    }
                }
                mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
            }
        } catch (Exception e) {
            // Any exception while handling one result is caught and dropped, so the callback
            // returns normally and later results are still processed.
            e.toString();
        }
    }

    /**
     * Linear search for a MAC in dataList that returns -1 when absent; onLeScan only calls it
     * after macList showed the MAC is present.
     */
    private int getIndex(String mac) {
        for (int i = 0; i < dataList.size(); i++) {
            if (mac.equals(dataList.get(i).getMac())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {
        // 扫描结束后稍后重新扫描
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);
    }

    /**
     * Connection and data callbacks stay empty because this screen only scans and never connects.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {

    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status) {

    }

    @Override
    public void onCharacteristicChanged(String mac, byte[] value) {

    }

    @Override
    public void handleCallBack(Message msg) {
        // Both messages stop the spinner. RESCAN starts another scan and keeps the listed devices,
        // while UPDATE_UI redraws the list after onLeScan has changed it.
        switch (msg.what) {
            case MESSAGE_RESCAN:
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                BleConnectionManager2.startScan();
                break;
            case MESSAGE_UPDATE_UI:
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                loggerDeviceAdapter.notifyDataSetChanged();
                if (loggerDeviceAdapter.getCount() < 1) {
                    tv_empty.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the @AfterPermissionGranted(10) method when the
        // permission is granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_denied, Toast.LENGTH_SHORT).show();


        List<String> listDeny = new ArrayList<String>();
        listDeny.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once the user has chosen not to be asked again, only the app settings screen can grant
        // the permission, so a dialog leading there is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, listDeny)) {
            new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build().show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 20 and 30 match the Bluetooth enable request and the location settings screen
        // started earlier in this class.
        switch (requestCode) {
            case 20:
                // RESULT_OK shows a toast and starts a scan; RESULT_CANCELED returns without super.
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();
                    startScan();
                } else if (resultCode == RESULT_CANCELED) {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                    Toast.makeText(this, R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 30:
                // With location on, only a toast is shown and no new scan starts; with location
                // still off, the spinner is stopped and the method returns before calling super.
                if (LocationUtils.isLocationEnabled(this)) {
                    Toast.makeText(this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                } else {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                    Toast.makeText(this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
