package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

// Stand-in for the Baidu map SDK's MapStatusUpdate (not on Maven Central): a new status or the
// bounds to fit.
public class MapStatusUpdate {

    final MapStatus mStatus;
    final LatLngBounds mBounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        mStatus = status;
        mBounds = bounds;
    }
}
