/*
 * Runs an Android bound service that scans for, connects to and talks with several BLE devices at
 * once, keyed by device address. Scans use one shared LeScanCallback that filters advertisement
 * records and reports matches to a listener and to a broadcast, and a stop timer on a background
 * HandlerThread ends each scan. GATT events arrive in gattCallback, which keeps gattMap and
 * connectedAddresses in step with the connection state and starts service discovery after a
 * connect. The same callback forwards notification packets to the handler thread, where
 * assembleFrame joins them per address into frames sent out as app-local broadcasts. A connect
 * must have reached STATE_CONNECTED, putting a gatt in gattMap, before writes, notification setup,
 * RSSI reads or MTU requests to that address do anything.
 */
package com.smart.ble.service.bleController;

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
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.OnDataAvailableListener;
import unnamed.BleScanListener;
import unnamed.OnMtuChangedListener;
import unnamed.OnReadRemoteRssiListener;
import unnamed.BleConnectionListener;
import unnamed.BleUuids;
import unnamed.ScanRecord;
import unnamed.ByteUtils;
import unnamed.ConnectStateChangeListener;

/**
 * The static instance and handler let other code reach the running service and its background
 * thread without holding a binding.
 */
public class SmartBleControllerService extends Service {
    public static final String TAG = SmartBleControllerService.class
            .getSimpleName();

    //单例
    public static SmartBleControllerService instance = null;
    //Handler对象
    public static ServiceHandler handler;

    /**
     * Fetched once by initBluetooth; while it is null, getConnectedDevices returns null and
     * getConnectedCount reports 0.
     */
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * One gatt per device address, added only when STATE_CONNECTED arrives and removed by
     * closeGatt or closeAllGatts. connect and disconnect create the map lazily, and getServices,
     * readRssi, requestMtu and closeGatt expect it to exist already.
     */
    public Map<String, BluetoothGatt> gattMap;
    //已连接的设备地址
    public List<String> connectedAddresses;
    //正在扫描标志
    public boolean scanning;
    /**
     * Built once by initLeScanCallback, so startLeScan and stopLeScan receive the same object;
     * stopping a scan needs the callback it was started with.
     */
    public BluetoothAdapter.LeScanCallback leScanCallback;
    //扫描监听
    public BleScanListener leScanListener;
    //连接状态监听
    public ConnectStateChangeListener connectStateListener;
    //Service发现回调
    public BleConnectionListener servicesListener;
    /**
     * Gets characteristic reads, raw notifications and descriptor reads on the GATT callback
     * thread, before any frame assembly.
     */
    public OnDataAvailableListener dataListener;
    public OnReadRemoteRssiListener rssiListener;
    public OnMtuChangedListener mtuListener;

    /**
     * Runs ServiceHandler, which handles scan stop timers and notification frame assembly;
     * onDestroy quits it.
     */
    public HandlerThread handlerThread;

    //扫描callback是否准备好
    public boolean scanCallbackReady = false;

    /**
     * Partial frame bytes per device address. They are filled through pendingBytes on the handler
     * thread, and disconnect drops an address's entry; both happen under the service lock.
     */
    public Map<String, List<Byte>> receivedBuffers = new HashMap<>();
    /**
     * Points at the pending buffer of the device whose packet is being handled, taken from
     * receivedBuffers. It is filled and read on the handler thread
     * under the service lock.
     */
    public List<Byte> pendingBytes = new ArrayList<>();

