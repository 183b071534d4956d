/*
 * Lets a signed-in user change their password: three fields are checked locally in a fixed order,
 * and the first failing check writes its message into tv_tip and stops. Only when every check
 * passes is a request sent with the stored username, the old password and the new one. The server
 * reply is parsed into a BaseResponseModel; on failure its result string picks a toast, a tip or
 * relogin(), and on success the new password is written to the userInfo preferences. onCreate
 * wires the views through initDataAndViews before the button can be clicked.
 */
package com.priteren.smart.freezer.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.ime.HideIMEUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.ClearableEditText;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ModifypwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the activity itself so the anonymous callback in doModify can pass it to
     * Toast.makeText on the success and server-failure paths.
     */
    public Context context = this;
    public NavigationBar nav_bar;
    public ClearableEditText et_oldpwd;
    public ClearableEditText et_newpwd;
    public ClearableEditText et_pwd_confirm;
    public AppCompatButton btn_modify;
    /**
     * Receives the local validation message; it is emptied once all checks pass and is reused for
     * the errorpassword and nouser server replies.
     */
    public TextView tv_tip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modifypwd);
        initDataAndViews();
        //键盘监听
        HideIMEUtil.wrap(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Must run after setContentView, since findViewById only finds views in the layout already
     * set; called earlier every field here would be null.
     */
    public void initDataAndViews() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_modify_pwd));

        et_oldpwd = (ClearableEditText) findViewById(R.id.et_oldpwd);
        et_newpwd = (ClearableEditText) findViewById(R.id.et_newpwd);
        et_pwd_confirm = (ClearableEditText) findViewById(R.id.et_pwd_confirm);

        btn_modify = (AppCompatButton) findViewById(R.id.btn_modify);
        // The activity is the listener, so onClick dispatches on the view id and only btn_modify
        // leads to doModify.
        btn_modify.setOnClickListener(this);

        tv_tip = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_modify:
                doModify();
                break;
        }
    }

    private void doModify() {
        // Falls back to an empty string when no username is stored; the value is not validated
        // before being sent.
        String username = mSharedPreferences.getString("username", "");
        String oldpwd = et_oldpwd.getText().toString();
        // Declared final so the anonymous callback can read it and save it after a successful
        // change.
        final String newpwd = et_newpwd.getText().toString();
        // The checks below return at the first failure, so only one message shows at a time, e.g.
        // an empty old password hides any problem with the new one.
        String pwd_confirm = et_pwd_confirm.getText().toString();

        //重置密码
        if (TextUtils.isEmpty(oldpwd)) {//必须输入密码
            tv_tip.setText(R.string.toast_modify_oldpwd_empty_pwd);
            return;
        }
        if (TextUtils.isEmpty(newpwd)) {//必须输入密码
            tv_tip.setText(R.string.toast_modify_newpwd_empty_pwd);
            return;
        }
        // Length is counted after trim: "  abc  " gives 3 and seven spaces give 0, both rejected;
        // the untrimmed text is still what is compared and sent.
        if (!TextUtils.isEmpty(newpwd) && (newpwd.trim().length() < 6 || newpwd.trim().length() > 20)) {//注册密码必须为长度6-20位字符，不能全是空格
            tv_tip.setText(R.string.reset_password_tip);
            return;
        }
        if (TextUtils.isEmpty(pwd_confirm)) {//必须输入密码
            tv_tip.setText(R.string.toast_register_empty_pwd_confirm);
            return;
        }
        // Exact comparison, so "abc123" and "abc123 " count as different and are rejected here.
        if (!newpwd.equals(pwd_confirm)) {//两次密码不一致
            tv_tip.setText(R.string.toast_register_empty_pwd_not_fit);
            return;
        }
        if (newpwd.equals(oldpwd)) {//和旧密码一样
            tv_tip.setText(R.string.toast_new_old_password_same);
            return;
        }
        // Cleared before sending so a message from an earlier attempt does not stay on screen
        // during the request.
        tv_tip.setText("");
        // paramsMap is inherited and shared between requests; clearing it keeps keys from an
        // earlier call out of this one.
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", oldpwd);
        paramsMap.put("newpassword", newpwd);
        APIAction.userActionUpdatePassword(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Each completion path calls removeLoad first, undoing the addLoad done in
                // onRequestBefore.
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // On failure getResult is cast to a String code naming the reason; a code matching
                // none of the checks below ends the callback with no message.
                if (!baseResponseModel.isSuccess()) {
                    String s = (String) baseResponseModel.getResult();
                    if (TextUtils.isEmpty(s)) {
                        Toast.makeText(context, getString(R.string.toast_modifypwd_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A "login" code hands off to relogin() instead of showing a message.
                    if ("login".equals(s)) {
                        relogin();
                        return;
                    }
                    if ("error".equals(s)) {
                        Toast.makeText(context, getString(R.string.toast_modifypwd_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("fail".equals(s)) {
                        Toast.makeText(context, getString(R.string.toast_modifypwd_fail), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if ("errorpassword".equals(s)) {
                        Toast.makeText(context, getString(R.string.toast_modifypwd_oldpwd_fail), Toast.LENGTH_SHORT).show();
                        // Set in tv_tip as well as the toast, so the reason stays visible after
                        // the toast disappears.
                        tv_tip.setText(R.string.toast_modifypwd_oldpwd_fail);
                        return;
                    }
                    if ("nouser".equals(s)) {
                        Toast.makeText(context, getString(R.string.toast_findpwd_error_nouser), Toast.LENGTH_SHORT).show();
                        tv_tip.setText(R.string.toast_findpwd_error_nouser);
                        return;
                    }
                } else {
                    Toast.makeText(context, getString(R.string.toast_modifypwd_success), Toast.LENGTH_SHORT).show();
                    SharedPreferences sp = getSharedPreferences("userInfo",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("password", newpwd);
                    // commit writes synchronously, so the new password is stored before this
                    // callback returns.
                    editor.commit();
                }

            }

            @Override
            public void onError(Response response, final int code, final Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
