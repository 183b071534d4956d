package com.baidu.mapapi.map;

import android.view.View;

// Stand-in for the Baidu map SDK's BitmapDescriptor (not on Maven Central): holds the drawable
// resource or the view it was made from, until recycled.
public class BitmapDescriptor {

    int mResId;
    View mView;

    BitmapDescriptor(int resId, View view) {
        mResId = resId;
        mView = view;
    }

    public void recycle() {
        mResId = 0;
        mView = null;
    }
}
