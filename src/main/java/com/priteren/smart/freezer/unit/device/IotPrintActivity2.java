/*
 * Shows a print preview of one IoT device's readings, and the print button packs the same data as
 * text for BTDeviceListActivity. onCreate takes the IotDataPrint and device type extras and copies
 * each ProbeBeanPrint into a ProbeBean. initView binds the views and button handlers; initData
 * then fills the header and probe summary and starts MyThread. MyThread parses the record list
 * from preferences into dataList and posts message 1 to mHandler. mHandler then builds the column
 * titles and record table on the main thread and removes the loading view. The print button uses
 * dataList as it stands at the moment of the click.
 */
package com.priteren.smart.freezer.unit.device;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceDataBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.bean.ProbeBeanPrint;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.bleLogger.main.model.IotDataPrint;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.unit.device.adapter.PrintDataPageAdapter;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.util.Utils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IotPrintActivity2 extends BaseActivity {
    public final String LOG_TAG = IotPrintActivity2.class.getSimpleName();
    public NavigationBar mNav;
    public LinearLayout ll_sender;
    public LinearLayout ll_receiver;
    public TextView tv_sender;
    public TextView tv_receiver;
    public TextView tv_device_name;
    public TextView tv_device_type;
    public TextView tv_logger_print_time;
    public ListView lv_data;
    public AppCompatButton acb_print_next;
    public IotDataPrint iotDataPrint;

    public HorizontalScrollView mHorizontalScrollView;
    public ListView mListView;
    public PrintDataPageAdapter mAdapter;
    /**
     * Records shown in the table and printed. It starts empty and is replaced as a whole by
     * MyThread from the preferences JSON.
     */
    public List<DeviceDataBean> dataList = new ArrayList<>();//具体数据记录
    /**
     * Probe limits and summaries from the extra. Its size decides how many P columns are printed
     * and how many probe cells setTabRow writes.
     */
    public List<ProbeBeanPrint> probeBeanPrints = new ArrayList<>();
    /**
     * One ProbeBean per entry of probeBeanPrints, in the same order. It is used for the on-screen
     * table columns and their titles.
     */
    public List<ProbeBean> probes = new ArrayList<>();
    public LinearLayout mTitleLayout;
    public CommonAdapter<ProbeBeanPrint> commonAdapter;
    /**
     * setTabRow compares this with "RCW-310V2.0" to pick the text for an empty reading of probes 1
     * and 2.
     */
    public String deviceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iot_print_new_2);
        // With no extras or no "iotDataPrint" key, iotDataPrint stays null and both probe lists
        // stay empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("iotDataPrint")) {
                deviceType = bundle.getString("deviceType");
                iotDataPrint = (IotDataPrint) bundle.get("iotDataPrint");
                probeBeanPrints = iotDataPrint.getProbeBeanPrints();
                for (ProbeBeanPrint ele : probeBeanPrints) {
                    ProbeBean p = new ProbeBean(ele);
                    probes.add(p);
                }
            }
        }
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_print_preview));
        mNav.setBtnRight(R.mipmap.ic_tip);
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tip popup: a cancelable dialog that its own confirm view closes.
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_logger_print, null);
                TextView txtSure = inflate.findViewById(R.id.txtSure);
                final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(inflate).show();
                dialog.setCancelable(true);
                txtSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        ll_sender = (LinearLayout) findViewById(R.id.ll_sender);
        ll_receiver = (LinearLayout) findViewById(R.id.ll_receiver);
        tv_sender = (TextView) findViewById(R.id.tv_sender);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_logger_print_time = (TextView) findViewById(R.id.tv_logger_print_time);
        lv_data = (ListView) findViewById(R.id.lv_data);
        mHorizontalScrollView = findViewById(R.id.mHorizontalScrollView);
        mListView = findViewById(R.id.mListView);
        mTitleLayout = findViewById(R.id.titleLayout);
        acb_print_next = (AppCompatButton) findViewById(R.id.acb_print_next);
        acb_print_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Printed header lines. Sender and receiver are added only when the bean has them,
                // the same test initData uses to show their rows, and the text comes from the
                // TextViews initData filled.
                StringBuilder subDesc = new StringBuilder();
                if (!TextUtils.isEmpty(iotDataPrint.getSender())) {
                    subDesc.append(getString(R.string.tv_shipper) + tv_sender.getText().toString() + "\n");
                }
                if (!TextUtils.isEmpty(iotDataPrint.getRecever())) {
                    subDesc.append(getString(R.string.tv_receiver) + tv_receiver.getText().toString() + "\n");
                }
                subDesc.append(getString(R.string.device_name) + tv_device_name.getText().toString() + "\n");
                subDesc.append(getString(R.string.device_type) + tv_device_type.getText().toString());
                // This reuses the time shown on screen, set once in initData, not the time of the
                // click.
                StringBuilder printTime = new StringBuilder();//打印时间
                printTime.append(getString(R.string.print_time) + tv_logger_print_time.getText().toString());
                List<String> tabHeaders = new ArrayList<>();
                List<String> tabRows = new ArrayList<>();
                // Header columns are the time label then P1..Pn, one per probe. For example, three
                // probes give [time label, P1, P2, P3].
                tabHeaders.add(getString(R.string.logger_export_logging_time));//第一个数据为时间
                int pNum = 0;
                for (int i = 0; i < probeBeanPrints.size(); i++) {
                    pNum++;
                    tabHeaders.add("P" + pNum);
                }

                // One semicolon-separated row per record, in dataList order.
                for (DeviceDataBean ele : dataList) {
                    String row = setTabRow(ele);
                    tabRows.add(row);
                }
                // The receiving activity gets these values under these string keys, plus type
                // "iot", so the key names must match what it reads.
                Map<String, Object> map = new HashMap<>();
                map.put("subDesc", subDesc);
                map.put("probeBeanPrints", probeBeanPrints);
                map.put("printTime", printTime);
                map.put("tabHeaders", tabHeaders);
                map.put("tabRows", tabRows);
                map.put("type", "iot");
                IntentUtil.startActivity(mContext, BTDeviceListActivity.class, map);
            }
        });
    }

    /**
     * Builds one print row: the time as "MM-dd HH:mm", then ";" + value text + range arrow for
     * each of the first eight probes. The value text is the closed label when the probe state is 0
     * or 5. Otherwise it is the reading, or the error label when the reading is empty ("--" for
     * probes 1 and 2 on device type RCW-310V2.0). Example: two probes limited -30~-10 with
     * readings "-5" and "-20" give "<time>;-5↑;-20".
     */
    private String setTabRow(DeviceDataBean deviceDataBean) {
        StringBuilder tabRow = new StringBuilder();
        tabRow.append(DateUtils.formatDate1(deviceDataBean.getCreateTime().time, "MM-dd HH:mm"));
        if (probeBeanPrints.size() > 0) {
            int probe1State = deviceDataBean.getProbe1State();
            String desc;
            if (probe1State != 0 && probe1State != 5) {
                desc = TextUtils.isEmpty(deviceDataBean.getProbe1()) ? deviceType.equals("RCW-310V2.0") ? "--" : getString(R.string.probe_error) : deviceDataBean.getProbe1();
            } else {
                desc = getString(R.string.probe_closed);
            }
            // The arrow uses this probe's own limits. A label rather than a number in desc yields
            // no arrow.
            String symbol = getRangeSymbol(probeBeanPrints.get(0).getUpperLimit(), probeBeanPrints.get(0).getLowerLimit(), desc);
            tabRow.append(";");
            tabRow.append(desc);
            tabRow.append(symbol);
        }
        if (probeBeanPrints.size() > 1) {
            int probe2State = deviceDataBean.getProbe2State();
            String desc;
            if (probe2State != 0 && probe2State != 5) {
                desc = TextUtils.isEmpty(deviceDataBean.getProbe2()) ? deviceType.equals("RCW-310V2.0") ? "--" : getString(R.string.probe_error) : deviceDataBean.getProbe2();
            } else {
                desc = getString(R.string.probe_closed);
            }
            String symbol = getRangeSymbol(probeBeanPrints.get(1).getUpperLimit(), probeBeanPrints.get(1).getLowerLimit(), desc);
            tabRow.append(";");
            tabRow.append(desc);
            tabRow.append(symbol);
        }
        if (probeBeanPrints.size() > 2) {
            int probe3State = deviceDataBean.getProbe3State();
            String desc;
            if (probe3State != 0 && probe3State != 5) {
                // From probe 3 on, an empty reading shows the error label whatever the device
                // type.
                desc = TextUtils.isEmpty(deviceDataBean.getProbe3()) ? getString(R.string.probe_error) : deviceDataBean.getProbe3();
            } else {
                desc = getString(R.string.probe_closed);
            }
            String symbol = getRangeSymbol(probeBeanPrints.get(2).getUpperLimit(), probeBeanPrints.get(2).getLowerLimit(), desc);
            tabRow.append(";");
            tabRow.append(desc);
            tabRow.append(symbol);
        }

        if (probeBeanPrints.size() > 3) {
            int probe4State = deviceDataBean.getProbe4State();
            String desc;
            if (probe4State != 0 && probe4State != 5) {
                desc = TextUtils.isEmpty(deviceDataBean.getProbe4()) ? getString(R.string.probe_error) : deviceDataBean.getProbe4();
            } else {
                desc = getString(R.string.probe_closed);
            }
            String symbol = getRangeSymbol(probeBeanPrints.get(3).getUpperLimit(), probeBeanPrints.get(3).getLowerLimit(), desc);
            tabRow.append(";");
            tabRow.append(desc);
            tabRow.append(symbol);

        }
        if (probeBeanPrints.size() > 4) {
            int probe5State = deviceDataBean.getProbe5State();
            String desc;
            if (probe5State != 0 && probe5State != 5) {
                desc = TextUtils.isEmpty(deviceDataBean.getProbe5()) ? getString(R.string.probe_error) : deviceDataBean.getProbe5();
            } else {
                desc = getString(R.string.probe_closed);
            }
            String symbol = getRangeSymbol(probeBeanPrints.get(4).getUpperLimit(), probeBeanPrints.get(4).getLowerLimit(), desc);
            tabRow.append(";");
            tabRow.append(desc);
            tabRow.append(symbol);

        }
        if (probeBeanPrints.size() > 5) {
            int probe6State = deviceDataBean.getProbe6State();
            String desc;
            if (probe6State != 0 && probe6State != 5) {
                desc = TextUtils.isEmpty(deviceDataBean.getProbe6()) ? getString(R.string.probe_error) : deviceDataBean.getProbe6();
            } else {
                desc = getString(R.string.probe_closed);
            }
            String symbol = getRangeSymbol(probeBeanPrints.get(5).getUpperLimit(), probeBeanPrints.get(5).getLowerLimit(), desc);
            tabRow.append(";");
            tabRow.append(desc);
            tabRow.append(symbol);
        }
        if (probeBeanPrints.size() > 6) {
            int probe7State = deviceDataBean.getProbe7State();
            String desc;
            if (probe7State != 0 && probe7State != 5) {
                desc = TextUtils.isEmpty(deviceDataBean.getProbe7()) ? getString(R.string.probe_error) : deviceDataBean.getProbe7();
            } else {
                desc = getString(R.string.probe_closed);
            }
            String symbol = getRangeSymbol(probeBeanPrints.get(6).getUpperLimit(), probeBeanPrints.get(6).getLowerLimit(), desc);
            tabRow.append(";");
            tabRow.append(desc);
            tabRow.append(symbol);
        }
        if (probeBeanPrints.size() > 7) {
            int probe8State = deviceDataBean.getProbe8State();
            String desc;
            if (probe8State != 0 && probe8State != 5) {
                desc = TextUtils.isEmpty(deviceDataBean.getProbe8()) ? getString(R.string.probe_error) : deviceDataBean.getProbe8();
            } else {
                desc = getString(R.string.probe_closed);
            }
            String symbol = getRangeSymbol(probeBeanPrints.get(7).getUpperLimit(), probeBeanPrints.get(7).getLowerLimit(), desc);
            tabRow.append(";");
            tabRow.append(desc);
            tabRow.append(symbol);
        }
        return tabRow.toString();
    }


    /**
     * Returns "↑" above the upper limit, "↓" below the lower limit, else "". An empty argument, or
     * text Float.parseFloat rejects such as the closed or error label, also gives "". A reading
     * equal to a limit counts as in range: upper "-10", lower "-30" and reading "-10" give "".
     */
    private String getRangeSymbol(String upLimit, String downLimit, String pdata) {
        if (TextUtils.isEmpty(upLimit) || TextUtils.isEmpty(downLimit) || TextUtils.isEmpty(pdata)) {
            return "";
        }
        String symbol = "";
        try {
            float fUpLimit = Float.parseFloat(upLimit);
            float fDownLimit = Float.parseFloat(downLimit);
            float fPdata = Float.parseFloat(pdata);
            if (fPdata > fUpLimit) {
                symbol = "↑";
            } else if (fPdata < fDownLimit) {
                symbol = "↓";
            } else {
                symbol = "";
            }
        } catch (NumberFormatException e) {
            // The parse failure is only logged, and symbol keeps its initial "".
            e.printStackTrace();
        }

        return symbol;
    }

    /**
     * Fills the header views and the probe summary list from iotDataPrint, then shows the loading
     * view and starts the background read. The record table itself is built later in mHandler.
     */
    private void initData() {
        if (TextUtils.isEmpty(iotDataPrint.getSender())) {
            ll_sender.setVisibility(View.GONE);
        } else {
            ll_sender.setVisibility(View.VISIBLE);
            tv_sender.setText(iotDataPrint.getSender());
        }
        if (TextUtils.isEmpty(iotDataPrint.getRecever())) {
            ll_receiver.setVisibility(View.GONE);
        } else {
            ll_receiver.setVisibility(View.VISIBLE);
            tv_receiver.setText(iotDataPrint.getRecever());
        }
        tv_device_name.setText(iotDataPrint.getDeviceName());
        tv_device_type.setText(iotDataPrint.getDeviceType());
        // The print time is the current time when the screen opens.
        tv_logger_print_time.setText(DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss"));
        commonAdapter = new CommonAdapter<ProbeBeanPrint>(this, R.layout.item_iot_probe_summary, probeBeanPrints) {
            @Override
            public void convert(ViewHolder holder, ProbeBeanPrint probeBeanPrint) {
                String typeName = probeBeanPrint.getType();
                holder.setText(R.id.tv_probe_name, "P" + (holder.getPosition() + 1) + "(" + typeName + ")");//pname
                holder.setText(R.id.tv_probe_limit, probeBeanPrint.getLowerLimit() + "~" + probeBeanPrint.getUpperLimit());//plimit
                holder.setText(R.id.tv_probe_max, TextUtils.isEmpty(probeBeanPrint.getMaxValue()) ? "---" : probeBeanPrint.getMaxValue());
                holder.setText(R.id.tv_probe_min, TextUtils.isEmpty(probeBeanPrint.getMinValue()) ? "---" : probeBeanPrint.getMinValue());

            }
        };
        lv_data.setAdapter(commonAdapter);
        // addLoad here pairs with removeLoad in mHandler, which runs once MyThread has posted its
        // message.
        addLoad();
        new MyThread().start();

    }


    /**
     * Reads and parses the records off the main thread. It must not touch views, so it hands over
     * to the UI through mHandler.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            // Reads the list saved under "iot_print_dataList", with "" when nothing is stored.
            String dataJson = PreferenceUtils.getPrefString(mContext, "iot_print_dataList", "");
            Gson gson = new Gson();
            // The TypeToken tells Gson to build a List<DeviceDataBean>. The assignment swaps the
            // whole list reference rather than filling the old list.
            dataList = gson.fromJson(dataJson, new TypeToken<List<DeviceDataBean>>() {
            }.getType());
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Created in a field initializer while the activity is constructed, so it is bound to the main
     * looper and handleMessage runs on the UI thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 builds the table. removeLoad below runs for any message.
            if (msg.what == 1) {
                if (mTitleLayout != null) {
                    // Cleared first so the title row is not duplicated if message 1 arrives again.
                    mTitleLayout.removeAllViews();
                }
                mHorizontalScrollView.setVisibility(View.VISIBLE);
                {
                    // With more than four probes, each of the n+1 columns is a fixed quarter of
                    // the screen width. For example, six probes give seven columns spanning 175%
                    // of the width, reached by horizontal scrolling.
                    if (probes.size() > 4) {
                        for (int i = 0; i < probes.size() + 1; i++) {
                            View item = LayoutInflater.from(IotPrintActivity2.this).inflate(R.layout.data_print_item_title, null);
                            TextView itemTitleTv = item.findViewById(R.id.itemTitleTv);
                            if (i == 0) {
                                itemTitleTv.setText(getResources().getString(R.string.datapage_recording_time));
                            } else {
                                itemTitleTv.setText("P" + i);
                            }
                            mTitleLayout.addView(item, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                        }
                    } else {
                        // With up to four probes, the screen width is split evenly. For example,
                        // three probes give four columns of a quarter each.
                        for (int i = 0; i < probes.size() + 1; i++) {
                            View item = LayoutInflater.from(IotPrintActivity2.this).inflate(R.layout.data_print_item_title, null);
                            TextView itemTitleTv = item.findViewById(R.id.itemTitleTv);
                            if (i == 0) {
                                itemTitleTv.setText(getResources().getString(R.string.datapage_recording_time));
                            } else {
                                itemTitleTv.setText("P" + i);
                            }
                            mTitleLayout.addView(item, new LinearLayout.LayoutParams(Utils.displayWidth / (probes.size() + 1), ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
                        }
                    }
                }


                // The column count is probes + 1 for the time column, matching the titles built
                // above.
                mAdapter = new PrintDataPageAdapter(mContext, dataList, probes.size() + 1, probes);
                mListView.setAdapter(mAdapter);
            }
            removeLoad();
        }
    };
}
