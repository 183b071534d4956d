package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

// Stand-in for the Baidu map SDK's Overlay (not on Maven Central): something added to a BaiduMap,
// with the extra data the app attaches to it.
public class Overlay {

    BaiduMap mMap;
    // The child view of the MapView showing this overlay, if it is shown as a view.
    View mView;
    private Bundle mExtraInfo;

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }

    public void remove() {
        if (mMap != null) {
            mMap.removeOverlay(this);
        }
    }
}
