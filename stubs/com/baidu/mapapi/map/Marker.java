package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

// Stand-in for the Baidu map SDK's Marker (not on Maven Central): an icon at a point; a click on
// it reaches the map's marker click listener while it is clickable.
public class Marker extends Overlay {

    final LatLng mPosition;
    final BitmapDescriptor mIcon;
    boolean mClickable = true;

    Marker(LatLng position, BitmapDescriptor icon) {
        mPosition = position;
        mIcon = icon;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }
}
