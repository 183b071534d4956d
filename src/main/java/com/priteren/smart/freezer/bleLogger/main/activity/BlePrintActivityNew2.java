/*
 * Shows a preview of a logger's readings and prepares a printable table from them. onCreate takes
 * a LoggerDataPrint from the intent extras, initView binds the views and the two click handlers,
 * and initData fills the header fields, shows a loading indicator and starts MyThread. MyThread
 * parses the saved reading list from preferences, replaces dataList and signals mHandler, which
 * builds the list adapter on the main thread and removes the indicator. The print button turns the
 * shown header text and dataList into a description, column headers and semicolon-separated rows,
 * and passes them to BTDeviceListActivity.
 */
package com.priteren.smart.freezer.bleLogger.main.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleLogger.data.adapter.LoggerDataAdapter;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetailDto;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerDataPrint;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.LoggerTypeUtil;
import com.priteren.smart.freezer.unit.device.BTDeviceListActivity;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙打印页面 用于蓝牙打印报表
 */

public class BlePrintActivityNew2 extends BaseActivity {

    public final String LOG_TAG = BlePrintActivityNew2.class.getSimpleName();
    public NavigationBar mNav;
    public LinearLayout ll_sender;
    public LinearLayout ll_receiver;
    public TextView tv_sender;
    public TextView tv_receiver;
    public TextView tv_logger_serial;
    public TextView tv_temperature_limit;
    public TextView tv_temperature_summary;
    public TextView tv_logger_print_time;
    public ListView lv_data;
    public AppCompatButton acb_print_next;
    public LoggerDataPrint loggerDataPrint;
    public LoggerDataAdapter loggerDataAdapter;

