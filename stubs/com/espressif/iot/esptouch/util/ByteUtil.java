package com.espressif.iot.esptouch.util;

import java.nio.charset.Charset;

// Stand-in for the Espressif esptouch SDK's ByteUtil (not on Maven Central): only what the app calls.
public class ByteUtil {

    /**
     * The string's UTF-8 bytes.
     */
    public static byte[] getBytesByString(String string) {
        return string.getBytes(Charset.forName("UTF-8"));
    }
}
