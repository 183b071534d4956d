package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.base.BLEDataParse;
import com.priteren.smart.freezer.bleLogger.base.BaseBTFragment;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.main.activity.SetConfigActivityNew;
import com.priteren.smart.freezer.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.zxing.activity.MipcaActivityCapture;
import com.github.mikephil.charting.charts.LineChart;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.BleConnectionListener;
import unnamed.BleConnectionManager2;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.BackPressInterceptor;
import unnamed.ConnectStateChangeListener;
import unnamed.DensityUtils;
import unnamed.LocationUtils;
import unnamed.SpinnerPopWindow;
import unnamed.a0;
import unnamed.d0;
import unnamed.e0;

/**
 * Lists nearby BLE loggers and handles taps on them, choosing what to do from each logger's work
 * status. It also receives the BLE scan, connection and data callbacks, swipe-to-refresh and back
 * presses.
 */
public class NearbyFragment extends BaseBTFragment implements LoggerDeviceAdapter.OnShowItemClickListener, EasyPermissions.PermissionCallbacks, BleDataListener, ConnectStateChangeListener, BleConnectionListener, BleScanListener, SwipeRefreshLayout.OnRefreshListener, BackPressInterceptor {

    public View view;
    public ListView listView;
    public TextView tv_empty;
    public LinearLayout mTab, ll_temp_full;
    public LoggerDeviceAdapter loggerDeviceAdapter;
    public LineChart tem_chart_full;
    public List<LoggerDevice> dataListAll, dataListRecord, dataListStop, dataListInactive, dataList, selectList;
    public Typeface mTf;
    public SpinnerPopWindow popWindow;
    public int alarmType;
    public boolean isShow;
    public LoggerStopData loggerStopData;
    public NavigationBar mNav;
    public List<DataDetail> dataDetails;
    public boolean multi = false;
    public boolean multiStop = false;
    public boolean activeStop = false;
    public List<Byte> tempConfigArray;
    public List<Byte> tempStatisticsArray;
    public List<Byte> tempDataArray;
    public boolean readConfig = false;
    public boolean activeConnect = false;
    public e0 readingDataDialog;
    public int headByte = 8;
    public MyThread myThread;
    public ProgressDialog connectDialog;
    public SwipeRefreshLayout swipe_container;
    public RelativeLayout rl_nearby;
    public LinearLayout lay;

