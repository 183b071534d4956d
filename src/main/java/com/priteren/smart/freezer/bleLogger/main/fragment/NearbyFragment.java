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
import unnamed.BackPressInterceptor;
import unnamed.ConnectStateChangeListener;
import unnamed.DialogAction;
import unnamed.MaterialDialog;
import unnamed.Request;
import unnamed.Response;
import unnamed.SelectPopWindow;

/**
 * Fragment for nearby BLE loggers. It implements the scan, connection and data listeners itself,
 * so BLE events arrive straight into this class.
 */
public class NearbyFragment extends BaseBTFragment implements
        LoggerDeviceAdapter.OnShowItemClickListener,
        EasyPermissions.PermissionCallbacks,
        BleDataListener, ConnectStateChangeListener, BleConnectionListener, BleScanListener, SwipeRefreshLayout.OnRefreshListener, BackPressInterceptor {

    /**
     * Only calls readDataOK on a new thread. Anything that method does to views is therefore off
     * the UI thread.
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
            // This only posts SCREEN_TEM_BITMAP to mHandler after 500 ms. The snapshot itself is
            // taken wherever mHandler handles that code.
            NearbyFragment.this.mHandler.sendEmptyMessageDelayed(SCREEN_TEM_BITMAP, 500L);
        }
    }

    /**
     * Message codes 200 to 212. Codes sent through the same handler must stay distinct, or one
     * case will swallow another.
     */
    public static final int DEVICE_CONNECTED = 201;
    public static final int DEVICE_DISCONNECTED = 202;
    public static final int DEVICE_SERVICES_DISCOVERED = 210;
    public static final int EXPORT_PDF_FAIL = 209;
    public static final int EXPORT_PDF_OK = 208;
    public static final int MESSAGE_RESCAN = 211;
    public static final int MESSAGE_UPDATE_UI = 200;
    public static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    public static final int PARSE_DATA_OK = 206;
    public static final int RECEIVE_READ_CONFIG_DATA = 203;
    public static final int RECEIVE_READ_DATA = 205;
    public static final int RECEIVE_READ_STATISTICS_DATA = 204;
    public static final int RECEIVE_STOP_DATA = 207;
    public static final int SCREEN_TEM_BITMAP = 212;
    public final String LOG_TAG = NearbyFragment.class.getSimpleName();
    public static final int REQUEST_CODE_QRCODE = 1;
    public boolean multi = false;
    public boolean multiStop = false;
    public NavigationBar mNav;
    public Typeface mTf;
    public ListView listView;
    public LoggerDeviceAdapter loggerDeviceAdapter;
    public List<LoggerDevice> dataList;
    public List<LoggerDevice> dataListInactive;
    public List<LoggerDevice> dataListRecord;
    public List<LoggerDevice> selectList;
    public List<LoggerDevice> dataListAll;
    public List<LoggerDevice> dataListStop;
    public TextView tv_empty;

    public MaterialDialog readingDataDialog;
    public ProgressDialog connectDialog;
    public LoggerStopData loggerStopData;

    public List<DataDetail> dataDetails;

    public boolean isShow;
    public int currentSelection = -1;
    public int selectIndex;

    public int alarmType;
    public File file;
    public String fileName;
    public LinearLayout lay;
    public LinearLayout ll_temp_full;
    public String mPath;
    public LinearLayout mTab;
    public MyThread myThread;
    public SelectPopWindow popWindow;
    public RelativeLayout rl_nearby;
    public SwipeRefreshLayout swipe_container;
    public ProgressDialog syncDialog;
    public File temBitmap;
    public LineChart tem_chart_full;
    public List<Byte> tempConfigArray;
    public List<Byte> tempDataArray;
    public List<Byte> tempStatisticsArray;
    public View view;
    public ProgressDialog waitDialog;
    public byte[] readConfigData = new byte[256];
    public byte[] readStatisticsData = new byte[368];
    public boolean activeStop = false;
    public boolean stopSuccess = false;
    public int reConnect = 0;
    public boolean readConfig = false;
    public boolean readStatistics = false;
    public boolean readData = false;
    public boolean stopDevice = false;
    public boolean activeConnect = false;
    public int dataLength = 70;
    public int oneDataLength = 4;
    public int headByte = 8;

    /**
     * Syncs the stopped logger in loggerStopData to the server in two steps: a fresh login, then
     * an add-device request. What follows depends on the mode: with multiStop it asks to stop the
     * device, with multi it shows the full-screen chart, otherwise it opens the chart activity.
     */
    private void addLogger() {
        // The chart is built only in multi mode, because only that branch shows tem_chart_full
        // below.
        if (multi) initChartView();
        syncDialog = new ProgressDialog(getActivity());
        syncDialog.setMessage(getString(R.string.pd_logger_sync_device));
        syncDialog.show();
        String userName = ApplicationEx.getInstance().getUserName();
        String userPwd = ApplicationEx.getInstance().getPassword();
        // paramsMap is shared by both requests. It is cleared before each one so login fields are
        // never sent with the add-device call.
        paramsMap.clear();
        paramsMap.put("username", userName);
        paramsMap.put("password", userPwd);
        // The stored credentials are sent again before adding the device. A rejected login ends
        // the whole sync.
        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // On a rejected login, the GATT connection to the logger is closed and the user is
                // sent back to the login screen. The host activity is finished.
                if (!responseModel.isSuccess()) {
                    SmartBluetoothService service = BleConnectionManager2.service;
                    if (service != null) {
                        service.closeGatt(loggerStopData.getMac());
                    }
                    if (syncDialog != null && syncDialog.isShowing()) syncDialog.dismiss();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and
                    // drops the activities above it.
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
                // The hard id is the logger serial with an "r" prefix, e.g. serial "123" is sent
                // as "r123".
                paramsMap.put("device.hardid", "r" + id);                   // hard id
                paramsMap.put("device.name", name);                         // device name
                APIAction.addRecordDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        // The dialog is dismissed first on every response, so it never stays open
                        // on the error return below.
                        if (syncDialog != null && syncDialog.isShowing()) syncDialog.dismiss();
                        BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                        if (!responseModel.isSuccess()) {
                            // A toast is shown only when the error result is a String. Other
                            // result types fail silently.
                            if (responseModel.getResult() instanceof String) {
                                String error = (String) responseModel.getResult();
                                // This is the default message. Empty, "saveexcption" and any
                                // unlisted code all end with it.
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

                        // The sync time is the local time, 24-hour and zero-padded, e.g.
                        // "2020-01-05 09:03:07".
                        String date = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
                        loggerStopData.setSyncTime(date);

                        // multiStop takes precedence over multi when both are set.
                        if (multiStop) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                            builder.title(R.string.nav_logger_title_stop);
                            builder.content(R.string.dialog_logger_content_stop);
                            builder.negativeText(R.string.label_cancel);
                            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                    dialog.cancel();
                                    if (connectDialog != null) {
                                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                        connectDialog.show();
                                    }
                                    // Cancelling disconnects and marks the disconnect as requested
                                    // by the user (activeStop). It also empties the three receive
                                    // buffers, so a later read starts from nothing.
                                    BleConnectionManager2.disconnect(loggerStopData.getMac());
                                    activeStop = true;
                                    tempConfigArray.clear();
                                    tempStatisticsArray.clear();
                                    tempDataArray.clear();
                                }
                            });
                            builder.positiveText(R.string.done);
                            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction dialogAction) {
                                    new ArrayList<>();
                                    // The stop command is sent directly only if the logger is
                                    // still among the connected addresses. A null list counts as
                                    // not connected.
                                    List<String> deviceAddresses = BleConnectionManager2.connectedAddresses();
                                    boolean isConnected = deviceAddresses != null && deviceAddresses.contains(loggerStopData.getMac());
                                    if (isConnected) {
                                        // The stop command is the one-byte payload 0x03 framed
                                        // with command value 192.
                                        byte[] cmdData = new byte[1];
                                        cmdData[0] = 0x03;
                                        byte[] data = BLEDataParse.generateBleData(192, cmdData);
                                        // A failed send only shows a toast; no reconnect is tried.
                                        if (!sendData(loggerStopData.getMac(), data)) {
                                            Toast.makeText(getActivity(), R.string.toast_logger_stop_fail, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // The flags are set before connect is called, so they
                                        // already hold when the connection callbacks of this
                                        // fragment run.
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
                            BleConnectionManager2.disconnect(loggerStopData.getMac());
                            activeStop = true;

                            // The list and bottom layout are hidden so the chart can take the
                            // whole screen before it is captured.
                            rl_nearby.setVisibility(View.GONE);
                            lay.setVisibility(View.GONE);
                            ll_temp_full.setVisibility(View.VISIBLE);
                            setViewFullScreen(tem_chart_full);

                            // The capture is delayed so it runs after the full-screen layout has
                            // been applied.
                            new TemBitmapThread().start();

                        } else {
                            // Single-device mode hands the whole stop data to the chart screen
                            // through the intent.
                            Intent intent = new Intent(getActivity(), DataChartActivityNew.class);
                            intent.putExtra("loggerStopData", loggerStopData);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // Unlike the login step, a transport failure here closes the dialog
                        // without a toast.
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

}
