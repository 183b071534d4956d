package com.hiflying.smartlink;

import android.content.Context;

// Stand-in for the HiFlying smartlink SDK (not on Maven Central): only what the app calls.
public interface ISmartLinker {

    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void start(Context context, String password, String ssid);

    void stop();
}
