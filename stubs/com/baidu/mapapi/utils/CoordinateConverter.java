package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's CoordinateConverter (not on Maven Central). The stand-in map
 * has no base map in a datum of its own: it draws every coordinate as given, relative to the
 * others, so converting into its coordinates leaves the point unchanged.
 */
public class CoordinateConverter {

    public enum CoordType {
        COMMON
    }

    private LatLng mCoord;

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        mCoord = coord;
        return this;
    }

    public LatLng convert() {
        return mCoord;
    }
}
