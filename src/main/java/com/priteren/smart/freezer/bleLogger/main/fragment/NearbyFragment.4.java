package com.priteren.smart.freezer.bleLogger.main.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.Toast;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.base.BaseBTFragment;
import com.priteren.smart.freezer.bleLogger.main.adapter.LoggerDeviceAdapter;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitTypeUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmTypeUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigDateUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigIntervalUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigLimitAlarmDelayUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigSerialUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigStartDelayUtil;
import com.priteren.smart.freezer.bleLogger.utils.ConfigUnitUtil;
import java.util.Arrays;

import pub.devrel.easypermissions.EasyPermissions;
import unnamed.BleConnectionListener;
import unnamed.BleDataListener;
import unnamed.BleScanListener;
import unnamed.BackPressInterceptor;
import unnamed.ByteUtils;
import unnamed.ConnectStateChangeListener;

/**
 * Fragment for nearby loggers. It receives BLE scan, connection and data callbacks, permission
 * results, pull-to-refresh and back presses, and decodes the configuration block read from a
 * logger.
 */
public class NearbyFragment extends BaseBTFragment implements LoggerDeviceAdapter.OnShowItemClickListener,
        EasyPermissions.PermissionCallbacks,
        BleDataListener,
        ConnectStateChangeListener,
        BleConnectionListener,
        BleScanListener,
        SwipeRefreshLayout.OnRefreshListener,
        BackPressInterceptor {


    private void openLocation() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.logger_ad_location_msg)
                .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转GPS设置界面
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 30 is what onActivityResult receives when the user returns
                        // from the location settings screen.
                        startActivityForResult(intent, 30);
                    }

                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (swipe_container.isRefreshing()) {
                            // Stops the pull-to-refresh spinner so it does not stay shown after
                            // the user declines to turn location on.
                            swipe_container.setRefreshing(false);
                        }
                        Toast.makeText(getActivity(), R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    }
                })
                .show();
    }

    /**
     * config数据
     */
    public byte[] readConfigData = new byte[256];
    /**
     * parseConfigData writes every field into this object, so it must be non-null before that
     * call. All values come from fixed offsets in the 256-byte readConfigData; the highest literal
     * offset read is 252.
     */
    public LoggerStopData loggerStopData;
    public SwipeRefreshLayout swipe_container;

    /**
     * 解析config数据
     */
    private void parseConfigData() {
        //目标设备序列号
        String loggerSerialStr = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 2, 14));
        // Bytes 2-13, twelve bytes, because the end index of copyOfRange is exclusive.
        loggerStopData.setLoggerSerial(loggerSerialStr);
        //目标设备记录间隔
        int intervalInt = ConfigIntervalUtil.getIntInterval(Arrays.copyOfRange(readConfigData, 76, 78));
        // Bytes 76-77. Both the raw interval and its display text are kept.
        loggerStopData.setLoggerIntervalInt(intervalInt);
        String intervalStr = ConfigIntervalUtil.getStrInterval(getActivity(), intervalInt);
        loggerStopData.setLoggerInterval(intervalStr);
        //目标设备loggerProperty参数0-3bit的值
        int loggerProperty = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[30]).substring(4, 8), 2);
        loggerStopData.setLoggerProperty(loggerProperty);
        //循环记录
        if (ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[30]).substring(0, 1), 2) == 1) {
            loggerStopData.setLogCycle(true);
        } else {
            loggerStopData.setLogCycle(false);
        }
        //多次启动
        if (ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[32]).substring(1, 2), 2) == 1) {
            // Character 1 of byte 32 is the multiple-start flag.
            loggerStopData.setLogMulSw(true);
        } else {
            loggerStopData.setLogMulSw(false);
        }
        //目标设备启动类型
        int startType = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[32]).substring(5, 8), 2);
        loggerStopData.setStartType(startType);
        if (startType == 0x00) {
            loggerStopData.setStartDelay(getString(R.string.logger_start_no_delay));
        } else if (startType == 0x01) {
            //目前的延时启动
            loggerStopData.setButtonPress(true);
            // The button-press flag is only ever set to true here, never reset to false in this
            // method. The delay is the two bytes starting at INDEX_1.
            byte[] bytes1 = Arrays.copyOfRange(readConfigData, ConfigStartDelayUtil.INDEX_1, ConfigStartDelayUtil.INDEX_1 + 2);
            int intStartDelay = ConfigStartDelayUtil.getIntStartDelay(bytes1);
            String strStartDelay = ConfigStartDelayUtil.getStrStartDelay(getActivity(), intStartDelay);
            loggerStopData.setStartDelay(strStartDelay);
        } else {
            //定时
            byte[] bytes = Arrays.copyOfRange(readConfigData, 48, 55);
            // A timed start reads seven bytes, 48 to 54; copyOfRange excludes its end index.
            String timeStr = ConfigDateUtil.getTimeStr(bytes);
            loggerStopData.setStartDelay(timeStr);
        }
        //温度单位
        int unitInt = ConfigUnitUtil.getIntUnit(readConfigData[33]);
        // Byte 33 is decoded four times: unit, password flag, probe type and alarm type each take
        // their own part of it.
        String unitStr = ConfigUnitUtil.getStrUnit(unitInt);
        loggerStopData.setUnit(unitStr);
        //开机密码
        int passwordFlag = ConfigSerialUtil.getIntPasswordFlag(readConfigData[33]);
        loggerStopData.setPasswordFlag(passwordFlag);
        // The password is read from bytes 128-133 only when the flag is 1. Otherwise the password
        // already in loggerStopData stays.
        if (passwordFlag == 1) {
            String passwordStr = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 128, 134));
            loggerStopData.setPassword(passwordStr);
        }
        //探头类型
        int intProbeType = ConfigSerialUtil.getIntProbeType(readConfigData[33]);
        loggerStopData.setProbeType(intProbeType);
        //温度报警类型
        int intAlarmType = ConfigAlarmTypeUtil.getIntAlarmType(readConfigData[33]);
        String strAlarmType = ConfigAlarmTypeUtil.getStrAlarmType(getActivity(), intAlarmType);
        loggerStopData.setAlarmType(strAlarmType);
        //停止类型
        byte stopTypeByte = readConfigData[32];
        StringBuffer sb = new StringBuffer();
        // Characters 2, 3 and 4 of byte 32 are independent stop-mode flags. Each set flag adds its
        // name plus "+", so all three give "timing+software+manual+" with a trailing "+", and none
        // gives an empty string.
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

        // The stop type comes from byte 38, characters 5-7 (range 0-7), separate from the
        // stop-mode flags in byte 32.
        int stopType = ByteUtils.parseInt(ByteUtils.toBinaryString(readConfigData[38]).substring(5, 8), 2);
        loggerStopData.setStopType(stopType);

        //protocol version
        String protocolVersion = ByteUtils.toHexString(readConfigData[149]);
        // Byte 149 is kept as hex text. The limit checks below parse it again.
        loggerStopData.setProtocolVersion(protocolVersion);

        // The no-alarm case is found by comparing the localized text from getStrAlarmType with the
        // same resource string. In that case every limit shows "--", and the delay and per-limit
        // type fields are not written at all, so they keep whatever loggerStopData held before.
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
            // The protocol version is the byte's hex text read as a decimal number, so byte 0x23
            // gives "23" and then 23, and 0x22 gives 22. An empty version string or a value below
            // 23 means "not set" is stored as exactly ±300. From 23 on it is ±400. The == test
            // needs the decoded double to hit that value exactly.
            if (TextUtils.isEmpty(protocolVersion) || Integer.parseInt(protocolVersion) < 23) {
                if (doubleTempHigh3 == 300.0) {
                    loggerStopData.setHigh3TempLimit("--" + unitStr);
                } else {
                    // The double prints through Java's default conversion, so 25 shows as "25.0"
                    // followed by a space and the unit.
                    loggerStopData.setHigh3TempLimit(doubleTempHigh3 + " " + unitStr);
                }
            } else {
                if (doubleTempHigh3 == 400.0) {
                    loggerStopData.setHigh3TempLimit("--" + unitStr);
                } else {
                    loggerStopData.setHigh3TempLimit(doubleTempHigh3 + " " + unitStr);
                }
            }
            byte[] bytesTempHigh3Delay = Arrays.copyOfRange(readConfigData, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH3_DELAY, ConfigLimitAlarmDelayUtil.INDEX_TEMP_HIGH3_DELAY + 2);
            int intAlarmDelay = ConfigLimitAlarmDelayUtil.getIntAlarmDelay(bytesTempHigh3Delay);
            String strAlarmDelay = ConfigLimitAlarmDelayUtil.getStrAlarmDelay(getActivity(), intAlarmDelay);
            loggerStopData.setHigh3TempLimitDelay(strAlarmDelay);
            byte bytesAlarmTypeHigh3 = readConfigData[ConfigAlarmLimitTypeUtil.INDEX_ALARM_TYPE];
            // All limit types share the byte at INDEX_ALARM_TYPE. The second argument selects its
            // bit: high3 = 7, high2 = 6, high1 = 5, low1 = 4, low2 = 3, humidity high = 1,
            // humidity low = 0.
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
                // Low limits use the negative sentinel, -300 or -400, under the same version rule.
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
            byte[] bytesHumidityHigh1 = Arrays.copyOfRange(readConfigData, ConfigAlarmLimitUtil.INDEX_HUM_HIGH1, ConfigAlarmLimitUtil.INDEX_HUM_HIGH1 + 2);
            double doubleHumidityHigh1 = ConfigAlarmLimitUtil.getDoubleAlarmLimit(bytesHumidityHigh1);
            if (TextUtils.isEmpty(protocolVersion) || Integer.parseInt(protocolVersion) < 23) {
                // Humidity limits use the same ±300/±400 sentinels as temperature, with "%RH" in
                // place of the unit.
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
        // Trip id is bytes 16-28, thirteen bytes.
        loggerStopData.setTripId(tripId);
        //shipmentDescription
        String shipmentDescription = ConfigSerialUtil.getSerialStr(Arrays.copyOfRange(readConfigData, 152, 253));
        // The shipment description is bytes 152-252, 101 bytes, and is stored as trip information.
        loggerStopData.setTripInformation(shipmentDescription);
    }

}
