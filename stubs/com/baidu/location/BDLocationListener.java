package com.baidu.location;

// Stand-in for the Baidu location SDK's BDLocationListener (not on Maven Central).
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
