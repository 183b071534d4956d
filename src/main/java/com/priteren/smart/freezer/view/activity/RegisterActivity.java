/*
 * Drives account sign-up. The user enters a phone number, a username, a password twice and a
 * verification code, can ask the server to send that code, and then submits the registration. A
 * TextWatcher on the phone field enables the send-code button only for input that passes a format
 * check, and only while no countdown is running. The shared mIsCounting flag is set when a send
 * request starts and cleared by the timer's onFinish or by a failed request, so the button can't
 * be re-enabled mid-countdown. doRegister validates the fields locally, posts them through
 * APIAction and, on a successful reply, saves the username and password before returning
 * RESULT_OK.
 */
package com.priteren.smart.freezer.view.activity;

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

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    // 发送验证码间隔和tick
    public static final int SEND_CHECK_CODE_INTERVAL = 60 * 1000;
    /**
     * One-second ticks over the 60-second interval update the button label about once a second
     * with the remaining whole seconds; onFinish then restores the send label.
     */
    public static final int SEND_CHECK_CODE_TICK = 1 * 1000;

    /**
     * Account and password captured when registration is submitted. They are written to
     * preferences only after the server reports success.
     */
    public String temp_account;
    public String temp_pwd;

    public NavigationBar nav_bar;
    public ImageView iv_phone_email;
    public ClearableEditText et_phone_email;
    public ClearableEditText et_pwd;
    public ClearableEditText et_account;
    public ClearableEditText et_code; // 验证码
    public ClearableEditText et_pwd_confirm; // 确认密码
    public AppCompatButton acb_send_code; // 发送验证码button
    public AppCompatButton btn_register;
    /**
     * The single timer instance is created in initDataAndViews and reused. It is started on every
     * send, cancelled on a failed send, and cancelled in onDestroy.
     */
    public MyCountDownTimer mMyCountDownTimer;
    /**
     * True from the moment a send-code request starts until the countdown finishes or the request
     * fails. The phone field's watcher reads it, so typing during a countdown can't re-enable the
     * button.
     */
    private boolean mIsCounting;
    public TextView tv_tip;

    public ImageView iv_password_eye;
    public ImageView iv_confirm_pwd_eye;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Runs after setContentView so that every findViewById lookup inside it finds the inflated
        // layout.
        initDataAndViews();

        HideIMEUtil.wrap(this);
    }

    /**
     * 初始化数据和view
     */
    public void initDataAndViews() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_register));

        iv_phone_email = (ImageView) findViewById(R.id.iv_phone_email);
        et_account = (ClearableEditText) findViewById(R.id.et_account);
        et_phone_email = (ClearableEditText) findViewById(R.id.et_phone_email);
        // The field starts in phone mode: digit input only, at most 11 characters, with the phone
        // icon.
        et_phone_email.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_phone_email.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
        iv_phone_email.setImageResource(R.mipmap.ic_phone);
        et_pwd = (ClearableEditText) findViewById(R.id.et_pwd);
        et_code = (ClearableEditText) findViewById(R.id.et_code);
        et_pwd_confirm = (ClearableEditText) findViewById(R.id.et_pwd_confirm);
        acb_send_code = (AppCompatButton) findViewById(R.id.acb_send_code);
        btn_register = (AppCompatButton) findViewById(R.id.btn_register);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        iv_password_eye = (ImageView) findViewById(R.id.iv_password_eye);
        iv_confirm_pwd_eye = (ImageView) findViewById(R.id.iv_confirm_pwd_eye);
        iv_password_eye.setOnClickListener(this);
        iv_confirm_pwd_eye.setOnClickListener(this);

        acb_send_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        mMyCountDownTimer = new MyCountDownTimer(SEND_CHECK_CODE_INTERVAL, SEND_CHECK_CODE_TICK);

        // Starts disabled because the field starts empty; only the watcher below turns it on.
        acb_send_code.setEnabled(false);

        et_phone_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text, or text that fails both isEmail and isMobileNO, keeps the button
                // disabled. Text that passes either check enables it unless a countdown is
                // running.
                if (TextUtils.isEmpty(et_phone_email.getText()) || (!FormatCheckUtil.isEmail(et_phone_email.getText().toString())
                        && !FormatCheckUtil.isMobileNO(et_phone_email.getText().toString()))) {
                    acb_send_code.setEnabled(false);
                } else {
                    acb_send_code.setEnabled(!mIsCounting);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_password_eye:
                // The eye icon's selected state tracks visibility. Unselected means masked, so the
                // first tap reveals the text and marks the icon selected, and the next tap masks
                // it again.
                if (!iv_password_eye.isSelected()) {
                    et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
                break;
            // Same toggle as above, applied to the confirmation field.
            case R.id.iv_confirm_pwd_eye:
                if (!iv_confirm_pwd_eye.isSelected()) {
                    et_pwd_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_pwd_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_confirm_pwd_eye.setSelected(!iv_confirm_pwd_eye.isSelected());
                break;
            case R.id.btn_register:
                doRegister();
                break;
            case R.id.acb_send_code:
                doSendCode();
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void doSendCode() {
        // Only emptiness is checked here. The format check lives in the watcher that decides
        // whether this button is enabled at all.
        String phone = et_phone_email.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            tv_tip.setText(R.string.toast_register_empty_account);
            return;
        }
        // Disabled before the request so repeated taps can't send several codes. The countdown's
        // onFinish or a failure callback re-enables it.
        acb_send_code.setEnabled(false);
        tv_tip.setText("");
        // paramsMap is inherited and also used by doRegister, so it is cleared before this
        // request's parameters are put.
        paramsMap.clear();
        paramsMap.put("username", phone);
        // The sign parameter is the Md5Util.md5Decode32 digest of the entered number concatenated
        // with the fixed suffix "android".
        String sign = Md5Util.md5Decode32(phone + "android");
        paramsMap.put("sign", sign);
        APIAction.userActionSendCode(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // The countdown starts when the request is sent, not when the server answers, so
                // the button stays disabled while waiting.
                mIsCounting = true;
                mMyCountDownTimer.start();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A transport failure stops the countdown and restores the button label and
                // enabled state at once, so the user can retry without waiting.
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                mMyCountDownTimer.cancel();
                mIsCounting = false;
                acb_send_code.setText(getString(R.string.label_send_code));
                acb_send_code.setEnabled(true);
            }

            @Override
            public void onSuccess(Response response, String result) {
                // 解析json
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // A reply that parses but reports failure does not stop the countdown; the user
                // waits for onFinish before retrying. A result of "error" shows the server-error
                // toast, and any other result shows the send-error toast.
                if (!baseResponseModel.isSuccess()) {
                    String result_model = (String) baseResponseModel.getResult();
                    if ("error".equals(result_model)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_send_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.toast_register_send_code_success, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Handled the same way as onFailure: toast, cancel the countdown, clear the flag
                // and re-enable the button.
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                mMyCountDownTimer.cancel();
                mIsCounting = false;
                acb_send_code.setText(getString(R.string.label_send_code));
                acb_send_code.setEnabled(true);
            }

        });
    }

    /**
     * 注册操作 验证数据
     */
    private void doRegister() {
        // Checks run in this order and stop at the first failure, which is the only tip shown:
        // phone, username present, username length 6 to 50, password present, trimmed password
        // length 6 to 20, confirmation present, passwords equal, code present. For example, a
        // 5-character username shows toast_username_length_error even when the password is also
        // empty.
        String account = et_account.getText().toString();
        String phone = et_phone_email.getText().toString();
        String password = et_pwd.getText().toString();
        String code = et_code.getText().toString();
        String passwordConfirm = et_pwd_confirm.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            tv_tip.setText(R.string.toast_register_empty_account);
            return;
        }
        if (TextUtils.isEmpty(account)) {
            tv_tip.setText(R.string.hint_input_user_name);
            return;
        }
        if (account.length() < 6 || account.length() > 50 ) {
            tv_tip.setText(getString(R.string.toast_username_length_error));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            tv_tip.setText(R.string.toast_register_empty_pwd);
            return;
        } else if(!TextUtils.isEmpty(password) && (password.trim().length() < 6 || password.trim().length() > 20)) {
            tv_tip.setText(R.string.reset_password_tip);
            return;
        }
        if (TextUtils.isEmpty(passwordConfirm)) {
            tv_tip.setText(R.string.toast_register_empty_pwd_confirm);
            return;
        }
        if (!password.equals(passwordConfirm)) {
            tv_tip.setText(R.string.toast_register_empty_pwd_not_fit);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            tv_tip.setText(R.string.toast_register_empty_code);
            return;
        }
        // Disabled until one of the three result callbacks re-enables it, which prevents duplicate
        // submissions.
        btn_register.setEnabled(false);
        tv_tip.setText("");
        // Kept in fields so that the success callback saves exactly the values that were sent.
        temp_account = account;
        temp_pwd = password;
        // 执行注册的请求
        paramsMap.clear();
        paramsMap.put("username", account);
        paramsMap.put("phone", phone);
        paramsMap.put("authcode", code);
        paramsMap.put("password", password);
        APIAction.userActionRegister(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Shows the loading indicator; onFailure, onSuccess and onError each call
                // removeLoad first.
                addLoad(getResources().getString(R.string.label_loading_registe));
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                btn_register.setEnabled(true);
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                btn_register.setEnabled(true);
                // 解析json
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // The server's result is cast to String and selects the tip whether or not the
                // reply reports success.
                String result_register = (String) baseResponseModel.getResult();
                // On failure, an empty result, "error" or any unrecognised value gives the generic
                // register error. "fail", "errorcode", "username_exist", "phone_exist" and
                // "email_exist" each have their own message.
                if (!baseResponseModel.isSuccess()) {
                    if (TextUtils.isEmpty(result_register)) {
                        tv_tip.setText(R.string.toast_register_error);
                    } else {
                        if ("error".equals(result_register)) {
                            tv_tip.setText(R.string.toast_register_error);
                        } else if ("fail".equals(result_register)) {
                            tv_tip.setText(R.string.toast_register_fail);
                        } else if ("errorcode".equals(result_register)) {
                            tv_tip.setText(R.string.toast_register_code_error);
                        } else if ("username_exist".equals(result_register)) {
                            tv_tip.setText(R.string.toast_user_name_exist);
                        } else if ("phone_exist".equals(result_register)) {
                            tv_tip.setText(R.string.toast_phone_exist);
                        } else if ("email_exist".equals(result_register)) {
                            tv_tip.setText(R.string.toast_email_exist);
                        } else {
                            tv_tip.setText(R.string.toast_register_error);
                        }
                    }
                } else {
                    // A success reply with an empty result is treated as an error and the activity
                    // stays open. Any non-empty result saves the credentials and finishes, but
                    // only "register" also shows the success toast.
                    if (TextUtils.isEmpty(result_register)) {
                        tv_tip.setText(R.string.toast_register_error);
                        return;
                    } else {
                        if ("register".equals(result_register)) {
                            Toast.makeText(mContext, getString(R.string.toast_register_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // 往首选项中添加用户名和密码
                    SharedPreferences.Editor edit = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                    edit.putString("username", temp_account);
                    edit.putString("password", temp_pwd);
                    edit.commit();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                btn_register.setEnabled(true);
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 验证码计时器
     */
    public class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            String format = getString(R.string.label_count_seconds);
            // Converts the remaining milliseconds to whole seconds by integer division; for
            // example, 42,700 ms shows 42 in the label format.
            acb_send_code.setText(String.format(format, l / 1000));
        }

        @Override
        public void onFinish() {
            // Clears the flag and re-enables the button without rechecking the field. The watcher
            // applies the format check again on the next edit.
            mIsCounting = false;
            acb_send_code.setText(getString(R.string.label_send_code));
            acb_send_code.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        mMyCountDownTimer.cancel();
    }
}
