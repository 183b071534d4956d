/*
 * Base for activities that react to BLE events, which a bluetooth service sends as local
 * broadcasts. onCreate registers with BleConnectionManager2 and keeps the returned token. It
 * builds one BluetoothOpts receiver and casts this to four listener interfaces. onStart registers
 * the receiver for the scan, GATT and data actions, and onStop unregisters it, so events reach the
 * subclass only while the activity is started. When the service binds, its instance is stored in
 * the static BleConnectionManager2.bluetoothService, and then the subclass's
 * retrieveConnectedDevices runs. onDestroy releases the token and unregisters the receiver again,
 * ignoring any error.
 */
package com.priteren.smart.freezer.ui;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.smart.ble.service.SmartBluetoothService;

import java.lang.ref.WeakReference;

import unnamed.BleConnectionListener;
import unnamed.BleConnectionManager2;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.ConnectStateChangeListener;
import unnamed.LocationUtils;

/**
 * Surposed to extend by acitvities that needs to connec to a BLE device,
 * for catching the signals sent from the bluetooth service when ble devices scanning, connecting,data transferring
 */
public abstract class BaseBluetoothActivity extends BaseActivity implements ServiceConnection {

    @SuppressWarnings("unused")
    public static final String TAG = "BaseBluetoothActivity";
    /**
     * Created once in onCreate and reused across every onStart/onStop pair.
     */
    public BluetoothOpts mBluetoothOpts;
    /**
     * Returned by register in onCreate. It is nulled after unregister so a second onDestroy pass
     * does nothing.
     */
    public BleConnectionManager2.ConnectionToken mToken;

