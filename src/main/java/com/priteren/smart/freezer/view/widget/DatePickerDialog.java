package com.priteren.smart.freezer.view.widget;

/**
 * A dialog around Android's DatePicker. It opens on the date last set by setSelectedDateTime
 * (today at first) and hands the chosen date to the listener; the time of day is kept.
 */
public class DatePickerDialog extends DateTimeAllPickerDialog {

    public static final String TAG = "DatePickerDialog";

    public DatePickerDialog() {
        mShowTime = false;
    }

    public void setOnDatePickerClickListener(OnDatePickerClickListener listener) {
        setOnDateTimeAllPickerClickListener(listener);
    }

    public interface OnDatePickerClickListener extends OnDateTimeAllPickerClickListener {
    }
}
