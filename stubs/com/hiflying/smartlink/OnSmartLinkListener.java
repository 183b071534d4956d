package com.hiflying.smartlink;

// Stand-in for the HiFlying smartlink SDK (not on Maven Central): only what the app calls.
public interface OnSmartLinkListener {

    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
