/*
 * Lets the user choose one or more sub-accounts and grant them a permission level on the device
 * whose id and name arrive as intent extras. initView wires the navigation bar, search box, side
 * index and list, then getAllSubusers loads the accounts, filledData turns them into sortable
 * rows, and the list is ordered with non-letter initials last. A tap on a row, or a confirm in
 * multi-select mode, fills selectUserList and opens the assign dialog, whose confirm button posts
 * the user ids, device id and permission. addUser creates an account through a validated form and,
 * on success, reloads the list and opens the assign dialog for that account alone. The isShow flag
 * and selectUserList are the shared state that ties the navigation bar, the adapter callbacks and
 * both dialogs together.
 */
package com.priteren.smart.freezer.view.coldstorage;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.UserBean;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.UserListModel;
import com.priteren.smart.freezer.unit.device.widget.ContainsEmojiEditText;
import com.priteren.smart.freezer.unit.model.UserSortModel;
import com.priteren.smart.freezer.util.FormatCheckUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PinyinComparator;
import com.priteren.smart.freezer.util.PinyinUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.util.StringComparator;
import com.priteren.smart.freezer.view.activity.adapter.SortAdapter;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.GuideView;
import com.priteren.smart.freezer.view.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Response;

/**
 * 分配设备给附属用户
 */
public class AssignDeviceActivity extends BaseActivity implements SortAdapter.OnShowItemClickListener, SortAdapter.OnItemClickListener {

    /**
     * View references are bound in initView and are null before onCreate reaches it, so no other
     * method here may run earlier.
     */
    public NavigationBar nav_bar;
    public TextView tv_dialog;
    public LinearLayout ll_data;
    public AppCompatTextView nullTip;
    public EditText et_query;
    public ListView lv_user;
    public SideBar side_bar;

    /**
     * The adapter is built over the userSortList instance, so code that refills that same list and
     * then calls notifyDataSetChanged refreshes the rows in place.
     */
    public SortAdapter sortAdapter;
    /**
     * All sub-account rows as last loaded; getAllSubusers clears and refills this instance rather
     * than replacing it, which keeps the reference given to the adapter valid.
     */
    public List<UserSortModel> userSortList = new ArrayList<>();

    /**
     * 被选中的用户列表
     */
    public List<UserSortModel> selectUserList = new ArrayList<>();

    /**
     * Both values are read from the intent in onCreate: deviceId is sent with every assign request
     * and deviceName is shown in the assign dialog. Either one is null if the launching intent
     * omitted that extra.
     */
    public String deviceId;
    public String deviceName;
    /**
     * True while multi-select mode is on: rows show check controls, the left nav text acts as a
     * close action and the right nav text confirms the selection. Each path that leaves the mode
     * also clears every row's show and check flags and empties selectUserList.
     */
    public boolean isShow = false;

