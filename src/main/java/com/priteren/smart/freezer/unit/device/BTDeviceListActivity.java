/*
 * Lists nearby Bluetooth devices, lets the user pick one as a printer, pairs with it or connects
 * to it, and prints a table passed in through the launching intent. onResume registers
 * mScanOrBoundReceiver and starts a ten-second discovery, and the broadcasts it receives update
 * mDatas and redraw the list through mCommonAdapter. Tapping a row builds the static myPrinter for
 * that device, then either starts bonding by reflection or opens the connection on a
 * ConnectThread; a bond that completes later triggers the connection from the receiver. Status
 * comes back as messages to mHandler, which saves the connected device in preferences and
 * refreshes the connected-device panel. The print button runs PrintThread, which picks one of two
 * PrintUtils.printTable forms by the "type" extra.
 */
package com.priteren.smart.freezer.unit.device;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.ProbeBeanPrint;
import com.priteren.smart.freezer.util.BlueToothModel;
import com.priteren.smart.freezer.util.PrintUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import com.printer.sdk.PrinterInstance;
import unnamed.BluetoothReflectUtils;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.dialog.CustomProgressDialog;
import unnamed.LocationUtils;
import pub.devrel.easypermissions.AfterPermissionGranted;
import com.priteren.smart.freezer.util.PreferenceUtils;
import pub.devrel.easypermissions.AppSettingsDialog;

/**
 * Screen for picking, pairing and connecting a Bluetooth printer and printing to it; it also
 * handles the EasyPermissions callbacks for the location permission request it makes before
 * scanning.
 */