    /**
     * These four fields all point at this activity itself. BluetoothOpts checks each one for null
     * before dispatching.
     */
    public BleScanListener mLeScanListener;
    public ConnectStateChangeListener mConnectStateChangeListener;
    public BleConnectionListener mOnServicesDiscoveredListener;
    public BleDataListener mOnDataReceivedListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed both as the Context and as the ServiceConnection, which receives
        // onServiceConnected and onServiceDisconnected.
        mToken = BleConnectionManager2.register(this, this);
        mBluetoothOpts = new BluetoothOpts(this);
        // subclasses are expected to implement the listener interfaces
        mLeScanListener = (BleScanListener) this;
        // A subclass that lacks any one of the four interfaces throws ClassCastException here, in
        // onCreate.
        mConnectStateChangeListener = (ConnectStateChangeListener) this;
        mOnServicesDiscoveredListener = (BleConnectionListener) this;
        mOnDataReceivedListener = (BleDataListener) this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mToken != null) {
            BleConnectionManager2.unregister(mToken);
            mToken = null;
        }
        // The receiver is normally already unregistered by onStop. The IllegalArgumentException
        // that unregisterReceiver then throws is caught and dropped.
        try {
            if (mBluetoothOpts != null) {
                unregisterReceiver(mBluetoothOpts);
            }
        } catch (Throwable t) {
            t.getLocalizedMessage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart. Every registerReceiver there is matched by this
        // call.
        unregisterReceiver(mBluetoothOpts);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The field is static, so every screen built on this base shares one service reference.
        // The cast assumes the binder comes from SmartBluetoothService.
        BleConnectionManager2.bluetoothService = ((SmartBluetoothService.ServiceBinder) service).getService();
        // Runs only after the shared reference is set, so subclasses can query the service from
        // here.
        retrieveConnectedDevices();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clears the shared reference for every screen, not just this one.
        BleConnectionManager2.bluetoothService = null;
    }

    /**
     * Called on each service connection. Subclasses load already-connected devices here.
     */
    public abstract void retrieveConnectedDevices();

    @Override
    public void onStart() {
        super.onStart();
        // Only warns the user. The receiver is still registered below.
        if (!LocationUtils.isBleSupported(this)) {
            Toast.makeText(this, "Your Phone don't support ble!", Toast.LENGTH_SHORT).show();
        }

        // initialization remaining filter
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_SCAN_STARTED");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_SCAN_FIND_DEVICE");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_SCAN_FINISHED");

        // remaining filter
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_GATT_CONNECTED");
        // These four state actions all go to the same callback.
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_GATT_CONNECTING");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_GATT_DISCONNECTING");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_DATA_AVAILABLE");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From TIRAMISU a runtime receiver must declare whether it is exported.
            // RECEIVER_NOT_EXPORTED keeps other apps from sending it these actions.
            registerReceiver(mBluetoothOpts, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBluetoothOpts, intentFilter);
        }
    }

    /*
     * receiver of BLE bluetoothOpts send from bluetooth service
     */
    public final class BluetoothOpts extends BroadcastReceiver {

        /**
         * Weak, so the receiver alone does not keep the activity alive. onReceive returns early
         * once the activity is gone.
         */
        public final WeakReference<BaseBluetoothActivity> mReference;

        public BluetoothOpts(BaseBluetoothActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            BaseBluetoothActivity baseBluetoothActivity = mReference.get();
            if (baseBluetoothActivity == null) {
                return;
            }

            if (action.equals("com.ustcinfo.f.ch.ACTION_SCAN_STARTED")) {
                if (mLeScanListener != null) {
                    mLeScanListener.onLeScanStarted();
                }
            } else if (action.equals("com.ustcinfo.f.ch.ACTION_SCAN_FIND_DEVICE")) {
                if (mLeScanListener != null) {
                    Bundle bundle = intent.getExtras();
                    // All three extras must be present. If any is missing, the scan result is
                    // dropped without a callback.
                    if (bundle != null && bundle.containsKey("device") && bundle.containsKey("rssi") && bundle.containsKey("scanRecord")) {
                        BluetoothDevice device = bundle.getParcelable("device");
                        int rssi = bundle.getInt("rssi");
                        byte[] scanRecord = bundle.getByteArray("scanRecord");
                        mLeScanListener.onLeScan(device, rssi, scanRecord);
                    }
                }
            } else if (action.equals("com.ustcinfo.f.ch.ACTION_SCAN_FINISHED")) {
                if (mLeScanListener != null) {
                    mLeScanListener.onLeScanStoped();
                }
            } else if (action.equals("com.ustcinfo.f.ch.ACTION_GATT_CONNECTED") || action.equals("com.ustcinfo.f.ch.ACTION_GATT_DISCONNECTED") || action.equals("com.ustcinfo.f.ch.ACTION_GATT_CONNECTING") || action.equals("com.ustcinfo.f.ch.ACTION_GATT_DISCONNECTING")) {
                if (mConnectStateChangeListener != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null && bundle.containsKey("device") && bundle.containsKey("status")) {
                        BluetoothDevice device = bundle.getParcelable("device");
                        int state = bundle.getInt("status");
                        mConnectStateChangeListener.onConnectionStateChange(device, state);
                    }
                }
            } else if (action.equals("com.ustcinfo.f.ch.ACTION_GATT_SERVICES_DISCOVERED")) {
                if (mOnServicesDiscoveredListener != null) {

                    Bundle bundle = intent.getExtras();
                    // Uses the same "device" and "status" keys as the connection-state events.
                    // Here status is the discovery result.
                    if (bundle != null && bundle.containsKey("device") && bundle.containsKey("status")) {
                        BluetoothDevice mDevice = bundle.getParcelable("device");
                        int status = bundle.getInt("status");
                        mOnServicesDiscoveredListener.onServicesDiscovered(mDevice, status);
                    }
                }
            } else if (action.equals("com.ustcinfo.f.ch.ACTION_DATA_AVAILABLE")) {
                if (mOnDataReceivedListener != null) {
                    Bundle bundle = intent.getExtras();
                    // Data events identify the device by its address string rather than a
                    // BluetoothDevice. The event is skipped unless both extras are present.
                    if (bundle != null && bundle.containsKey("address") && bundle.containsKey("receiveData")) {
                        String address = bundle.getString("address");
                        byte[] receiveData = bundle.getByteArray("receiveData");
                        mOnDataReceivedListener.onCharacteristicChanged(address, receiveData);
                    }
                }
            }
        }
    }


}
