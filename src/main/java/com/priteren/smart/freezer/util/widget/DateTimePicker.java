/*
 * Adds hour and minute wheels after the date wheels of DatePicker. The date part keeps
 * DatePicker's state and refresh logic. The hour and minute fields are separate state: they start
 * at the current time, are clamped once when the wheels are built, and are then updated by their
 * own listener without touching the date wheels. Submit sends both parts in one callback, and
 * since onSubmit is overridden, DatePicker's date listener is not called.
 */
package com.priteren.smart.freezer.util.widget;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A DatePicker followed by 24-hour hour and minute wheels (now selected at first). The minute
 * range applies to every hour. Hours and minutes are reported with two digits.
 */
public class DateTimePicker extends DatePicker {

    /**
     * Time bounds are inclusive, and the minute bounds hold for every hour: a start of 8:30 with
     * the default end gives hours 8..23 and minutes 30..59 in each of them, so 09:10 cannot be
     * picked.
     */
    private int mStartHour = 0;
    private int mStartMinute = 0;
    private int mEndHour = 23;
    private int mEndMinute = 59;
    private int mSelectedHour;
    private int mSelectedMinute;
    private String mHourLabel;
    private String mMinuteLabel;
    private OnYearMonthDayTimePickListener mOnDateTimePickListener;
    /**
     * Typed copy of the listener for the hour and minute callbacks; DatePicker's field is private
     * and has the narrower type.
     */
    private OnWheelListener mOnWheelListener;

    /**
     * timeMode 3 is the 24-hour mode, the only one the app uses.
     */
    public DateTimePicker(Activity activity, int timeMode) {
        super(activity);
        Calendar calendar = Calendar.getInstance();
        mSelectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        mSelectedMinute = calendar.get(Calendar.MINUTE);
    }

    public void setDateRangeStart(int year, int month, int day) {
        setRangeStart(year, month, day);
    }

    public void setDateRangeEnd(int year, int month, int day) {
        setRangeEnd(year, month, day);
    }

    public void setTimeRangeStart(int hour, int minute) {
        mStartHour = hour;
        mStartMinute = minute;
    }

    public void setTimeRangeEnd(int hour, int minute) {
        mEndHour = hour;
        mEndMinute = minute;
    }

    /**
     * The date labels are DatePicker's protected fields, so like everything else they must be set
     * before show.
     */
    public void setLabel(String yearLabel, String monthLabel, String dayLabel, String hourLabel, String minuteLabel) {
        mYearLabel = yearLabel;
        mMonthLabel = monthLabel;
        mDayLabel = dayLabel;
        mHourLabel = hourLabel;
        mMinuteLabel = minuteLabel;
    }

    public void setSelectedItem(int year, int month, int day, int hour, int minute) {
        // Calls DatePicker's three-argument overload to set the date part.
        setSelectedItem(year, month, day);
        mSelectedHour = hour;
        mSelectedMinute = minute;
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        mOnDateTimePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        // Passing the listener up lets DatePicker deliver the year, month and day callbacks to the
        // same object.
        super.setOnWheelListener(listener);
        mOnWheelListener = listener;
    }

    public String getSelectedHour() {
        return String.format("%02d", mSelectedHour);
    }

    public String getSelectedMinute() {
        return String.format("%02d", mSelectedMinute);
    }

    @Override
    protected void makeCenterView(LinearLayout content) {
        // The date wheels are built first, so the time wheels sit to their right.
        super.makeCenterView(content);
        final NumberPicker hourWheel = addWheel(content, null, mHourLabel);
        setRange(hourWheel, mStartHour, mEndHour, mSelectedHour);
        // Read back so that a selection outside the time range is stored clamped, because submit
        // reports the fields.
        mSelectedHour = hourWheel.getValue();
        NumberPicker minuteWheel = addWheel(content, null, mMinuteLabel);
        setRange(minuteWheel, mStartMinute, mEndMinute, mSelectedMinute);
        mSelectedMinute = minuteWheel.getValue();
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The hour and minute ranges never change after they are built, so this index
                // always matches the wheel position.
                int index = newVal - picker.getMinValue();
                if (picker == hourWheel) {
                    mSelectedHour = newVal;
                    if (mOnWheelListener != null) {
                        mOnWheelListener.onHourWheeled(index, getSelectedHour());
                    }
                } else {
                    mSelectedMinute = newVal;
                    if (mOnWheelListener != null) {
                        mOnWheelListener.onMinuteWheeled(index, getSelectedMinute());
                    }
                }
            }
        };
        hourWheel.setOnValueChangedListener(listener);
        minuteWheel.setOnValueChangedListener(listener);
    }

    @Override
    protected void onSubmit() {
        if (mOnDateTimePickListener != null) {
            mOnDateTimePickListener.onDateTimePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay(),
                    getSelectedHour(), getSelectedMinute());
        }
    }

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    /**
     * DatePicker's year, month and day callbacks plus hour and minute.
     */
    public interface OnWheelListener extends DatePicker.OnWheelListener {
        void onHourWheeled(int index, String hour);

        void onMinuteWheeled(int index, String minute);
    }
}
