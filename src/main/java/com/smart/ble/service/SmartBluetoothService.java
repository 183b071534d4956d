/*
 * Runs an Android bound service that scans for BLE devices and keeps several GATT connections
 * open, reporting events both to optional listeners and as broadcast intents. Scan results pass a
 * filter on the advertised service UUID, or on the start of the raw record when no UUIDs are
 * advertised. connect2 only starts a connection; the GATT callback records the device in gatts and
 * connectedAddresses once it reports the connected state, then starts service discovery.
 * Notification bytes travel from the GATT callback to a background HandlerThread, where
 * per-address buffers rebuild framed packets before they are broadcast, with buffer access locked
 * on the service object. onCreate must run before scanning, because the scan timeout and the
 * notification path both use the static handler it creates.
 */
package com.smart.ble.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.Process;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.BleConnectionListener;
import unnamed.BleScanListener;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.ConnectStateChangeListener;
import unnamed.OnDataAvailableListener;
import unnamed.OnMtuChangedListener;
import unnamed.OnReadRemoteRssiListener;
import unnamed.ScanRecord;

/**
 * Keeps the Bluetooth manager, adapter, open connections, scan state and listeners for every
 * client. It exposes these as public fields and returns the same object through getInstance and
 * the binder.
 */
public class SmartBluetoothService extends Service {

