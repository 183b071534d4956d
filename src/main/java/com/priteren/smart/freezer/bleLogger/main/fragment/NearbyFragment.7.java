package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.base.BLEDataParse;
import com.priteren.smart.freezer.bleLogger.base.BaseBTFragment;
import com.priteren.smart.freezer.bleLogger.mail.SendMailUtil;
import com.priteren.smart.freezer.bleLogger.main.activity.SetConfigActivityNew;
import com.priteren.smart.freezer.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.util.PreferenceUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.BackPressInterceptor;
import unnamed.BleConnectionListener;
import unnamed.BleConnectionManager2;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.ConnectStateChangeListener;
import unnamed.DialogAction;
import unnamed.LocationUtils;
import unnamed.MaterialDialog;

/**
 * Screen listing nearby loggers found by BLE scan. It supports filtering by alarm type,
 * multi-selection, and batch config, read and stop over BleConnectionManager2.
 */
public class NearbyFragment extends BaseBTFragment implements LoggerDeviceAdapter.OnShowItemClickListener,
        EasyPermissions.PermissionCallbacks, BleDataListener, ConnectStateChangeListener, BleConnectionListener,
        BleScanListener, SwipeRefreshLayout.OnRefreshListener, BackPressInterceptor {

    public TextView tv_empty;
    public LoggerDeviceAdapter loggerDeviceAdapter;
    /**
     * dataListAll holds every scanned device, and dataList holds the displayed subset after
     * filtering and deletion.
     */
    public List<LoggerDevice> dataListAll;
    public List<LoggerDevice> dataList;
    public List<LoggerDevice> selectList;
    public ListView listView;
    public int alarmType;
    public boolean isShow;
    public MaterialDialog readingDataDialog;
    public List<Byte> tempConfigArray;
    public List<Byte> tempStatisticsArray;
    public List<Byte> tempDataArray;
    public LoggerStopData loggerStopData;
    /**
     * -1 matches no case in showOpervate, so all batch buttons stay visible.
     */
    public int currentSelection = -1;

    public boolean activeStop = false;
    public boolean readConfig = false;
    public MyThread myThread;
    public boolean multi = false;
    public boolean multiStop = false;

    public int selectIndex;

    public LinearLayout lay;
    public boolean activeConnect = false;
    public ProgressDialog connectDialog;

    /**
     * Shows the selection toolbar, sets which batch buttons are visible for currentSelection, and
     * binds all of its click handlers.
     */
    private void showOpervate() {
        lay.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.operate_in);
        lay.setAnimation(animation);

        TextView tv_back = (TextView) lay.findViewById(R.id.operate_back);
        TextView tv_select_delete = (TextView) lay.findViewById(R.id.operate_delete);
        TextView tv_select = (TextView) lay.findViewById(R.id.operate_select);
        TextView tv_invert_select = (TextView) lay.findViewById(R.id.invert_select);
        TextView tv_mul_config = (TextView) lay.findViewById(R.id.tv_mul_config);
        TextView tv_mul_readData = (TextView) lay.findViewById(R.id.tv_mul_readData);
        TextView tv_mul_stop = (TextView) lay.findViewById(R.id.tv_mul_stop);

        TextView tv_unSelect = (TextView) lay.findViewById(R.id.operate_unSelect);

        // lay is reused each time, so all three batch buttons are made visible first. The switch
        // below then hides some of them.
        tv_mul_config.setVisibility(View.VISIBLE);
        tv_mul_readData.setVisibility(View.VISIBLE);
        tv_mul_stop.setVisibility(View.VISIBLE);


        // Selection 1 hides batch read and config, and selection 2 hides batch stop. 0, the
        // initial -1 and any other value show all three.
        switch (currentSelection) {
            case 0:
                break;
            case 1:
                tv_mul_readData.setVisibility(View.GONE);
                tv_mul_config.setVisibility(View.GONE);
                break;
            case 2:
                tv_mul_stop.setVisibility(View.GONE);
                break;
        }

        //返回
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving selection mode clears the checked and show flags on both lists, empties
                // selectList and re-enables long click. It does nothing when selection mode is not
                // active.
                if (isShow) {
                    selectList.clear();
                    for (LoggerDevice loggerDevice : dataListAll) {
                        loggerDevice.setChecked(false);
                        loggerDevice.setShow(false);
                    }
                    for (LoggerDevice loggerDevice : dataList) {
                        loggerDevice.setChecked(false);
                        loggerDevice.setShow(false);
                    }
                    loggerDeviceAdapter.notifyDataSetChanged();
                    isShow = false;
                    listView.setLongClickable(true);
                    dismissOperate();
                }
            }
        });
        //全选
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all covers only the displayed dataList, not dataListAll. The contains
                // check keeps selectList free of duplicates.
                for (LoggerDevice item : dataList) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        if (!selectList.contains(item)) {
                            selectList.add(item);
                        }
                    }
                }
                loggerDeviceAdapter.notifyDataSetChanged();
            }
        });
        //反选
        tv_invert_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverting works item by item on dataList, so selectList stays in step with each
                // item's checked flag.
                for (LoggerDevice item : dataList) {
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        if (!selectList.contains(item)) {
                            selectList.add(item);
                        }
                    } else {
                        item.setChecked(false);
                        if (selectList.contains(item)) {
                            selectList.remove(item);
                        }
                    }
                }
                loggerDeviceAdapter.notifyDataSetChanged();
            }
        });
        //删除
        tv_select_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting only hides devices. They leave dataList, but stay in dataListAll
                // unchecked, at the same index, so the full scan list keeps its order.
                if (selectList != null && selectList.size() > 0) {
                    for (LoggerDevice item : selectList) {
                        int index = getIndex(item.getMac());
                        // Removing and re-adding at the same index keeps the position of the entry
                        // in dataListAll.
                        LoggerDevice loggerDevice = dataListAll.remove(index);
                        loggerDevice.setChecked(false);
                        dataListAll.add(index, loggerDevice);
                    }
                    dataList.removeAll(selectList);
                    selectList.clear();
                    loggerDeviceAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_nearby_no_select, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //配置
        tv_mul_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectList != null && selectList.size() > 0) {
                    Intent intent = new Intent(getActivity(), SetConfigActivityNew.class);
                    intent.putExtra("source", "nearby");
                    intent.putExtra("multi", true);
                    // The cast needs the runtime list to be Serializable. Otherwise it throws
                    // ClassCastException before the activity starts.
                    intent.putExtra("deviceList", (Serializable)selectList);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_nearby_no_select, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //读数
        tv_mul_readData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectList != null && selectList.size() > 0) {
                    // A batch read starts with the first selected device. multi marks a batch, and
                    // multiStop = false distinguishes it from the batch stop below. Both batches
                    // send the same request first.
                    multi = true;
                    multiStop = false;
                    selectIndex = 0;
                    final LoggerDevice loggerDevice = selectList.get(selectIndex);
                    List<String> connectedDevice = new ArrayList<>();
                    boolean isConnect = false;
                    connectedDevice = BleConnectionManager2.getConnectedDevices();
                    if (connectedDevice != null && connectedDevice.contains(loggerDevice.getMac())) {
                        isConnect = true;
                    }
                    // loggerStopData is rebuilt from the first selected device's last scanned
                    // values. An error device stores "Error" for both readings instead of value
                    // plus unit.
                    loggerStopData = new LoggerStopData();
                    loggerStopData.setLoggerName(loggerDevice.getName());
                    loggerStopData.setLoggerType(loggerDevice.getType());
                    loggerStopData.setNewModule(loggerDevice.isNewModule());
                    loggerStopData.setNewPCB(loggerDevice.isNewPCB());
                    if (loggerDevice.isError()) {
                        loggerStopData.setCurrentTemp("Error");
                        loggerStopData.setCurrentHum("Error");
                    } else {
                        loggerStopData.setCurrentTemp(loggerDevice.getTemperature() + loggerDevice.getUnit());
                        loggerStopData.setCurrentHum(loggerDevice.getHumidity() + "%RH");
                    }
                    if (isConnect) {
                        if (readingDataDialog != null && readingDataDialog.isShowing()) { //如果有弹窗
                            readingDataDialog.dismiss();
                        }
                        // The config, statistics and data buffers are emptied before a new read,
                        // so bytes from an earlier device or an aborted read do not mix into this
                        // one.
                        tempConfigArray.clear();
                        tempStatisticsArray.clear();
                        tempDataArray.clear();
                        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                        builder.i(R.string.dialog_logger_title_read_config);
                        builder.a(R.string.dialog_logger_content_read_config);
                        builder.a(false, 256, true);
                        builder.b(false);
                        builder.f(R.string.label_cancel);
                        builder.a(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.cancel();
                                if (connectDialog != null) {
                                    connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                    connectDialog.show();
                                }
                                BleConnectionManager2.disconnect(loggerDevice.getMac());
                                activeStop = true;
                                tempConfigArray.clear();
                                tempStatisticsArray.clear();
                                tempDataArray.clear();
                                if (myThread != null) {
                                    myThread.interrupt();
                                }
                            }
                        });
                        readingDataDialog = builder.d();
                        // Request frame layout: eight 0x55 bytes followed by the packet from
                        // generateBleData(3, {0x00, 0x00}). For example, a 10-byte packet gives an
                        // 18-byte frame, with bytes 0-7 set to 0x55 and bytes 8-17 copied from the
                        // packet.
                        byte[] sendData1 = BLEDataParse.generateBleData(3, new byte[]{0x00, 0x00});
                        byte[] data = new byte[sendData1.length + 8];
                        data[0] = (byte) 0x55;
                        data[1] = (byte) 0x55;
                        data[2] = (byte) 0x55;
                        data[3] = (byte) 0x55;
                        data[4] = (byte) 0x55;
                        data[5] = (byte) 0x55;
                        data[6] = (byte) 0x55;
                        data[7] = (byte) 0x55;
                        for (int i = 0; i < sendData1.length; i++) {
                            data[i + 8] = sendData1[i];
                        }
                        // On success, readConfig marks that a config read is outstanding. On
                        // failure, the dialog is closed and the device disconnected. The error
                        // toast is suppressed when activeStop is already set.
                        if (sendData(loggerDevice.getMac(), data)) {
                            readConfig = true;
                            readingDataDialog.a(48);
                        } else {
                            if (!activeStop) {
                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                            readingDataDialog.cancel();
                            readConfig = false;
                            activeStop = true;
                            BleConnectionManager2.disconnect(loggerDevice.getMac());
                        }
                    } else {
                        // If the device is not connected yet, no request is sent here. A
                        // connection is started instead, and activeConnect records that it was
                        // started from this screen.
                        activeConnect = true;
                        BleConnectionManager2.connect(loggerDevice.getMac());
                        connectDialog = new ProgressDialog(getActivity());
                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                        connectDialog.setCanceledOnTouchOutside(false);
                        connectDialog.show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_nearby_no_select, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //停止
        tv_mul_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectList != null && selectList.size() > 0) {
                    // Same flow as the batch read, except multiStop = true. That flag is the only
                    // difference between the two buttons at this point.
                    multi = true;
                    multiStop = true;
                    selectIndex = 0;
                    final LoggerDevice loggerDevice = selectList.get(selectIndex);
                    List<String> connectedDevice = new ArrayList<String>();
                    boolean isConnect = false;
                    connectedDevice = BleConnectionManager2.getConnectedDevices();
                    if (connectedDevice != null && connectedDevice.contains(loggerDevice.getMac())) {
                        isConnect = true;
                    }
                    loggerStopData = new LoggerStopData();
                    loggerStopData.setLoggerName(loggerDevice.getName());
                    loggerStopData.setLoggerType(loggerDevice.getType());
                    loggerStopData.setNewModule(loggerDevice.isNewModule());
                    loggerStopData.setNewPCB(loggerDevice.isNewPCB());
                    if (loggerDevice.isError()) {
                        loggerStopData.setCurrentTemp("Error");
                        loggerStopData.setCurrentHum("Error");
                    } else {
                        loggerStopData.setCurrentTemp(loggerDevice.getTemperature() + loggerDevice.getUnit());
                        loggerStopData.setCurrentHum(loggerDevice.getHumidity() + "%RH");
                    }
                    if (isConnect) {
                        if (readingDataDialog != null && readingDataDialog.isShowing()) { //如果有弹窗
                            readingDataDialog.dismiss();
                        }
                        tempConfigArray.clear();
                        tempStatisticsArray.clear();
                        tempDataArray.clear();
                        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                        builder.i(R.string.dialog_logger_title_read_config);
                        builder.a(R.string.dialog_logger_content_read_config);
                        builder.a(false, 256, true);
                        builder.b(false);
                        builder.f(R.string.label_cancel);
                        builder.a(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.cancel();
                                if (connectDialog != null) {
                                    connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                    connectDialog.show();
                                }
                                BleConnectionManager2.disconnect(loggerDevice.getMac());
                                activeStop = true;
                                tempConfigArray.clear();
                                tempStatisticsArray.clear();
                                tempDataArray.clear();
                                if (myThread != null) {
                                    myThread.interrupt();
                                }
                            }
                        });
                        readingDataDialog = builder.d();
                        byte[] sendData1 = BLEDataParse.generateBleData(3, new byte[]{0x00, 0x00});
                        byte[] data = new byte[sendData1.length + 8];
                        data[0] = (byte) 0x55;
                        data[1] = (byte) 0x55;
                        data[2] = (byte) 0x55;
                        data[3] = (byte) 0x55;
                        data[4] = (byte) 0x55;
                        data[5] = (byte) 0x55;
                        data[6] = (byte) 0x55;
                        data[7] = (byte) 0x55;
                        for (int i = 0; i < sendData1.length; i++) {
                            data[i + 8] = sendData1[i];
                        }
                        if (sendData(loggerDevice.getMac(), data)) {
                            readConfig = true;
                            readingDataDialog.a(48);
                        } else {
                            if (!activeStop) {
                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            }
                            readingDataDialog.cancel();
                            readConfig = false;
                            activeStop = true;
                            BleConnectionManager2.disconnect(loggerDevice.getMac());
                        }
                    } else {
                        activeConnect = true;
                        BleConnectionManager2.connect(loggerDevice.getMac());
                        connectDialog = new ProgressDialog(getActivity());
                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                        connectDialog.setCanceledOnTouchOutside(false);
                        connectDialog.show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_nearby_no_select, Toast.LENGTH_SHORT).show();
                }
            }
        });
        //取消选择
        tv_unSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only devices already in selectList are unchecked. dataList entries outside it
                // keep their flags.
                for (LoggerDevice loggerDevice : selectList) {
                    loggerDevice.setChecked(false);
                }
                selectList.clear();
                loggerDeviceAdapter.notifyDataSetChanged();
            }
        });
    }




    private void startScan() {
        // If Bluetooth is off, an enable request is launched with request code 20 and no scan
        // starts in this call.
        if (!LocationUtils.isBluetoothEnabled(getActivity())) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 20);
        } else {

            checkCustomPermissions();

            // Both lists are emptied before scanning, so the results are rebuilt from scratch. The
            // empty-view hint is hidden while the scan runs.
            dataListAll.clear();
            dataList.clear();
            loggerDeviceAdapter.notifyDataSetChanged();
            tv_empty.setVisibility(View.GONE);
            BleConnectionManager2.scan();
        }
    }



    /**
     * 根据报警信息刷新数据
     *
     * @param data
     */
    private void upDateList(List<LoggerDevice> data) {
        // Rebuilds dataList from data according to alarmType. 0 keeps every device, 1 keeps
        // devices with high alarm status 1, and 2 keeps devices with low alarm status 1. Any other
        // value leaves the list empty.
        dataList.clear();
        List<LoggerDevice> tempList = new ArrayList<>();
        LoggerDevice loggerDevice;
        switch (alarmType) {
            case 0:
                tempList.addAll(data);
                break;
            case 1:
                for (int i = 0; i < data.size(); i++) {
                    loggerDevice = data.get(i);
                    if (loggerDevice.getAlarmHighStatus() == 1) {
                        tempList.add(loggerDevice);
                    }
                }
                break;
            case 2:
                for (int i = 0; i < data.size(); i++) {
                    loggerDevice = data.get(i);
                    if (loggerDevice.getAlarmLowStatus() == 1) {
                        tempList.add(loggerDevice);
                    }
                }
                break;
        }
        dataList.addAll(tempList);
        loggerDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * 发送邮件
     */
    private void updateMessage(LoggerDevice loggerDevice) {
        mHandler.sendEmptyMessage(200);
        // 邮件发送
        if (loggerDevice.getWorkStatus() == 7) {
            boolean emailAlarm = PreferenceUtils.getPrefBoolean(getActivity(), "pref_notification_email", false);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String email = sharedPreferences.getString("email", "");
            long pre_time = sharedPreferences.getLong(loggerDevice.getMac() + "_time", 0);
            long cur_time = System.currentTimeMillis();
            // Elapsed time since the last email for this MAC, in seconds. The stored time defaults
            // to 0, so the first alert for a device always passes the check below.
            long duration = (cur_time - pre_time) / (1000);
            // Mail needs all three conditions: the email notification pref is on, a non-empty
            // address is saved, and the temperature or humidity limit status is 1.
            if (emailAlarm && !TextUtils.isEmpty(email) &&
                    (loggerDevice.getTemLimitStatus() == 1 || loggerDevice.getHumLimitStatus() == 1)) {
                // Throttles mail to one message per device per 600 seconds (10 * 60). For example,
                // an alert 9 minutes after the last mail is skipped, and one at 11 minutes is
                // sent.
                if (duration > 10 * 60) {
                    String content = "";
                    if (loggerDevice.getTemLimitStatus() == 1) {
                        content += getString(R.string.logger_send_email_temperature) + " " + loggerDevice.getName() + " " + getString(R.string.logger_send_email_temperature_current) +
                                " " + loggerDevice.getTemperature() + loggerDevice.getUnit();
                    }
                    if (loggerDevice.getHumLimitStatus() == 1) {
                        content += getString(R.string.logger_send_email_humidity) + " " + loggerDevice.getName() + " " + getString(R.string.logger_send_email_humidity_current) +
                                " " + loggerDevice.getHumidity() + "%RH";
                    }
                    SendMailUtil.sendMessage(getActivity(), loggerDevice.getName(), email, content);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The throttle timestamp is stored per MAC under "<mac>_time", and only after
                    // a send. An alert that fails the checks above never resets the 10-minute
                    // window.
                    editor.putLong(loggerDevice.getMac() + "_time", cur_time);
                    // commit writes synchronously, so the new timestamp is in place before the
                    // next device update checks it.
                    editor.commit();
                }
            }
        }
    }


}
