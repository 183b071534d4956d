/*
 * Shows the login screen. It first puts up a policy dialog whose answer either requests storage
 * and location permissions or closes the screen, then fills the username and password fields from
 * values held by ApplicationEx. On the login button, check2Login validates the fields, keeps or
 * drops the password in the "userInfo" preferences according to the checkbox, and calls login,
 * which posts the trimmed credentials through APIAction. A successful reply is parsed as a status
 * model and then as a user response, its user fields are written to mSharedPreferences, and
 * SelectModuleActivity replaces this screen; any other reply shows a toast. Coming back from
 * registration or password recovery with RESULT_OK refills the fields.
 */
package com.priteren.smart.freezer.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.bean.UserBean;
import com.priteren.smart.freezer.bean.UserBeanResponse;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.Policy;
import com.priteren.smart.freezer.util.ime.HideIMEUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Policy.RuleListener {

    /**
     * Request codes for the register and find-password screens; onActivityResult matches them, and
     * both lead to the same refill of the fields.
     */
    public static final int REQUEST_CODE_TO_REGISTER = 0x1;
    public static final int REQUEST_CODE_TO_FINDPWD = 0x2;
    /**
     * Request code passed with PERMISSIONS_CONTACT to requestPermissions in showContacts.
     */
    public static final int REQUEST_CONTACTS = 1000;

    /**
     * Assigned in setupListener, so onTouchEvent relies on onCreate having run setupListener
     * first.
     */
    public InputMethodManager inputManage;
    public EditText et_username;
    public EditText et_password;
    public ImageView iv_logo;
    public Button btnLogin;
    public CheckBox cb_savePwd;
    public ImageView iv_password_eye;
    public TextView tv_go_register;
    public TextView tv_go_findpwd;

    /**
     * All four are requested together whenever any one of them is not yet granted.
     */
    public static final String[] PERMISSIONS_CONTACT = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must run before setupListener, because setupListener attaches listeners to the
        // views found there and initUser writes into them.
        initView();
        setupListener();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled here. The activity only receives touches that no view
        // consumed, so tapping an empty area hides the soft keyboard of the focused field.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 隐藏虚拟键盘
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputManage.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    // 初始化UI
    private void initView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_password_eye = (ImageView) findViewById(R.id.iv_password_eye);
        // The eye icon gets its click listener here; the other click listeners are attached in
        // setupListener, and all of them go to onClick.
        iv_password_eye.setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.btn_login);
        cb_savePwd = (CheckBox) findViewById(R.id.cb_savepwd);
        tv_go_register = (TextView) findViewById(R.id.tv_go_register);
        tv_go_findpwd = (TextView) findViewById(R.id.tv_go_findpwd);

        HideIMEUtil.wrap(this);

        // The policy dialog is shown on every creation of this screen, and the user's answer comes
        // back through rule().
        initRule();
    }

    private void initRule() {
        String ruleZh1 = getString(R.string.rule_content);
        // Passing this as the listener routes the dialog's callbacks to oneClick, twoClick and
        // rule.
        Policy.getInstance().showRuleDialogZh(this, getString(R.string.rule_policy_title), ruleZh1, R.color.logger_icon, this);
    }

    // 填入已保存的用户名和密码
    private void initUser() {
        String username = ApplicationEx.getInstance().getUserName();
        String s_password = ApplicationEx.getInstance().getPassword();
        // The username must be set before the password. The username watcher clears the password
        // on every change, including this setText, so swapping these two lines would wipe the
        // restored password.
        et_username.setText(username);
        et_password.setText(s_password);
    }

    // 添加监听事件
    private void setupListener() {
        // Registered before initUser runs, so it also fires when saved values are filled in, not
        // only when the user types.
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the username empties the password field, so a typed password never
                // carries over to a different account name.
                et_password.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // 获取InputMethodManager，该类控制软键盘
        inputManage = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Login, register and find-password clicks are all dispatched by the id switch in onClick.
        btnLogin.setOnClickListener(this);
        tv_go_register.setOnClickListener(this);
        tv_go_findpwd.setOnClickListener(this);

        // 填默认用户
        initUser();
    }

    // 登录
    private void login(String username_val, String password_val) {
        // paramsMap is shared through BaseActivity; clearing it first keeps keys from an earlier
        // request out of this one.
        paramsMap.clear();
        paramsMap.put("username", username_val);
        paramsMap.put("password", password_val);
        // Final copies are captured by the anonymous callback and written to preferences once the
        // login succeeds.
        final String finalPassword = password_val;
        final String finalUsername = username_val;
        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // The loading indicator is removed in the failure, error and rejected branches.
                // The success branch leaves it up, because toMain finishes this screen.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String s) {
                // The body is parsed once for its status. Only on success is it parsed again as
                // UserBeanResponse to read the user fields.
                BaseResponseModel loginModel = JsonUtils.fromJson(s, BaseResponseModel.class);
                if (loginModel.isSuccess()) {
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    UserBeanResponse response1 = JsonUtils.fromJson(s, UserBeanResponse.class);
                    UserBean bean = response1.getUser();

                    editor.putString("JSESSIONID", response1.getJSESSIONID());
                    editor.putString("username", finalUsername);

                    // An empty phone or email is stored as "--", so readers always get a
                    // displayable value.
                    editor.putString("phone", TextUtils.isEmpty(bean.getPhone()) ? "--" :bean.getPhone());
                    editor.putString("email", TextUtils.isEmpty(bean.getEmail()) ? "--" : bean.getEmail());
                    // Numeric fields are stored as strings by concatenating with "", so an id of
                    // 42 becomes "42".
                    editor.putString("userid", bean.getId() + "");

                    editor.putString("password", finalPassword);
                    editor.putString("role", bean.getRole() + "");
                    editor.putString("servicetype", bean.getServicetype() + "");
                    editor.putString("support_phone", bean.getSupportPhone());
                    editor.putString("address", bean.getAddress());

                    // A unit of 0 stores the temperature_unit_c string. Any other value, for
                    // example 1, stores temperature_unit_f.
                    if (bean.getTemperatureUnit() == 0) {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }

                    // When the server sends no timezone, a fixed default offset is stored; the
                    // city below falls back the same way.
                    if (TextUtils.isEmpty(bean.getTimezone())){
                        editor.putString("timezone", "GMT+08:00");
                    } else {
                        editor.putString("timezone", bean.getTimezone());
                    }


                    if (TextUtils.isEmpty(bean.getTimezonecity())){
                        editor.putString("timezonecity", "Asia/Shanghai");
                    } else {
                        editor.putString("timezonecity", bean.getTimezonecity());
                    }

                    editor.putString("version", response1.getAndroidVersion() + "");
                    editor.putString("informationId", response1.getInformationId() + "");
                    // commit writes synchronously, so every value is saved before toMain starts
                    // the next screen.
                    editor.commit();

                    toMain();
                } else {
                    removeLoad();

                    // The result is cast to String. "usernoexist", "passworderror" and "error"
                    // each get their own toast, and anything else, including null because equals
                    // is called on the literal, gets the generic failure toast.
                    String result = (String) loginModel.getResult();
                    if ("usernoexist".equals(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_findpwd_error_nouser), Toast.LENGTH_SHORT).show();
                    } else if ("passworderror".equals(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_logger_password_error), Toast.LENGTH_SHORT).show();
                    } else if ("error".equals(result)){
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_name_or_password_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // 检测用户数据，是否需要保存用户数据，并将数据格式化传递给服务器
    private void check2Login() {
        String username_val = et_username.getText().toString();
        String password_val = et_password.getText().toString();
        // The trimmed checks reject whitespace-only input. For example, a username of "   " trims
        // to "" and shows the empty-field toast.
        if (!TextUtils.isEmpty(username_val) && !TextUtils.isEmpty(password_val)
                && !TextUtils.isEmpty(username_val.trim())
                && !TextUtils.isEmpty(password_val.trim())) {
            // When checked, both values are saved trimmed. When unchecked, only the password is
            // removed and the saved username stays.
            if (cb_savePwd.isChecked()) {
                SharedPreferences.Editor sp = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                sp.putString("username", username_val.trim());
                sp.putString("password", password_val.trim());
                // apply saves asynchronously, unlike the commit used after a successful login.
                sp.apply();
            } else {
                SharedPreferences.Editor spp = getSharedPreferences("userInfo", MODE_PRIVATE)
                        .edit();
                spp.remove("password");
                spp.apply();
            }

            // The trimmed values are sent, so " bob " logs in as "bob".
            login(username_val.trim(), password_val.trim());
        } else {
            Toast.makeText(this, getString(R.string.label_tips_username_or_pwd_null), Toast.LENGTH_SHORT).show();
        }
    }

    // 跳转到主界面
    private void toMain() {
        Intent intent = new Intent(mContext, SelectModuleActivity.class);
        // indexCnt 0 is handed to SelectModuleActivity as its starting index.
        intent.putExtra("indexCnt", 0);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the next screen
        // does not return here.
        finish();
    }


    // 设置点击效果
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                check2Login();
                break;

            case R.id.tv_go_register:
                // The request code passed here is the one onActivityResult checks to refill the
                // fields.
                IntentUtil.startActivity(mContext, RegisterActivity.class, true, REQUEST_CODE_TO_REGISTER);
                break;

            case R.id.tv_go_findpwd:
                IntentUtil.startActivity(mContext, FindpwdActivity.class, true, REQUEST_CODE_TO_FINDPWD);
                break;
            case R.id.iv_password_eye:
                // 设置是明文文本还是密文字符 横线
                if (!iv_password_eye.isSelected()){
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes are ignored, and both known request codes refill the fields the same
        // way.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TO_REGISTER:
                    initUser();
                    break;
                case REQUEST_CODE_TO_FINDPWD:
                    initUser();
                    break;
            }
        }
    }

    @Override
    public void oneClick() {
        // oneClick and twoClick each open QuestionActivityNew, passing a title and a page URL as
        // extras.
        Intent intent = new Intent(this, QuestionActivityNew.class);
        intent.putExtra("title",getString(R.string.terms_of_service));
        intent.putExtra("url", "http://www.vendor.example/service/user_service.html");
        startActivity(intent);
    }

    @Override
    public void twoClick() {
        Intent intent = new Intent(this, QuestionActivityNew.class);
        intent.putExtra("title",getString(R.string.privacy_policy));
        intent.putExtra("url", "http://www.vendor-help.example/dl/help/appright.html");
        startActivity(intent);
    }

    @Override
    public void rule(boolean b) {
        // Accepting the policy requests runtime permissions on API 23 and above; older versions
        // have no runtime request to make. Declining closes the login screen.
        if (b) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showContacts();
            }
        } else {
            finish();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showContacts() {
        // If any one of the four permissions is missing, all four are requested again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
        }
    }
}
