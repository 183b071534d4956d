/*
 * Lists nearby Bluetooth LE controllers found by scanning and opens the chosen one's control
 * screen. Advertisements that pass a fixed-byte check are decoded into BleControllerDevice rows:
 * name, RSSI, type, alarm and call-me flags, and temperature. Rows are kept one per MAC address,
 * with call-me devices moved to the top. A scan starts only when Bluetooth is on, fine location is
 * granted and, on Android 6.0 and above, location services are on; a refusal sets requestDeclined
 * so the next onResume does not ask again. Tapping a row logs in with the stored credentials,
 * fetches that device type's parameters, and launches BleControllerActivity. BLE callbacks post
 * messages to the inherited mHandler, and handleCallBack applies them to the UI.
 */
package com.priteren.smart.freezer.bleController.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleController.base.BaseBTControllerActivity;
import com.priteren.smart.freezer.bleController.model.BleControllerDevice;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.bleLogger.main.activity.LoggerMainActivity;
import com.priteren.smart.freezer.bleLogger.utils.ActivityUtil;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.unit.model.ApiDeviceTypeParamVo;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.MainActivity;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.BleConnectionListener;
import unnamed.BleDataListener;
import unnamed.BleManager;
import unnamed.BleScanListener;
import unnamed.BleUuids;
import unnamed.ConnectStateChangeListener;
import unnamed.HexStringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import unnamed.LocationUtils;
import pub.devrel.easypermissions.AfterPermissionGranted;
import com.squareup.okhttp.Request;
import pub.devrel.easypermissions.AppSettingsDialog;
import unnamed.ByteUtils;
import com.squareup.okhttp.Response;

/**
 * Serves as the scan, connection and data listener for BleManager events and as the
 * pull-to-refresh callback; the scan callbacks are what fill deviceList.
 */
