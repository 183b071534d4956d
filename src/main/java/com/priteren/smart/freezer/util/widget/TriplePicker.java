/*
 * Adds a third list wheel after the two wheels of DoublePicker and replaces the submit callback
 * with one that reports three indexes.
 */
package com.priteren.smart.freezer.util.widget;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A three-wheel picker over three lists, each wheel with optional labels before and after it;
 * submit reports the three chosen indexes. The first two wheels are DoublePicker's.
 */
public class TriplePicker extends DoublePicker {

    private List<String> mThirdData;
    private int mSelectedThirdIndex;
    private String mThirdPrefixLabel;
    private String mThirdSuffixLabel;
    private NumberPicker mThirdWheel;
    /**
     * This OnPickListener is TriplePicker's own three-index interface; the setter below is an
     * overload beside DoublePicker's, and only this listener is called at submit.
     */
    private OnPickListener mOnPickListener;

    public TriplePicker(Activity activity, List<String> firstData, List<String> secondData, List<String> thirdData) {
        super(activity, firstData, secondData);
        mThirdData = thirdData;
    }

    public void setSelectedIndex(int firstIndex, int secondIndex, int thirdIndex) {
        // DoublePicker's two-argument overload stores the first two indexes.
        setSelectedIndex(firstIndex, secondIndex);
        mSelectedThirdIndex = thirdIndex;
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
        // The first two wheels are built first, so the third wheel sits at the right end.
        super.makeCenterView(content);
        mThirdWheel = addWheel(content, mThirdPrefixLabel, mThirdSuffixLabel);
        setItems(mThirdWheel, mThirdData, mSelectedThirdIndex);
    }

    @Override
    protected void onSubmit() {
        if (mOnPickListener != null) {
            // mFirstWheel and mSecondWheel belong to DoublePicker and are package-private, which
            // lets this class read them.
            mOnPickListener.onPicked(mFirstWheel.getValue(), mSecondWheel.getValue(), mThirdWheel.getValue());
        }
    }

    public interface OnPickListener {
        void onPicked(int selectedFirstIndex, int selectedSecondIndex, int selectedThirdIndex);
    }
}
