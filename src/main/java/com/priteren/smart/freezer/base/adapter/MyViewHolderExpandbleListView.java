/*
 * Inflates one row layout and stores itself as the root view's tag, so a recycled view can hand
 * back its holder without inflating again. Child views are looked up once by id and then cached.
 */
package com.priteren.smart.freezer.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one group or child row of MyBaseAdapterExpandbleListview and its looked-up children.
 */
public class MyViewHolderExpandbleListView {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private MyViewHolderExpandbleListView(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // This tag is what get() casts back, so every convertView passed to get() must have been
        // built here.
        mConvertView.setTag(this);
    }

    /**
     * Returns the holder of a recycled row, or inflates a new row.
     */
    public static MyViewHolderExpandbleListView get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new MyViewHolderExpandbleListView(context, parent, layoutId);
        }
        // layoutId is ignored on reuse; the recycled row keeps its original layout.
        return (MyViewHolderExpandbleListView) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // A null lookup is cached too, but the next call sees null and searches again.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }
}
