package com.espressif.iot.esptouch.util;

// Stand-in for the Espressif esptouch SDK's EspNetUtil (not on Maven Central): only what the app calls.
public class EspNetUtil {

    /**
     * "aa:bb:cc:dd:ee:ff" to its six bytes.
     */
    public static byte[] parseBssid2bytes(String bssid) {
        String[] parts = bssid.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }
}
