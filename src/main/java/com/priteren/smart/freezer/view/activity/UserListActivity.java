/*
 * Shows the account's sub-users in a list grouped by initial letter, with a search box, a side
 * letter index, and dialogs to add, view and delete a user. onCreate builds the screen through
 * initView, which attaches the adapter to the shared userSortList and then calls getAllSubusers to
 * fetch rows from the server; filledData turns each row into a sortable model with a one-letter
 * section key. Typing in the query box runs filterData, which gives the adapter a filtered and
 * re-sorted list. Tapping a row opens getUserDetail, whose delete button leads to deleteUser. A
 * successful add or delete calls getAllSubusers again, so the list is always rebuilt from the
 * server rather than patched locally.
 */
package com.priteren.smart.freezer.view.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.UserBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.UserListModel;
import com.priteren.smart.freezer.unit.device.widget.ContainsEmojiEditText;
import com.priteren.smart.freezer.unit.model.UserSortModel;
import com.priteren.smart.freezer.util.FormatCheckUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PinyinComparator;
import com.priteren.smart.freezer.util.PinyinUtils;
import com.priteren.smart.freezer.util.StringComparator;
import com.priteren.smart.freezer.view.activity.adapter.SortAdapter;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Acts as the adapter's item-click listener, so a row tap arrives at onItemClick. Requests use
 * paramsMap, mOkHttpHelper and mContext from BaseActivity. Because paramsMap is one shared map,
 * each request clears it before adding its own keys.
 */
public class UserListActivity extends BaseActivity implements SortAdapter.OnItemClickListener {

    public LinearLayout ll_data;
    public AppCompatTextView nullTip;
    public ListView lv_user;
    public SideBar side_bar;
    public TextView tv_dialog;
    public NavigationBar nav_bar;
    public EditText et_query;

