package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.base.BLEDataParse;
import com.priteren.smart.freezer.bleLogger.base.BaseBTFragment;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.ScreenUtil;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import unnamed.BleScanListener;
import unnamed.BleDataListener;
import unnamed.LoggerProgressDialog;
import unnamed.BleConnectionListener;
import unnamed.BleUuids;
import unnamed.BleConnectionManager2;
import unnamed.ByteUtils;
import unnamed.BackPressInterceptor;
import unnamed.ConnectStateChangeListener;

public class NearbyFragment extends BaseBTFragment
        implements
        LoggerDeviceAdapter.OnShowItemClickListener,
        EasyPermissions.PermissionCallbacks,
        BleDataListener,
        ConnectStateChangeListener,
        BleConnectionListener,
        BleScanListener,
        SwipeRefreshLayout.OnRefreshListener,
        BackPressInterceptor {

    public NavigationBar mNav;

    public LineChart tem_chart_full;

    public LoggerStopData loggerStopData;

    public LoggerProgressDialog readingDataDialog;

    public boolean multiStop = false;

    public byte[] readStatisticsData = new byte[368];

    public boolean activeStop = false;

    public boolean readStatistics = false;

    public boolean readData = false;

    public int dataLength = 70;

    public List<DataDetail> dataDetails;

    public List<Byte> tempConfigArray;
    public List<Byte> tempStatisticsArray;
    public List<Byte> tempDataArray;

    private void readDataOK(){
        int count = tempDataArray.size();
        byte[] tempData = new byte[count];

        for(int i=0;i<tempData.length;i++){
            tempData[i] = tempDataArray.get(i);
        }

        // The stored list is dropped first and written again only after the whole buffer parses,
        // so a parse failure leaves no stale data under this key.
        PreferenceUtils.removePreference(getActivity(),"dataDetails");

        tempDataArray.clear();

        dataDetails.clear();

        for(int i=0 ;i < tempData.length;i=i+8){
            // Each record is 8 bytes, so the data length must be a multiple of 8, or reading i+7
            // throws. Year is the low 7 bits of byte 2, counted from 2000, e.g. 0x18 gives 2024.
            int year_t = ByteUtils.parseInt(ByteUtils.toBinary(tempData[i+2]).substring(1,8),2);
            int year = year_t+2000;

            // Month has 4 bits: the low 3 bits of byte 3 as the high part and the top bit of byte
            // 2 as the lowest bit.
            int month = ByteUtils.parseInt(ByteUtils.toBinary(tempData[i+3]).substring(5,8)+ByteUtils.toBinary(tempData[i+2]).substring(0,1),2);
            String month_ = month<10?"0"+String.valueOf(month):String.valueOf(month);

            // Day is the top 5 bits of byte 3, hour the low 5 bits of byte 4, minute the low 6
            // bits of byte 6 and second the top 6 bits of byte 1.
            int day = ByteUtils.parseInt(ByteUtils.toBinary(tempData[i+3]).substring(0,5),2);
            String day_ = day<10?"0"+String.valueOf(day):String.valueOf(day);

            int hour = ByteUtils.parseInt(ByteUtils.toBinary(tempData[i+4]).substring(3,8),2);
            String hour_ = hour<10?"0"+String.valueOf(hour):String.valueOf(hour);

            int minute = ByteUtils.parseInt(ByteUtils.toBinary(tempData[i+6]).substring(2,8),2);
            String minute_ = minute<10?"0"+String.valueOf(minute):String.valueOf(minute);

            int second = ByteUtils.parseInt(ByteUtils.toBinary(tempData[i+1]).substring(0,6),2);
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
            mark = ByteUtils.parseInt(ByteUtils.toBinary(tempData[i]).substring(7,8),2);
            pause = ByteUtils.parseInt(ByteUtils.toBinary(tempData[i]).substring(6,7),2);
            stop = ByteUtils.parseInt(ByteUtils.toBinary(tempData[i]).substring(5,6),2);
            sign = ByteUtils.parseInt(ByteUtils.toBinary(tempData[i]).substring(4,5),2);

            //温度解析
            String c = ByteUtils.toBinary(tempData[i+5]).substring(0,8)+ByteUtils.toBinary(tempData[i+4]).substring(0,3);
            int te = ByteUtils.parseInt(c,2);
            if(sign == 0) {
                tem = te / 10.0;
            }else {
                tem = 0 - te / 10.0;
            }

            //湿度解析
            String h = ByteUtils.toBinary(tempData[i+7]).substring(0,8)+ByteUtils.toBinary(tempData[i+6]).substring(0,2);
            int hu = ByteUtils.parseInt(h,2);
            humi = hu;

            DataDetail dataDetail = new DataDetail();
            dataDetail.setLogTime(date);
            // Rounding to tenths drops floating-point noise from the division, so values keep one
            // decimal.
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

        PreferenceUtils.setPrefString(getActivity(),"dataDetails",dataDetailsJson);

        mHandler.sendEmptyMessage(206);
    }

    private void readStatisticsOK(String mac){
        //渲染Statistics页面数据
        readStatistics = false;

        // At least 368 statistics bytes must have arrived, or get(i) throws. The tail beyond 368
        // is dropped by the clear below.
        for(int i=0;i<readStatisticsData.length;i++){
            readStatisticsData[i] = tempStatisticsArray.get(i);
        }

        String dump = "readStatisticsData -> \n" + ByteUtils.dump(readStatisticsData, 16);

        tempStatisticsArray.clear();

        parseStatisticsData();

        //如果为多段读取时，先读取记录的统计数据，再读取所有记录的点的数据（Stop后）
        if(multiStop){
            readingDataDialog.setTitle(R.string.dialog_logger_title_read_data);
            readingDataDialog.setContent(R.string.dialog_logger_content_read_data);
            readingDataDialog.setStartProgress(0);
            readingDataDialog.setMaxProgress(loggerStopData.getLoggerCount());
            byte[] recordAddress = {0,0};

            //开始读取所有记录点数据
            if(dataLength <= loggerStopData.getLoggerCount()){
                //如果读取数据大小小于记录数 读取数据
                byte[] w_value = new byte[3];
                w_value[0] = recordAddress[0];
                w_value[1] = recordAddress[1];
                w_value[2] = ByteUtils.toByte(dataLength);
                byte[] readBuff = BLEDataParse.generateBleData(1,w_value);
                byte[] data = new byte[8+readBuff.length];

                // Every request frame is 8 bytes of 0x55 followed by the packet built by
                // generateBleData.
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
                    readingDataDialog.setProgress(dataLength);
                }else{
                    // The toast appears only for the first failure. activeStop then marks the link
                    // as being closed on purpose before the disconnect.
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
                if(dialog != null && dialog.isShowing()){
                    readingDataDialog.dismiss();
                }
                readData = false;
                Toast.makeText(getActivity(),R.string.toast_logger_no_data,Toast.LENGTH_SHORT).show();
            }
        }else{
            // Outside a multi-segment read, the statistics alone complete the read, so the
            // progress is filled and the same message is posted as after the data read.
            readingDataDialog.setContent(R.string.dialog_logger_read_ok);
            readingDataDialog.setProgress(readingDataDialog.getMaxProgress()-readingDataDialog.getStartProgress());
            readingDataDialog.cancel();
            mHandler.sendEmptyMessage(206);
        }
    }

    private void readStatisticsData(String mac){
        loggerStopData.setMac(mac);

        tempConfigArray.clear();

        readingDataDialog.setTitle(R.string.dialog_logger_title_read_statistics);
        readingDataDialog.setContent(R.string.dialog_logger_content_read_statistics);
        readingDataDialog.setStartProgress(0);
        // The progress range equals the 368-byte statistics block. 48 is shown as soon as the
        // request is sent.
        readingDataDialog.setMaxProgress(368);

        byte[] w_value = new byte[2];
        w_value[0] = 0x00;
        w_value[1] = 0x00;
        // Command 5 with a zero address asks for the statistics block.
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

    private Bitmap rotateBitmap(Bitmap bitmap, float degree){
        if (null == bitmap) return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.setRotate(degree);

        Bitmap dstBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);

        // createBitmap can return the source itself when nothing changes. The source is recycled
        // only when it is a different object, so callers must not use the passed bitmap
        // afterwards.
        if (dstBmp.equals(bitmap)) {
            return dstBmp;
        }else{
            bitmap.recycle();
        }

        return dstBmp;
    }

    private boolean sendData(String mac, byte[] buff){
        String dump = "send data -> " + ByteUtils.bytesToString(buff);

        // Data is written to the WRITE characteristic. Replies arrive on NOTIFY.
        return BleConnectionManager2.write(mac,
                BleUuids.WRITE.getUuid().toString(),
                BleUuids.NOTIFY.getUuid().toString(),
                buff);
    }

    private void setViewFullScreen(View view){

        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;

        int status = ScreenUtil.getStatusHeight(getActivity());

        // Width and height are swapped because the chart is turned 90 degrees. For a 1080x1920
        // screen with status 60 and nav 120, the view is 1620 wide and 1020 high.
        int v_w = h - status - mNav.getHeight()*2;
        int v_h = w - status;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(v_w,v_h);
        layoutParams.gravity = Gravity.CENTER;

        view.setLayoutParams(layoutParams);

        //chart
        tem_chart_full.setRotation(90);
        // This is integer division, so the wider shift applies only when the dpi is at least twice
        // the screen width in pixels.
        if((ScreenUtil.getDpi(getActivity())/w) >= 2){
            view.setTranslationX(0-(status+mNav.getHeight()*2));
        }else{
            view.setTranslationX(0-(status+mNav.getHeight()));
        }
    }
}
