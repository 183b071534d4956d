/*
 * Two independent list wheels. The constructor and setters store the lists and the initial
 * indexes, makeCenterView builds each wheel with its labels, and submit reads the wheels' current
 * values directly as list indexes. Nothing links the two wheels, so turning one never changes the
 * other.
 */
package com.priteren.smart.freezer.util.widget;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A two-wheel picker over two lists, each wheel with optional labels before and after it; submit
 * reports the two chosen indexes.
 */
public class DoublePicker extends WheelPicker {

    private List<String> mFirstData;
    private List<String> mSecondData;
    private int mSelectedFirstIndex;
    private int mSelectedSecondIndex;
    private String mFirstPrefixLabel;
    private String mFirstSuffixLabel;
    private String mSecondPrefixLabel;
    private String mSecondSuffixLabel;
    /**
     * Package-private so that TriplePicker can read both wheels at submit.
     */
    NumberPicker mFirstWheel;
    NumberPicker mSecondWheel;
    private OnPickListener mOnPickListener;

    public DoublePicker(Activity activity, List<String> firstData, List<String> secondData) {
        super(activity);
        mFirstData = firstData;
        mSecondData = secondData;
    }

    public void setSelectedIndex(int firstIndex, int secondIndex) {
        mSelectedFirstIndex = firstIndex;
        mSelectedSecondIndex = secondIndex;
    }

    public void setFirstLabel(String prefixLabel, String suffixLabel) {
        mFirstPrefixLabel = prefixLabel;
        mFirstSuffixLabel = suffixLabel;
    }

    public void setSecondLabel(String prefixLabel, String suffixLabel) {
        mSecondPrefixLabel = prefixLabel;
        mSecondSuffixLabel = suffixLabel;
    }

    public void setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
    }

    @Override
    protected void makeCenterView(LinearLayout content) {
        mFirstWheel = addWheel(content, mFirstPrefixLabel, mFirstSuffixLabel);
        // setItems numbers the entries 0 to size - 1, so the wheel value is the list index.
        setItems(mFirstWheel, mFirstData, mSelectedFirstIndex);
        mSecondWheel = addWheel(content, mSecondPrefixLabel, mSecondSuffixLabel);
        setItems(mSecondWheel, mSecondData, mSelectedSecondIndex);
    }

    @Override
    protected void onSubmit() {
        if (mOnPickListener != null) {
            // The values are read from the wheels at submit time, so no change listener is needed.
            mOnPickListener.onPicked(mFirstWheel.getValue(), mSecondWheel.getValue());
        }
    }

    public interface OnPickListener {
        void onPicked(int selectedFirstIndex, int selectedSecondIndex);
    }
}
