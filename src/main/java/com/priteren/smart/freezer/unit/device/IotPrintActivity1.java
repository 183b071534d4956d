/*
 * Lets the user filter a device's stored log records and then either list them in an on-screen
 * table or pass them to a print preview. onCreate loads all records and probe definitions from a
 * JSON preference and creates one ProbeBeanPrint per probe. The search and preview buttons each
 * start a worker thread that applies the same interval or alarm filter to rows. While filtering,
 * that thread folds every record into per-probe minimum and maximum values. It then posts message
 * 1 (draw the table) or 3 (save the sender and receiver names and open IotPrintActivity2) to
 * mHandler, which does the UI work on the main thread.
 */
package com.priteren.smart.freezer.unit.device;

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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.DeviceDataBean;
import com.priteren.smart.freezer.bean.DeviceDataList;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.bean.ProbeBeanPrint;
import com.priteren.smart.freezer.bleLogger.data.model.Receiver;
import com.priteren.smart.freezer.bleLogger.data.model.Sender;
import com.priteren.smart.freezer.bleLogger.db.dao.BaseDao;
import com.priteren.smart.freezer.bleLogger.db.dao.BaseDaoImpl;
import com.priteren.smart.freezer.bleLogger.main.activity.ReceiverActivity;
import com.priteren.smart.freezer.bleLogger.main.activity.SenderActivity;
import com.priteren.smart.freezer.bleLogger.main.model.IotDataPrint;
import com.priteren.smart.freezer.bleLogger.utils.PickerUtils;
import com.priteren.smart.freezer.unit.device.adapter.PrintDataPageAdapter;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.util.Utils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UI widgets, the loaded data and the filter result are all instance fields, so the worker
 * threads, the handler and the listeners share them directly.
 */
public class IotPrintActivity1 extends BaseActivity {

    public final String LOG_TAG = IotPrintActivity1.class.getSimpleName();

    /**
     * Request codes for the sender and receiver pickers started in onResume; onActivityResult
     * matches on them to decide which text field gets the returned name.
     */
    public  static  final  int REQUEST_SELECT_SENDER = 1;
    public  static  final  int REQUEST_SELECT_RECEIVER = 2;

    public EditText et_sender, et_receiver;
    public ImageView iv_sender_select, iv_receiver_select;
    public TextView tv_device_name, tv_device_type, tv_interval, tv_data_count, tv_data_empty;
    public RadioButton rb_interval, rb_alarm;

    public HorizontalScrollView mHorizontalScrollView;

    public AppCompatButton acb_search,acb_preview;

    public NavigationBar mNav;

    public ListView mListView;

    public PrintDataPageAdapter mAdapter;

    public LinearLayout mTitleLayout;

    /**
     * probes and rows come from the stored JSON, with rows reversed. dataList is the filtered
     * subset and is replaced by a new list on every search or preview run.
     */
    public List<ProbeBean> probes;
    public List<DeviceDataBean> rows, dataList;
    /**
     * One entry per probe in the same order as probes: index i holds the min/max for probe i+1.
     * setProbeData relies on that order.
     */
    public List<ProbeBeanPrint> probePrints;

    public DeviceBean device;

    /**
     * DAOs backed by the Sender and Receiver tables. They remember names typed for printing so
     * they can be offered again through the picker screens.
     */
    public BaseDao<Sender, Integer> senderDao;
    public BaseDao<Receiver, Integer> receiverDao;

