package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.bleLogger.base.BLEDataParse;
import com.priteren.smart.freezer.bleLogger.base.BaseBTFragment;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.ChartUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitUtil;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.LoginActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.BackPressInterceptor;
import unnamed.BleConnectionListener;
import unnamed.BleConnectionManager2;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.ConnectStateChangeListener;
import unnamed.LocationUtils;
import unnamed.a0;
import unnamed.ci;
import unnamed.e0;
import unnamed.nc0;
import unnamed.pc0;
import unnamed.rg;
import unnamed.sg;
import unnamed.z01;

/**
 * Lists nearby loggers, reads a logger's configuration over BLE and uploads its record file,
 * working through the selected devices one at a time with selectIndex as the cursor.
 */
public class NearbyFragment extends BaseBTFragment implements LoggerDeviceAdapter.OnShowItemClickListener,
        EasyPermissions.PermissionCallbacks, BleDataListener, ConnectStateChangeListener, BleConnectionListener,
        BleScanListener, SwipeRefreshLayout.OnRefreshListener, BackPressInterceptor {
    public final String LOG_TAG = NearbyFragment.class.getSimpleName();
    public List<LoggerDevice> dataList;
    // 所有扫描到的数据
    public List<LoggerDevice> dataListAll;
    public LoggerStopData loggerStopData;
    public File file;
    public ProgressDialog connectDialog;
    public ProgressDialog syncDialog;
    public List<DataDetail> dataDetails;
    // 选中的多个设备
    public List<LoggerDevice> selectList;
    public int selectIndex;
    public boolean activeStop = false;
    public boolean readConfig = false;
    public boolean activeConnect = false;
    public MyThread myThread;
    public e0 readingDataDialog;
    public List<Byte> tempConfigArray;
    public List<Byte> tempStatisticsArray;
    public List<Byte> tempDataArray;
    public LineChart tem_chart_full;
    public LinearLayout lay;

    /**
     * Logs in again with the stored username and password before every upload, then uploads file
     * under loggerStopData's serial. A rejected login sends the user to LoginActivity and finishes
     * the host activity.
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
            public void onError(pc0 response, int id, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(nc0 request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(pc0 response, String result) {
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // CLEAR_TOP together with SINGLE_TOP reuses an existing LoginActivity instead of
                // stacking a new one.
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
                    // The server serial is the logger serial prefixed with "r", e.g. serial 12345
                    // becomes "r12345".
                    String sn = "r" + loggerStopData.getLoggerSerial();
                    APIAction.addRecordData(mContext, mOkHttpHelper, sn, file, new BaseCallback<String>() {

                        @Override
                        public void onError(pc0 response, int id, Exception e) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(nc0 request, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onRequestBefore() {
                        }

                        @Override
                        public void onSuccess(pc0 response, String result) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                            if (baseResponseModel.isSuccess()) {
                                Toast.makeText(getActivity(), R.string.toast_logger_file_sync_success, Toast.LENGTH_SHORT).show();
                                // Moves on only while a later selected device remains. After the
                                // last one nothing more is started, so the batch ends here.
                                if (selectIndex < selectList.size() - 1) {
                                    selectIndex++;
                                    LoggerDevice item = selectList.get(selectIndex);
                                    List<String> allConnect;
                                    boolean isCon = false;
                                    allConnect = new ArrayList<>();
                                    // getConnectedDevices may return null; keeping the empty list
                                    // lets the contains check below run without a null check.
                                    if (BleConnectionManager2.getConnectedDevices() != null) {
                                        allConnect = BleConnectionManager2.getConnectedDevices();
                                    }
                                    if (allConnect.contains(item.getMac())) {
                                        isCon = true;
                                    }
                                    // A fresh LoggerStopData for the next device, so no field from
                                    // the previous device carries over.
                                    loggerStopData = new LoggerStopData();
                                    loggerStopData.setLoggerName(item.getName());
                                    loggerStopData.setLoggerType(item.getType());
                                    loggerStopData.setNewModule(item.isNewModule());
                                    loggerStopData.setNewPCB(item.isNewPCB());
                                    // A device in error shows "Error" for both readings instead of
                                    // numbers with units.
                                    if (item.isError()) {
                                        loggerStopData.setCurrentTemp("Error");
                                        loggerStopData.setCurrentHum("Error");
                                    } else {
                                        loggerStopData.setCurrentTemp(item.getTemperature() + item.getUnit());
                                        loggerStopData.setCurrentHum(item.getHumidity() + "%RH");
                                    }
                                    if (isCon) {
                                        // Any previous reading dialog is closed and the byte
                                        // buffers are emptied so bytes from the previous device
                                        // are not mixed into this read.
                                        if (readingDataDialog != null && readingDataDialog.isShowing()) {
                                            readingDataDialog.dismiss();
                                        }
                                        tempConfigArray.clear();
                                        tempStatisticsArray.clear();
                                        tempDataArray.clear();
                                        e0.e builder = new e0.e(getActivity());
                                        builder.i(R.string.dialog_logger_title_read_config);
                                        builder.a(R.string.dialog_logger_content_read_config);
                                        builder.a(false, 256, true);
                                        builder.b(false);
                                        builder.f(R.string.label_cancel);
                                        // Cancelling marks the stop as user-initiated,
                                        // disconnects, empties the buffers and interrupts the
                                        // worker thread if one exists.
                                        builder.a(new e0.n() {
                                            @Override
                                            public void onClick(@NonNull e0 dialog, @NonNull a0 which) {
                                                if (connectDialog != null) {
                                                    connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                    connectDialog.show();
                                                }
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
                                        readingDataDialog = builder.d();
                                        // The frame is eight 0x55 bytes followed by the generated
                                        // packet for command 3 with a two-zero-byte payload. For
                                        // example, a 10-byte packet gives an 18-byte frame with
                                        // the packet starting at index 8.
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
                                        // This local readConfig shadows the field, so the field is
                                        // set through NearbyFragment.this.
                                        boolean readConfig = sendData(item.getMac(), send);
                                        if (readConfig) {
                                            NearbyFragment.this.readConfig = true;
                                            readingDataDialog.a(48);
                                        } else {
                                            // The error toast shows only when the user did not
                                            // stop the read. activeStop is set before
                                            // disconnecting so the disconnect that follows counts
                                            // as intentional.
                                            if (!activeStop) {
                                                Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                            }
                                            readingDataDialog.cancel();
                                            NearbyFragment.this.readConfig = false;
                                            activeStop = true;
                                            BleConnectionManager2.disconnect(item.getMac());
                                        }
                                    } else {
                                        // The flag is set before connect is called, so it is
                                        // already true when a connection callback arrives.
                                        activeConnect = true;
                                        BleConnectionManager2.connect(item.getMac());
                                        connectDialog = new ProgressDialog(getActivity());
                                        connectDialog.setMessage(getString(R.string.pd_logger_message));
                                        connectDialog.setCanceledOnTouchOutside(false);
                                        connectDialog.show();
                                    }
                                }
                            } else if (baseResponseModel.getResult() instanceof String) {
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
    @z01(10)
    private void checkCustomPermissions() {
        // Request code 10 matches the value in this method's annotation. When permission is
        // already held, location services are checked only on API 23 and above.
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
        // Hides the panel only when it is visible, so the exit animation is not set again on a
        // hidden panel.
        if (lay.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.operate_out);
            lay.setVisibility(View.GONE);
            lay.setAnimation(animation);
        }
    }

    /**
     * One entry per record, with the record's list position as the x value.
     */
    private rg generateHumDataLine() {
        ArrayList<Entry> e1 = new ArrayList<>();
        for (int i = 0; i < dataDetails.size(); i++) {
            float hum = (float) dataDetails.get(i).getHumidity();
            e1.add(new Entry(i, hum));
        }
        String label = "Humidity " + getString(R.string.humidity_unit);
        sg d1 = new sg(e1, label);
        ChartUtil.setupLineDataSet(d1);
        ArrayList<ci> sets = new ArrayList<>();
        sets.add(d1);
        return new rg(sets);
    }

    /**
     * 温度线性图数据
     */
    private rg generateTemDataLine() {
        ArrayList<Entry> e1 = new ArrayList<>();
        for (int i = 0; i < dataDetails.size(); i++) {
            float tmp = (float) dataDetails.get(i).getTemperature();
            // These three values are not plotted as readings. Each one repeats the last plotted
            // value, and invalid values at the start are dropped. For example, temperatures [-100,
            // 5, 300, 6] give entries (1,5), (2,5), (3,6).
            if (tmp == -100 || tmp == -101 || tmp == 300) {
                // 无效值沿用上一个点的值
                if (!e1.isEmpty()){
                    e1.add(new Entry(i, e1.get(e1.size() - 1).c()));
                }
            } else {
                e1.add(new Entry(i, tmp));
            }
        }
        String label = getString(R.string.logger_graph_temperature) + " " + loggerStopData.getUnit();
        sg d1 = new sg(e1, label);
        ChartUtil.setupLineDataSet(d1);
        ArrayList<ci> sets = new ArrayList<>();
        sets.add(d1);
        return new rg(sets);
    }

    /**
     * Linear search by MAC over every scanned device. Returns the first match, or -1 when the MAC
     * is absent.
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
        // A limit containing "--" counts as unset and is widened to -300 or 300. Otherwise it is
        // converted using the logger's unit.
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
        // The chart is configured before data is built, and the limit lines are added to the data
        // before it is attached to the chart.
        ChartUtil.setUpChartView(getActivity(), tem_chart_full, loggerStopData.getUnit(), dataDetails, false);
        rg data = generateTemDataLine();
        setUpLimits(high, low, getString(R.string.logger_graph_high_temp_limit),
                getString(R.string.logger_graph_low_temp_limit), data, tem_chart_full);
        ChartUtil.setUpChartData(tem_chart_full, data);
    }
}
