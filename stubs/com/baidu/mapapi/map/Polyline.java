package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the Baidu map SDK's Polyline (not on Maven Central): the line drawn through the
// points given when it was added.
public class Polyline extends Overlay {

    final List<LatLng> mPoints;
    final int mWidth;
    final int mColor;
    final boolean mVisible;

    Polyline(List<LatLng> points, int width, int color, boolean visible) {
        mPoints = new ArrayList<LatLng>(points);
        mWidth = width;
        mColor = color;
        mVisible = visible;
    }
}
