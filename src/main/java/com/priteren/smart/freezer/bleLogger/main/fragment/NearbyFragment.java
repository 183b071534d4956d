package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.base.BLEDataParse;
import com.priteren.smart.freezer.bleLogger.base.BaseBTFragment;
import com.priteren.smart.freezer.bleLogger.data.activity.DataChartActivityNew;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.LoginActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.smart.ble.service.SmartBluetoothService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.BleConnectionListener;
import unnamed.BleConnectionManager2;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;
import unnamed.ConnectStateChangeListener;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.priteren.smart.freezer.bleLogger.utils.ChartUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitUtil;
import com.github.mikephil.charting.data.Entry;
import unnamed.LocationUtils;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import pub.devrel.easypermissions.AfterPermissionGranted;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import com.priteren.smart.freezer.bleLogger.main.activity.SetConfigActivityNew;
import com.priteren.zxing.activity.MipcaActivityCapture;
import java.util.Collections;
import unnamed.DensityUtils;
import unnamed.SpinnerPopWindow;
import com.afollestad.materialdialogs.GravityEnum;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmTypeUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigDateUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigIntervalUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigSerialUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigStartDelayUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigUnitUtil;
import java.util.Arrays;
import unnamed.ByteUtils;
import com.priteren.smart.freezer.bleLogger.utils.ConfigStatusUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigTimeZoneUtil;
import com.priteren.smart.freezer.bleLogger.utils.MarkEventUtil;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import com.priteren.smart.freezer.bleLogger.utils.ScreenUtil;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.google.gson.Gson;
import unnamed.BleUuids;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import com.priteren.smart.freezer.bleLogger.mail.SendMailUtil;
import java.io.Serializable;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import com.priteren.smart.freezer.bleLogger.config.model.SetConfigResponse;
import com.github.ikidou.fragmentBackHandler.BackHandlerHelper;
import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import com.priteren.smart.freezer.bleLogger.utils.ActivityUtil;
import com.priteren.smart.freezer.bleLogger.utils.ParseScanRecordUtil;
import com.umeng.analytics.MobclickAgent;
import pub.devrel.easypermissions.AppSettingsDialog;
import com.priteren.smart.freezer.bleLogger.utils.ExportPDFUtil;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.AxisBase;

/**
 * Implements the scan, connection, notification, adapter and back-press callbacks itself.
 * mHandler, paramsMap, mOkHttpHelper and mContext are inherited from BaseBTFragment, and the
 * messages posted to mHandler throughout this class arrive in the handleCallBack override below,
 * where the list, dialogs and read phases are updated.
 */
