package com.priteren.smart.freezer.util.widget;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A three-wheel picker over three lists, each wheel with optional labels before and after it;
 * submit reports the three chosen indexes.
 */
public class TriplePicker extends WheelPicker {

    private List<String> mFirstData;
    private List<String> mSecondData;
    private List<String> mThirdData;
    private int mSelectedFirstIndex;
    private int mSelectedSecondIndex;
    private int mSelectedThirdIndex;
    private String mFirstPrefixLabel;
    private String mFirstSuffixLabel;
    private String mSecondPrefixLabel;
    private String mSecondSuffixLabel;
    private String mThirdPrefixLabel;
    private String mThirdSuffixLabel;
    private NumberPicker mFirstWheel;
    private NumberPicker mSecondWheel;
    private NumberPicker mThirdWheel;
    private OnPickListener mOnPickListener;

    public TriplePicker(Activity activity, List<String> firstData, List<String> secondData, List<String> thirdData) {
        super(activity);
        mFirstData = firstData;
        mSecondData = secondData;
        mThirdData = thirdData;
    }

    public void setSelectedIndex(int firstIndex, int secondIndex, int thirdIndex) {
        mSelectedFirstIndex = firstIndex;
        mSelectedSecondIndex = secondIndex;
        mSelectedThirdIndex = thirdIndex;
    }

    public void setFirstLabel(String prefixLabel, String suffixLabel) {
        mFirstPrefixLabel = prefixLabel;
        mFirstSuffixLabel = suffixLabel;
    }

    public void setSecondLabel(String prefixLabel, String suffixLabel) {
        mSecondPrefixLabel = prefixLabel;
        mSecondSuffixLabel = suffixLabel;
    }

    public void setThirdLabel(String prefixLabel, String suffixLabel) {
        mThirdPrefixLabel = prefixLabel;
        mThirdSuffixLabel = suffixLabel;
    }

    public void setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
    }

    @Override
    protected void makeCenterView(LinearLayout content) {
        mFirstWheel = addWheel(content, mFirstPrefixLabel, mFirstSuffixLabel);
        setItems(mFirstWheel, mFirstData, mSelectedFirstIndex);
        mSecondWheel = addWheel(content, mSecondPrefixLabel, mSecondSuffixLabel);
        setItems(mSecondWheel, mSecondData, mSelectedSecondIndex);
        mThirdWheel = addWheel(content, mThirdPrefixLabel, mThirdSuffixLabel);
        setItems(mThirdWheel, mThirdData, mSelectedThirdIndex);
    }

    @Override
    protected void onSubmit() {
        if (mOnPickListener != null) {
            mOnPickListener.onPicked(mFirstWheel.getValue(), mSecondWheel.getValue(), mThirdWheel.getValue());
        }
    }

    public interface OnPickListener {
        void onPicked(int selectedFirstIndex, int selectedSecondIndex, int selectedThirdIndex);
    }
}
