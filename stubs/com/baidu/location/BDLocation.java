package com.baidu.location;

import android.location.Location;

// Stand-in for the Baidu location SDK's BDLocation (not on Maven Central): a fix from Android's
// LocationManager and the address found for it (null when none was found).
public class BDLocation {

    private final Location mLocation;
    private final String mAddrStr;

    BDLocation(Location location, String addrStr) {
        mLocation = location;
        mAddrStr = addrStr;
    }

    public double getLatitude() {
        return mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation.getLongitude();
    }

    /**
     * Accuracy in metres.
     */
    public float getRadius() {
        return mLocation.getAccuracy();
    }

    public float getDirection() {
        return mLocation.getBearing();
    }

    public float getSpeed() {
        return mLocation.getSpeed();
    }

    public int getSatelliteNumber() {
        return mLocation.getExtras() == null ? 0 : mLocation.getExtras().getInt("satellites");
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
