package com.priteren.smart.freezer.util.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * Base of the wheel pickers: an AlertDialog with an optional title bar above a row of Android
 * NumberPicker wheels, each with optional labels before and after it. The submit button hands the
 * wheels' values to the subclass (onSubmit); cancel just closes. The wheels' own text colour and
 * size, their dividers, the line under the title and reset-while-wheel are drawn by the platform
 * NumberPicker, which offers no setters for them before API 29: those settings are accepted and
 * have no effect.
 */
public abstract class WheelPicker {

    public static final String TAG = "WheelPicker";

    protected Activity mActivity;
    protected boolean mCycleDisable = false;
    private boolean mCanceledOnTouchOutside = true;
    private boolean mUseWeight = false;
    private boolean mShowTitle = true;
    private String mTitleText = "";
    private int mTitleTextColor = Color.BLACK;
    private int mTopBackgroundColor = Color.WHITE;
    private int mBackgroundColor = Color.WHITE;
    private int mLabelTextColor = Color.BLACK;
    private int mTextSize = 16;
    private int mTopPadding;
    private int mPaddingHorizontal;
    private int mPaddingVertical;
    private int mSubmitText = android.R.string.ok;
    private int mCancelText = android.R.string.cancel;
    private int mSubmitTextColor;
    private int mCancelTextColor;
    private TextView mTitleView;

    public WheelPicker(Activity activity) {
        mActivity = activity;
    }

    /**
     * Adds the wheels to the content row.
     */
    protected abstract void makeCenterView(LinearLayout content);

    /**
     * Reports the wheels' values to the pick listener.
     */
    protected abstract void onSubmit();

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * True gives every wheel an equal share of the width.
     */
    public void setUseWeight(boolean useWeight) {
        mUseWeight = useWeight;
    }

    public void setCycleDisable(boolean cycleDisable) {
        mCycleDisable = cycleDisable;
    }

    public void setShowTitle(boolean showTitle) {
        mShowTitle = showTitle;
    }

    public void setTitleText(String titleText) {
        mTitleText = titleText;
        if (mTitleView != null) {
            mTitleView.setText(titleText);
        }
    }

    public void setTitleTextColor(int color) {
        mTitleTextColor = color;
    }

    public void setTopBackgroundColor(int color) {
        mTopBackgroundColor = color;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public void setLabelTextColor(int color) {
        mLabelTextColor = color;
    }

    /**
     * Label text size in sp.
     */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    /**
     * Title top padding in px.
     */
    public void setTopPadding(int topPadding) {
        mTopPadding = topPadding;
    }

    /**
     * Padding around the wheels in dp.
     */
    public void setContentPadding(int horizontal, int vertical) {
        mPaddingHorizontal = horizontal;
        mPaddingVertical = vertical;
    }

    public void setSubmitText(int resId) {
        mSubmitText = resId;
    }

    public void setCancelText(int resId) {
        mCancelText = resId;
    }

    public void setSubmitTextColor(int color) {
        mSubmitTextColor = color;
    }

    public void setCancelTextColor(int color) {
        mCancelTextColor = color;
    }

    public void setTextColor(int color) {
    }

    public void setDividerColor(int color) {
    }

    public void setDividerVisible(boolean visible) {
    }

    public void setTopLineColor(int color) {
    }

    public void setResetWhileWheel(boolean resetWhileWheel) {
    }

    private TextView createLabel(String text) {
        TextView label = new TextView(mActivity);
        label.setText(text);
        label.setTextColor(mLabelTextColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        return label;
    }

    /**
     * Adds a wheel to the row between its labels (either may be null or empty).
     */
    protected NumberPicker addWheel(LinearLayout content, String leftLabel, String rightLabel) {
        if (!TextUtils.isEmpty(leftLabel)) {
            content.addView(createLabel(leftLabel));
        }
        NumberPicker wheel = new NumberPicker(mActivity);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        content.addView(wheel, mUseWeight ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (!TextUtils.isEmpty(rightLabel)) {
            content.addView(createLabel(rightLabel));
        }
        return wheel;
    }

    /**
     * Fills a wheel with the items' texts and selects index.
     */
    protected void setItems(NumberPicker wheel, List<?> items, int index) {
        String[] values = new String[items.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(index);
        wheel.setWrapSelectorWheel(!mCycleDisable);
    }

    /**
     * Sets a numeric wheel to min..max, shown with two digits, keeping value inside the range.
     */
    protected void setRange(NumberPicker wheel, int min, int max, int value) {
        wheel.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(Math.max(min, Math.min(max, value)));
        wheel.setWrapSelectorWheel(!mCycleDisable);
    }

    public void show() {
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (mShowTitle) {
            mTitleView = createLabel(mTitleText);
            mTitleView.setTextColor(mTitleTextColor);
            mTitleView.setBackgroundColor(mTopBackgroundColor);
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setPadding(0, mTopPadding, 0, mTopPadding);
            root.addView(mTitleView);
        }
        LinearLayout content = new LinearLayout(mActivity);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(mBackgroundColor);
        float density = mActivity.getResources().getDisplayMetrics().density;
        content.setPadding((int) (mPaddingHorizontal * density), (int) (mPaddingVertical * density),
                (int) (mPaddingHorizontal * density), (int) (mPaddingVertical * density));
        makeCenterView(content);
        root.addView(content);

        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setView(root)
                .setPositiveButton(mSubmitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSubmit();
                    }
                })
                .setNegativeButton(mCancelText, null)
                .create();
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        dialog.show();
        if (mSubmitTextColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mSubmitTextColor);
        }
        if (mCancelTextColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mCancelTextColor);
        }
    }
}
