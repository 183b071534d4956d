/*
 * Lets a user reset a forgotten password with a verification code sent to their account. Typing in
 * the account field enables the send button only for a valid email or mobile number. doSendCode
 * requests a code and starts a 60-second countdown on that button, which blocks resending.
 * doRegister validates the fields and submits the new password with the code; on success it saves
 * the account and password locally, returns RESULT_OK and finishes. The countdown and the text
 * watcher share the mCounting flag, and both requests reuse the inherited paramsMap, clearing it
 * first.
 */
package com.priteren.smart.freezer.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.FormatCheckUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.Md5Util;
import com.priteren.smart.freezer.util.ime.HideIMEUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.ClearableEditText;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class FindpwdActivity extends BaseActivity implements View.OnClickListener {

    public static final int SEND_CHECK_CODE_INTERVAL = 60 * 1000; // 间隔时间 单位毫秒

    /**
     * Tick period passed to the timer: with a 60000 ms total, onTick fires about once a second, so
     * the label counts down from about 60 seconds.
     */
    public static final int SEND_CHECK_CODE_TICK = 1000;// 间隔时间 单位毫秒

    public ClearableEditText et_account;
    public ClearableEditText et_pwd;
    public ClearableEditText et_code;

    public AppCompatButton acb_send_code;
    public AppCompatButton btn_register;

    public TextView tv_tip;
    public ImageView iv_password_eye;
    public ImageView iv_phone_email;

    public MyCountDownTimer mMyCountDownTimer; // 倒计时

    /**
     * True while the countdown runs. It is set in onRequestBefore and cleared by onFinish or the
     * error and failure callbacks. The account watcher reads it, so editing the account
     * mid-countdown cannot re-enable the send button.
     */
    private boolean mCounting;


    /**
     * Copies of the account and password actually submitted, so the success callback stores
     * exactly what was sent even if the fields change while the request is pending.
     */
    public String temp_account;
    public String temp_pwd;

    public NavigationBar nav_bar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);

        initDataAndViews();
        HideIMEUtil.wrap(this);
    }


    /**
     * Looks up the views and limits the account field to digits, at most 11 characters. It wires
     * the three clickable views to onClick and creates the countdown timer once for reuse.
     */
    public void initDataAndViews() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_find_pwd));

        iv_phone_email = (ImageView) findViewById(R.id.iv_phone_email);

        et_account = (ClearableEditText) findViewById(R.id.et_account);
        et_account.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_account.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        iv_phone_email.setImageResource(R.mipmap.ic_phone);

        et_pwd = findViewById(R.id.et_pwd);
        et_code = findViewById(R.id.et_code);

        acb_send_code = findViewById(R.id.acb_send_code);
        btn_register = findViewById(R.id.btn_register);

        tv_tip = findViewById(R.id.tv_tip);

        iv_password_eye = findViewById(R.id.iv_password_eye);
        iv_password_eye.setOnClickListener(this);
        acb_send_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);

        mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);
        // Starts disabled because afterTextChanged runs only after an edit; the button stays off
        // until the user types an account that passes the watcher check.
        acb_send_code.setEnabled(false);

        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only when the text is non-empty and FormatCheckUtil
                // accepts it as an email or mobile number. Even then it stays disabled while
                // mCounting is true; for example, a valid number typed mid-countdown is re-enabled
                // only by onFinish.
                if (TextUtils.isEmpty(et_account.getText()) || (!(FormatCheckUtil.isEmail(et_account.getText().toString()) || FormatCheckUtil.isMobileNO(et_account.getText().toString()))))          //为空或账号格式不对
                {
                    acb_send_code.setEnabled(false);
                } else {
                    acb_send_code.setEnabled(!mCounting);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acb_send_code:
                doSendCode();
                break;
            case R.id.btn_register:
                doRegister();
                break;
            case R.id.iv_password_eye:
                if (!iv_password_eye.isSelected()) {//点击开眼
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
                break;
            default:
                break;
        }
    }


    /**
     * Drives the send button label during the resend wait. Each tick formats the remaining whole
     * seconds into label_count_seconds; for example, 45300 ms left / 1000 = 45. onFinish clears
     * mCounting, restores the normal label and re-enables the button.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String s = getString(R.string.label_count_seconds);
            acb_send_code.setText(String.format(s, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mCounting = false;
            acb_send_code.setText(getString(R.string.label_send_code));
            acb_send_code.setEnabled(true);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the shared timer so it stops updating the button after the activity is
        // destroyed.
        mMyCountDownTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Checks only that the account is non-empty; the format check is done by the watcher that
     * decides whether this button is enabled.
     */
    private void doSendCode() {
        String account = et_account.getText().toString();//用户号

        if (TextUtils.isEmpty(account)) {
            tv_tip.setText(R.string.toast_register_empty_account);
            return;
        }

        // Disabled immediately so a second tap cannot send another request before onRequestBefore
        // starts the countdown.
        acb_send_code.setEnabled(false);
        tv_tip.setText("");

        // paramsMap is shared with doRegister, so it is cleared to keep keys from the previous
        // request out of this one.
        paramsMap.clear();
        paramsMap.put("username", account);

        // The sign is Md5Util.md5Decode32 of the account followed by the literal "android"; for
        // example, account "12345678901" is hashed as "12345678901android".
        String sign = Md5Util.md5Decode32(account + "android");
        paramsMap.put("sign", sign);

        APIAction.userActionSendCode(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                mCounting = true;
                mMyCountDownTimer.start();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // A failed result of "error" shows the server-error toast; any other failure text
                // shows the send-error toast.
                if (!responseModel.isSuccess()) {
                    String resultMsg = (String) responseModel.getResult();
                    if ("error".equals(resultMsg)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_send_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.toast_register_send_code_success, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                mMyCountDownTimer.cancel();
                mCounting = false;
                acb_send_code.setText(getString(R.string.label_send_code));
                acb_send_code.setEnabled(true);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                mMyCountDownTimer.cancel();
                mCounting = false;
                acb_send_code.setText(getString(R.string.label_send_code));
                acb_send_code.setEnabled(true);
            }
        });
    }


    /**
     * Validates in this order: account non-empty, account is an email or mobile number, password
     * non-empty, trimmed password length 6 to 20, code non-empty. The first failure writes its
     * message to tv_tip and returns without sending.
     */
    private void doRegister() {
        String account = et_account.getText().toString();
        String pwd = et_pwd.getText().toString();
        String code = et_code.getText().toString();

        if (TextUtils.isEmpty(account)) {

            tv_tip.setText(R.string.toast_register_empty_account);
            return;
        }

        if (!FormatCheckUtil.isEmail(account) && !FormatCheckUtil.isMobileNO(account)) {
            tv_tip.setText(R.string.user_phone_error);
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            tv_tip.setText(R.string.toast_register_empty_pwd);
            return;
        }

        if (!TextUtils.isEmpty(pwd)) {
            // Length is measured after trimming, but the untrimmed pwd is what gets sent. For
            // example, "abcde " trims to length 5 and is rejected, while "abcdef " passes and is
            // submitted with its trailing space.
            if ((pwd.trim().length() < 6) || (pwd.trim().length() > 20)) {
                tv_tip.setText(R.string.reset_password_tip);
                return;
            }
        }
        if (TextUtils.isEmpty(code)) {
            tv_tip.setText(R.string.toast_register_empty_code);
            return;
        }

        // Stays disabled until a callback re-enables it; on success the activity finishes instead.
        btn_register.setEnabled(false);
        tv_tip.setText("");

        temp_account = account;
        temp_pwd = pwd;

        paramsMap.clear();
        paramsMap.put("username", account);
        paramsMap.put("authcode", code);
        paramsMap.put("newpassword", pwd);

        APIAction.userActionFindPassword(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Shows the loading indicator; each of the three completion callbacks calls
                // removeLoad.
                addLoad(getResources().getString(R.string.label_loading_findpwd));
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                btn_register.setEnabled(true);

                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // Maps the failure text to a message: empty or "error", "fail", "errorauthcode"
                // and "nouser" each set a tip. Any other text leaves tv_tip at the empty string
                // set before the request.
                String resultMsg = (String) responseModel.getResult();
                if (!responseModel.isSuccess()) {
                    if (TextUtils.isEmpty(resultMsg)) {
                        tv_tip.setText(R.string.toast_findpwd_error);
                    } else if ("error".equals(resultMsg)) {
                        tv_tip.setText(R.string.toast_findpwd_error);
                    } else if ("fail".equals(resultMsg)) {
                        tv_tip.setText(R.string.toast_findpwd_fail);
                    } else if ("errorauthcode".equals(resultMsg)) {
                        tv_tip.setText(R.string.toast_findpwd_error_authcode);
                    } else if ("nouser".equals(resultMsg)) {
                        tv_tip.setText(R.string.toast_findpwd_error_nouser);
                    }
                } else {
                    Toast.makeText(FindpwdActivity.this, getString(R.string.toast_findpwd_success), Toast.LENGTH_SHORT).show();

                    // On success, writes the submitted account and new password under "username"
                    // and "password" in the "userInfo" preferences using a synchronous commit. It
                    // then reports RESULT_OK to the caller and closes.
                    SharedPreferences userInfo = getSharedPreferences("userInfo",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = userInfo.edit();
                    editor.putString("username", temp_account);
                    editor.putString("password", temp_pwd);
                    editor.commit();

                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                btn_register.setEnabled(true);
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                btn_register.setEnabled(true);
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