    public final static String TAG = SmartBluetoothService.class.getSimpleName();
    /**
     * Set by the constructor, so it normally points at the instance the system created; the
     * handler and the binder both reach the service through it.
     */
    public static SmartBluetoothService instance = null;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public OnDataAvailableListener dataAvailableListener;
    public ConnectStateChangeListener connectListener;
    public BleConnectionListener servicesDiscoveredListener;
    public BleScanListener leScanListener;
    public OnReadRemoteRssiListener readRssiListener;
    /**
     * Maps device address to its BluetoothGatt. An entry is added only in the connected branch of
     * the GATT callback and is removed by closeGatt or disconnectAll.
     */
    public Map<String, BluetoothGatt> gatts;
    public BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Guards initLeScanCallback so that the scan callback is built once. Stopping a scan then
     * passes the same object that was used to start it.
     */
    public boolean leScanRegistered = false;
    public HandlerThread handlerThread;
    /**
     * Static, so a later onCreate replaces it; the GATT callback posts notification data through
     * getHandler.
     */
    public static ServiceHandler handler;
    public boolean isScanning;
    /**
     * Posted by scanLeDevice as the scan time limit. When it fires it stops the scan through the
     * same path as an explicit stop.
     */
    public final Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            setScanEnabled(false);
        }
    };
    // 蓝牙连接成功的地址集合
    public List<String> connectedAddresses;
    public OnMtuChangedListener mtuChangedListener;
    // 按设备地址缓存接收到的数据
    public Map<String,List<Byte>> receiveBuffers = new HashMap<>();

    public SmartBluetoothService() {
        instance = this;
    }

    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Background-priority thread that runs ServiceHandler, so packet reassembly and
        // broadcasting happen off the Binder thread that delivers GATT callbacks.
        handlerThread = new HandlerThread("SmartBluetoothManagerHandler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new ServiceHandler(getInstance(),handlerThread.getLooper());
    }

    @Override
    public void onDestroy() {

        // Stops any scan, closes every recorded connection, then quits the handler thread.
        // HandlerThread.quit drops any messages still queued, so undelivered notification data is
        // lost.
        if (isScanning) {
            setScanEnabled(false);
        }
        disconnectAll();
        handlerThread.quit();
        super.onDestroy();
    }


    public int lastStartId = -1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Kept so that onUnbind can pass it to stopSelf(int). That call stops the service only if
        // no newer start request has arrived since.
        lastStartId = startId;

        // The system will not recreate the service after killing it; clients must start or bind
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // While the platform still reports connected GATT devices the service stays alive after
        // clients unbind. Returning true in both cases makes the system call onRebind on the next
        // bind.
        if (getConnectedCount() > 0) {
            return true;
        }

        stopSelf(lastStartId);
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        // Do nothing
    }

    public void setOnConnectListener(ConnectStateChangeListener listener) {
        this.connectListener = listener;
    }


    public void setOnDataAvailableListener(OnDataAvailableListener listener) {
        this.dataAvailableListener = listener;
    }


    public void setOnLeScanListener(BleScanListener listener) {
        this.leScanListener = listener;
    }

    public void setOnMtuChangedListener(OnMtuChangedListener listener) {
        this.mtuChangedListener = listener;
    }


    public void setOnReadRemoteRssiListener(OnReadRemoteRssiListener readRssiListener) {
        this.readRssiListener = readRssiListener;
    }


    public void setOnServicesDiscoveredListener(BleConnectionListener listener) {
        this.servicesDiscoveredListener = listener;
    }

    public static ServiceHandler getHandler() {
        return handler;
    }

    //class for service work thread
    public final class ServiceHandler extends Handler {

        /**
         * Weak reference, so a queued message does not keep the service alive; handleMessage does
         * nothing once it is cleared.
         */
        public final WeakReference<SmartBluetoothService> serviceRef;

        public ServiceHandler(SmartBluetoothService service, Looper looper) {
            super(looper);
            this.serviceRef = new WeakReference<SmartBluetoothService>(service);
        }

        @Override
        public void handleMessage(Message msg) {

            SmartBluetoothService service = serviceRef.get();
            if (service == null) {
                return;
            }

            // Locks the service object, which disconnect also locks when it drops an address's
            // buffer. Reassembly and buffer removal therefore never overlap.
            synchronized (service) {
                switch (msg.what) {
                    // Message 0 comes from onCharacteristicChanged with the device address and the
                    // raw notification bytes. A broadcast goes out only when assemblePacket
                    // returns a non-empty completed packet; partial data stays buffered.
                    case 0: {
                        Bundle bundle = msg.getData();
                        if (bundle.containsKey("charaNotifyData") && bundle.containsKey("address")) {
                            byte[] datas = bundle.getByteArray("charaNotifyData");
                            String address = bundle.getString("address");
                            byte[] realData = assemblePacket(address,datas);
                            if(realData!=null && realData.length > 0){
                                broadcastData("com.ustcinfo.f.ch.ACTION_DATA_AVAILABLE", address, realData);
                            }
                        }

                        break;
                    }
                    case 6: {

                        service.readRemoteRssi2("address");
                        break;
                    }
                    case 7: {

                        service.requestMtu2("address", -1);
                        break;
                    }
                }
            }
        }
    }

    // use the Singleton Pattern to keep only one Object of SmartBluetoothService
    public static SmartBluetoothService getInstance() {

        // Returns the instance recorded by the constructor. The double-checked block builds one
        // with new only when none has been recorded yet.
        if (instance == null) {
            synchronized (SmartBluetoothService.class) {
                if (instance == null) {
                    instance = new SmartBluetoothService();
                }
            }
        }
        return instance;
    }

    public void scanLeDevice(boolean isScan) {
        // Default scan limit of 10000 ms, after which scanTimeoutRunnable stops the scan.
        scanLeDevice(isScan, 10000L);
    }


    public boolean connect2(final String address) {

        // Any running scan is stopped first, which also broadcasts the scan-finished action.
        if (isScanning) {
            // 连接前先停止扫描
            scanLeDevice(false);
        }

        // Counts the platform's connected GATT devices, not connectedAddresses. For example, with
        // 7 connected the call returns false, while with 6 it goes on.
        if (getConnectedCount() > 6) {
            return false;
        }

        if(connectedAddresses==null){
            connectedAddresses = new ArrayList<>();
        }

        // An address already recorded as connected reports success at once without opening another
        // connection.
        if(connectedAddresses.contains(address)){
            return true;
        }  else if (bluetoothAdapter == null || address == null) {
            initialize();
        }


        if (gatts == null) {
            gatts = new HashMap<>();
        }

        BluetoothGatt gatt = gatts.get(address);
        if (gatt != null && connectedAddresses.contains(address)) {
            return gatt.connect();
        }

        // The new BluetoothGatt is not stored here. It enters gatts only when gattCallback sees
        // STATE_CONNECTED, and a failed attempt is closed in the disconnected branch. Passing
        // false for autoConnect makes a direct connection attempt.
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }

        gatt = device.connectGatt(this, false, gattCallback);
        return gatt != null;
    }

    public void disconnect(String address) {

        if(gatts==null){
            gatts = new HashMap<>();
        }

        BluetoothGatt gatt = gatts.get(address);


        if (bluetoothAdapter == null || gatt == null) {
            return;
        }
        synchronized (this) {
            // Partial packet bytes for this device are dropped under the same lock the handler
            // uses. The later disconnected callback then closes the gatt and removes it from
            // gatts.
            receiveBuffers.remove(address);
        }
        gatt.disconnect();
    }


    public final void initLeScanCallback() {

        if (leScanRegistered) {
            return;
        }
        leScanCallback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {

                if (bluetoothDevice != null) {

                    if (!isTargetScanRecord(scanRecord)) {
                        return;
                    }

                    if (leScanListener != null) {
                        leScanListener.onLeScan(bluetoothDevice, rssi, scanRecord);
                    }


                    broadcastScanResult("com.ustcinfo.f.ch.ACTION_SCAN_FIND_DEVICE", bluetoothDevice, rssi, scanRecord);
                }
            }
        };
        leScanRegistered = true;
    }



    /**
     * Fetches the BluetoothManager once and the adapter on every call, returning false when either
     * is unavailable. On success it also ensures the scan callback exists.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {

                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();

        if (bluetoothAdapter == null) {

            return false;
        }
        initLeScanCallback();
        return true;
    }

    public void closeGatt(String address) {

        // Removes the address from the connected list, then closes and unmaps its gatt if one is
        // stored. gatts must already exist when this is called.
        if(connectedAddresses!=null && connectedAddresses.contains(address)){
            connectedAddresses.remove(address);
        }

        if (gatts.get(address) != null) {

            gatts.get(address).close();
            gatts.remove(address);
        }
    }

    public final List<BluetoothGattService> getServices2(String address) {

        if (gatts.get(address) == null) {
            return null;
        }

        // The list stays empty until service discovery for this connection has completed.
        return gatts.get(address).getServices();
    }

    public boolean readRemoteRssi2(String address) {

        if (gatts.get(address) == null) {
            return false;
        }

        return gatts.get(address).readRemoteRssi();
    }

    public  List<String> getAddresses(){

        return connectedAddresses;

    }

    /**
     * Returns zero before initialize has obtained the BluetoothManager, since getConnectedDevices
     * then returns null.
     */
    public int getConnectedCount() {

        return getConnectedDevices()==null ? 0 : getConnectedDevices().size();
    }

    /**
     * When the advertisement lists any service UUIDs, the record is accepted only if
     * BleUuids.SERVICE is among them. For example, a record listing only other UUIDs is rejected
     * even if its bytes would pass hasTargetPrefix. Only records with no UUID list fall back to
     * the prefix check.
     */
    public boolean isTargetScanRecord(byte[] scanRecord) {

        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ParcelUuid uuid = new ParcelUuid(BleUuids.SERVICE.getUuid());

        List<ParcelUuid> uuids = record.getServiceUuids();

        if (uuids!=null && uuids.size() > 0) {

            return uuids.contains(uuid);
        }

        //如果没有过滤上面的UUID去判断设备开头
        return hasTargetPrefix(record);
    }

    public boolean hasTargetPrefix(ScanRecord scanRecord){
        // Needs more than five bytes, then compares the text ByteUtils.toHexString gives for the
        // first three bytes with a fixed string. A record of five bytes or fewer never matches.
        byte[] byteData = scanRecord.getBytes();

        if(byteData.length>5){
            byte[] subArray = Arrays.copyOfRange(byteData,0,3);
            String strVal = ByteUtils.toHexString(subArray,16);
            if(strVal.equals("02:01:06")){
                return true;
            }
        }

        return  false;
    }

    public List<BluetoothDevice> getConnectedDevices() {

        if (bluetoothManager == null) { //如果实例没有创建
            return null;
        }
        // Lists devices connected over GATT as the platform sees them, so the result can include
        // connections this service did not open.
        return bluetoothManager.getConnectedDevices(BluetoothGatt.GATT);
    }

    public void scanLeDevice(boolean isScan, long timeOut) {

        if (isScan) {
            // A second start while scanning returns early, so the running timeout is neither reset
            // nor extended.
            if (isScanning) {
                return;
            }

            // Removing any pending timeout before posting keeps only one timeout queued per
            // started scan.
            handler.removeCallbacks(scanTimeoutRunnable);
            handler.postDelayed(scanTimeoutRunnable, timeOut);

            setScanEnabled(true);
        } else {

            setScanEnabled(false);
        }
    }


    public final void setScanEnabled(final boolean isScan) {
        if (bluetoothAdapter == null) {
            initialize();
        }
        // With Bluetooth switched off no scan call is made. A scan marked as running is only
        // flagged as stopped and the scan-finished action is broadcast.
        if (!bluetoothAdapter.isEnabled()) {
            if (isScanning) {
                isScanning = false;
                String action = "com.ustcinfo.f.ch.ACTION_SCAN_FINISHED";
                broadcastAction(action);
            }
            return;
        }

        if (!isScan) {
            isScanning = false;
            // Stopping passes the same leScanCallback used to start. Listener and broadcast are
            // notified even when no scan was running.
            bluetoothAdapter.stopLeScan(leScanCallback);
            if (leScanListener != null) {
                leScanListener.onLeScanStoped();
            }
            broadcastAction("com.ustcinfo.f.ch.ACTION_SCAN_FINISHED");
        } else {
            isScanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
            if (leScanListener != null) {
                leScanListener.onLeScanStarted();
            }
            broadcastAction("com.ustcinfo.f.ch.ACTION_SCAN_STARTED");
        }
    }

    public void disconnectAll() {

        if(connectedAddresses==null){
            return;
        }
        // Closes each gatt for the addresses in connectedAddresses rather than disconnecting it,
        // then empties both gatts and the address list.
        Iterator<String> iterator = connectedAddresses.iterator();
        while (iterator.hasNext()) {
            String address = iterator.next();
            if (gatts.get(address) != null) {
                gatts.get(address).close();
            }
        }
        gatts.clear();
        connectedAddresses.clear();
    }

    /**
     * Writes with WRITE_TYPE_DEFAULT, which asks the peripheral for a write response. The result
     * says only whether the write was queued; it fails when the device has no stored gatt or the
     * service or characteristic is missing. UUID.fromString throws IllegalArgumentException on
     * malformed UUID text.
     */
    public boolean writeCharacteristic(String address, String serviceUUID, String charUUID, byte[] value) {

        BluetoothGatt gatt = gatts.get(address);
        if (gatt != null) {

            BluetoothGattService gattService = gatt.getService(UUID.fromString(serviceUUID));

            if (gattService == null) {
                return false;
            }

            final BluetoothGattCharacteristic characteristic;
            characteristic = gattService.getCharacteristic(UUID
                    .fromString(charUUID));
            if (characteristic == null) {
                return false;
            }
            characteristic.setValue(value);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // On API 21 and later every write asks for high connection priority.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //设置连接优先级为高
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            }
            return  gatt.writeCharacteristic(characteristic);
        }

        return false;
    }

    public void setCharacteristicNotification(String address, String serviceUUID, String charUUID, boolean enabled) {

        if (bluetoothAdapter == null || gatts == null || gatts.get(address) == null) {

            return;
        }

        BluetoothGatt gatt = this.gatts.get(address);

        if (gatt == null) {
            return;
        }

        UUID serUUID = UUID.fromString(serviceUUID);
        UUID notifyChaUUID = UUID.fromString(charUUID);

        BluetoothGattService gattService2 = gatt.getService(serUUID);
        if (gattService2 == null) {
            return;
        }


        final BluetoothGattCharacteristic characteristic = gattService2
                .getCharacteristic(notifyChaUUID);

        if(characteristic==null) {
            return;
        }

        // Enabling notification locally only routes incoming values to the callback. The
        // peripheral starts sending once the Client Characteristic Configuration descriptor below
        // is written, and the method returns without effect if that descriptor is absent.
        gatt.setCharacteristicNotification(characteristic, enabled);

        BluetoothGattDescriptor descriptor=characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"));
        if (descriptor == null) {
            return;
        }
        descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    /**
     * MTU requests need API 21; older devices get false. The granted MTU arrives later through
     * onMtuChanged and mtuChangedListener.
     */
    public boolean requestMtu2(String address, int mtu) {

        if(gatts.get(address)==null){

            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return  gatts.get(address).requestMtu(mtu);
        }
        return false;
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            if(connectListener!=null){
                // The listener receives the GATT status, not the new state; the broadcasts below
                // carry newState in their status extra.
                connectListener.onConnectionStateChange(gatt.getDevice(),status);
            }
            String deviceAddress = gatt.getDevice().getAddress();
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                String intentAction = "com.ustcinfo.f.ch.ACTION_GATT_DISCONNECTED";
                broadcastDeviceStatus(intentAction, gatt.getDevice(), newState);
                if(connectedAddresses!=null && connectedAddresses.contains(deviceAddress)){
                    connectedAddresses.remove(deviceAddress);
                }
                // A gatt that never reached the connected state is not the one stored in gatts, so
                // closeGatt would not close it. It is closed here, and then the mapped entry for
                // the address is cleared.
                if (gatts.get(deviceAddress) != gatt) {
                    gatt.close();
                }
                closeGatt(deviceAddress);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                String intentAction = "com.ustcinfo.f.ch.ACTION_GATT_CONNECTING";
                broadcastDeviceStatus(intentAction, gatt.getDevice(), newState);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The gatt is recorded only at this point, which is why connect2 does not store it
                // itself.
                gatts.put(deviceAddress,gatt);
                if(!connectedAddresses.contains(deviceAddress)){
                    connectedAddresses.add(deviceAddress);
                }

                String intentAction = "com.ustcinfo.f.ch.ACTION_GATT_CONNECTED";
                broadcastDeviceStatus(intentAction, gatt.getDevice(), newState);
                try {
                    // Pauses the callback thread for 200 ms before starting service discovery. The
                    // result arrives in onServicesDiscovered.
                    Thread.sleep(200L, 0);
                } catch (Exception e) {
                }
                // Attempts to discover services after successful connection.
                gatt.discoverServices();
            }else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                String intentAction = "com.ustcinfo.f.ch.ACTION_GATT_DISCONNECTING";
                broadcastDeviceStatus(intentAction, gatt.getDevice(), newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String deviceAddress = gatt.getDevice().getAddress();
            if(!TextUtils.isEmpty(deviceAddress)){
                // This local list shadows the gatts field and holds the discovered services for
                // the address.
                List<BluetoothGattService> gatts = getServices2(deviceAddress);
                printServices(gatts);
            }
            if(servicesDiscoveredListener!=null){
                servicesDiscoveredListener.onServicesDiscovered(gatt.getDevice(),status);
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                String intentAction = "com.ustcinfo.f.ch.ACTION_GATT_SERVICES_DISCOVERED";
                // The status extra here carries the discovery status. The connection broadcasts
                // put the connection state in the same extra.
                broadcastDeviceStatus(intentAction, gatt.getDevice(), status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {

            if (dataAvailableListener != null) {
                //notify dataAvailableListener to do something about onCharacteristicRead
                dataAvailableListener.onCharacteristicRead(gatt,characteristic,status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {

            if (dataAvailableListener != null) {
                //notify dataAvailableListener to do something about onCharacteristicChanged
                dataAvailableListener.onCharacteristicChanged(gatt,characteristic);
            }


            //use msg to notice that there have getting data
            Message msg = new Message();
            // The listener is called first on the callback thread. The address and value are then
            // packed into a what=0 message so that reassembly runs on the handler thread in
            // arrival order.
            Bundle bundle = new Bundle();
            bundle.putString("address", gatt.getDevice().getAddress());
            bundle.putByteArray("charaNotifyData", characteristic.getValue());
            msg.setData(bundle);
            msg.what = 0;
            SmartBluetoothService.getHandler().sendMessage(msg);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {

            if (dataAvailableListener != null) {
                //notify dataAvailableListener to do something about onDescriptorread
                dataAvailableListener.onDescriptorRead(gatt,descriptor,status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            //实时读取RSSI
            if (readRssiListener != null) {
                readRssiListener.onReadRemoteRssi(gatt,rssi,status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (mtuChangedListener != null) {
                //notify mtuChangedListener to do something about setting Mtu
                mtuChangedListener.onMtuChanged(gatt,mtu,status);
            }
        }
    };

    /**
     * Walks each service, its included services count, its characteristics and their descriptors,
     * formatting UUIDs, types, permissions and properties into strings. A null list returns at
     * once.
     */
    public final void printServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) return;
        String servicesSize = "╔══gattServices size:" + gattServices.size();
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            String serviceUUIDName = " ════service uuid:" + gattService.getUuid();
            String serviceTypeName = " ════service type:" + gattService.getType();
            List<BluetoothGattService> includeGattServices = gattService.getIncludedServices();
            String includeGattServiceList = " ════includedServices size:" + includeGattServices.size();

            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();

            // Loops through available Characteristics.
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                UUID uuid1 = gattCharacteristic.getUuid();// get uuid
                int char_permission = gattCharacteristic.getPermissions();
                int char_property = gattCharacteristic.getProperties();
                String charName = " ════════ char uuid:" + uuid1 + ",char permission:" + char_permission + ",char property:" + char_property;
                List<BluetoothGattDescriptor> gattDescriptors = gattCharacteristic.getDescriptors();

                for (BluetoothGattDescriptor gattDescriptor : gattDescriptors) {
                    UUID uuid2 = gattDescriptor.getUuid();// get uuid
                    int desc_permission = gattDescriptor.getPermissions();
                    String descName = " ════════════ desc uuid:" + uuid2 + ",desc permission:" + desc_permission;

                }
            }

        }
    }

    public final void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    public final void broadcastData(final String action, final String address, final byte[] data) {
        final Intent intent = new Intent(action);
        intent.putExtra("address", address);
        intent.putExtra("receiveData", data);
        sendBroadcast(intent);
    }

    /**
     * The status extra holds either a connection state or a GATT status, depending on the action.
     */
    public final void broadcastDeviceStatus(final String action, BluetoothDevice device, int status) {
        final Intent intent = new Intent(action);
        intent.putExtra("device", device);
        intent.putExtra("status", status);
        sendBroadcast(intent);
    }

    public final void broadcastScanResult(final String action, BluetoothDevice device, int rssi, byte[] scanRecord) {
        final Intent intent = new Intent(action);
        intent.putExtra("device", device);
        intent.putExtra("rssi", rssi);
        intent.putExtra("scanRecord", scanRecord);
        sendBroadcast(intent);
    }

    /**
     * Description 拼接数据包
     * @param address 设备地址以区分不同设备的数据
     * @param datas 需要拼接的数据包
     * @return byte[]
     */
    public final byte[] assemblePacket(String address,byte[] datas){
        // Empty or null input returns null and leaves the address's buffer unchanged.
        if(datas==null || datas.length ==0){
            return null;
        }
        byte[] packet = null;
        byte head1 = 0x33; // 包头第一个字节
        byte head2 = (byte) 0xcc; // 包头第二个字节
        int dataLength = 0;
        List<Byte> buffer = new ArrayList<>();
        // A new list is created on an address's first data; afterwards the incoming bytes are
        // appended to the existing buffer.
        if(!receiveBuffers.containsKey(address)){ //如果不存在
            receiveBuffers.put(address,buffer);
        }else{
            buffer = receiveBuffers.get(address);
        }

        // 数据处理
        //  将从蓝牙接收到的字段添加到list中
        for (byte dataByte : datas) {
            buffer.add(dataByte);
        }
        // 保存到map中 提供二次获取
        receiveBuffers.put(address, buffer);
        if(buffer.size() == 0){
            return packet;
        }
        // 处理数据并组装
        if(buffer.size() > 8 && head1 == (int)buffer.get(0) && head2 == (int)buffer.get(1)){//长度>8 && 找到头

            byte lenTempHigh = buffer.get(2);
            byte lenTempLow = buffer.get(3);
            // 将长度设置为int类型,并根据高低位获取正确的长度
            dataLength = ByteUtils.toUnsignedInt(lenTempHigh) * 256 + ByteUtils.toUnsignedInt(lenTempLow);
            if(dataLength <= 0){ //该包数据长度无效，直接删除
                buffer.clear();
                receiveBuffers.put(address, buffer);
                return packet;
            }
            /* **************************处理正确数据************************** */
            if(buffer.size() >= dataLength){
                List<Byte> tempByte = buffer.subList(0, dataLength);
                //存储正确数据
                packet = new byte[tempByte.size()];
                for (int n = 0; n < packet.length; n++) {
                    packet[n] = tempByte.get(n);
                }
                // 所有的元素和并校验（计算结果未用于丢弃数据包）
                byte orgLowInt = 0;
                int sumResult = 0;
                // Adds the signed values of every byte except the last, and the cast keeps the low
                // eight bits. For example, 0x33 (51) plus 0xCC (-52) gives -1, so the byte 0xFF.
                for (int n = 0; n < packet.length - 1; n++) {
                    // sum result
                    sumResult += packet[n];
                }
                orgLowInt = (byte) sumResult;
                byte realLowInt = packet[packet.length-1];
                // 删除已经处理完成的元素
                buffer.subList(0, dataLength).clear();
                receiveBuffers.put(address, buffer);
                return packet;
            }
        }else if(head1 != (int)buffer.get(0) || (buffer.size() > 1 && head2 != (int)buffer.get(1))){ //该包数据头校验未通过，直接删除
            buffer.clear();
            receiveBuffers.put(address, buffer);
        }
        return packet;
    }


    public class ServiceBinder extends Binder {
        public SmartBluetoothService getService() {
            // Returns the instance through getInstance, which is the object the system created and
            // bound.
            return SmartBluetoothService.getInstance();
        }
    }


    /**
     * One binder per service object, returned by every onBind call.
     */
    public final IBinder mBinder = new ServiceBinder();
}