    /**
     * Wires up the views and listeners and creates the lists. The lists must exist before the
     * adapter and listeners use them, so this has to run before any list callback fires.
     */
    private void initView(View view) {
        mTab = view.findViewById(R.id.tab);
        for (int i = 0; i < mTab.getChildCount(); i++) {
            // A final copy of the loop index is needed because the anonymous listener can only
            // capture final locals. Each tab child reports its own index to selected().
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
                // Looks up the drawer from the fragment's own root view, not the clicked view. The
                // null check skips opening it when the layout has no drawer.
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
                // Request code 1 marks the scanner's result so it can be told apart from the
                // Bluetooth-enable request, which uses 20.
                startActivityForResult(intent, 1);
            }
        });

        mNav.setBtnRight(R.drawable.ic_refresh);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshing from the toolbar button does not come from a swipe, so the spinner is
                // turned on by hand before scanning.
                NearbyFragment.this.swipe_container.setRefreshing(true);
                startScan();
            }
        });
        mNav.setTitleRightImage(R.mipmap.ic_down_sanjiao);
        mNav.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of these items sets alarmType: 0 is all devices, 1 is high-alarm and 2
                // is low-alarm.
                final String[] listItems = new String[]{getString(R.string.logger_all_device), getString(R.string.logger_alarm_high_device),
                        getString(R.string.logger_alarm_low_device)};
                List<String> list = new ArrayList<String>();
                Collections.addAll(list, listItems);
                final ArrayAdapter listAdapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item_pop, list);
                // A new popup and adapter are built on every title tap, so nothing from an earlier
                // popup is reused.
                popWindow = new SpinnerPopWindow(getActivity(), 2, listAdapter);
                popWindow.a(DensityUtils.a(getActivity(), 180), DensityUtils.a(getActivity(), 200), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mNav.setTitleString(listItems[position]);
                        popWindow.a();
                        alarmType = position;
                    }
                });
                popWindow.a(3);
                popWindow.b(1);
                popWindow.d(v);
            }
        });
        // createFromAsset throws if the font file is missing from assets, so this name must match
        // a bundled file.
        mTf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        ll_temp_full = view.findViewById(R.id.ll_temp_full);
        tem_chart_full = view.findViewById(R.id.tem_chart_full);

        rl_nearby = view.findViewById(R.id.rl_nearby);

        swipe_container = view.findViewById(R.id.swipe_container);
        //设置刷新进度的颜色变化
        swipe_container.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        // A swipe calls this fragment's onRefresh.
        swipe_container.setOnRefreshListener(this);

        listView = view.findViewById(R.id.lv_stop);
        tv_empty = view.findViewById(R.id.tv_empty);
        lay = view.findViewById(R.id.lay);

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

        loggerDeviceAdapter = new LoggerDeviceAdapter(dataList, getActivity());
        listView.setAdapter(loggerDeviceAdapter);
        loggerDeviceAdapter.setOnShowItemClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as an index into dataList, the same list object handed to
                // the adapter. If the field were reassigned to a new list, the adapter would keep
                // the old one and taps would index the wrong list.
                final LoggerDevice device = dataList.get(position);

                // In multi-select mode a tap only flips the checked flag. notifyDataSetChanged
                // redraws the rows so the checkbox follows it.
                if (isShow) {
                    if (device.isChecked()) {
                        device.setChecked(false);
                    } else {
                        device.setChecked(true);
                    }
                    loggerDeviceAdapter.notifyDataSetChanged();
                } else {
                    // Clear the multi-device and stop flags so a single-device read does not
                    // inherit state from an earlier multi or cancelled run.
                    multi = false;
                    multiStop = false;
                    activeStop = false;
                    final int workStatus = device.getWorkStatus();      //工作状态

                    //停止记录的设备
                    if ((workStatus == 7) || (workStatus == 8)) {
                        List<String> macList = new ArrayList<>();
                        macList = BleConnectionManager2.a();
                        int i = 0;
                        // A null list from BleConnectionManager2.a() is treated the same as "not
                        // connected".
                        if ((macList != null) && macList.contains(device.getMac())) {
                            //设备处于连接状态
                            i = 1;
                        }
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
                        // Not connected: start a connection and show the progress dialog. No read
                        // command is sent on this path. activeConnect is set true before the
                        // connection is requested.
                        if (i == 0) {
                            activeConnect = true;
                            BleConnectionManager2.a(device.getMac());
                            connectDialog = new ProgressDialog(getActivity());
                            connectDialog.setMessage(getString(R.string.pd_logger_message));
                            connectDialog.setCanceledOnTouchOutside(false);
                            connectDialog.show();

                        } else {
                            // Close any earlier read dialog before building a new one, so only one
                            // is on screen and readingDataDialog always refers to the current one.
                            if ((readingDataDialog != null) && readingDataDialog.isShowing()) {
                                readingDataDialog.dismiss();
                            }
                            // Empty the receive buffers first so bytes from an earlier read cannot
                            // mix into this one.
                            tempConfigArray.clear();
                            tempStatisticsArray.clear();
                            tempDataArray.clear();

                            //读配置扩展指令读取数据
                            final e0.e builder = new e0.e(getActivity());
                            builder.i(R.string.dialog_logger_title_read_config);
                            builder.a(R.string.dialog_logger_content_read_config);
                            builder.a(false, 256, true);
                            builder.b(false);
                            builder.f(R.string.label_cancel);
                            builder.a(new e0.n() {
                                @Override
                                public void onClick(@NonNull e0 materialDialog, @NonNull a0 dialogAction) {
                                    materialDialog.cancel();
                                    if (connectDialog != null) {
                                        connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                        connectDialog.show();
                                    }
                                    BleConnectionManager2.b(device.getMac());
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
                            // headByte is 8 on both branches, so the prefix length does not depend
                            // on the module type.
                            if (device.isNewModule()) {
                                //新模组
                                headByte = 8;
                            } else {
                                //老模组
                                headByte = 8;
                            }
                            // Builds the command with code 3 and a two-byte zero payload.
                            byte[] cmd = BLEDataParse.generateBleData(3, new byte[]{0x00, 0x00});
                            // The frame is headByte bytes of 0x55 followed by the command. For
                            // example, a 6-byte command with headByte 8 gives a 14-byte frame:
                            // bytes 0–7 are 0x55 and bytes 8–13 are the command.
                            final byte[] cmd1 = new byte[cmd.length + headByte];
                            for (int i1 = 0; i1 < headByte; i1++) {
                                cmd1[i1] = (byte) (0x55);
                            }
                            for (int i1 = 0; i1 < cmd.length; i1++) {
                                cmd1[headByte + i1] = cmd[i1];
                            }
                            // readConfig is true only after a successful send.
                            if (sendData(device.getMac(), cmd1)) {
                                //发送成功
                                readConfig = true;
                                readingDataDialog.a(48);

                            } else {
                                //发送失败
                                if (!activeStop) {
                                    Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                }
                                readingDataDialog.cancel();
                                readConfig = false;
                                activeStop = true;
                                BleConnectionManager2.b(device.getMac());
                            }
                        }
                    } else if ((workStatus >= 3 && workStatus <= 6) || (workStatus == 9)) {
                        e0.e builder = new e0.e(getActivity());
                        builder.d(device.getName());
                        builder.b(d0.CENTER);
                        builder.c(R.array.logger_stop_select_dialog_items);
                        builder.e(R.color.colorPrimary);
                        builder.a(d0.CENTER);
                        // Menu position 0 reads the stored data, but only for status 9. Statuses 3
                        // to 6 get the "no data" dialog instead. Position 1 opens configuration
                        // for this one device.
                        builder.a(new e0.i() {
                            @Override
                            public void onSelection(e0 materialDialog, View view, int position, CharSequence text) {
                                switch (position) {
                                    case 0:
                                        if (workStatus == 9) {
                                            List<String> macList = new ArrayList<>();
                                            macList = BleConnectionManager2.a();
                                            int i = 0;
                                            if ((macList != null) && macList.contains(device.getMac())) {
                                                //设备处于连接状态
                                                i = 1;
                                            }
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
                                            // Same connect-or-read flow as the status 7/8 branch
                                            // above. A change to one copy must be made in the
                                            // other.
                                            if (i == 0) {
                                                activeConnect = true;
                                                BleConnectionManager2.a(device.getMac());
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
                                                final e0.e builder = new e0.e(getActivity());
                                                builder.i(R.string.dialog_logger_title_read_config);
                                                builder.a(R.string.dialog_logger_content_read_config);
                                                builder.a(false, 256, true);
                                                builder.b(false);
                                                builder.f(R.string.cancle);
                                                builder.a(new e0.n() {
                                                    @Override
                                                    public void onClick(@NonNull e0 materialDialog, @NonNull a0 dialogAction) {
                                                        materialDialog.cancel();
                                                        if (connectDialog != null) {
                                                            connectDialog.setMessage(getString(R.string.toast_logger_cancel_send));
                                                            connectDialog.show();
                                                        }
                                                        BleConnectionManager2.b(device.getMac());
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
                                                    readingDataDialog.a(48);

                                                } else {
                                                    //发送失败
                                                    if (!activeStop) {
                                                        Toast.makeText(getActivity(), R.string.toast_send_error, Toast.LENGTH_SHORT).show();
                                                    }
                                                    readingDataDialog.cancel();
                                                    readConfig = false;
                                                    activeStop = true;
                                                    BleConnectionManager2.b(device.getMac());
                                                }
                                            }
                                        } else {
                                            e0.e builder = new e0.e(getActivity());
                                            builder.i(R.string.logger_tip);
                                            builder.a(R.string.logger_device_no_data);
                                            builder.f(R.string.done);
                                            builder.a(new e0.n() {
                                                @Override
                                                public void onClick(@NonNull e0 materialDialog, @NonNull a0 dialogAction) {
                                                    materialDialog.cancel();
                                                }
                                            });
                                            builder.d();
                                        }
                                        break;
                                    case 1:
                                        //设置配置
                                        Intent intent = new Intent(getActivity(), SetConfigActivityNew.class);
                                        // "source", "multi" and "device" are the extras the config
                                        // screen gets from here. Passing LoggerDevice through
                                        // putExtra requires it to be Serializable or Parcelable.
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
                        builder.d();
                    } else {
                        Toast.makeText(getActivity(), R.string.toast_logger_device_invalid, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // If the check fails, ask the system to enable Bluetooth, using request code 20. Otherwise
        // check permissions first, then call BleConnectionManager2.b().
        if (!LocationUtils.a(getActivity())) {
            //蓝牙未开启时请求开启
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            startActivityForResult(intent, 20);
        } else {
            checkCustomPermissions();
            BleConnectionManager2.b();
        }
    }

}
