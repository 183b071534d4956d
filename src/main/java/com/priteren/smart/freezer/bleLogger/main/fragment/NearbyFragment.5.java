package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.Toast;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.base.BaseBTFragment;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigDateUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigStartDelayUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigStatusUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigTimeZoneUtil;
import com.priteren.smart.freezer.bleLogger.utils.MarkEventUtil;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.BleConnectionListener;
import unnamed.BleConnectionManager2;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.BackPressInterceptor;
import unnamed.ByteUtils;
import unnamed.ConnectStateChangeListener;
import unnamed.a0;
import unnamed.e0;

public class NearbyFragment extends BaseBTFragment
        implements LoggerDeviceAdapter.OnShowItemClickListener, EasyPermissions.PermissionCallbacks, BleDataListener,
        ConnectStateChangeListener, BleConnectionListener, BleScanListener, SwipeRefreshLayout.OnRefreshListener, BackPressInterceptor {

    public LoggerStopData loggerStopData;//停止后读取数据包的解析对象

    public byte[] readConfigData = new byte[256];//读取Config包数据
    public byte[] readStatisticsData = new byte[368];//读取View包数据

    public ProgressDialog connectDialog;//连接等待框
    public e0 readingDataDialog;//发送数据框

    public List<Byte> tempConfigArray;//读取config暂存字节数组
    public List<Byte> tempStatisticsArray;//读取view包暂存字节数组
    public List<Byte> tempDataArray;//读取数据暂存字节数组

    public boolean activeStop = false;
    public boolean readConfig = false;

    private void parseStatisticsData() {
        // start time
        byte[] startTime = Arrays.copyOfRange(readStatisticsData, 8, 15);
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
        int durationTime = ByteUtils.bytesToInt(duration);
        String strDuration = ConfigStartDelayUtil.getStrDuration(getActivity(), durationTime);
        loggerStopData.setLoggerDuration(strDuration);
        // logger count
        byte[] loggerCount = Arrays.copyOfRange(readStatisticsData, 132, 134);
        int intLoggerCount = ByteUtils.bytesToUnsignedShort(loggerCount);
        String logText = "send data -> loggingCount: " + String.valueOf(intLoggerCount);
        loggerStopData.setLoggerCount(intLoggerCount);
        // max temp
        String entity = loggerStopData.getProtocolVersion();
        double dbMinTemp;
        double dbMaxTemp;
        double dbAvgTemp;
        double dbMktTemp;
        byte[] maxTempArray = Arrays.copyOfRange(readStatisticsData, ConfigAlarmLimitUtil.INDEX_TEMP_MAX, ConfigAlarmLimitUtil.INDEX_TEMP_MAX + 2);
        dbMaxTemp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(maxTempArray);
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
        String strNormalTemp = ConfigStatusUtil.getStrNormalStatusDuration(getActivity(), normalTemp);
        loggerStopData.setNormalTempStatusDuration(strNormalTemp);
        // normal hum status
        byte[] normalHum = Arrays.copyOfRange(readStatisticsData, ConfigStatusUtil.INDEX_HUM_NORMAL_DURATION, ConfigStatusUtil.INDEX_HUM_NORMAL_DURATION + 4);
        String strNormalHum = ConfigStatusUtil.getStrNormalStatusDuration(getActivity(), normalHum);
        loggerStopData.setNormalHumStatusDuration(strNormalHum);
        // mark event
        List<DataDetail> dataDetails = MarkEventUtil.getMarkEvent(Arrays.copyOfRange(readStatisticsData, MarkEventUtil.INDEX_MARK_EVENT, MarkEventUtil.INDEX_MARK_EVENT + 80));
        loggerStopData.setDataDetails(dataDetails);
    }

    /**
     * 读取config数据完成
     */
    private void readConfigOK(final String mac) {
        readConfig = false;
        // 读取成功
        for (int i = 0; i < readConfigData.length; i++) {
            readConfigData[i] = tempConfigArray.get(i);
        }
        String logText = "readConfigData -> " + "\n" + ByteUtils.toHexString(readConfigData, 16);
        parseConfigData();
        // check password flag
        if (loggerStopData.getPasswordFlag() == 1) {
            final String password = loggerStopData.getPassword();
            e0.e builder = new e0.e(mContext);
            builder.a(R.string.dialog_logger_content_enter_password);
            builder.b(144);
            builder.a(6, 6);
            builder.a("", "", new e0.h() {
                @Override
                public void onInput(e0 dialog, CharSequence input) {
                    String passwordInput = input.toString();
                    if (password.equals(passwordInput)) {
                        dialog.dismiss();
                        readStatisticsData(mac);
                    } else
                        Toast.makeText(mContext, R.string.toast_logger_password_error, Toast.LENGTH_SHORT).show();
                }
            });
            builder.h(R.string.done);
            builder.f(R.string.label_cancel);
            builder.a(new e0.n() {
                @Override
                public void onClick(@NonNull e0 dialog, @NonNull a0 which) {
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
            builder.a(false);
            builder.d();
        } else {
            readStatisticsData(mac);
        }
    }
}
