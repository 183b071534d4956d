/*
 * Turns the two device-type bytes of a BLE advertisement into a "0x"-prefixed hex code, and maps
 * those codes to display labels and to a humidity-capable flag. ParseScanRecordUtil calls getType
 * to fill in a device's type, and the other two methods read that same string. They only match a
 * constant when getType's output agrees with it in letter case and digit count.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.text.TextUtils;

import unnamed.ByteUtils;

public class LoggerTypeUtil {

    public static final String DEVICE_TYPE_LOGET8 = "0x3308";
    public static final String DEVICE_TYPE_TLOGB100H = "0xC1A1";
    public static final String DEVICE_TYPE_TLOGB100EH = "0xC4A1";
    public static final String DEVICE_TYPE_BLOGB100H = "0xB1A0";
    public static final String DEVICE_TYPE_TLOGB100EC = "0xC5A1";
    public static final String DEVICE_TYPE_TLOGB100 = "0xC0A1";
    public static final String DEVICE_TYPE_TLOGB100E = "0xC3A1";
    public static final String DEVICE_TYPE_TLOGB100EL = "0xC6A1";
    public static final String DEVICE_TYPE_TI1S = "0xC211";
    public static final String DEVICE_TYPE_TI2S = "0xC221";


    /**
     * Needs at least two bytes; any further bytes are ignored. The pair is reversed before hex
     * conversion, so input {b0, b1} gives "0x" followed by b1's hex and then b0's. The first byte
     * is therefore treated as the low one.
     */
    public static String getType(byte[] bytes) {
        String hexStr = ByteUtils.toHexString(new byte[]{bytes[1], bytes[0]});
        return "0x" + hexStr;
    }

    // 是否为湿度型设备
    public static boolean humidityDevice(String deviceType) {
        // Null and empty input both return false, which also keeps a null from reaching the String
        // switch, where it would throw a NullPointerException.
        if (TextUtils.isEmpty(deviceType))
            return false;
        switch (deviceType) {
            case DEVICE_TYPE_TLOGB100H:
            case DEVICE_TYPE_TLOGB100EH:
            case DEVICE_TYPE_BLOGB100H:
                return true;
            default:
                return false;
        }
    }

    public static String getDeviceType(String type) {
        // The LogEt 8 label is the fallback: empty or null input, the LOGET8 code and any
        // unrecognised code all return it.
        String deviceType = "LogEt 8 BLE";
        if (TextUtils.isEmpty(type)) {
            return deviceType;
        }
        switch (type) {
            case DEVICE_TYPE_TLOGB100H:
                deviceType = "Tlog B100H";
                break;
            case DEVICE_TYPE_TLOGB100EH:
                deviceType = "Tlog B100EH";
                break;
            case DEVICE_TYPE_BLOGB100H:
                deviceType = "Blog B100EH";
                break;
            case DEVICE_TYPE_TLOGB100:
                deviceType = "Tlog B100";
                break;
            case DEVICE_TYPE_TLOGB100E:
                deviceType = "Tlog B100E";
                break;
            case DEVICE_TYPE_TLOGB100EC:
                deviceType = "Tlog B100EC";
                break;
            case DEVICE_TYPE_TLOGB100EL:
                deviceType = "Tlog B100EL";
                break;
            case DEVICE_TYPE_TI1S:
                deviceType = "TI-1S";
                break;
            case DEVICE_TYPE_TI2S:
                deviceType = "TI-2S";
                break;
            case DEVICE_TYPE_LOGET8:
            default:
                break;
        }
        return deviceType;
    }
}
