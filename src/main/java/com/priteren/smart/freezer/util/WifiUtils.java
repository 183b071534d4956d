/*
 * Reads the current Wi-Fi network name without its surrounding quotes, or returns an empty string
 * when no name is known.
 */
package com.priteren.smart.freezer.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {

    public static final String TAG = "WifiUtils";

    /**
     * 当前连接的 Wi-Fi 名称（去掉引号），未连接时为空字符串
     */
    public static String getWIFISSID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // UNKNOWN_SSID is the platform's placeholder when no name is available, so it is treated
        // like no connection.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // The length check stops a lone quote character from passing both tests and reaching
        // substring(1, 0), which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
