/*
 * Shows the signed-in user's profile from locally stored preferences and refreshes it from the
 * server each time the screen resumes. onCreate fills the views from mSharedPreferences with
 * defaults, then onResume calls getUserInfo, which sends the stored username. On success the
 * returned user is written back into the same preferences and the views are re-read from them, so
 * the preferences are the one store shared by both passes. Tapping the password row opens
 * ModifypwdActivity.
 */
package com.priteren.smart.freezer.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.UserBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    public NavigationBar mNav;
    public LinearLayout ll_modify_password;
    public LinearLayout ll_address;
    public TextView tv_user_name;
    public TextView tv_user_phone_email_title;
    public TextView tv_user_phone_email;
    public TextView tv_user_type;
    public TextView tv_address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.menu_user_info));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation bar's left button simply closes this screen.
                finish();
            }
        });

        ll_modify_password = (LinearLayout) findViewById(R.id.ll_modify_password);
        ll_modify_password.setOnClickListener(this);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_name.setText(mSharedPreferences.getString("username", ""));
        tv_user_phone_email_title = (TextView) findViewById(R.id.tv_user_phone_email_title);
        tv_user_phone_email = (TextView) findViewById(R.id.tv_user_phone_email);
        tv_user_phone_email_title.setText(R.string.sms_phone_number);
        // "--" matches the placeholder getUserInfo stores for an empty phone, so both passes show
        // the same text for a missing number.
        tv_user_phone_email.setText(mSharedPreferences.getString("phone", "--"));

        tv_user_type = (TextView) findViewById(R.id.tv_user_type);
        // With no stored role the default "0" reaches the default branch of getUserTypeString and
        // shows the plain user label.
        tv_user_type.setText(getUserTypeString(mSharedPreferences.getString("role", "0")));

        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setText(mSharedPreferences.getString("address", ""));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate and the return from
        // ModifypwdActivity, so the screen refetches each time it is shown.
        getUserInfo();
    }

    private void getUserInfo() {
        String userane = mSharedPreferences.getString("username", "");

        // paramsMap is inherited and shared; clearing it keeps keys from an earlier request out of
        // this one.
        paramsMap.clear();
        paramsMap.put("username", userane);
        APIAction.userActionGet(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!baseResponseModel.isSuccess()) {
                    // A null result gives null here, which matches neither code check and falls
                    // through to the no-user-info toast.
                    String s = (String) baseResponseModel.getResult();
                    if ("error".equals(s)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Any code other than "error", including null, ends up here.
                    Toast.makeText(mContext, R.string.toast_no_user_info, Toast.LENGTH_SHORT).show();
                } else {
                    // getResult holds a generic parsed object, so it is turned back into JSON text
                    // with fastjson and parsed again to get a typed UserBean.
                    UserBean userBean = JSON.parseObject(JSON.toJSONString(baseResponseModel.getResult()), UserBean.class);

                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putString("username", userBean.getUsername());
                    // Empty phone or email is stored as "--" so the views show a placeholder
                    // rather than a blank.
                    editor.putString("phone", TextUtils.isEmpty(userBean.getPhone()) ? "--" : userBean.getPhone());
                    editor.putString("email", TextUtils.isEmpty(userBean.getEmail()) ? "--" : userBean.getEmail());
                    editor.putString("userid", "" + userBean.getId());
                    editor.putString("password", userBean.getPassword());
                    // Numeric fields are stored as strings by concatenation, e.g. role 10 becomes
                    // "10", which getUserTypeString maps to the admin label.
                    editor.putString("role", "" + userBean.getRole());
                    editor.putString("servicetype", "" + userBean.getServicetype());
                    editor.putString("support_phone", userBean.getSupportPhone());
                    editor.putString("address", userBean.getAddress());
                    // 0 stores the Celsius label; any other value stores the Fahrenheit one.
                    if (userBean.getTemperatureUnit() == 0) {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    // A missing timezone is stored as GMT+08:00, and a missing city below as
                    // Asia/Shanghai, so later readers never see an empty value.
                    if (TextUtils.isEmpty(userBean.getTimezone())) {
                        editor.putString("timezone", "GMT+08:00");
                    } else {
                        editor.putString("timezone", userBean.getTimezone());
                    }

                    if (TextUtils.isEmpty(userBean.getTimezonecity())) {
                        editor.putString("timezonecity", "Asia/Shanghai");
                    } else {
                        editor.putString("timezonecity", userBean.getTimezonecity());
                    }
                    // commit writes synchronously, so the reads just below already see the new
                    // values.
                    editor.commit();

                    // Views are re-read from preferences rather than from userBean, so they show
                    // the stored form, such as "--" for an empty phone.
                    tv_user_name.setText(mSharedPreferences.getString("username", ""));
                    tv_user_phone_email.setText(mSharedPreferences.getString("phone", "--"));
                    tv_user_type.setText(getUserTypeString(mSharedPreferences.getString("role", "0")));
                    tv_address.setText(mSharedPreferences.getString("address", ""));
                }

            }

            @Override
            public void onError(Response response, final int code, final Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Maps the stored role string to a label: "1" gives installer, "2" contractor, "10" admin, and
     * anything else, such as "0" or "3", the ordinary user label.
     */
    private String getUserTypeString(String userType) {
        switch (userType) {
            case "1":
                return getString(R.string.user_type_installer);
            case "2":
                return getString(R.string.user_type_contractors);
            case "10"://管理员
                return getString(R.string.user_type_admin);
            default:
                return getString(R.string.user_type_user);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the password row has a case here; a click on any other registered view does
        // nothing.
        switch (view.getId()) {
            case R.id.ll_modify_password:
                startActivity(new Intent(this,ModifypwdActivity.class));
                break;
        }
    }

}
