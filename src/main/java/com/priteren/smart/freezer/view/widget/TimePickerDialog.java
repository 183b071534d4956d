package com.priteren.smart.freezer.view.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import com.priteren.smart.freezer.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog around Android's 24-hour TimePicker. It opens on the time last set by
 * setSelectedDateTime (now at first) and hands the chosen time, with seconds 0 and the date kept,
 * to the listener.
 */
public class TimePickerDialog extends DialogFragment {

    public static final String TAG = "TimePickerDialog";

    private Date mSelectedDate = new Date();
    private OnTimePickerClickListener mListener;

    public void setSelectedDateTime(Date date) {
        mSelectedDate = date;
    }

    public void setOnTimePickerClickListener(OnTimePickerClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(mSelectedDate);
        final TimePicker timePicker = new TimePicker(getActivity());
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        return new AlertDialog.Builder(getActivity())
                .setView(timePicker)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                        calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        calendar.set(Calendar.SECOND, 0);
                        mSelectedDate = calendar.getTime();
                        if (mListener != null) {
                            mListener.onAcceptClick(mSelectedDate);
                        }
                    }
                })
                .setNegativeButton(R.string.label_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onCancelClick();
                        }
                    }
                })
                .create();
    }

    public interface OnTimePickerClickListener {
        void onAcceptClick(Date selectedDate);

        void onCancelClick();
    }
}