    /**
     * Kept as fields so that each guide's click callback can hide its own overlay before the next
     * guide in the chain is shown.
     */
    public GuideView guideViewAdd;
    public GuideView guideViewAssign;
    public GuideView guideViewSelect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_device);
        // The extras are read before initView, because initView starts the user fetch and wires
        // the dialogs that later read these values.
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");
        initView();
    }

    /**
     * 为ListView填充数据
     */
    private List<UserSortModel> filledData(List<UserBean> userList) {
        // Converts server users into list rows. It copies id, name, phone and permission, and
        // derives the index letter from the first character of the converted name.
        List<UserSortModel> mSortList = new ArrayList<>();

        for (int i = 0; i < userList.size(); i++) {
            UserBean userBean = userList.get(i);
            String userName = userBean.getUsername();
            String phone = userBean.getPhone();

            // Users without a username are dropped, so the result can be shorter than the input. A
            // missing phone is shown as "---".
            if (!TextUtils.isEmpty(userName)) {
                UserSortModel sortModel = new UserSortModel();
                sortModel.setUserId(userBean.getId());
                sortModel.setUserName(userName);
                sortModel.setPhone(TextUtils.isEmpty(phone) ? "---" : phone);
                sortModel.setPermission(userBean.getPermission());
                // 汉字转换成拼音
                String pingyin = PinyinUtils.getPingYin(userName);
                // Only the first character of the converted name decides the index letter. A
                // converted string "wangwu" gives "W", while one starting with "9" gives "9",
                // which fails the [A-Z] test below and becomes "#".
                String sortString = pingyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    // "#" groups every row whose index character is not a Latin letter;
                    // getAllSubusers later moves this group to the end of the list.
                    sortModel.setSortLetters("#");
                }

                mSortList.add(sortModel);
            }
        }

        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Matching ignores case and uses two tests: the name contains the query anywhere, or the
        // converted name starts with it. For the name "Alice" and the query "li", "ALICE" contains
        // "LI", so the row is kept.
        List<UserSortModel> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // With an empty query the full list is used directly, not a copy, so the sort below
            // reorders userSortList itself.
            filterDateList = userSortList;
        } else {
            filterDateList.clear();
            for (UserSortModel sortModel : userSortList) {
                String name = sortModel.getUserName();
                if (name.toUpperCase().indexOf(filterStr.toUpperCase()) != -1 || PinyinUtils.getPingYin(name).toUpperCase().startsWith(filterStr.toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, new PinyinComparator());
        // The adapter receives the filtered and sorted rows. Clearing the query passes the full
        // list back.
        sortAdapter.updateListView(filterDateList);
    }

    /**
     * Binds views and listeners, sets up the adapter and the side-bar index, starts the guide
     * chain when it is enabled, and finally starts the user fetch.
     */
    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.title_user_list));
        // Back arrow: in multi-select mode it only leaves the mode, resetting every row's show and
        // check flags, emptying the selection and restoring the right text. Outside the mode it
        // closes the screen.
        nav_bar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    isShow = false;
                    for (UserSortModel sortModel : userSortList) {
                        sortModel.setShow(false);
                        sortModel.setCheck(false);
                    }
                    sortAdapter.notifyDataSetChanged();
                    selectUserList.clear();
                    nav_bar.setLeftText(null);
                    nav_bar.setRightText(getString(R.string.title_mult_select));
                } else {
                    finish();
                }
            }
        });
        // The left text label is set only while in multi-select mode. It performs the same exit as
        // the back arrow, so both controls leave the screen in the same state.
        nav_bar.setLeftTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    isShow = false;
                    for (UserSortModel sortModel : userSortList) {
                        sortModel.setShow(false);
                        sortModel.setCheck(false);
                    }
                    sortAdapter.notifyDataSetChanged();
                    selectUserList.clear();
                    nav_bar.setLeftText(null);
                    nav_bar.setRightText(getString(R.string.title_mult_select));
                } else {
                    finish();
                }
            }
        });
        nav_bar.setRightText(getString(R.string.title_mult_select));
        // The right text has two roles keyed on isShow. Outside multi-select it enters the mode
        // with every row shown unchecked and an empty selection. Inside the mode it submits the
        // current selection to assignDevice, which refuses an empty one.
        nav_bar.setRightText1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    assignDevice(false);
                } else {
                    isShow = true;
                    for (UserSortModel sortModel : userSortList) {
                        sortModel.setShow(true);
                        sortModel.setCheck(false);
                    }

                    sortAdapter.notifyDataSetChanged();
                    nav_bar.setLeftText(getString(R.string.probe_closed));
                    nav_bar.setRightText(getString(R.string.assign_select_user_ok));
                    selectUserList.clear();
                }
            }
        });
        // The right image button always opens the add-user form, whether or not multi-select mode
        // is on.
        nav_bar.setBtnRight(R.drawable.selector_add_btn);
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUser();
            }
        });

        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        nullTip = findViewById(R.id.nullTip);
        et_query = (EditText) findViewById(R.id.et_query);
        lv_user = (ListView) findViewById(R.id.lv_user);
        side_bar = (SideBar) findViewById(R.id.side_bar);
        tv_dialog = (TextView) findViewById(R.id.tv_dialog);
        side_bar.setTextView(tv_dialog);

        sortAdapter = new SortAdapter(this, userSortList);
        lv_user.setAdapter(sortAdapter);
        // This activity receives both adapter callbacks: check changes go to onShowItemClick and
        // plain taps go to onItemClick.
        sortAdapter.setOnShowItemClickListener(this);
        sortAdapter.setOnItemClickListener(this);

        // Filtering runs on every text change through onTextChanged; the other two watcher methods
        // are left empty.
        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        side_bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no row has that index letter, and the list keeps its
                // current scroll position.
                if (position != -1) {
                    lv_user.setSelection(position);
                }
            }
        });

        // The guide chain runs only while the "pre_add_user" preference is true, which is its
        // default. It is set false only when the second guide is tapped, so leaving the screen
        // earlier shows the guides again on the next visit.
        if (PreferenceUtils.getPrefBoolean(AssignDeviceActivity.this, "pre_add_user", true)) {
            // Posting to the add button delays the guide until after the pending layout pass, when
            // the button has a measured size and position for the overlay to point at.
            nav_bar.findViewById(R.id.nav_imgBtn_to).post(new Runnable() {
                @Override
                public void run() {
                    showAddGuideView(nav_bar.findViewById(R.id.nav_imgBtn_to));
                }
            });
        }

        // The fetch starts last, so every view and the adapter already exist when its callbacks
        // touch them.
        getAllSubusers();
    }

    /**
     * 显示提示框
     */
    private void showTipDialog(String title, String content) {
        // Builds a closable pop-up from a custom layout with the given title and body. The
        // permission help icons in the assign dialog use it.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View authTipView = inflater.inflate(R.layout.layout_custom_popup_auth_tip, null);
        ImageView iv_close = (ImageView) authTipView.findViewById(R.id.iv_close);
        TextView tv_title = (TextView) authTipView.findViewById(R.id.tv_auth_title);
        tv_title.setText(title);
        TextView tv_content = (TextView) authTipView.findViewById(R.id.tv_auth_content);
        tv_content.setText(content);
        final AlertDialog authDialog = new AlertDialog.Builder(mContext)
                .setView(authTipView)
                .show();
        authDialog.setCancelable(true);
        authDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        //弹窗大小为屏幕宽度的0.6
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = authDialog.getWindow().getAttributes();
        // The width is 0.6 of the display width, so a 1080-pixel-wide display gives 648 pixels.
        // The height wraps the content.
        lp.width = (int) (display.getWidth() * 0.6);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        authDialog.getWindow().setAttributes(lp);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authDialog.dismiss();
            }
        });
    }

    /**
     * 添加用户
     */
    public void addUser() {
        // Shows the create-account form in a MaterialDialog. Each field is checked when it loses
        // focus, and the check can reveal its error label. The field's text watcher can only hide
        // that label once the input becomes valid; it never shows a new one. The create button
        // repeats all checks in order and sends the request only when they all pass.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View addUserView = inflater.inflate(R.layout.layout_custom_popup_add_user, null);

        final ContainsEmojiEditText et_user_name = (ContainsEmojiEditText) addUserView.findViewById(R.id.et_user_name);
        final TextView tv_name_exist = (TextView) addUserView.findViewById(R.id.tv_name_exist);
        et_user_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The name is checked on focus loss: an empty name shows the input hint, a length
                // outside 6 to 50 shows the length error, and anything else hides the label. For
                // example, "bob" (3 characters) shows the length error.
                if (!hasFocus) {
                    String name = et_user_name.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        tv_name_exist.setText(R.string.hint_input_user_name);
                        tv_name_exist.setVisibility(View.VISIBLE);
                    } else {
                        if (name.length() < 6 || name.length() > 50) {
                            tv_name_exist.setText(R.string.toast_username_length_error);
                            tv_name_exist.setVisibility(View.VISIBLE);
                        } else {
                            tv_name_exist.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
        et_user_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher acts only while the error label is visible, so typing on its own
                // never shows an error.
                if (tv_name_exist.getVisibility() == View.VISIBLE) {
                    String name = et_user_name.getText().toString();
                    if (!TextUtils.isEmpty(name)) {
                        // The name error hides once the name is 6 to 50 characters.
                        if (name.length() >= 6 && name.length() <= 50) {
                            tv_name_exist.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        final EditText et_user_phone_email = (EditText) addUserView.findViewById(R.id.et_user_phone_email);
        final TextView tv_phone_email_exist = (TextView) addUserView.findViewById(R.id.tv_phone_email_exist);
        // The field takes digits only and at most 11 characters. Its text is sent as "user.phone".
        et_user_phone_email.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_user_phone_email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // This sets the label's starting text; its visibility comes from the layout. The focus and
        // submit checks overwrite the text with their own message before showing it.
        tv_phone_email_exist.setText(R.string.toast_phone_exist);

        et_user_phone_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String account = et_user_phone_email.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        tv_phone_email_exist.setText(getString(R.string.toast_register_empty_account));
                        tv_phone_email_exist.setVisibility(View.VISIBLE);
                    } else {
                        // A number that passes FormatCheckUtil.isMobileNO hides the label. Any
                        // other non-empty input shows the phone format error.
                        if (FormatCheckUtil.isMobileNO(account)) {
                            tv_phone_email_exist.setVisibility(View.INVISIBLE);
                        } else {
                            tv_phone_email_exist.setText(getString(R.string.user_phone_error));
                            tv_phone_email_exist.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        et_user_phone_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Like the name watcher, this only hides an error already on screen, once the
                // number passes isMobileNO.
                if (tv_phone_email_exist.getVisibility() == View.VISIBLE) {
                    String account = et_user_phone_email.getText().toString();
                    if (!TextUtils.isEmpty(account)) {
                        if (FormatCheckUtil.isMobileNO(account)) {
                            tv_phone_email_exist.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        final EditText et_password = (EditText) addUserView.findViewById(R.id.et_password);
        final ImageView iv_password_eye = (ImageView) addUserView.findViewById(R.id.iv_password_eye);
        // The eye icon's selected state tracks visibility, and unselected means masked. A tap on
        // the unselected icon shows plain text and selects the icon; the next tap masks the text
        // again.
        iv_password_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!iv_password_eye.isSelected()) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
            }
        });
        final TextView tv_password_illegal = (TextView) addUserView.findViewById(R.id.tv_password_illegal);
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String password = et_password.getText().toString();
                    if (!TextUtils.isEmpty(password)) {
                        // The length is measured after trim, but the untrimmed text is what gets
                        // compared and sent. "  abc12  " trims to 5 characters and fails, while
                        // "abc123" passes.
                        if (password.trim().length() < 6 || password.trim().length() > 20) {
                            tv_password_illegal.setText(R.string.reset_password_tip);
                            tv_password_illegal.setVisibility(View.VISIBLE);
                        } else {
                            tv_password_illegal.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // An empty password gets its own message instead of the length tip.
                        tv_password_illegal.setText(R.string.toast_register_empty_pwd);
                        tv_password_illegal.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tv_password_illegal.getVisibility() == View.VISIBLE) {
                    String password = et_password.getText().toString();
                    if (!TextUtils.isEmpty(password)) {
                        // This uses the same trimmed 6 to 20 range as the focus check, so the
                        // label hides as soon as the trimmed length enters that range.
                        if (password.trim().length() >= 6 && password.trim().length() <= 20) {
                            tv_password_illegal.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
        final EditText et_confirm_password = (EditText) addUserView.findViewById(R.id.et_confirm_password);
        final ImageView iv_confirm_pwd_eye = (ImageView) addUserView.findViewById(R.id.iv_confirm_pwd_eye);
        // This is the same eye toggle as on the password field, applied to the confirmation field.
        iv_confirm_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!iv_confirm_pwd_eye.isSelected()) {
                    et_confirm_password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    et_confirm_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_confirm_pwd_eye.setSelected(!iv_confirm_pwd_eye.isSelected());
            }
        });
        final TextView tv_password_error = (TextView) addUserView.findViewById(R.id.tv_password_error);
        et_confirm_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String password = et_password.getText().toString();
                    String confirmPwd = et_confirm_password.getText().toString();
                    // The confirmation must equal the password exactly, including spaces and case.
                    if (!confirmPwd.equals(password)) {
                        tv_password_error.setVisibility(View.VISIBLE);
                    } else {
                        tv_password_error.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        et_confirm_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only edits to the confirmation field re-run this check. Changing the password
                // afterwards neither shows nor hides the mismatch label until the next focus loss
                // or submit.
                if (tv_password_error.getVisibility() == View.VISIBLE) {
                    String password = et_password.getText().toString();
                    String confirmPwd = et_confirm_password.getText().toString();
                    if (confirmPwd.equals(password)) {
                        tv_password_error.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        final LinearLayout ll_create = (LinearLayout) addUserView.findViewById(R.id.ll_create);
        Button btn_cancel = (Button) addUserView.findViewById(R.id.btn_cancel);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        // The false argument keeps the form out of MaterialDialog's scroll wrapper.
        builder.customView(addUserView, false);
        final MaterialDialog addUserDialog = builder.show();
        addUserDialog.setCancelable(true);
        addUserDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        // 弹窗大小为屏幕宽度的0.8
        final WindowManager windowManager = getWindowManager();
        final Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = addUserDialog.getWindow().getAttributes();
        // 0.8 of a 1080-pixel display width gives 864 pixels.
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addUserDialog.getWindow().setAttributes(lp);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUserDialog.dismiss();
            }
        });
        ll_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit checks the fields in a fixed order: name, phone, password, then
                // confirmation. It stops at the first failure, so only that field's label is
                // updated and later labels keep their previous state.
                final String name = et_user_name.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    tv_name_exist.setText(R.string.hint_input_user_name);
                    tv_name_exist.setVisibility(View.VISIBLE);
                } else {
                    // Submit accepts names of 6 to 50 characters.
                    if (name.length() < 6 || name.length() > 50) {
                        tv_name_exist.setText(R.string.toast_username_length_error);
                        tv_name_exist.setVisibility(View.VISIBLE);
                    } else {
                        tv_name_exist.setVisibility(View.INVISIBLE);
                        String account = et_user_phone_email.getText().toString();
                        if (TextUtils.isEmpty(account)) {
                            tv_phone_email_exist.setText(getString(R.string.toast_register_empty_account));
                            tv_phone_email_exist.setVisibility(View.VISIBLE);
                        } else {
                            if (FormatCheckUtil.isMobileNO(account)) {
                                tv_phone_email_exist.setVisibility(View.INVISIBLE);
                                final String password = et_password.getText().toString();
                                if (!TextUtils.isEmpty(password)) {
                                    if (password.trim().length() < 6 || password.trim().length() > 20) {
                                        tv_password_illegal.setText(R.string.reset_password_tip);
                                        tv_password_illegal.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_password_illegal.setVisibility(View.INVISIBLE);
                                        String confirmPwd = et_confirm_password.getText().toString();
                                        if (!confirmPwd.equals(password)) {
                                            tv_password_error.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_password_error.setVisibility(View.INVISIBLE);

                                            // All four labels are hidden just before the request,
                                            // so a server error below starts from a clean form.
                                            tv_name_exist.setVisibility(View.INVISIBLE);
                                            tv_phone_email_exist.setVisibility(View.INVISIBLE);
                                            tv_password_illegal.setVisibility(View.INVISIBLE);
                                            tv_password_error.setVisibility(View.INVISIBLE);

                                            // paramsMap is shared with every other request in the
                                            // activity. It is cleared before filling so that keys
                                            // left by an earlier call, such as "deviceId", are not
                                            // sent.
                                            paramsMap.clear();
                                            paramsMap.put("user.username", name);
                                            paramsMap.put("user.password", password);
                                            paramsMap.put("user.phone", account);

                                            APIAction.addUser(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                                                @Override
                                                public void onRequestBefore() {
                                                }

                                                @Override
                                                public void onFailure(Request request, Exception e) {
                                                    // onFailure and onError both fall back to the
                                                    // generic server error toast while the form stays
                                                    // open.
                                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                                }

                                                @Override
                                                public void onSuccess(Response response, String result) {
                                                    BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                                                    // A failure whose result is a String carries an
                                                    // error code. Three known codes map to the name or
                                                    // phone labels inside the still-open form, so the
                                                    // user can correct the input and submit again. An
                                                    // empty or unknown code gives a generic toast, and a
                                                    // non-String result shows nothing.
                                                    if (!responseModel.isSuccess()) {
                                                        // 失败
                                                        if (responseModel.getResult() instanceof String) {
                                                            String errorCode = (String) responseModel.getResult();
                                                            if (TextUtils.isEmpty(errorCode)) {
                                                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                if (errorCode.equals("user.add.exist")) {
                                                                    tv_name_exist.setText(R.string.toast_user_name_exist);
                                                                    tv_name_exist.setVisibility(View.VISIBLE);
                                                                } else if (errorCode.equals("user.phone.exist")) {
                                                                    tv_phone_email_exist.setText(R.string.toast_phone_exist);
                                                                    tv_phone_email_exist.setVisibility(View.VISIBLE);
                                                                } else if (errorCode.equals("user.email.exist")) {
                                                                    tv_phone_email_exist.setText(R.string.toast_email_exist);
                                                                    tv_phone_email_exist.setVisibility(View.VISIBLE);
                                                                } else {
                                                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // 成功
                                                        addUserDialog.dismiss();
                                                        // The list reload runs asynchronously and need not
                                                        // finish first, because the assign dialog works from
                                                        // selectUserList, which is rebuilt below.
                                                        getAllSubusers();

                                                        // The result is serialized back to JSON and parsed
                                                        // as UserBean, which turns the generic object held
                                                        // by the response model into a typed bean.
                                                        UserBean user = JSON.parseObject(JSON.toJSONString(responseModel.getResult()), UserBean.class);
                                                        // The selection is replaced by one row holding only
                                                        // the new account's id and name. The following
                                                        // assign therefore applies to that account alone,
                                                        // even if rows were checked in multi-select mode.
                                                        selectUserList.clear();
                                                        UserSortModel userSortModel = new UserSortModel();
                                                        userSortModel.setUserId(user.getId());
                                                        userSortModel.setUserName(user.getUsername());
                                                        selectUserList.add(userSortModel);

                                                        // 分配设备给用户
                                                        assignDevice(true);
                                                    }
                                                }

                                                @Override
                                                public void onError(Response response, int code, Exception e) {
                                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    tv_password_illegal.setText(R.string.toast_register_empty_pwd);
                                    tv_password_illegal.setVisibility(View.VISIBLE);
                                }
                            } else {
                                tv_phone_email_exist.setText(getString(R.string.user_phone_error));
                                tv_phone_email_exist.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 分配设备
     */
    public void assignDevice(boolean isCreateSuccess) {
        // Opens the assignment dialog for whatever selectUserList holds; isCreateSuccess only
        // toggles the account-created banner. With an empty selection, for example a multi-select
        // confirm with nothing checked, it shows a toast and opens nothing.
        if (selectUserList.size() < 1) {
            Toast.makeText(this, getString(R.string.toast_select_user), Toast.LENGTH_SHORT).show();
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View assignDevice = inflater.inflate(R.layout.layout_custom_popup_assign_device, null);

        final AlertDialog assignDeviceDialog = new AlertDialog.Builder(mContext).setView(assignDevice).show();
        assignDeviceDialog.setCancelable(true);
        assignDeviceDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        // 弹窗大小为屏幕宽度的0.8
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = assignDeviceDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        assignDeviceDialog.getWindow().setAttributes(lp);

        LinearLayout ll_create_success = (LinearLayout) assignDevice.findViewById(R.id.ll_create_success);
        // The banner is shown only on the call from addUser's success path. Row taps and the
        // multi-select confirm pass false.
        if (isCreateSuccess) {
            ll_create_success.setVisibility(View.VISIBLE);
        } else {
            ll_create_success.setVisibility(View.GONE);
        }

        // 设备名称
        TextView tv_device_name = (TextView) assignDevice.findViewById(R.id.tv_device_name);
        tv_device_name.setText(deviceName);

        // 用户名称
        ListView lv_user_name = (ListView) assignDevice.findViewById(R.id.lv_user_name);
        // The list adapter reads selectUserList directly, so the dialog shows exactly the users
        // whose ids will be sent.
        lv_user_name.setAdapter(new CommonAdapter<UserSortModel>(AssignDeviceActivity.this, R.layout.item_user, selectUserList) {
            @Override
            public void convert(ViewHolder holder, UserSortModel item) {
                holder.setText(R.id.tv_name, item.getUserName());
            }
        });

        // 用户权限
        final RadioButton rb_look = (RadioButton) assignDevice.findViewById(R.id.rb_look);
        ImageView iv_look_tip = (ImageView) assignDevice.findViewById(R.id.iv_look_tip);
        iv_look_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog(getString(R.string.title_permission_look), getString(R.string.content_permission_look));
            }
        });
        final RadioButton rb_look_set = (RadioButton) assignDevice.findViewById(R.id.rb_look_set);
        ImageView iv_look_set_tip = (ImageView) assignDevice.findViewById(R.id.iv_look_set_tip);
        iv_look_set_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipDialog(getString(R.string.title_permission_setting), getString(R.string.content_permission_setting));
            }
        });
        // The two permission buttons are linked by these listeners: checking one unchecks the
        // other, so at most one stays checked.
        rb_look.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_look_set.setChecked(false);
                }
            }
        });
        rb_look_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_look.setChecked(false);
                }
            }
        });

        // 取消、确定
        final Button btn_sure = (Button) assignDevice.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) assignDevice.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignDeviceDialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户
                String userIds = "";
                // The ids are joined with a trailing comma, so users 12 and 40 give "12,40,".
                for (int i = 0; i < selectUserList.size(); i++) {
                    userIds += selectUserList.get(i).getUserId() + ",";
                }

                // 权限
                String permission = "0";
                if (rb_look_set.isChecked()) {
                    permission = "1";
                }

                // The shared map is cleared so that the user fields from an earlier addUser
                // request are not sent with the assignment.
                paramsMap.clear();
                paramsMap.put("userIds", userIds);
                paramsMap.put("deviceId", deviceId);
                paramsMap.put("permission", permission);

                APIAction.assignDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                        if (!responseModel.isSuccess()) {
                            // 失败
                            if (responseModel.getResult() instanceof String) {
                                String errorCode = (String) responseModel.getResult();
                                if (TextUtils.isEmpty(errorCode)) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else {
                                    // A "login" code hands off to relogin(). Any other code means
                                    // the assignment was refused and shows a longer failure toast.
                                    if ("login".equals(errorCode)) {
                                        relogin();
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.assign_device_failed), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        } else {
                            // 成功
                            assignDeviceDialog.dismiss();
                            Toast.makeText(mContext, getString(R.string.assign_device_success), Toast.LENGTH_LONG).show();

                            // After a successful multi-select assignment the mode is left exactly
                            // as the back arrow leaves it. On the single-tap path isShow is false,
                            // so the one selected user stays in selectUserList until the next tap
                            // replaces it.
                            if (isShow) {
                                isShow = false;
                                for (UserSortModel sortModel : userSortList) {
                                    sortModel.setShow(false);
                                    sortModel.setCheck(false);
                                }
                                sortAdapter.notifyDataSetChanged();
                                selectUserList.clear();
                                nav_bar.setLeftText(null);
                                nav_bar.setRightText(getString(R.string.title_mult_select));
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                    }
                });
            }
        });
    }

    /**
     * 获取所有的子账户
     */
    public void getAllSubusers() {
        // Fetches every sub-account with an empty parameter map. A loading indicator is added
        // before the request and removed in each of onFailure, onSuccess and onError, so it clears
        // on every outcome.
        paramsMap.clear();

        APIAction.getAllSubusers(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!responseModel.isSuccess()) {
                    // 失败
                    if (responseModel.getResult() instanceof String) {
                        String errorCode = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(errorCode)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            // A "login" code triggers relogin(); every other non-empty code shows
                            // the generic server error.
                            if ("login".equals(errorCode)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // 成功
                    UserListModel userListModel = JsonUtils.fromJson(result, UserListModel.class);
                    if (userListModel != null) {
                        List<UserBean> list = userListModel.getRows();
                        // A non-empty result swaps the empty-state tip for the list. An empty one
                        // does the reverse and leaves userSortList as it was.
                        if (list.size() > 0) {
                            nullTip.setVisibility(View.GONE);
                            ll_data.setVisibility(View.VISIBLE);

                            userSortList.clear();
                            userSortList.addAll(filledData(list));

                            // Collections.sort is stable, so after sorting by StringComparator and
                            // then by PinyinComparator, rows that PinyinComparator ranks equal
                            // keep their StringComparator order.
                            Collections.sort(userSortList, new StringComparator());
                            // 根据a-z进行排序
                            Collections.sort(userSortList, new PinyinComparator());

                            // 首字母不是英文字母的用户排在最后
                            List<UserSortModel> list1 = new ArrayList<>();
                            List<UserSortModel> list2 = new ArrayList<>();
                            // Rows are split on the "#" letter set by filledData. Letter-indexed
                            // rows keep their sorted order in list1, and "#" rows go to list2,
                            // which is sorted again by StringComparator. Rows indexed A, #, B, #
                            // come out as A, B, then the two "#" rows.
                            for (UserSortModel sortModel : userSortList) {
                                if (sortModel.getSortLetters().equals("#")) {
                                    list2.add(sortModel);
                                } else {
                                    list1.add(sortModel);
                                }
                            }
                            Collections.sort(list2, new StringComparator());

                            // The same list instance is refilled, so notifyDataSetChanged below is
                            // enough for the adapter to show the new order.
                            userSortList.clear();
                            userSortList.addAll(list1);
                            userSortList.addAll(list2);

                            sortAdapter.notifyDataSetChanged();
                        } else {
                            ll_data.setVisibility(View.GONE);
                            nullTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }
        });
    }

    @Override
    public void onShowItemClick(UserSortModel item) {
        // This acts only in multi-select mode. It adds the item when its check flag is set and it
        // is not yet selected, and removes it when the flag is clear and it is present. Repeated
        // events change nothing, so selectUserList never holds an item twice.
        if (isShow) {
            if (item.isCheck() && !selectUserList.contains(item)) {
                selectUserList.add(item);
            } else if (!item.isCheck() && selectUserList.contains(item)) {
                selectUserList.remove(item);
            }
            // The right text shows the count; with three users checked it reads the confirm text
            // followed by "(3)". Leaving the mode restores the plain multi-select label.
            nav_bar.setRightText(getString(R.string.assign_select_user_ok) + "(" + selectUserList.size() + ")");
        }
    }

    @Override
    public void onItemClick(UserSortModel item) {
        // Outside multi-select mode a tap assigns the device to that one user: the selection is
        // replaced by the tapped row and the dialog opens without the created banner. In
        // multi-select mode taps are left to onShowItemClick.
        if (!isShow) {
            selectUserList.clear();
            selectUserList.add(item);
            assignDevice(false);
        }
    }

    /**
     * 显示添加按钮的引导页
     */
    public void showAddGuideView(View view) {
        // First guide in the chain, pointed at the add button by initView. It draws a rectangle
        // around the view with an image below and to the left. Tapping it hides this overlay and
        // points the next guide at the navigation bar's right text.
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.img_guide_add);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        guideViewAdd = GuideView.Builder
                .newInstance(mContext)
                .setTargetView(view)//设置目标
                .setCustomGuideView(imageView)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOffset(-50, 50)
                .setRadius(10)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideViewAdd.hide();
                        showSelectGuideView(nav_bar.findViewById(R.id.nav_right_text));
                    }
                })
                .build();
        guideViewAdd.show();
    }

    /**
     * 显示分配按钮的引导页
     */
    public void showAssignGuideView(View view) {
        // Last guide in the chain; tapping it only hides the overlay.
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.mipmap.img_guide_assign);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        guideViewAssign = GuideView.Builder
                .newInstance(mContext)
                .setTargetView(view)//设置目标
                .setCustomGuideView(imageView)
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(mContext.getResources().getColor(R.color.shadow))
                .setOffset(0, 50)
                .setRadius(10)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideViewAssign.hide();
                    }
                })
                .build();
        guideViewAssign.show();
    }

    /**
     * 显示多选按钮的引导页
     */
    public void showSelectGuideView(View view) {
        // Second guide in the chain, pointed at the multi-select text.
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.img_guide_select);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        guideViewSelect = GuideView.Builder
                .newInstance(mContext)
                .setTargetView(view)//设置目标
                .setCustomGuideView(imageView)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOffset(-50, 50)
                .setRadius(10)
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        // The preference is cleared here, on the tap that ends the second guide,
                        // so the chain does not start again on later visits even when the third
                        // guide is skipped.
                        PreferenceUtils.setPrefBoolean(mContext, "pre_add_user", false);
                        guideViewSelect.hide();
                        // The third guide needs a row to point at. It targets the name view of the
                        // first visible list child and is skipped when no users are loaded.
                        if (userSortList.size() > 0) {
                            showAssignGuideView(lv_user.getChildAt(0).findViewById(R.id.tv_user_name));
                        }
                    }
                })
                .build();
        guideViewSelect.show();
    }

}