    /**
     * A single callback shared by every connection. Each method finds its device through
     * gatt.getDevice(), so state for several devices stays separated by address.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {


        // The listener sees each raw packet at once. The address and bytes then go to the handler
        // thread as message 0, so reassembly runs off the GATT callback thread and in arrival
        // order.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            //通知数据监听
            if (dataListener != null) {
                dataListener.onCharacteristicChanged(gatt, characteristic);
            }

            //处理character数据
            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("address", gatt.getDevice().getAddress());
            data.putByteArray("charaNotifyData", characteristic.getValue());
            message.setData(data);
            // Selects the frame assembly branch in ServiceHandler.handleMessage.
            message.what = 0;
            getHandler().sendMessage(message);

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            if (dataListener != null) {
                dataListener.onCharacteristicRead(gatt, characteristic, status);
            }


        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }


        /**
         * 连接状态监听
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {

            if (connectStateListener != null) {
                // The listener receives the status code of the event, not newState.
                connectStateListener.onConnectionStateChange(gatt.getDevice(), status);
            }
            String address = gatt.getDevice().getAddress();
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastDeviceStatus("com.ustcinfo.f.ch.ACTION_GATT_DISCONNECTED", gatt.getDevice(), newState);

                if (connectedAddresses != null && connectedAddresses.contains(address)) {
                    connectedAddresses.remove(address);
                }
                // closeGatt releases the gatt and drops it from gattMap, so a later connect to
                // this address builds a new gatt. The disconnected broadcast above goes out before
                // this cleanup. The gatt is also closed directly, since a failed attempt never
                // entered gattMap.
                closeGatt(address);
                gatt.close();

            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
                broadcastDeviceStatus("com.ustcinfo.f.ch.ACTION_GATT_CONNECTING", gatt.getDevice(), newState);
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The gatt enters gattMap only at this point, so writes and notification setup for
                // the address fail until the connection is up.
                gattMap.put(address, gatt);

                if (!connectedAddresses.contains(address)) {
                    connectedAddresses.add(address);
                }

                broadcastDeviceStatus("com.ustcinfo.f.ch.ACTION_GATT_CONNECTED", gatt.getDevice(), newState);

                try {
                    // Blocks the GATT callback thread for 200 ms between the connected broadcast
                    // and the start of service discovery.
                    Thread.sleep(200, 0);

                } catch (Exception e) {
                }
                //开启服务发现
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTING) {
                broadcastDeviceStatus("com.ustcinfo.f.ch.ACTION_GATT_DISCONNECTING", gatt.getDevice(), newState);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            if (dataListener != null) {
                dataListener.onDescriptorRead(gatt, descriptor, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (mtuListener != null) {
                mtuListener.onMtuChanged(gatt, mtu, status);
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            if (rssiListener != null) {
                rssiListener.onReadRemoteRssi(gatt, rssi, status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The SERVICES_DISCOVERED broadcast goes out only on GATT_SUCCESS, while
            // servicesListener is told of every outcome, failures included.
            String address = gatt.getDevice().getAddress();
            if (!TextUtils.isEmpty(address)) {

                // Services are read through the gattMap entry stored on connect, not the gatt
                // argument; an address missing from the map gives null, which printServices
                // ignores.
                List<BluetoothGattService> services = getServices(address);
                printServices(services);
            }


            if (servicesListener != null) {
                servicesListener.onServicesDiscovered(gatt.getDevice(), status);
            }

            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastDeviceStatus("com.ustcinfo.f.ch.ACTION_GATT_SERVICES_DISCOVERED", gatt.getDevice(), status);
            } else {
            }
        }

    };


    /**
     * Android builds the service through this constructor, so from then on instance points at the
     * framework-created object.
     */
    public SmartBleControllerService() {
        instance = this;
    }

    /**
     * 获取handler
     *
     * @return
     */
    public static ServiceHandler getHandler() {
        return handler;
    }

    //BluetoothService对象的单例：
    public static SmartBleControllerService getInstance() {
        // Returns the object set by the constructor. Only when none exists does it build one
        // itself, inside a class lock with a second check, so two threads cannot both create one.
        if (instance == null) {
            synchronized (SmartBleControllerService.class) {
                if (instance == null) {
                    instance = new SmartBleControllerService();
                }
            }
        }
        return instance;
    }

    //Binder对象
    public final IBinder binder = new LocalBinder();

    /**
     * 供外部调用的接口，返回一个Binder实例
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same LocalBinder, whose getService returns getInstance().
        return binder;
    }

    /**
     * set scan Listener
     *
     * @param listener
     */
    public void setOnLeScanListener(BleScanListener listener) {
        leScanListener = listener;
    }

    /**
     * set connect listener
     *
     * @param listener
     */
    public void setOnConnectListener(ConnectStateChangeListener listener) {
        connectStateListener = listener;
    }

    /**
     * set servicesdiscover listener
     *
     * @param listener
     */
    public void setOnServicesDiscoveredListener(BleConnectionListener listener) {
        servicesListener = listener;
    }

    public void setOnReadRemoteRssiListener(OnReadRemoteRssiListener listener) {
        rssiListener = listener;
    }

