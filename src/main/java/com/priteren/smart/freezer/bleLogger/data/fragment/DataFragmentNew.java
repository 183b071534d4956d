/*
 * Shows the readings of a stopped logger as a list, marks each reading against the logger's alarm
 * limits, and lets the user export them to an xls or pdf file and then upload that file.
 * getInstance stores the LoggerStopData in the arguments, and onCreate reads it back. onCreateView
 * builds the views and calls initData, which parses the readings from a JSON preference. The
 * export button sets the shared fields mPath, fileName, image and file, then starts a background
 * thread. That thread posts EXPORT_PDF_OK or EXPORT_PDF_FAIL to myHandler, and on success the
 * handler calls addRecorderData, which logs in again and uploads the same file.
 */
package com.priteren.smart.freezer.bleLogger.data.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.bleLogger.data.activity.ExportActivity;
import com.priteren.smart.freezer.bleLogger.data.adapter.LoggerDataAdapter;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetailDto;
import com.priteren.smart.freezer.bleLogger.main.activity.BlePrintActivityNew1;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.ConfigAlarmLimitUtil;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.ExportExcelUtil;
import com.priteren.smart.freezer.bleLogger.utils.ExportPDFUtil;
import com.priteren.smart.freezer.bleLogger.utils.LoggerTypeUtil;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.view.activity.LoginActivity;
import com.priteren.smart.freezer.view.base.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Fragment that holds the logger data list, the export/upload flow and the print entry for one
 * stopped logger.
 */
public class DataFragmentNew extends BaseFragment {


    public TextView tv_humidity;
    public ListView lv_logger_data;
    public Button btn_export, btn_print;

    /**
     * Settings of the logger being shown. Its alarm type, limits, unit, protocol version and
     * logger type drive the status rules in initData; its serial is used by the upload and its
     * name by the export file name.
     */
    public LoggerStopData loggerStopData;
    /**
     * Raw readings parsed in initData. The export threads pass this list, not dataDtoList, to the
     * export utilities.
     */
    public List<DataDetail> dataList; //所有数据
    /**
     * Display rows built from dataList. Each row carries a temperature status and a humidity
     * status: 0 within limits, 1 above the high limit, 2 below the low limit.
     */
    public List<DataDetailDto> dataDtoList = new ArrayList<>();
    public LoggerDataAdapter loggerDataAdapter;
    /**
     * Both export threads send these same two codes, whether they wrote an xls or a pdf file.
     */
    public final static int EXPORT_PDF_FAIL = 103;
    public final static int EXPORT_PDF_OK = 100;
    /**
     * Target file of the latest export. It is assigned on the UI thread before the export thread
     * starts, and addRecorderData later uploads it, so each new export replaces the file that gets
     * uploaded.
     */
    public File file;
    /**
     * Chart image whose path comes from the "chart_path" preference. It is handed to both export
     * utilities.
     */
    public File image;
    public String fileName;
    public String mPath;
    /**
     * Progress dialog shown while an export thread runs. Only myHandler dismisses it.
     */
    public ProgressDialog waitDialog;

    /**
     * Progress dialog covering the login and upload requests in addRecorderData. Every callback
     * path dismisses it.
     */
    public ProgressDialog syncDialog;

    /**
     * The only shown way to create the fragment with arguments. onCreate calls getArguments()
     * without a null check, so an instance built without this method has no "loggerStopData"
     * bundle to read.
     */
    public static DataFragmentNew getInstance(LoggerStopData data) {
        DataFragmentNew sf = new DataFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loggerStopData", data);
        sf.setArguments(bundle);
        return sf;
    }

    /**
     * A Handler built with no Looper binds to the looper of the thread that constructs the
     * fragment. This lets the export threads hand their result back to that thread, where dialogs
     * and toasts can be used.
     */
    public Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXPORT_PDF_OK:
                    if (null != waitDialog && waitDialog.isShowing()) {

                        waitDialog.dismiss();
                    }
                    // The export can finish after the fragment has left its activity. Without a
                    // host there is no context for the toast or for the upload, so the message is
                    // dropped.
                    if (getActivity() == null) {
                        break;
                    }
                    Toast.makeText(getActivity(), R.string.toast_logger_export_ok, Toast.LENGTH_SHORT).show();