    /**
     * Choices for the print interval. It starts empty and is replaced in initData by the array
     * resource, so the picker only has entries after initData runs.
     */
    public List<CharSequence> printIntervalList = new ArrayList<>();

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_logger_ble_print));
        mNav.setBtnRight(R.mipmap.ic_tip);
        // The tip button shows a cancelable dialog from a custom layout; its confirm text only
        // closes the dialog.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View popupLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_logger_print, null);

                TextView txtSure = popupLayout.findViewById(R.id.txtSure);

                AlertDialog dialog = new AlertDialog.Builder(mContext).setView(popupLayout).show();

                dialog.setCancelable(true);

                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        et_sender = findViewById(R.id.et_sender);
        et_receiver = findViewById(R.id.et_receiver);
        iv_sender_select = findViewById(R.id.iv_sender_select);
        iv_receiver_select = findViewById(R.id.iv_receiver_select);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_type = findViewById(R.id.tv_device_type);
        tv_interval = findViewById(R.id.tv_interval);
        tv_data_count = findViewById(R.id.tv_data_count);

        rb_interval = findViewById(R.id.rb_interval);
        // The two radio buttons act as one exclusive group: checking one clears the other. This
        // listener reads rb_alarm only when it fires, which is after rb_alarm is assigned a few
        // lines below.
        rb_interval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_alarm.setChecked(false);
                }
            }
        });
        rb_alarm = findViewById(R.id.rb_alarm);
        rb_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_interval.setChecked(false);
                }
            }
        });

        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);

        mListView = (ListView) findViewById(R.id.mListView);

        mTitleLayout = (LinearLayout) findViewById(R.id.titleLayout);

        tv_data_empty = (TextView) findViewById(R.id.tv_data_empty);

        acb_search = (AppCompatButton) findViewById(R.id.acb_search);
        // Shows the loading indicator, then filters off the main thread; the handler's removeLoad
        // call at the end of handleMessage hides the indicator again.
        acb_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLoad();

                MyThread m = new MyThread();
                m.start();
            }
        });

        acb_preview = (AppCompatButton) findViewById(R.id.acb_preview);
        // Same filtering as search, but the thread ends by sending message 3, which saves the
        // names and opens the print preview instead of drawing the table.
        acb_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLoad();

                MyThread2 m = new MyThread2();
                m.start();
            }
        });

        tv_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives tv_interval together with the interval choices; the worker
                // threads later parse tv_interval's text as the sampling step.
                PickerUtils.onSinglePicker(IotPrintActivity1.this, tv_interval, (List) printIntervalList);
            }
        });
    }

    private void initData() {

        // Arrays.asList returns a fixed-size view over the resource array, so this list cannot
        // have items added or removed later.
        printIntervalList = Arrays.asList(getResources().getTextArray(R.array.logger_print_interval));

        String name = device.getName();
        tv_device_name.setText(name);
        String type = device.getType();
        tv_device_type.setText(type);
        // Before any search, the count shows every loaded record, not a filtered number.
        tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), rows.size()));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_iot_print_new_1);

        probePrints = new ArrayList<>();

        senderDao = new BaseDaoImpl<>(this, Sender.class);
        receiverDao = new BaseDaoImpl<>(this, Receiver.class);

        Bundle extras = getIntent().getExtras();
        // device, rows, probes and the entries of probePrints are only set when the launching
        // intent carries a "device" extra.
        if (extras != null && extras.containsKey("device")) {
            device = (DeviceBean) extras.get("device");

            // get device data
            String json = PreferenceUtils.getPrefString(this, "preference_print_data", "");

            // The records and probe list are read from the "preference_print_data" preference as
            // one DeviceDataList JSON document rather than from the intent.
            Gson gson = new Gson();
            DeviceDataList dataList = gson.fromJson(json, DeviceDataList.class);
            // After the reverse, index 0 of rows is the last record stored in the JSON. That makes
            // it the first row the interval filter keeps.
            rows = dataList.getRows();
            // 倒序
            Collections.reverse(rows);
            probes = dataList.getProbes();

            // Builds probePrints in probe order so that probePrints.get(k) matches probe k+1 in
            // setProbeData.
            for (ProbeBean probe : probes) {
                probePrints.add(new ProbeBeanPrint(probe));
            }
        }

        // initView must come first: initData writes into tv_device_name, tv_device_type and
        // tv_data_count, which initView looks up.
        initView();
        initData();
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper. The
     * worker threads post here so that all view updates and navigation run on the UI thread.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Result of a search: updates the count to the filtered size, then rebuilds the
                // column headers and the list adapter, or shows the empty message when nothing
                // matched.
                case 1:

                    tv_data_count.setText(String.format(getString(R.string.logger_print_data_count), dataList.size()));

                    if (dataList.size() > 0) {

                        if (mTitleLayout != null) {
                            mTitleLayout.removeAllViews();
                        }

                        mHorizontalScrollView.setVisibility(View.VISIBLE);
                        tv_data_empty.setVisibility(View.GONE);

                        // add probe item title
                        int probeNum = probes.size();
                        // With more than four probes, each column is fixed at a quarter of the
                        // display width, so the table is wider than the screen and scrolls
                        // horizontally. With four or fewer, the columns share the width evenly.
                        if (probeNum > 4) {
                            for (int i = 0; i < probeNum + 1; i++) {

                                View view = LayoutInflater.from(IotPrintActivity1.this).inflate(R.layout.data_print_item_title, null);

                                TextView itemTitleTv = (TextView) view.findViewById(R.id.itemTitleTv);

                                if (i == 0) {
                                    itemTitleTv.setText(getResources().getString(R.string.datapage_recording_time));
                                } else {
                                    // Column 0 is the recording time; columns 1..probeNum are
                                    // labelled P1, P2, … in probe order.
                                    itemTitleTv.setText("P" + i);
                                }

                                // Example: 6 probes on a 1080-pixel display give 7 columns of 270
                                // pixels each, 1890 pixels in total, inside the
                                // HorizontalScrollView.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

                                mTitleLayout.addView(view, params);

                            }
                        } else {
                            for (int i = 0; i < probeNum + 1; i++) {

                                View view = LayoutInflater.from(IotPrintActivity1.this).inflate(R.layout.data_print_item_title, null);

                                TextView itemTitleTv = (TextView) view.findViewById(R.id.itemTitleTv);

                                if (i == 0) {
                                    itemTitleTv.setText(getResources().getString(R.string.datapage_recording_time));
                                } else {
                                    itemTitleTv.setText("P" + i);
                                }

                                // Example: 3 probes on a 1080-pixel display give 4 columns of 1080
                                // / 4 = 270 pixels; 2 probes give 3 columns of 360.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.displayWidth / (probeNum + 1), LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

                                mTitleLayout.addView(view, params);

                            }
                        }

                        // The adapter gets the same column count as the header, probeNum + 1, so
                        // its cells line up under the titles built above.
                        mAdapter = new PrintDataPageAdapter(mContext, dataList, probeNum + 1, probes);
                        mListView.setAdapter(mAdapter);

                    } else {

                        // No records passed the filter: hide the table and show the empty-data
                        // text instead.
                        mHorizontalScrollView.setVisibility(View.GONE);
                        tv_data_empty.setVisibility(View.VISIBLE);

                    }

                    break;
                // Shows the time-limit toast; no thread in this class sends this message.
                case 2:

                    Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast.LENGTH_SHORT).show();

                    break;
                case 3:

                    // The early return skips the removeLoad call at the end of handleMessage, so
                    // the loading indicator is removed here before returning.
                    if (dataList == null || dataList.size() == 0) {
                        Toast.makeText(mContext, getString(R.string.label_no_data_to_print), Toast.LENGTH_SHORT).show();
                        removeLoad();
                        return;
                    }

                    String sender = et_sender.getText().toString();
                    String receiver = et_receiver.getText().toString();

                    // Each non-empty sender or receiver name is saved only when no row with that
                    // name exists yet, so repeated previews do not store duplicates. A
                    // SQLException skips the rest of this block, including navigation to the
                    // preview.
                    try {
                        if (!TextUtils.isEmpty(sender)) {
                            List<Sender> senderList = new ArrayList<>();
                            senderList = senderDao.query("name", sender);
                            if (senderList == null || senderList.size() < 1) {
                                senderDao.save(new Sender(sender));
                            }
                        }

                        if (!TextUtils.isEmpty(receiver)) {
                            List<Receiver> receiverList = new ArrayList<>();
                            receiverList = receiverDao.query("name", receiver);
                            if (receiverList == null || receiverList.size() < 1) {
                                receiverDao.save(new Receiver(receiver));
                            }
                        }

                        String deviceName = tv_device_name.getText().toString();
                        String deviceType = tv_device_type.getText().toString();

                        // probePrints carries the min/max values that setProbeData accumulated
                        // during the filtering pass that just finished.
                        IotDataPrint iotDataPrint = new IotDataPrint(sender, receiver, deviceName, deviceType, probePrints);

                        Map<String, Object> map = new HashMap<>();
                        map.put("iotDataPrint", iotDataPrint);
                        map.put("deviceType", device.getType());
                        Gson gson = new Gson();
                        String dataListJson = gson.toJson(dataList);
                        // The filtered records go to the next screen through the
                        // "iot_print_dataList" preference as JSON, while the header object and the
                        // device type go in the intent map.
                        PreferenceUtils.setPrefString(mContext, "iot_print_dataList", dataListJson);

                        IntentUtil.startActivity(mContext, IotPrintActivity2.class, map);

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    break;
            }

            // Every message path ends here except the early return in case 3, which balances the
            // addLoad call made by the button that started the work.
            removeLoad();
        }
    };

    /**
     * Filters rows in a background thread and asks the handler to show the result in the table.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {

            // tv_interval must hold an integer string; Integer.parseInt throws on anything else,
            // which ends this thread before any message is sent.
            int interval = Integer.parseInt(tv_interval.getText().toString());

            // A fresh list is assigned on each run; the handler reads dataList after message 1
            // arrives.
            dataList = new ArrayList<>();

            for (int i = 0; i < rows.size(); i++) {
                DeviceDataBean deviceDataBean = rows.get(i);

                // Min/max tracking sees every record, not just those kept by the filter. Because
                // probePrints is created once in onCreate, each run continues from the extremes
                // left by earlier runs.
                setProbeData(deviceDataBean);

                // Interval mode keeps records whose index is a multiple of the interval. Example:
                // interval 3 over 10 records keeps indices 0, 3, 6 and 9.
                if (rb_interval.isChecked()) {
                    if ((i) % interval == 0) {
                        dataList.add(deviceDataBean);
                    }
                } else if (rb_alarm.isChecked()) {
                    // Alarm mode keeps every record where getDataStatus finds an alarm state, plus
                    // every interval-th record. Example: interval 5, alarm at index 2 keeps 0, 2
                    // and 5. With neither radio checked, nothing is kept.
                    if (getDataStatus(deviceDataBean)) {
                        dataList.add(deviceDataBean);
                    } else {
                        if ((i) % interval == 0) {
                            dataList.add(deviceDataBean);
                        }
                    }
                }
            }

            // Message 1 makes the handler rebuild the header and the list on the main thread.
            mHandler.sendEmptyMessage(1);

        }
    }

    /**
     * Applies the same filter as MyThread, but ends in the print-preview path instead of the
     * table.
     */
    public class MyThread2 extends Thread {
        @Override
        public void run() {

            int interval = Integer.parseInt(tv_interval.getText().toString());

            dataList = new ArrayList<>();

            for (int i = 0; i < rows.size(); i++) {
                DeviceDataBean deviceDataBean = rows.get(i);

                setProbeData(deviceDataBean);

                if (rb_interval.isChecked()) {
                    if ((i) % interval == 0) {
                        dataList.add(deviceDataBean);
                    }
                } else if (rb_alarm.isChecked()) {
                    if (getDataStatus(deviceDataBean)) {
                        dataList.add(deviceDataBean);
                    } else {
                        if ((i) % interval == 0) {
                            dataList.add(deviceDataBean);
                        }
                    }
                }
            }

            // Message 3 makes the handler check for an empty result, store the names and start
            // IotPrintActivity2.
            mHandler.sendEmptyMessage(3);

        }
    }

    /**
     * Widens the per-probe min/max in probePrints with one record's readings, for as many probes
     * as the device has.
     */
    private void setProbeData(DeviceDataBean deviceDataBean) {

        // The cases have no break, so execution starts at the probe count and falls through to
        // case 1. Example: 3 probes update probePrints indices 2, 1 and 0. A count of 0 or above 8
        // matches no case and updates nothing.
        switch (probes.size()) {
            case 8:

                String probe8 = deviceDataBean.getProbe8();
                int probe8State = deviceDataBean.getProbe8State();
                // A reading is used only when its text is non-empty and its state is not 0, 5 or
                // 255; other readings leave the extremes unchanged.
                if (!TextUtils.isEmpty(probe8) && probe8State != 0 && probe8State != 5 && probe8State != 255) {

                    // An empty max or min means nothing has been recorded yet, so the first valid
                    // reading becomes both the max and the min.
                    if (TextUtils.isEmpty(probePrints.get(7).getMaxValue())) {
                        probePrints.get(7).setMaxValue(probe8);
                    } else {
                        // Values are kept as the original strings but compared as floats. Example:
                        // readings "2.0", "-1.5", "3.25" leave max "3.25" and min "-1.5".
                        if (Float.parseFloat(probe8) > Float.parseFloat(probePrints.get(7).getMaxValue())) {
                            probePrints.get(7).setMaxValue(probe8);
                        }
                    }

                    if (TextUtils.isEmpty(probePrints.get(7).getMinValue())) {
                        probePrints.get(7).setMinValue(probe8);
                    } else {
                        if (Float.parseFloat(probe8) < Float.parseFloat(probePrints.get(7).getMinValue())) {
                            probePrints.get(7).setMinValue(probe8);
                        }
                    }
                }

            case 7:

                String probe7 = deviceDataBean.getProbe7();
                int probe7State = deviceDataBean.getProbe7State();
                if (!TextUtils.isEmpty(probe7) && probe7State != 0 && probe7State != 5 && probe7State != 255) {

                    if (TextUtils.isEmpty(probePrints.get(6).getMaxValue())) {
                        probePrints.get(6).setMaxValue(probe7);
                    } else {
                        if (Float.parseFloat(probe7) > Float.parseFloat(probePrints.get(6).getMaxValue())) {
                            probePrints.get(6).setMaxValue(probe7);
                        }
                    }

                    if (TextUtils.isEmpty(probePrints.get(6).getMinValue())) {
                        probePrints.get(6).setMinValue(probe7);
                    } else {
                        if (Float.parseFloat(probe7) < Float.parseFloat(probePrints.get(6).getMinValue())) {
                            probePrints.get(6).setMinValue(probe7);
                        }
                    }
                }

            case 6:

                String probe6 = deviceDataBean.getProbe6();
                int probe6State = deviceDataBean.getProbe6State();
                if (!TextUtils.isEmpty(probe6) && probe6State != 0 && probe6State != 5 && probe6State != 255) {

                    if (TextUtils.isEmpty(probePrints.get(5).getMaxValue())) {
                        probePrints.get(5).setMaxValue(probe6);
                    } else {
                        if (Float.parseFloat(probe6) > Float.parseFloat(probePrints.get(5).getMaxValue())) {
                            probePrints.get(5).setMaxValue(probe6);
                        }
                    }

                    if (TextUtils.isEmpty(probePrints.get(5).getMinValue())) {
                        probePrints.get(5).setMinValue(probe6);
                    } else {
                        if (Float.parseFloat(probe6) < Float.parseFloat(probePrints.get(5).getMinValue())) {
                            probePrints.get(5).setMinValue(probe6);
                        }
                    }
                }

            case 5:

                String probe5 = deviceDataBean.getProbe5();
                int probe5State = deviceDataBean.getProbe5State();
                if (!TextUtils.isEmpty(probe5) && probe5State != 0 && probe5State != 5 && probe5State != 255) {

                    if (TextUtils.isEmpty(probePrints.get(4).getMaxValue())) {
                        probePrints.get(4).setMaxValue(probe5);
                    } else {
                        if (Float.parseFloat(probe5) > Float.parseFloat(probePrints.get(4).getMaxValue())) {
                            probePrints.get(4).setMaxValue(probe5);
                        }
                    }

                    if (TextUtils.isEmpty(probePrints.get(4).getMinValue())) {
                        probePrints.get(4).setMinValue(probe5);
                    } else {
                        if (Float.parseFloat(probe5) < Float.parseFloat(probePrints.get(4).getMinValue())) {
                            probePrints.get(4).setMinValue(probe5);
                        }
                    }
                }

            case 4:

                String probe4 = deviceDataBean.getProbe4();
                int probe4State = deviceDataBean.getProbe4State();
                if (!TextUtils.isEmpty(probe4) && probe4State != 0 && probe4State != 5 && probe4State != 255) {

                    if (TextUtils.isEmpty(probePrints.get(3).getMaxValue())) {
                        probePrints.get(3).setMaxValue(probe4);
                    } else {
                        if (Float.parseFloat(probe4) > Float.parseFloat(probePrints.get(3).getMaxValue())) {
                            probePrints.get(3).setMaxValue(probe4);
                        }
                    }

                    if (TextUtils.isEmpty(probePrints.get(3).getMinValue())) {
                        probePrints.get(3).setMinValue(probe4);
                    } else {
                        if (Float.parseFloat(probe4) < Float.parseFloat(probePrints.get(3).getMinValue())) {
                            probePrints.get(3).setMinValue(probe4);
                        }
                    }
                }

            case 3:

                String probe3 = deviceDataBean.getProbe3();
                int probe3State = deviceDataBean.getProbe3State();
                if (!TextUtils.isEmpty(probe3) && probe3State != 0 && probe3State != 5 && probe3State != 255) {

                    if (TextUtils.isEmpty(probePrints.get(2).getMaxValue())) {
                        probePrints.get(2).setMaxValue(probe3);
                    } else {
                        if (Float.parseFloat(probe3) > Float.parseFloat(probePrints.get(2).getMaxValue())) {
                            probePrints.get(2).setMaxValue(probe3);
                        }
                    }

                    if (TextUtils.isEmpty(probePrints.get(2).getMinValue())) {
                        probePrints.get(2).setMinValue(probe3);
                    } else {
                        if (Float.parseFloat(probe3) < Float.parseFloat(probePrints.get(2).getMinValue())) {
                            probePrints.get(2).setMinValue(probe3);
                        }
                    }
                }

            case 2:

                String probe2 = deviceDataBean.getProbe2();
                int probe2State = deviceDataBean.getProbe2State();
                if (!TextUtils.isEmpty(probe2) && probe2State != 0 && probe2State != 5 && probe2State != 255) {

                    if (TextUtils.isEmpty(probePrints.get(1).getMaxValue())) {
                        probePrints.get(1).setMaxValue(probe2);
                    } else {
                        if (Float.parseFloat(probe2) > Float.parseFloat(probePrints.get(1).getMaxValue())) {
                            probePrints.get(1).setMaxValue(probe2);
                        }
                    }

                    if (TextUtils.isEmpty(probePrints.get(1).getMinValue())) {
                        probePrints.get(1).setMinValue(probe2);
                    } else {
                        if (Float.parseFloat(probe2) < Float.parseFloat(probePrints.get(1).getMinValue())) {
                            probePrints.get(1).setMinValue(probe2);
                        }
                    }
                }

            case 1:

                String probe1 = deviceDataBean.getProbe1();
                int probe1State = deviceDataBean.getProbe1State();
                if (!TextUtils.isEmpty(probe1) && probe1State != 0 && probe1State != 5 && probe1State != 255) {

                    if (TextUtils.isEmpty(probePrints.get(0).getMaxValue())) {
                        probePrints.get(0).setMaxValue(probe1);
                    } else {
                        if (Float.parseFloat(probe1) > Float.parseFloat(probePrints.get(0).getMaxValue())) {
                            probePrints.get(0).setMaxValue(probe1);
                        }
                    }

                    if (TextUtils.isEmpty(probePrints.get(0).getMinValue())) {
                        probePrints.get(0).setMinValue(probe1);
                    } else {
                        if (Float.parseFloat(probe1) < Float.parseFloat(probePrints.get(0).getMinValue())) {
                            probePrints.get(0).setMinValue(probe1);
                        }
                    }
                }

        }

    }

    /**
     * Returns true when any of the device's probes has state 3 or 7 in this record; MyThread and
     * MyThread2 use this to keep such records in alarm mode.
     */
    private boolean getDataStatus(DeviceDataBean deviceDataBean) {

        boolean isAlarm = false;

        // The cases fall through like setProbeData, so probes 1 through probes.size() are all
        // checked. A match on any of them sets the flag, and later cases never clear it.
        switch (probes.size()) {
            case 8:
                int probe8State = deviceDataBean.getProbe8State();
                if (probe8State == 3 || probe8State == 7) {
                    isAlarm = true;
                }
            case 7:
                int probe7State = deviceDataBean.getProbe7State();
                if (probe7State == 3 || probe7State == 7) {
                    isAlarm = true;
                }
            case 6:
                int probe6State = deviceDataBean.getProbe6State();
                if (probe6State == 3 || probe6State == 7) {
                    isAlarm = true;
                }
            case 5:
                int probe5State = deviceDataBean.getProbe5State();
                if (probe5State == 3 || probe5State == 7) {
                    isAlarm = true;
                }
            case 4:
                int probe4State = deviceDataBean.getProbe4State();
                if (probe4State == 3 || probe4State == 7) {
                    isAlarm = true;
                }
            case 3:
                int probe3State = deviceDataBean.getProbe3State();
                if (probe3State == 3 || probe3State == 7) {
                    isAlarm = true;
                }
            case 2:
                int probe2State = deviceDataBean.getProbe2State();
                if (probe2State == 3 || probe2State == 7) {
                    isAlarm = true;
                }
            case 1:
                int probe1State = deviceDataBean.getProbe1State();
                if (probe1State == 3 || probe1State == 7) {
                    isAlarm = true;
                }
        }

        return isAlarm;
    }

    /**
     * Fills the sender or receiver field with the name chosen on SenderActivity or
     * ReceiverActivity, returned as a Serializable under "result". Cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SELECT_SENDER) {
                Bundle extras = data.getExtras();
                if (extras != null && extras.containsKey("result")) {
                    Sender sender = (Sender) extras.getSerializable("result");
                    et_sender.setText(sender.getName());
                }
            } else if (requestCode == REQUEST_SELECT_RECEIVER) {
                Bundle extras = data.getExtras();
                if (extras != null && extras.containsKey("result")) {
                    Receiver receiver = (Receiver) extras.getSerializable("result");
                    et_receiver.setText(receiver.getName());
                }
            }
        }
    }

    /**
     * Runs on every return to this screen. A name saved during a preview can therefore make a
     * picker arrow appear when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            // 根据数据库中的发送方的数量来判断箭头的显示
            List<Sender> list = new ArrayList<>();
            list = senderDao.queryAll();
            // The arrow is visible only when the table has at least one entry. Otherwise it is
            // made invisible, keeping its layout space.
            if (list != null && list.size() > 0) {
                iv_sender_select.setVisibility(View.VISIBLE);
                // The click listener is set again on each resume; setting it replaces the previous
                // one instead of adding a second.
                iv_sender_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(IotPrintActivity1.this, SenderActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_SENDER);
                    }
                });
            } else {
                iv_sender_select.setVisibility(View.INVISIBLE);
            }

            // 根据数据库中的接收方的数量来判断箭头的显示
            List<Receiver> list1 = new ArrayList<>();
            list1 = receiverDao.queryAll();
            if (list1 != null && list1.size() > 0) {
                iv_receiver_select.setVisibility(View.VISIBLE);
                iv_receiver_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(IotPrintActivity1.this, ReceiverActivity.class);
                        startActivityForResult(intent, REQUEST_SELECT_RECEIVER);
                    }
                });
            } else {
                iv_receiver_select.setVisibility(View.INVISIBLE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
