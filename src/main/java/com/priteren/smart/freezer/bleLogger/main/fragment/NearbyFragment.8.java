package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.base.BLEDataParse;
import com.priteren.smart.freezer.bleLogger.base.BaseBTFragment;
import com.priteren.smart.freezer.bleLogger.config.model.SetConfigResponse;
import com.priteren.smart.freezer.bleLogger.data.activity.DataChartActivityNew;
import com.priteren.smart.freezer.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.github.mikephil.charting.charts.LineChart;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.BackPressHelper;
import unnamed.BackPressInterceptor;
import unnamed.BleConnectionListener;
import unnamed.BleConnectionManager2;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.ByteUtils;
import unnamed.ConnectStateChangeListener;
import unnamed.DialogAction;
import unnamed.MaterialDialog;

public class NearbyFragment extends BaseBTFragment implements LoggerDeviceAdapter.OnShowItemClickListener, EasyPermissions.PermissionCallbacks,
        BleDataListener, ConnectStateChangeListener, BleConnectionListener, BleScanListener, SwipeRefreshLayout.OnRefreshListener, BackPressInterceptor {

    public ListView listView;

    public List<LoggerDevice> dataList;
    public List<LoggerDevice> dataListAll;
    public List<LoggerDevice> dataListRecord;
    public List<LoggerDevice> dataListStop;
    public List<LoggerDevice> dataListInactive;

    public List<LoggerDevice> selectList;
    public LoggerDeviceAdapter loggerDeviceAdapter;

    public MaterialDialog readingDataDialog;
    public ProgressDialog connectDialog;
    public ProgressDialog waitDialog;

    /**
     * -1 means no filter is selected yet, and case 200 then leaves the list as it is.
     */
    public int currentSelection = -1;
    public boolean isShow;
    public TextView tv_empty;

    public SwipeRefreshLayout swipe_container;

    /**
     * When true, the next connection drop is treated as intended and is not retried.
     */
    public boolean activeStop = false;
    public boolean stopSuccess = false;
    public File temBitmap;
    public MyThread myThread;

    /**
     * Counts consecutive reconnect attempts. It is reset on connect, on giving up and on a
     * deliberate stop.
     */
    public int reConnect = 0;

    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case 200:
                // device list changed: refresh the list for the selected filter
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                // Each filtered list is rebuilt from dataListAll, so filters never accumulate
                // duplicates. Selection 1 keeps statuses 7 and 8. Selection 2 keeps 3–6 and 9.
                // Selection 3 keeps 1 and 3–6, so statuses 3–6 appear under both 2 and 3. With
                // selection -1 no list is updated.
                if (currentSelection == 0) {
                    upDateList(dataListAll);
                } else if (currentSelection == 1) {
                    dataListRecord.clear();
                    for (LoggerDevice loggerDevice : dataListAll) {
                        if (loggerDevice.getWorkStatus() == 7 || loggerDevice.getWorkStatus() == 8) {
                            dataListRecord.add(loggerDevice);
                        }
                    }
                    upDateList(dataListRecord);
                } else if (currentSelection == 2) {
                    dataListStop.clear();
                    for (LoggerDevice loggerDevice : dataListAll) {
                        // && binds tighter than ||, so this reads as (3 to 6) or 9.
                        if (loggerDevice.getWorkStatus() >= 3 && loggerDevice.getWorkStatus() <= 6
                                || loggerDevice.getWorkStatus() == 9) {
                            dataListStop.add(loggerDevice);
                        }
                    }
                    upDateList(dataListStop);
                } else if (currentSelection == 3) {
                    dataListInactive.clear();
                    for (LoggerDevice loggerDevice : dataListAll) {
                        if (loggerDevice.getWorkStatus() == 1 || loggerDevice.getWorkStatus() == 3
                                || loggerDevice.getWorkStatus() == 4 || loggerDevice.getWorkStatus() == 5
                                || loggerDevice.getWorkStatus() == 6) {
                            dataListInactive.add(loggerDevice);
                        }
                    }
                    upDateList(dataListInactive);
                }
                if (loggerDeviceAdapter.getCount() < 1) {
                    tv_empty.setVisibility(View.GONE);
                }
                break;
            case 201:
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                // A successful connect resets the retry count so later drops get three fresh
                // attempts.
                reConnect = 0;
                break;
            case 202: {
                // connection dropped or failed: retry up to three times while a user-started connection is pending
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                // A drop with no user-started connection pending, or after a deliberate stop, is
                // never retried. If stopSuccess is set, the drop is the expected one after a stop
                // command, so only the flag is cleared.
                if (activeStop || !activeConnect) {
                    if (!stopSuccess) {
                        // The thread running this handler waits one second here before the dialogs
                        // are closed and all read flags are reset.
                        try {
                            Thread.sleep(1000);
                            activeConnect = false;

                            if (connectDialog != null && connectDialog.isShowing()) {
                                connectDialog.dismiss();
                            }
                            if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                readingDataDialog.dismiss();
                            }
                            readConfig = false;
                            readStatistics = false;
                            readData = false;
                            reConnect = 0;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        stopSuccess = false;
                        return;
                    }
                    return;
                }
                // reConnect goes 0, 1, 2, so there are three reconnect attempts. The fourth drop
                // gives up, resets the counter and shows the failure toast.
                if (reConnect < 3) {
                    BleConnectionManager2.reconnect(device.getAddress());
                    reConnect = reConnect + 1;
                    if (connectDialog != null) {
                        connectDialog.setMessage(getString(R.string.pd_logger_reconnect));
                    }
                } else {
                    reConnect = 0;
                    activeConnect = false;
                    if (connectDialog != null && connectDialog.isShowing()) {
                        connectDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 203:
                // config block received: request the next one until 256 bytes are collected
                String macAddress = (String) msg.obj;
                if (macAddress == null) {
                    return;
                }
                Bundle bundle = msg.getData();
                if (bundle == null) {
                    return;
                }
                byte[] receiveData = bundle.getByteArray("receiveData");
                if (receiveData == null || receiveData.length < 11)
                    return;
                String dataLog = "generated data -> " + ByteUtils.bytesToHex(receiveData);
                // Bytes 0–10 of a frame are skipped and the final byte is not copied. A 20-byte
                // frame therefore adds 8 bytes, indices 11 through 18.
                for (int i = 11; i < receiveData.length - 1; i++) {
                    tempConfigArray.add(receiveData[i]);
                }
                // Config reading ends once 256 bytes are collected. Until then each block triggers
                // a request for the next one.
                if (tempConfigArray.size() < 256) {
                    // The next start offset is bytes 7 and 8 read as an int plus byte 10 unsigned.
                    // If bytes 7–8 decode to 64 and byte 10 is 32, the next request starts at 96.
                    // The same rule drives cases 204 and 205.
                    int startInt = ByteUtils.bytesToInt(new byte[]{receiveData[7], receiveData[8]}) + ByteUtils.toUnsignedInt(receiveData[10]);
                    String startLog = "generated startInt -> " + startInt;
                    byte[] generateBleData = BLEDataParse.generateBleData(0x03, ByteUtils.intToBytes(startInt));
                    // A frame is headByte bytes of 0x55 followed by the generated command. With
                    // headByte 8 and a 9-byte command, the frame is 17 bytes.
                    byte[] bytes = new byte[generateBleData.length + headByte];
                    for (int i = 0; i < headByte; i++) {
                        bytes[i] = 0x55;
                    }
                    for (int i = 0; i < generateBleData.length; i++) {
                        bytes[headByte + i] = generateBleData[i];
                    }
                    if (sendData(macAddress, bytes)) {
                        readConfig = true;
                        readingDataDialog.setProgress(0x30);
                    } else {
                        // When a send fails, the toast appears only if no stop is already under
                        // way. activeStop is set before disconnecting so the drop that follows is
                        // not retried.
                        if (!activeStop)
                            Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        readingDataDialog.cancel();
                        readConfig = false;
                        activeStop = true;
                        BleConnectionManager2.disconnect(macAddress);
                    }
                } else {
                    readConfigOK(macAddress);
                }
                break;
            case 204:
                // statistics block received: request the next one until 368 bytes are collected
                macAddress = (String) msg.obj;
                if (macAddress == null) {
                    return;
                }
                bundle = msg.getData();
                if (bundle == null) {
                    return;
                }
                receiveData = bundle.getByteArray("receiveData");
                if (receiveData == null || receiveData.length < 11)
                    return;
                dataLog = "generated data -> " + ByteUtils.bytesToHex(receiveData);
                for (int i = 11; i < receiveData.length - 1; i++) {
                    tempStatisticsArray.add(receiveData[i]);
                }
                // Statistics reading ends once 368 bytes are collected.
                if (tempStatisticsArray.size() < 368) {
                    int startInt = ByteUtils.bytesToInt(new byte[]{receiveData[7], receiveData[8]}) + ByteUtils.toUnsignedInt(receiveData[10]);
                    String startLog = "generated startInt -> " + startInt;
                    byte[] generateBleData = BLEDataParse.generateBleData(0x05, ByteUtils.intToBytes(startInt));
                    byte[] bytes = new byte[generateBleData.length + headByte];
                    for (int i = 0; i < headByte; i++) {
                        bytes[i] = 0x55;
                    }
                    for (int i = 0; i < generateBleData.length; i++) {
                        bytes[headByte + i] = generateBleData[i];
                    }
                    if (sendData(macAddress, bytes)) {
                        readStatistics = true;
                        readingDataDialog.setProgress(0x30);
                    } else {
                        if (!activeStop)
                            Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        readingDataDialog.cancel();
                        readStatistics = false;
                        activeStop = true;
                        BleConnectionManager2.disconnect(macAddress);
                    }
                } else {
                    readStatisticsOK(macAddress);
                }
                break;
            case 205:
                // record block received: request the next records until all are read, then parse them
                macAddress = (String) msg.obj;
                if (macAddress == null) {
                    return;
                }
                bundle = msg.getData();
                if (bundle == null) {
                    return;
                }
                receiveData = bundle.getByteArray("receiveData");
                dataLog = "generated data -> " + ByteUtils.bytesToHex(receiveData);
                // Frames shorter than 15 bytes are ignored, which means at least three payload
                // bytes are needed past the 11-byte header.
                if (receiveData.length < 15)
                    return;
                for (int i = 11; i < receiveData.length - 1; i++) {
                    tempDataArray.add(receiveData[i]);
                }
                // Records are counted as collected bytes divided by oneDataLength (4). Integer
                // division ignores a trailing partial record, so 4003 bytes count as 1000 records.
                if (tempDataArray.size() / oneDataLength < loggerStopData.getLoggerCount()) {
                    int startInt = ByteUtils.bytesToInt(new byte[]{receiveData[7], receiveData[8]}) + ByteUtils.toUnsignedInt(receiveData[10]);
                    String startLog = "generated startInt -> " + startInt;
                    byte[] startPoint = ByteUtils.intToBytes(startInt);
                    // At most dataLength (70) records are requested per round. When fewer remain,
                    // only the remainder is asked for. With a count of 1000 and 980 collected, 20
                    // are requested. The remainder is below 70, so it fits the single length byte.
                    if (tempDataArray.size() / oneDataLength + dataLength > loggerStopData.getLoggerCount()) {
                        int remainLength = loggerStopData.getLoggerCount() - tempDataArray.size() / oneDataLength;
                        // Only the first two bytes of the intToBytes result are sent as the start
                        // point.
                        byte[] generateBleData = BLEDataParse.generateBleData(0x01, new byte[]{startPoint[0], startPoint[1], (byte) remainLength});
                        byte[] bytes = new byte[generateBleData.length + headByte];
                        for (int i = 0; i < headByte; i++) {
                            bytes[i] = 0x55;
                        }
                        for (int i = 0; i < generateBleData.length; i++) {
                            bytes[headByte + i] = generateBleData[i];
                        }
                        if (sendData(macAddress, bytes))
                            readingDataDialog.setProgress(remainLength);
                        else {
                            if (!activeStop)
                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            readingDataDialog.cancel();
                            activeStop = true;
                            BleConnectionManager2.disconnect(macAddress);
                        }
                    } else {
                        byte[] generateBleData = BLEDataParse.generateBleData(0x01, new byte[]{startPoint[0], startPoint[1], ByteUtils.intToByte(dataLength)});
                        byte[] bytes = new byte[generateBleData.length + headByte];
                        for (int i = 0; i < headByte; i++) {
                            bytes[i] = 0x55;
                        }
                        for (int i = 0; i < generateBleData.length; i++) {
                            bytes[headByte + i] = generateBleData[i];
                        }
                        if (sendData(macAddress, bytes))
                            readingDataDialog.setProgress(dataLength);
                        else {
                            if (!activeStop)
                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                            readingDataDialog.cancel();
                            activeStop = true;
                            BleConnectionManager2.disconnect(macAddress);
                        }
                    }

                } else {
                    // All records are in. Parsing runs on MyThread behind a wait dialog, and case
                    // 206 opens the chart afterwards.
                    readingDataDialog.setContent(R.string.dialog_logger_read_ok);
                    readingDataDialog.setProgress(readingDataDialog.getMaxProgress() - readingDataDialog.getCurrentProgress());
                    readingDataDialog.cancel();
                    waitDialog = new ProgressDialog(getActivity());
                    waitDialog.setMessage(getString(R.string.pd_logger_parse_data));
                    waitDialog.show();
                    myThread = new MyThread();
                    myThread.start();
                }
                break;
            case 206:
                // data parsed: open the chart
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Intent intent = new Intent(getActivity(), DataChartActivityNew.class);
                // putExtra accepts this object only if it is Parcelable or Serializable.
                intent.putExtra("loggerStopData", loggerStopData);
                startActivity(intent);
                break;
            case 207:
                // reply to the stop command
                macAddress = (String) msg.obj;
                if (macAddress == null) {
                    return;
                }
                bundle = msg.getData();
                if (bundle == null) {
                    return;
                }
                receiveData = bundle.getByteArray("receiveData");
                dataLog = "generated data -> " + ByteUtils.bytesToHex(receiveData);
                SetConfigResponse setConfigResponse = BLEDataParse.getConfigStatusFromBytes(receiveData, macAddress);
                // Only a reply for extended command 0x03 with a true result counts as stopped.
                // That command value matches the 0xC0 command sent in case 210.
                if (setConfigResponse != null && setConfigResponse.getExtenedCommand() == 0x03 && setConfigResponse.isResult()) {
                    Toast.makeText(getActivity(), R.string.toast_logger_stop_success, Toast.LENGTH_SHORT).show();
                    // stopSuccess is set before disconnecting so that the drop caused by this
                    // disconnect reaches case 202 and is swallowed rather than retried.
                    stopSuccess = true;
                    BleConnectionManager2.disconnect(macAddress);
                    activeStop = true;
                    rl_nearby.setVisibility(View.GONE);
                    lay.setVisibility(View.GONE);
                    // The chart is shown full screen so it gets a size. TemBitmapThread then posts
                    // case 212 after 500 ms. Case 212 saves the image only if the chart width is
                    // above zero. Otherwise nothing happens and the full-screen view stays up.
                    ll_temp_full.setVisibility(View.VISIBLE);
                    setViewFullScreen(tem_chart_full);
                    TemBitmapThread temBitmapThread = new TemBitmapThread();
                    temBitmapThread.start();
                } else {
                    Toast.makeText(getActivity(), R.string.toast_logger_stop_fail, Toast.LENGTH_SHORT).show();
                }
                break;
            case 208:
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                addRecorderData();
                break;
            case 209:
                // export failed
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Toast.makeText(getActivity(), R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                break;
            case 210: {
                // device connected: either send the stop command or start reading the config
                final BluetoothDevice device = (BluetoothDevice) msg.obj;
                for (LoggerDevice loggerDevice : dataList) {
                    // A device not found in dataList keeps whatever headByte was set before.
                    if (loggerDevice.getMac().equals(device.getAddress())) {
                        // both module types use an eight-byte preamble
                        if (loggerDevice.isNewModule()) {
                            headByte = 8;
                        } else {
                            headByte = 8;
                        }
                        break;
                    }
                }
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                // From here on a drop takes the no-retry branch of case 202, because activeStop is
                // true.
                activeStop = true;
                if (readingDataDialog != null && readingDataDialog.isShowing()) {
                    readingDataDialog.dismiss();
                }
                if (stopDevice) {
                    stopDevice = false;
                    byte[] generateBleData = BLEDataParse.generateBleData(0xC0, new byte[]{0x03});
                    // The stop command always uses a two-byte 0x55 preamble, not headByte. It is
                    // sent to loggerStopData's address, not the address of the device that just
                    // connected.
                    byte[] bytes = new byte[generateBleData.length + 2];
                    bytes[0] = 0x55;
                    bytes[1] = 0x55;
                    for (int i = 0; i < generateBleData.length; i++) {
                        bytes[2 + i] = generateBleData[i];
                    }
                    if (!sendData(loggerStopData.getMac(), bytes))
                        Toast.makeText(getActivity(), R.string.toast_logger_stop_fail, Toast.LENGTH_SHORT).show();
                } else {
                    // The buffers are emptied before the first request so bytes from an earlier
                    // read are not counted again.
                    tempConfigArray.clear();
                    tempStatisticsArray.clear();
                    tempDataArray.clear();
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                    builder.title(R.string.dialog_logger_title_read_config);
                    builder.content(R.string.dialog_logger_content_read_config);
                    // The progress maximum is 0x100, which is 256.
                    builder.progress(false, 0x100, true);
                    builder.cancelable(false);
                    builder.negativeText(R.string.label_cancel);
                    // Cancel disconnects, marks the stop as deliberate and empties the buffers. It
                    // also interrupts the parser thread if one was started. The connect dialog is
                    // reused to show the cancelling message.
                    builder.callback(new MaterialDialog.MaterialDialogCallback() {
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
                            tempDataArray.clear();
                            if (myThread != null) {
                                myThread.interrupt();
                            }
                        }
                    });
                    readingDataDialog = builder.build();
                    // The first config request starts at offset 0x0000.
                    byte[] generateBleData = BLEDataParse.generateBleData(0x03, new byte[]{0x00, 0x00});
                    byte[] bytes = new byte[generateBleData.length + headByte];
                    for (int i = 0; i < headByte; i++) {
                        bytes[i] = 0x55;
                    }
                    for (int i = 0; i < generateBleData.length; i++) {
                        bytes[headByte + i] = generateBleData[i];
                    }
                    if (sendData(device.getAddress(), bytes)) {
                        readConfig = true;
                        readingDataDialog.setProgress(0x30);
                    } else {
                        if (!activeStop)
                            Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        readingDataDialog.cancel();
                        readConfig = false;
                        activeStop = true;
                        BleConnectionManager2.disconnect(device.getAddress());
                    }
                }
                break;
            }
            case 211:
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                // Ending a refresh also stops the running scan.
                BleConnectionManager2.stopScan();
                break;
            case 212:
                // save the full-screen chart as an image, then export the PDF
                if (tem_chart_full != null && tem_chart_full.getWidth() > 0) {
                    boolean res = tem_chart_full.saveToPath("tem_chart_image", "/Chart");
                    if (res) {
                        // The path is rebuilt from the same name and folder passed to saveToPath.
                        String path = Environment.getExternalStorageDirectory().getPath() + "/Chart/tem_chart_image.png";
                        temBitmap = new File(path);
                        ll_temp_full.setVisibility(View.GONE);
                        rl_nearby.setVisibility(View.VISIBLE);
                        lay.setVisibility(View.VISIBLE);
                        waitDialog = new ProgressDialog(getActivity());
                        waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                        waitDialog.show();
                        ExportPDFThread exportPDFThread = new ExportPDFThread();
                        exportPDFThread.start();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs readDataOK off the thread that handles messages.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            readDataOK();
        }
    }

    /**
     * Only posts case 212 after a delay, giving the full-screen chart time to be laid out.
     */
    public class TemBitmapThread extends Thread {
        @Override
        public void run() {
            mHandler.sendEmptyMessageDelayed(212, 500);
        }
    }

    public LoggerStopData loggerStopData;

    public List<Byte> tempConfigArray;
    public List<Byte> tempStatisticsArray;
    public List<Byte> tempDataArray;

    public boolean readConfig = false;
    public boolean readStatistics = false;
    public boolean readData = false;
    public boolean stopDevice = false;

    public boolean activeConnect = false;

    /**
     * Number of records requested per round when enough remain.
     */
    public int dataLength = 70;
    /**
     * Bytes per stored record.
     */
    public int oneDataLength = 0x04;
    /**
     * Number of 0x55 bytes sent before read commands.
     */
    public int headByte = 8;

    public LinearLayout ll_temp_full;
    public LineChart tem_chart_full;
    public LinearLayout lay;
    public RelativeLayout rl_nearby;

    /**
     * Back press first leaves multi-select mode. If not in that mode, it closes a showing connect
     * dialog and drops all connections. Only otherwise does the default handling run.
     */
    @Override
    public boolean interceptBackPressed() {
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
            return true;
        } else if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
            // With no service, only the dialog is closed and the stop and retry state is left
            // unchanged.
            if (BleConnectionManager2.service != null) {
                BleConnectionManager2.service.disconnectAll();
                activeStop = true;
                reConnect = 0;
            }
            return true;
        } else {
            return BackPressHelper.handle(this);
        }
    }
}
