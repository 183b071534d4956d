/*
 * Displays a logger's stored readings and prepares a filtered subset of them for printing.
 * onCreate takes the stop data from the intent extras and the readings as JSON from preferences.
 * It tags each reading as below, above or within its alarm limits and keeps the tagged copies in
 * dataDtoList. The search and preview buttons start worker threads that filter dataDtoList by time
 * range and sampling mode into dataList, then post a code to mHandler. On the main thread,
 * mHandler either shows the list or saves the sender and receiver, stores the list and opens the
 * next print screen. initView and initData both read loggerStopData, so onCreate must set it
 * before calling them.
 */
package com.priteren.smart.freezer.bleLogger.main.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.data.adapter.LoggerDataAdapter;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetailDto;
import com.priteren.smart.freezer.bleLogger.data.model.Receiver;
import com.priteren.smart.freezer.bleLogger.data.model.Sender;
import com.priteren.smart.freezer.bleLogger.db.dao.BaseDao;
import com.priteren.smart.freezer.bleLogger.db.dao.BaseDaoImpl;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDataPrint;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitUtil;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.LoggerTypeUtil;
import com.priteren.smart.freezer.bleLogger.utils.PickerUtils;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.DateTimeAllPickerDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two lists drive the screen: dataDtoList is tagged once in onCreate and never changes, while
 * dataList is rebuilt on every search or preview run.
 */
