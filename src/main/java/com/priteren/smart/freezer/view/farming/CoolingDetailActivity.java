/*
 * Shows a device's cooling-demand detail: the device and an accumulated-temperature bean arrive as
 * intent extras, and the header shows name, type, a grouped GUID, the temperature limits and the
 * need-cool hours above a list of time/duration rows. Picking another month or saving new limits
 * calls getMonthValue, which requests that month's chart data and passes it through
 * AccumulateTemUtil in updateAccumulateTem, refilling dataList in place so the adapter sees the
 * change. Exporting snapshots the rows into ExportExcelThread, which writes an .xls file and
 * reports back through myHandler. Limits are stored in preferences in Celsius and converted to
 * one-decimal Fahrenheit whenever the unit preference is ℉.
 */
package com.priteren.smart.freezer.view.farming;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class CoolingDetailActivity extends BaseActivity {
    /**
     * Message codes that ExportExcelThread sends to myHandler to report whether the spreadsheet
     * was written.
     */
    public static final int EXPORT_OK = 100;
    public static final int EXPORT_FAIL = 103;

    /**
     * Export target, assigned on the click just before the worker thread starts and read by that
     * thread in run.
     */
    public File file;
    public NavigationBar mNav;
    public ImageView iv_export;
    public TextView tv_device_name, tv_device_type, tv_device_guid, tv_limit, tv_date, tv_need_cool, tv_data, txtNoData;
    public ListView lv_data;

    /**
     * The same list object is handed to the adapter in initView, so after that it must be changed
     * with clear/addAll and never reassigned, or the list view would stop reflecting updates.
     */
    public List<TempData> dataList = new ArrayList<>();
    public AccumulateTemBean accumulateTemBean;
    public CommonAdapter<TempData> adapter;
    public ArrayList<String> limitTempData = new ArrayList<>();
    public ArrayList<String> limitData = new ArrayList<>();
    /**
     * Year choices for the month picker: with current year Y this holds Y, Y-1, Y-2, Y-3, Y-4,
     * newest first; secondData holds the month numbers 1 to 12.
     */
    public ArrayList<String> firstData = new ArrayList<>();
    public ArrayList<String> secondData = new ArrayList<>();
    /**
     * Holds the selected month as four-digit year, 年, unpadded month number, 月; getMonthValue
     * parses it by character position and the date watcher compares the picker text against it.
     */
    public String dateMonth;

    public DeviceBean device;
    public String temperUnit;
    public ProgressDialog waitDialog;

    public String mPath, fileName;

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so the toasts, dialog dismissal and navigation below run on the UI thread even
     * though messages come from the export thread.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case EXPORT_OK:
                    // Closes the progress dialog opened by the export click before reporting the
                    // result.
                    if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
                    Toast.makeText(mContext, R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();
                    // After a successful write the user is taken to the export screen.
                    IntentUtil.startActivity(mContext, ExportActivity.class);
                    break;

                case EXPORT_FAIL:

                    if (waitDialog != null && waitDialog.isShowing()) waitDialog.dismiss();
                    Toast.makeText(mContext, R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();

                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooling_detail);

        // Both extras are required: accumulateTemBean is dereferenced right away and device in
        // initData, so a caller that omits either crashes here.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        accumulateTemBean = (AccumulateTemBean) getIntent().getSerializableExtra("accumulateTem");
        // When the bean carries no list, the empty default is kept so the adapter never gets null.
        if (accumulateTemBean.getDataList() != null)
            dataList = accumulateTemBean.getDataList();

        // Celsius is the fallback unit; every conversion below is keyed on the exact string ℉.
        temperUnit = mSharedPreferences.getString("temperature_unit", getString(R.string.temperature_unit_c));
        for (int i = -30; i <= 80; i++) {
            limitTempData.add(i + "");
        }
        for (int i = 0; i < 10; i++) {
            limitData.add(i + "");
        }
        Calendar calendar = Calendar.getInstance();
        int temp = calendar.get(Calendar.YEAR);
        for (int i = temp; i > temp - 5; i--) {
            firstData.add(i + "");
        }
        for (int i = 1; i <= 12; i++) {
            secondData.add(i + "");
        }
        // Starts on the current month, and the month number is not zero-padded, which is the
        // format getMonthValue expects.
        dateMonth = temp + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";

        // initView must run first because initData writes into the views it looks up; initData
        // also sets tv_date to dateMonth, which the watcher ignores since the text is unchanged,
        // so no request fires at startup.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        mNav.setTitleString("需冷量详情");
        tv_device_name.setText(getString(R.string.device_name) + "  " + device.getName());
        tv_device_type.setText(getString(R.string.device_type) + "  " + device.getType());
        String guid = device.getGuid();
        String guidStr = "";
        // Inserts a space before every fourth character after the first, so "ABCDEFGHIJ" is shown
        // as "ABCD EFGH IJ".
        for (int i = 0; i < guid.length(); i++) {
            if (i != 0 && i % 4 == 0) guidStr += " ";
            guidStr += guid.charAt(i);
        }
        tv_device_guid.setText("GUID:  " + guidStr);
        //温度上下限
        float hightLimit = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);
        float lowLimit = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0.0f);
        // Converts stored Celsius to Fahrenheit rounded to one decimal: the default 7.2 gives 32 +
        // 12.96 = 44.96, times 10 is 449.6, rounded 450, shown as 45.0.
        if (temperUnit.equals("℉")) {
            hightLimit = (float) (Math.round((32 + hightLimit * 1.8) * 10)) / 10;
            lowLimit = (float) (Math.round((32 + lowLimit * 1.8) * 10)) / 10;
        }
        // The first value shown is the one computed by the caller; it is recalculated only after a
        // month or limit change.
        tv_need_cool.setText(accumulateTemBean.getNeedCoolValue() + "h");
        tv_limit.setText(lowLimit + "~" + hightLimit + temperUnit);
        tv_date.setText(dateMonth);
    }

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setBtnRight(-1);

        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_device_guid = (TextView) findViewById(R.id.tv_device_guid);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        tv_limit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLimitValue();
            }
        });
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes its choice into tv_date, and the text watcher below turns that
                // into a reload.
                PickerUtils.onDoublePicker(CoolingDetailActivity.this, tv_date, firstData, secondData);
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
                // Reloads only when the text really differs from the current month, which also
                // skips the initial setText from initData.
                if (!date.equals(dateMonth)) {
                    dateMonth = date;
                    getMonthValue();
                }
            }
        });

        iv_export = (ImageView) findViewById(R.id.iv_export);

        iv_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing is written for an empty month; the user only gets a toast.
                if (dataList.size() < 1) {
                    Toast.makeText(mContext, "没有查到可导出的数据！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // getExternalFilesDir can return null when external storage is unavailable; the
                // click then does nothing and no dialog appears.
                File f = getApplicationContext().getExternalFilesDir(null);
                if (f != null) {
                    mPath = f.getPath() + "/Export";
                    File outDir = new File(mPath);
                    if (!outDir.exists())
                        outDir.mkdirs();

                    // Milliseconds are cut to seconds before formatting, and the timestamp keeps
                    // names of repeated exports apart down to the second.
                    long timeStamp = System.currentTimeMillis() / 1000;
                    String time = DateUtils.formatDate(timeStamp, "yyyy-MM-dd-HH-mm-ss");
                    fileName = device.getName() + "_" + time + "_需冷量";
                    waitDialog = new ProgressDialog(mContext);
                    waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                    waitDialog.show();

                    // file must be set before the thread is created and started, since the worker
                    // reads it from the activity.
                    file = new File(outDir, fileName + ".xls");
                    new ExportExcelThread().start();
                }

            }
        });

        tv_need_cool = (TextView) findViewById(R.id.tv_need_cool);
        tv_data = (TextView) findViewById(R.id.tv_data);
        tv_data.setText("时长(h)");
        txtNoData = (TextView) findViewById(R.id.txtNoData);
        lv_data = (ListView) findViewById(R.id.lv_data);
        // Each row shows the entry's time and its duration in hours, matching the "时长(h)" header
        // set above.
        adapter = new CommonAdapter<TempData>(mContext, R.layout.item_accumulate_detail, dataList) {
            @Override
            public void convert(ViewHolder holder, final TempData item) {
                holder.setText(R.id.tv_time, item.getTime());
                holder.setText(R.id.tv_data, item.getDuration() + "");
            }
        };
        lv_data.setAdapter(adapter);

        if (dataList.size() < 1) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the need-cool spreadsheet off the UI thread and posts EXPORT_OK or EXPORT_FAIL to
     * myHandler depending on the writer's boolean result.
     */
    public class ExportExcelThread extends Thread {
        // Taken on the thread that creates this exporter, so later list changes do not reach it.
        private final List<TempData> rows = new ArrayList<>(dataList);
        /**
         * The limit and need-cool labels are copied the same way, so the worker only handles
         * strings and never touches views.
         */
        private final String limitText = tv_limit.getText().toString();
        private final String needCoolText = tv_need_cool.getText().toString();

        public void run() {

            // Device fields and the file are read from the activity when run executes, while the
            // rows and labels come from the snapshot.
            ExportExcelUtil exportExcelUtil = new ExportExcelUtil(mContext, file, device.getName(), device.getType(),
                    device.getGuid(), limitText, needCoolText, rows);
            boolean flag = exportExcelUtil.createExcelNeedCool();

            if (flag) {
                myHandler.sendEmptyMessage(EXPORT_OK);
            } else {
                myHandler.sendEmptyMessage(EXPORT_FAIL);
            }
        }
    }

    /**
     * Rebuilds the need-cool figures from a month of chart data: the accumulate limit (default
     * 10.0) and both temperature limits are read from preferences, converted to Fahrenheit in the
     * same one-decimal way when needed, and passed with the series to AccumulateTemUtil.
     */
    private void updateAccumulateTem(List<String> chartTimeArray, List<List<String>> chartDataArray) {
        float accLimit = PreferenceUtils.getPrefFloat(mContext, "accumulateLimit", 10.0f);
        float highLimit = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);
        float lowLimit = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0.0f);
        if (temperUnit.equals("℉")) {
            accLimit = (float) (Math.round((32 + accLimit * 1.8) * 10)) / 10;
            highLimit = (float) (Math.round((32 + highLimit * 1.8) * 10)) / 10;
            lowLimit = (float) (Math.round((32 + lowLimit * 1.8) * 10)) / 10;
        }
        accumulateTemBean = AccumulateTemUtil.getAverageTemList(accLimit, chartTimeArray, chartDataArray, highLimit, lowLimit);
        tv_need_cool.setText(accumulateTemBean.getNeedCoolValue() + "h");
        // Clearing and refilling keeps the adapter's list object, so notifyDataSetChanged shows
        // the new rows.
        dataList.clear();
        dataList.addAll(accumulateTemBean.getDataList());
        adapter.notifyDataSetChanged();

        if (dataList.size() < 1) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by the network failure and error callbacks: shows a server error and resets the
     * screen to the empty 0.0h state.
     */
    private void showMonthLoadFailed() {
        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
        tv_need_cool.setText("0.0h");
        dataList.clear();
        adapter.notifyDataSetChanged();
        txtNoData.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the request range from dateMonth: substring(0, 4) is the year and the month digits
     * sit between the 年 at index 4 and the trailing 月; a one-digit month is padded, so month 3
     * gives start "YYYY-03-01 00:00:00".
     */
    public void getMonthValue() {

        String temp_year = dateMonth.substring(0, 4);
        String temp_month = dateMonth.substring(5, dateMonth.length() - 1);

        String startDateValue;
        if (temp_month.length() == 1) {
            startDateValue = temp_year + "-" + "0" + temp_month + "-" + "01" + " " + "00:00:00";
        } else {
            startDateValue = temp_year + "-" + temp_month + "-" + "01" + " " + "00:00:00";
        }
        String todayDate = DateUtils.getTodayDate("yyyy-MM-dd");
        //所选月份从今日开始,返回空数据
        if (startDateValue.contains(todayDate)) {
            tv_need_cool.setText("0.0h");
            dataList.clear();
            adapter.notifyDataSetChanged();
            txtNoData.setVisibility(View.VISIBLE);
            return;
        }

        String endDateValue;
        // For the current month the range ends at 23:59:59 yesterday, so today's partial data is
        // left out; past months end at the last moment of the month as produced by DateUtils.
        if (startDateValue.contains(DateUtils.getTodayDate("yyyy-MM"))) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DATE, -1);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            endDateValue = sdf.format(date.getTime()) + " 23:59:59";
        } else {
            endDateValue = DateUtils.getSupportEndDayofMonth(Integer.parseInt(temp_year), Integer.parseInt(temp_month), "yyyy-MM-dd HH:mm:ss");
        }
        // paramsMap is shared with the base activity, so it is cleared first to keep parameters of
        // earlier requests out of this one.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("startDate", startDateValue);
        paramsMap.put("endDate", endDateValue);
        APIAction.getChartDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading indicator added here is removed in each of the failure, success and
                // error callbacks.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                showMonthLoadFailed();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();

                BaseResponseModel baseModel = JsonUtils.fromJson(result,
                        BaseResponseModel.class);
                // The response is parsed once for the success flag and again as a chart model only
                // when the flag is set.
                if (baseModel.isSuccess()) {
                    DeviceDataChartModel model = JsonUtils.fromJson(result,
                            DeviceDataChartModel.class);
                    // A successful reply with no points is shown as the same empty 0.0h state as a
                    // failed load.
                    if (model.getTotal() > 0) {
                        List<List<String>> dataArray = model.getDataArray();
                        List<String> timeArray = model.getTimeArray();
                        updateAccumulateTem(timeArray, dataArray);
                    } else {
                        tv_need_cool.setText("0.0h");
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                        txtNoData.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A string result of "login" means the session has ended and the user is sent
                    // to log in again; any other string shows a server error.
                    if (baseModel.getResult() != null && baseModel.getResult() instanceof String) {
                        String temp = (String) baseModel.getResult();
                        if (TextUtils.isEmpty(temp)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(temp)) {//未登录,跳转到登录页面
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Non-string results are read as an authorization reply; only status "201"
                        // with a non-empty message shows a toast, other statuses show nothing.
                        UnAuthModel model = JsonUtils.fromJson(result,
                                UnAuthModel.class);
                        if (model != null) {
                            if (model.getStatus().equals("201")) {
                                String msg = model.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(mContext, msg,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                showMonthLoadFailed();
            }
        });

    }

    /**
     * 设置温度上下限
     */
    public void setLimitValue() {
        // Shows a dialog for editing both temperature limits, prefilled in the display unit with
        // the same one-decimal conversion used for the header.
        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_tem_limit, null);
        TextView tv_low_limit_title = (TextView) v.findViewById(R.id.tv_low_limit_title);
        tv_low_limit_title.setText("温度下限(" + temperUnit + "):");
        TextView tv_up_limit_title = (TextView) v.findViewById(R.id.tv_up_limit_title);
        tv_up_limit_title.setText("温度上限(" + temperUnit + "):");
        final EditText et_low_limit = (EditText) v.findViewById(R.id.et_low_limit);
        final EditText et_up_limit = (EditText) v.findViewById(R.id.et_up_limit);
        float hightLimit = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);
        float lowLimit = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0.0f);
        if (temperUnit.equals("℉")) {
            hightLimit = (float) (Math.round((32 + hightLimit * 1.8) * 10)) / 10;
            lowLimit = (float) (Math.round((32 + lowLimit * 1.8) * 10)) / 10;
        }
        et_up_limit.setText(hightLimit + "");
        et_low_limit.setText(lowLimit + "");

        final Button btn_ok = (Button) v.findViewById(R.id.btn_ok);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.customView(v, false);
        // The window is sized only after show, when it exists: 80% of the screen width and as tall
        // as its content.
        final MaterialDialog dialog = builder.show();
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields and text that Float.parseFloat rejects are each reported by toast,
                // and the dialog stays open so the user can correct them.
                if (TextUtils.isEmpty(et_low_limit.getText().toString())) {
                    Toast.makeText(mContext, "请输入温度下限值！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_up_limit.getText().toString())) {
                    Toast.makeText(mContext, "请输入温度上限值！", Toast.LENGTH_SHORT).show();
                    return;
                }
                float edtLowLimit;
                float edtUpLimit;
                try {
                    edtLowLimit = Float.parseFloat(et_low_limit.getText().toString());
                    edtUpLimit = Float.parseFloat(et_up_limit.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(mContext, "请输入有效的温度值！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored limits are re-read and converted exactly as for the prefilled text, so
                // unchanged input parses back to equal floats and the first branch can use ==.
                float curHightLimit = PreferenceUtils.getPrefFloat(mContext, "upLimitValue", 7.2f);
                float curLowLimit = PreferenceUtils.getPrefFloat(mContext, "lowLimitValue", 0.0f);
                if (temperUnit.equals("℉")) {
                    curHightLimit = (float) (Math.round((32 + curHightLimit * 1.8) * 10)) / 10;
                    curLowLimit = (float) (Math.round((32 + curLowLimit * 1.8) * 10)) / 10;
                }
                // Unchanged values just close the dialog without saving or reloading.
                if (edtLowLimit == curLowLimit && edtUpLimit == curHightLimit) {
                    dialog.dismiss();
                } else if (edtLowLimit < edtUpLimit) {
                    dialog.dismiss();
                    tv_limit.setText(edtLowLimit + "~" + edtUpLimit + temperUnit);
                    if (temperUnit.equals("℉")) {
                        // Values entered in Fahrenheit are stored back in Celsius, rounded to one
                        // decimal: 45.0 gives 13 / 1.8 = 7.22, times 10 is 72.2, rounded 72,
                        // stored 7.2.
                        float lowLimitInC = (float) (Math.round(((edtLowLimit - 32) / 1.8) * 10)) / 10;
                        float upLimitInC = (float) (Math.round(((edtUpLimit - 32) / 1.8) * 10)) / 10;
                        PreferenceUtils.setPrefFloat(mContext, "lowLimitValue", lowLimitInC);
                        PreferenceUtils.setPrefFloat(mContext, "upLimitValue", upLimitInC);
                    } else {
                        PreferenceUtils.setPrefFloat(mContext, "lowLimitValue", edtLowLimit);
                        PreferenceUtils.setPrefFloat(mContext, "upLimitValue", edtUpLimit);
                    }
                    // Reloads the selected month so the need-cool value and rows use the new
                    // limits.
                    getMonthValue();
                } else {
                    Toast.makeText(mContext, "温度下限必须小于温度上限", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
