package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.bluetooth.BluetoothDevice;
import android.graphics.Typeface;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.base.BaseBTFragment;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDevice;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.ActivityUtil;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.ExportPDFUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import unnamed.BackPressInterceptor;
import unnamed.BleConnectionListener;
import unnamed.BleConnectionManager;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.BleUuids;
import unnamed.ConnectStateChangeListener;
import unnamed.eg;
import unnamed.rg;
import unnamed.yf;

public class NearbyFragment extends BaseBTFragment
        implements LoggerDeviceAdapter.OnShowItemClickListener, EasyPermissions.PermissionCallbacks,
        BleDataListener, ConnectStateChangeListener, BleConnectionListener, BleScanListener,
        SwipeRefreshLayout.OnRefreshListener, BackPressInterceptor {

    private static final int BT_SCAN_REFRESH = 200;
    private static final int BT_EXPORT_PDF_OK = 208;  // 导出pdf结束
    private static final int BT_EXPORT_PDF_FAIL = 209;  // 导出pdf失败
    private static final int BT_DELIVER_CMD = 210;
    private static final int BT_ONLY_READ = 212;

    public List<DataDetail> dataDetails;
    public List<LoggerDevice> dataListAll;
    public File file;
    public String fileName;
    public boolean isShow;
    public ListView listView;
    public LoggerStopData loggerStopData;
    public String mPath;
    public LinearLayout mTab;
    public Typeface mTf;
    public List<LoggerDevice> selectList;
    public File temBitmap;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets it call this fragment's permission callbacks.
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
        // Notify is enabled only when the activity is in the foreground, the current logger index
        // is 2 and both characteristic UUIDs are known; otherwise the callback does nothing.
        if (ActivityUtil.isForeground(getActivity())
                && ApplicationEx.getInstance().getCurrentLoggerIndex() == 2
                && BleUuids.notifyCharacteristic.getUuid() != null
                && BleUuids.writeCharacteristic.getUuid() != null) {
            BleConnectionManager.enableNotify(device.getAddress(),
                    BleUuids.notifyCharacteristic.getUuid().toString(),
                    BleUuids.writeCharacteristic.getUuid().toString()
            );
            String str = "connected and start notify device:" + device.getAddress();
            Message msg = new Message();
            msg.what = BT_DELIVER_CMD;
            msg.obj = device;
            // The command is posted 400 ms after notify is requested rather than sent at once, and
            // the message carries the connected device in obj.
            mHandler.sendMessageDelayed(msg, 400L);
        }
    }

    @Override
    public void onShowItemClick(LoggerDevice item) {
        // Keeps selectList in step with each item's checked flag without adding duplicates.
        if (item.isChecked() && !selectList.contains(item)) {
            selectList.add(item);
        } else if (!item.isChecked() && selectList.contains(item)) {
            selectList.remove(item);
        }
    }

    public int currentSelection = -1;
    public void selected(int index) {
        // Reselecting the current tab, or selecting with no tabs, changes nothing.
        if (index == currentSelection
                || mTab.getChildCount() == 0) {
            return;
        }
        // A value of -1 means no tab was selected yet, so there is no previous tab to clear.
        if (currentSelection != -1) {
            mTab.getChildAt(currentSelection)
                    .setSelected(false);
        }
        mTab.getChildAt(index)
                .setSelected(true);
        currentSelection = index;

        // Switching tabs leaves selection mode: every device is unchecked and hidden and
        // selectList is emptied, so no selection carries over to the new tab.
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
    public void setUpLimits(float uplimit, float lowlimit, String s, String sl, rg lineData, LineChart mChart) {
        yf leftAxis = mChart.getAxisLeft();
        leftAxis.y();

        float maxYVal = lineData.h();
        float minYVal = lineData.i();

        // An upper limit of 300 or more draws no line, and the axis is fitted to the data alone.
        if (uplimit < 300) {
            eg upperLimitLine = new eg(uplimit, s);
            upperLimitLine.c(2.5f);
            upperLimitLine.a(10f, 0f, 0f);
            upperLimitLine.a(eg.a.RIGHT_TOP);
            upperLimitLine.b(getResources().getColor(R.color.red));
            upperLimitLine.a(6f);
            upperLimitLine.a(mTf);

            leftAxis.a(upperLimitLine);
            // The axis top sits 10 above the larger of the data maximum and the upper limit, so
            // the limit line stays in view. For example, a limit of 25 with a data maximum of 30
            // gives a top of 40; with a maximum of 20 the top is 35.
            leftAxis.c(maxYVal > uplimit ? maxYVal + 10f : uplimit + 10f);
        } else {
            leftAxis.c(maxYVal + 10f);
        }

        // A lower limit of -300 or less draws no line, as with the upper limit.
        if (lowlimit > -300) {
            eg lowerLimitLine = new eg(lowlimit, sl);
            lowerLimitLine.c(2.5f);
            lowerLimitLine.a(10f, 0f, 0f);
            lowerLimitLine.a(eg.a.RIGHT_BOTTOM);
            lowerLimitLine.b(getResources().getColor(R.color.mediumblue));
            lowerLimitLine.a(6f);
            lowerLimitLine.a(mTf);

            leftAxis.a(lowerLimitLine);
            // The axis bottom mirrors the top: 10 below the smaller of the data minimum and the
            // lower limit.
            leftAxis.d(minYVal < lowlimit ? minYVal - 10f : lowlimit - 10f);
        } else {
            leftAxis.d(minYVal - 10f);
        }
    }

    @Override
    public void onLeScanStarted() { }

    @Override
    public void retrieveConnectedDevices() { }

    public class MyThread extends Thread {
        @Override
        public void run() {
            readDataOK();
        }
    }

    public class TemBitmapThread extends Thread {
        @Override
        public void run() {
            mHandler.sendEmptyMessageDelayed(BT_ONLY_READ, 500L);
        }
    }

    public class ExportPDFThread extends Thread {
        @Override
        public void run() {
            File externalFilesDir = getActivity().getApplicationContext().getExternalFilesDir(null);
            if (externalFilesDir != null) {
                mPath = externalFilesDir.getPath() + "/Export" ;
                String dirInfo = "generate file dir :" + mPath;
            }
            File file = new File(mPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String time = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
            // The file is named from the logger name and the export time, as
            // "<name>_yyyy-MM-dd-HH-mm-ss.pdf".
            fileName = loggerStopData.getLoggerName() + "_" + time;
            NearbyFragment.this.file = new File(file, fileName + ".pdf");
            ExportPDFUtil exportPDFUtil = new ExportPDFUtil(getActivity(), NearbyFragment.this.file, loggerStopData, dataDetails, temBitmap, null);
            // The outcome is reported back through the handler, never from this worker thread.
            boolean ok = exportPDFUtil.createPDF();
            if (ok) {
                mHandler.sendEmptyMessage(BT_EXPORT_PDF_OK);
            } else {
                mHandler.sendEmptyMessage(BT_EXPORT_PDF_FAIL);
            }
        }
    }
}