    /**
     * Starts empty and is replaced wholesale by MyThread; until then the print button builds a
     * table with headers but no rows.
     */
    public List<DataDetailDto> dataList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_print_new_2);
        Bundle bundle = this.getIntent().getExtras();
        // loggerDataPrint is only set when the extra is present, yet initData and the print button
        // read it without a null check, so callers must supply it.
        if (bundle != null && bundle.containsKey("loggerDataPrint")) {
            loggerDataPrint = (LoggerDataPrint) bundle.get("loggerDataPrint");
        }
        initView();
        initData();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_print_preview));
        mNav.setBtnRight(R.mipmap.ic_tip);
        // The right navigation button opens a cancelable tip dialog whose confirm text only
        // dismisses it.
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_logger_print, null);
                final TextView txt_sure = (TextView) layout.findViewById(R.id.txtSure);
                final AlertDialog norDialog = new AlertDialog.Builder(mContext)
                        .setView(layout).show();
                norDialog.setCancelable(true);
                txt_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        norDialog.dismiss();
                    }
                });
            }
        });
        ll_sender = (LinearLayout) findViewById(R.id.ll_sender);
        ll_receiver = (LinearLayout) findViewById(R.id.ll_receiver);
        tv_sender = (TextView) findViewById(R.id.tv_sender);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        tv_logger_serial = (TextView) findViewById(R.id.tv_logger_serial);
        tv_temperature_limit = (TextView) findViewById(R.id.tv_temperature_limit);
        tv_temperature_summary = (TextView) findViewById(R.id.tv_temperature_summary);
        tv_logger_print_time = (TextView) findViewById(R.id.tv_logger_print_time);
        lv_data = (ListView) findViewById(R.id.lv_data);
        acb_print_next = (AppCompatButton) findViewById(R.id.acb_print_next);
        acb_print_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description uses the text views' current contents, which initData set from
                // loggerDataPrint and the current time.
                StringBuilder subDesc = new StringBuilder("");
                // Sender and receiver lines are added under the same emptiness test that hides
                // their rows in initData, so the printout matches the preview.
                if (!TextUtils.isEmpty(loggerDataPrint.getSender())) {
                    subDesc.append(getString(R.string.tv_shipper) + tv_sender.getText().toString() + "\n");
                }
                if (!TextUtils.isEmpty(loggerDataPrint.getReceiver())) {
                    subDesc.append(getString(R.string.tv_receiver) + tv_receiver.getText().toString() + "\n");
                }
                subDesc.append(getString(R.string.logger_device_serial) + tv_logger_serial.getText().toString() + "\n");
                subDesc.append(getString(R.string.logger_device_temperature_limit) + tv_temperature_limit.getText().toString() + "\n");
                subDesc.append(getString(R.string.logger_device_temperature_summary) + tv_temperature_summary.getText().toString() + "\n");
                subDesc.append(getString(R.string.print_time) + tv_logger_print_time.getText().toString());

                List<String> tabHeaders = new ArrayList<>();
                List<String> tabRows = new ArrayList<>();
                //列名
                tabHeaders.add(getString(R.string.logger_export_logging_time));
                tabHeaders.add(getString(R.string.logger_graph_temperature));

                //是否湿度
                if (LoggerTypeUtil.humidityDevice(loggerDataPrint.getLoggerType()))
                    tabHeaders.add(getString(R.string.prob_para_dap));
                //遍历内容列表
                for (DataDetailDto d : dataList) {
                    StringBuilder clsContent = new StringBuilder();
                    //记录时间
                    clsContent.append(d.getLogTime().substring(5));
                    //内容分割符
                    clsContent.append(";");
                    int tempError = d.getError();
                    //设备错误 温度
                    if (tempError > 0) {
                        clsContent.append(getText(R.string.probe_error));
                    } else {
                        //具体温度
                        clsContent.append(d.getTemperature());
                        //温度单位
                        clsContent.append(loggerDataPrint.getUnit());
                        int status = d.getStatus();
                        //上升或下降角标
                        if (status == 2) {
                            clsContent.append(" ↓");
                        } else if (status == 1) {
                            clsContent.append(" ↑");
                        }
                    }
                    //湿度设备
                    if (LoggerTypeUtil.humidityDevice(loggerDataPrint.getLoggerType())) {
                        clsContent.append(";");
                        int humError = d.getError();
                        //错误判断
                        if (humError > 0) {
                            clsContent.append(getText(R.string.probe_error));
                        } else {
                            // Humidity is written with a fixed %RH suffix and its own trend arrows
                            // from getHumStatus, coded the same way as the temperature status.
                            clsContent.append(d.getHumidity());
                            clsContent.append("%RH");
                            int status = d.getHumStatus();
                            if (status == 2) {
                                clsContent.append(" ↓");
                            } else if (status == 1) {
                                clsContent.append(" ↑");
                            }
                        }
                    }

                    // Each reading yields one string with its fields in header order, so a
                    // humidity row reads time;temperature;humidity.
                    tabRows.add(clsContent.toString());
                }

                // IntentUtil hands these entries to BTDeviceListActivity; subDesc is put in as the
                // StringBuilder itself, and type is set to "logger".
                Map<String, Object> values = new HashMap<>();
                values.put("subDesc", subDesc);
                values.put("tabHeaders", tabHeaders);
                values.put("tabRows", tabRows);
                values.put("type", "logger");   //类型为logger
                IntentUtil.startActivity(mContext, BTDeviceListActivity.class, values);
            }
        });
    }

    private void initData() {
        // An empty sender or receiver hides its whole row instead of showing a blank value.
        if (TextUtils.isEmpty(loggerDataPrint.getSender())) {
            ll_sender.setVisibility(View.GONE);
        } else {
            ll_sender.setVisibility(View.VISIBLE);
            tv_sender.setText(loggerDataPrint.getSender());
        }
        if (TextUtils.isEmpty(loggerDataPrint.getReceiver())) {
            ll_receiver.setVisibility(View.GONE);
        } else {
            ll_receiver.setVisibility(View.VISIBLE);
            tv_receiver.setText(loggerDataPrint.getReceiver());
        }
        tv_logger_serial.setText(loggerDataPrint.getSerial());
        tv_temperature_limit.setText(loggerDataPrint.getTempLimit());
        tv_temperature_summary.setText(loggerDataPrint.getTempSummary());
        // The print time is the current moment, formatted as yyyy-MM-dd HH:mm:ss.
        tv_logger_print_time.setText(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));
        // addLoad here is paired with removeLoad in mHandler, which runs after MyThread's message,
        // so the indicator stays until the list is loaded.
        addLoad();
        new MyThread().start();
    }

    /**
     * The handler is created during field initialization on the main thread, so messages from
     * MyThread are handled where views may be touched. removeLoad runs for any message, but only
     * what == 1 builds the adapter.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The adapter receives the unit, the loaded list and the humidity flag, matching
                // the columns used for printing.
                loggerDataAdapter = new LoggerDataAdapter(loggerDataPrint.getUnit(), dataList, mContext, LoggerTypeUtil.humidityDevice(loggerDataPrint.getLoggerType()));
                lv_data.setAdapter(loggerDataAdapter);
            }
            removeLoad();
        }
    };

    public class MyThread extends Thread {
        @Override
        public void run() {
            // Reads the JSON saved under "logger_print_dataList", defaulting to an empty string,
            // and parses it into a DataDetailDto list off the main thread.
            String loggerResults = PreferenceUtils.getPrefString(mContext, "logger_print_dataList", "");
            Gson gson = new Gson();
            dataList = gson.fromJson(loggerResults, new TypeToken<List<DataDetailDto>>() {
            }.getType());
            mHandler.sendEmptyMessage(1);
        }
    }


}
