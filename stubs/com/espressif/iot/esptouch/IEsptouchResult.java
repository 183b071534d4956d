package com.espressif.iot.esptouch;

import java.net.InetAddress;

// Stand-in for the Espressif esptouch SDK (not on Maven Central): only what the app calls.
public interface IEsptouchResult {

    boolean isSuc();

    boolean isCancelled();

    String getBssid();

    InetAddress getInetAddress();
}
