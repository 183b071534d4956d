/*
 * Wraps the system WifiManager to read the BSSID of the current Wi-Fi connection.
 */
package com.priteren.smart.freezer.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiAdminSimple {

    public static final String TAG = "WifiAdminSimple";

    public WifiManager mWifiManager;

    public WifiAdminSimple(Context context) {
        // Uses the application context so the service lookup is not tied to a short-lived
        // Activity.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前连接的 Wi-Fi 的 BSSID，未连接时为 null
     */
    public String getWifiConnectedBssid() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }
}
