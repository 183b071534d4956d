/*
 * The selected year, month and day fields hold the picker's state. The constructor sets them to
 * today, the setters overwrite them, and makeCenterView builds the three wheels from them when the
 * dialog is shown. Each wheel turn writes its new value into a field. refreshDateWheels then
 * recomputes the month and day ranges and clamps the fields, and only after that is the wheel
 * listener told. Range, selection and label setters take effect only if called before show,
 * because the wheels read them once.
 */
package com.priteren.smart.freezer.util.widget;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * A year / month / day wheel picker inside a date range (today selected at first). The month and
 * day wheels follow the chosen year and month, so only real dates inside the range can be picked.
 * Months and days are reported with two digits.
 */
public class DatePicker extends WheelPicker {

    /**
     * Range bounds are inclusive, and months run from 1 to 12.
     */
    protected int mStartYear = 1970;
    protected int mStartMonth = 1;
    protected int mStartDay = 1;
    protected int mEndYear = 2100;
    protected int mEndMonth = 12;
    protected int mEndDay = 31;
    protected int mSelectedYear;
    protected int mSelectedMonth;
    protected int mSelectedDay;
    /**
     * Suffix labels for the three wheels; this class has no setter for them, and
     * DateTimePicker.setLabel fills them.
     */
    protected String mYearLabel;
    protected String mMonthLabel;
    protected String mDayLabel;
    private NumberPicker mYearWheel;
    private NumberPicker mMonthWheel;
    private NumberPicker mDayWheel;
    private OnYearMonthDayPickListener mOnDatePickListener;
    private OnWheelListener mOnWheelListener;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar calendar = Calendar.getInstance();
        mSelectedYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to keep months in 1..12.
        mSelectedMonth = calendar.get(Calendar.MONTH) + 1;
        mSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setRangeStart(int year, int month, int day) {
        mStartYear = year;
        mStartMonth = month;
        mStartDay = day;
    }

    public void setRangeEnd(int year, int month, int day) {
        mEndYear = year;
        mEndMonth = month;
        mEndDay = day;
    }

    public void setSelectedItem(int year, int month, int day) {
        mSelectedYear = year;
        mSelectedMonth = month;
        mSelectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        mOnDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        mOnWheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(mSelectedYear);
    }

    public String getSelectedMonth() {
        return String.format("%02d", mSelectedMonth);
    }

    public String getSelectedDay() {
        return String.format("%02d", mSelectedDay);
    }

    /**
     * Sets the three wheels' ranges from the selection and reads the selection back, clamped.
     */
    private void refreshDateWheels() {
        // Each step uses the value clamped by the step before it, so the month range follows the
        // actual year and the day range follows the actual month.
        setRange(mYearWheel, mStartYear, mEndYear, mSelectedYear);
        mSelectedYear = mYearWheel.getValue();
        // Months are limited only in the first and last year of the range. Example: a range
        // starting 2020-03-15 with 2020-01-10 selected gives months 3..12 and month 3, then days
        // 15..31 and day 15.
        setRange(mMonthWheel, mSelectedYear == mStartYear ? mStartMonth : 1, mSelectedYear == mEndYear ? mEndMonth : 12, mSelectedMonth);
        mSelectedMonth = mMonthWheel.getValue();
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time, and day 1 keeps the date inside the chosen month, so
        // getActualMaximum gives that month's length, such as 29 for February 2024.
        calendar.clear();
        calendar.set(mSelectedYear, mSelectedMonth - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean startMonth = mSelectedYear == mStartYear && mSelectedMonth == mStartMonth;
        boolean endMonth = mSelectedYear == mEndYear && mSelectedMonth == mEndMonth;
        // The end day is capped at the month's length, so an end day of 31 in a 30-day month still
        // gives a valid range.
        setRange(mDayWheel, startMonth ? mStartDay : 1, endMonth ? Math.min(mEndDay, maxDay) : maxDay, mSelectedDay);
        mSelectedDay = mDayWheel.getValue();
    }

    @Override
    protected void makeCenterView(LinearLayout content) {
        mYearWheel = addWheel(content, null, mYearLabel);
        mMonthWheel = addWheel(content, null, mMonthLabel);
        mDayWheel = addWheel(content, null, mDayLabel);
        // The first refresh runs before the listener is attached, so the initial clamping reports
        // nothing.
        refreshDateWheels();
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker == mYearWheel) {
                    mSelectedYear = newVal;
                } else if (picker == mMonthWheel) {
                    mSelectedMonth = newVal;
                } else {
                    mSelectedDay = newVal;
                }
                // The refresh runs before the callback, so a listener that reads getSelectedDay
                // sees the day already clamped to the new month.
                refreshDateWheels();
                // Turning a wheel changes only the ranges of the wheels after it, so its own
                // minimum stays the same and newVal minus that minimum is its position: year 2024
                // on a 1970..2100 wheel is index 54.
                if (picker == mYearWheel) {
                    onDateWheeled(0, newVal - picker.getMinValue(), getSelectedYear());
                } else if (picker == mMonthWheel) {
                    onDateWheeled(1, newVal - picker.getMinValue(), getSelectedMonth());
                } else {
                    onDateWheeled(2, newVal - picker.getMinValue(), getSelectedDay());
                }
            }
        };
        mYearWheel.setOnValueChangedListener(listener);
        mMonthWheel.setOnValueChangedListener(listener);
        mDayWheel.setOnValueChangedListener(listener);
    }

    /**
     * Reports a turned date wheel: column 0 year, 1 month, 2 day.
     */
    protected void onDateWheeled(int column, int index, String value) {
        if (mOnWheelListener == null) {
            return;
        }
        if (column == 0) {
            mOnWheelListener.onYearWheeled(index, value);
        } else if (column == 1) {
            mOnWheelListener.onMonthWheeled(index, value);
        } else {
            mOnWheelListener.onDayWheeled(index, value);
        }
    }

    @Override
    protected void onSubmit() {
        // Reports the fields, which the change listener keeps equal to the wheels, rather than
        // reading the wheels themselves.
        if (mOnDatePickListener != null) {
            mOnDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }
}