                    // The upload starts only after a successful export, because it sends the file
                    // the thread has just written.
                    addRecorderData();

                    break;
                case EXPORT_PDF_FAIL:
                    if (null != waitDialog && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    if (getActivity() == null) {
                        break;
                    }
                    Toast.makeText(getActivity(), R.string.toast_logger_export_fail, Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Uploads the exported file in two chained requests. It first logs in with the stored
     * credentials, and only after the server accepts them does it send file under the logger
     * serial. A failed request, an error response or a rejected upload dismisses syncDialog and
     * shows a toast. A rejected login sends the user to LoginActivity instead.
     */
    private void addRecorderData() {
        syncDialog = new ProgressDialog(getActivity());
        String prompt = getString(R.string.pd_logger_sync_device);
        syncDialog.setMessage(prompt);
        syncDialog.show();

        /*先验证登录，登录无效时跳转登录页*/
        String username = ApplicationEx.getInstance().getUserName();
        String password = ApplicationEx.getInstance().getPassword();

        // paramsMap is shared through the base fragment, so it is cleared first and no keys from
        // an earlier request go out with the login.
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (baseResponseModel.isSuccess()) {

                    // The server-side device serial is the logger serial with an "r" prefix; for
                    // example, serial 123 becomes "r123".
                    String deviceSerial = "r" + loggerStopData.getLoggerSerial();
                    APIAction.addRecordData(mContext, mOkHttpHelper, deviceSerial, file, new BaseCallback<String>() {

                        @Override
                        public void onRequestBefore() {
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                            // A failed upload maps the server's result string to a message. An
                            // empty or unrecognised string keeps the generic add-device failure
                            // text. A result that is not a String shows no toast at all.
                            if (!baseResponseModel.isSuccess()) {
                                //同步失败
                                String tip = getString(R.string.toast_add_device_fail);
                                if (baseResponseModel.getResult() instanceof String) {
                                    String error = (String) baseResponseModel.getResult();
                                    if (TextUtils.isEmpty(error)) {
                                        tip = getString(R.string.toast_add_device_fail);
                                    } else if ("nodevice".equals(error)) {
                                        tip = getString(R.string.toast_add_device_noexist);
                                    } else if ("norecords ".equals(error)) {
                                        tip = getString(R.string.toast_logger_upload_file_empty);
                                    } else if ("error".equals(error)) {
                                        tip = getString(R.string.toast_logger_upload_fail);
                                    }
                                    Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                //同步成功
                                Toast.makeText(getActivity(), R.string.toast_logger_file_sync_success, Toast.LENGTH_SHORT).show();
                                // After a successful sync the app moves on to ExportActivity.
                                IntentUtil.startActivity(getActivity(), ExportActivity.class);
                            }
                        }

                        @Override
                        public void onError(Response response, int errorNo, Exception e) {
                            if (syncDialog != null && syncDialog.isShowing()) {
                                syncDialog.dismiss();
                            }
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    //再次登录
                    if (syncDialog != null && syncDialog.isShowing()) {
                        syncDialog.dismiss();
                    }
                    // CLEAR_TOP with SINGLE_TOP brings an existing LoginActivity to the front
                    // instead of stacking a new one. The host activity is then finished, so the
                    // user cannot go back into this screen unauthenticated.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onError(Response response, int errorNo, Exception e) {
                if (syncDialog != null && syncDialog.isShowing()) {
                    syncDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();

            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the logger passed through getInstance. Every other method reads this field and
        // assumes it is set here.
        loggerStopData = (LoggerStopData) getArguments().getSerializable("loggerStopData");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logger_data_new, null);
        tv_humidity = (TextView) view.findViewById(R.id.tv_humidity);
        // The humidity column header appears only for humidity loggers. The same LoggerTypeUtil
        // check decides whether humidity status is computed and whether the adapter shows
        // humidity.
        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
            tv_humidity.setVisibility(View.VISIBLE);
        } else {
            tv_humidity.setVisibility(View.GONE);
        }

        lv_logger_data = (ListView) view.findViewById(R.id.lv_logger_data);
        btn_export = (Button) view.findViewById(R.id.btn_export);
        btn_export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.title(R.string.dialog_export_type);
                builder.titleGravity(GravityEnum.CENTER);
                builder.items(R.array.select_export_type);
                builder.itemsGravity(GravityEnum.CENTER);
                builder.widgetColorRes(R.color.colorPrimary);
                builder.itemsCallback(new MaterialDialog.ListCallback() {

                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {

                        // getExternalFilesDir returns null when external storage is unavailable.
                        // In that case the selection does nothing: no dialog, no thread and no
                        // message.
                        File app = getActivity().getApplicationContext().getExternalFilesDir(null);

                        if (app != null) {
                            mPath = app.getPath() + "/Export";
                            File dir = new File(mPath);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // The time in milliseconds is divided by 1000 before formatting. The
                            // name is the logger name, an underscore and a timestamp down to the
                            // second, so exports made in different seconds get different names.
                            String date = DateUtils.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd-HH-mm-ss");
                            fileName = loggerStopData.getLoggerName() + "_" + date;

                            // Reads the chart image path saved under "chart_path" in the
                            // "APP_DATA_KEY" preferences.
                            SharedPreferences sp = getActivity().getSharedPreferences("APP_DATA_KEY", 0);
                            String imgPath = sp.getString("chart_path", "");
                            image = new File(imgPath);

                            // Position 0 is xls and position 1 is pdf, following the order of
                            // R.array.select_export_type. Any other position only leaves mPath,
                            // fileName and image updated.
                            switch (position) {
                                case 0:
                                    //xls
                                    waitDialog = new ProgressDialog(getActivity());
                                    waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                    waitDialog.show();
                                    // file must be assigned before start(), because the thread
                                    // reads the field, not a copy.
                                    file = new File(dir, fileName + ".xls");
                                    new ExportExcelThread().start();

                                    break;
                                case 1:
                                    //pdf
                                    waitDialog = new ProgressDialog(getActivity());
                                    waitDialog.setMessage(getString(R.string.pd_logger_content_export));
                                    waitDialog.show();
                                    file = new File(dir, fileName + ".pdf");
                                    new ExportPDFThread().start();
                                    break;
                            }

                        }
                    }

                });
                builder.show();
            }
        });

        btn_print = (Button) view.findViewById(R.id.btn_print);
        btn_print.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current logger to the print screen under the "loggerStopData" key.
                Map hashMap = new HashMap<>();
                hashMap.put("loggerStopData", loggerStopData);
                IntentUtil.startActivity(mContext, BlePrintActivityNew1.class, hashMap);
            }
        });
        initData();
        return view;
    }

