/*
 * Shows a splash screen for one second, then sends first-time users to the guide page and other
 * users either into an automatic login or to the login screen. A "newGuide" flag (default true) in
 * its own preferences file chooses the guide path, and the presence of a stored "username" in
 * mSharedPreferences chooses auto-login. A successful login saves the user's profile into
 * mSharedPreferences and opens a home screen chosen by the app type. Every failed or rejected
 * login opens LoginActivity and closes the splash.
 */
package com.priteren.smart.freezer.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.bean.UserBean;
import com.priteren.smart.freezer.bean.UserBeanResponse;
import com.priteren.smart.freezer.bleController.activity.BleControllerScanActivity;
import com.priteren.smart.freezer.bleLogger.main.activity.LoggerMainActivity;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class SplashActivity extends BaseActivity {

    /**
     * What-codes for the delayed messages that handler acts on.
     */
    public static final int INTOMAIN = 1;
    public static final int INTOGUIDE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initRootCheck may already have finished the activity; returning here keeps it from
        // scheduling navigation.
        initRootCheck();
        if (isFinishing()) {
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("newGuide",
                Activity.MODE_PRIVATE);
        Boolean user_first = sharedPreferences.getBoolean("newGuide", true);
        if (user_first) {
            handler.sendEmptyMessageDelayed(INTOGUIDE, 1000);
        } else {
            handler.sendEmptyMessageDelayed(INTOMAIN, 1000);
        }
    }

    /**
     * Finishes when this activity is not the root of its task and was started by a launcher MAIN
     * intent, so a launcher tap while the app is already running does not stack a second splash on
     * the existing task.
     */
    private void initRootCheck() {
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    /**
     * Created on the main thread with the activity, so the delayed messages and the navigation
     * they trigger run on the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INTOMAIN:
                    if (mSharedPreferences.contains("username")) {
                        login(mSharedPreferences.getString("username", ""), mSharedPreferences.getString("password", ""));
                    } else {
                        new Handler().postDelayed(
                                new loginhandler()
                                , 100);
                    }
                    break;
                case INTOGUIDE:
                    startActivity(new Intent(SplashActivity.this, GuidePageActivity.class));
                    finish();
                    break;
            }
        }
    };

    /**
     * Opens the login screen with CLEAR_TOP and SINGLE_TOP flags and indexCnt 0, then closes the
     * splash.
     */
    public class loginhandler implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent(getApplication(), LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("indexCnt", 0);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Logs in again with the stored credentials. The shared paramsMap is cleared first so entries
     * from earlier requests are not sent.
     */
    private void login(final String usernamestr, final String passwordStr) {
        paramsMap.clear();
        paramsMap.put("username", usernamestr);
        paramsMap.put("password", passwordStr);
        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplication(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("indexCnt", 0);
                startActivity(intent);
                finish();

            }

            @Override
            public void onSuccess(Response response, String result) {
                // The body is parsed twice: first as the generic model to read the success flag,
                // then as UserBeanResponse for the user and session fields.
                BaseResponseModel rm = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (rm.isSuccess()) {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    UserBeanResponse login_rm = JsonUtils.fromJson(result, UserBeanResponse.class);
                    UserBean ub = login_rm.getUser();
                    editor.putString("JSESSIONID", login_rm.getJSESSIONID());
                    editor.putString("username", usernamestr);
                    // An empty phone or email is stored as "--".
                    editor.putString("phone", TextUtils.isEmpty(ub.getPhone()) ? "--" : ub.getPhone());
                    editor.putString("email", TextUtils.isEmpty(ub.getEmail()) ? "--" : ub.getEmail());
                    editor.putString("userid", ub.getId() + "");
                    editor.putString("password", passwordStr);
                    editor.putString("role", ub.getRole() + "");
                    editor.putString("servicetype", ub.getServicetype() + "");
                    editor.putString("support_phone", ub.getSupportPhone());
                    editor.putString("address", ub.getAddress());
                    // Unit 0 stores the Celsius label; any other value stores the Fahrenheit
                    // label.
                    if (ub.getTemperatureUnit() == 0) {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    // An empty timezone or timezone city falls back to the fixed default values
                    // below.
                    if (TextUtils.isEmpty(ub.getTimezone())) {
                        editor.putString("timezone", "GMT+08:00");
                    } else {
                        editor.putString("timezone", ub.getTimezone());
                    }
                    if (TextUtils.isEmpty(ub.getTimezonecity())) {
                        editor.putString("timezonecity", "Asia/Shanghai");
                    } else {
                        editor.putString("timezonecity", ub.getTimezonecity());
                    }
                    editor.putString("version", login_rm.getAndroidVersion() + "");
                    editor.putString("informationId", login_rm.getInformationId() + "");
                    // commit writes synchronously, so the next activity can read these values as
                    // soon as it starts.
                    editor.commit();
                    // The app type picks the home screen: "ble_controller" opens the BLE scan
                    // screen, "logger" opens the logger main screen, and any other value opens
                    // MainActivity with indexCnt 0.
                    String app_type = ApplicationEx.getInstance().getAppType();
                    if (app_type.equals("ble_controller")) {
                        Intent intent = new Intent(mContext, BleControllerScanActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (app_type.equals("logger")) {
                        Intent intent = new Intent(mContext, LoggerMainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.putExtra("indexCnt", 0);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A response the server marks as unsuccessful goes to the login screen without
                    // a toast.
                    Intent intent = new Intent(getApplication(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("indexCnt", 0);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorNo, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getApplication(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("indexCnt", 0);
                startActivity(intent);
                finish();
            }
        });
    }
}
