/*
 * Shows one device's accumulated temperature (a degree-day total) and its daily average rows, and
 * lets the user change the limit, change the month or export the rows. The device and a
 * precomputed summary arrive as intent extras, and onCreate hands them to initView and then
 * initData. Editing the limit text stores the new limit in preferences in Celsius and re-adds the
 * current rows. Editing the month text fetches that month's chart data and rebuilds the rows
 * through AccumulateTemUtil. Export writes an xls file on a worker thread and reports back to the
 * UI thread through myHandler. dataList is shared by the adapter, the recalculations and the
 * export.
 */
package com.priteren.smart.freezer.view.farming;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.AccumulateTemBean;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.TempData;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.bleLogger.data.activity.ExportActivity;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.ExportExcelUtil;
import com.priteren.smart.freezer.bleLogger.utils.PickerUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.DeviceDataChartModel;
import com.priteren.smart.freezer.network.volley.UnAuthModel;
import com.priteren.smart.freezer.util.AccumulateTemUtil;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AccumulateDetailActivity extends BaseActivity {

    public TextView tv_device_name,tv_device_type,tv_device_guid, tv_data, tv_limit,tv_date,tv_accumulate_tem;
    public ImageView iv_export;
    public TextView txtNoData;
    public NavigationBar mNav;
    public ListView lv_data;

    //以下是加载导出的数据
    public DeviceBean device;
    /**
     * dateMonth holds a four-digit year, then 年, then the month without a leading zero, then 月;
     * getMonthValue parses it by those positions.
     */
    public String dateMonth, temperUnit,fileName;
    /**
     * The adapter is built on this exact list instance, so later refreshes clear and refill it in
     * place rather than assigning a new list.
     */
    public List<TempData> dataList = new ArrayList<>();
    /**
     * Integer parts -30 to 80 (111 entries) for the limit picker; limitData supplies the single
     * decimal digit 0 to 9, and the picker joins the two with a dot and the unit.
     */
    public ArrayList<String> limitTempData = new ArrayList<>();
    public ArrayList<String> limitData = new ArrayList<>();
    /**
     * firstData lists the current year and the four years before it, newest first; secondData
     * lists months 1 to 12.
     */
    public ArrayList<String> firstData = new ArrayList<>();
    public ArrayList<String> secondData = new ArrayList<>();

    //导出
    public File file;
    public String mPath;
    public static final int EXPORT_OK = 100;
    /**
     * Works out to 103; the two codes only need to differ for handleMessage to tell success from
     * failure.
     */
    public static final int EXPORT_FAIL = EXPORT_OK + 3;
    public ProgressDialog waitDialog;

    //汇总页面对象
    public  AccumulateTemBean accumulateTemBean;

    /**
     * 积温统计adapter
     */
    public CommonAdapter<TempData> adapter;


    /*导出的子线程*/
    public class ExportExcelThread extends Thread{
        // Taken on the UI thread when the thread object is created, so a refresh during the
        // export does not change what is written.
        private final List<TempData> rows = new ArrayList<>(dataList);
        private final String limitText = tv_limit.getText().toString();
        private final String accumulateText = tv_accumulate_tem.getText().toString();

        public void run() {
            // Runs on a worker thread. The values written are the limit text, the accumulated
            // total text and the rows as they were when the export was started.
            boolean result = new ExportExcelUtil(mContext, file, device.getName(), device.getType(), device.getGuid(), limitText, accumulateText, rows).createExcelAccumulate();
            // Exactly one message is posted per run, so the progress dialog is always dismissed by
            // one of the two handler branches.
            if (result) {
                myHandler.sendEmptyMessage(EXPORT_OK);
            } else {
                myHandler.sendEmptyMessage(EXPORT_FAIL);
            }
        }
    }

    /*
        导出结果的处理
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXPORT_OK:
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                    // Opens the export list screen only after a successful write; failure just
                    // shows a toast.
                    IntentUtil.startActivity(mContext, ExportActivity.class);
                    break;
                case EXPORT_FAIL:
                    if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accumulate_detail);
        // Both extras are required: device and accumulateTemBean are dereferenced without null
        // checks in this method and in initData.
        Intent intent=getIntent();
        device = (DeviceBean) intent.getSerializableExtra("device");
        accumulateTemBean  =  (AccumulateTemBean)intent.getSerializableExtra("accumulateTem");
        // The bean's list replaces the default only when it is non-null, and this must happen
        // before initView so the adapter wraps the list that will be shown.
        if (null!=accumulateTemBean.getDataList())
            dataList = accumulateTemBean.getDataList();
        temperUnit = mSharedPreferences.getString("temperature_unit", getString(R.string.temperature_unit_c));

        for (int i = -30; i <= 80; i++) {
            limitTempData.add("" + i);
        }
        for (int i = 0; i < 10; i++) {
            limitData.add("" + i);
        }
        //获取当前年份
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        //获取当前月份
        int month = calendar.get(Calendar.MONTH) + 1;
        for (int i = year; i > year - 5; i--) {
            firstData.add("" + i);
        }
        for (int i = 1; i <= 12; i++) {
            secondData.add("" + i);
        }
        dateMonth = year + "年" + month + "月";
        // initView must run first, because initData writes to the views it looks up and its
        // setText calls already fire the text watchers added there.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        mNav.setTitleString("积温详情");

        tv_device_name.setText(getString(R.string.device_name) + "  " + device.getName());
        tv_device_type.setText(getString(R.string.device_type) + "  " + device.getType());
        String guid = device.getGuid();
        String guid2 = "";
        // Inserts a space before every fourth character after the first, so a 12-character GUID
        // "ABCDEFGHIJKL" shows as "ABCD EFGH IJKL".
        for (int i = 0; i < guid.length(); i++) {
            if (i != 0 && i % 4 == 0) {
                guid2 += " ";
            }
            guid2 += guid.charAt(i);
        }
        tv_device_guid.setText("GUID:  " + guid2);
        // The limit is always stored in Celsius with a default of 10.0; in Fahrenheit mode it is
        // converted and rounded to one decimal, so 10.0 becomes 50.0.
        float accumulateLimit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10.0f);

        if (temperUnit.equals("℉")) {
            accumulateLimit = Math.round((accumulateLimit * 1.8 + 32) * 10) / 10.0f;
        }
        tv_accumulate_tem.setText(accumulateTemBean.getAccumulateTemValue()+""+temperUnit+"·d");

        // This setText triggers the limit watcher, which finds the text equal to the stored limit
        // and so writes nothing.
        tv_limit.setText(accumulateLimit + temperUnit);
        // This also fires the date watcher, but the text equals dateMonth, so no request is made
        // at startup.
        tv_date.setText(dateMonth);

    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setBtnRight(-1);

        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_device_guid = (TextView) findViewById(R.id.tv_device_guid);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        /*select limit*/
        tv_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePicker(AccumulateDetailActivity.this, tv_limit, limitTempData, limitData, ".", temperUnit);
            }
        });

        tv_limit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The stored limit is converted to the display unit the same way initData does, so
                // that text written by initData compares equal and is ignored.
                float accumulateLimit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10.0f);
                if (temperUnit.equals("℉")) {
                    accumulateLimit = Math.round((accumulateLimit * 1.8 + 32) * 10) / 10.0f;
                }
                String value = s.toString();
                // Drops the last character, assuming the unit symbol is one character; "50.0℉"
                // leaves "50.0".
                String value2 = value.substring(0, value.length()-1);
                if (!value2.equals(String.valueOf(accumulateLimit))) {
                    if (temperUnit.equals("℉")) {
                        // A Fahrenheit entry is turned back into Celsius with one decimal before
                        // saving, so 55.4 becomes 13.0 and 50.0 becomes 10.0.
                        float accumulate = (float) Math.round((Float.parseFloat(value2) - 32) / 1.8 * 10) / 10;
                        PreferenceUtils.setPrefFloat(mContext, "accumulateLimit", accumulate);
                    } else {
                        PreferenceUtils.setPrefFloat(mContext, "accumulateLimit", Float.parseFloat(value2));
                    }
                    // Re-adds the current rows only; no new data is fetched for a limit change.
                    updateAccumulateValue();
                }
            }
        });

        tv_date = (TextView) findViewById(R.id.tv_date);

        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtils.onDoublePicker(AccumulateDetailActivity.this, tv_date, firstData, secondData);

            }
        });

        tv_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String date = s.toString();
                // Only a text that differs from the current month triggers a fetch, which keeps
                // initData's own setText from loading data.
                if (!date.equals(dateMonth)) {
                    dateMonth = date;
                    getMonthValue();
                }
            }
        });

        /*export for file type*/
        iv_export = (ImageView) findViewById(R.id.iv_export);
        iv_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rows there is nothing to write, so no dialog or thread is started.
                if (dataList.size() < 1) {
                    Toast.makeText(mContext, "没有查到可导出的数据！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 判断文件目录是否创建
                File dataDir = getApplicationContext().getExternalFilesDir(null);
                // When external storage is unavailable this is null and the click does nothing.
                if (dataDir != null) {
                    mPath = dataDir.getPath() + "/Export";
                    File file = new File(mPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // 生成xls文件
                    String currentDateandTime = DateUtils.formatDate(System.currentTimeMillis() / 1000,
                            "yyyy-MM-dd-HH-mm-ss");
                    // The timestamp comes from the current time in whole seconds, so two exports
                    // within the same second get the same name.
                    fileName = device.getName() + "_" + currentDateandTime + "_积温";

                    waitDialog = new ProgressDialog(mContext);
                    waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                    waitDialog.show();
                    // The local directory variable shadows the field, hence the qualified name;
                    // the field must be set before the thread starts because run reads it.
                    AccumulateDetailActivity.this.file = new File(file, fileName + ".xls");

                    // The thread's field initializers copy the rows and the two label texts here
                    // on the UI thread.
                    new ExportExcelThread().start();
                }


            }
        });
        //积温值
        tv_accumulate_tem = (TextView) findViewById(R.id.tv_accumulate_tem);

        /*loggdata*/
        txtNoData = (TextView)findViewById(R.id.txtNoData);
        lv_data = (ListView) findViewById(R.id.lv_data);
        adapter = new CommonAdapter<TempData>(mContext, R.layout.item_accumulate_detail, dataList) {
            @Override
            public void convert(ViewHolder holder, TempData t) {
                holder.setText(R.id.tv_time, t.getTime());
                holder.setText(R.id.tv_data, t.getTemperature() + "");
            }
        };
        lv_data.setAdapter(adapter);
        // Shows the empty-state text when the incoming summary carried no rows.
        if (dataList.size() < 1) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_data.setText("日平均气温(" + temperUnit + ")");
    }

    /**
     * 获取所选月份的数据
     */

    public void getMonthValue() {
        // The year is the first four characters and the month is what lies between 年 and the final
        // 月; a one-digit month is padded, so "3" becomes "03".
        String year = dateMonth.substring(0, 4);
        String month = dateMonth.substring(5, dateMonth.length() - 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        String startDateValue = year + "-" + month + "-01 00:00:00";
        // When today is the first day of the selected month, no full day has passed, so the total
        // is shown as zero and no request is sent.
        if (startDateValue.contains(DateUtils.getTodayDate("yyyy-MM-dd"))) {
            tv_accumulate_tem.setText("0.0" + temperUnit + "·d");
            dataList.clear();
            adapter.notifyDataSetChanged();
            txtNoData.setVisibility(View.VISIBLE);
            return;
        }
        String endDateValue;
        //当日历的值为今天所在的月的值，截至时间为昨天的
        if (startDateValue.contains(DateUtils.getTodayDate("yyyy-MM"))) {
            Calendar calendarForDay;
            String day = "";
            calendarForDay = Calendar.getInstance();
            calendarForDay.add(Calendar.DATE, -1);
            day = new SimpleDateFormat("yyyy-MM-dd").format(calendarForDay.getTime());
            endDateValue = day + " 23:59:59";
        } else {
            endDateValue = DateUtils.getSupportEndDayofMonth(Integer.parseInt(year), Integer.parseInt(month), "yyyy-MM-dd HH:mm:ss");
        }
        // paramsMap is shared and reused, so it is cleared to drop keys left over from an earlier
        // request.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", startDateValue);
        paramsMap.put("endDate", endDateValue);

       APIAction.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Every outcome below calls removeLoad, so the loading indicator started here is
                // always removed.
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // A failed response carrying a String result is a tag: "login" calls relogin, any
                // other value or an empty one shows the server error toast.
                if (!responseModel.isSuccess()) {
                    if (responseModel.getResult() != null && responseModel.getResult() instanceof String) {
                        String tag = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(tag)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(tag)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A failed response without a String result is parsed again as
                        // UnAuthModel, and only status "201" with a non-empty message is shown to
                        // the user.
                        UnAuthModel unAuthModel = JsonUtils.fromJson(result, UnAuthModel.class);
                        if (unAuthModel != null) {
                            if (unAuthModel.getStatus().equals("201")) {
                                String message = unAuthModel.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    DeviceDataChartModel dataModel = JsonUtils.fromJson(result, DeviceDataChartModel.class);
                    if (dataModel.getTotal() > 0) {
                        // This local list shadows the field, which is why the empty branch below
                        // names the field through the activity.
                        List<List<String>> dataList = dataModel.getDataArray();
                        List<String> timeList = dataModel.getTimeArray();
                        updateAccumulateTem(timeList,dataList);
                    } else {
                        tv_accumulate_tem.setText("0.0" + temperUnit + "·d");
                        AccumulateDetailActivity.this.dataList.clear();
                        adapter.notifyDataSetChanged();
                        txtNoData.setVisibility(View.VISIBLE);
                    }

                }

            }

            @Override
            public void onError(Response response, int errorNo, Exception e) {
                removeLoad();
                showMonthLoadError();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                showMonthLoadError();
            }
        });

    }
    /**
     * Resets the total, rows and empty-state text together so the screen never shows one month's
     * total beside another month's rows.
     */
    private void showMonthLoadError() {
        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
        tv_accumulate_tem.setText("0.0" + temperUnit + "·d");
        dataList.clear();
        adapter.notifyDataSetChanged();
        txtNoData.setVisibility(View.VISIBLE);
    }

    /**
     * 按当前单位的限值重新计算积温并刷新列表
     */

    private void updateAccumulateTem(List<String> timeList,List<List<String>> dataList ) {

        // The limit and the two thresholds are stored in Celsius, with defaults 10.0, 7.2 and 0.0,
        // and are all converted to the display unit before AccumulateTemUtil compares them.
        float accumulateLimit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10.0f);
        float upLimitValue = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);
        float lowLimitValue = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0.0f);
        if (temperUnit.equals("℉")) {
            accumulateLimit = Math.round((accumulateLimit * 1.8 + 32) * 10) / 10.0f;
            upLimitValue = Math.round((upLimitValue * 1.8 + 32) * 10) / 10.0f;
            lowLimitValue = Math.round((lowLimitValue * 1.8 + 32) * 10) / 10.0f;
        }

         // The summary is replaced here, so accumulateTemBean always reflects the most recently
         // fetched month.
         accumulateTemBean= AccumulateTemUtil.getAverageTemList(accumulateLimit,timeList,dataList, upLimitValue, lowLimitValue);


        tv_accumulate_tem.setText(accumulateTemBean.getAccumulateTemValue()+""+temperUnit+"·d");
        // Refilled in place so the adapter, which holds this same list, picks up the rows on
        // notifyDataSetChanged.
        this.dataList.clear();
        this.dataList.addAll(accumulateTemBean.getDataList());
         adapter.notifyDataSetChanged();
        if (this.dataList.size() < 1) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
    }


    // 按新的限值重新累加积温
    private void updateAccumulateValue() {
        // Uses the limit the watcher has just saved, converted to the display unit for comparison
        // with the row temperatures.
        float accumulateLimit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10.0f);
        if (temperUnit.equals("℉")) {
            accumulateLimit = Math.round((accumulateLimit * 1.8 + 32) * 10) / 10.0f;
           }
        float  totalValue2=0;
        float tempValue,tempValueFixed;
        // Adds the whole temperature of each row at or above the limit, not the amount above it:
        // rows 12.0, 8.0 and 15.5 with limit 10.0 give 27.5.
        for (int i = 0; i < dataList.size(); i++) {
            tempValue=dataList.get(i).getTemperature();
            if (tempValue >= accumulateLimit)  {
            totalValue2+=tempValue;
            }
      }
        // Rounds to one decimal; only the total label changes, while the rows, the adapter and
        // accumulateTemBean stay as they were.
        tempValueFixed = (float) Math.round(totalValue2 * 10) / 10;

        tv_accumulate_tem.setText(tempValueFixed + temperUnit + "·d");
    }

}