public class BlePrintActivityNew1 extends BaseActivity {
    public final String LOG_TAG = BlePrintActivityNew1.class.getSimpleName();
    public NavigationBar mNav;
    public LoggerDataAdapter loggerDataAdapter;
    /**
     * Raw readings parsed from preferences; their count is shown until the first search replaces
     * it.
     */
    public List<DataDetail> dataDetails;
    /**
     * Result of the latest filter run. It is null until a worker thread first assigns it, then
     * replaced whole on each run and read by mHandler.
     */
    public List<DataDetailDto> dataList;
    /**
     * One DTO per reading, in the same order as dataDetails; the filter threads use each element's
     * index here for interval sampling.
     */
    public List<DataDetailDto> dataDtoList = new ArrayList<>();
    public EditText et_sender, et_receiver;
    public ImageView iv_sender_select, iv_receiver_select;
    public TextView tv_logger_serial, tv_temperature_limit, tv_temperature_summary, tv_start_dateTime, tv_end_dateTime,
            tv_interval, tv_data_count;
    public RadioButton rb_interval, rb_alarm;
    public LinearLayout ll_data;
    public ListView lv_data;
    public AppCompatButton acb_search, acb_preview;
    public DateTimeAllPickerDialog mTimePickerDialog;
    /**
     * Both are held as yyyy-MM-dd HH:mm:ss strings and are parsed back to preselect the picker
     * when it opens.
     */
    public String startDateValue, endDateValue;
    public LoggerStopData loggerStopData;
    public TextView tv_data_empty;
    public TextView tv_log_hum;
    public int workStatus;
    public BaseDao<Sender, Integer> senderDao;
    public BaseDao<Receiver, Integer> receiverDao;
    /**
     * Request codes that let onActivityResult tell a returning sender pick from a receiver pick.
     */
    public static final int REQUEST_SELECT_SENDER = 1;
    public static final int REQUEST_SELECT_RECEIVER = 2;
    /**
     * Choices for the interval picker; initData replaces this with the resource array wrapped by
     * Arrays.asList, which gives a fixed-size list.
     */
    public List<CharSequence> printIntervalList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_print_new_1);
        senderDao = new BaseDaoImpl<>(this, Sender.class);
        receiverDao = new BaseDaoImpl<>(this, Receiver.class);
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("loggerStopData")) {
                // Every later step, including initView and initData, reads this object.
                loggerStopData = (LoggerStopData) bundle.get("loggerStopData");
                //获取数据
                String data = PreferenceUtils.getPrefString(this, "dataDetails", "");
                // The TypeToken keeps the generic List<DataDetail> type, so Gson builds DataDetail
                // elements rather than plain maps.
                Type type = new TypeToken<List<DataDetail>>() {
                }.getType();
                Gson gson = new Gson();
                dataDetails = gson.fromJson(data, type);
                // Each reading becomes a DTO carrying a temperature status (and a humidity status
                // for humidity devices), with 0 for within limits, 1 for above and 2 for below.
                for (DataDetail d : dataDetails) {//判断当前是否超出上下限
                    DataDetailDto dto = new DataDetailDto(d);
                    double temp = d.getTemperature();
                    double hum = d.getHumidity();
                    // Readings are only checked against limits when the alarm type differs from
                    // the no-alarm string.
                    if (!loggerStopData.getAlarmType().equals(getString(R.string.logger_no_alarm))) {
                        // The protocol version is parsed as an int only when it is not empty, and
                        // it decides the fallback bounds for unset limits.
                        String protocolVersion = loggerStopData.getProtocolVersion();
                        double low1Temp, high1Temp, low1Hum, high1Hum;
                        String low1TempLimit = loggerStopData.getLow1TempLimit();
                        String high1TempLimit = loggerStopData.getHigh1TempLimit();
                        // "--" means the limit is not set; fall back to the protocol's range bound
                        if (low1TempLimit.contains("--")) {
                            // A version of 23 or more gives a fallback of -400, while an empty or
                            // lower version gives -300; for example, version "22" yields low1Temp
                            // = -300.
                            if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
                                low1Temp = -400;
                            } else {
                                low1Temp = -300;
                            }
                        } else {
                            // A set limit is converted to a double through ConfigAlarmLimitUtil
                            // using the logger's unit.
                            low1Temp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1TempLimit, loggerStopData.getUnit());
                        }
                        if (high1TempLimit.contains("--")) {
                            if (!TextUtils.isEmpty(protocolVersion) && Integer.parseInt(protocolVersion) >= 23) {
                                high1Temp = 400;
                            } else {
                                high1Temp = 300;
                            }
                        } else {
                            high1Temp = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1TempLimit, loggerStopData.getUnit());
                        }
                        // The comparisons are strict, so a reading equal to a limit counts as
                        // within. For example, with limits -20 and 8, a reading of 8 gives 0, 10
                        // gives 1 and -25 gives 2.
                        if (temp < low1Temp) {//低于限制值
                            dto.setStatus(2);
                        } else if (temp > high1Temp) {//高于限制值
                            dto.setStatus(1);
                        } else {//在限制值之间
                            dto.setStatus(0);
                        }
                        // Humidity status is only set for humidity devices; for others, it keeps
                        // whatever default DataDetailDto gives it.
                        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                            String low1HumLimit = loggerStopData.getLow1HumLimit();
                            String high1HumLimit = loggerStopData.getHigh1HumLimit();
                            if (low1HumLimit.contains("--")) {
                                // Unset humidity limits fall back to -400 and 400 whatever the
                                // protocol version.
                                low1Hum = -400;
                            } else {
                                low1Hum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(low1HumLimit, "%RH");
                            }
                            if (high1HumLimit.contains("--")) {
                                high1Hum = 400;
                            } else {
                                high1Hum = ConfigAlarmLimitUtil.getDoubleAlarmLimit(high1HumLimit, "%RH");
                            }
                            if (hum < low1Hum) {//低于限制值
                                dto.setHumStatus(2);
                            } else if (hum > high1Hum) {//高于限制值
                                dto.setHumStatus(1);
                            } else {//在限制值之间
                                dto.setHumStatus(0);
                            }
                        }
                    } else {
                        // With no alarm configured, every reading is marked normal, so alarm-mode
                        // filtering adds nothing beyond interval samples.
                        dto.setStatus(0);
                        dto.setHumStatus(0);
                    }
                    // Added in the same order as dataDetails, which keeps the indices used for
                    // sampling lined up with the raw readings.
                    dataDtoList.add(dto);
                }
            }
        }
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_logger_ble_print));
        mNav.setBtnRight(R.mipmap.ic_tip);
        // The right navigation button opens a tip dialog built from a custom layout, and its
        // confirm text dismisses the dialog.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                View view = inflater.inflate(R.layout.layout_custom_popup_logger_print, null);
                TextView txtSure = (TextView) view.findViewById(R.id.txtSure);
                final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).show();
                dialog.setCancelable(true);
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        et_sender = (EditText) findViewById(R.id.et_sender);
        et_receiver = (EditText) findViewById(R.id.et_receiver);
        iv_sender_select = (ImageView) findViewById(R.id.iv_sender_select);
        iv_receiver_select = (ImageView) findViewById(R.id.iv_receiver_select);
        tv_logger_serial = (TextView) findViewById(R.id.tv_logger_serial);
        tv_temperature_limit = (TextView) findViewById(R.id.tv_temperature_limit);
        tv_temperature_summary = (TextView) findViewById(R.id.tv_temperature_summary);
        tv_start_dateTime = (TextView) findViewById(R.id.tv_start_dateTime);
        tv_end_dateTime = (TextView) findViewById(R.id.tv_end_dateTime);
        tv_interval = (TextView) findViewById(R.id.tv_interval);
        tv_data_count = (TextView) findViewById(R.id.tv_data_count);
        rb_interval = (RadioButton) findViewById(R.id.rb_interval);
        // The two radio buttons are kept mutually exclusive by hand: checking one unchecks the
        // other. If neither ends up checked, the filter threads add no rows at all.
        rb_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    rb_alarm.setChecked(false);
            }
        });
        rb_alarm = (RadioButton) findViewById(R.id.rb_alarm);
        rb_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    rb_interval.setChecked(false);
            }
        });
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        tv_log_hum = (TextView) findViewById(R.id.tv_log_hum);
        // The humidity column header appears only for humidity devices, in line with the humidity
        // flag later passed to the adapter.
        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
            tv_log_hum.setVisibility(View.VISIBLE);
        } else {
            tv_log_hum.setVisibility(View.GONE);
        }
        lv_data = (ListView) findViewById(R.id.lv_data);
        tv_data_empty = (TextView) findViewById(R.id.tv_data_empty);
        acb_search = (AppCompatButton) findViewById(R.id.acb_search);
        // addLoad shows a loading state before the worker starts; mHandler calls removeLoad once
        // it handles the posted message.
        acb_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addLoad();
                new MyThread().start();
            }
        });

        // Preview runs the same filtering but posts code 3, so mHandler moves on to the print
        // screen instead of listing rows.
        acb_preview = (AppCompatButton) findViewById(R.id.acb_preview);
        acb_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLoad();
                new MyThread2().start();
            }
        });

        // The picker opens on the current start value. An accepted date is formatted back into the
        // same pattern, so the worker threads can parse it.
        tv_start_dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePickerDialog(new DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener() {
                    @Override
                    public void onAcceptClick(Date date) {
                        startDateValue = getDateStrByPattern(date, "yyyy-MM-dd HH:mm:ss");
                        tv_start_dateTime.setText(startDateValue);
                        hideTimePickerDialog();
                    }

                    @Override
                    public void onCancelClick() {
                        hideTimePickerDialog();
                    }
                }, getDateByPattern(startDateValue, "yyyy-MM-dd HH:mm:ss"));
            }
        });

        // Same flow as the start picker, writing into endDateValue and tv_end_dateTime instead.
        tv_end_dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePickerDialog(new DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener() {
                    @Override
                    public void onAcceptClick(Date date) {
                        endDateValue = getDateStrByPattern(date, "yyyy-MM-dd HH:mm:ss");
                        tv_end_dateTime.setText(endDateValue);
                        hideTimePickerDialog();
                    }

                    @Override
                    public void onCancelClick() {
                        hideTimePickerDialog();
                    }
                }, getDateByPattern(endDateValue, "yyyy-MM-dd HH:mm:ss"));
            }
        });

        // The chosen entry is written into tv_interval, and the worker threads parse that text as
        // the sampling step.
        tv_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerUtils.onSinglePicker(BlePrintActivityNew1.this, tv_interval, (List) printIntervalList);
            }
        });
    }

    /**
     * Both tables are queried on every resume, so names saved during a preview show their select
     * icons when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        List<Sender> senders = new ArrayList<>();
        List<Receiver> receivers = new ArrayList<>();
        try {
            senders = senderDao.queryAll();
            if (null != senders && senders.size() > 0) {
                iv_sender_select.setVisibility(View.VISIBLE);
                iv_sender_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BlePrintActivityNew1.this, SenderActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_SENDER);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // when entries appear.
                iv_sender_select.setVisibility(View.INVISIBLE);
            }
            receivers = receiverDao.queryAll();
            if (null != receivers && receivers.size() > 0) {
                iv_receiver_select.setVisibility(View.VISIBLE);
                iv_receiver_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(BlePrintActivityNew1.this, ReceiverActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_RECEIVER);
                    }
                });
            } else {
                iv_receiver_select.setVisibility(View.INVISIBLE);
            }
        } catch (SQLException e) {
            // On a query failure, the stack trace is only printed and the icons keep their
            // previous state.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return is handled; the chosen object is read from the "result" extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_SENDER) {
                Bundle bundle = data.getExtras();
                if (null != bundle && bundle.containsKey("result")) {
                    Sender mSender = (Sender) bundle.getSerializable("result");
                    // Only the name is copied into the editable field, and the user can still
                    // change it before previewing.
                    et_sender.setText(mSender.getName());
                }
            } else if (requestCode == REQUEST_SELECT_RECEIVER) {
                Bundle bundle = data.getExtras();
                if (null != bundle && bundle.containsKey("result")) {
                    Receiver mReceiver = (Receiver) bundle.getSerializable("result");
                    et_receiver.setText(mReceiver.getName());
                }
            }
        }
    }

    private void initData() {
        // The interval picker choices come from a resource array.
        printIntervalList = Arrays.asList(getResources().getTextArray(R.array.logger_print_interval));
        String loggerSerial = loggerStopData.getLoggerSerial();
        tv_logger_serial.setText(loggerSerial);
        // With no alarm configured, the limit text becomes a fixed message, and alarm mode is
        // unchecked and disabled, leaving interval sampling as the only mode.
        if (loggerStopData.getAlarmType().equals(mContext.getString(R.string.logger_no_alarm))) {
            tv_temperature_limit.setText(R.string.logger_temperature_no_setting);
            rb_alarm.setChecked(false);
            rb_alarm.setEnabled(false);
        } else {
            String lowLimit = loggerStopData.getLow1TempLimit();
            String highLimit = loggerStopData.getHigh1TempLimit();
            // The raw limit strings are shown as they are, for example "-20 ~ 8", including any
            // "--" placeholder.
            tv_temperature_limit.setText(lowLimit + " ~ " + highLimit);
            rb_alarm.setEnabled(true);
        }
        String maxTemp = loggerStopData.getMaxTemp();
        String minTemp = loggerStopData.getMinTemp();
        String temperatureSummary = getString(R.string.logger_graph_max) + ":" + maxTemp + "    " +
                getString(R.string.logger_graph_min) + ":" + minTemp;
        tv_temperature_summary.setText(temperatureSummary);
        // The range starts at the logger's recorded start time.
        startDateValue = loggerStopData.getStartTime();
        tv_start_dateTime.setText(startDateValue);
        workStatus = loggerStopData.getWorkStatus();
        // When workStatus is 9, the end bound is the logger's end time; otherwise it is the
        // current time in the same pattern.
        if (workStatus == 9)
            endDateValue = loggerStopData.getEndTime();
        else
            endDateValue = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
        tv_end_dateTime.setText(endDateValue);
        // The initial count is the total number of readings; handler code 1 later replaces it with
        // the filtered count.
        tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataDetails.size()));
    }

    /**
     * Returns null when the string does not parse, and showTimePickerDialog then skips setting a
     * preselected date.
     */
    private Date getDateByPattern(String date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date da = null;
        try {
            da = sdf.parse(date);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return da;
    }

    /**
     * Returns null when formatting throws; otherwise it returns the date in the given pattern.
     */
    private String getDateStrByPattern(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String da = null;
        try {
            da = sdf.format(date);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return da;
    }

    /**
     * Returns true only when the second time is strictly later than the first. Equal times, such
     * as 10:00:00 and 10:00:00, or a string that does not parse both give false, which leads the
     * threads to post code 2.
     */
    public boolean compareDate(String da, String db, String pattern) {
        boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date start, end;
        try {
            start = sdf.parse(da);
            end = sdf.parse(db);
            if (end.getTime() > start.getTime()) {
                flag = true;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        return flag;
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there. Code 1 is a search result, 2 is a rejected time range and 3 is a
     * preview.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The count is refreshed even when the filter matched nothing.
                    tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataList.size()));
                    if (dataList.size() > 0) {
                        ll_data.setVisibility(View.VISIBLE);
                        tv_data_empty.setVisibility(View.GONE);
                        // A new adapter is built for each result, using the logger's unit and the
                        // humidity flag for the columns.
                        loggerDataAdapter = new LoggerDataAdapter(loggerStopData.getUnit(), dataList, mContext, LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType()));
                        lv_data.setAdapter(loggerDataAdapter);
                    } else {
                        ll_data.setVisibility(View.GONE);
                        tv_data_empty.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    // Shown when the end time is not after the start time.
                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // An empty result stops here and calls removeLoad itself, because the return
                    // skips the shared removeLoad at the end.
                    if (null == dataList || dataList.size() == 0) {
                        Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                        removeLoad();
                        return;
                    }
                    String sender = et_sender.getText().toString();
                    String receiver = et_receiver.getText().toString();
                    try {
                        // A typed sender name is saved only when no row with that name exists, so
                        // repeating a name adds no duplicate. The next onResume then shows the
                        // select icon.
                        if (!TextUtils.isEmpty(sender)) {
                            List<Sender> senders = new ArrayList<>();
                            senders = senderDao.query("name", sender);
                            if (null == senders || senders.size() < 1)
                                senderDao.save(new Sender(sender));
                        }
                        // Receivers follow the same rule: one row per distinct name.
                        if (!TextUtils.isEmpty(receiver)) {
                            List<Receiver> receivers = new ArrayList<>();
                            receivers = receiverDao.query("name", receiver);
                            if (null == receivers || receivers.size() < 1)
                                receiverDao.save(new Receiver(receiver));
                        }

                        // The print header is built from the texts on screen, so it matches what
                        // the user saw.
                        String loggerSerial = tv_logger_serial.getText().toString();
                        String temperatureLimit = tv_temperature_limit.getText().toString();
                        String temperatureSummary = tv_temperature_summary.getText().toString();
                        LoggerDataPrint loggerDataPrint = new LoggerDataPrint(sender, receiver, loggerSerial, temperatureLimit,
                                temperatureSummary, loggerStopData.getUnit(), loggerStopData.getLoggerType());
                        Map<String, Object> m = new HashMap<>();
                        m.put("loggerDataPrint", loggerDataPrint);
                        Gson gson = new Gson();
                        // The filtered rows go to the next screen as JSON in preferences under
                        // "logger_print_dataList"; only the header object travels in the extras
                        // map.
                        String dataJson = gson.toJson(dataList);
                        PreferenceUtils.setPrefString(mContext, "logger_print_dataList", dataJson);
                        IntentUtil.startActivity(mContext, BlePrintActivityNew2.class, m);

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // Reached for codes 1 and 2 and for a successful code 3.
            removeLoad();
        }
    };

    /**
     * Each row inside the inclusive range is kept by sampling on its index in the full
     * dataDtoList, not on its position within the range. For example, with a step of 5 and a range
     * covering indices 3 to 12, interval mode keeps indices 5 and 10. Alarm mode also keeps every
     * row whose temperature status is not 0; humidity status is not consulted.
     */
    public class MyThread extends Thread {//按时间间隔取值
        public void run() {
            String startTime = tv_start_dateTime.getText().toString();
            String endTime = tv_end_dateTime.getText().toString();
            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                return;
            }
            boolean compare = compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss");
            if (compare) {
                try {
                    long startT = DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
                    long endT = DateUtils.stringToLong(endTime, "yyyy-MM-dd HH:mm:ss");
                    // The interval text must parse as an int, since it is the sampling step.
                    int time = Integer.parseInt(tv_interval.getText().toString());
                    dataList = new ArrayList<>();
                    for (int i = 0; i < dataDtoList.size(); i++) {
                        DataDetailDto dataDetail = dataDtoList.get(i);
                        // Every log time is parsed with the same pattern; a ParseException ends
                        // the run without posting any message.
                        long logT = DateUtils.stringToLong(dataDetail.getLogTime(), "yyyy-MM-dd HH:mm:ss");
                        if (logT >= startT && logT <= endT) {
                            if (rb_interval.isChecked()) {
                                if (i % time == 0) {
                                    dataList.add(dataDetail);
                                }
                            } else if (rb_alarm.isChecked()) {
                                if (dataDetail.getStatus() != 0) {
                                    dataList.add(dataDetail);
                                } else {
                                    if (i % time == 0) {
                                        dataList.add(dataDetail);
                                    }
                                }
                            }
                        }
                    }
                    // Posted only after dataList is fully built, so the handler reads a complete
                    // list.
                    mHandler.sendEmptyMessage(1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Filtering identical to MyThread, so any change to the selection rules has to be made in
     * both. Only the posted code differs.
     */
    public class MyThread2 extends Thread {//按时间间隔取值
        public void run() {
            String startTime = tv_start_dateTime.getText().toString();
            String endTime = tv_end_dateTime.getText().toString();
            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                return;
            }
            boolean compare = compareDate(startTime, endTime, "yyyy-MM-dd HH:mm:ss");
            if (compare) {
                try {
                    long startT = DateUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
                    long endT = DateUtils.stringToLong(endTime, "yyyy-MM-dd HH:mm:ss");
                    int time = Integer.parseInt(tv_interval.getText().toString());
                    dataList = new ArrayList<>();
                    for (int i = 0; i < dataDtoList.size(); i++) {
                        DataDetailDto dataDetail = dataDtoList.get(i);
                        long logT = DateUtils.stringToLong(dataDetail.getLogTime(), "yyyy-MM-dd HH:mm:ss");
                        if (logT >= startT && logT <= endT) {
                            if (rb_interval.isChecked()) {
                                if (i % time == 0) {
                                    dataList.add(dataDetail);
                                }
                            } else if (rb_alarm.isChecked()) {
                                if (dataDetail.getStatus() != 0) {
                                    dataList.add(dataDetail);
                                } else {
                                    if (i % time == 0) {
                                        dataList.add(dataDetail);
                                    }
                                }
                            }
                        }
                    }
                    // Code 3 makes the handler save the names and open the print screen.
                    mHandler.sendEmptyMessage(3);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                mHandler.sendEmptyMessage(2);
            }
        }
    }


    /********** Dialog实现时间选择 ******************/

    /**
     * 展示选择时间的Dialog
     *
     * @param listener
     * @param date
     */
    public void showTimePickerDialog(DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener listener, Date date) {
        // A single dialog instance is created lazily and reused by both the start and end pickers.
        // The listener is replaced on each call, so an accepted date goes to whichever field
        // opened it.
        if (mTimePickerDialog == null) {
            mTimePickerDialog = new DateTimeAllPickerDialog();
        }
        // 设置默认日期
        if (date != null) {
            mTimePickerDialog.setSelectedDateTime(date);
        }
        mTimePickerDialog.setOnDateTimeAllPickerClickListener(listener);
        // The isVisible and isAdded checks keep the dialog from being shown again while it is
        // already on screen or added.
        if (!mTimePickerDialog.isVisible()) {
            // 检测Fragment
            getFragmentManager().executePendingTransactions();
            if (!mTimePickerDialog.isAdded()) {
                mTimePickerDialog.show(getSupportFragmentManager(), "timePickerDialog");
            }
        }
    }

    /**
     * 隐藏时间选择Dialog
     */
    public void hideTimePickerDialog() {
        // Nothing to hide before the first show; otherwise, the dialog is dismissed unless it is
        // already hidden.
        if (mTimePickerDialog == null) {
            return;
        }
        if (!mTimePickerDialog.isHidden()) {
            mTimePickerDialog.dismiss();
        }
    }
}