    public void setOnMtuChangedListener(OnMtuChangedListener listener) {
        mtuListener = listener;
    }

    public void setOnDataAvailableListener(OnDataAvailableListener listener) {
        dataListener = listener;
    }

    //判断扫描记录是否属于目标设备
    public boolean matchesBleScanRecord(byte[] scanRecord) {
        ScanRecord r = ScanRecord.parseFromBytes(scanRecord);
        boolean isValid = false;
        // Records that advertise service UUIDs pass only if the list holds BleUuids.SERVICE.
        // Records with no UUID list fall back to isValidScanRecord. For example, a record listing
        // two other UUIDs is rejected without trying the fallback.
        ParcelUuid parcelUuid = new ParcelUuid(BleUuids.SERVICE.getUuid());
        List<ParcelUuid> list = r.getServiceUuids();
        if (list != null && list.size() > 0) {
            if (list.contains(parcelUuid)) {
                isValid = true;
            }
        } else {
            isValid = isValidScanRecord(r);
        }
        return isValid;
    }

    /**
     * Lets bound clients in the same process call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public SmartBleControllerService getService() {
            return getInstance();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();

        //处理蓝牙scan与连接，通过HandlerThread与handler通讯，开启线程对蓝牙事件进行处理
        handlerThread = new HandlerThread(
                "SmartBluetoothManagerHandler",
                Process.THREAD_PRIORITY_BACKGROUND
        );
        handlerThread.start();
        // The handler runs on the new thread's Looper, so scan timers and notification messages
        // never run on the main thread. The static handler is replaced on each onCreate.
        handler = new ServiceHandler(SmartBleControllerService.getInstance(), handlerThread.getLooper());
    }

    public final class ServiceHandler extends Handler {
        /**
         * Once the service has been collected, handleMessage drops every message.
         */
        public final WeakReference<SmartBleControllerService> serviceRef;

        public ServiceHandler(SmartBleControllerService smartBleService, Looper looper) {
            super(looper);
            serviceRef = new WeakReference<SmartBleControllerService>(smartBleService);
        }

