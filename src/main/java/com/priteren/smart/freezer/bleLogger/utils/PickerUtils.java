/*
 * Shows wheel-style picker dialogs seeded from a view's current text and writes or reports the
 * user's choice back. Each method follows the same path: parse the view's text to find the
 * starting selection, build and style one picker widget, attach a listener, then call show(). The
 * listener either formats the picked values into the same view or hands a formatted string to a
 * MyPickClickListener. Most methods choose dark or light colours from
 * BaseActivity.getDarkModeStatus once, while the dialog is being built. Each parser only finds a
 * match when the view holds text in the layout that the same method writes, so a parser and its
 * listener must change together.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.util.Utils;
import com.priteren.smart.freezer.util.widget.DatePicker;
import com.priteren.smart.freezer.util.widget.DateTimePicker;
import com.priteren.smart.freezer.util.widget.DoublePicker;
import com.priteren.smart.freezer.util.widget.SinglePicker;
import com.priteren.smart.freezer.util.widget.TimePicker;
import com.priteren.smart.freezer.util.widget.TriplePicker;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static helpers; each call builds its own picker, so no state is shared
 * between dialogs.
 */
public class PickerUtils {
    /**
     * Needs view text laid out as a four-digit year, separator, two-digit month, separator,
     * two-digit day; any text shorter than 10 characters makes substring throw
     * StringIndexOutOfBoundsException before a dialog appears.
     */
    public static void onDatePicker(Activity activity, TextView view){
        // Year comes from characters 0–3, month from 5–6 and day from 8–9; the characters at 4 and
        // 7 are skipped as separators, whatever they are.
        String origin = view.getText().toString();
        int currentYear = DateUtils.trimZero(origin.substring(0,4));
        int currentMonth = DateUtils.trimZero(origin.substring(5,7));
        int currentDay = DateUtils.trimZero(origin.substring(8,10));

        DatePicker picker = new DatePicker(activity);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setTopPadding(Utils.dp2px(activity, 10));
        // For a view holding year Y, the range runs from 1 January of Y-5 to 31 December of Y+5,
        // so the text's own year is always inside it.
        picker.setRangeEnd(currentYear+5, 12, 31);
        picker.setRangeStart(currentYear-5, 1, 1);
        // The selection is applied after both range calls, so the parsed date falls inside the
        // range that was just set.
        picker.setSelectedItem(currentYear, currentMonth, currentDay);
        picker.setResetWhileWheel(true);

        picker.setLabelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextSize(16);
        picker.setContentPadding(15, 10);
        picker.setTopBackgroundColor(activity.getResources().getColor(R.color.btn_press));
        picker.setBackgroundColor(activity.getResources().getColor(R.color.btn_press));
        picker.setCancelText(R.string.label_cancel);
        picker.setCancelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setSubmitText(R.string.done);
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setDividerColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTopLineColor(activity.getResources().getColor(R.color.colorPrimary));

        // The picked values are joined with "-" in year-month-day order, which matches the
        // positions the parser above reads, provided the widget returns two-digit month and day
        // strings.
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                view.setText(year+"-"+month+"-"+day);
            }
        });


        // Each wheel callback passes only the column that moved, so the title is rebuilt from that
        // new value plus the picker's current selection in the other two columns.
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
            }
        });

        picker.show();

    }

    /**
     * Same flow as onDatePicker with hour and minute added; the view text must be at least 16
     * characters long or substring throws.
     */
    public static void onDateTimePicker(Activity activity, TextView view){
        String origin = view.getText().toString();
        int currentYear = DateUtils.trimZero(origin.substring(0,4));
        int currentMonth = DateUtils.trimZero(origin.substring(5,7));
        int currentDay = DateUtils.trimZero(origin.substring(8,10));
        // Hour comes from characters 11–12 and minute from 14–15; the characters at 10 and 13 act
        // as the separators between date and time and between hour and minute.
        int currentHour = DateUtils.trimZero(origin.substring(11,13));
        int currentMinute = DateUtils.trimZero(origin.substring(14,16));

        // The second constructor argument is passed through to the widget unchanged.
        DateTimePicker picker = new DateTimePicker(activity, 3);
        picker.setDateRangeStart(currentYear-5, 1, 1);
        picker.setDateRangeEnd(currentYear+5, 12, 31);
        picker.setTimeRangeStart(0, 0);
        picker.setTimeRangeEnd(23, 59);
        // Passes an empty label for each of the five columns, so no text is set beside the year,
        // month, day, hour or minute values.
        picker.setLabel("", "", "",  "", "");
        picker.setSelectedItem(currentYear, currentMonth, currentDay, currentHour, currentMinute);

        picker.setTextSize(16);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setResetWhileWheel(true);
        picker.setContentPadding(15, 15);

        picker.setCancelText(R.string.label_cancel);
        picker.setCancelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setSubmitText(R.string.done);
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setDividerColor(activity.getResources().getColor(R.color.colorPrimary));

        // Dark mode is checked once, here; the dialog keeps these colours even if the system theme
        // changes while it is open.
        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            picker.setTextColor(activity.getResources().getColor(R.color.white));
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.white));
        }else{
            picker.setTextColor(activity.getResources().getColor(R.color.black));
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.black));
        }

        picker.setCycleDisable(false);
        picker.setTopLineColor(activity.getResources().getColor(R.color.btn_press_color));

        // Output is "year-month-day hour:minute", the layout the substring offsets above expect
        // when the view is read again.
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute) {
                view.setText(year+"-"+month+"-"+day+" "+hour+":"+minute);
            }
        });

        // As in onDatePicker, every callback rebuilds the full date-time title, combining the
        // moved column with the picker's current selection for the other four.
        picker.setOnWheelListener(new DateTimePicker.OnWheelListener() {
            @Override
            public void onYearWheeled(int index, String year) {
                picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay() + " " +
                        picker.getSelectedHour() + ":" + picker.getSelectedMinute());
            }

            @Override
            public void onMonthWheeled(int index, String month) {
                picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay() + " " +
                        picker.getSelectedHour() + ":" + picker.getSelectedMinute());
            }

            @Override
            public void onDayWheeled(int index, String day) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day + " " +
                        picker.getSelectedHour() + ":" + picker.getSelectedMinute());
            }

            @Override
            public void onHourWheeled(int index, String hour) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" +picker.getSelectedDay()+ " " +
                        hour + ":" + picker.getSelectedMinute());
            }

            @Override
            public void onMinuteWheeled(int index, String minute) {
                picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay()+ " " +
                        picker.getSelectedHour() + ":" + minute);
            }
        });

        picker.show();

    }

    /**
     * Two-column number picker whose result is written back as first value, dotLabel, second
     * value, a space and unit.
     */
    public static void onDoublePicker(Activity activity, TextView view, ArrayList<String> data1, ArrayList<String> data2, String dotLabel, String unit){
        DoublePicker picker = new DoublePicker(activity, data1, data2);
        picker.setDividerVisible(true);
        picker.setCycleDisable(true);
        String temp = view.getText().toString();
        // Only text containing "." is parsed; empty text or text without a dot falls back to a
        // default selection chosen by unit.
        if (!TextUtils.isEmpty(temp)&& temp.contains(".")) {
            // Strips the " unit" suffix that the listener appends, so "23.5 %RH" with unit "%RH"
            // becomes "23.5".
            temp = temp.replace(" " + unit, "");
            // The argument to split is a regular expression, so the dot is escaped; "23.5" splits
            // into "23" and "5".
            String[] indexes = temp.split("\\." );
            String index1 = indexes[0];
            String index2 = indexes[1];
            // Either index stays 0 when its text matches no entry in its list, so an unknown value
            // selects the first item of that column.
            int currentIndex1 = 0;
            int currentIndex2 = 0;
            for (int i = 0; i < data1.size(); i++) {
                if (data1.get(i).equals(index1)) {
                    currentIndex1 = i;
                    break;
                }
            }
            for (int j = 0; j < data2.size(); j++) {
                if (data2.get(j).equals(index2)) {
                    currentIndex2 = j;
                    break;
                }
            }
            picker.setSelectedIndex(currentIndex1, currentIndex2);
        } else {
            // Defaults for empty or dot-less text depend only on unit: "%RH", "℉" and any other
            // unit each use their own fixed first-column index with the second column at 0.
            if(unit.equals("%RH")){
                picker.setSelectedIndex(50, 0);
            }else if(unit.equals("℉")){
                picker.setSelectedIndex(321, 0);
            }else{
                picker.setSelectedIndex(196, 0);
            }
        }
        // The first column gets no labels and dotLabel is set on the second column; only the
        // listener below adds the unit to the stored text.
        picker.setFirstLabel(null, null);
        picker.setSecondLabel(dotLabel, null);

        picker.setLabelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextSize(16);
        picker.setContentPadding(15, 10);

        picker.setCancelText(R.string.label_cancel);
        picker.setCancelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setSubmitText(R.string.done);
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setDividerColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTopLineColor(activity.getResources().getColor(R.color.colorPrimary));

        // The dark-mode check changes only background and title colours here; the wheel text keeps
        // colorPrimary in both themes.
        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.white));
        }else{
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.black));
        }

        // Re-reading this output only finds a match when dotLabel contains "." as its split point,
        // since the parser splits on a literal dot.
        picker.setOnPickListener(new DoublePicker.OnPickListener() {
            @Override
            public void onPicked(int selectedFirstIndex, int selectedSecondIndex) {
                view.setText(data1.get(selectedFirstIndex)+dotLabel+data2.get(selectedSecondIndex)+" "+unit);
            }
        });

        picker.show();
    }

    /**
     * Two-column variant that parses space-separated text carrying the logger_hour and
     * logger_minute strings rather than a decimal value.
     */
    public static void onDoublePickerNFC(Activity activity, TextView view, ArrayList<String> data1, ArrayList<String> data2, String dotLabel, String unit){
        DoublePicker picker = new DoublePicker(activity, data1, data2);
        picker.setDividerVisible(true);
        picker.setCycleDisable(true);
        String temp = view.getText().toString();
        // Text without a space is not parsed and both columns start at index 0.
        if (!TextUtils.isEmpty(temp)&& temp.contains(" ")) {
            // Removes the logger_hour string from the first token and logger_minute from the
            // second, so the bare numbers remain to compare against data1 and data2.
            String index1 = temp.split(" ")[0].replace(activity.getString(R.string.logger_hour), "");
            String index2 = temp.split(" ")[1].replace(activity.getString(R.string.logger_minute), "");
            // Unmatched tokens leave their index at 0, selecting the first entry of that column.
            int currentIndex1 = 0;
            int currentIndex2 = 0;
            for (int i = 0; i < data1.size(); i++) {
                if (data1.get(i).equals(index1)) {
                    currentIndex1 = i;
                    break;
                }
            }
            for (int j = 0; j < data2.size(); j++) {
                if (data2.get(j).equals(index2)) {
                    currentIndex2 = j;
                    break;
                }
            }
            // Both indexes come from exact string equality, so entries must have the same form,
            // such as leading zeros, as the text.
            picker.setSelectedIndex(currentIndex1, currentIndex2);
        } else {
                picker.setSelectedIndex(0, 0);
        }
        // dotLabel and unit go in the second argument of each label call, unlike onDoublePicker,
        // which uses the first argument.
        picker.setFirstLabel(null, dotLabel);
        picker.setSecondLabel(null, unit);

        picker.setLabelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextSize(16);
        picker.setContentPadding(15, 10);

        picker.setCancelText(R.string.label_cancel);
        picker.setCancelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setSubmitText(R.string.done);
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setDividerColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTopLineColor(activity.getResources().getColor(R.color.colorPrimary));
        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.white));
        }else{
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.black));
        }

        // Writes first value, dotLabel, a space, second value, then unit; the parser reads this
        // back only when dotLabel and unit equal the logger_hour and logger_minute strings.
        picker.setOnPickListener(new DoublePicker.OnPickListener() {
            @Override
            public void onPicked(int selectedFirstIndex, int selectedSecondIndex) {
                view.setText(data1.get(selectedFirstIndex)+dotLabel+" "+data2.get(selectedSecondIndex)+unit);
            }
        });

        picker.show();
    }

    /**
     * Callback through which the picker methods return their formatted result to the caller
     * instead of writing a view.
     */
    public interface MyPickClickListener {
        void onPickClick(String content);
    }

    /**
     * The view is only read, to preselect an entry; the picked item is handed to
     * myPickClickListener and the view is left unchanged.
     */
    public static void onPickerTimezone(Activity activity, TextView view, List<String> data, MyPickClickListener myPickClickListener){
        SinglePicker<String> picker = new SinglePicker<>(activity, data);
        picker.setDividerVisible(true);
        picker.setCycleDisable(true);
        String temp = view.getText().toString();
        // Empty text selects index 0; text that no entry contains leaves the widget's own default
        // selection.
        if (!TextUtils.isEmpty(temp)) {
            for (int i = 0; i < data.size(); i++) {
                // Matches with contains, so the first entry that includes the text anywhere wins;
                // shorter text can match an earlier entry than intended.
                if (data.get(i).toString().contains(temp)) {
                    picker.setSelectedIndex(i);
                    break;
                }
            }
        } else {
            picker.setSelectedIndex(0);
        }

        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);

        picker.setLabelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextSize(16);
        picker.setContentPadding(15, 10);
        picker.setCancelText(R.string.label_cancel);
        picker.setCancelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setSubmitText(R.string.done);
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setDividerColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTopLineColor(activity.getResources().getColor(R.color.colorPrimary));

        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.white));
        }else{
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.black));
        }

        // The raw item string is passed on without reformatting.
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                // A null listener is allowed; picking then has no effect.
                if (myPickClickListener != null) {
                    myPickClickListener.onPickClick(item);
                }
            }
        });

        picker.show();
    }

    /**
     * Single-column picker that writes the chosen item straight into view.
     */
    public static void onSinglePicker(Activity activity, TextView view, List<CharSequence> data){
        SinglePicker<CharSequence> picker = new SinglePicker<>(activity, data);
        picker.setDividerVisible(true);
        picker.setCycleDisable(true);
        String temp = view.getText().toString();
        // Empty text selects the first item; non-empty text with no exact match makes no
        // setSelectedIndex call, leaving the widget's own default.
        if (!TextUtils.isEmpty(temp)) {
            for (int i = 0; i < data.size(); i++) {
                // Compares with toString() because the items are CharSequence and may not be
                // String, which would make equals fail on equal content.
                if (data.get(i).toString().equals(temp)) {
                    picker.setSelectedIndex(i);
                    break;
                }
            }
        } else {
            picker.setSelectedIndex(0);
        }

        picker.setLabelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextSize(16);
        picker.setContentPadding(15, 10);
        picker.setCancelText(R.string.label_cancel);
        picker.setCancelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setSubmitText(R.string.done);
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setDividerColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTopLineColor(activity.getResources().getColor(R.color.colorPrimary));

        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.white));
        }else{
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.black));
        }

        // The item is set as the view's text as it is, so any styling it carries as a CharSequence
        // reaches the view.
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<CharSequence>() {
            @Override
            public void onItemPicked(int index, CharSequence item) {
                view.setText(item);
            }
        });

        picker.show();

    }

    /**
     * Same matching as onPickerTimezone, but the chosen item is written into view instead of going
     * to a listener.
     */
    public static void onSinglePickerTimezone(Activity activity, TextView view, List<String> data){
        SinglePicker<String> picker = new SinglePicker<>(activity, data);
        picker.setDividerVisible(true);
        picker.setCycleDisable(true);
        String temp = view.getText().toString();
        if (!TextUtils.isEmpty(temp)) {
            for (int i = 0; i < data.size(); i++) {
                // First entry containing the view's text wins, so the match depends on list order
                // when several entries share that text.
                if (data.get(i).contains(temp)) {
                    picker.setSelectedIndex(i);
                    break;
                }
            }
        } else {
            picker.setSelectedIndex(0);
        }

        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);

        picker.setLabelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextSize(16);
        picker.setContentPadding(15, 10);
        picker.setCancelText(R.string.label_cancel);
        picker.setCancelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setSubmitText(R.string.done);
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setDividerColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTopLineColor(activity.getResources().getColor(R.color.colorPrimary));

        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.white));
        }else{
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.black));
        }

        // Writing the full item lets the next call find it again, because an entry always contains
        // its own full text.
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                view.setText(item);
            }
        });

        picker.show();
    }

    /**
     * Time picker that returns a formatted string through the listener rather than writing to a
     * view; the caller supplies the starting hour and minute.
     */
    public static void onTimePicker(Activity activity, int hour, int minute, MyPickClickListener myPickClickListener){
        TimePicker picker = new TimePicker(activity, 3);
        // No range is set in this overload, so the hour and minute must already lie in whatever
        // range the widget uses by default.
        picker.setSelectedItem(hour, minute);
        picker.setTextSize(16);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setResetWhileWheel(true);
        picker.setContentPadding(15, 15);
        // The title is hidden, so unlike the date pickers no wheel listener is attached to keep a
        // title updated.
        picker.setShowTitle(false);

        picker.setLabelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        // The column labels use the hour and minute strings, the same ones that the listener below
        // writes into the result.
        picker.setLabel(activity.getString(R.string.hour), activity.getString(R.string.minute));
        picker.setCancelText(R.string.label_cancel);
        picker.setCancelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setSubmitText(R.string.done);
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setDividerColor(activity.getResources().getColor(R.color.colorPrimary));

        picker.setCycleDisable(false);

        picker.setTopLineColor(activity.getResources().getColor(R.color.colorPrimary));
        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.white));
            picker.setTextColor(activity.getResources().getColor(R.color.white));
        }else{
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.black));
            picker.setTextColor(activity.getResources().getColor(R.color.black));
        }

        // A null listener is allowed; picking then has no effect.
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                if (myPickClickListener != null) {
                    // Builds "hour, space, hour string, space, minute, space, minute string", so
                    // the listener receives the numbers with their unit words between single
                    // spaces.
                    myPickClickListener.onPickClick( hour + " "+activity.getString(R.string.hour)+" " + minute+" "+activity.getString(R.string.minute));
                }
            }
        });
        picker.show();
    }

    /**
     * Three-column variant of onDoublePickerNFC, adding a third column whose value carries the
     * logger_second string.
     */
    public static void onTriplePicker(Activity activity, TextView view, ArrayList<String> data1, ArrayList<String> data2, ArrayList<String> data3, String dotLabel, String dotLabel2, String unit){
        TriplePicker picker = new TriplePicker(activity, data1, data2, data3);
        picker.setDividerVisible(true);
        picker.setCycleDisable(true);
        String temp = view.getText().toString();
        // Only the presence of one space is checked, yet three tokens are read, so the text must
        // hold at least two spaces or split(" ")[2] throws ArrayIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(temp)&& temp.contains(" ")) {
            // Each token loses its own unit string — logger_hour, logger_minute or logger_second —
            // before exact comparison with its list.
            String index1 = temp.split(" ")[0].replace(activity.getString(R.string.logger_hour), "");
            String index2 = temp.split(" ")[1].replace(activity.getString(R.string.logger_minute), "");
            String index3 = temp.split(" ")[2].replace(activity.getString(R.string.logger_second), "");
            // Each index stays 0 when no entry matches, so any unmatched part selects the first
            // item of its column.
            int currentIndex1 = 0;
            int currentIndex2 = 0;
            int currentIndex3 = 0;
            for (int i = 0; i < data1.size(); i++) {
                if (data1.get(i).equals(index1)) {
                    currentIndex1 = i;
                    break;
                }
            }
            for (int j = 0; j < data2.size(); j++) {
                if (data2.get(j).equals(index2)) {
                    currentIndex2 = j;
                    break;
                }
            }
            for (int k = 0; k < data3.size(); k++) {
                if (data3.get(k).equals(index3)) {
                    currentIndex3 = k;
                    break;
                }
            }
            picker.setSelectedIndex(currentIndex1, currentIndex2, currentIndex3);
        } else {
            // Empty or space-free text starts all three columns at their first entry.
            picker.setSelectedIndex(0, 0, 0);
        }
        // dotLabel, dotLabel2 and unit go in the first argument of each label call, the opposite
        // of onDoublePickerNFC.
        picker.setFirstLabel(dotLabel, null);
        picker.setSecondLabel(dotLabel2, null);
        picker.setThirdLabel(unit, null);

        picker.setLabelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextSize(16);
        picker.setContentPadding(15, 10);

        picker.setCancelText(R.string.label_cancel);
        picker.setCancelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setSubmitText(R.string.done);
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setDividerColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTopLineColor(activity.getResources().getColor(R.color.colorPrimary));
        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.white));
        }else{
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.black));
        }

        // Output is "value dotLabel space value dotLabel2 space value unit"; the parser above
        // reads it back only when those labels equal the logger_hour, logger_minute and
        // logger_second strings.
        picker.setOnPickListener(new TriplePicker.OnPickListener() {
            @Override
            public void onPicked(int selectedFirstIndex, int selectedSecondIndex, int selectedThirdIndex) {
                view.setText(data1.get(selectedFirstIndex)+dotLabel+" "+data2.get(selectedSecondIndex)+dotLabel2+" "+data3.get(selectedThirdIndex)+unit);
            }
        });

        picker.show();
    }

    /**
     * Overload that also sets an explicit range and puts caller-given labels both beside the
     * columns and in the returned text.
     */
    public static void onTimePicker(Activity activity, int hour, int minute, String dotLabel, String dotLabel2, MyPickClickListener myPickClickListener){
        TimePicker picker = new TimePicker(activity, 3);
        // The range runs from (0, 1) to (23, 59), set before setSelectedItem so the starting hour
        // and minute are applied against this range.
        picker.setRangeStart(0, 1);
        picker.setRangeEnd(23, 59);
        picker.setSelectedItem(hour, minute);
        picker.setTextSize(16);
        picker.setCanceledOnTouchOutside(true);
        picker.setUseWeight(true);
        picker.setResetWhileWheel(true);
        picker.setContentPadding(15, 15);
        picker.setShowTitle(false);

        picker.setLabelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        // dotLabel and dotLabel2 appear beside the wheels and are also appended to the returned
        // values below.
        picker.setLabel(dotLabel, dotLabel2);
        picker.setCancelText(R.string.label_cancel);
        picker.setCancelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setSubmitText(R.string.done);
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setDividerColor(activity.getResources().getColor(R.color.colorPrimary));

        picker.setCycleDisable(false);

        picker.setTopLineColor(activity.getResources().getColor(R.color.colorPrimary));
        // Wheel text uses colorPrimary in both themes; only background and title colours follow
        // the dark-mode check.
        picker.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.white));
        }else{
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.black));
        }


        // A null listener is allowed; picking then has no effect.
        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
            @Override
            public void onTimePicked(String hour, String minute) {
                if (myPickClickListener != null) {
                    // Produces hour, dotLabel, a space, minute, dotLabel2, so with labels "h" and
                    // "m" a pick of 7 and 30 gives "7h 30m" when the widget returns those strings.
                    myPickClickListener.onPickClick(hour + dotLabel+" " + minute+dotLabel2);
                }
            }
        });

        picker.show();
    }

    /**
     * EditText overload of onSinglePicker for String items; it never checks dark mode and always
     * uses the light colours.
     */
    public static void onSinglePicker(Activity activity, EditText view, List<String> data){

        SinglePicker<String> picker = new SinglePicker<>(activity, data);
        picker.setDividerVisible(true);
        picker.setCycleDisable(true);
        String temp = view.getText().toString();
        // Empty text selects the first item; non-empty text with no exact match makes no
        // setSelectedIndex call, leaving the widget's own default.
        if (!TextUtils.isEmpty(temp)) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).toString().equals(temp)) {
                    picker.setSelectedIndex(i);
                    break;
                }
            }
        } else {
            picker.setSelectedIndex(0);
        }


        picker.setLabelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextSize(16);
        picker.setContentPadding(15, 10);
        // Backgrounds are set once to btn_press, so this dialog looks the same whatever the
        // dark-mode setting.
        picker.setTopBackgroundColor(activity.getResources().getColor(R.color.btn_press));
        picker.setBackgroundColor(activity.getResources().getColor(R.color.btn_press));
        picker.setCancelText(R.string.label_cancel);
        picker.setCancelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setSubmitText(R.string.done);
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setDividerColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTopLineColor(activity.getResources().getColor(R.color.colorPrimary));

        // Writing the item back makes the exact-match search above find it on the next call.
        picker.setOnItemPickListener(new SinglePicker.OnItemPickListener<String>() {
            @Override
            public void onItemPicked(int index, String item) {
                view.setText(item);
            }
        });

        picker.show();
    }

    /**
     * Two-column picker whose text is the first value, the literal "年", the second value, then the
     * literal "月".
     */
    public static void onDoublePicker(Activity activity, TextView view, List<String> data1, List<String> data2){
        DoublePicker picker = new DoublePicker(activity, data1, data2);
        picker.setDividerVisible(true);
        picker.setCycleDisable(true);
        String temp = view.getText().toString();
        // Empty text skips parsing and makes no setSelectedIndex call; non-empty text must be at
        // least 6 characters or substring throws.
        if (!TextUtils.isEmpty(temp)) {
            // The first value must be exactly four characters long, because characters 0–3 are
            // taken and character 4 is skipped as the "年" suffix.
            String index1 = temp.substring(0, 4);
            // The second value runs from character 5 up to, but not including, the last character,
            // which drops the trailing "月"; for an 8-character text it is characters 5 and 6.
            String index2 = temp.substring(5, temp.length() - 1);
            int currentIndex1 = 0;
            int currentIndex2 = 0;
            for (int i = 0; i < data1.size(); i++) {
                if (data1.get(i).equals(index1)) {
                    currentIndex1 = i;
                    break;
                }
            }
            for (int j = 0; j < data2.size(); j++) {
                if (data2.get(j).equals(index2)) {
                    currentIndex2 = j;
                    break;
                }
            }
            // Values with no exact match leave their index at 0, selecting the first entry of that
            // column.
            picker.setSelectedIndex(currentIndex1, currentIndex2);
        }
        // The same two literals used by the parser and listener are shown as labels, so all three
        // places must change together.
        picker.setFirstLabel(null, "年");
        picker.setSecondLabel(null, "月");

        picker.setLabelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextSize(16);
        picker.setContentPadding(15, 10);

        picker.setCancelText(R.string.label_cancel);
        picker.setCancelTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setSubmitText(R.string.done);
        picker.setSubmitTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setDividerColor(activity.getResources().getColor(R.color.colorPrimary));
        picker.setTopLineColor(activity.getResources().getColor(R.color.colorPrimary));
        if(BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())){
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.list_item_bg_dark));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.white));
        }else{
            picker.setTopBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setBackgroundColor(activity.getResources().getColor(R.color.btn_press));
            picker.setTitleTextColor(activity.getResources().getColor(R.color.black));
        }

        // Output is first value + "年" + second value + "月", which the substring offsets above read
        // back only when first values are four characters long.
        picker.setOnPickListener(new DoublePicker.OnPickListener() {
            @Override
            public void onPicked(int selectedFirstIndex, int selectedSecondIndex) {
                view.setText(data1.get(selectedFirstIndex)+"年"+data2.get(selectedSecondIndex)+"月");
            }
        });

        picker.show();

    }
}