public class BleControllerScanActivity extends BaseBTControllerActivity implements EasyPermissions.PermissionCallbacks,
        BleDataListener,ConnectStateChangeListener,BleConnectionListener,BleScanListener, SwipeRefreshLayout.OnRefreshListener {
    public final String LOG_TAG = BleControllerScanActivity.class.getSimpleName();

    /**
     * Message codes for the inherited mHandler; handleCallBack acts on MESSAGE_UPDATE_UI and
     * MESSAGE_RESCAN, while the three connection codes are posted with the BluetoothDevice in obj.
     */
    public static final int MESSAGE_UPDATE_UI = 200;
    public static final int DEVICE_CONNECTED = 201;
    public static final int DEVICE_DISCONNECTED = 202;
    public static final int DEVICE_SERVICES_DISCOVERED = 203;
    public static final int MESSAGE_RESCAN = 211;

    /**
     * Backs the list adapter and is only changed in place (clear, add, remove) and then followed
     * by notifyDataSetChanged; onLeScan adds a MAC only when it is not already present, so each
     * address has one row.
     */
    public List<BleControllerDevice> deviceList =new ArrayList<>();
    public CommonAdapter<BleControllerDevice> bleDeviceAdapter;
    public ListView listView;
    public SwipeRefreshLayout swipe_container;
    public TextView tv_empty;
    /**
     * Set by a row tap before login() runs; getConfigList reads its type for the request and
     * passes the object on, so it must be set before that request.
     */
    public BleControllerDevice selectDevice;
    /**
     * Replaced by each successful parameter fetch and handed to BleControllerActivity under the
     * "param" key.
     */
    public List<ApiDeviceTypeParamVo> dataList = new ArrayList<>();

    public NavigationBar mNav;
    public NavigationView navigationView;

    public DrawerLayout mDrawerLayout;
    /**
     * True for two seconds after a first back press; message 0 from onBackPressed resets it.
     */
    public Boolean isExit = false;
    /**
     * Set when the user turns down a Bluetooth, location or permission request, so that the
     * onResume that follows does not ask again at once.
     */
    private boolean requestDeclined = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_scan);
        initView();
    }

    /**
     * Must run after setContentView, because every view here is looked up in activity_ble_scan.
     */
    private void initView(){
        mNav = (NavigationBar)findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_ble_thermostat));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        mNav.setBtnRight(R.drawable.ic_refresh);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SwipeRefreshLayout shows its spinner only for a pull gesture, so the toolbar
                // button turns it on by hand; MESSAGE_UPDATE_UI, MESSAGE_RESCAN or a refused
                // request turns it off.
                swipe_container.setRefreshing(true);
                startScan();
            }
        });

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        initNavigationViewHeader();
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        swipe_container.setOnRefreshListener(this);
        listView =(ListView) findViewById(R.id.lv_stop);
        tv_empty =(TextView) findViewById(R.id.tv_empty);
        bleDeviceAdapter = new CommonAdapter<BleControllerDevice>(mContext, R.layout.ble_controller_device_item, deviceList) {
            @Override
            public void convert(ViewHolder holder, BleControllerDevice device) {
                holder.setText(R.id.tv_device_name,device.getName());
                holder.setText(R.id.tv_device_mac,device.getMac());
                holder.setText(R.id.tv_device_type,device.getType());

                // RSSI picks one of three icons: below -90 gives icon 1, -90 to -81 gives icon 2,
                // and -80 or higher gives icon 3, since the last two branches set the same image.
                // For example, -85 is not below -90 but is below -80, so it shows icon 2.
                int rssi = device.getRssi();
                // Dark mode uses the _dark variants with the same thresholds.
                if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
                    if (rssi < -90) {
                        holder.setImageResource(R.id.iv_rssi, R.mipmap.ic_rssi_1_dark);
                    } else if (rssi < -80) {
                        holder.setImageResource(R.id.iv_rssi, R.mipmap.ic_rssi_2_dark);
                    } else if (rssi < -60) {
                        holder.setImageResource(R.id.iv_rssi, R.mipmap.ic_rssi_3_dark);
                    } else {
                        holder.setImageResource(R.id.iv_rssi, R.mipmap.ic_rssi_3_dark);
                    }
                }else{
                    if (rssi < -90) {
                        holder.setImageResource(R.id.iv_rssi, R.mipmap.ic_rssi_1);
                    } else if (rssi < -80) {
                        holder.setImageResource(R.id.iv_rssi, R.mipmap.ic_rssi_2);
                    } else if (rssi < -60) {
                        holder.setImageResource(R.id.iv_rssi, R.mipmap.ic_rssi_3);
                    } else {
                        holder.setImageResource(R.id.iv_rssi, R.mipmap.ic_rssi_3);
                    }
                }
                if(device.isCallMe()){
                    holder.setBackgroundResource(R.id.ll_ble_controller_device,R.drawable.shape_rect_bg_call);
                }else{
                    holder.setBackgroundResource(R.id.ll_ble_controller_device,R.drawable.list_item_device);
                }
                if(device.isAlarm()){
                    holder.setVisibility(R.id.iv_alarm,View.VISIBLE);
                }else{
                    // INVISIBLE rather than GONE keeps the alarm icon's space, so rows line up
                    // whether or not they are alarming.
                    holder.setVisibility(R.id.iv_alarm,View.INVISIBLE);
                }
                holder.setText(R.id.tv_current_temperature,device.getCurrentTemper());
            }
        };
        listView.setAdapter(bleDeviceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap with Bluetooth off only asks to enable it (code 20) and leaves
                // selectDevice unset, so the user has to tap again once Bluetooth is on.
                if (!LocationUtils.isBluetoothEnabled(mContext)) {
                    Intent intent=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, 20);
                } else {
                    selectDevice = deviceList.get(i);
                    login();
                }
            }
        });
    }
    /**
     * First step of opening a device: log in with the credentials held by ApplicationEx, then
     * getConfigList on success. Both failure callbacks hide the loader and show a server-error
     * toast.
     */
    private void login(){
        String username = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();
        // paramsMap is inherited and shared with getConfigList, so it is cleared so that keys from
        // the other request are not sent along.
        paramsMap.clear();
        paramsMap.put("username",username);
        paramsMap.put("password",password);
        APIAction.userActionLogin(mOkHttpHelper,paramsMap,new BaseCallback<String>(){
            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                Toast.makeText(mContext,getString(R.string.toast_server_error),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext,getString(R.string.toast_server_error),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestBefore() {
                // The loader shown here stays up through getConfigList, whose onRequestBefore does
                // nothing; that request's callbacks are the ones that remove it.
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                // The result string is not inspected; reaching onSuccess is enough to go on and
                // fetch the device's parameter list.
                getConfigList();
            }
        });
    }
    /**
     * The annotation makes EasyPermissions call this method again once request code 10 is fully
     * granted, in addition to onPermissionsGranted.
     */
    @AfterPermissionGranted(10)
    private void checkCustomPermissions() {
        String perm = Manifest.permission.ACCESS_FINE_LOCATION;
        String[] perms = {perm};
        // Checks run in order: permission first, then, on API 23 and above, location services; a
        // scan starts only when both pass.
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //启动扫描是要考虑手机的版本，如果是版本6.0或者以上，除了要有访问地址权限，还有打开位置功能
                if (!LocationUtils.isLocationEnabled(this)) {
                    openLocation();
                } else {
                    BleManager.startScan();
                }
            } else {
                BleManager.startScan();
            }
        } else {
            // The answer comes back through onRequestPermissionsResult, which hands it to
            // EasyPermissions and on to onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(BleControllerScanActivity.this,
                    getString(R.string.logger_location_permission), 10, perms);
        }
    }

    /**
     * The positive button opens location settings with request code 30, and onActivityResult
     * re-checks the state. Cancel just stops the spinner and shows a toast, without scanning.
     */
    private void openLocation(){
        new AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 30);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (swipe_container.isRefreshing()) {
                            swipe_container.setRefreshing(false);
                        }
                        Toast.makeText(mContext,R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }
    /**
     * Shared entry point for the toolbar refresh, the pull gesture and onResume. Bluetooth is
     * checked first (request code 20), and only then permission and location.
     */
    private void startScan(){
        if (!LocationUtils.isBluetoothEnabled(this)) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent,20);
        } else {
            checkCustomPermissions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityResult and the permission callbacks run before this resume, so a refusal they
        // record suppresses one automatic rescan. Clearing the flag afterwards lets the next
        // resume scan as usual.
        if (!requestDeclined) {
            startScan();
        }
        requestDeclined = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is what lets EasyPermissions call onPermissionsGranted, onPermissionsDenied
        // and the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning stops while the screen is not in the foreground; onResume starts it again.
        BleManager.stopScan();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // bleService can be null, so it is checked before the GATT connections are closed.
        if(BleManager.bleService!=null){
            BleManager.bleService.closeAllGatts();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 20:
                // With Bluetooth now on, the list is reset and a scan starts directly, without
                // going through checkCustomPermissions.
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();
                    deviceList.clear();
                    bleDeviceAdapter.notifyDataSetChanged();
                    tv_empty.setVisibility(View.GONE);
                    BleManager.startScan();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                    requestDeclined = true;
                    Toast.makeText(this, R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 30:
                // The settings screen's result code is not used; the current location state
                // decides whether to scan or to record the refusal.
                if (!LocationUtils.isLocationEnabled(this)) {
                    if (swipe_container.isRefreshing()) {
                        swipe_container.setRefreshing(false);
                    }
                    requestDeclined = true;
                    Toast.makeText(this,R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(this,R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                    deviceList.clear();
                    bleDeviceAdapter.notifyDataSetChanged();
                    tv_empty.setVisibility(View.GONE);
                    BleManager.startScan();
                }
                break;
            default:
                break;
        }
        // Reached only through the break paths; the refusal branches return before it.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 动态申请权限成功后返回的结果
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Same reset-and-scan sequence as after enabling Bluetooth or location.
        Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
        deviceList.clear();
        bleDeviceAdapter.notifyDataSetChanged();
        tv_empty.setVisibility(View.GONE);
        BleManager.startScan();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Marks the refusal so the onResume that follows the dialog does not ask again straight
        // away.
        requestDeclined = true;
        Toast.makeText(this, R.string.logger_location_denied, Toast.LENGTH_SHORT).show();

        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // When the user has chosen not to be asked again, a request would show nothing, so the
        // app-settings dialog is offered instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this,getString(R.string.label_rationale_ask_again)).build().show();
        }
    }

    @Override
    public void handleCallBack(Message message) {
        switch (message.what) {
            // Sent after every change onLeScan makes to deviceList. The empty text is only hidden
            // here, while onLeScanStarted is what shows it.
            case MESSAGE_UPDATE_UI:
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                bleDeviceAdapter.notifyDataSetChanged();
                // Hides the empty text once the adapter holds rows.
                if(bleDeviceAdapter.getCount()>0){
                    tv_empty.setVisibility(View.GONE);
                }
                break;
            // Posted 400 ms after a scan stops, and only ends the spinner.
            case MESSAGE_RESCAN:
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                break;
            // Posted by onBackPressed two seconds after the first press, which ends the
            // double-press window.
            case 0:
                isExit = false;
                break;
        }
    }

    @Override
    public void onRefresh() {
        startScan();
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // only accept advertisements carrying the controller's manufacturer data layout
        if(scanRecord != null && scanRecord.length>28 && scanRecord[13]==0x0f && scanRecord[3]==0x09 && scanRecord[4]==0x03){
            String address = device.getAddress();
            // Snapshot of the MACs already listed, used below to decide between adding, moving and
            // replacing a row.
            List<String> extraDeviceList = new ArrayList<>();
            for (int i =0;i<deviceList.size();i++){
                extraDeviceList.add(deviceList.get(i).getMac());
            }
            BleControllerDevice deviceInfo = new BleControllerDevice();
            deviceInfo.setMac(address);
            // Devices with a null or empty advertised name are shown as "N/A".
            deviceInfo.setName(TextUtils.isEmpty(device.getName())? "N/A" : device.getName());
            deviceInfo.setRssi(rssi);
            // Copies the eleven bytes at offsets 15 through 25 (the end index 26 is exclusive),
            // turns them into hex and decodes them into the type. That type is shown on the row
            // and later sent as deviceType.
            String productNO = ByteUtils.toHexString(Arrays.copyOfRange(scanRecord,15,26));
            deviceInfo.setType(HexStringUtils.decode(productNO));

            // status byte: alarm, call-me and temperature unit flags
            String warning = ByteUtils.toBinaryString(scanRecord[28]);
            // Characters 7, 6 and 5 of the binary string give alarm, call-me and unit. For
            // example, "00000011" gives alarm true, call-me true and ℃, while "00000100" gives no
            // alarm, no call-me and ℉. The length check above guarantees that index 28 exists.
            if(warning.substring(7,8).equals("0")){
                deviceInfo.setAlarm(false);
            }else{
                deviceInfo.setAlarm(true);
            }
            if(warning.substring(6,7).equals("0")){
                deviceInfo.setCallMe(false);
            }else{
                deviceInfo.setCallMe(true);
            }
            String unit ;
            if(warning.substring(5,6).equals("0")){
                unit = "℃";
            }else{
                unit = "℉";
            }
            // Bytes 26 and 27 hold the temperature in tenths. Values of 32767 or more show "---";
            // otherwise 235 becomes 235.0/10 = 23.5 and the text "23.5℃".
            int temp = ByteUtils.bytesToInt(new byte[]{scanRecord[26],scanRecord[27]});
            if(temp>=32767){
                deviceInfo.setCurrentTemper("---");
            }else{
                double d = temp;
                deviceInfo.setCurrentTemper(d/10+unit);
            }

            // Four cases: a new ordinary device is appended; a new call-me device goes to index 0;
            // a listed device that has just turned call-me is moved to index 0; and a listed
            // ordinary device is replaced where it stands. A device already listed as call-me is
            // left unchanged, so its RSSI and temperature are not refreshed.
            if(!extraDeviceList.contains(address) && !deviceInfo.isCallMe()){
                deviceList.add(deviceInfo);
                mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
            }else if(!extraDeviceList.contains(address) && deviceInfo.isCallMe()){
                deviceList.add(0,deviceInfo);
                mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
            }else if(extraDeviceList.contains(address) && deviceInfo.isCallMe()){
                int index = getIndex(address);
                BleControllerDevice exitDevice = deviceList.get(index);
                if(!exitDevice.isCallMe()){
                    deviceList.remove(index);
                    deviceList.add(0,deviceInfo);
                    mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
                }
            }else{
                // Only listed, non-call-me devices reach this branch, so getIndex finds the row.
                // Removing and re-inserting at the same index refreshes the data without changing
                // the row's place.
                int index = getIndex(address);
                deviceList.remove(index);
                deviceList.add(index,deviceInfo);
                mHandler.sendEmptyMessage(MESSAGE_UPDATE_UI);
            }
        }
    }
    /**
     * Linear search by MAC. It returns -1 only when the address is absent, and its callers run
     * only after contains() has confirmed it is present.
     */
    private int getIndex(String address){
        for (int i =0;i<deviceList.size();i++){
            if(address.equals(deviceList.get(i).getMac())){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onLeScanStarted() {
        // Each new scan empties the list and shows the empty text until the first
        // MESSAGE_UPDATE_UI, and closes any GATT connections left open.
        if (bleDeviceAdapter != null) {
            deviceList.clear();
            bleDeviceAdapter.notifyDataSetChanged();
            tv_empty.setVisibility(View.VISIBLE);
        }
        if(BleManager.bleService!=null){
            BleManager.bleService.closeAllGatts();
        }
    }

    @Override
    public void onLeScanStoped() {
        // The 400 ms delay defers turning off the spinner; MESSAGE_RESCAN does nothing else.
        mHandler.sendEmptyMessageDelayed(MESSAGE_RESCAN, 400);
    }

    @Override
    public void onCharacteristicChanged(String s, byte[] bytes) {

    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        // Events that arrive while another screen is in front are dropped. States other than
        // connected and disconnected post nothing, and each posted message carries the device and
        // is delayed one second.
        if(ActivityUtil.isForeground(this)){
            if(newState == BluetoothProfile.STATE_DISCONNECTED){
                Message msg = new Message();
                msg.what = DEVICE_DISCONNECTED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg,1000);
            }else if(newState == BluetoothProfile.STATE_CONNECTING){

            }else if(newState == BluetoothProfile.STATE_CONNECTED){

                Message msg = new Message();
                msg.what = DEVICE_CONNECTED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg,1000);
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if(ActivityUtil.isForeground(this)){
            // A UUID that is not set becomes null, and then neither notifications are enabled nor
            // is a message posted.
            String uuid_notify = BleUuids.NOTIFY.getUuid() == null ?null : BleUuids.NOTIFY.getUuid().toString();
            String uuid_write = BleUuids.WRITE.getUuid() == null ?null : BleUuids.WRITE.getUuid().toString();

            if(uuid_notify!=null && uuid_write!=null){
                // Notifications are enabled on the notify characteristic under the SERVICE UUID
                // before the discovery message is posted 400 ms later.
                BleManager.enableNotify(device.getAddress(),BleUuids.SERVICE.getUuid().toString(),uuid_notify);
                Message msg = new Message();
                msg.what = DEVICE_SERVICES_DISCOVERED;
                msg.obj = device;
                mHandler.sendMessageDelayed(msg, 400);
            }
        }
    }

    @Override
    public void retrieveConnectedDevices() {
        // Asked for connected devices, this screen simply starts a new scan.
        BleManager.startScan();
    }

    private void getConfigList() {
        // Sends the tapped device's decoded type as deviceType. It runs only from login's
        // onSuccess, so selectDevice is already set.
        paramsMap.clear();
        paramsMap.put("deviceType",selectDevice.getType());
        APIAction.getDeviceParamListByType(mContext,mOkHttpHelper,paramsMap,new BaseCallback<String>(){
            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                Toast.makeText(mContext,getString(R.string.toast_server_error),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext,getString(R.string.toast_server_error),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Removes the loader that login's onRequestBefore showed.
                removeLoad();
                BaseResponseModel responseModel = JsonUtils.fromJson(result,BaseResponseModel.class);
                if(responseModel.isSuccess()){
                    // The generic result object is written back to JSON with fastjson and parsed
                    // again into a typed list, using Gson's TypeToken to describe the list type.
                    Type type = new TypeToken<List<ApiDeviceTypeParamVo>>() {}.getType();
                    dataList = JSON.parseObject(JSON.toJSONString(responseModel.getResult()), type, new Feature[0]);
                    Map<String,Object> map = new HashMap<>();
                    map.put("device",selectDevice);
                    map.put("param",dataList);
                    // BleControllerActivity receives the tapped device under "device" and its
                    // parameter list under "param".
                    IntentUtil.startActivity(mContext, BleControllerActivity.class,map);
                }else{
                    removeLoad();
                    Toast.makeText(mContext,getString(R.string.toast_server_error),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills the drawer header and marks the BLE controller entry as the current section.
     */
    private void initNavigationViewHeader(){
        navigationView = (NavigationView) findViewById(R.id.navigation);
        View headerLayout = navigationView.inflateHeaderView(R.layout.drawer_header);
        ImageView iv_drawer_header = (ImageView) headerLayout.findViewById(R.id.iv_drawer_header);
        iv_drawer_header.setImageResource(R.drawable.ic_splash_center);
        navigationView.getMenu().findItem(R.id.navigation_item_ble_controller).setChecked(true);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener(){
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // All three section checks are cleared first; returning true at the end lets
                // NavigationView mark the tapped item as selected.
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.navigation_item_iot).setChecked(false);
                menu.findItem(R.id.navigation_item_logger).setChecked(false);
                menu.findItem(R.id.navigation_item_ble_controller).setChecked(false);
                item.setCheckable(true);
                // The chosen section is saved as appType in the private userInfo preferences, and
                // commit() writes it synchronously before any navigation.
                SharedPreferences preferences = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                switch (item.getItemId()){
                    case R.id.navigation_item_iot:
                        editor.putString("appType","iot");
                        editor.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        // Opens MainActivity with indexCnt 0 and finishes this screen, so back
                        // does not return here.
                        Intent intent = new Intent(mContext,MainActivity.class);
                        intent.putExtra("indexCnt",0);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.navigation_item_logger:
                        editor.putString("appType","logger");
                        editor.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        // Switches to the logger section and finishes this screen.
                        IntentUtil.startActivityAndFinish(mContext, LoggerMainActivity.class);
                        break;
                    case R.id.navigation_item_ble_controller:
                        editor.putString("appType","ble_controller");
                        editor.commit();
                        // Already on this screen, so only the drawer is closed.
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;
                }
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first press only arms isExit and shows a hint; a second press within two seconds,
        // before message 0 clears the flag, exits.
        if (!isExit) {
            isExit = true;
            Toast.makeText(BleControllerScanActivity.this, getString(R.string.label_tips_double_click_to_exit), Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);

        } else {
            // Resets the application's current index to 0 before finishing.
            ApplicationEx.getInstance().setCurrentIndex(0);
            finish();
        }
    }
}