        @Override
        public void handleMessage(Message msg) {
            SmartBleControllerService smartBleService = serviceRef.get();
            if (smartBleService == null) {
                return;
            }
            // Uses the same monitor as disconnect's buffer removal, so a buffer cannot be dropped
            // in the middle of assembling a frame.
            synchronized (smartBleService) {
                switch (msg.what) {
                    case 0:
                        Bundle data=msg.getData();
                        if(data.containsKey("charaNotifyData") &&
                                data.containsKey("address")){
                            byte[] receivedData= data.getByteArray("charaNotifyData");
                            String address= data.getString("address");
                            // The first packet from an address creates its buffer, which then
                            // lives until disconnect removes it.
                            List<Byte> buffer = receivedBuffers.get(address);
                            if (buffer == null) {
                                buffer = new ArrayList<>();
                                receivedBuffers.put(address, buffer);
                            }
                            // Pointing pendingBytes at this address's list makes assembleFrame's
                            // appends and clear land there, so fragments from two devices never
                            // join. For example, if device A has 6 bytes pending, a packet from B
                            // sees B's own empty list and starts a fresh frame.
                            pendingBytes = buffer;
                            byte[] frame=assembleFrame(receivedData);
                            if(frame!=null && frame.length>0){
                                // Only complete frames are broadcast. Packets that merely extend a
                                // pending frame, or match no frame type, produce nothing.
                                broadcastData("com.ustcinfo.f.ch.ACTION_DATA_AVAILABLE", address, frame);
                            }

                        }
                        break;
                    case 6:
                        //读取远程rssi,传递过来的address为空，需要再处理
                        smartBleService.readRssi("address");
                        break;
                    case 7:
                        //设置MTU，传递过来的address为空，需要再处理
                        smartBleService.requestMtu("address", -1);
                        break;
                }
            }
        }
    }

    /**
     * 断开连接
     *
     * @param address
     */
    public void disconnect(String address) {
        if (gattMap == null) {
            gattMap = new HashMap<>();
        }
        BluetoothGatt gatt = gattMap.get(address);
        if (bluetoothAdapter == null || gatt == null) {
            return;
        }

        synchronized (this) {
            // Dropping the buffer under the handler's lock discards any half-built frame, so the
            // next connection to this address starts from an empty buffer.
            receivedBuffers.remove(address);
        }
        // The gatt is not closed here; closeGatt runs when the DISCONNECTED state arrives.
        gatt.disconnect();
    }

    /**
     * 每次重新连接地址需设置
     *
     * @param address
     * @return
     */
    public boolean connect(final String address) {

        if (scanning) {
            // Any running scan is stopped first, which also sends the scan finished broadcast.
            scanForDevices(false);
        }

        // The limit uses the GATT connection count from BluetoothManager, not connectedAddresses.
        // With 7 devices connected the call returns false; with 6 it goes on to connect a seventh.
        if (getConnectedCount() > 6) {
            return false;
        }

        if (connectedAddresses == null) {
            connectedAddresses = new ArrayList<>();
        }

        // An address already listed as connected reports success without opening a new gatt.
        if (connectedAddresses.contains(address)) {
            return true;
        }

        //检查adapter是否为空
        if (bluetoothAdapter == null || address == null) {
            initBluetooth();
        }

        if (gattMap == null) {
            gattMap = new HashMap<>();
        }

        //判断gatt是否能连接
        if (gattMap.get(address) != null && connectedAddresses.contains(address)) {
            return gattMap.get(address).connect();
        }

        //获取BLE设备
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }

        // With autoConnect false this is a direct connection attempt. A true result only means the
        // attempt started; the outcome comes through onConnectionStateChange, and the gatt enters
        // gattMap only on STATE_CONNECTED.
        BluetoothGatt gatt = device.connectGatt(this, false, gattCallback);
        if (gatt != null) {
            return true;
        } else {
            return false;
        }
    }


    public final void initLeScanCallback() {
        // After the first call, every later call keeps the existing callback object.
        if (scanCallbackReady) {
            return;
        }
        leScanCallback = new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(BluetoothDevice device, int rssi,
                                 byte[] scanRecord) {
                if (device == null) {
                    return;
                }

                // Records that fail matchesBleScanRecord are ignored silently. Matches go to the
                // listener first and then to the FIND_DEVICE broadcast, which carries the device,
                // the RSSI and the raw record.
                boolean isValid = matchesBleScanRecord(scanRecord);

                if (isValid) {

                    //扫描到设备的监听
                    if (leScanListener != null) {
                        leScanListener.onLeScan(device, rssi, scanRecord);
                    }
                    //广播扫描的信息，带上scanRecord
                    broadcastScanResult("com.ustcinfo.f.ch.ACTION_SCAN_FIND_DEVICE", device, rssi, scanRecord);
                }

            }
        };
        scanCallbackReady = true;
    }


    /**
     * Returns false when the system service or the adapter is missing. The adapter is re-read on
     * every call, the manager only once, and the scan callback is built the first time an adapter
     * is found.
     */
    public boolean initBluetooth() {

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

    public final List<BluetoothGattService> getServices(String address) {
        // Returns null for an address with no gatt; otherwise it returns the gatt's current
        // service list, which is empty until discovery completes.
        if (gattMap.get(address) == null) {
            return null;
        }
        return gattMap.get(address).getServices();

    }

    /**
     * Returns whether the read was started; the value arrives later through onReadRemoteRssi to
     * rssiListener. An address with no gatt gives false.
     */
    public boolean readRssi(String address) {
        if (gattMap.get(address) == null) {
            return false;

        }
        return gattMap.get(address).readRemoteRssi();

    }

    public void scanForDevices(boolean enable) {
        // Uses a default scan period of 10000 ms, so the scan stops after 10 seconds.
        scanForDevices(enable, 10000L);
    }

    public int getConnectedCount() {
        // Returns 0 until initBluetooth has fetched the manager.
        if (getConnectedDevices() == null) {
            return 0;
        } else {
            return getConnectedDevices().size();
        }
    }


    /**
     * Fallback for records without service UUIDs. A record longer than 5 bytes passes when its
     * first three bytes, as formatted by ByteUtils.toHexString, equal the fixed pattern; records
     * of 5 bytes or fewer are rejected.
     */
    public boolean isValidScanRecord(ScanRecord record) {
        byte[] data = record.getBytes();
        if (data.length > 5) {
            byte[] flags = Arrays.copyOfRange(data, 0, 3);
            return ByteUtils.toHexString(flags, 16).equals("02:01:06");
        }
        return false;
    }

    /**
     * 关闭并移除指定地址的gatt
     *
     * @param address
     */
    public void closeGatt(String address) {
        // Works for an address with no gatt as well: it drops the address from the list and closes
        // nothing.
        if (connectedAddresses != null && connectedAddresses.contains(address)) {
            connectedAddresses.remove(address);
        }
        if (gattMap.get(address) != null) {
            gattMap.get(address).close();
            gattMap.remove(address);
        }
    }


    public void scanForDevices(boolean enable, long scanPeriod) {
        if (enable) {
            if (scanning) {
                return;
            }
            // The stop timer is posted to the handler thread before scanning starts. A repeated
            // enable while scanning neither restarts the scan nor adds a timer. handler is set in
            // onCreate, so this needs the service to have been created. An earlier stop timer is
            // dropped first.
            handler.removeCallbacksAndMessages(TAG);
            // The timer is posted with TAG as its token so that removeCallbacksAndMessages(TAG)
            // can find it. With the default period of 10000 it runs setLeScanActive(false) on the
            // handler thread 10 seconds after this call.
            handler.postAtTime(new Runnable() {

                @Override
                public void run() {
                    setLeScanActive(false);
                }
            }, TAG, SystemClock.uptimeMillis() + scanPeriod);
            setLeScanActive(true);
        } else {
            setLeScanActive(false);
        }
    }


    public List<String> getConnectedAddresses() {
        // Returns the service's own list, so changes a caller makes also affect connect and
        // closeAllGatts.
        return connectedAddresses;
    }

    public List<BluetoothDevice> getConnectedDevices() {
        // Covers every GATT connection the system reports, including ones this service did not
        // open.
        if (bluetoothManager == null) {
            return null;
        }
        return bluetoothManager.getConnectedDevices(
                BluetoothProfile.GATT);

    }

    public final void setLeScanActive(boolean enable) {
        // If initBluetooth finds no adapter, bluetoothAdapter stays null.
        if (bluetoothAdapter == null) {
            initBluetooth();
        }
        if (!bluetoothAdapter.isEnabled()) {
            // With Bluetooth off, nothing is started or stopped. The finished broadcast goes out,
            // and the flag is cleared, only if a scan was flagged as running.
            if (scanning) {
                scanning = false;
                sendBroadcastAction("com.ustcinfo.f.ch.ACTION_SCAN_FINISHED");
            }
            return;
        }

        if (!enable) {
            //设置扫描服务为false
            scanning = false;
            //停止扫描
            bluetoothAdapter.stopLeScan(leScanCallback);
            //通知扫描停止监听
            if (leScanListener != null) {
                leScanListener.onLeScanStoped();
            }

            sendBroadcastAction("com.ustcinfo.f.ch.ACTION_SCAN_FINISHED");

        } else {
            scanning = true;
            // The flag is set before scanning starts, so the repeated-enable guard in
            // scanForDevices already holds while listeners and receivers are told.
            bluetoothAdapter.startLeScan(leScanCallback);

            if (leScanListener != null) {
                //设置扫描启用
                leScanListener.onLeScanStarted();
            }

            sendBroadcastAction("com.ustcinfo.f.ch.ACTION_SCAN_STARTED");
        }
    }

    @Override
    public void onDestroy() {
        // The scan is stopped before the handler thread quits, so the stop broadcast and listener
        // call still happen. Pending stop timers are lost when the thread quits.
        if (scanning) {
            setLeScanActive(false);
        }
        closeAllGatts();
        handlerThread.quit();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
    }

    public int startId = -1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Kept for onUnbind's stopSelf, so the stop applies only if no newer start request has
        // arrived.
        this.startId = startId;

        // Not sticky: if the process is killed, the system does not recreate the service for this
        // start.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returns true either way, so onRebind is called for later binds. The service stops itself
        // only when no GATT device is connected.
        int count = getConnectedCount();
        if (count > 0) {
            return true;
        }
        stopSelf(startId);
        return true;
    }

    public void closeAllGatts() {
        // If connect has never run, there is nothing to close and both collections stay as they
        // are.
        if (connectedAddresses == null) {
            return;
        }

        // Each gatt listed in connectedAddresses is closed before both collections are emptied, so
        // later lookups for any address find nothing.
        for (String address : connectedAddresses) {
            if (gattMap.get(address) != null) {
                gattMap.get(address).close();
            }
        }
        gattMap.clear();
        connectedAddresses.clear();
    }

    public boolean writeCharacteristic(String address,
                                       String serviceUUID, String dataUUID, byte[] value) {
        // Returns false for an unknown address, service or characteristic. UUID.fromString throws
        // IllegalArgumentException for a malformed UUID string.
        BluetoothGatt gatt = gattMap.get(address);
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceUUID));
            if (service == null) {
                return false;
            }

            BluetoothGattCharacteristic chara = service
                    .getCharacteristic(UUID.fromString(dataUUID));
            if (chara == null) {
                return false;
            }

            chara.setValue(value);
            // The default write type asks the remote device for a write response, which the system
            // reports through onCharacteristicWrite.
            chara.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later each write first asks for high connection priority.
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            }

            // The result only says whether the write was queued.
            return gatt.writeCharacteristic(chara);
        }
        return false;
    }


    public void setNotification(String address, String serviceUUID,
                                String dataUUID, boolean enable) {
        // There is no return value, so the caller cannot tell a missing gatt, service or
        // characteristic from a successful setup.
        if (bluetoothAdapter == null || gattMap == null
                || gattMap.get(address) == null) {
            return;
        }
        BluetoothGatt gatt = gattMap.get(address);

        if (gatt == null) {
            return;
        }

        UUID suuid = UUID.fromString(serviceUUID);
        UUID cuuid = UUID.fromString(dataUUID);
        BluetoothGattService service = gatt.getService(suuid);
        if (service == null) {
            return;
        }

        BluetoothGattCharacteristic chara = service.getCharacteristic(cuuid);
        if (chara == null) {
            return;
        }

        // setCharacteristicNotification only routes incoming notifications to gattCallback
        // locally. The descriptor write below carries the enable or disable value to the remote
        // device.
        gatt.setCharacteristicNotification(chara, enable);
        BluetoothGattDescriptor descriptor = chara
                .getDescriptor(UUID
                        .fromString("00002902-0000-1000-8000-00805F9B34FB"));
        if (descriptor == null) {
            return;
        }
        descriptor
                .setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // The result of the descriptor write arrives in onDescriptorWrite.
        gatt.writeDescriptor(descriptor);
    }


    public boolean requestMtu(String address, int mtu) {
        // Returns false for an unknown address and below API 21. Otherwise the negotiated size
        // arrives through onMtuChanged to mtuListener.
        if (gattMap.get(address) == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return gattMap.get(address).requestMtu(mtu);
        }
        return false;
    }

    /**
     * 遍历设备的gatt服务、特征与描述符，生成对应的描述信息
     *
     * @param services
     */
    public final void printServices(List<BluetoothGattService> services) {
        // Walks every service, characteristic and descriptor and composes one text line for each,
        // listing UUIDs, types, permissions and properties. A null list is ignored.
        if (services == null) {
            return;
        }
        String summary = "╔══gattServices size:" + services.size();

        for (BluetoothGattService gattService : services) {

            String uuidLine = " ════service uuid:" + gattService.getUuid();
            String typeLine = " ════service type:" + gattService.getType();
            String includedLine = " ════includedServices size:" + gattService.getIncludedServices().size();

            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                UUID charUuid = gattCharacteristic.getUuid();
                int perm = gattCharacteristic.getPermissions();
                int charPro = gattCharacteristic.getProperties();
                String charLine = " ════════ char uuid:" + charUuid
                        + ",char permission:" + perm + ",char property:"
                        + charPro;

                List<BluetoothGattDescriptor> descriptors = gattCharacteristic
                        .getDescriptors();
                for (BluetoothGattDescriptor descriptor : descriptors) {
                    UUID descUuid = descriptor.getUuid();
                    int descPerm = descriptor.getPermissions();
                    String descLine = " ════════════ desc uuid:" + descUuid
                            + ",desc permission:" + descPerm;
                }
            }
        }
    }


    public final void sendBroadcastAction(String action) {
        Intent i = new Intent(action);
        // Limits delivery to receivers in this app's package, as every broadcast method here does.
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    public final void broadcastData(String action, String address, byte[] data) {
        Intent i = new Intent(action);
        // Receivers read the device address from "address" and the assembled frame from
        // "receiveData".
        i.putExtra("address", address);
        i.putExtra("receiveData", data);
        i.setPackage(getPackageName());
        sendBroadcast(i);

    }

    public final void broadcastDeviceStatus(String action, BluetoothDevice device, int status) {
        final Intent intent = new Intent(action);
        // Receivers read the BluetoothDevice from "device" and the state or GATT status from
        // "status".
        intent.putExtra("device", device);
        intent.putExtra("status", status);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

    }

    /**
     * 广播扫描的信息
     *
     * @param action
     * @param device
     * @param rssi
     * @param scanRecord
     */
    public final void broadcastScanResult(String action, BluetoothDevice device, int rssi, byte[] scanRecord) {
        final Intent intent = new Intent(action);
        intent.putExtra("device", device);
        intent.putExtra("rssi", rssi);
        // The raw advertisement bytes are attached unparsed, so receivers can decode them with
        // ScanRecord.
        intent.putExtra("scanRecord", scanRecord);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }


    /**
     * 将通知数据拼接为完整帧，数据不完整时暂存等待下一包
     */
    public final byte[] assembleFrame(byte[] value) {
        byte[] tmp = null;
        // Empty or null packets return null and leave pending bytes as they are.
        if (value == null || value.length == 0) {
            return tmp;
        }

        int length = 0;
        // When bytes are pending, the new packet is appended to them. The frame is returned once
        // it reaches the declared length; bytes past that length are discarded.
        if (pendingBytes != null && pendingBytes.size() > 0) {
            // Byte 2 of the pending frame gives the payload size, and 5 is added for the total.
            // For example, with 6 bytes pending and byte 2 equal to 10, length is 15. A 5-byte
            // packet makes 11, which is under 15, so it is appended and null is returned. A
            // 12-byte packet makes 18, so the frame takes 6 pending bytes plus 9 new ones, and the
            // last 3 are dropped.
            length = ByteUtils.toUnsignedInt(pendingBytes.get(2)) + 5;
            if (pendingBytes.size() + value.length < length) {
                for (byte aValue : value) {
                    pendingBytes.add(aValue);
                }
                return null;
            }
            tmp = new byte[length];
            for (int i = 0; i < pendingBytes.size(); i++) {
                tmp[i] = pendingBytes.get(i);
            }

            // Copies only the bytes still needed to reach length from the new packet.
            for (int i = 0; i < length - pendingBytes.size(); i++) {
                tmp[pendingBytes.size() + i] = value[i];
            }

            // Clearing the aliased list empties this address's buffer in receivedBuffers, so the
            // next packet starts a new frame.
            pendingBytes.clear();
        } else {
            // A new frame must begin with 1 and have at least 5 bytes. Packets that match no
            // branch below return null and are not buffered.
            if (1 == value[0] && value.length >= 5) {
                if (3 == value[1] && value.length >= 6) {
                    // For type 3, length is byte 2 plus 5. For example, [1,3,4,...] with 9 or more
                    // bytes yields its first 9 bytes. A 6-byte packet with byte 2 equal to 10
                    // needs 15 bytes, so all 6 are buffered.
                    int l = ByteUtils.toUnsignedInt(value[2]);
                    length = l + 5;
                    if (value.length >= length) {
                        tmp = new byte[length];
                        System.arraycopy(value, 0, tmp, 0, length);
                    } else {
                        for (byte aValue : value) {
                            pendingBytes.add(aValue);
                        }
                    }
                } else if (6 == value[1] && value.length >= 8) {
                    // Type 6 frames are a fixed 8 bytes; any extra bytes in the packet are
                    // dropped.
                    length = 8;
                    tmp = new byte[length];
                    System.arraycopy(value, 0, tmp, 0, length);
                } else if (ByteUtils.toUnsignedInt(value[1]) > 0x80) {
                    // A second byte above 0x80 as unsigned, such as 0x81, marks a fixed 5-byte
                    // frame.
                    length = 5;
                    tmp = new byte[length];
                    System.arraycopy(value, 0, tmp, 0, length);
                }

            }
        }
        return tmp;
    }

}
