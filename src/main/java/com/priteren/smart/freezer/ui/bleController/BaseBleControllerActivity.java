/*
 * Binds an activity to the BLE controller service and turns the service's broadcasts into calls on
 * listener interfaces that the concrete subclass implements. onCreate binds through BleManager and
 * builds the BluetoothOpts receiver, onStart registers that receiver for nine scan, GATT and data
 * actions, and onStop unregisters it again. When the binding completes, the service instance is
 * stored in the static BleManager.bleService and retrieveConnectedDevices runs; a disconnect
 * clears that field. onDestroy releases the binding token and tries once more to unregister the
 * receiver.
 */
package com.priteren.smart.freezer.ui.bleController;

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
import com.smart.ble.service.bleController.SmartBleControllerService;

import java.lang.ref.WeakReference;

import unnamed.BleDataListener;
import unnamed.BleManager;
import unnamed.BleScanListener;
import unnamed.ConnectStateChangeListener;
import unnamed.LocationUtils;
import unnamed.BleConnectionListener;

public abstract class BaseBleControllerActivity extends BaseActivity implements ServiceConnection {
    public static final String TAG = "BaseBluetoothActivity";
    /**
     * Returned by bindToService in onCreate and released in onDestroy, which then sets it to null
     * so the unbind runs only once.
     */
    public BleManager.ServiceToken mToken;
    public BluetoothOpts mBluetoothOpts;
    /**
     * These four listener fields all point at this activity after onCreate; because the receiver
     * checks each for null before calling it, a subclass can set one to null to stop that kind of
     * event.
     */
    public BleScanListener mLeScanListener;
    public ConnectStateChangeListener mConnectStateChangeListener;
    public BleConnectionListener mOnServicesDiscoveredListener;
    public BleDataListener mOnDataReceivedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the ServiceConnection is what makes onServiceConnected below fire once
        // the bind completes.
        mToken = BleManager.bindToService(this, this);
        mBluetoothOpts = new BluetoothOpts(this);
        // subclasses are expected to implement the listener interfaces
        mLeScanListener = (BleScanListener) this;
        // Together with the cast above, these casts throw ClassCastException during onCreate if a
        // subclass lacks any of the four interfaces.
        mConnectStateChangeListener = (ConnectStateChangeListener) this;
        mOnServicesDiscoveredListener = (BleConnectionListener) this;
        mOnDataReceivedListener = (BleDataListener) this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mToken) {
            BleManager.unbindFromService(mToken);
            mToken = null;
        }
        // onStop normally has already unregistered the receiver, and unregistering it a second
        // time throws; the catch absorbs that exception and any other.
        try {
            if (null != mBluetoothOpts) {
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
        // Balances the registration in onStart, so broadcasts reach the listeners only between
        // onStart and onStop.
        unregisterReceiver(mBluetoothOpts);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast only holds when the binder is the service's LocalBinder, and the result goes
        // into a static field that every bound screen reads.
        BleManager.bleService = ((SmartBleControllerService.LocalBinder) service).getService();
        // Runs after bleService is set, so the subclass can use the service straight away.
        retrieveConnectedDevices();
    }

    /**
     * Called on every connection, including a rebind after onServiceDisconnected, so
     * implementations should tolerate repeated calls.
     */
    public abstract void retrieveConnectedDevices();

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Leaves bleService null until the next onServiceConnected, so code reading it must handle
        // null.
        BleManager.bleService = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only warns; the receiver is still registered below.
        if (!LocationUtils.isBleSupported(this)) {
            Toast.makeText(BaseBleControllerActivity.this, "Your Phone don't support ble!", Toast.LENGTH_SHORT).show();
        }

        // Each action here must match an action the service broadcasts; any action left out never
        // reaches onReceive.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_SCAN_STARTED");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_SCAN_FIND_DEVICE");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_SCAN_FINISHED");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_GATT_CONNECTING");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_GATT_DISCONNECTING");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.ustcinfo.f.ch.ACTION_DATA_AVAILABLE");
        // From Android 13 the export flag can be passed; RECEIVER_NOT_EXPORTED accepts only
        // broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBluetoothOpts, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBluetoothOpts, intentFilter);
        }
    }

    /**
     * As an inner class it reads the enclosing activity's listener fields directly; the weak
     * reference is used only for the null check in onReceive.
     */
    public final class BluetoothOpts extends BroadcastReceiver {

        public final WeakReference<BaseBleControllerActivity> mReference;

        public BluetoothOpts(BaseBleControllerActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final BaseBleControllerActivity activity = mReference.get();
            // If the activity has been collected, the broadcast is dropped.
            if (activity == null) {
                return;
            }

            if (action.equals("com.ustcinfo.f.ch.ACTION_SCAN_STARTED")) {
                if (mLeScanListener != null) {
                    mLeScanListener.onLeScanStarted();
                }
            } else if (action.equals("com.ustcinfo.f.ch.ACTION_SCAN_FIND_DEVICE")) {
                if (mLeScanListener != null) {
                    final Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // All three extras must be present, or the result is dropped without
                        // notice; a missing rssi is never read as getInt's default of 0.
                        if (bundle.containsKey("device") && bundle.containsKey("rssi")
                                && bundle.containsKey("scanRecord")) {
                            BluetoothDevice device = bundle.getParcelable("device");
                            int rssi = bundle.getInt("rssi");
                            byte[] scanRecord = bundle.getByteArray("scanRecord");
                            mLeScanListener.onLeScan(device, rssi, scanRecord);
                        }
                    }
                }
            } else if (action.equals("com.ustcinfo.f.ch.ACTION_SCAN_FINISHED")) {
                if (mLeScanListener != null) {
                    mLeScanListener.onLeScanStoped();
                }
            } else if (action.equals("com.ustcinfo.f.ch.ACTION_GATT_CONNECTED") ||
                    action.equals("com.ustcinfo.f.ch.ACTION_GATT_DISCONNECTED") ||
                    action.equals("com.ustcinfo.f.ch.ACTION_GATT_CONNECTING") ||
                    action.equals("com.ustcinfo.f.ch.ACTION_GATT_DISCONNECTING")) {
                // All four connection actions above arrive here, but the action itself is not
                // passed on, so the listener can tell the states apart only by status.
                if (mConnectStateChangeListener != null) {
                    final Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("device") && bundle.containsKey("status")) {
                            BluetoothDevice device = bundle.getParcelable("device");
                            int status = bundle.getInt("status");
                            mConnectStateChangeListener.onConnectionStateChange(device, status);
                        }
                    }
                }
            } else if (action.equals("com.ustcinfo.f.ch.ACTION_GATT_SERVICES_DISCOVERED")) {
                if (mOnServicesDiscoveredListener != null) {
                    final Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // Without both device and status the discovery event is ignored.
                        if (bundle.containsKey("device") && bundle.containsKey("status")) {
                            BluetoothDevice device = bundle.getParcelable("device");
                            int status = bundle.getInt("status");
                            mOnServicesDiscoveredListener.onServicesDiscovered(device, status);
                        }
                    }
                }
            } else if (action.equals("com.ustcinfo.f.ch.ACTION_DATA_AVAILABLE")) {
                if (mOnDataReceivedListener != null) {
                    final Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // Data is identified by the address string rather than a BluetoothDevice,
                        // and both extras are required before the listener is called.
                        if (bundle.containsKey("address")
                                && bundle.containsKey("receiveData")) {
                            String address = bundle.getString("address");
                            byte[] data = bundle.getByteArray("receiveData");
                            mOnDataReceivedListener.onCharacteristicChanged(address, data);
                        }
                    }
                }
            }
        }
    }
}
