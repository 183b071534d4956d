/*
 * One wheel over a generic list: makeCenterView fills it with each item's String.valueOf text, and
 * submit maps the wheel's value back to the list item.
 */
package com.priteren.smart.freezer.util.widget;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A one-wheel picker over a list; submit reports the chosen index and item.
 */
public class SinglePicker<T> extends WheelPicker {

    private List<T> mItems;
    private int mSelectedIndex;
    private NumberPicker mWheel;
    private OnItemPickListener<T> mOnItemPickListener;

    public SinglePicker(Activity activity, List<T> items) {
        super(activity);
        mItems = items;
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        mOnItemPickListener = listener;
    }

    @Override
    protected void makeCenterView(LinearLayout content) {
        mWheel = addWheel(content, null, null);
        setItems(mWheel, mItems, mSelectedIndex);
    }

    @Override
    protected void onSubmit() {
        // The wheel runs from 0 to size - 1, so its value is a direct index into mItems.
        int index = mWheel.getValue();
        if (mOnItemPickListener != null) {
            mOnItemPickListener.onItemPicked(index, mItems.get(index));
        }
    }

    public interface OnItemPickListener<T> {
        void onItemPicked(int index, T item);
    }
}