    /**
     * Turns the stored readings into display rows. For loggers with an alarm type, it compares
     * each temperature, and for humidity loggers each humidity, with the first low/high limit
     * pair. A null parse result leaves the list without an adapter.
     */
    private void initData() {
        String json = PreferenceUtils.getPrefString(getActivity(), "dataDetails", "");
        Gson gson = new Gson();
        dataList = new ArrayList<>();
        // Gson returns null for an empty string, so when nothing is stored under "dataDetails" the
        // following block is skipped.
        dataList = gson.fromJson(json, new TypeToken<List<DataDetail>>() {
        }.getType());
        if (dataList != null) {
            dataDtoList = new ArrayList<>();
            for (DataDetail data : dataList) {
                DataDetailDto dto = new DataDetailDto(data);

                double temp = data.getTemperature();
                double hum = data.getHumidity();
                //告警类型 推算数据所属告警
                if (!loggerStopData.getAlarmType().equals(getString(R.string.logger_no_alarm))) {
                    String version = loggerStopData.getProtocolVersion();
                    String lowTempLimit = loggerStopData.getLow1TempLimit();
                    String highTempLimit = loggerStopData.getHigh1TempLimit();
                    double lowTempStr = 0;
                    // A limit containing "--" counts as unset and is replaced by a wide fixed
                    // bound. That bound is -400 when the protocol version parses to 23 or more,
                    // and -300 otherwise, including when the version is empty.
                    if (lowTempLimit.contains("--")) {
                        if (!TextUtils.isEmpty(version) && Integer.parseInt(version) >= 23) {
                            lowTempStr = -400;
                        } else {
                            lowTempStr = -300;
                        }
                    } else {
                        // A set limit is converted to a double using the logger's unit before it
                        // is compared.
                        lowTempStr = ConfigAlarmLimitUtil.getDoubleAlarmLimit(lowTempLimit, loggerStopData.getUnit());
                    }

                    double highTempStr = 0;
                    if (highTempLimit.contains("--")) {
                        if (!TextUtils.isEmpty(version) && Integer.parseInt(version) >= 23) {
                            highTempStr = 400;
                        } else {
                            highTempStr = 300;
                        }
                    } else {
                        highTempStr = ConfigAlarmLimitUtil.getDoubleAlarmLimit(highTempLimit, loggerStopData.getUnit());
                    }

                    // Only a strict crossing changes the status. With limits -20 and 8, a reading
                    // of -25 gives 2, a reading of 10 gives 1, and both -20 and 8 give 0.
                    if (temp < lowTempStr) {
                        dto.setStatus(2);
                    } else if (temp > highTempStr) {
                        dto.setStatus(1);
                    } else {
                        dto.setStatus(0);
                    }

                    // For other logger types humStatus is not set in this branch, so it keeps
                    // whatever the DataDetailDto constructor gave it.
                    if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                        String lowHumLimit = loggerStopData.getLow1HumLimit();
                        String highHumLimit = loggerStopData.getHigh1HumLimit();
                        double lowHumStr = 0;
                        // Unset humidity limits use -400 and 400 whatever the protocol version,
                        // and set limits are converted with the "%RH" unit.
                        if (lowHumLimit.contains("--")) {
                            lowHumStr = -400;
                        } else {
                            lowHumStr = ConfigAlarmLimitUtil.getDoubleAlarmLimit(lowHumLimit, "%RH");
                        }

                        double highHumStr = 0;
                        if (highHumLimit.contains("--")) {
                            highHumStr = 400;
                        } else {
                            highHumStr = ConfigAlarmLimitUtil.getDoubleAlarmLimit(highHumLimit, "%RH");
                        }

                        if (hum < lowHumStr) {
                            dto.setHumStatus(2);
                        } else if (hum > highHumStr) {
                            dto.setHumStatus(1);
                        } else {
                            dto.setHumStatus(0);
                        }
                    }
                } else {
                    //不告警
                    dto.setStatus(0);
                    dto.setHumStatus(0);
                }

                dataDtoList.add(dto);
            }

            // The adapter receives the unit, the rows and the humidity flag. It is created only
            // when dataList parsed to a non-null list.
            loggerDataAdapter = new LoggerDataAdapter(loggerStopData.getUnit(), dataDtoList, getActivity(), LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType()));
            lv_logger_data.setAdapter(loggerDataAdapter);
        }
    }

    /**
     * 导出xls表格线程,手机本地存储，同步到后台
     */
    public class ExportExcelThread extends Thread {
        @Override
        public void run() {

            ExportExcelUtil excel = new ExportExcelUtil(getActivity(), file, loggerStopData, dataList, image);
            boolean isSuccess = excel.createExcel();
            if (isSuccess) {
                myHandler.sendEmptyMessage(EXPORT_PDF_OK);
            } else {
                myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
            }

        }
    }

    /**
     * 导出pdf线程
     */
    public class ExportPDFThread extends Thread {
        @Override
        public void run() {
            ExportPDFUtil pdf = new ExportPDFUtil(getActivity(), file, loggerStopData, dataList, image);
            boolean isSuccess = pdf.createPDF();
            if (isSuccess) {
                myHandler.sendEmptyMessage(EXPORT_PDF_OK);
            } else {
                myHandler.sendEmptyMessage(EXPORT_PDF_FAIL);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing that onResume starts under the same page name, so each
        // visible period is counted once.
        MobclickAgent.onPageEnd("\u84dd\u7259\u8bb0\u5f55\u4eea-\u6570\u636e\u5217\u8868");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page timing whenever the fragment becomes visible. It pairs with
        // onPageEnd in onPause.
        MobclickAgent.onPageStart("\u84dd\u7259\u8bb0\u5f55\u4eea-\u6570\u636e\u5217\u8868");
    }

}
