/*
 * Builds two numeric wheels for hour and minute from the stored range and selection when the
 * dialog is shown. Unlike the date pickers, it attaches no change listener: the selected fields
 * only seed the wheels, and submit reads the wheel values directly. Range, selection and label
 * setters must be called before show.
 */
package com.priteren.smart.freezer.util.widget;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A 24-hour hour and minute wheel picker (now selected at first). The minute range applies to
 * every hour. Submit reports the hour and minute with two digits.
 */
public class TimePicker extends WheelPicker {

    /**
     * Bounds are inclusive, and the minute range is the same for every hour: a start of 9:15 and
     * an end of 17:45 allow minutes 15..45 in each hour from 9 to 17, so 10:05 cannot be chosen.
     */
    private int mStartHour = 0;
    private int mStartMinute = 0;
    private int mEndHour = 23;
    private int mEndMinute = 59;
    private int mSelectedHour;
    private int mSelectedMinute;
    private String mHourLabel;
    private String mMinuteLabel;
    private NumberPicker mHourWheel;
    private NumberPicker mMinuteWheel;
    private OnTimePickListener mOnTimePickListener;

    /**
     * mode 3 is the 24-hour mode, the only one the app uses.
     */
    public TimePicker(Activity activity, int mode) {
        super(activity);
        Calendar calendar = Calendar.getInstance();
        mSelectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        mSelectedMinute = calendar.get(Calendar.MINUTE);
    }

    public void setRangeStart(int hour, int minute) {
        mStartHour = hour;
        mStartMinute = minute;
    }

    public void setRangeEnd(int hour, int minute) {
        mEndHour = hour;
        mEndMinute = minute;
    }

    public void setSelectedItem(int hour, int minute) {
        mSelectedHour = hour;
        mSelectedMinute = minute;
    }

    public void setLabel(String hourLabel, String minuteLabel) {
        mHourLabel = hourLabel;
        mMinuteLabel = minuteLabel;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        mOnTimePickListener = listener;
    }

    @Override
    protected void makeCenterView(LinearLayout content) {
        mHourWheel = addWheel(content, null, mHourLabel);
        setRange(mHourWheel, mStartHour, mEndHour, mSelectedHour);
        mMinuteWheel = addWheel(content, null, mMinuteLabel);
        // setRange clamps the initial minute, so a current time of 12:50 with an end of 17:45
        // opens at 12:45.
        setRange(mMinuteWheel, mStartMinute, mEndMinute, mSelectedMinute);
    }

    @Override
    protected void onSubmit() {
        if (mOnTimePickListener != null) {
            // Formatted with two digits, so 9:05 is reported as "09" and "05".
            mOnTimePickListener.onTimePicked(String.format("%02d", mHourWheel.getValue()), String.format("%02d", mMinuteWheel.getValue()));
        }
    }

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
