package com.espressif.iot.esptouch;

// Stand-in for the Espressif esptouch SDK (not on Maven Central): only what the app calls.
public interface IEsptouchListener {

    void onEsptouchResultAdded(IEsptouchResult result);
}