public class BTDeviceListActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    public static final String TAG = "BTDeviceListActivity";

    public BluetoothAdapter mBtAdapter;
    /**
     * What values for mHandler; PrintThread posts PRINT_START before calling PrintUtils and
     * PRINT_DONE after it, and each one only shows a toast.
     */
    public static final int PRINT_DONE = 5464;
    public static final int PRINT_START = 5463;
    public Handler mHandler;
    public ListView pairedListView;
    public ProgressBar pb_loading;
    public FloatingActionButton fab_print;
    /**
     * 10 * 1000 = 10000 ms, the delay after which mScanStopRunnable cancels a discovery that is
     * still running.
     */
    public static final long SCAN_PERIOD = 10 * 1000;
    public final int REQUEST_CODE_ENABLE_BLUETOOTH = 1;
    public NavigationBar mNav;
    public CommonAdapter<BlueToothModel> mCommonAdapter;
    public List<BlueToothModel> mDatas = new ArrayList<BlueToothModel>();
    /**
     * Static, so it outlives this activity instance; it is written by ConnectThread on a worker
     * thread and by mHandler on the main thread, and it is saved as "connectState" by
     * updateConnectedDevice.
     */
    public static boolean isConnected;
    /**
     * Static printer for the device last picked, replaced on every row tap by
     * PrinterInstance.getInstance, which is given mHandler as well.
     */
    public static PrinterInstance myPrinter;
    /**
     * Model of the device last tapped; its name and MAC are written to preferences when mHandler
     * gets 101 or 103, and updateConnectedDevice fills it back from preferences while connected.
     */
    public BlueToothModel mTempBlueToothDevice = new BlueToothModel();
    /**
     * Static device last picked; the bond-state and ACL-disconnect branches of the receiver ignore
     * broadcasts for any other device.
     */
    public static BluetoothDevice mTempDevice;
    public RelativeLayout rl_connected_device;
    public TextView tvConnectedDevice;
    public ImageView iv_disconnect;
    public ImageView iv_connected_type;
    public TextView tv_connected_name;
    public TextView tv_connected_mac;
    public Dialog progressDialog;

    /**
     * Keeps the list in step with discovery and bonding, and finishes the pair-then-connect path
     * that pairOrConnect begins.
     */
    public final BroadcastReceiver mScanOrBoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BlueToothModel model = getBtModel(device);
                // Duplicates are decided by BlueToothModel.equals; a repeat sighting replaces the
                // old entry at its index, so the row keeps its place while its name and bond state
                // refresh.
                if (!mDatas.contains(model)) {
                    mDatas.add(model);
                } else {
                    if (mDatas.indexOf(model) != -1 && mDatas.indexOf(model) < mDatas.size()) {
                        mDatas.set(mDatas.indexOf(model), model);
                    }
                }
                mCommonAdapter.notifyDataSetChanged();
                // Turns taps back on, because a discovery that ended with no results disabled the
                // list.
                pairedListView.setEnabled(true);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                pb_loading.setVisibility(View.INVISIBLE);
                // With nothing found, the list is disabled so an empty list cannot take taps.
                if (mCommonAdapter.getCount() == 0) {
                    pairedListView.setEnabled(false);
                }
                mCommonAdapter.notifyDataSetChanged();
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (mTempDevice == null || !mTempDevice.equals(device)) {
                    return;
                }
                // Second half of pairOrConnect: once the device picked by the user reports
                // BOND_BONDED, the connection is opened here behind a progress dialog that the
                // first mHandler message dismisses.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED && myPrinter != null) {
                    progressDialog = CustomProgressDialog.createDialog(mContext).setMessage(getString(R.string.pd_connecting_printer));
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                    new BTDeviceListActivity.ConnectThread().start();
                }

                // The row is refreshed as well so its state column shows the new bond state.
                BlueToothModel model = getBtModel(device);
                if (!mDatas.contains(model)) {
                    mDatas.add(model);
                } else {
                    if (mDatas.indexOf(model) != -1 && mDatas.indexOf(model) < mDatas.size()) {
                        mDatas.set(mDatas.indexOf(model), model);
                    }
                }
                mCommonAdapter.notifyDataSetChanged();
            } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only devices not yet bonded are answered; any exception from the reflective
                // calls is caught and ignored so the receiver keeps running.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    // Answer the pairing request with the default PIN
                    try {
                        BluetoothReflectUtils.setPin(device.getClass(), device, "1234");
                        BluetoothReflectUtils.setPairingConfirmation(device.getClass(), device);
                        BluetoothReflectUtils.createBond(device.getClass(), device);
                    } catch (Exception e) {
                    }
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Only a disconnect of the printer this screen connected is acted on; posting 103
                // makes mHandler clear isConnected, save the device and refresh the panel.
                if ((device != null) && (myPrinter != null) && isConnected && (device.equals(mTempDevice))) {
                    myPrinter.closeConnection();
                    mHandler.obtainMessage(103).sendToTarget();
                }
            }
        }
    };

    /**
     * EasyPermissions calls this method again once request code 10 is granted, so the
     * location-services check also runs after the user allows the permission.
     */
    @AfterPermissionGranted(10)
    private void checkCustomPermissions(){
        String[] perms = { Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // On API 23 and later, with the permission held but location services off, the user is
            // sent to the settings prompt in openLocation.
            if (Build.VERSION.SDK_INT >= 23 &&!LocationUtils.isLocationEnabled(this)) {
                openLocation();
                return;
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.logger_location_permission),
                    10, perms);
        }
    }

    /**
     * Snapshots a device into a list model; a null or empty name becomes unknown_device, and the
     * bond state is the one at call time, so callers rebuild the model on every broadcast.
     */
    private BlueToothModel getBtModel(BluetoothDevice device) {
        BlueToothModel model = new BlueToothModel();
        int type = device.getBluetoothClass().getMajorDeviceClass();
        String name = device.getName();
        String mac = device.getAddress();
        int state = device.getBondState();

        model.setType(type);
        model.setName(TextUtils.isEmpty(name) ? getString(R.string.unknown_device) : name);
        model.setMac(mac);
        model.setBondState(state);

        return model;
    }

    private void initDatas() {
        Bundle b = getIntent().getExtras();
        // All four extras must be present; otherwise the print fields keep their initial values
        // and only the panel is refreshed.
        if (b != null && b.containsKey("subDesc") && b.containsKey("tabHeaders") && b.containsKey("tabRows") && b.containsKey("type")) {
            subDesc = String.valueOf(b.get("subDesc"));
            tabHeaders = b.getStringArrayList("tabHeaders");
            tabRows = b.getStringArrayList("tabRows");

            // The assignment inside the test sets type for every caller; only "iot" also reads
            // probeBeanPrints and printTime, and String.valueOf turns a missing printTime into the
            // text "null".
            if (!TextUtils.isEmpty(type = b.getString("type")) && type.equals("iot")) {
                probeBeanPrints = (List<ProbeBeanPrint>) b.get("probeBeanPrints");
                printTime = String.valueOf(b.get("printTime"));
            }
        }
        // Draws the connected-device panel from the static isConnected and the saved preferences,
        // so it needs initView to have run first.
        updateConnectedDevice();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_select_printer));
        mNav.setBtnRight(R.drawable.ic_find);
        // Search button: taps are ignored while there is no adapter or a scan is running; with
        // Bluetooth off the user is asked to enable it, otherwise the permission check runs and a
        // fresh scan starts.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBtAdapter == null) return;
                if (mBtAdapter.isDiscovering()) return;

                if (!mBtAdapter.isEnabled()) {
                    Intent intenOpen = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intenOpen, REQUEST_CODE_ENABLE_BLUETOOTH);
                } else {
                    checkCustomPermissions();
                    scanBluetoothDevice(true);
                }
            }
        });

        tvConnectedDevice = (TextView) findViewById(R.id.tv_device_connected);
        rl_connected_device = (RelativeLayout) findViewById(R.id.rl_connected_device);
        iv_connected_type = (ImageView) findViewById(R.id.iv_connected_type);
        tv_connected_name = (TextView) findViewById(R.id.tv_connected_name);
        tv_connected_mac = (TextView) findViewById(R.id.tv_connected_mac);
        iv_disconnect = (ImageView) findViewById(R.id.iv_disconnect);
        iv_disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not connected this only redraws the panel; when connected it closes the
                // printer connection and leaves the panel unchanged here.
                if (!isConnected) {
                    updateConnectedDevice();
                } else {
                    if (myPrinter != null)
                        myPrinter.closeConnection();
                }
            }
        });
        mCommonAdapter = new CommonAdapter<BlueToothModel>(this, R.layout.layout_bt_device_list_item, mDatas) {
            @Override
            public void convert(ViewHolder holder, BlueToothModel model) {
                //蓝牙类别
                int type = model.getType();
                // Icon by major device class: IMAGING gets the printer icon, PHONE the phone icon,
                // and every other class the generic one.
                holder.setImageResource(R.id.iv_type, type == BluetoothClass.Device.Major.IMAGING ? R.drawable.ic_ble_printer : type == BluetoothClass.Device.Major.PHONE ? R.drawable.ic_ble_phone : R.drawable.ic_ble_device);
                //名字
                holder.setText(R.id.tv_name, model.getName());
                //mac地址
                holder.setText(R.id.tv_mac, model.getMac());
                //配对
                holder.setText(R.id.tv_state, model.getBondStateStr(mContext));
            }
        };
        pairedListView = (ListView) findViewById(R.id.paired_devices);
        pairedListView.setAdapter(mCommonAdapter);
        pairedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built over mDatas itself, so the row position indexes that list
                // directly.
                mTempBlueToothDevice = mDatas.get(position);

                // Ignore devices that are still bonding
                if (mTempBlueToothDevice.getBondState() != BluetoothDevice.BOND_BONDING) {
                    connect2BlueToothdevice(mTempBlueToothDevice);
                }
            }
        });
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        pb_loading.setVisibility(View.INVISIBLE);
        fab_print = (FloatingActionButton) findViewById(R.id.fab_print);
        fab_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printing needs both the connected flag and a printer instance; otherwise only a
                // snackbar is shown.
                if (!isConnected || myPrinter == null) {
                    Snackbar.make(view, R.string.snackbar_printer_disconnected, Snackbar.LENGTH_LONG).show();
                } else {
                    // The confirmation text puts the row count tabRows.size() between the two
                    // message strings before printing is queued.
                    new AlertDialog.Builder(mContext).setTitle(R.string.dialog_title)
                            .setMessage(getString(R.string.dialog_message_header) + " " + tabRows.size() + " " + getString(R.string.dialog_message_end))
                            .setPositiveButton(R.string.dialog_print_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    printPrepare();
                                }
                            }).setNegativeButton(R.string.dialog_print_cancel, null).show();
                }
            }
        });

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // A Handler made without a Looper binds to the thread creating it, here the main thread
        // inside onCreate, so handleMessage can touch views and toasts.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every message, PRINT_START included, first closes a connection progress dialog
                // that is still open.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                switch (msg.what) {
                    case 101: // connected
                        isConnected = true;
                        PreferenceUtils.setPrefString(mContext, "deviceName", mTempBlueToothDevice.getName());
                        PreferenceUtils.setPrefString(mContext, "deviceAddress", mTempBlueToothDevice.getMac());
                        Toast.makeText(mContext, R.string.toast_printer_connected, Toast.LENGTH_SHORT).show();
                        // The printer just connected is taken out of the scan list, since the
                        // panel shows it; the loop stops at the first MAC match.
                        for (int i = 0; i < mDatas.size(); i++) {
                            if (mDatas.get(i).getMac().equals(mTempBlueToothDevice.getMac())) {
                                mDatas.remove(i);
                                mCommonAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        break;

                    case -3: // cover open
                        Toast.makeText(mContext, R.string.snackbar_printer_cover_open, Toast.LENGTH_SHORT).show();
                        break;

                    case -2: // out of paper
                        Toast.makeText(mContext, R.string.snackbar_printer_no_paper, Toast.LENGTH_SHORT).show();
                        break;

                    case -1: // connect error
                        Toast.makeText(mContext, R.string.snackbar_printer_connect_error, Toast.LENGTH_SHORT).show();
                        break;

                    case 0: // communication error
                        Toast.makeText(mContext, R.string.toast_printer_communication, Toast.LENGTH_SHORT).show();
                        break;

                    case PRINT_START:
                        Toast.makeText(mContext, R.string.toast_printer_start, Toast.LENGTH_SHORT).show();
                        break;

                    case PRINT_DONE:
                        Toast.makeText(mContext, R.string.toast_printer_end, Toast.LENGTH_SHORT).show();
                        break;

                    case 102: // connection failed
                        isConnected = false;
                        Toast.makeText(mContext, R.string.conn_failed, Toast.LENGTH_SHORT).show();
                        break;

                    case 103: // connection closed
                        isConnected = false;
                        // The device is saved on disconnect too, so preferences keep the last
                        // printer while the panel switches to no_device.
                        PreferenceUtils.setPrefString(mContext, "deviceName", mTempBlueToothDevice.getName());
                        PreferenceUtils.setPrefString(mContext, "deviceAddress", mTempBlueToothDevice.getMac());
                        Toast.makeText(mContext, R.string.conn_closed, Toast.LENGTH_SHORT).show();
                        break;

                    case 104: // no connection
                        isConnected = false;
                        Toast.makeText(mContext, R.string.conn_no, Toast.LENGTH_SHORT).show();
                        break;
                }

                // Every message, even a what value with no case, ends with a panel refresh and a
                // save of connectState.
                updateConnectedDevice();
            }
        };
    }

    /**
     * Opens the printer connection off the main thread and stores the result in the static
     * isConnected; the private constructor means only this activity starts it.
     */
    public class ConnectThread extends Thread {
        private ConnectThread() {
        }

        @Override
        public void run() {
            if (myPrinter != null) {
                isConnected = myPrinter.openConnection();
            }
        }

    }

    /**
     * An empty MAC returns with nothing changed. Row taps already skip BOND_BONDING, so the device
     * here is normally either unbonded, and must pair first, or bonded, and can connect now.
     */
    private void connect2BlueToothdevice(BlueToothModel model) {
        String mac = model.getMac();
        if (TextUtils.isEmpty(mac))
            return;

        mTempDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        myPrinter = PrinterInstance.getInstance(mTempDevice, mHandler);
        boolean needPair = mTempDevice.getBondState() == BluetoothDevice.BOND_NONE;
        pairOrConnect(needPair);
    }

    private void pairOrConnect(boolean needPair) {
        // Bonding goes through reflection.
        // Connecting does not happen here. It happens later in the receiver, once
        // ACTION_BOND_STATE_CHANGED reports BOND_BONDED for mTempDevice.
        if (needPair) {
            try {
                // createBond is looked up by name and invoked; any failure is only printed, with
                // no dialog or thread started, so a failed bond leaves the screen idle.
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                createBondMethod.invoke(mTempDevice);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } else {
            // Already bonded, so the connection opens at once behind a cancelable dialog that the
            // first mHandler message closes.
            progressDialog = CustomProgressDialog.createDialog(mContext).setMessage(getString(R.string.pd_connecting_printer));
            progressDialog.setCancelable(true);
            progressDialog.show();
            new ConnectThread().start();
        }
    }

    /**
     * Print inputs filled by initDatas from the intent extras and read by the print dialog and
     * PrintThread.
     */
    public String subDesc = "";
    public ArrayList<String> tabHeaders;
    public ArrayList<String> tabRows;
    public String type = "";
    public String printTime = "";
    public List<ProbeBeanPrint> probeBeanPrints = new ArrayList<>();

    private void printPrepare() {
        new PrintThread().start();
    }

    public class PrintThread extends Thread {
        private PrintThread() {
        }

        @Override
        public void run() {
            // Looper.prepare gives this worker thread a looper, so code run from it that needs one
            // can use it. The looper is quit in the finally block, so Looper.loop returns and the
            // thread ends.
            Looper.prepare();
            try {
                // PRINT_START goes out before printing, and PRINT_DONE sits in the finally block,
                // so it is posted whether printTable returns or throws.
                mHandler.obtainMessage(PRINT_START).sendToTarget();
                // Only "logger" uses the table-only form; any other type, including "iot" and the
                // empty default, uses the form with probeBeanPrints and printTime.
                if (!TextUtils.isEmpty(type) && type.equals("logger")) {
                    PrintUtils.printTable(mContext, myPrinter, true, subDesc, tabHeaders, tabRows);
                } else {
                    PrintUtils.printTable(mContext, myPrinter, true, subDesc, probeBeanPrints, printTime, tabHeaders, tabRows);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mHandler.obtainMessage(PRINT_DONE).sendToTarget();
                Looper.myLooper().quit();
            }
            Looper.loop();
        }
    }

    /**
     * Kept so a new scan can cancel the stop timer of the scan before it.
     */
    private Runnable mScanStopRunnable;

    private void scanBluetoothDevice(final boolean enable) {
        if (mBtAdapter == null) return;
        if (enable) {
            // Without this, an earlier timer could fire during the new scan and end it before its
            // full ten seconds.
            if (mScanStopRunnable != null) {
                mHandler.removeCallbacks(mScanStopRunnable);
            }
            mScanStopRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mBtAdapter.isDiscovering()) {
                        mBtAdapter.cancelDiscovery();
                    }
                    pb_loading.setVisibility(View.GONE);
                }
            };
            mHandler.postDelayed(mScanStopRunnable, SCAN_PERIOD);
            // A running discovery is cancelled before the list is cleared and discovery restarts,
            // so results come only from the new scan.
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }
            mDatas.clear();
            mCommonAdapter.notifyDataSetChanged();
            mBtAdapter.startDiscovery();
            pb_loading.setVisibility(View.VISIBLE);
        } else {
            // The spinner is hidden only when a discovery was actually running.
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
                pb_loading.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void openLocation() {
        new AlertDialog.Builder(this).setTitle(R.string.logger_ad_location_title).setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 30 has no branch in onActivityResult, so coming back from
                        // location settings only runs the superclass handling.
                        startActivityForResult(intent, 30);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Toast.makeText(BTDeviceListActivity.this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Declining Bluetooth closes the screen; accepting only shows a toast, and the scan then
        // starts in onResume, which runs again after the enable dialog returns.
        if (requestCode == REQUEST_CODE_ENABLE_BLUETOOTH) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(mContext, R.string.toast_blue_tooth_open, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, R.string.toast_blue_tooth_not_open, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_devices);
        // initView must run before initDatas, because updateConnectedDevice writes to the views
        // that initView looks up.
        initView();
        initDatas();
    }

    /**
     * Refreshes the connected-device panel: when connected it loads the saved name and MAC into
     * mTempBlueToothDevice and shows the panel; otherwise the header reads no_device and the panel
     * is hidden, though its fields are still set from mTempBlueToothDevice.
     */
    private void updateConnectedDevice() {
        String deviceName = PreferenceUtils.getPrefString(mContext, "deviceName", "");
        String deviceAddress = PreferenceUtils.getPrefString(mContext, "deviceAddress", "");

        if (isConnected) {
            mTempBlueToothDevice.setName(deviceName);
            mTempBlueToothDevice.setMac(deviceAddress);
            rl_connected_device.setVisibility(View.VISIBLE);
        } else {
            deviceName = getString(R.string.no_device);
            rl_connected_device.setVisibility(View.GONE);
        }

        tvConnectedDevice.setText(deviceName);
        tv_connected_name.setText(mTempBlueToothDevice.getName());
        tv_connected_mac.setText(mTempBlueToothDevice.getMac());

        PreferenceUtils.setPrefBoolean(mContext, "connectState", isConnected);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The menu key is consumed and does nothing; back goes through onBackPressed and is
            // reported as handled.
            case KeyEvent.KEYCODE_MENU:
                return true;

            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        // The receiver is registered on every resume and unregistered in onStop, so broadcasts
        // reach it only while the screen is in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        mContext.registerReceiver(mScanOrBoundReceiver, filter);

        // With no adapter, the lookup is tried once more and the method returns without scanning;
        // a later onResume scans if the adapter is found by then.
        if (mBtAdapter == null) {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBtAdapter == null) {
                Toast.makeText(this, R.string.toast_device_no_support_blue_tooth, Toast.LENGTH_SHORT).show();
            }

            super.onResume();
            return;
        }

        // Same branching as the search button: ask to enable Bluetooth, or check permissions and
        // start a fresh scan.
        if (!mBtAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, REQUEST_CODE_ENABLE_BLUETOOTH);
        } else {
            checkCustomPermissions();
            scanBluetoothDevice(true);
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        // Discovery is cancelled and the spinner hidden before the receiver is removed.
        scanBluetoothDevice(false);
        unregisterReceiver(mScanOrBoundReceiver);
        super.onStop();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_denied, Toast.LENGTH_SHORT).show();
        List<String> perList = new ArrayList<>();
        perList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // When the user chose never to be asked again, only the app settings screen can grant the
        // permission, so its dialog is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perList)) {
            new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // rerun the @AfterPermissionGranted method for code 10.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
