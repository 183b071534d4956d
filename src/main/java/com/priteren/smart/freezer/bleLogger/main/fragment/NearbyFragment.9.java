package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.base.BLEDataParse;
import com.priteren.smart.freezer.bleLogger.base.BaseBTFragment;
import com.priteren.smart.freezer.bleLogger.main.activity.SetConfigActivityNew;
import com.priteren.smart.freezer.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.ActivityUtil;
import com.priteren.smart.freezer.bleLogger.utils.ParseScanRecordUtil;
import com.priteren.smart.freezer.bleLogger.utils.ScreenUtil;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.BackPressInterceptor;
import unnamed.BleConnectionListener;
import unnamed.BleConnectionManager2;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.ByteUtils;
import unnamed.ConnectStateChangeListener;
import unnamed.DialogAction;
import unnamed.DialogGravity;
import unnamed.LocationUtils;
import unnamed.MaterialDialog;
import unnamed.RationaleDialog;

/**
 * Lists nearby loggers found by BLE scanning. Handles QR lookup by serial, reads a logger's config
 * over BLE, and turns connection and notification callbacks into handler messages.
 */
public class NearbyFragment extends BaseBTFragment implements
        LoggerDeviceAdapter.OnShowItemClickListener,
        EasyPermissions.PermissionCallbacks,

        BleDataListener,
        ConnectStateChangeListener,
        BleConnectionListener,

        BleScanListener,
        SwipeRefreshLayout.OnRefreshListener,
        BackPressInterceptor{
    /**
     * Captures the decor view through its drawing cache, crops out the top and bottom bars, and
     * returns the rotated result.
     */
    public Bitmap loadBitmapFromViewBySystem() {
        View v = getActivity().getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        int statusHeight = ScreenUtil.getStatusHeight(getActivity());

        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // The crop starts below the status bar and navigation bar and leaves out one more
        // navigation-bar height at the bottom. With a 1920 px screen, a 60 px status bar and a 144
        // px bar, y is 204 and the height is 1920 - 60 - 288 = 1572. The crop ends at y + height =
        // 1776, which is the screen height minus one bar height.
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache(), 0, statusHeight + mNav.getHeight(), width, height - statusHeight - 2*mNav.getHeight());
        // The crop is taken before the cache is destroyed and disabled, because getDrawingCache is
        // the source of createBitmap.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        // The crop is passed on with an angle of -90.
        return rotateBitmap(bmp, -90);

    }

    public View view;

    public NavigationBar mNav;
    public SwipeRefreshLayout swipe_container;


    /**
     * Scanned devices in display order. Entries with isCallMe set are inserted at the front.
     */
    public List<LoggerDevice> dataListAll;

    public boolean isShow;


    public LoggerStopData loggerStopData;

    public ProgressDialog connectDialog;
    public MyThread myThread;
    public MaterialDialog readingDataDialog;

    /**
     * Reply bytes for the config, data and statistics reads. They are cleared before each read and
     * on cancel.
     */
    public List<Byte> tempConfigArray;
    public List<Byte> tempDataArray;
    public List<Byte> tempStatisticsArray;

    /**
     * activeStop marks a stop the user or this screen started. The read flags decide which reply
     * types onCharacteristicChanged passes on.
     */
    public boolean activeStop = false;
    public boolean readConfig = false;
    public boolean readStatistics = false;
    public boolean readData = false;
    public boolean activeConnect = false;
    /**
     * Number of 0x55 preamble bytes put before each outgoing command.
     */
    public int headByte = 8;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. On reuse it is detached from its
        // old parent first, because a view can have only one parent. super.onCreateView runs only
        // on the first inflate, while initView and selected(0) run every time.
        if(null == view){
            view = inflater.inflate(R.layout.fragment_logger_nearby, null);
            super.onCreateView(inflater, container, savedInstanceState);
        }else if(null != view.getParent()){
            ((ViewGroup) view.getParent()).removeView(view);
        }
        initView(view);
        selected(0);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1://QR Scan Result
                if(resultCode == Activity.RESULT_OK){
                    Bundle bundle = data.getExtras();
                    if(null != bundle && bundle.containsKey("result")){
                        String serial = bundle.getString("result","");
                        String log = "result ->"+ serial;
                        boolean isFind = false;
                        for (int i = 0; i < dataListAll.size(); i++) {
                            final LoggerDevice bean = dataListAll.get(i);
                            // Devices are matched by serial only. The first match wins because of
                            // the break below, and devices with an empty serial are skipped.
                            if(!TextUtils.isEmpty(bean.getSerial()) && bean.getSerial().equals(serial)){
                                isFind = true;
                                activeStop = false;
                                final int workStatus = bean.getWorkStatus();
                                // Status 7 or 8 goes straight to the data read. Status 3 to 6 or 9
                                // opens a menu. Any other status is reported as invalid.
                                if(workStatus == 7 || workStatus == 8){
                                    List<String> connectedMacs = new ArrayList<>();

                                    connectedMacs = BleConnectionManager2.getConnectedMacs();
                                    boolean isConnected = false;
                                    String address = bean.getMac();

                                    if((null != connectedMacs) && connectedMacs.contains(address)){
                                        isConnected = true;
                                    }
                                    loggerStopData = new LoggerStopData();

                                    loggerStopData.setLoggerName(bean.getName());
                                    loggerStopData.setLoggerType(bean.getType());
                                    loggerStopData.setNewModule(bean.isNewModule());
                                    loggerStopData.setNewPCB(bean.isNewPCB());
                                    loggerStopData.setWorkStatus(workStatus);
                                    loggerStopData.setBattery(bean.getBattery());

                                    if(bean.isError()){
                                        loggerStopData.setCurrentTemp("Error");
                                        loggerStopData.setCurrentHum("Error");
                                    }else{
                                        loggerStopData.setCurrentTemp(bean.getTemperature()+bean.getUnit());
                                        loggerStopData.setCurrentHum(bean.getHumidity()+"%RH");
                                    }

                                    // If the device is already connected, the config read is sent
                                    // at once. Otherwise only a connect is started, and the flow
                                    // continues when the connected state arrives as message 201.
                                    if(isConnected){
                                        if(null != readingDataDialog && readingDataDialog.isShowing()){
                                            readingDataDialog.dismiss();
                                        }
                                        // The buffers are cleared before every new read, so bytes
                                        // left from an earlier read cannot mix into this one.
                                        tempConfigArray.clear();
                                        tempStatisticsArray.clear();
                                        tempDataArray.clear();
                                        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
                                        dialogBuilder.title(R.string.dialog_logger_title_read_config);
                                        dialogBuilder.content(R.string.dialog_logger_content_read_config);
                                        dialogBuilder.configure(false,256,true);
                                        dialogBuilder.cancelable(false);
                                        dialogBuilder.negativeText(R.string.label_cancel);
                                        // Cancelling the read drops the link and sets activeStop.
                                        // It also clears the three buffers, so a later read starts
                                        // empty, and interrupts myThread if one exists.
                                        dialogBuilder.callback(new MaterialDialog.MaterialDialogCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.cancel();
                                                if(null != connectDialog){
                                                    connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                    connectDialog.show();
                                                }
                                                BleConnectionManager2.disconnect(bean.getMac());
                                                activeStop = true;
                                                tempConfigArray.clear();
                                                tempStatisticsArray.clear();
                                                tempDataArray.clear();
                                                if(null != myThread){
                                                    myThread.interrupt();
                                                }
                                            }
                                        });
                                        readingDataDialog = dialogBuilder.show();

                                        // Both branches set the same count, so every config read
                                        // starts with an 8-byte 0x55 preamble.
                                        if(bean.isNewModule()){
                                            headByte = 8;
                                        }else{
                                            headByte = 8;
                                        }

                                        // The frame is headByte bytes of 0x55 followed by command
                                        // 0x03 with a two-zero-byte payload. If generateBleData
                                        // returns n bytes, newData has n + 8 bytes: indices 0 to 7
                                        // hold 0x55 and index 8 onward holds the command.
                                        byte[] sendData = BLEDataParse.generateBleData((byte) 0x03,new byte[]{0x00,0x00});
                                        byte[] newData = new byte[sendData.length+headByte];
                                        for(int index = 0; index<headByte; index++)
                                            newData[index] = (byte) 0x55;
                                        for(int index = 0; index<sendData.length; index++)
                                            newData[headByte+index] = sendData[index];
                                        // readConfig is set only after a successful send. Until
                                        // then, incoming 0x03 replies are ignored by
                                        // onCharacteristicChanged.
                                        boolean send = sendData(bean.getMac(),newData);
                                        if(send){
                                            readConfig = true;
                                            readingDataDialog.setProgress(48);
                                        }else{
                                            // activeStop was cleared just before this read, so the
                                            // toast appears unless the cancel callback has set it
                                            // in the meantime. In both cases the dialog closes and
                                            // the link is dropped.
                                            if(!activeStop)
                                                Toast.makeText(getActivity(),R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                            readingDataDialog.cancel();
                                            readConfig = false;
                                            activeStop = true;
                                            BleConnectionManager2.disconnect(bean.getMac());
                                        }
                                    }else{
                                        // activeConnect marks that this screen started the
                                        // connection itself.
                                        activeConnect = true;
                                        BleConnectionManager2.connect(bean.getMac());
                                        connectDialog = new ProgressDialog(getActivity());
                                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                                        connectDialog.setCanceledOnTouchOutside(false);
                                        connectDialog.show();
                                    }
                                }else if(workStatus >= 3 && workStatus <= 6 || workStatus == 9){
                                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
                                    dialogBuilder.title(bean.getName());
                                    dialogBuilder.titleColor(R.color.black);
                                    dialogBuilder.titleGravity(DialogGravity.CENTER);
                                    dialogBuilder.items(R.array.logger_stop_select_dialog_items);
                                    dialogBuilder.itemsColor(R.color.colorPrimary);
                                    dialogBuilder.itemsGravity(DialogGravity.CENTER);
                                    dialogBuilder.itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog0, View view, int which, CharSequence text) {
                                            switch (which){
                                                case 0:
                                                    // Menu item 0 reads data only for status 9. Statuses
                                                    // 3 to 6 get a tip dialog instead.
                                                    if(workStatus == 9){
                                                        List<String> connectedMacs = new ArrayList<>();
                                                        connectedMacs = BleConnectionManager2.getConnectedMacs();
                                                        boolean isConnected = false;
                                                        String address = bean.getMac();

                                                        if((null != connectedMacs) && connectedMacs.contains(address)){
                                                            isConnected = true;
                                                        }
                                                        loggerStopData = new LoggerStopData();

                                                        loggerStopData.setLoggerName(bean.getName());
                                                        loggerStopData.setLoggerType(bean.getType());
                                                        loggerStopData.setNewModule(bean.isNewModule());
                                                        loggerStopData.setNewPCB(bean.isNewPCB());
                                                        loggerStopData.setWorkStatus(workStatus);
                                                        loggerStopData.setBattery(bean.getBattery());

                                                        if(bean.isError()){
                                                            loggerStopData.setCurrentTemp("Error");
                                                            loggerStopData.setCurrentHum("Error");
                                                        }else{
                                                            loggerStopData.setCurrentTemp(bean.getTemperature()+bean.getUnit());
                                                            loggerStopData.setCurrentHum(bean.getHumidity()+"%RH");
                                                        }

                                                        if(isConnected){
                                                            if((null != readingDataDialog) && readingDataDialog.isShowing()){
                                                                readingDataDialog.dismiss();
                                                            }
                                                            tempConfigArray.clear();
                                                            tempStatisticsArray.clear();
                                                            tempDataArray.clear();
                                                            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
                                                            dialogBuilder.title(R.string.dialog_logger_title_read_config);
                                                            dialogBuilder.content(R.string.dialog_logger_content_read_config);
                                                            dialogBuilder.configure(false,256,true);
                                                            dialogBuilder.cancelable(false);
                                                            dialogBuilder.negativeText(R.string.cancle);
                                                            dialogBuilder.callback(new MaterialDialog.MaterialDialogCallback() {
                                                                @Override
                                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                    dialog.cancel();
                                                                    if(null != connectDialog){
                                                                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                                        connectDialog.show();
                                                                    }
                                                                    BleConnectionManager2.disconnect(bean.getMac());
                                                                    activeStop = true;
                                                                    tempConfigArray.clear();
                                                                    tempStatisticsArray.clear();
                                                                    tempDataArray.clear();
                                                                    if(null != myThread){
                                                                        myThread.interrupt();
                                                                    }
                                                                }
                                                            });
                                                            readingDataDialog = dialogBuilder.show();
                                                            if(bean.isNewModule()){
                                                                headByte = 8;
                                                            }else{
                                                                headByte = 8;
                                                            }
                                                            byte[] sendData = BLEDataParse.generateBleData((byte) 0x03,new byte[]{0x00,0x00});
                                                            byte[] newData = new byte[sendData.length+headByte];
                                                            for(int index = 0; index<headByte; index++)
                                                                newData[index] = (byte) 0x55;
                                                            for(int index = 0; index<sendData.length; index++)
                                                                newData[headByte+index] = sendData[index];
                                                            boolean send = sendData(bean.getMac(),newData);
                                                            if(send){
                                                                readConfig = true;
                                                                readingDataDialog.setProgress(48);
                                                            }else{
                                                                if(!activeStop)
                                                                    Toast.makeText(getActivity(),R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                                                readingDataDialog.cancel();
                                                                readConfig = false;
                                                                activeStop = true;
                                                                BleConnectionManager2.disconnect(bean.getMac());
                                                            }


                                                        }else{
                                                            activeConnect = true;
                                                            BleConnectionManager2.connect(bean.getMac());
                                                            connectDialog = new ProgressDialog(getActivity());
                                                            connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                            connectDialog.setCanceledOnTouchOutside(false);
                                                            connectDialog.show();
                                                        }
                                                    }else{
                                                        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
                                                        dialogBuilder.title(R.string.logger_tip);
                                                        dialogBuilder.content(R.string.logger_device_no_data);
                                                        dialogBuilder.negativeText(R.string.done);
                                                        dialogBuilder.callback(new MaterialDialog.MaterialDialogCallback() {
                                                            @Override
                                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                        dialogBuilder.show();
                                                    }
                                                    break;
                                                // Menu item 1 opens the config screen for this
                                                // single device. putExtra requires LoggerDevice to
                                                // be Parcelable or Serializable.
                                                case 1:
                                                    Intent intent = new Intent(getActivity(), SetConfigActivityNew.class);

                                                    intent.putExtra("source", "nearby");
                                                    intent.putExtra("multi", false);
                                                    intent.putExtra("device", bean);

                                                    startActivity(intent);
                                                    break;
                                            }

                                        }
                                    });
                                    dialogBuilder.show();
                                }else{
                                    Toast.makeText(getActivity(), R.string.toast_logger_device_invalid, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            }

                        }
                        // This toast also shows when the scanned list is empty.
                        if(!isFind){
                            Toast.makeText(getActivity(), R.string.logger_scan_device_empty, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 20:
                if(resultCode == Activity.RESULT_OK){
                    Toast.makeText(getActivity(), R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();
                }else if(resultCode == Activity.RESULT_CANCELED){
                    // Refusing to turn on Bluetooth stops the pull-to-refresh spinner, so it does
                    // not keep spinning.
                    if(swipe_container.isRefreshing())
                        swipe_container.setRefreshing(false);

                    Toast.makeText(getActivity(), R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
                    // Returning here skips super.onActivityResult. Only the OK path of this case
                    // reaches it.
                    return;
                }
                break;
            // resultCode is not used for this request. The current location setting is checked
            // instead.
            case 30:
                if(LocationUtils.isLocationEnabled(getActivity())){
                    Toast.makeText(getActivity(), R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                }else{
                    if(swipe_container.isRefreshing())
                        swipe_container.setRefreshing(false);
                    Toast.makeText(getActivity(), R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    // As with the Bluetooth case, a refusal stops the refresh spinner and skips
                    // super.onActivityResult.
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }




    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(getActivity(), R.string.logger_location_denied, Toast.LENGTH_SHORT).show();
        List<String> denyPermission = new ArrayList<>();
        denyPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only fine location is checked for permanent denial.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, denyPermission)) {
            // 该设备已设置权限申请不再提示  需要添加一个请求提示的对话框
            RationaleDialog.Builder builder = new RationaleDialog.Builder(this, getString(R.string.label_rationale_ask_again));
            builder.build().show();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(getActivity(), R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }





    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        // Connection events are acted on only while the activity is in the foreground and the
        // current logger index is 2. Any other event is dropped, not queued. Connected posts 201
        // and disconnected posts 202, each delayed by 1000 ms.
        if(ActivityUtil.isForeground(getActivity()) && (ApplicationEx.getInstance().getCurrentLoggerIndex()==2)){
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Message message = new Message();
                message.what = 201;
                message.obj = device;
                mHandler.sendMessageDelayed(message,1000);

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Message message = new Message();
                message.what = 202;
                message.obj = device;
                mHandler.sendMessageDelayed(message,1000);

            }
        }
    }

    @Override
    public void onCharacteristicChanged(String address, byte[] receiveData) {
        String log = "onCharacteristicChanged called ,address:"+address+",receiveData:"+ByteUtils.toHexString(receiveData);
        if(ActivityUtil.isForeground(getActivity()) && (ApplicationEx.getInstance().getCurrentLoggerIndex()==2)){

            Message message = new Message();
            // Byte 4 of a frame is treated as the command code, so every frame must be at least 5
            // bytes long. The 0xC0 branch also reads byte 5. A reply is passed on only while its
            // matching read flag is set. A 0xC0 frame with 0x03 in byte 5 is passed on regardless
            // of the flags.
            if(receiveData[4] == (byte) 0x03 && readConfig){//Read Config
                message.what = 203;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray("receiveData", receiveData);
                message.setData(bundle);
                // The whole frame goes to the handler under the key "receiveData". The message
                // code tells the handler which reply it is: 203 config, 204 statistics, 205 data,
                // 207 for the 0xC0 frame.
                mHandler.sendMessageDelayed(message, 0);


            }else if(receiveData[4] == (byte) 0x05 && readStatistics){
                message.what = 204;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray("receiveData", receiveData);
                message.setData(bundle);
                mHandler.sendMessageDelayed(message, 0);
            }else if(receiveData[4] == (byte) 0x01 && readData){
                message.what = 205;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray("receiveData", receiveData);
                message.setData(bundle);
                mHandler.sendMessageDelayed(message, 0);
            }else if(receiveData[4] == ByteUtils.toByte(0xC0) && receiveData[5] == (byte) 0x03){

                message.what = 207;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray("receiveData", receiveData);
                message.setData(bundle);
                mHandler.sendMessageDelayed(message, 0);
            }
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        try {
            String address = device.getAddress();
            // The list of known addresses is built before dataListAll changes, so the four-way
            // decision below uses the state from before this advertisement.
            List<String> addressArray = new ArrayList<>();
            for(int index = 0; index<dataListAll.size(); index++){
                addressArray.add(dataListAll.get(index).getMac());
            }

            // The parsed name from the scan record is kept when present. The Bluetooth device name
            // is used only as a fallback.
            LoggerDevice tempDevice = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
            tempDevice.setShow(isShow);
            tempDevice.setMac(address);
            if(TextUtils.isEmpty(tempDevice.getName())){
                tempDevice.setName(device.getName());
            }
            tempDevice.setRssi(rssi);
            // Four cases, keyed on whether the MAC is already listed and whether the advertisement
            // has isCallMe set. A new device is appended, or put at the top if isCallMe. A known
            // device that now has isCallMe moves to the top only if its old entry did not. A known
            // device without isCallMe is replaced in place. Both replacing paths carry over the
            // checked state.
            if(!addressArray.contains(address) && !tempDevice.isCallMe()){
                dataListAll.add(tempDevice);
                updateMessage(tempDevice);
            }else if(!addressArray.contains(address) && tempDevice.isCallMe()){
                dataListAll.add(0,tempDevice);
                updateMessage(tempDevice);
            }else if(addressArray.contains(address) && tempDevice.isCallMe()){
                // A known device whose stored entry already has isCallMe set is left as it was.
                // The fresh advertisement, including its RSSI, is dropped and no update is sent.
                int index = getIndex(address);
                LoggerDevice tempBean = dataListAll.get(index);
                if(!tempBean.isCallMe()){
                    tempDevice.setChecked(tempBean.isChecked());
                    dataListAll.remove(index);
                    dataListAll.add(0,tempDevice);
                    updateMessage(tempDevice);
                }
            }else{
                int index = getIndex(address);
                tempDevice.setChecked(dataListAll.remove(index).isChecked());
                dataListAll.add(index,tempDevice);
                updateMessage(tempDevice);
            }

        }catch (Exception e){
            e.toString();
        }
    }

    @Override
    public void onLeScanStoped() {
        // The end of a scan is reported to the handler as message 211 after 400 ms.
        mHandler.sendEmptyMessageDelayed(211, 400);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts a new scan.
        startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // For Umeng page statistics, the page name must match the one passed to onPageStart.
        MobclickAgent.onPageEnd("蓝牙记录仪-附近界面");//统计页面
        // The keep-screen-on flag is cleared whenever this screen pauses.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


}
