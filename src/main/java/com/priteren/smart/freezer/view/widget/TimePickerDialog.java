package com.priteren.smart.freezer.view.widget;

/**
 * A dialog around Android's 24-hour TimePicker. It opens on the time last set by
 * setSelectedDateTime (now at first) and hands the chosen time, with seconds 0 and the date kept,
 * to the listener.
 */
public class TimePickerDialog extends DateTimeAllPickerDialog {

    public static final String TAG = "TimePickerDialog";

    public TimePickerDialog() {
        mShowDate = false;
    }

    public void setOnTimePickerClickListener(OnTimePickerClickListener listener) {
        setOnDateTimeAllPickerClickListener(listener);
    }

    public interface OnTimePickerClickListener extends OnDateTimeAllPickerClickListener {
    }
}