    /**
     * Backing list given to SortAdapter in initView. getAllSubusers clears and refills this same
     * instance instead of assigning a new list, then calls notifyDataSetChanged on the adapter
     * built over it.
     */
    public List<UserSortModel> userSortList = new ArrayList<>();
    public SortAdapter sortAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assign_device);
        // initView looks views up by id, so it must run after setContentView has inflated the
        // layout.
        initView();
    }

    /**
     * Converts server rows into list models and skips any row whose username is null or empty, so
     * the result can be shorter than rows. A missing phone is stored as "---", which is what the
     * detail dialog later shows. The section key comes from the first character of the username's
     * pinyin.
     */
    private List<UserSortModel> filledData(List<UserBean> rows) {
        List<UserSortModel> arrayList = new ArrayList<>();

        for (int i = 0; i < rows.size(); i++) {
            UserBean row = rows.get(i);
            String username = row.getUsername();
            String phone = row.getPhone();
            if (!TextUtils.isEmpty(username)) {
                UserSortModel userSortModel = new UserSortModel();
                userSortModel.setUserId(row.getId());
                userSortModel.setUserName(username);
                userSortModel.setPhone(TextUtils.isEmpty(phone) ? "---" : phone);
                userSortModel.setPermission(row.getPermission());
                // The username is known to be non-empty here; only the first character of its
                // pinyin is kept, upper-cased.
                String pinyin = PinyinUtils.getPingYin(username).substring(0, 1)
                        .toUpperCase();

                // Only a single letter A to Z becomes the section key; anything else, such as a
                // leading "7", is filed under "#". For example, a pinyin starting with "w" gives
                // the key "W".
                if (pinyin.matches("[A-Z]")) {
                    userSortModel.setSortLetters(pinyin.toUpperCase());
                } else {
                    userSortModel.setSortLetters("#");
                }

                arrayList.add(userSortModel);
            }
        }
        return arrayList;
    }

    /**
     * A name matches when it contains the query, ignoring case, or when its pinyin starts with the
     * query, ignoring case. For example, the query "li" matches "Alice" through the contains test.
     * The matches are sorted with PinyinComparator and given to the adapter through
     * updateListView.
     */
    private void filterData(String filterStr) {
        List<UserSortModel> filterList = new ArrayList<>();

        // An empty query selects userSortList itself, not a copy, so the sort at the end reorders
        // the shared list in place and the full list is shown again.
        if (TextUtils.isEmpty(filterStr)) {
            filterList = userSortList;
        } else {
            filterList.clear();

            for (UserSortModel userSortModel : userSortList) {
                String name = userSortModel.getUserName();
                if (name.toUpperCase().indexOf(filterStr.toUpperCase()) != -1
                        || PinyinUtils.getPingYin(name).toUpperCase()
                        .startsWith(filterStr.toUpperCase())) {
                    filterList.add(userSortModel);
                }
            }
        }
        // Sorting here re-applies pinyin order to the filtered subset.
        Collections.sort(filterList, new PinyinComparator());
        sortAdapter.updateListView(filterList);
    }

    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        // The right-hand nav button is the plus icon that opens the add-user dialog.
        nav_bar.setTitleString(getString(R.string.title_user_list));
        nav_bar.setBtnRight(R.drawable.selector_add_btn);
        nav_bar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUser();
            }
        });
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);

        et_query = (EditText) findViewById(R.id.et_query);
        // The list is re-filtered on every keystroke from onTextChanged; the other two callbacks
        // do nothing.
        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lv_user = (ListView) findViewById(R.id.lv_user);
        side_bar = (SideBar) findViewById(R.id.side_bar);
        tv_dialog = (TextView) findViewById(R.id.tv_dialog);
        side_bar.setTextView(tv_dialog);


        // The adapter is created over userSortList while it is still empty; rows appear only after
        // getAllSubusers fills the list and notifies the adapter.
        sortAdapter = new SortAdapter(this, userSortList);
        lv_user.setAdapter(sortAdapter);
        sortAdapter.setOnItemClickListener(this);

        side_bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched letter selects the section. A result of -1
                // means no row has that key, so the list keeps its current scroll position.
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lv_user.setSelection(position);
                }
            }
        });

        // The fetch comes last, so the views and adapter that its callback updates already exist.
        getAllSubusers();
    }

    /**
     * Builds the add-user form with four fields: name, phone, password and confirmation. Each
     * field is checked when it loses focus. Its watcher re-checks while the user types, but only
     * to clear an error. The create button repeats every check in order and stops at the first
     * failure, so one tap reveals at most one new error.
     */
    public void addUser() {
        View addUserPopupView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_custom_popup_add_user, null);

        final ContainsEmojiEditText et_user_name = (ContainsEmojiEditText) addUserPopupView.findViewById(R.id.et_user_name);
        final TextView tv_name_exist = (TextView) addUserPopupView.findViewById(R.id.tv_name_exist);
        // When the name field loses focus, an empty name shows the input hint. A length outside 6
        // to 50 shows the length error. For example, "alice" (5 characters) fails and "alice1" (6)
        // passes.
        et_user_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String newUserName = et_user_name.getText().toString();
                    if (TextUtils.isEmpty(newUserName)) {
                        tv_name_exist.setText(R.string.hint_input_user_name);
                        tv_name_exist.setVisibility(View.VISIBLE);
                    } else {
                        if (newUserName.length() >= 6 && newUserName.length() <= 50) {
                            tv_name_exist.setVisibility(View.INVISIBLE);
                        } else {
                            tv_name_exist.setText(R.string.toast_username_length_error);
                            tv_name_exist.setVisibility(View.VISIBLE);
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
                // The watcher only hides an error that is already showing, and only once the text
                // is valid. It never shows a new error, so errors first appear on focus loss or on
                // create.
                if (tv_name_exist.getVisibility() == View.VISIBLE) {
                    String newUserName = et_user_name.getText().toString();
                    if (!TextUtils.isEmpty(newUserName)) {
                        if (newUserName.length() >= 6 && newUserName.length() <= 50) {
                            tv_name_exist.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        final EditText et_user_phone_email = (EditText) addUserPopupView.findViewById(R.id.et_user_phone_email);
        final TextView tv_phone_email_exist = (TextView) addUserPopupView.findViewById(R.id.tv_phone_email_exist);

        // The field accepts digits only and at most 11 characters. Whether the value is acceptable
        // is decided by FormatCheckUtil.isMobileNO.
        et_user_phone_email.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_user_phone_email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // This preset text is replaced by whichever check later makes the label visible.
        tv_phone_email_exist.setText(R.string.toast_phone_exist);
        et_user_phone_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String phone = et_user_phone_email.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        tv_phone_email_exist.setText(getString(R.string.toast_register_empty_account));
                        tv_phone_email_exist.setVisibility(View.VISIBLE);
                    } else {
                        if (FormatCheckUtil.isMobileNO(phone)) {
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
                if (tv_phone_email_exist.getVisibility() == View.VISIBLE) {
                    String phone = et_user_phone_email.getText().toString();
                    if (!TextUtils.isEmpty(phone)) {
                        if (FormatCheckUtil.isMobileNO(phone)) {
                            tv_phone_email_exist.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        final EditText et_password = (EditText) addUserPopupView.findViewById(R.id.et_password);
        final ImageView iv_password_eye = (ImageView) addUserPopupView.findViewById(R.id.iv_password_eye);
        iv_password_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The eye's selected state records whether the password is shown as plain text.
                // The current state is read before it is flipped, so an unselected eye reveals the
                // text and a selected one masks it again.
                if (!iv_password_eye.isSelected()) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                iv_password_eye.setSelected(!iv_password_eye.isSelected());
            }
        });
        final TextView tv_password_illegal = (TextView) addUserPopupView.findViewById(R.id.tv_password_illegal);
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String password = et_password.getText().toString();
                    if (!TextUtils.isEmpty(password)) {
                        // The focus check measures the trimmed password, so "  abc  " counts as 3
                        // characters and fails; the allowed range is 6 to 20. The return only ends
                        // this callback.
                        if (password.trim().length() >= 6 && password.trim().length() <= 20) {
                            tv_password_illegal.setVisibility(View.INVISIBLE);
                        } else {
                            tv_password_illegal.setText(R.string.reset_password_tip);
                            tv_password_illegal.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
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
                        // Unlike the focus check, this check uses the untrimmed length. For
                        // example, "  abcd" (6 raw characters, 4 trimmed) hides the label here,
                        // while the create button still rejects it.
                        if (password.length() >= 6 && password.length() <= 20) {
                            tv_password_illegal.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

        final EditText et_confirm_password = (EditText) addUserPopupView.findViewById(R.id.et_confirm_password);
        final ImageView iv_confirm_pwd_eye = (ImageView) addUserPopupView.findViewById(R.id.iv_confirm_pwd_eye);
        iv_confirm_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same eye toggle as for the password field, applied to the confirmation field.
                if (!iv_confirm_pwd_eye.isSelected()) {
                    et_confirm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_confirm_password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                iv_confirm_pwd_eye.setSelected(!iv_confirm_pwd_eye.isSelected());
            }
        });
        final TextView tv_password_error = (TextView) addUserPopupView.findViewById(R.id.tv_password_error);
        et_confirm_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String pwd = et_password.getText().toString();
                    String confirm_pwd = et_confirm_password.getText().toString();
                    // The confirmation must equal the password exactly, including case and
                    // whitespace. This label's text is never set in code, so it keeps its layout
                    // text.
                    if (!confirm_pwd.equals(pwd)) {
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
                if (tv_password_error.getVisibility() == View.VISIBLE) {
                    String pwd = et_password.getText().toString();
                    String confirm_pwd = et_confirm_password.getText().toString();
                    // Re-checked while typing; the error is cleared as soon as the two fields
                    // match.
                    if (confirm_pwd.equals(pwd)) {
                        tv_password_error.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // ll_create serves as the submit button, and the next arrow in it is hidden in this
        // dialog.
        final LinearLayout ll_create = (LinearLayout) addUserPopupView.findViewById(R.id.ll_create);
        final ImageView iv_next = (ImageView) addUserPopupView.findViewById(R.id.iv_next);
        iv_next.setVisibility(View.GONE);
        Button btn_cancel = (Button) addUserPopupView.findViewById(R.id.btn_cancel);

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        // The second argument to customView is false, which tells MaterialDialog not to wrap the
        // form in its own scroll view.
        builder.customView(addUserPopupView, false);

        final MaterialDialog materialDialog = builder
                .show();

        materialDialog.setCancelable(true);
        materialDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = materialDialog.getWindow()
                .getAttributes();
        // The window is sized after show(): the width is 80% of the display width, so a 1080 px
        // display gives (int)(1080 * 0.8) = 864 px. The height wraps the content.
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        materialDialog.getWindow().setAttributes(lp);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });

        ll_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name check is the same as on focus loss, but here a failure also returns, so
                // nothing is sent.
                String newUserName = et_user_name.getText().toString();
                if (TextUtils.isEmpty(newUserName)) {
                    tv_name_exist.setText(R.string.hint_input_user_name);
                    tv_name_exist.setVisibility(View.VISIBLE);
                    return;
                } else {
                    if (newUserName.length() >= 6 && newUserName.length() <= 50) {
                        tv_name_exist.setVisibility(View.INVISIBLE);
                    } else {
                        tv_name_exist.setText(R.string.toast_username_length_error);
                        tv_name_exist.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                String usernameOrPhone = et_user_phone_email.getText().toString();
                if (TextUtils.isEmpty(usernameOrPhone)) {
                    tv_phone_email_exist.setText(getString(R.string.toast_register_empty_account));
                    tv_phone_email_exist.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // The second field must pass isMobileNO before the form can go further.
                    if (FormatCheckUtil.isMobileNO(usernameOrPhone)) {
                        tv_phone_email_exist.setVisibility(View.INVISIBLE);
                    } else {
                        tv_phone_email_exist.setText(getString(R.string.user_phone_error));
                        tv_phone_email_exist.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                String pwd = et_password.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    tv_password_illegal.setText(R.string.toast_register_empty_pwd);
                    tv_password_illegal.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // The password check uses the trimmed length, like the focus check: fewer than
                    // 6 or more than 20 trimmed characters stops the request.
                    if (pwd.trim().length() < 6 || pwd.trim().length() > 20) {
                        tv_password_illegal.setText(R.string.reset_password_tip);
                        tv_password_illegal.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        tv_password_illegal.setVisibility(View.INVISIBLE);
                    }
                }

                // If the confirmation does not match, only its error is shown and no request is
                // made.
                if (!et_confirm_password.getText().toString().equals(pwd)) {
                    tv_password_error.setVisibility(View.VISIBLE);
                } else {
                    // Every error label is hidden before sending, so a label left over from an
                    // earlier attempt does not stay beside a now-valid field.
                    tv_password_error.setVisibility(View.INVISIBLE);
                    tv_name_exist.setVisibility(View.INVISIBLE);
                    tv_phone_email_exist.setVisibility(View.INVISIBLE);
                    tv_password_illegal.setVisibility(View.INVISIBLE);
                    tv_password_error.setVisibility(View.INVISIBLE);
                    // The shared map is cleared so that keys from an earlier request, such as
                    // userId from a delete, are not sent along with the new user.
                    paramsMap.clear();
                    paramsMap.put("user.username", newUserName);
                    paramsMap.put("user.password", pwd);
                    paramsMap.put("user.phone", usernameOrPhone);

                    // The dialog stays open until the server reports success, so the server's
                    // rejection codes can be shown beside the matching fields.
                    APIAction.addUser(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            // Transport failure and an error response (onError below) both show
                            // only the generic server-error toast and leave the dialog open.
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Response response, String responseString) {
                            // The body is parsed only as BaseResponseModel, for its success flag
                            // and result.
                            BaseResponseModel baseResponseModel = JsonUtils.fromJson(responseString, BaseResponseModel.class);
                            if (baseResponseModel.isSuccess()) {
                                // On success the dialog closes and the whole list is fetched
                                // again, so the new user appears in sorted position.
                                materialDialog.dismiss();
                                getAllSubusers();
                                Toast.makeText(mContext, getString(R.string.add_user_success), Toast.LENGTH_SHORT).show();
                            } else {
                                // A failed response whose result is not a String shows nothing and
                                // leaves the dialog as it is.
                                if (baseResponseModel.getResult() instanceof String) {
                                    String result = (String) baseResponseModel.getResult();
                                    if (TextUtils.isEmpty(result)) {
                                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // A result of "login" hands off to relogin() instead of
                                        // showing an error.
                                        if ("login".equals(result)) {
                                            relogin();
                                        } else {
                                            // Known result codes map to field labels. The name
                                            // code goes to the name label. The phone and email
                                            // codes both go to the phone label, each with its own
                                            // text. Any other string shows the generic toast.
                                            if (result.equals("user.add.exist")) {
                                                tv_name_exist.setText(R.string.toast_user_name_exist);
                                                tv_name_exist.setVisibility(View.VISIBLE);
                                            }else if (result.equals("user.phone.exist")){
                                                tv_phone_email_exist.setText(R.string.toast_phone_exist);
                                                tv_phone_email_exist.setVisibility(View.VISIBLE);
                                            }else if (result.equals("user.email.exist")){
                                                tv_phone_email_exist.setText(R.string.toast_email_exist);
                                                tv_phone_email_exist.setVisibility(View.VISIBLE);
                                            }
                                            else {
                                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a confirmation dialog with the user's name. Delete sends the user's id as a decimal
     * string, so an id of 42 is sent as "42". The dialog closes only on a successful response.
     */
    public void deleteUser(final UserSortModel item) {
        View deleteUserPopupView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_custom_popup_delete_user, null);

        TextView tv_user_name = (TextView) deleteUserPopupView.findViewById(R.id.tv_user_name);
        tv_user_name.setText(item.getUserName());

        Button btn_delete = (Button) deleteUserPopupView.findViewById(R.id.btn_delete);
        Button btn_cancel = (Button) deleteUserPopupView.findViewById(R.id.btn_cancel);

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.customView(deleteUserPopupView, false);

        final MaterialDialog materialDialog = builder
                .show();
        materialDialog.setCancelable(true);
        // The sizing matches the add dialog: 80% of the display width, with a height that wraps
        // the content.
        materialDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = materialDialog.getWindow()
                .getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        materialDialog.getWindow().setAttributes(lp);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared map is cleared first so that only userId is sent.
                paramsMap.clear();
                paramsMap.put("userId", String.valueOf(item.getUserId()));
                APIAction.deleteUser(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                    @Override
                    public void onRequestBefore() {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Response response, String responseString) {
                        BaseResponseModel baseResponseModel = JsonUtils.fromJson(responseString, BaseResponseModel.class);
                        if (baseResponseModel.isSuccess()) {
                            // On success the dialog closes and the list is re-fetched, so the
                            // removed user disappears from the rebuilt list.
                            materialDialog.dismiss();
                            getAllSubusers();
                            Toast.makeText(mContext, getString(R.string.user_delete_success), Toast.LENGTH_SHORT).show();
                        } else {
                            if (baseResponseModel.getResult() instanceof String) {
                                String result = (String) baseResponseModel.getResult();
                                if (TextUtils.isEmpty(result)) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else {
                                    // A result of "login" calls relogin(). Any other non-empty
                                    // string shows the delete-failed toast, and a non-String
                                    // result shows nothing.
                                    if ("login".equals(result)) {
                                        relogin();
                                    } else {
                                        Toast.makeText(mContext, getString(R.string.user_delete_failed), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response response, int code, Exception e) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Fetches all sub-users with an empty parameter map. addLoad runs in onRequestBefore and
     * removeLoad runs in each of onFailure, onSuccess and onError, so every way the request ends
     * clears the loading indicator. Failures and error responses are otherwise silent here.
     */
    public void getAllSubusers() {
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
            public void onSuccess(Response response, String responseString) {
                removeLoad();
                // The body is parsed twice: first as BaseResponseModel to read the success flag,
                // then as UserListModel for the rows.
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(responseString,
                        BaseResponseModel.class);
                if (baseResponseModel.isSuccess()) {
                    UserListModel userListModel = JsonUtils.fromJson(responseString,
                            UserListModel.class);
                    if (userListModel != null) {
                        List<UserBean> rows = userListModel.getRows();
                        // With no rows, the list is hidden and nullTip is shown. userSortList is
                        // not cleared in that branch, so earlier entries stay in the hidden list.
                        if (rows.size() > 0) {
                            nullTip.setVisibility(View.GONE);
                            ll_data.setVisibility(View.VISIBLE);

                            // The list is cleared and refilled in place so the adapter built over
                            // it sees the new rows.
                            userSortList.clear();
                            userSortList.addAll(filledData(rows));

                            // Collections.sort is stable, so sorting first with StringComparator
                            // and then with PinyinComparator leaves entries that PinyinComparator
                            // ranks equal in StringComparator order.
                            Collections.sort(userSortList, new StringComparator());
                            Collections.sort(userSortList, new PinyinComparator());

                            // Entries sorted under "#" are moved after the lettered ones
                            List<UserSortModel> letterPinyinList = new ArrayList<>();
                            List<UserSortModel> byAllList=new ArrayList<>();
                            // The split keeps the relative order from the two sorts above within
                            // the lettered group.
                            for (UserSortModel usm : userSortList) {
                                if (usm.getSortLetters().equals("#")) {
                                    byAllList.add(usm);
                                } else {
                                    letterPinyinList.add(usm);
                                }
                            }
                            // The "#" entries are re-sorted with StringComparator alone, since
                            // they have no letter to group by.
                            Collections.sort(byAllList,new StringComparator());
                            userSortList.clear();
                            userSortList.addAll(letterPinyinList);
                            userSortList.addAll(byAllList);
                            // The adapter is notified only after the list is fully rebuilt, so it
                            // never draws the list half-built.
                            sortAdapter.notifyDataSetChanged();
                        } else {
                            ll_data.setVisibility(View.GONE);
                            nullTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A failed response whose result is not a String is ignored. "login" calls
                    // relogin(), and any other string shows the generic toast.
                    if (baseResponseModel.getResult() instanceof String) {
                        String result = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(result)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
            }
        });
    }

    /**
     * Shows the tapped user's name and phone; the phone reads "---" when the server sent none.
     * Delete closes this dialog before calling deleteUser, so only the confirmation dialog remains
     * on screen.
     */
    public void getUserDetail(final UserSortModel item) {
        View deleteUserPopupView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_custom_popup_user_detail, null);

        TextView tv_user_name = (TextView) deleteUserPopupView.findViewById(R.id.tv_user_name);
        TextView tv_user_phone = (TextView) deleteUserPopupView.findViewById(R.id.tv_user_phone);
        tv_user_name.setText(item.getUserName());
        tv_user_phone.setText(item.getPhone());

        Button btn_delete = (Button) deleteUserPopupView.findViewById(R.id.btn_delete);
        Button btn_cancel = (Button) deleteUserPopupView.findViewById(R.id.btn_cancel);

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.customView(deleteUserPopupView, false);

        final MaterialDialog materialDialog = builder
                .show();
        materialDialog.setCancelable(true);
        materialDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_round_big);

        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = materialDialog.getWindow()
                .getAttributes();
        // The sizing matches the other dialogs: 80% of the display width, with a height that wraps
        // the content.
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        materialDialog.getWindow().setAttributes(lp);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        });

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
                deleteUser(item);
            }
        });
    }

    @Override
    public void onItemClick(UserSortModel item) {
        getUserDetail(item);
    }
}
