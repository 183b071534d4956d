package com.baidu.location;

// Stand-in for the Baidu location SDK's LocationClientOption (not on Maven Central). Fixes come
// in the provider's coordinates whatever type is asked: the stand-in map draws every type as
// given (see CoordinateConverter).
public class LocationClientOption {

    boolean mOpenGps;
    int mScanSpan;
    boolean mIsNeedAddress;

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setCoorType(String coorType) {
    }

    /**
     * Whether fixes carry an address.
     */
    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    /**
     * The shortest time between fixes, in milliseconds.
     */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
