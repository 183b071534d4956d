package com.priteren.smart.freezer.view.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.priteren.smart.freezer.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog around Android's DatePicker. It opens on the date last set by setSelectedDateTime
 * (today at first) and hands the chosen date to the listener; the time of day is kept.
 */
public class DatePickerDialog extends DialogFragment {

    public static final String TAG = "DatePickerDialog";

    private Date mSelectedDate = new Date();
    private OnDatePickerClickListener mListener;

    public void setSelectedDateTime(Date date) {
        mSelectedDate = date;
    }

    public void setOnDatePickerClickListener(OnDatePickerClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(mSelectedDate);
        final DatePicker datePicker = new DatePicker(getActivity());
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        return new AlertDialog.Builder(getActivity())
                .setView(datePicker)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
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

    public interface OnDatePickerClickListener {
        void onAcceptClick(Date selectedDate);

        void onCancelClick();
    }
}
