/*
 * Lets the user pick a date, a time or both in an AlertDialog built from platform pickers, and
 * passes the result to a listener. The caller sets the starting moment and the listener before the
 * dialog is created. onCreateDialog reads mSelectedDate into one Calendar and seeds whichever
 * pickers mShowDate and mShowTime allow. The Done handler writes the picker values back into that
 * same Calendar, so the fields of a hidden picker keep their old values. The result is stored back
 * in mSelectedDate, so a later showing opens on it. The subclasses clear one of the two flags in
 * their constructors.
 */
package com.priteren.smart.freezer.view.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.priteren.smart.freezer.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with Android's DatePicker above a 24-hour TimePicker. It opens on the date and time
 * last set by setSelectedDateTime (now at first) and hands the chosen moment, seconds 0, to the
 * listener. DatePickerDialog and TimePickerDialog are this dialog with one of the pickers left out.
 */
public class DateTimeAllPickerDialog extends DialogFragment {

    public static final String TAG = "DateTimeAllPickerDialog";

    /**
     * Package-private so the date-only and time-only subclasses can clear one flag in their
     * constructors. The flags are read only in onCreateDialog, so changing them afterwards does
     * not alter a dialog that is already built.
     */
    boolean mShowDate = true;
    boolean mShowTime = true;
    /**
     * Starts as the moment this object is constructed. setSelectedDateTime replaces it, and the
     * Done button overwrites it with the pick.
     */
    private Date mSelectedDate = new Date();
    private OnDateTimeAllPickerClickListener mListener;

    public void setSelectedDateTime(Date date) {
        mSelectedDate = date;
    }

    public void setOnDateTimeAllPickerClickListener(OnDateTimeAllPickerClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as DatePicker's month argument and getMonth are, so no
        // conversion is needed in either direction.
        calendar.setTime(mSelectedDate);
        final DatePicker datePicker = mShowDate ? new DatePicker(getActivity()) : null;
        if (datePicker != null) {
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        }
        final TimePicker timePicker = mShowTime ? new TimePicker(getActivity()) : null;
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }

        // With only one picker, that picker is the whole dialog body. When both are shown they are
        // stacked vertically inside a ScrollView, so the pair can scroll if it does not fit.
        View view = datePicker == null ? timePicker : datePicker;
        if (datePicker != null && timePicker != null) {
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(datePicker);
            layout.addView(timePicker);
            ScrollView scrollView = new ScrollView(getActivity());
            scrollView.addView(layout);
            view = scrollView;
        }

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (datePicker != null) {
                            // Sets only year, month and day. Hour, minute, second and millisecond
                            // stay as seeded, which is how the date-only subclass keeps the
                            // original time of day.
                            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        }
                        if (timePicker != null) {
                            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                            // Seconds are zeroed but milliseconds are not touched, so they carry
                            // over from the starting Date.
                            calendar.set(Calendar.SECOND, 0);
                        }
                        mSelectedDate = calendar.getTime();
                        // Without a listener the pick is still kept in mSelectedDate; it is just
                        // not reported.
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

    public interface OnDateTimeAllPickerClickListener {
        void onAcceptClick(Date selectedDate);

        void onCancelClick();
    }
}