public class NearbyFragment extends BaseBTFragment implements
        LoggerDeviceAdapter.OnShowItemClickListener,
        EasyPermissions.PermissionCallbacks,
        BleDataListener, ConnectStateChangeListener, BleConnectionListener, BleScanListener, SwipeRefreshLayout.OnRefreshListener, FragmentBackHandler {

    /**
     * Runs readDataOK on its own thread once case 205 has collected every record, so the byte
     * parsing does not block the wait dialog; readDataOK ends by posting 206, and the read
     * dialogs' cancel buttons interrupt this thread through the myThread field.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            NearbyFragment.this.readDataOK();
        }
    }

    // Takes the chart snapshot shortly after the full-screen chart is laid out
    public class TemBitmapThread extends Thread {
        @Override
        public void run() {
            // The thread itself only posts message 212 after 500 ms; the image is saved in
            // handleCallBack, and case 212 does nothing if the chart still has zero width, with no
            // second attempt.
            NearbyFragment.this.mHandler.sendEmptyMessageDelayed(SCREEN_TEM_BITMAP, 500L);
        }
    }

    /**
     * Handler message codes. handleCallBack and the callbacks below post and switch on the same
     * values written as plain literals (200 to 212), so a value changed here must be changed at
     * every literal as well; the bare numbers in the code correspond to these names.
     */
    public static final int DEVICE_CONNECTED = 201;
    public static final int DEVICE_DISCONNECTED = 202;
    public static final int DEVICE_SERVICES_DISCOVERED = 210;
    public static final int EXPORT_PDF_FAIL = 209;
    public static final int EXPORT_PDF_OK = 208;
    public static final int MESSAGE_RESCAN = 211;
    public static final int MESSAGE_UPDATE_UI = 200;
    /**
     * Bundle key under which onCharacteristicChanged stores the raw notification and cases 203,
     * 204, 205 and 207 read it back; both sides spell the string out instead of using this
     * constant, so all of them must keep the same text.
     */
    public static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    public static final int PARSE_DATA_OK = 206;
    public static final int RECEIVE_READ_CONFIG_DATA = 203;
    public static final int RECEIVE_READ_DATA = 205;
    public static final int RECEIVE_READ_STATISTICS_DATA = 204;
    public static final int RECEIVE_STOP_DATA = 207;
    public static final int SCREEN_TEM_BITMAP = 212;
    public final String LOG_TAG = NearbyFragment.class.getSimpleName();
    /**
     * Request code for the QR scanner. initView starts the scanner with the literal 1 and
     * onActivityResult handles case 1, so all three must stay equal.
     */
    public static final int REQUEST_CODE_QRCODE = 1;
    /**
     * Batch flags, set by the batch read and batch stop buttons and cleared by a single tap.
     * addLogger branches on them after a server sync (multiStop asks to stop the logger, multi
     * captures and exports the chart), and readStatisticsOK goes on to read the record points only
     * when multiStop is set.
     */
    public boolean multi = false;
    public boolean multiStop = false;
    public NavigationBar mNav;
    public Typeface mTf;
    public ListView listView;
    public LoggerDeviceAdapter loggerDeviceAdapter;
    /**
     * Rows the adapter shows. upDateList rebuilds it from one tab list and the alarm filter, and
     * the batch delete button shrinks it. It holds the same LoggerDevice objects as dataListAll,
     * so a check or show flag set through one list is seen through the other.
     */
    public List<LoggerDevice> dataList;
    /**
     * Tab scratch list for tab 3: case 200 refills it with loggers whose work status is 1 or 3 to
     * 6 before the alarm filter runs.
     */
    public List<LoggerDevice> dataListInactive;
    /**
     * Tab scratch list for tab 1: loggers with work status 7 or 8, the ones a tap reads straight
     * away.
     */
    public List<LoggerDevice> dataListRecord;
    /**
     * Devices checked in selection mode, in the order they were checked. Batch read and stop walk
     * it with selectIndex. The back button, interceptBackPressed and a tab change all clear it.
     */
    public List<LoggerDevice> selectList;
    /**
     * Every logger heard in the current scan round, one entry per MAC. onLeScan appends new ones
     * and moves loggers reporting isCallMe to the front. startScan empties it before each round.
     */
    public List<LoggerDevice> dataListAll;
    /**
     * Tab scratch list for tab 2: work status 3 to 6 or 9, the loggers whose tap offers the
     * read-or-configure menu.
     */
    public List<LoggerDevice> dataListStop;
    public TextView tv_empty;

    /**
     * Progress dialog shared by the config, statistics and record phases. Each phase retitles it
     * and resets its maximum (256, then 368, then the record count), and the block handlers in
     * handleCallBack update and close it.
     */
    public MaterialDialog readingDataDialog;
    /**
     * Connection wait dialog. Case 201 or 210 dismisses it on success, and case 202 does so after
     * the last retry or on a final disconnect. The cancel buttons reuse it to show the cancelling
     * message.
     */
    public ProgressDialog connectDialog;
    /**
     * The logger being read or stopped. It is seeded from the scan entry, then filled by
     * parseConfigData and parseStatisticsData, and finally handed to DataChartActivityNew, the PDF
     * export and the upload. Each new read replaces the object.
     */
    public LoggerStopData loggerStopData;

    /**
     * Parsed record points, rebuilt in place by readDataOK and read by the chart setup and the
     * export thread. parseStatisticsData's mark events go into loggerStopData, not into this list.
     */
    public List<DataDetail> dataDetails;

    /**
     * True while selection mode is on. While it is set, row taps toggle check marks instead of
     * starting a read, newly scanned entries are created with their check box shown, and back
     * leaves the mode instead of leaving the page.
     */
    public boolean isShow;
    /**
     * Active tab index. It starts at -1 so that the first selected(0) is not skipped as a repeat.
     * It decides both the list filter in case 200 and which batch buttons showOpervate hides.
     */
    public int currentSelection = -1;
    /**
     * Position in selectList of the device a batch is working on. The batch buttons reset it to 0,
     * and addRecorderData advances it after each successful upload.
     */
    public int selectIndex;

    /**
     * Alarm filter chosen from the title pop-up: 0 shows all loggers, 1 only those with high-alarm
     * status 1, and 2 only those with low-alarm status 1. It is applied in upDateList, so a change
     * shows at the next message 200.
     */
    public int alarmType;
    /**
     * PDF written by ExportPDFThread and uploaded by addRecorderData; fileName is its name without
     * the .pdf extension.
     */
    public File file;
    public String fileName;
    public LinearLayout lay;
    /**
     * Container of the full-screen chart. It replaces rl_nearby and the batch bar while a logger's
     * chart is captured, and case 212 swaps them back.
     */
    public LinearLayout ll_temp_full;
    /**
     * Export folder path. Each export sets it from the app's external files folder, and it keeps
     * its earlier value when that folder is unavailable.
     */
    public String mPath;
    public LinearLayout mTab;
    /**
     * Parser thread, kept so the read dialogs' cancel buttons can interrupt it.
     */
    public MyThread myThread;
    public SpinnerPopWindow popWindow;
    public RelativeLayout rl_nearby;
    public SwipeRefreshLayout swipe_container;
    public ProgressDialog syncDialog;
    /**
     * PNG of the full-screen chart, saved in case 212 and embedded in the exported PDF.
     */
    public File temBitmap;
    public LineChart tem_chart_full;
    /**
     * Byte accumulators for one read. Cases 203 and 204 append each reply's payload until 256 and
     * 368 bytes are present, and case 205 until the record count is reached. Every new read or
     * cancel clears all three, so stale bytes never count toward those limits.
     */
    public List<Byte> tempConfigArray;
    public List<Byte> tempDataArray;
    public List<Byte> tempStatisticsArray;
    /**
     * Root view, inflated once in onCreateView and reused whenever the fragment's view is created
     * again.
     */
    public View view;
    public ProgressDialog waitDialog;
    /**
     * Fixed-size images of the config and statistics blocks. Their lengths are the completion
     * sizes used in cases 203 and 204, and the parse methods read fixed offsets from them.
     * readConfigOK and readStatisticsOK copy the first 256 and 368 collected bytes into them.
     */
    public byte[] readConfigData = new byte[256];
    public byte[] readStatisticsData = new byte[368];
    /**
     * Set whenever this fragment disconnects on purpose: on a cancel, a failed send or after a
     * stop. Case 202 then cleans up instead of reconnecting. Case 210, a row tap and a QR pick
     * clear it again.
     */
    public boolean activeStop = false;
    /**
     * Marks that the next disconnect follows a confirmed stop or a batch export. Case 202 consumes
     * it once and leaves the dialogs and read flags untouched for that disconnect.
     */
    public boolean stopSuccess = false;
    /**
     * Count of automatic reconnects in the current attempt, capped at three in case 202. It is
     * reset on connect, on giving up, on a final disconnect and on a cancelled connect.
     */
    public int reConnect = 0;
    /**
     * Read-phase gates. onCharacteristicChanged forwards a reply with command byte 0x03, 0x05 or
     * 0x01 only while the matching flag is true, so replies that arrive outside a read are
     * dropped.
     */
    public boolean readConfig = false;
    public boolean readStatistics = false;
    public boolean readData = false;
    /**
     * Makes case 210 send the stop command instead of starting a config read after the next
     * connection. Case 210 clears it as soon as it is used.
     */
    public boolean stopDevice = false;
    /**
     * True while a connection started by the user is pending; case 202 retries only then. It is
     * cleared when retries run out or when a disconnect is treated as final and cleaned up.
     */
    public boolean activeConnect = false;
    /**
     * Records requested per read command. The count travels in a single byte (ByteUtils.toByte),
     * so the value must fit in one byte; with 70, a logger holding 150 records is read as 70, then
     * 70, then 10.
     */
    public int dataLength = 70;
    /**
     * Bytes per record: 4 for new modules or new PCBs, otherwise 8. readStatisticsOK sets it
     * before the record read, and readDataOK and case 205 divide by it.
     */
    public int oneDataLength = 4;
    /**
     * Number of 0x55 bytes put before the command frames built with it. Each such frame is that
     * preamble followed by BLEDataParse.generateBleData's output.
     */
    public int headByte = 8;

    /**
     * Logs in again with the stored credentials, then registers the current logger on the server
     * under hard id "r" plus its serial, and chooses the next step from the batch flags. A
     * rejected login closes the logger's GATT connection and returns to LoginActivity. A
     * successful registration records the sync time and then asks to stop the logger (multiStop),
     * captures and exports its chart (multi), or opens DataChartActivityNew. loggerStopData must
     * already hold the serial, name and MAC from a completed read.
     */
    private void addLogger() {
        // In batch mode the full-screen chart is filled from dataDetails and the logger's limits
        // now, before the export branch below shows and captures it.
        if (multi) initChartView();
        syncDialog = new ProgressDialog(getActivity());
        syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
        syncDialog.show();
        String userName = ApplicationEx.getInstance().getUserName();
        String userPwd = ApplicationEx.getInstance().getPassword();
        // paramsMap is shared by every request in this fragment, so it is cleared before the login
        // parameters go in, and cleared again before the device parameters.
        paramsMap.clear();
        paramsMap.put("username", userName);
        paramsMap.put("password", userPwd);
        // The login request runs first; only its success callback goes on to the device
        // registration, and each of its failure callbacks ends the flow.
        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // Any unsuccessful login reply sends the user to log in again. Before that, the
                // logger connection is closed through the Bluetooth service, if the service
                // exists, and the sync dialog is closed.
                if (!responseModel.isSuccess()) {
                    SmartBluetoothService service = BleConnectionManager2.bluetoothService;
                    if (service != null) {
                        service.closeGatt(loggerStopData.getMac());
                    }
                    if (syncDialog != null && syncDialog.isShowing()) syncDialog.dismiss();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already on the back stack
                    // and removes the screens above it. The hosting activity is finished too, so
                    // back does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    getActivity().finish();
                    return;
                }

                String id = loggerStopData.getLoggerSerial();
                String name = loggerStopData.getLoggerName();
                // add to server
                paramsMap.clear();
                // The server keys recorder devices by the serial with an "r" prefix.
                // addRecorderData uploads under the same "r" plus serial, so both must stay in
                // step.
                paramsMap.put("device.hardid", "r" + id);                   // hard id
                paramsMap.put("device.name", name);                         // device name
                // Registration of the logger. A reply with isSuccess false becomes a toast and
                // ends the flow.
                APIAction.addRecordDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        // The sync dialog closes on every registration reply before the reply is
                        // checked.
                        if (syncDialog != null && syncDialog.isShowing()) syncDialog.dismiss();
                        BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                        // Known error codes get their own messages: an empty code or
                        // "saveexcption" gives the generic failure, "hardidinvalid" the invalid-id
                        // text, and "error" the generic text plus an error suffix. Any other
                        // string keeps the generic text, and a non-string result shows nothing.
                        if (!responseModel.isSuccess()) {
                            if (responseModel.getResult() instanceof String) {
                                String error = (String) responseModel.getResult();
                                String message = getString(R.string.toast_add_device_fail);
                                if (TextUtils.isEmpty(error)) {
                                    message = getString(R.string.toast_add_device_fail);
                                } else if ("hardidinvalid".equals(error)) {
                                    message = getString(R.string.toast_logger_add_device_hardid_invalid);
                                } else if ("saveexcption".equals(error)) {
                                    message = getString(R.string.toast_add_device_fail);
                                } else if ("error".equals(error)) {
                                    message = getString(R.string.toast_add_device_fail) + getString(R.string.toast_add_device_error);
                                }
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }

                        // The sync time is today's local time as text in yyyy-MM-dd HH:mm:ss,
                        // stored on the logger data before any of the three next steps.
                        String date = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
                        loggerStopData.setSyncTime(date);

                        // Batch stop asks for confirmation first. The chosen button decides
                        // between stopping this logger and abandoning it.
                        if (multiStop) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                            builder.title(R.string.nav_logger_title_stop);
                            builder.content(R.string.dialog_logger_content_stop);
                            builder.negativeText(R.string.label_cancel);
                            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                    // Cancel disconnects on purpose (activeStop), so case 202
                                    // closes the dialogs instead of reconnecting, and the
                                    // accumulators are emptied for the next read.
                                    dialog.cancel();
                                    if (connectDialog != null) {
                                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                        connectDialog.show();
                                    }
                                    BleConnectionManager2.disconnect(loggerStopData.getMac());
                                    activeStop = true;
                                    tempConfigArray.clear();
                                    tempStatisticsArray.clear();
                                    tempDataArray.clear();
                                }
                            });
                            builder.positiveText(R.string.done);
                            // Done stops the logger: directly if its MAC is among the connected
                            // addresses, otherwise by reconnecting first.
                            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                    new ArrayList<>();
                                    List<String> deviceAddresses = BleConnectionManager2.getConnectedAddresses();
                                    // A null address list is treated as not connected.
                                    boolean isConnected = deviceAddresses != null && deviceAddresses.contains(loggerStopData.getMac());
                                    if (isConnected) {
                                        // Stop frame: command 192 (0xC0) with the single payload
                                        // byte 0x03, sent as built by generateBleData. The reply
                                        // is recognised in onCharacteristicChanged by 0xC0 and
                                        // 0x03 at bytes 4 and 5 and handled in case 207.
                                        byte[] cmdData = new byte[1];
                                        cmdData[0] = 0x03;
                                        byte[] data = BLEDataParse.generateBleData(192, cmdData);
                                        // A failed write only shows a failure message; no
                                        // disconnect or retry follows.
                                        if (!sendData(loggerStopData.getMac(), data)) {
                                            Toast.makeText(getActivity(), R.string.toast_logger_stop_fail, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // When the logger is no longer connected, stopDevice makes
                                        // case 210 send the stop frame once the new connection's
                                        // services are discovered, and activeConnect lets case 202
                                        // retry the connection.
                                        stopDevice = true;
                                        activeConnect = true;
                                        BleConnectionManager2.connect(loggerStopData.getMac());
                                        connectDialog = new ProgressDialog(getActivity());
                                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                                        connectDialog.setCanceledOnTouchOutside(false);
                                        connectDialog.show();
                                    }
                                }
                            });
                            builder.show();
                        } else if (multi) {
                            //stop success
                            stopSuccess = true;
                            // Batch read without a stop. The disconnect here is expected, so
                            // stopSuccess makes case 202 skip its cleanup once, and activeStop
                            // keeps it from reconnecting.
                            BleConnectionManager2.disconnect(loggerStopData.getMac());
                            activeStop = true;

                            // The list and batch bar are hidden and the chart container is shown;
                            // setViewFullScreen then sizes and rotates the chart to fill the
                            // screen sideways.
                            rl_nearby.setVisibility(View.GONE);
                            lay.setVisibility(View.GONE);
                            ll_temp_full.setVisibility(View.VISIBLE);
                            setViewFullScreen(tem_chart_full);

                            // TemBitmapThread posts 212 after 500 ms. Case 212 saves the chart
                            // image and starts the PDF export, and a successful export (208) leads
                            // to addRecorderData.
                            new TemBitmapThread().start();

                        } else {
                            // Single read: opens the chart screen with the parsed logger data.
                            Intent intent = new Intent(getActivity(), DataChartActivityNew.class);
                            intent.putExtra("loggerStopData", loggerStopData);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // Network failures on the device registration only close the progress
                        // dialog, without a message, unlike the login failures handled below.
                        if (syncDialog != null && syncDialog.isShowing()) syncDialog.dismiss();
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        if (syncDialog != null && syncDialog.isShowing()) syncDialog.dismiss();
                    }
                });

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A login network or HTTP error closes the sync dialog and reports a server error;
                // no other state changes.
                if (syncDialog != null && syncDialog.isShowing()) syncDialog.dismiss();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) syncDialog.dismiss();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uploads the exported PDF for the current logger, then continues the batch with the next
     * device in selectList. It logs in again first; a rejected login sends the user to
     * LoginActivity, and a network failure at either step only closes the sync dialog and shows a
     * server error. After a successful upload, if another device remains, a fresh loggerStopData
     * is seeded from it and its config read starts at once when connected, or a connection is
     * opened and case 210 starts the read.
     */
    private void addRecorderData() {
        syncDialog = new ProgressDialog(getActivity());
        syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
        syncDialog.show();
        String username = ApplicationEx.getInstance().getUserName();
        String pass = ApplicationEx.getInstance().getPassword();
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", pass);
        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int id, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!baseResponseModel.isSuccess()) {
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    getActivity().finish();

                } else {
                    // Uses the same "r" plus serial key under which addLogger registered the
                    // device; file is the PDF that ExportPDFThread just wrote.
                    String sn = "r" + loggerStopData.getLoggerSerial();
                    APIAction.addRecordData(mContext, mOkHttpHelper, sn, file, new BaseCallback<String>() {

                        @Override
                        public void onError(Response response, int id, Exception e) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRequestBefore() {
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            // The sync dialog closes before the reply is checked, so each later
                            // step shows its own dialog.
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                            if (baseResponseModel.isSuccess()) {
                                Toast.makeText(getActivity(), R.string.toast_logger_file_sync_success, Toast.LENGTH_SHORT).show();
                                // selectIndex stops at the last entry. With three devices
                                // selected, uploads at indexes 0 and 1 start the next read, and
                                // the upload at index 2 ends the batch.
                                if (selectIndex < selectList.size() - 1) {
                                    selectIndex++;
                                    LoggerDevice item = selectList.get(selectIndex);
                                    List<String> allConnect;
                                    boolean isCon = false;
                                    allConnect = new ArrayList<>();
                                    // The connected-address list may be null. It then stays the
                                    // empty list, so the device counts as not connected.
                                    if (BleConnectionManager2.getConnectedAddresses() != null) {
                                        allConnect = BleConnectionManager2.getConnectedAddresses();
                                    }
                                    if (allConnect.contains(item.getMac())) {
                                        isCon = true;
                                    }
                                    // The next logger replaces loggerStopData; the just-uploaded
                                    // logger's data is not kept here.
                                    loggerStopData = new LoggerStopData();
                                    loggerStopData.setLoggerName(item.getName());
                                    loggerStopData.setLoggerType(item.getType());
                                    loggerStopData.setNewModule(item.isNewModule());
                                    loggerStopData.setNewPCB(item.isNewPCB());
                                    // A sensor error is recorded as the text Error for both
                                    // readings, as on a row tap.
                                    if (item.isError()) {
                                        loggerStopData.setCurrentTemp("Error");
                                        loggerStopData.setCurrentHum("Error");
                                    } else {
                                        loggerStopData.setCurrentTemp(item.getTemperature() + item.getUnit());
                                        loggerStopData.setCurrentHum(item.getHumidity() + "%RH");
                                    }
                                    if (isCon) {
                                        if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                            readingDataDialog.dismiss();
                                        }
                                        // Accumulators are emptied so the thresholds in cases 203
                                        // to 205 count only this logger's bytes.
                                        tempConfigArray.clear();
                                        tempStatisticsArray.clear();
                                        tempDataArray.clear();
                                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                                        builder.title(R.string.dialog_logger_title_read_config);
                                        builder.content(R.string.dialog_logger_content_read_config);
                                        // A progress maximum of 256 matches the config block size.
                                        // The dialog cannot be dismissed by touch or back, only by
                                        // its cancel button.
                                        builder.progress(false, 256, true);
                                        builder.cancelable(false);
                                        builder.negativeText(R.string.label_cancel);
                                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                if (connectDialog != null) {
                                                    connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                    connectDialog.show();
                                                }
                                                // Cancelling disconnects on purpose, so case 202
                                                // tidies up instead of retrying, and it interrupts
                                                // the parser thread if one exists.
                                                BleConnectionManager2.disconnect(item.getMac());
                                                activeStop = true;
                                                tempConfigArray.clear();
                                                tempStatisticsArray.clear();
                                                tempDataArray.clear();
                                                if (myThread != null) {
                                                    myThread.interrupt();
                                                }
                                            }
                                        });
                                        readingDataDialog = builder.show();
                                        // Read-config frame: command 3 with start address 0x0000,
                                        // preceded by eight 0x55 bytes.
                                        byte[] data = BLEDataParse.generateBleData(3, new byte[]{0x00, 0x00});
                                        byte[] send = new byte[8 + data.length];
                                        send[0] = 0x55;
                                        send[1] = 0x55;
                                        send[2] = 0x55;
                                        send[3] = 0x55;
                                        send[4] = 0x55;
                                        send[5] = 0x55;
                                        send[6] = 0x55;
                                        send[7] = 0x55;
                                        for (int i = 0; i < data.length; i++) {
                                            send[i + 8] = data[i];
                                        }
                                        boolean readConfig = sendData(item.getMac(), send);
                                        // A successful write raises readConfig, so replies with
                                        // command byte 0x03 reach case 203. The bar is set to 48,
                                        // the same value each block handler sets.
                                        if (readConfig) {
                                            NearbyFragment.this.readConfig = true;
                                            readingDataDialog.setProgress(48);
                                        } else {
                                            // A failed write shows an error unless the user
                                            // already cancelled, then ends the read with an
                                            // intentional disconnect.
                                            if (!activeStop) {
                                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                            }
                                            readingDataDialog.cancel();
                                            NearbyFragment.this.readConfig = false;
                                            activeStop = true;
                                            BleConnectionManager2.disconnect(item.getMac());
                                        }
                                    } else {
                                        // If the device is not connected, it connects and waits;
                                        // case 210 sends the read-config frame when services are
                                        // discovered.
                                        activeConnect = true;
                                        BleConnectionManager2.connect(item.getMac());
                                        connectDialog = new ProgressDialog(getActivity());
                                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                                        connectDialog.setCanceledOnTouchOutside(false);
                                        connectDialog.show();
                                    }
                                }
                            } else if (baseResponseModel.getResult() instanceof String) {
                                // Upload errors map to messages: nodevice for an unregistered
                                // logger, the norecords code for an empty file, and error for a
                                // failed upload. Other strings get the generic add-failure text. A
                                // failed upload does not advance the batch.
                                String rs = (String) baseResponseModel.getResult();
                                String msg = getString(R.string.toast_add_device_fail);
                                if (TextUtils.isEmpty(rs)) {
                                    msg = getString(R.string.toast_add_device_fail);
                                } else if ("nodevice".equals(rs)) {
                                    msg = getString(R.string.toast_add_device_noexist);
                                } else if ("norecords ".equals(rs)) {
                                    msg = getString(R.string.toast_logger_upload_file_empty);
                                } else if ("error".equals(rs)) {
                                    msg = getString(R.string.toast_logger_upload_fail);
                                }
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 检查定位权限，已授权时在需要时打开定位
     */
    @AfterPermissionGranted(10)
    private void checkCustomPermissions() {
        // The annotation makes EasyPermissions call this method again after request code 10 is
        // granted. With the permission held on Android 6.0 (API 23) or later, a disabled location
        // service triggers openLocation, because BLE scan results on those versions need location
        // turned on.
        String[] perms = {"android.permission.ACCESS_FINE_LOCATION"};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            if (Build.VERSION.SDK_INT >= 23 && !LocationUtils.isLocationEnabled(getActivity())) {
                openLocation();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.logger_location_permission), 10, perms);
        }
    }

    private void dismissOperate() {
        // Hides the batch bar with the slide-out animation only if it is showing, so repeated
        // calls do not replay the animation.
        if (lay.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_out);
            lay.setVisibility(View.GONE);
            lay.setAnimation(animation);
        }
    }

    /**
     * Humidity series for the chart: x is the record's index in dataDetails, y its humidity,
     * styled by ChartUtil like the temperature series.
     */
    private LineData generateHumDataLine() {
        ArrayList<Entry> e1 = new ArrayList<>();
        for (int i = 0; i < dataDetails.size(); i++) {
            float hum = (float) dataDetails.get(i).getHumidity();
            e1.add(new Entry(i, hum));
        }
        String label = "Humidity " + getString(R.string.humidity_unit);
        LineDataSet d1 = new LineDataSet(e1, label);
        ChartUtil.setupLineDataSet(d1);
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(d1);
        return new LineData(sets);
    }

    /**
     * 温度线性图数据
     */
    private LineData generateTemDataLine() {
        // Temperature series keyed by record index. Readings of -100, -101 or 300 are treated as
        // invalid and repeat the previous point's value, and invalid readings before the first
        // valid one are dropped. Example: temperatures -100, 5.0, 300, 6.0 give points (1, 5.0),
        // (2, 5.0) and (3, 6.0).
        ArrayList<Entry> e1 = new ArrayList<>();
        for (int i = 0; i < dataDetails.size(); i++) {
            float tmp = (float) dataDetails.get(i).getTemperature();
            if (tmp == -100 || tmp == -101 || tmp == 300) {
                // 无效值沿用上一个点的值
                if (!e1.isEmpty()){
                    e1.add(new Entry(i, e1.get(e1.size() - 1).getY()));
                }
            } else {
                e1.add(new Entry(i, tmp));
            }
        }
        // The label carries the unit text that parseConfigData stored.
        String label = getString(R.string.logger_graph_temperature) + " " + loggerStopData.getUnit();
        LineDataSet d1 = new LineDataSet(e1, label);
        ChartUtil.setupLineDataSet(d1);
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(d1);
        return new LineData(sets);
    }

    /**
     * Linear search of dataListAll by MAC. It returns the first matching position, or -1 when the
     * MAC is not present.
     */
    private int getIndex(String hex) {
        for (int i = 0; i < dataListAll.size(); i++) {
            if (hex.equals(dataListAll.get(i).getMac())) {
                return i;
            }
        }
        return -1;
    }

    public static NearbyFragment getInstance() {
        return new NearbyFragment();
    }

    /**
     * 初始图表
     */
    private void initChartView() {
        // Fills the full-screen chart from dataDetails using the logger's first high and low
        // temperature limits. A limit text containing "--", as parseConfigData writes an unset
        // limit, becomes 300 or -300, which setUpLimits treats as no line. Any other text is
        // turned into a number together with the unit, so a stored high of 8.0 draws a line at
        // 8.0.
        String minVal = loggerStopData.getLow1TempLimit();
        String maxVal = loggerStopData.getHigh1TempLimit();
        float low, high;
        if (minVal.contains("--")) {
            low = -300f;
        } else {
            low = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(minVal, loggerStopData.getUnit());
        }
        if (maxVal.contains("--")) {
            high = 300f;
        } else {
            high = (float) ConfigAlarmLimitUtil.getDoubleAlarmLimit(maxVal, loggerStopData.getUnit());
        }
        // The axes are set up first. The limit lines come after the data set is built, because
        // setUpLimits sizes the axis from the data's minimum and maximum.
        ChartUtil.setUpChartView(getActivity(), tem_chart_full, loggerStopData.getUnit(), dataDetails, false);
        LineData data = generateTemDataLine();
        setUpLimits(high, low, getString(R.string.logger_graph_high_temp_limit),
                getString(R.string.logger_graph_low_temp_limit), data, tem_chart_full);
        ChartUtil.setUpChartData(tem_chart_full, data);
    }

    /**
     * Binds the views, wires every listener, creates empty device and accumulator lists, then asks
     * for Bluetooth or starts a scan. It runs on every onCreateView, so the lists and adapter are
     * rebuilt each time the view is shown again.
     */
    private void initView(View view) {
        mTab = view.findViewById(R.id.tab);
        // Each tab child selects its own index. Tab indexes are the ones case 200 and showOpervate
        // switch on: 0 all, 1 recording, 2 stopped, 3 inactive.
        for (int i = 0; i < mTab.getChildCount(); i++) {
            final int position = i;
            View item = mTab.getChildAt(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected(position);
                }
            });
        }

        mNav = view.findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_title_nearby));
        mNav.setBtnLeft(R.mipmap.ic_menu);
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer lives in the hosting activity's layout and is found through the root
                // view; nothing happens if it is absent.
                DrawerLayout drawer = (DrawerLayout) NearbyFragment.this.view.getRootView().findViewById(R.id.drawer_layout);
                if (drawer != null) {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });

        mNav.setBtnRightLeft(R.drawable.ic_scaner);
        mNav.setRightLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                // Request code 1 is REQUEST_CODE_QRCODE; the scanned text arrives in
                // onActivityResult under the "result" extra.
                startActivityForResult(intent, 1);
            }
        });

        mNav.setBtnRight(R.drawable.ic_refresh);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button starts the spinner itself because the refresh does not come from a
                // swipe; case 200 or 211 stops it.
                NearbyFragment.this.swipe_container.setRefreshing(true);
                startScan();
            }
        });
        mNav.setTitleRightImage(R.mipmap.ic_down_sanjiao);
        mNav.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item order must match the alarmType values 0, 1 and 2 that upDateList tests.
                final String[] listItems = new String[]{getString(R.string.logger_all_device), getString(R.string.logger_alarm_high_device),
                        getString(R.string.logger_alarm_low_device)};
                List<String> list = new ArrayList<String>();
                Collections.addAll(list, listItems);
                final ArrayAdapter listAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item_pop, list);
                popWindow = new SpinnerPopWindow(getActivity(), 2, listAdapter);
                // The pop-up is 180 by 200 dp converted to pixels, and the chosen item also
                // becomes the navigation title.
                popWindow.init(DensityUtils.dp2px(getActivity(), 180), DensityUtils.dp2px(getActivity(), 200), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mNav.setTitleString(listItems[position]);
                        popWindow.dismiss();
                        // This only stores the filter; the list is refiltered at the next message
                        // 200, which every scan result posts through updateMessage.
                        alarmType = position;
                    }
                });
                popWindow.setAnimStyle(3);
                popWindow.setDirection(1);
                popWindow.showAsDropDown(v);
            }
        });
        // Typeface used for the limit-line labels in setUpLimits.
        mTf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        ll_temp_full = view.findViewById(R.id.ll_temp_full);
        tem_chart_full = view.findViewById(R.id.tem_chart_full);

        rl_nearby = view.findViewById(R.id.rl_nearby);

        swipe_container = view.findViewById(R.id.swipe_container);
        //设置刷新进度的颜色变化
        swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        // Pull-to-refresh calls onRefresh, which restarts the scan.
        swipe_container.setOnRefreshListener(this);

        listView = view.findViewById(R.id.lv_stop);
        tv_empty = view.findViewById(R.id.tv_empty);
        lay = view.findViewById(R.id.lay);

        // Fresh accumulators and lists on each view creation; a read still in progress loses its
        // collected bytes.
        tempConfigArray = new ArrayList<>();
        tempStatisticsArray = new ArrayList<>();
        tempDataArray = new ArrayList<>();


        dataListAll = new ArrayList<>();
        dataListRecord = new ArrayList<>();
        dataListStop = new ArrayList<>();
        dataListInactive = new ArrayList<>();
        dataList = new ArrayList<>();
        selectList = new ArrayList<>();
        dataDetails = new ArrayList<>();

        // The adapter wraps dataList itself, so upDateList changes that list in place and then
        // notifies.
        loggerDeviceAdapter = new LoggerDeviceAdapter(dataList, getActivity());
        listView.setAdapter(loggerDeviceAdapter);
        // Check-box clicks come back through onShowItemClick, which keeps selectList in step.
        loggerDeviceAdapter.setOnShowItemClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final LoggerDevice device = dataList.get(position);

                // In selection mode, a row tap only flips the device's check mark and redraws.
                if (isShow) {
                    if (device.isChecked()) {
                        device.setChecked(false);
                    } else {
                        device.setChecked(true);
                    }
                    loggerDeviceAdapter.notifyDataSetChanged();
                } else {
                    // A single tap clears both batch flags, so readStatisticsOK opens the chart
                    // right after the statistics instead of reading record points. It also clears
                    // activeStop so a dropped connection can be retried.
                    multi = false;
                    multiStop = false;
                    activeStop = false;
                    // Work status picks the action: 7 or 8 reads the logger at once, 3 to 6 or 9
                    // offers a read-or-configure menu, and anything else is rejected. These are
                    // the same groups as tabs 1 and 2.
                    final int workStatus = device.getWorkStatus();      //工作状态

                    //停止记录的设备
                    if ((workStatus == 7) || (workStatus == 8)) {
                        List<String> macList = new ArrayList<>();
                        macList = BleConnectionManager2.getConnectedAddresses();
                        int i = 0;
                        // A null list from BleConnectionManager2.getConnectedAddresses() is treated the same as "not
                        // connected".
                        if ((macList != null) && macList.contains(device.getMac())) {
                            //设备处于连接状态
                            i = 1;
                        }
                        // Scan values seed the logger data, and config and statistics fields are
                        // added as the blocks arrive. A sensor error is shown as the text Error
                        // for both readings.
                        loggerStopData = new LoggerStopData();
                        loggerStopData.setLoggerName(device.getName());
                        loggerStopData.setLoggerType(device.getType());
                        loggerStopData.setNewModule(device.isNewModule());
                        loggerStopData.setNewPCB(device.isNewPCB());
                        loggerStopData.setWorkStatus(workStatus);
                        if (device.isError()) {
                            loggerStopData.setCurrentTemp("Error");
                            loggerStopData.setCurrentHum("Error");
                        } else {
                            loggerStopData.setCurrentTemp(device.getTemperature() + device.getUnit());
                            loggerStopData.setCurrentHum(device.getHumidity() + "%RH");
                        }
                        loggerStopData.setBattery(device.getBattery());
                        // If the logger is not connected, it connects and lets case 210 start the
                        // config read. connectDialog ignores touches outside it until the
                        // connection is made, retries run out, or back cancels it.
                        if (i == 0) {
                            activeConnect = true;
                            BleConnectionManager2.connect(device.getMac());
                            connectDialog = new ProgressDialog(getActivity());
                            connectDialog.setMessage(getString(R.string.pd_logger_message));
                            connectDialog.setCanceledOnTouchOutside(false);
                            connectDialog.show();

                        } else {
                            if ((readingDataDialog != null) && readingDataDialog.isShowing()) {
                                readingDataDialog.dismiss();
                            }
                            // All accumulators are cleared so the completion checks count only
                            // this read.
                            tempConfigArray.clear();
                            tempStatisticsArray.clear();
                            tempDataArray.clear();

                            //读配置扩展指令读取数据
                            final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                            builder.title(R.string.dialog_logger_title_read_config);
                            builder.content(R.string.dialog_logger_content_read_config);
                            // A maximum of 256 equals the config block size, and only the cancel
                            // button can close the dialog.
                            builder.progress(false, 256, true);
                            builder.cancelable(false);
                            builder.negativeText(R.string.label_cancel);
                            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    materialDialog.cancel();
                                    if (connectDialog != null) {
                                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                        connectDialog.show();
                                    }
                                    BleConnectionManager2.disconnect(device.getMac());
                                    activeStop = true;
                                    tempConfigArray.clear();
                                    tempStatisticsArray.clear();
                                    tempDataArray.clear();
                                    if (myThread != null) {
                                        myThread.interrupt();
                                    }
                                }
                            });
                            // The shown dialog is kept in readingDataDialog so the block handlers
                            // can update and close it.
                            readingDataDialog = builder.show();
                            if (device.isNewModule()) {
                                //新模组
                                headByte = 8;
                            } else {
                                //老模组
                                headByte = 8;
                            }
                            // Read-config frame with start address 0x0000, prefixed by headByte
                            // bytes of 0x55.
                            byte[] cmd = BLEDataParse.generateBleData(3, new byte[]{0x00, 0x00});
                            final byte[] cmd1 = new byte[cmd.length + headByte];
                            for (int i1 = 0; i1 < headByte; i1++) {
                                cmd1[i1] = (byte) (0x55);
                            }
                            for (int i1 = 0; i1 < cmd.length; i1++) {
                                cmd1[headByte + i1] = cmd[i1];
                            }
                            // readConfig is raised only after the write succeeds, so case 203
                            // never sees replies for a send that failed.
                            if (sendData(device.getMac(), cmd1)) {
                                //发送成功
                                readConfig = true;
                                readingDataDialog.setProgress(48);

                            } else {
                                //发送失败
                                if (!activeStop) {
                                    Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                readingDataDialog.cancel();
                                readConfig = false;
                                activeStop = true;
                                BleConnectionManager2.disconnect(device.getMac());
                            }
                        }
                    } else if ((workStatus >= 3 && workStatus <= 6) || (workStatus == 9)) {
                        // Menu built from logger_stop_select_dialog_items: position 0 reads,
                        // position 1 configures.
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                        builder.title(device.getName());
                        builder.titleGravity(GravityEnum.CENTER);
                        builder.items(R.array.logger_stop_select_dialog_items);
                        builder.widgetColorRes(R.color.colorPrimary);
                        builder.itemsGravity(GravityEnum.CENTER);
                        builder.itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog materialDialog, View view, int position, CharSequence text) {
                                switch (position) {
                                    case 0:
                                        // Reading is offered only for work status 9; statuses 3 to
                                        // 6 get a notice instead.
                                        if (workStatus == 9) {
                                            List<String> macList = new ArrayList<>();
                                            macList = BleConnectionManager2.getConnectedAddresses();
                                            int i = 0;
                                            if ((macList != null) && macList.contains(device.getMac())) {
                                                //设备处于连接状态
                                                i = 1;
                                            }
                                            // Same start as for a recording logger: seed
                                            // loggerStopData, then read now if connected or
                                            // connect first.
                                            loggerStopData = new LoggerStopData();
                                            loggerStopData.setLoggerName(device.getName());
                                            loggerStopData.setLoggerType(device.getType());
                                            loggerStopData.setNewModule(device.isNewModule());
                                            loggerStopData.setNewPCB(device.isNewPCB());
                                            loggerStopData.setWorkStatus(workStatus);
                                            loggerStopData.setBattery(device.getBattery());
                                            if (device.isError()) {
                                                loggerStopData.setCurrentTemp("Error");
                                                loggerStopData.setCurrentHum("Error");
                                            } else {
                                                loggerStopData.setCurrentTemp(device.getTemperature() + device.getUnit());
                                                loggerStopData.setCurrentHum(device.getHumidity() + "%RH");
                                            }
                                            // The same connect-or-read choice as for a recording
                                            // logger.
                                            if (i == 0) {
                                                activeConnect = true;
                                                BleConnectionManager2.connect(device.getMac());
                                                connectDialog = new ProgressDialog(getActivity());
                                                connectDialog.setMessage(getString(R.string.pd_logger_message));
                                                connectDialog.setCanceledOnTouchOutside(false);
                                                connectDialog.show();
                                            } else {
                                                if ((readingDataDialog != null) && readingDataDialog.isShowing()) {
                                                    readingDataDialog.dismiss();
                                                }
                                                tempConfigArray.clear();
                                                tempStatisticsArray.clear();
                                                tempDataArray.clear();

                                                //读配置扩展指令读取数据
                                                final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                                                builder.title(R.string.dialog_logger_title_read_config);
                                                builder.content(R.string.dialog_logger_content_read_config);
                                                builder.progress(false, 256, true);
                                                builder.cancelable(false);
                                                builder.negativeText(R.string.cancle);
                                                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                        materialDialog.cancel();
                                                        if (connectDialog != null) {
                                                            connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                            connectDialog.show();
                                                        }
                                                        BleConnectionManager2.disconnect(device.getMac());
                                                        activeStop = true;
                                                        tempConfigArray.clear();
                                                        tempStatisticsArray.clear();
                                                        tempDataArray.clear();
                                                        if (myThread != null) {
                                                            myThread.interrupt();
                                                        }
                                                    }
                                                });
                                                readingDataDialog = builder.show();
                                                if (device.isNewModule()) {
                                                    //新模组
                                                    headByte = 8;
                                                } else {
                                                    //老模组
                                                    headByte = 8;
                                                }
                                                byte[] cmd = BLEDataParse.generateBleData(3, new byte[]{0x00, 0x00});
                                                final byte[] cmd1 = new byte[cmd.length + headByte];
                                                for (int i1 = 0; i1 < headByte; i1++) {
                                                    cmd1[i1] = (byte) (0x55);
                                                }
                                                for (int i1 = 0; i1 < cmd.length; i1++) {
                                                    cmd1[headByte + i1] = cmd[i1];
                                                }

                                                if (sendData(device.getMac(), cmd1)) {
                                                    //发送成功
                                                    readConfig = true;
                                                    readingDataDialog.setProgress(48);

                                                } else {
                                                    //发送失败
                                                    if (!activeStop) {
                                                        Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                                    }
                                                    readingDataDialog.cancel();
                                                    readConfig = false;
                                                    activeStop = true;
                                                    BleConnectionManager2.disconnect(device.getMac());
                                                }
                                            }
                                        } else {
                                            // Statuses 3 to 6 show a notice with a single button
                                            // that closes it.
                                            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                                            builder.title(R.string.logger_tip);
                                            builder.content(R.string.logger_device_no_data);
                                            builder.negativeText(R.string.done);
                                            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                                    materialDialog.cancel();
                                                }
                                            });
                                            builder.show();
                                        }
                                        break;
                                    case 1:
                                        //设置配置
                                        Intent intent = new Intent(getActivity(), SetConfigActivityNew.class);
                                        // SetConfigActivityNew gets the source "nearby", multi
                                        // false and the single device. The batch button passes
                                        // multi true and a deviceList instead.
                                        intent.putExtra("source", "nearby");
                                        intent.putExtra("multi", false);
                                        intent.putExtra("device", device);
                                        startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        builder.show();
                    } else {
                        // Loggers outside the handled work statuses cannot be opened.
                        Toast.makeText(getActivity(), R.string.toast_logger_device_invalid, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // A long press starts selection mode: every row shows its check box and the batch bar
        // (showOpervate) opens; its back button and interceptBackPressed end it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                isShow = true;
                // Long clicks stay disabled until selection mode ends, so a second long press
                // cannot re-enter it.
                listView.setLongClickable(false);
                // Setting show on dataListAll also covers dataList, whose entries are the same
                // objects.
                for (LoggerDevice item : dataListAll) {
                    item.setShow(true);
                }
                loggerDeviceAdapter.notifyDataSetChanged();
                showOpervate();
                return true;
            }
        });
        // If the check fails, ask the system to enable Bluetooth, using request code 20. Otherwise
        // check permissions first, then call BleConnectionManager2.startScan().
        if (!LocationUtils.isBluetoothEnabled(getActivity())) {
            //蓝牙未开启时请求开启
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            // Request code 20 is handled in onActivityResult, which starts the scan if Bluetooth
            // was turned on.
            startActivityForResult(intent, 20);
        } else {
            // The permission check only starts a request if needed; the scan is started right
            // after it either way.
            checkCustomPermissions();
            BleConnectionManager2.startScan();
        }
    }


    /**
     * Explains that location is off and offers the system location settings. The result of request
     * code 30 is checked in onActivityResult. Cancelling stops the refresh spinner and reports
     * location as closed.
     */
    private void openLocation() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转GPS设置界面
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
                        Toast.makeText(getActivity(), R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    /**
     * 解析config数据
     */
    private void parseConfigData() {
        //目标设备序列号
        String loggerSerialStr = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 2, 14));
        // Decodes the 256-byte config block into loggerStopData by fixed offsets.
        // Arrays.copyOfRange ends are exclusive, so the serial uses bytes 2 to 13, the trip id
        // bytes 16 to 28 and the description bytes 152 to 252. Flags are read from
        // ByteUtils.toBinaryString as 8-character text whose character 0 is the top bit, so
        // substring(4, 8) is the low nibble. parseStatisticsData and the limit checks rely on the
        // unit and protocol version set here.
        loggerStopData.setLoggerSerial(loggerSerialStr);
        //目标设备记录间隔
        int intervalInt = ConfigIntervalUtil.getIntInterval(Arrays.copyOfRange(readConfigData, 76, 78));
        // The raw interval number from bytes 76 and 77 is kept for readDataOK, which spaces 4-byte
        // records by it; the text form is for display.
        loggerStopData.setLoggerIntervalInt(intervalInt);
        String intervalStr = ConfigIntervalUtil.getStrInterval(getActivity(), intervalInt);
        loggerStopData.setLoggerInterval(intervalStr);
        //目标设备loggerProperty参数0-3bit的值
        int loggerProperty = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[30]).substring(4, 8), 2);
        // Example: a byte 30 of 0x9A, binary 10011010, gives property 0b1010 = 10 from characters
        // 4 to 7, and cyclic logging turns on from character 0.
        loggerStopData.setLoggerProperty(loggerProperty);
        //循环记录
        if (ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[30]).substring(0, 1), 2) == 1) {
            loggerStopData.setLogCycle(true);
        } else {
            loggerStopData.setLogCycle(false);
        }
        //多次启动
        if (ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[32]).substring(1, 2), 2) == 1) {
            // Multiple start is character 1 of byte 32. The same byte also holds the start type in
            // characters 5 to 7 and the stop-mode flags in characters 2 to 4.
            loggerStopData.setLogMulSw(true);
        } else {
            loggerStopData.setLogMulSw(false);
        }
        //目标设备启动类型
        int startType = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[32]).substring(5, 8), 2);
        // Start type 0 means no delay; 1 a delayed start whose two delay bytes sit at
        // ConfigStartDelayUtil.INDEX_1; any other value, up to 7 from three bits, a timed start
        // read from bytes 48 to 54. Example: byte 32 = 0x19, binary 00011001, gives start type 1
        // and, below, software and manual stop.
        loggerStopData.setStartType(startType);
        if (startType == 0x00) {
            loggerStopData.setStartDelay(getString(R.string.logger_start_no_delay));
        } else if (startType == 0x01) {
            //目前的延时启动
            loggerStopData.setButtonPress(true);
            byte[] bytes1 = Arrays.copyOfRange(readConfigData, ConfigStartDelayUtil.INDEX_1, ConfigStartDelayUtil.INDEX_1 + 2);
            int intStartDelay = ConfigStartDelayUtil.getIntStartDelay(bytes1);
            String strStartDelay = ConfigStartDelayUtil.getStrStartDelay(getActivity(), intStartDelay);
            loggerStopData.setStartDelay(strStartDelay);
        } else {
            //定时
            byte[] bytes = Arrays.copyOfRange(readConfigData, 48, 55);
            String timeStr = ConfigDateUtil.getTimeStr(bytes);
            loggerStopData.setStartDelay(timeStr);
        }
        //温度单位
        int unitInt = ConfigUnitUtil.getIntUnit(readConfigData[33]);
        // Byte 33 packs the unit, password flag, probe type and alarm type; each helper extracts
        // its own part.
        String unitStr = ConfigUnitUtil.getStrUnit(unitInt);
        loggerStopData.setUnit(unitStr);
        //开机密码
        int passwordFlag = ConfigSerialUtil.getIntPasswordFlag(readConfigData[33]);
        loggerStopData.setPasswordFlag(passwordFlag);
        // A set password flag means the six bytes 128 to 133 hold the power-on password that
        // readConfigOK asks for; otherwise no password is stored.
        if (passwordFlag == 1) {
            String passwordStr = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 128, 134));
            loggerStopData.setPassword(passwordStr);
        }
        //探头类型
        int intProbeType = ConfigSerialUtil.getIntProbeType(readConfigData[33]);
        loggerStopData.setProbeType(intProbeType);
        //温度报警类型
        int intAlarmType = ConfigAlarmTypeUtil.getIntAlarmType(readConfigData[33]);
        // The alarm type text is compared below with the no-alarm string to decide whether limit
        // bytes are read at all.
        String strAlarmType = ConfigAlarmTypeUtil.getStrAlarmType(getActivity(), intAlarmType);
        loggerStopData.setAlarmType(strAlarmType);
        //停止类型
        byte stopTypeByte = readConfigData[32];
        // Stop modes are joined as text, each followed by "+": characters 2, 3 and 4 of byte 32
        // add timing, software and manual. So 0x19 gives the software and manual texts with a
        // trailing plus, and no set flag gives an empty string.
        StringBuffer sb = new StringBuffer();
        if (ByteUtils.parseInt(ByteUtils.toBinaryString(stopTypeByte).substring(2, 3), 2) == 1) {
            sb.append(getString(R.string.logger_set_stop_timing));
            sb.append("+");
        }

        if (ByteUtils.parseInt(ByteUtils.toBinaryString(stopTypeByte).substring(3, 4), 2) == 1) {
            sb.append(getString(R.string.logger_set_stop_software));
            sb.append("+");
        }

        if (ByteUtils.parseInt(ByteUtils.toBinaryString(stopTypeByte).substring(4, 5), 2) == 1) {
            sb.append(getString(R.string.logger_set_stop_manual));
            sb.append("+");
        }
        loggerStopData.setStopTypeSet(sb.toString());

        // The current stop type comes from the low three bits of byte 38, separate from the
        // configured stop modes above.
        int stopType = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[38]).substring(5, 8), 2);
        loggerStopData.setStopType(stopType);

        //protocol version
        String protocolVersion = ByteUtils.toHexString(readConfigData[149]);
        // The version text decides the unset-limit marker below. It is parsed with
        // Integer.parseInt: an empty text or a value under 23 means ±300, otherwise ±400. Example:
        // the text 23 selects ±400.
        loggerStopData.setProtocolVersion(protocolVersion);

        // With alarms off, every limit is stored as "--" plus the unit and no limit bytes are
        // read, so initChartView draws no limit lines.
        if (strAlarmType.equals(getString(R.string.logger_no_alarm))) {
            loggerStopData.setHigh3TempLimit("--" + unitStr);
            loggerStopData.setHigh2TempLimit("--" + unitStr);
            loggerStopData.setHigh1TempLimit("--" + unitStr);
            loggerStopData.setLow1TempLimit("--" + unitStr);
            loggerStopData.setLow2TempLimit("--" + unitStr);
            loggerStopData.setHigh1HumLimit("--%RH");
            loggerStopData.setLow1HumLimit("--%RH");
        } else {
            //上下限等于±300（协议版本23起为±400）时显示为未设置"--"
            byte[] bytesTempHigh3 = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH3, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH3 + 2);
            double doubleTempHigh3 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(bytesTempHigh3);
            // Each limit is two bytes turned into a number by ConfigAlarmLimitUtil. A value equal
            // to the marker shows as "--" and the unit; any other value shows as the number, a
            // space and the unit. Example: 300.0 under version 22 gives "--", while 8.0 gives 8.0
            // followed by the unit.
            if (TextUtils.isEmpty(protocolVersion) || Integer.parseInt(protocolVersion) < 23) {
                if (doubleTempHigh3 == 300.0) {
                    loggerStopData.setHigh3TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh3TempLimit(doubleTempHigh3 + " " + unitStr);
                }
            } else {
                if (doubleTempHigh3 == 400.0) {
                    loggerStopData.setHigh3TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh3TempLimit(doubleTempHigh3 + " " + unitStr);
                }
            }
            // Each limit also has a two-byte alarm delay, which is turned into display text.
            byte[] bytesTempHigh3Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH3_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH3_DELAY + 2);
            int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(bytesTempHigh3Delay);
            String strAlarmDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intAlarmDelay);
            loggerStopData.setHigh3TempLimitDelay(strAlarmDelay);
            // Every limit's alarm kind is read from the same byte at INDEX_ALARM_TYPE; only the
            // second argument changes. It is 7, 6 and 5 for high limits 3 to 1, 4 and 3 for low
            // limits 1 and 2, then 1 and 0 for humidity high and low.
            byte bytesAlarmTypeHigh3 = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            int intAlarmTypeHigh3 = ConfigAlarmLimitTypeUtil.getIntAlarmType(bytesAlarmTypeHigh3, 7);
            String strAlarmTypeHigh3 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intAlarmTypeHigh3);
            loggerStopData.setHigh3TempLimitType(strAlarmTypeHigh3);
            byte[] bytesTempHigh2 = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH2, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH2 + 2);
            double doubleTempHigh2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(bytesTempHigh2);
            if (TextUtils.isEmpty(protocolVersion) || Integer.parseInt(protocolVersion) < 23) {
                if (doubleTempHigh2 == 300.0) {
                    loggerStopData.setHigh2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh2TempLimit(doubleTempHigh2 + " " + unitStr);
                }
            } else {
                if (doubleTempHigh2 == 400.0) {
                    loggerStopData.setHigh2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh2TempLimit(doubleTempHigh2 + " " + unitStr);
                }
            }
            byte[] bytesTempHigh2Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH2_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH2_DELAY + 2);
            int intAlarmDelay2 = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(bytesTempHigh2Delay);
            String strAlarmDelay2 = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intAlarmDelay2);
            loggerStopData.setHigh2TempLimitDelay(strAlarmDelay2);
            byte bytesAlarmTypeHigh2 = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            int intAlarmTypeHigh2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(bytesAlarmTypeHigh2, 6);
            String strAlarmTypeHigh2 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intAlarmTypeHigh2);
            loggerStopData.setHigh2TempLimitType(strAlarmTypeHigh2);
            byte[] bytesTempHigh1 = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH1, ConfigAlarmLimitUtil.INDEX_TEMP_HIGH1 + 2);
            double doubleTempHigh1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(bytesTempHigh1);
            if (TextUtils.isEmpty(protocolVersion) || Integer.parseInt(protocolVersion) < 23) {
                if (doubleTempHigh1 == 300.0) {
                    loggerStopData.setHigh1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh1TempLimit(doubleTempHigh1 + " " + unitStr);
                }
            } else {
                if (doubleTempHigh1 == 400.0) {
                    loggerStopData.setHigh1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh1TempLimit(doubleTempHigh1 + " " + unitStr);
                }
            }
            byte[] bytesTempHigh1Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH1_DELAY + 2);
            int intAlarmDelay3 = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(bytesTempHigh1Delay);
            String strAlarmDelay3 = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intAlarmDelay3);
            loggerStopData.setHigh1TempLimitDelay(strAlarmDelay3);
            byte bytesAlarmTypeHigh1 = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            int intAlarmTypeHigh1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(bytesAlarmTypeHigh1, 5);
            String strAlarmTypeHigh1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intAlarmTypeHigh1);
            loggerStopData.setHigh1TempLimitType(strAlarmTypeHigh1);
            byte[] bytesTempLow1 = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_LOW1, ConfigAlarmLimitUtil.INDEX_TEMP_LOW1 + 2);
            double doubleTempLow1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(bytesTempLow1);
            if (TextUtils.isEmpty(protocolVersion) || Integer.parseInt(protocolVersion) < 23) {
                if (doubleTempLow1 == -300.0) {
                    loggerStopData.setLow1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow1TempLimit(doubleTempLow1 + " " + unitStr);
                }

            } else {
                if (doubleTempLow1 == -400.0) {
                    loggerStopData.setLow1TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow1TempLimit(doubleTempLow1 + " " + unitStr);
                }
            }
            byte[] bytesTempLow1Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW1_DELAY + 2);
            int intAlarmDelay4 = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(bytesTempLow1Delay);
            String strAlarmDelay4 = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intAlarmDelay4);
            loggerStopData.setLow1TempLimitDelay(strAlarmDelay4);
            byte bytesAlarmTypeLow1 = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            int intAlarmTypeLow1 = ConfigAlarmLimitTypeUtil.getIntAlarmType(bytesAlarmTypeLow1, 4);
            String strAlarmTypeLow1 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intAlarmTypeLow1);
            loggerStopData.setLow1TempLimitType(strAlarmTypeLow1);
            byte[] bytesTempLow2 = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_TEMP_LOW2, ConfigAlarmLimitUtil.INDEX_TEMP_LOW2 + 2);
            double doubleTempLow2 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(bytesTempLow2);
            if (TextUtils.isEmpty(protocolVersion) || Integer.parseInt(protocolVersion) < 23) {
                if (doubleTempLow2 == -300.0) {
                    loggerStopData.setLow2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow2TempLimit(doubleTempLow2 + " " + unitStr);
                }
            } else {
                if (doubleTempLow2 == -400.0) {
                    loggerStopData.setLow2TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setLow2TempLimit(doubleTempLow2 + " " + unitStr);
                }
            }
            byte[] bytesTempLow2Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW2_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_LOW2_DELAY + 2);
            int intAlarmDelay5 = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(bytesTempLow2Delay);
            String strAlarmDelay5 = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intAlarmDelay5);
            loggerStopData.setLow2TempLimitDelay(strAlarmDelay5);
            byte bytesAlarmTypeLow2 = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            int intAlarmTypeLow2 = ConfigAlarmLimitTypeUtil.getIntAlarmType(bytesAlarmTypeLow2, 3);
            String strAlarmTypeLow2 = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intAlarmTypeLow2);
            loggerStopData.setLow2TempLimitType(strAlarmTypeLow2);
            // Humidity limits follow the same marker rule but always carry the %RH suffix instead
            // of the temperature unit.
            byte[] bytesHumidityHigh1 = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_HUM_HIGH1, ConfigAlarmLimitUtil.INDEX_HUM_HIGH1 + 2);
            double doubleHumidityHigh1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(bytesHumidityHigh1);
            if (TextUtils.isEmpty(protocolVersion) || Integer.parseInt(protocolVersion) < 23) {
                if (doubleHumidityHigh1 == 300.0) {
                    loggerStopData.setHigh1HumLimit("--%RH");
                } else {
                    loggerStopData.setHigh1HumLimit(doubleHumidityHigh1 + " %RH");
                }
            } else {
                if (doubleHumidityHigh1 == 400.0) {
                    loggerStopData.setHigh1HumLimit("--%RH");
                } else {
                    loggerStopData.setHigh1HumLimit(doubleHumidityHigh1 + " %RH");
                }
            }
            byte[] bytesHumidityHigh1Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_HUM_HIGH1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_HUM_HIGH1_DELAY + 2);
            int intAlarmDelay6 = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(bytesHumidityHigh1Delay);
            String strAlarmDelay6 = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intAlarmDelay6);
            loggerStopData.setHigh1HumLimitDelay(strAlarmDelay6);
            byte bytesAlarmTypeHigh = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            int intAlarmTypeHigh = ConfigAlarmLimitTypeUtil.getIntAlarmType(bytesAlarmTypeHigh, 1);
            String strAlarmTypeHigh = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intAlarmTypeHigh);
            loggerStopData.setHigh1HumLimitType(strAlarmTypeHigh);
            byte[] bytesHumidityLow1 = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_HUM_LOW1, ConfigAlarmLimitUtil.INDEX_HUM_LOW1 + 2);
            double doubleHumidityLow1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(bytesHumidityLow1);
            if (TextUtils.isEmpty(protocolVersion) || Integer.parseInt(protocolVersion) < 23) {
                if (doubleHumidityLow1 == -300.0) {
                    loggerStopData.setLow1HumLimit("--%RH");
                } else {
                    loggerStopData.setLow1HumLimit(doubleHumidityLow1 + " %RH");
                }
            } else {
                if (doubleHumidityLow1 == -400.0) {
                    loggerStopData.setLow1HumLimit("--%RH");
                } else {
                    loggerStopData.setLow1HumLimit(doubleHumidityLow1 + " %RH");
                }
            }
            byte[] bytesHumidityLow1Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_HUM_LOW1_DELAY, ConfigLimitAlarmDelayUtil.INDEX_HUM_LOW1_DELAY + 2);
            int intAlarmDelay7 = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(bytesHumidityLow1Delay);
            String strAlarmDelay7 = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intAlarmDelay7);
            loggerStopData.setLow1HumLimitDelay(strAlarmDelay7);
            byte bytesAlarmTypeLow = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            int intAlarmTypeLow = ConfigAlarmLimitTypeUtil.getIntAlarmType(bytesAlarmTypeLow, 0);
            String strAlarmTypeLow = ConfigAlarmLimitTypeUtil.getStrAlarmType(getActivity(), intAlarmTypeLow);
            loggerStopData.setLow1HumLimitType(strAlarmTypeLow);
        }
        //tripId
        String tripId = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 16, 29));
        // The trip id and description are read whether or not alarms are enabled.
        loggerStopData.setTripId(tripId);
        //shipmentDescription
        String shipmentDescription = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 152, 253));
        loggerStopData.setTripInformation(shipmentDescription);
    }

    /**
     * Decodes the 368-byte statistics block into loggerStopData: start, end and first-record
     * times, duration, record count, temperature and humidity summaries, per-limit alarm states
     * and mark events. It must run after parseConfigData, because it reads the time zone from
     * config bytes 47 and 36 and takes the unit and protocol version from loggerStopData.
     */
    private void parseStatisticsData() {
        // start time
        byte[] startTime = Arrays.copyOfRange(readStatisticsData, 8, 15);
        // The start time uses bytes 8 to 14, the end time 18 to 24 and the first record time 25 to
        // 31. readDataOK later dates 4-byte records from the first record time.
        String strStartTime = ConfigDateUtil.getStartTimeStr(startTime);
        loggerStopData.setStartTime(strStartTime);
        // end time
        byte[] endTime = Arrays.copyOfRange(readStatisticsData, 18, 25);
        String strEndTime = ConfigDateUtil.getStartTimeStr(endTime);
        loggerStopData.setEndTime(strEndTime);
        // first data time
        byte[] firstDataTime = Arrays.copyOfRange(readStatisticsData, 25, 32);
        String strFirstTime = ConfigDateUtil.getStartTimeStr(firstDataTime);
        loggerStopData.setFirstDataTime(strFirstTime);
        // time zone
        String timeZone = ConfigTimeZoneUtil.getTimeZoneStr(readConfigData[47], readConfigData[36]);
        loggerStopData.setTimeZone(timeZone);
        // logger duration
        byte[] duration = Arrays.copyOfRange(readStatisticsData, 128, 132);
        // The duration is four bytes converted with ByteUtils.bytesToInt and then shown as text.
        int durationTime = ByteUtils.bytesToInt(duration);
        String strDuration = ConfigStartDelayUtil.getStrDuration(getActivity(), durationTime);
        loggerStopData.setLoggerDuration(strDuration);
        // logger count
        byte[] loggerCount = Arrays.copyOfRange(readStatisticsData, 132, 134);
        // The record count is two bytes read as unsigned, so it ranges from 0 to 65535. It sizes
        // the record read in readStatisticsOK and case 205.
        int intLoggerCount = ByteUtils.bytesToUnsignedInt(loggerCount);
        loggerStopData.setLoggerCount(intLoggerCount);
        // max temp
        String entity = loggerStopData.getProtocolVersion();
        double dbMinTemp;
        double dbMaxTemp;
        double dbAvgTemp;
        double dbMktTemp;
        // Each summary is two bytes at its ConfigAlarmLimitUtil index, decoded the same way as the
        // alarm limits.
        byte[] maxTempArray = Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MAX, ConfigAlarmLimitUtil.INDEX_TEMP_MAX + 2);
        dbMaxTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(maxTempArray);
        // Temperature summaries use the version rule in the opposite test order: 400 means unset
        // from version 23 on, 300 before. Example: a stored maximum of 400 with version text 23
        // shows "--" and the unit.
        if (!TextUtils.isEmpty(entity) && Integer.parseInt(entity) >= 23) {
            if (dbMaxTemp == 400) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(dbMaxTemp + " " + loggerStopData.getUnit());
            }
        } else {
            if (dbMaxTemp == 300) {
                loggerStopData.setMaxTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMaxTemp(dbMaxTemp + " " + loggerStopData.getUnit());
            }
        }
        // min temp
        byte[] minTempArray = Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MIN, ConfigAlarmLimitUtil.INDEX_TEMP_MIN + 2);
        dbMinTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(minTempArray);
        if (!TextUtils.isEmpty(entity) && Integer.parseInt(entity) >= 23) {
            if (dbMinTemp == 400) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(dbMinTemp + " " + loggerStopData.getUnit());
            }
        } else {
            if (dbMinTemp == 300) {
                loggerStopData.setMinTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMinTemp(dbMinTemp + " " + loggerStopData.getUnit());
            }
        }
        // avg temp
        byte[] avgTempArray = Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_AVG, ConfigAlarmLimitUtil.INDEX_TEMP_AVG + 2);
        dbAvgTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(avgTempArray);
        if (!TextUtils.isEmpty(entity) && Integer.parseInt(entity) >= 23) {
            if (dbAvgTemp == 400) {
                loggerStopData.setAvgTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setAvgTemp(dbAvgTemp + " " + loggerStopData.getUnit());
            }
        } else {
            if (dbAvgTemp == 300) {
                loggerStopData.setAvgTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setAvgTemp(dbAvgTemp + " " + loggerStopData.getUnit());
            }
        }
        // mkt temp
        byte[] mktTempArray = Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MKT, ConfigAlarmLimitUtil.INDEX_TEMP_MKT + 2);
        dbMktTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(mktTempArray);
        if (!TextUtils.isEmpty(entity) && Integer.parseInt(entity) >= 23) {
            if (dbMktTemp == 400) {
                loggerStopData.setMktTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMktTemp(dbMktTemp + " " + loggerStopData.getUnit());
            }
        } else {
            if (dbMktTemp == 300) {
                loggerStopData.setMktTemp("--" + loggerStopData.getUnit());
            } else {
                loggerStopData.setMktTemp(dbMktTemp + " " + loggerStopData.getUnit());
            }
        }
        // max hum
        double dbMaxHum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData,
                ConfigAlarmLimitUtil.INDEX_HUM_MAX, ConfigAlarmLimitUtil.INDEX_HUM_MAX + 2));
        // Humidity summaries treat 400 as unset for every protocol version.
        if (dbMaxHum == 400)
            loggerStopData.setMaxHum("--%RH");
        else
            loggerStopData.setMaxHum(dbMaxHum + " %RH");
        // min hum
        double dbMinHum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData,
                ConfigAlarmLimitUtil.INDEX_HUM_MIN, ConfigAlarmLimitUtil.INDEX_HUM_MIN + 2));
        if (dbMinHum == 400)
            loggerStopData.setMinHum("--%RH");
        else
            loggerStopData.setMinHum(dbMinHum + " %RH");
        // avg hum
        double dbAvgHum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(Arrays.copyOfRange(readStatisticsData,
                ConfigAlarmLimitUtil.INDEX_HUM_AVG, ConfigAlarmLimitUtil.INDEX_HUM_AVG + 2));
        if (dbAvgHum == 400)
            loggerStopData.setAvgHum("--%RH");
        else
            loggerStopData.setAvgHum(dbAvgHum + " %RH");
        // th3 status
        byte th3Status = readStatisticsData[ConfigStatusUtil.INDEX_TH3];
        // Each alarm state keeps its raw status byte, a four-byte duration turned into text and a
        // two-byte count. Humidity counts are read with the same TH count helper as temperature.
        loggerStopData.setTh3Status(th3Status);
        byte[] th3Duration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH3_DURATION, ConfigStatusUtil.INDEX_TH3_DURATION + 4);
        String strTh3Duration = ConfigStatusUtil.getStrTHStatusDuration(getActivity(), th3Duration);
        loggerStopData.setTh3StatusDuration(strTh3Duration);
        byte[] th3Count = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH3_COUNT, ConfigStatusUtil.INDEX_TH3_COUNT + 2);
        int intTh3Count = ConfigStatusUtil.getStrTHCount(th3Count);
        loggerStopData.setTh3StatusCount(intTh3Count);
        // th2 status
        byte th2Status = readStatisticsData[ConfigStatusUtil.INDEX_TH2];
        loggerStopData.setTh2Status(th2Status);
        byte[] th2Duration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH2_DURATION, ConfigStatusUtil.INDEX_TH2_DURATION + 4);
        String strTh2Duration = ConfigStatusUtil.getStrTHStatusDuration(getActivity(), th2Duration);
        loggerStopData.setTh2StatusDuration(strTh2Duration);
        byte[] th2Count = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH2_COUNT, ConfigStatusUtil.INDEX_TH2_COUNT + 2);
        int intTh2Count = ConfigStatusUtil.getStrTHCount(th2Count);
        loggerStopData.setTh2StatusCount(intTh2Count);
        // th1 status
        byte th1Status = readStatisticsData[ConfigStatusUtil.INDEX_TH1];
        loggerStopData.setTh1Status(th1Status);
        byte[] th1Duration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH1_DURATION, ConfigStatusUtil.INDEX_TH1_DURATION + 4);
        String strTh1Duration = ConfigStatusUtil.getStrTHStatusDuration(getActivity(), th1Duration);
        loggerStopData.setTh1StatusDuration(strTh1Duration);
        byte[] th1Count = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TH1_COUNT, ConfigStatusUtil.INDEX_TH1_COUNT + 2);
        int intTh1Count = ConfigStatusUtil.getStrTHCount(th1Count);
        loggerStopData.setTh1StatusCount(intTh1Count);
        // tl1 status
        byte tl1Status = readStatisticsData[ConfigStatusUtil.INDEX_TL1];
        loggerStopData.setTl1Status(tl1Status);
        byte[] tl1Duration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL1_DURATION, ConfigStatusUtil.INDEX_TL1_DURATION + 4);
        String strTl1Duration = ConfigStatusUtil.getStrTLStatusDuration(getActivity(), tl1Duration);
        loggerStopData.setTl1StatusDuration(strTl1Duration);
        byte[] tl1Count = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL1_COUNT, ConfigStatusUtil.INDEX_TL1_COUNT + 2);
        int intTl1Count = ConfigStatusUtil.getStrTLCount(tl1Count);
        loggerStopData.setTl1StatusCount(intTl1Count);
        // tl2 status
        byte tl2Status = readStatisticsData[ConfigStatusUtil.INDEX_TL2];
        loggerStopData.setTl2Status(tl2Status);
        byte[] tl2Duration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL2_DURATION, ConfigStatusUtil.INDEX_TL2_DURATION + 4);
        String strTl2Duration = ConfigStatusUtil.getStrTLStatusDuration(getActivity(), tl2Duration);
        loggerStopData.setTl2StatusDuration(strTl2Duration);
        byte[] tl2Count = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TL2_COUNT, ConfigStatusUtil.INDEX_TL2_COUNT + 2);
        int intTl2Count = ConfigStatusUtil.getStrTLCount(tl2Count);
        loggerStopData.setTl2StatusCount(intTl2Count);
        // hh1 status
        byte hh1Status = readStatisticsData[ConfigStatusUtil.INDEX_HH1];
        loggerStopData.setHh1Status(hh1Status);
        byte[] hh1Duration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HH1_DURATION, ConfigStatusUtil.INDEX_HH1_DURATION + 4);
        String strHh1Duration = ConfigStatusUtil.getStrHHStatusDuration(getActivity(), hh1Duration);
        loggerStopData.setHh1StatusDuration(strHh1Duration);
        byte[] hh1Count = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HH1_COUNT, ConfigStatusUtil.INDEX_HH1_COUNT + 2);
        int intHh1Count = ConfigStatusUtil.getStrTHCount(hh1Count);
        loggerStopData.setHh1StatusCount(intHh1Count);
        // hl1 status
        byte hl1Status = readStatisticsData[ConfigStatusUtil.INDEX_HL1];
        loggerStopData.setHl1Status(hl1Status);
        byte[] hl1Duration = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HL1_DURATION, ConfigStatusUtil.INDEX_HL1_DURATION + 4);
        String strHl1Duration = ConfigStatusUtil.getStrHLStatusDuration(getActivity(), hl1Duration);
        loggerStopData.setHl1StatusDuration(strHl1Duration);
        byte[] hl1Count = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HL1_COUNT, ConfigStatusUtil.INDEX_HL1_COUNT + 2);
        int intHl1Count = ConfigStatusUtil.getStrTHCount(hl1Count);
        loggerStopData.setHl1StatusCount(intHl1Count);
        // normal temp status
        byte[] normalTemp = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_TEMP_NORMAL_DURATION, ConfigStatusUtil.INDEX_TEMP_NORMAL_DURATION + 4);
        // Time spent inside the limits is four bytes each for temperature and humidity.
        String strNormalTemp = ConfigStatusUtil.getStrNormalStatusDuration(getActivity(), normalTemp);
        loggerStopData.setNormalTempStatusDuration(strNormalTemp);
        // normal hum status
        byte[] normalHum = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HUM_NORMAL_DURATION, ConfigStatusUtil.INDEX_HUM_NORMAL_DURATION + 4);
        String strNormalHum = ConfigStatusUtil.getStrNormalStatusDuration(getActivity(), normalHum);
        loggerStopData.setNormalHumStatusDuration(strNormalHum);
        // mark event
        List<DataDetail> dataDetails = MarkEventUtil.getMarkEvent(Arrays.copyOfRange(readStatisticsData, MarkEventUtil.INDEX_MARK_EVENT, MarkEventUtil.INDEX_MARK_EVENT + 80));
        // The 80 mark-event bytes become a local list that shadows the dataDetails field. It goes
        // into loggerStopData and leaves the record list untouched.
        loggerStopData.setDataDetails(dataDetails);
    }

    /**
     * 读取config数据完成
     */
    private void readConfigOK(final String mac) {
        // Ends the config phase. readConfig is dropped first so further 0x03 replies are ignored.
        // The first 256 collected bytes are copied and parsed, and any beyond 256 are ignored. A
        // password-protected logger must pass a six-character check before the statistics read
        // starts.
        readConfig = false;
        // 读取成功
        for (int i = 0; i < readConfigData.length; i++) {
            readConfigData[i] = tempConfigArray.get(i);
        }
        parseConfigData();
        // check password flag
        if (loggerStopData.getPasswordFlag() == 1) {
            final String password = loggerStopData.getPassword();
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
            builder.content(R.string.dialog_logger_content_enter_password);
            // Input is limited to exactly six characters, the length of the password in config
            // bytes 128 to 133.
            builder.inputType(144);
            builder.inputRange(6, 6);
            builder.input("", "", new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence input) {
                    String passwordInput = input.toString();
                    // A match continues to readStatisticsData. A mismatch only shows an error and,
                    // because autoDismiss is off, leaves the dialog open for another try.
                    if (password.equals(passwordInput)) {
                        dialog.dismiss();
                        readStatisticsData(mac);
                    } else
                        Toast.makeText(mContext, R.string.toast_logger_password_error, Toast.LENGTH_SHORT).show();
                }
            });
            builder.positiveText(R.string.done);
            builder.negativeText(R.string.label_cancel);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Cancel abandons the read: both dialogs close, and the logger is disconnected
                    // on purpose so case 202 does not reconnect.
                    dialog.cancel();
                    readingDataDialog.cancel();
                    if (connectDialog != null) {
                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                        connectDialog.show();
                    }
                    BleConnectionManager2.disconnect(mac);
                    activeStop = true;
                    tempConfigArray.clear();
                    tempStatisticsArray.clear();
                    tempDataArray.clear();
                }
            });
            builder.autoDismiss(false);
            builder.show();
        } else {
            readStatisticsData(mac);
        }
    }

    private void readDataOK(){
        // Runs on MyThread. It copies the collected record bytes, drops the stored JSON, and
        // rebuilds dataDetails using the record format chosen by oneDataLength. It then saves the
        // list as JSON under the preference key dataDetails and posts 206 to open the chart. Only
        // one of the two loops runs, since each tests oneDataLength in its condition.
        int count = tempDataArray.size();
        byte[] tempData = new byte[count];

        for(int i=0;i<tempData.length;i++){
            tempData[i] = tempDataArray.get(i);
        }

        PreferenceUtils.removePreference(getActivity(),"dataDetails");

        // The shared accumulator is emptied once copied, so a later read starts from nothing.
        tempDataArray.clear();

        // dataDetails is cleared and refilled in place, so anything holding this list sees the new
        // records.
        dataDetails.clear();

        // 4-byte records carry no time, which follows from the first record's time and the
        // interval. The layout is the one DataChartActivityNew parses.
        long startTime = 0;
        // If the first record time cannot be parsed, startTime stays 0 and record times count from
        // that zero.
        try {
            startTime = DateUtils.stringToLongLocal(loggerStopData.getFirstDataTime(), "yyyy-MM-dd HH:mm:ss");
        } catch (Exception e) {
            e.toString();
        }
        for (int i = 0; oneDataLength == 4 && i < tempData.length; i += 4) {
            // 4-byte record: byte 1 holds the flags in characters 0 to 3 (mark, pause, stop, sign)
            // and the top four temperature bits in characters 4 to 7.
            String flags = ByteUtils.toBinaryString(tempData[i + 1]);
            // Combined with byte 0 this gives twelve bits of tenths of a degree. Example: bytes
            // 0xFA, 0x10 give sign 1 and 0000 11111010 = 250, so -25.0.
            int te = ByteUtils.parseInt(flags.substring(4, 8) + ByteUtils.toBinaryString(tempData[i]), 2);
            DataDetail dataDetail = new DataDetail();
            // Record n is dated at the first record time plus n times the interval; n is i / 4
            // because i steps over bytes.
            dataDetail.setLogTime(DateUtils.formatDate(startTime + (long) (i / 4) * loggerStopData.getLoggerIntervalInt(), "yyyy-MM-dd HH:mm:ss"));
            dataDetail.setTemperature((flags.charAt(3) == '1' ? -te : te) / 10.0);
            // Humidity is the low two bits of byte 3 placed above byte 2, ten bits of tenths.
            // Example: bytes 0x2C, 0x02 give 10 00101100 = 556, so 55.6.
            dataDetail.setHumidity(ByteUtils.parseInt(ByteUtils.toBinaryString(tempData[i + 3]).substring(6, 8) + ByteUtils.toBinaryString(tempData[i + 2]), 2) / 10.0);
            // Each flag is a character of the binary text minus '0', giving 0 or 1.
            dataDetail.setMark(flags.charAt(0) - '0');
            dataDetail.setPause(flags.charAt(1) - '0');
            dataDetail.setStop(flags.charAt(2) - '0');
            dataDetails.add(dataDetail);
        }

        for(int i=0 ;oneDataLength == 8 && i < tempData.length;i=i+8){
            // Each 8-byte record carries its own time, and the data length must be a multiple of
            // 8, or reading i+7 throws. Year is the low 7 bits of byte 2, counted from 2000, e.g.
            // 0x18 gives 2024.
            int year_t = ByteUtils.parseInt(ByteUtils.toBinaryString(tempData[i+2]).substring(1,8),2);
            int year = year_t+2000;

            // The month takes four bits: the low three of byte 3 above the top bit of byte 2.
            // Example: byte 2 = 0x98 and byte 3 = 0x50 give year 2024, month 0001 = 1 and, below,
            // day 01010 = 10, so 2024-01-10.
            int month = ByteUtils.parseInt(ByteUtils.toBinaryString(tempData[i+3]).substring(5,8)+ByteUtils.toBinaryString(tempData[i+2]).substring(0,1),2);
            String month_ = month<10?"0"+String.valueOf(month):String.valueOf(month);

            int day = ByteUtils.parseInt(ByteUtils.toBinaryString(tempData[i+3]).substring(0,5),2);
            String day_ = day<10?"0"+String.valueOf(day):String.valueOf(day);

            // The hour is the low five bits of byte 4, the minute the low six of byte 6, and the
            // second the top six of byte 1; each is zero-padded to two digits.
            int hour = ByteUtils.parseInt(ByteUtils.toBinaryString(tempData[i+4]).substring(3,8),2);
            String hour_ = hour<10?"0"+String.valueOf(hour):String.valueOf(hour);

            int minute = ByteUtils.parseInt(ByteUtils.toBinaryString(tempData[i+6]).substring(2,8),2);
            String minute_ = minute<10?"0"+String.valueOf(minute):String.valueOf(minute);

            int second = ByteUtils.parseInt(ByteUtils.toBinaryString(tempData[i+1]).substring(0,6),2);
            String second_ = second<10?"0"+String.valueOf(second):String.valueOf(second);

            StringBuilder sb = new StringBuilder();
            sb.append(year).append("-").append(month_).append("-").append(day_).append(" ");
            sb.append(hour_).append(":").append(minute_).append(":").append(second_);
            String date = sb.toString();

            int mark;      //是否存储上电
            int pause;     //是否停止记录后暂停记录
            int stop;      //是否停止记录
            int sign; //1为负 0为正
            double tem; //温度
            double humi; //湿度

            //标志位解析
            mark = ByteUtils.parseInt(ByteUtils.toBinaryString(tempData[i]).substring(7,8),2);
            // The flags sit in the low four bits of byte 0: bit 0 mark, bit 1 pause, bit 2 stop,
            // and bit 3 the sign.
            pause = ByteUtils.parseInt(ByteUtils.toBinaryString(tempData[i]).substring(6,7),2);
            stop = ByteUtils.parseInt(ByteUtils.toBinaryString(tempData[i]).substring(5,6),2);
            sign = ByteUtils.parseInt(ByteUtils.toBinaryString(tempData[i]).substring(4,5),2);

            //温度解析
            String c = ByteUtils.toBinaryString(tempData[i+5]).substring(0,8)+ByteUtils.toBinaryString(tempData[i+4]).substring(0,3);
            // Temperature is byte 5 above the top three bits of byte 4, eleven bits of tenths.
            // Example: 0x0F with a top of 101 gives 00001111101 = 125, so 12.5, or -12.5 when the
            // sign bit is set.
            int te = ByteUtils.parseInt(c,2);
            if(sign == 0) {
                tem = te / 10.0;
            }else {
                tem = 0 - te / 10.0;
            }

            //湿度解析
            String h = ByteUtils.toBinaryString(tempData[i+7]).substring(0,8)+ByteUtils.toBinaryString(tempData[i+6]).substring(0,2);
            // Humidity is byte 7 above the top two bits of byte 6, ten bits of tenths, scaled and
            // rounded below to one decimal.
            int hu = ByteUtils.parseInt(h,2);
            humi = hu;

            DataDetail dataDetail = new DataDetail();
            dataDetail.setLogTime(date);
            // Rounding through tenths keeps exactly one decimal place for both readings, for
            // negative values too.
            double temp = Math.round(tem*10);
            dataDetail.setTemperature(temp/10);
            double humidity = Math.round((humi/10)*10);
            dataDetail.setHumidity(humidity/10);

            dataDetail.setMark(mark);
            dataDetail.setPause(pause);
            dataDetail.setStop(stop);

            dataDetails.add(dataDetail);

        }

        Gson gson = new Gson();

        String dataDetailsJson = gson.toJson(dataDetails);

        // The parsed list is stored as Gson JSON under the preference key dataDetails before 206
        // is posted.
        PreferenceUtils.setPrefString(getActivity(),"dataDetails",dataDetailsJson);

        // Case 206 closes the wait dialog and opens the chart.
        mHandler.sendEmptyMessage(206);
    }

    /**
     * Ends the statistics phase. It stops accepting 0x05 replies, copies the first 368 collected
     * bytes and parses them. It then either starts the record read (batch stop only) or finishes
     * and posts 206 to open the chart.
     */
    private void readStatisticsOK(String mac){
        //渲染Statistics页面数据
        readStatistics = false;

        for(int i=0;i<readStatisticsData.length;i++){
            readStatisticsData[i] = tempStatisticsArray.get(i);
        }

        // The statistics accumulator is emptied here; readStatisticsData already emptied the
        // config one.
        tempStatisticsArray.clear();

        parseStatisticsData();

        //如果为多段读取时，先读取记录的统计数据，再读取所有记录的点的数据（Stop后）
        if(multiStop){
            // New modules and new PCBs send 4-byte records, other loggers 8-byte ones, as in
            // DataChartActivityNew.
            oneDataLength = loggerStopData.isNewModule() || loggerStopData.isNewPCB() ? 4 : 8;
            // The shared dialog becomes the record-read progress, with its maximum set to the
            // record count.
            readingDataDialog.setTitle(R.string.dialog_logger_title_read_data);
            readingDataDialog.setContent(R.string.dialog_logger_content_read_data);
            readingDataDialog.setProgress(0);
            readingDataDialog.setMaxProgress(loggerStopData.getLoggerCount());
            // Records are read starting from address 0x0000.
            byte[] recordAddress = {0,0};

            //开始读取所有记录点数据
            if(dataLength <= loggerStopData.getLoggerCount()){
                //如果读取数据大小小于记录数 读取数据
                byte[] w_value = new byte[3];
                // With at least 70 records, the first command asks for 70 (command 1 with two
                // address bytes and one count byte), and case 205 requests the rest. Example: 150
                // records are asked for as 70, then 70, then 10.
                w_value[0] = recordAddress[0];
                w_value[1] = recordAddress[1];
                // ByteUtils.toByte packs the count into the single count byte.
                w_value[2] = ByteUtils.toByte(dataLength);
                byte[] readBuff = BLEDataParse.generateBleData(1,w_value);
                byte[] data = new byte[8+readBuff.length];

                byte x = 0x55;
                data[0] = x;
                data[1] = x;
                data[2] = x;
                data[3] = x;
                data[4] = x;
                data[5] = x;
                data[6] = x;
                data[7] = x;

                for(int i=0;i<readBuff.length;i++){
                    data[i+8] = readBuff[i];
                }

                // readData is raised only after a successful write, so case 205 receives the
                // replies.
                if(sendData(mac,data)){
                    readData = true;
                    readingDataDialog.setProgress(dataLength);
                }else{
                    if (!activeStop) {
                        Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                    }
                    readingDataDialog.cancel();
                    readData = false;
                    activeStop = true;
                    BleConnectionManager2.disconnect(mac);
                }
            }else if(loggerStopData.getLoggerCount() != 0){
                //如果读取数据大小大于记录数 读取所有数据
                int dataCount = loggerStopData.getLoggerCount();
                // With fewer than 70 records, but at least one, the whole count fits in one
                // request. For example, 25 records are read with a single command for 25.
                byte[] w_value = new byte[3];
                w_value[0] = recordAddress[0];
                w_value[1] = recordAddress[1];
                w_value[2] = (byte) dataCount;
                byte[] readBuff = BLEDataParse.generateBleData(1,w_value);
                byte[] data = new byte[8+readBuff.length];

                byte x = 0x55;
                data[0] = x;
                data[1] = x;
                data[2] = x;
                data[3] = x;
                data[4] = x;
                data[5] = x;
                data[6] = x;
                data[7] = x;

                for(int i=0;i<readBuff.length;i++){
                    data[i+8] = readBuff[i];
                }

                if(sendData(mac,data)){
                    readData = true;
                    readingDataDialog.setProgress(dataCount);
                }else{
                    if (!activeStop) {
                        Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                    }
                    readingDataDialog.cancel();
                    readData = false;
                    activeStop = true;
                    BleConnectionManager2.disconnect(mac);
                }
            }else{
                //如果记录数为0
                Dialog dialog = readingDataDialog;
                // An empty logger ends the read with a notice. No chart is opened and the
                // connection is left as it is.
                if(dialog != null && dialog.isShowing()){
                    readingDataDialog.dismiss();
                }
                readData = false;
                Toast.makeText(getActivity(),R.string.toast_logger_no_data,Toast.LENGTH_SHORT).show();
            }
        }else{
            // Without batch stop, the read ends after the statistics: the dialog shows completion
            // and closes, and 206 opens the chart with the config and statistics data.
            readingDataDialog.setContent(R.string.dialog_logger_read_ok);
            readingDataDialog.setProgress(readingDataDialog.getMaxProgress()-readingDataDialog.getCurrentProgress());
            readingDataDialog.cancel();
            mHandler.sendEmptyMessage(206);
        }
    }

    /**
     * Starts the statistics phase for mac. It stores the MAC on loggerStopData for the later stop
     * and upload steps and empties the config accumulator, whose bytes are already copied. It then
     * sends command 5 from address 0x0000 behind eight 0x55 bytes. Success raises readStatistics
     * so case 204 receives the replies; failure ends the read as in the config phase.
     */
    private void readStatisticsData(String mac){
        loggerStopData.setMac(mac);

        tempConfigArray.clear();

        readingDataDialog.setTitle(R.string.dialog_logger_title_read_statistics);
        readingDataDialog.setContent(R.string.dialog_logger_content_read_statistics);
        readingDataDialog.setProgress(0);
        // A maximum of 368 equals the statistics block size.
        readingDataDialog.setMaxProgress(368);

        byte[] w_value = new byte[2];
        w_value[0] = 0x00;
        w_value[1] = 0x00;
        // Command 5 with address bytes 0x00 0x00 asks for the statistics block from its start.
        byte[] readBuff = BLEDataParse.generateBleData(5,w_value);
        byte[] data = new byte[readBuff.length+8];

        byte x = 0x55;
        data[0] = x;
        data[1] = x;
        data[2] = x;
        data[3] = x;
        data[4] = x;
        data[5] = x;
        data[6] = x;
        data[7] = x;

        for(int i=0;i<readBuff.length;i++){
            data[i+8] = readBuff[i];
        }

        if(sendData(mac,data)){
            readStatistics = true;
            readingDataDialog.setProgress(48);
        }else{
            if (!activeStop) {
                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
            }
            readingDataDialog.cancel();
            readStatistics = false;
            activeStop = true;
            BleConnectionManager2.disconnect(mac);
        }
    }

    /**
     * Returns the bitmap rotated by degree, or null for null. Bitmap.createBitmap can return the
     * same object when no change is needed, so the source is recycled only when a new bitmap was
     * made, and the returned one is never recycled.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float degree){
        if (null == bitmap) return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.setRotate(degree);

        Bitmap dstBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);

        if (dstBmp.equals(bitmap)) {
            return dstBmp;
        }else{
            bitmap.recycle();
        }

        return dstBmp;
    }

    /**
     * Writes buff to the WRITE characteristic of the logger service on the device with this MAC
     * and returns BleConnectionManager2.writeData's result; every caller in this class treats
     * false as a failed send.
     */
    private boolean sendData(String mac, byte[] buff){
        return BleConnectionManager2.writeData(mac,
                BleUuids.SERVICE.getUuid().toString(),
                BleUuids.WRITE.getUuid().toString(),
                buff);
    }

    /**
     * Sizes the chart for a sideways view. The chart is rotated 90 degrees, so its width comes
     * from the screen height less the status bar and two navigation-bar heights, and its height
     * from the screen width less the status bar. Example: a 1080 by 1920 screen with status 60 and
     * bar 150 gives width 1920 - 60 - 300 = 1560 and height 1080 - 60 = 1020.
     */
    private void setViewFullScreen(View view){

        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;

        int status = ScreenUtil.getStatusHeight(getActivity());

        int v_w = h - status - mNav.getHeight()*2;
        int v_h = w - status;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(v_w,v_h);
        layoutParams.gravity = Gravity.CENTER;

        view.setLayoutParams(layoutParams);

        //chart
        tem_chart_full.setRotation(90);
        // The leftward shift uses two bar heights when ScreenUtil.getDpi divided by the width, in
        // integer division, is at least 2, and one bar height otherwise. The rotation is applied
        // to tem_chart_full, the same view both callers pass in.
        if((ScreenUtil.getDpi(getActivity())/w) >= 2){
            view.setTranslationX(0-(status+mNav.getHeight()*2));
        }else{
            view.setTranslationX(0-(status+mNav.getHeight()));
        }
    }

    /**
     * Shows the batch bar and rewires its buttons on each call. Tab 1 (recording) hides batch read
     * and configure, tab 2 (stopped) hides batch stop, and tabs 0 and 3 show every button. The
     * buttons act on selectList, which onShowItemClick and the select buttons fill.
     */
    private void showOpervate() {
        lay.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(
                getActivity(), R.anim.operate_in);
        lay.setAnimation(animation);

        // The buttons are looked up inside the batch bar each time it opens.
        TextView tv_back = (TextView) lay.findViewById(R.id.operate_back);
        TextView tv_select_delete = (TextView) lay.findViewById(R.id.operate_delete);
        TextView tv_select = (TextView) lay.findViewById(R.id.operate_select);
        TextView tv_invert_select = (TextView) lay.findViewById(R.id.invert_select);
        TextView tv_mul_config = (TextView) lay.findViewById(R.id.tv_mul_config);
        TextView tv_mul_readData = (TextView) lay.findViewById(R.id.tv_mul_readData);
        TextView tv_mul_stop = (TextView) lay.findViewById(R.id.tv_mul_stop);

        TextView tv_unSelect = (TextView) lay.findViewById(R.id.operate_unSelect);

        // All three batch actions are made visible first, then hidden per tab below.
        tv_mul_config.setVisibility(View.VISIBLE);
        tv_mul_readData.setVisibility(View.VISIBLE);
        tv_mul_stop.setVisibility(View.VISIBLE);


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
                // Leaving selection mode unchecks and hides the check boxes in both lists and
                // restores long press, the same reset as interceptBackPressed.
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
                // Select all checks only the shown rows, adding each one to selectList once.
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
                // Invert flips each shown row and adds it to or removes it from selectList to
                // match.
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
                // Delete hides the selected rows from dataList only. Each one is unchecked and put
                // back at the same index in dataListAll, so the next message 200 shows it again.
                if (selectList != null && selectList.size() > 0) {
                    for (LoggerDevice item : selectList) {
                        int index = getIndex(item.getMac());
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
                    // Batch configure hands the whole selectList to SetConfigActivityNew as a
                    // Serializable list, with multi set to true.
                    Intent intent = new Intent(getActivity(), SetConfigActivityNew.class);
                    intent.putExtra("source", "nearby");
                    intent.putExtra("multi", true);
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
                    // Batch read starts with the first selected device, with multi set and
                    // multiStop cleared; only this first device is started here.
                    multi = true;
                    multiStop = false;
                    selectIndex = 0;
                    final LoggerDevice loggerDevice = selectList.get(selectIndex);
                    List<String> connectedDevice = new ArrayList<>();
                    boolean isConnect = false;
                    // A null connected-address list counts as not connected.
                    connectedDevice = BleConnectionManager2.getConnectedAddresses();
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
                        builder.title(R.string.dialog_logger_title_read_config);
                        builder.content(R.string.dialog_logger_content_read_config);
                        builder.progress(false, 256, true);
                        builder.cancelable(false);
                        builder.negativeText(R.string.label_cancel);
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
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
                        readingDataDialog = builder.show();
                        // Same read-config frame as a single tap: command 3 at 0x0000 behind eight
                        // 0x55 bytes.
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
                            readingDataDialog.setProgress(48);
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
                        // If the device is not connected, it connects and lets case 210 start the
                        // read for this first device.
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
                    // Batch stop sets both flags, so readStatisticsOK goes on to read every record
                    // point before the chart opens.
                    multi = true;
                    multiStop = true;
                    selectIndex = 0;
                    final LoggerDevice loggerDevice = selectList.get(selectIndex);
                    List<String> connectedDevice = new ArrayList<String>();
                    boolean isConnect = false;
                    connectedDevice = BleConnectionManager2.getConnectedAddresses();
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
                        builder.title(R.string.dialog_logger_title_read_config);
                        builder.content(R.string.dialog_logger_content_read_config);
                        builder.progress(false, 256, true);
                        builder.cancelable(false);
                        builder.negativeText(R.string.label_cancel);
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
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
                        readingDataDialog = builder.show();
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
                            readingDataDialog.setProgress(48);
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
                // Clear only unchecks the devices in selectList and empties it; selection mode
                // itself stays on.
                for (LoggerDevice loggerDevice : selectList) {
                    loggerDevice.setChecked(false);
                }
                selectList.clear();
                loggerDeviceAdapter.notifyDataSetChanged();
            }
        });
    }




    /**
     * Starts a new scan round. If Bluetooth is off, it asks to enable it with request code 20,
     * whose success calls this method again. Otherwise it checks location permission, empties both
     * lists so the round rebuilds them, hides the empty text and starts scanning.
     */
    private void startScan() {
        if (!LocationUtils.isBluetoothEnabled(getActivity())) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 20);
        } else {

            checkCustomPermissions();

            dataListAll.clear();
            dataList.clear();
            loggerDeviceAdapter.notifyDataSetChanged();
            tv_empty.setVisibility(View.GONE);
            BleConnectionManager2.startScan();
        }
    }



    /**
     * 根据报警信息刷新数据
     *
     * @param data
     */
    private void upDateList(List<LoggerDevice> data) {
        // Replaces dataList with data filtered by alarmType: 0 keeps all, 1 keeps high-alarm
        // status 1, and 2 keeps low-alarm status 1; any other value leaves the list empty. The
        // adapter is notified afterwards.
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
        // Called for each scan result. It posts 200 so the list refreshes. For a recording logger
        // (work status 7), it mails an alert when email alerts are on, an address is stored, and
        // the temperature or humidity limit status is 1. Mails for one MAC are at least ten
        // minutes apart, timed by the MAC + "_time" entry in APP_DATA_KEY.
        mHandler.sendEmptyMessage(200);
        // 邮件发送
        if (loggerDevice.getWorkStatus() == 7) {
            boolean emailAlarm = PreferenceUtils.getPrefBoolean(getActivity(), "pref_notification_email", false);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String email = sharedPreferences.getString("email", "");
            long pre_time = sharedPreferences.getLong(loggerDevice.getMac() + "_time", 0);
            long cur_time = System.currentTimeMillis();
            // Elapsed seconds since the last mail for this MAC. With nothing stored it counts from
            // 0, so the first alert always qualifies. Example: 500 seconds after the last mail
            // nothing is sent, and at 601 seconds one is.
            long duration = (cur_time - pre_time) / (1000);
            if (emailAlarm && !TextUtils.isEmpty(email) &&
                    (loggerDevice.getTemLimitStatus() == 1 || loggerDevice.getHumLimitStatus() == 1)) {
                if (duration > 10 * 60) {
                    String content = "";
                    // The body lists the temperature alert first, then the humidity alert, for
                    // whichever limit status is 1.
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
                    // The send time is stored only after a mail goes out, and commit writes it
                    // synchronously.
                    editor.putLong(loggerDevice.getMac() + "_time", cur_time);
                    editor.commit();
                }
            }
        }
    }

    @Override
    public void handleCallBack(Message msg) {
        // Handles each posted message by its code; the bare numbers correspond to the constants at
        // the top. Cases 203 to 205 drive the block reads, 201, 202 and 210 the connection, and
        // 206 to 209 and 212 the chart, stop and export steps.
        switch (msg.what) {
            case 200:
                // device list changed: refresh the list for the selected filter
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                // Tab filter: 0 shows all, 1 work status 7 or 8, 2 status 3 to 6 or 9, and 3
                // status 1 or 3 to 6. upDateList then applies the alarm filter, and the empty text
                // follows the adapter count.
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
                tv_empty.setVisibility(loggerDeviceAdapter.getCount() < 1 ? View.VISIBLE : View.GONE);
                break;
            case 201:
                // On connect, the wait dialog closes and the retry count resets; the read itself
                // starts from 210 after service discovery.
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                reConnect = 0;
                break;
            case 202: {
                // connection dropped or failed: retry up to three times while a user-started connection is pending
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                // A disconnect is final when it was caused here (activeStop) or no user connection
                // is pending. The disconnect after a confirmed stop or batch export only clears
                // stopSuccess. Any other final disconnect closes both dialogs and resets the read
                // gates and retry count.
                if (activeStop || !activeConnect) {
                    if (!stopSuccess) {
                        // The dialogs are closed and all read flags are reset.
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
                    } else {
                        stopSuccess = false;
                        return;
                    }
                    return;
                }
                // Otherwise there are up to three reconnects: with reConnect at 0, 1 and 2 a new
                // attempt is made, and the fourth disconnect gives up, resets the counters and
                // shows a failure.
                if (reConnect < 3) {
                    BleConnectionManager2.connect(device.getAddress());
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
                // A message lacking the MAC, the bundle or the 11-byte header is dropped without
                // changing any state.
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
                // The payload is bytes 11 up to, but not including, the last byte.
                for (int i = 11; i < receiveData.length - 1; i++) {
                    tempConfigArray.add(receiveData[i]);
                }
                if (tempConfigArray.size() < 256) {
                    // The next start address is the reply's address (bytes 7 and 8 via
                    // ByteUtils.bytesToInt) plus its unsigned length byte 10. Example: a block at
                    // 0 with length 64 leads to a request at 64.
                    int startInt = ByteUtils.bytesToInt(new byte[]{receiveData[7], receiveData[8]}) + ByteUtils.toUnsignedInt(receiveData[10]);
                    byte[] generateBleData = BLEDataParse.generateBleData(0x03, ByteUtils.intToBytes(startInt));
                    byte[] bytes = new byte[generateBleData.length + headByte];
                    for (int i = 0; i < headByte; i++) {
                        bytes[i] = 0x55;
                    }
                    for (int i = 0; i < generateBleData.length; i++) {
                        bytes[headByte + i] = generateBleData[i];
                    }
                    // A failed follow-up request ends the phase like a failed first request: an
                    // error toast unless cancelled, the dialog closed, the gate lowered and an
                    // intentional disconnect.
                    if (sendData(macAddress, bytes)) {
                        readConfig = true;
                        readingDataDialog.setProgress(0x30);
                    } else {
                        if (!activeStop)
                            Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                        readingDataDialog.cancel();
                        readConfig = false;
                        activeStop = true;
                        BleConnectionManager2.disconnect(macAddress);
                    }
                } else {
                    // Once 256 or more bytes are collected, the config phase ends and readConfigOK
                    // parses them.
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
                // Same block loop as for config, with command 0x05 and a 368-byte target;
                // readStatisticsOK follows once the target is reached.
                for (int i = 11; i < receiveData.length - 1; i++) {
                    tempStatisticsArray.add(receiveData[i]);
                }
                if (tempStatisticsArray.size() < 368) {
                    int startInt = ByteUtils.bytesToInt(new byte[]{receiveData[7], receiveData[8]}) + ByteUtils.toUnsignedInt(receiveData[10]);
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
                // Record replies shorter than 15 bytes are ignored.
                if (receiveData.length < 15)
                    return;
                for (int i = 11; i < receiveData.length - 1; i++) {
                    tempDataArray.add(receiveData[i]);
                }
                // Records are counted as collected bytes divided by oneDataLength (4 or 8). Integer
                // division ignores a trailing partial record, so 4003 bytes of 4-byte records
                // count as 1000 records.
                if (tempDataArray.size() / oneDataLength < loggerStopData.getLoggerCount()) {
                    // The next address follows the same rule as the config blocks, and the count
                    // asked for is capped so the last request asks only for what remains.
                    int startInt = ByteUtils.bytesToInt(new byte[]{receiveData[7], receiveData[8]}) + ByteUtils.toUnsignedInt(receiveData[10]);
                    byte[] startPoint = ByteUtils.intToBytes(startInt);
                    // Example with 150 4-byte records, if each reply brings the records asked for:
                    // after 280 bytes 70 are read and 70 more are asked; after 560 bytes 140 are
                    // read, and 140 + 70 exceeds 150, so the remaining 10 are asked; after 600
                    // bytes the read ends.
                    if (tempDataArray.size() / oneDataLength + dataLength > loggerStopData.getLoggerCount()) {
                        int remainLength = loggerStopData.getLoggerCount() - tempDataArray.size() / oneDataLength;
                        // The remaining count is sent as a single byte by a plain cast.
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
                        // Asks for a full chunk of dataLength records.
                        byte[] generateBleData = BLEDataParse.generateBleData(0x01, new byte[]{startPoint[0], startPoint[1], ByteUtils.toByte(dataLength)});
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
                    // All records are in: the progress dialog closes, a wait dialog shows, and
                    // MyThread parses the bytes, ending with message 206.
                    readingDataDialog.setContent(R.string.dialog_logger_read_ok);
                    readingDataDialog.setProgress(readingDataDialog.getMaxProgress() - readingDataDialog.getCurrentProgress());
                    readingDataDialog.cancel();
                    // Case 206 dismisses this wait dialog.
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
                // The chart screen receives the parsed loggerStopData as an extra.
                Intent intent = new Intent(getActivity(), DataChartActivityNew.class);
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
                // BLEDataParse decodes the reply; only a reply for extended command 0x03 with a
                // true result counts as stopped.
                SetConfigResponse setConfigResponse = BLEDataParse.getConfigStatusFromBytes(receiveData, macAddress);
                if (setConfigResponse != null && setConfigResponse.getExtenedCommand() == 0x03 && setConfigResponse.isResult()) {
                    Toast.makeText(getActivity(), R.string.toast_logger_stop_success, Toast.LENGTH_SHORT).show();
                    // A confirmed stop disconnects on purpose with stopSuccess set, so case 202
                    // leaves state alone once. The chart is then shown full screen, and
                    // TemBitmapThread schedules the snapshot in 212.
                    stopSuccess = true;
                    BleConnectionManager2.disconnect(macAddress);
                    activeStop = true;
                    rl_nearby.setVisibility(View.GONE);
                    lay.setVisibility(View.GONE);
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
                // A finished PDF is uploaded by addRecorderData, which also advances a batch.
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
                // The wait and read dialogs from an earlier attempt are closed before the next
                // step.
                if (connectDialog != null && connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
                // From here on a drop is retried by case 202 unless a stop is requested, because
                // activeStop is false.
                activeStop = false;
                if (readingDataDialog != null && readingDataDialog.isShowing()) {
                    readingDataDialog.dismiss();
                }
                // A pending stop from addLogger is sent now, and stopDevice is cleared so a later
                // connection reads config instead.
                if (stopDevice) {
                    stopDevice = false;
                    // Command 0xC0 with payload 0x03 is the stop frame addLogger also sends; here
                    // it is put behind two 0x55 bytes.
                    byte[] generateBleData = BLEDataParse.generateBleData(0xC0, new byte[]{0x03});
                    byte[] bytes = new byte[generateBleData.length + 2];
                    bytes[0] = 0x55;
                    bytes[1] = 0x55;
                    for (int i = 0; i < generateBleData.length; i++) {
                        bytes[2 + i] = generateBleData[i];
                    }
                    if (!sendData(loggerStopData.getMac(), bytes))
                        Toast.makeText(getActivity(), R.string.toast_logger_stop_fail, Toast.LENGTH_SHORT).show();
                } else {
                    // Otherwise the config read starts, exactly as a tap on a connected logger
                    // does.
                    tempConfigArray.clear();
                    tempStatisticsArray.clear();
                    tempDataArray.clear();
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                    builder.title(R.string.dialog_logger_title_read_config);
                    builder.content(R.string.dialog_logger_content_read_config);
                    // 0x100 is the 256-byte config size, used as the progress maximum.
                    builder.progress(false, 0x100, true);
                    builder.cancelable(false);
                    builder.negativeText(R.string.label_cancel);
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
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
                    readingDataDialog = builder.show();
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
                // Any refresh spinner ends when a scan round ends.
                if (swipe_container.isRefreshing()) {
                    swipe_container.setRefreshing(false);
                }
                // 211 rescans, as MESSAGE_RESCAN (211) does in StopFragment and DataChartActivityNew:
                // the list keeps following the loggers in range after a refresh ends.
                BleConnectionManager2.startScan();
                break;
            case 212:
                // save the full-screen chart as an image, then export the PDF
                if (tem_chart_full != null && tem_chart_full.getWidth() > 0) {
                    // MPAndroidChart writes tem_chart_image as a PNG under /Chart on external
                    // storage. If saving fails, or the chart has no width yet, nothing further
                    // happens.
                    boolean res = tem_chart_full.saveToPath("tem_chart_image", "/Chart");
                    if (res) {
                        // This path must match where saveToPath wrote the image.
                        String path = Environment.getExternalStorageDirectory().getPath() + "/Chart/tem_chart_image.png";
                        temBitmap = new File(path);
                        // The full-screen chart is hidden again, and the list and batch bar are
                        // restored before exporting.
                        ll_temp_full.setVisibility(View.GONE);
                        rl_nearby.setVisibility(View.VISIBLE);
                        lay.setVisibility(View.VISIBLE);
                        waitDialog = new ProgressDialog(getActivity());
                        waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                        waitDialog.show();
                        // The PDF is written on ExportPDFThread, which posts 208 or 209.
                        ExportPDFThread exportPDFThread = new ExportPDFThread();
                        exportPDFThread.start();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // Back first leaves selection mode. Next it cancels a pending connection: it disconnects
        // every device and marks the disconnect as intentional so case 202 does not retry.
        // Otherwise BackHandlerHelper passes the press on. A true return means the press was
        // consumed.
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
            if (BleConnectionManager2.bluetoothService != null) {
                BleConnectionManager2.bluetoothService.disconnectAll();
                activeStop = true;
                reConnect = 0;
            }
            return true;
        } else {
            return BackHandlerHelper.handleBackPress(this);
        }
    }

    /**
     * Captures the window's drawing cache and crops off the status bar and navigation bar at the
     * top and one more bar height at the bottom. The result is returned rotated by -90 degrees.
     * Example: on a 1080 by 1920 screen with status 60 and bar 150, the crop is 1080 by 1560
     * starting 210 pixels down.
     */
    public Bitmap loadBitmapFromViewBySystem() {
        View v = getActivity().getWindow().getDecorView();
        // The drawing cache is built, copied out through createBitmap, then destroyed and disabled
        // again.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        int statusHeight = ScreenUtil.getStatusHeight(getActivity());

        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache(), 0, statusHeight + mNav.getHeight(), width, height - statusHeight - 2*mNav.getHeight());
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(false);
        return rotateBitmap(bmp, -90);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached. When the fragment's view is created again, the
        // cached view is first detached from its old parent. initView still runs each time, and
        // selected(0) then returns early if tab 0 is already active.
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
        // Handles the QR scan (1), the Bluetooth enable request (20) and the location settings
        // screen (30). A cancelled Bluetooth request and a still-disabled location return before
        // super.onActivityResult.
        switch (requestCode){
            case 1://QR Scan Result
                if(resultCode == Activity.RESULT_OK){
                    // Only a successful scan that has a result extra is looked up.
                    Bundle bundle = data.getExtras();
                    if(null != bundle && bundle.containsKey("result")){
                        // The scanned text is compared with each logger's serial from the scan.
                        // The first match is handled like a row tap and ends the search; no match
                        // shows a not-found notice.
                        String serial = bundle.getString("result","");
                        boolean isFind = false;
                        for (int i = 0; i < dataListAll.size(); i++) {
                            final LoggerDevice bean = dataListAll.get(i);
                            if(!TextUtils.isEmpty(bean.getSerial()) && bean.getSerial().equals(serial)){
                                isFind = true;
                                // activeStop is cleared so that a later dropped connection is
                                // retried when activeConnect is set.
                                activeStop = false;
                                final int workStatus = bean.getWorkStatus();
                                if(workStatus == 7 || workStatus == 8){
                                    List<String> connectedMacs = new ArrayList<>();

                                    connectedMacs = BleConnectionManager2.getConnectedAddresses();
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
                                        if(null != readingDataDialog && readingDataDialog.isShowing()){
                                            readingDataDialog.dismiss();
                                        }
                                        tempConfigArray.clear();
                                        tempStatisticsArray.clear();
                                        tempDataArray.clear();
                                        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
                                        dialogBuilder.title(R.string.dialog_logger_title_read_config);
                                        dialogBuilder.content(R.string.dialog_logger_content_read_config);
                                        dialogBuilder.progress(false,256,true);
                                        dialogBuilder.cancelable(false);
                                        dialogBuilder.negativeText(R.string.label_cancel);
                                        dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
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
                                }else if(workStatus >= 3 && workStatus <= 6 || workStatus == 9){
                                    // Statuses 3 to 6 and 9 open the same read-or-configure menu
                                    // as a tap.
                                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
                                    dialogBuilder.title(bean.getName());
                                    dialogBuilder.titleColor(R.color.black);
                                    dialogBuilder.titleGravity(GravityEnum.CENTER);
                                    dialogBuilder.items(R.array.logger_stop_select_dialog_items);
                                    dialogBuilder.itemsColor(R.color.colorPrimary);
                                    dialogBuilder.itemsGravity(GravityEnum.CENTER);
                                    dialogBuilder.itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog0, View view, int which, CharSequence text) {
                                            switch (which){
                                                case 0:
                                                    if(workStatus == 9){
                                                        List<String> connectedMacs = new ArrayList<>();
                                                        connectedMacs = BleConnectionManager2.getConnectedAddresses();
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
                                                            dialogBuilder.progress(false,256,true);
                                                            dialogBuilder.cancelable(false);
                                                            dialogBuilder.negativeText(R.string.cancle);
                                                            dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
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
                                                        dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                                            @Override
                                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                                dialog.cancel();
                                                            }
                                                        });
                                                        dialogBuilder.show();
                                                    }
                                                    break;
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
                        if(!isFind){
                            Toast.makeText(getActivity(), R.string.logger_scan_device_empty, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 20:
                if(resultCode == Activity.RESULT_OK){
                    Toast.makeText(getActivity(), R.string.logger_bluetooth_open, Toast.LENGTH_SHORT).show();
                    // Bluetooth is now on, so the scan starts again.
                    startScan();
                }else if(resultCode == Activity.RESULT_CANCELED){
                    // A refused Bluetooth request stops the refresh spinner and returns before
                    // super.onActivityResult.
                    if(swipe_container.isRefreshing())
                        swipe_container.setRefreshing(false);

                    Toast.makeText(getActivity(), R.string.logger_bluetooth_closed, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case 30:
                // Location now being on only gives a notice.
                if(LocationUtils.isLocationEnabled(getActivity())){
                    Toast.makeText(getActivity(), R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                }else{
                    if(swipe_container.isRefreshing())
                        swipe_container.setRefreshing(false);
                    Toast.makeText(getActivity(), R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }




    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // EasyPermissions calls this on denial. If location was denied with don't-ask-again, the
        // app-settings dialog is shown, because the system will no longer prompt.
        Toast.makeText(getActivity(), R.string.logger_location_denied, Toast.LENGTH_SHORT).show();
        List<String> denyPermission = new ArrayList<>();
        denyPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (EasyPermissions.somePermissionPermanentlyDenied(this, denyPermission)) {
            // 该设备已设置权限申请不再提示  需要添加一个请求提示的对话框
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again));
            builder.build().show();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Granting only shows a notice here; EasyPermissions also reruns checkCustomPermissions
        // through its annotation.
        Toast.makeText(getActivity(), R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }





    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        // Turns connection changes into messages 201 and 202, but only while the activity is in
        // the foreground and ApplicationEx reports logger index 2; otherwise they are ignored.
        if(ActivityUtil.isForeground(getActivity()) && (ApplicationEx.getInstance().getCurrentLoggerIndex()==2)){
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Message message = new Message();
                message.what = 201;
                message.obj = device;
                // The message is delivered one second later, carrying the BluetoothDevice that
                // case 202 reconnects to.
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
        // Routes a notification by its command byte at index 4: 0x03, 0x05 and 0x01 go to cases
        // 203, 204 and 205 only while readConfig, readStatistics or readData is set. 0xC0 with
        // 0x03 at index 5 goes to 207 regardless of those gates. The bytes travel in the bundle
        // under receiveData, so the handler does the work. The same foreground and index-2 check
        // as for connection changes applies.
        if(ActivityUtil.isForeground(getActivity()) && (ApplicationEx.getInstance().getCurrentLoggerIndex()==2)){

            Message message = new Message();
            if(receiveData[4] == (byte) 0x03 && readConfig){//Read Config
                message.what = 203;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray("receiveData", receiveData);
                message.setData(bundle);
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
        // Merges one scan result into dataListAll by MAC. A new logger is appended, or put first
        // if it reports isCallMe. A known logger that now reports isCallMe for the first time is
        // moved to the front, and any other repeat replaces its entry in place; both keep the old
        // check mark. A known logger already marked isCallMe is left as stored. Any exception
        // discards the result.
        try {
            String address = device.getAddress();
            List<String> addressArray = new ArrayList<>();
            // Known addresses are gathered once per result before deciding where the entry goes.
            for(int index = 0; index<dataListAll.size(); index++){
                addressArray.add(dataListAll.get(index).getMac());
            }

            // ParseScanRecordUtil builds the logger fields from the device name and the
            // advertisement bytes.
            LoggerDevice tempDevice = ParseScanRecordUtil.getDevice(device.getName(), scanRecord);
            // New entries show their check box when selection mode is on.
            tempDevice.setShow(isShow);
            tempDevice.setMac(address);
            // The advertised device name fills in when the scan record carries none.
            if(TextUtils.isEmpty(tempDevice.getName())){
                tempDevice.setName(device.getName());
            }
            tempDevice.setRssi(rssi);
            if(!addressArray.contains(address) && !tempDevice.isCallMe()){
                dataListAll.add(tempDevice);
                updateMessage(tempDevice);
            }else if(!addressArray.contains(address) && tempDevice.isCallMe()){
                dataListAll.add(0,tempDevice);
                updateMessage(tempDevice);
            }else if(addressArray.contains(address) && tempDevice.isCallMe()){
                // The index is valid here because the address is already known.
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
                // The fresh entry takes over the old entry's check mark, so a checked logger stays
                // checked when it is heard again.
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
        // Each finished scan round posts 211 after 400 ms, which starts the next round.
        mHandler.sendEmptyMessageDelayed(211, 400);
    }

    @Override
    public void onRefresh() {
        startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page analytics end here and start in onResume. The keep-screen-on flag set in onResume
        // is cleared so the screen may sleep while this page is hidden.
        MobclickAgent.onPageEnd("蓝牙记录仪-附近界面");//统计页面
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Private names for handler codes 200, 208, 209, 210 and 212, equal to MESSAGE_UPDATE_UI,
     * EXPORT_PDF_OK, EXPORT_PDF_FAIL, DEVICE_SERVICES_DISCOVERED and SCREEN_TEM_BITMAP; selected,
     * onServicesDiscovered and ExportPDFThread post them.
     */
    private static final int BT_SCAN_REFRESH = 200;

    private static final int BT_EXPORT_PDF_OK = 208;  // 导出pdf结束

    private static final int BT_EXPORT_PDF_FAIL = 209;  // 导出pdf失败

    private static final int BT_DELIVER_CMD = 210;

    private static final int BT_ONLY_READ = 212;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are passed to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and reruns the method annotated with request code 10.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("蓝牙记录仪-附近界面");  // 统计页面
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        // After service discovery, the check requires the foreground, logger index 2, and known
        // notify and write UUIDs. Notifications are enabled first and case 210 is posted 400 ms
        // later. The first command is therefore sent after notify is on, and its replies reach
        // onCharacteristicChanged.
        if (ActivityUtil.isForeground(getActivity())
                && ApplicationEx.getInstance().getCurrentLoggerIndex() == 2
                && BleUuids.NOTIFY.getUuid() != null
                && BleUuids.WRITE.getUuid() != null) {
            BleConnectionManager2.enableNotify(device.getAddress(),
                    BleUuids.SERVICE.getUuid().toString(),
                    BleUuids.NOTIFY.getUuid().toString()
            );
            Message msg = new Message();
            msg.what = BT_DELIVER_CMD;
            msg.obj = device;
            mHandler.sendMessageDelayed(msg, 400L);
        }
    }

    @Override
    public void onShowItemClick(LoggerDevice item) {
        // Adapter check-box callback: adds a newly checked device to selectList once and removes
        // an unchecked one.
        if (item.isChecked() && !selectList.contains(item)) {
            selectList.add(item);
        } else if (!item.isChecked() && selectList.contains(item)) {
            selectList.remove(item);
        }
    }

    /**
     * Switches to tab index unless it is already active or the tab strip is empty. It marks the
     * tab, ends selection mode, clears every check and selectList, and posts 200 so the list is
     * refiltered for the new tab.
     */
    public void selected(int index) {
        if (index == currentSelection
                || mTab.getChildCount() == 0) {
            return;
        }
        if (currentSelection != -1) {
            mTab.getChildAt(currentSelection)
                    .setSelected(false);
        }
        mTab.getChildAt(index)
                .setSelected(true);
        currentSelection = index;

        isShow = false;
        listView.setLongClickable(true);
        dismissOperate();
        for(LoggerDevice item: dataListAll) {
            item.setShow(false);
            item.setChecked(false);
        }
        selectList.clear();
        mHandler.sendEmptyMessage(BT_SCAN_REFRESH);
    }

    //设置上下限的LiftLine
    public void setUpLimits(float uplimit, float lowlimit, String s, String sl, LineData lineData, LineChart mChart) {
        // Draws the high limit in red and the low limit in blue with labels s and sl, and
        // stretches the axis 10 units beyond both the data and the limit. A high of 300 or more,
        // or a low of -300 or less, means no limit and only pads the data range. Example: data
        // from 2 to 12 with a high of 8 gives a maximum of 22; data up to 5 with a high of 8 gives
        // 18.
        AxisBase leftAxis = mChart.getAxisLeft();
        // Old limit lines are removed first, so repeated calls do not stack them.
        leftAxis.removeAllLimitLines();

        float maxYVal = lineData.getYMax();
        float minYVal = lineData.getYMin();

        if (uplimit < 300) {
            LimitLine upperLimitLine = new LimitLine(uplimit, s);
            upperLimitLine.setLineWidth(2.5f);
            upperLimitLine.enableDashedLine(10f, 0f, 0f);
            upperLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
            upperLimitLine.setLineColor(getResources().getColor(R.color.red));
            upperLimitLine.setTextSize(6f);
            upperLimitLine.setTypeface(mTf);

            leftAxis.addLimitLine(upperLimitLine);
            leftAxis.setAxisMaximum(maxYVal > uplimit ? maxYVal + 10f : uplimit + 10f);
        } else {
            leftAxis.setAxisMaximum(maxYVal + 10f);
        }

        if (lowlimit > -300) {
            LimitLine lowerLimitLine = new LimitLine(lowlimit, sl);
            lowerLimitLine.setLineWidth(2.5f);
            lowerLimitLine.enableDashedLine(10f, 0f, 0f);
            lowerLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
            lowerLimitLine.setLineColor(getResources().getColor(R.color.mediumblue));
            lowerLimitLine.setTextSize(6f);
            lowerLimitLine.setTypeface(mTf);

            leftAxis.addLimitLine(lowerLimitLine);
            leftAxis.setAxisMinimum(minYVal < lowlimit ? minYVal - 10f : lowlimit - 10f);
        } else {
            leftAxis.setAxisMinimum(minYVal - 10f);
        }
    }

    @Override
    public void onLeScanStarted() { }

    @Override
    public void retrieveConnectedDevices() { }

    /**
     * Writes the PDF on a worker thread into the Export folder of the app's external files
     * directory, named after the logger and the current time. It uses loggerStopData, dataDetails
     * and the chart image, posts 208 on success and 209 on failure, and sets the file field that
     * addRecorderData uploads.
     */
    public class ExportPDFThread extends Thread {
        @Override
        public void run() {
            File externalFilesDir = getActivity().getApplicationContext().getExternalFilesDir(null);
            // If the external files directory is unavailable, mPath keeps its earlier value.
            if (externalFilesDir != null) {
                mPath = externalFilesDir.getPath() + "/Export" ;
            }
            File file = new File(mPath);
            if (!file.exists()) {
                // mkdirs creates the Export folder and any missing parents on first use.
                file.mkdirs();
            }
            String time = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
            fileName = loggerStopData.getLoggerName() + "_" + time;
            // The file field is set before the export, so the upload that follows 208 sends this
            // file.
            NearbyFragment.this.file = new File(file, fileName + ".pdf");
            // ExportPDFUtil gets the context, the target file, the logger data, the record list
            // and the chart image; the last argument is null.
            ExportPDFUtil exportPDFUtil = new ExportPDFUtil(getActivity(), NearbyFragment.this.file, loggerStopData, dataDetails, temBitmap, null);
            // createPDF's result picks the message: 208 leads to the upload, 209 to a failure
            // notice.
            boolean ok = exportPDFUtil.createPDF();
            if (ok) {
                mHandler.sendEmptyMessage(BT_EXPORT_PDF_OK);
            } else {
                mHandler.sendEmptyMessage(BT_EXPORT_PDF_FAIL);
            }
        }
    }
}
