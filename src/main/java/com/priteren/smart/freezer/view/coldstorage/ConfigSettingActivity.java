/*
 * Screen for viewing and changing a device's remote parameters. onCreate reads the DeviceBean from
 * the intent. initView then compares the stored authLevel with the device's REMOTE_PARAM_SET
 * level: it either shows a tip panel and stops, or wires up the list and fetches it through
 * getDeviceSettingList. Tapping a row checks that row's own required level, then dialogSetting
 * picks an editor by the parameter's type string; each editor that completes calls setDeviceParam,
 * which posts the key and value and refetches the list after a success reply. The inherited
 * paramsMap is cleared and refilled before each request, and the list created in the constructor
 * is the same instance the adapter holds and each fetch refills in place.
 */
package com.priteren.smart.freezer.view.coldstorage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.unit.device.adapter.DeviceSettingListAdapter;
import com.priteren.smart.freezer.unit.device.utils.ParamTypeUtil;
import com.priteren.smart.freezer.unit.device.widget.ContainsEmojiEditText;
import com.priteren.smart.freezer.unit.model.ApiDeviceParamVo;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.DatePickerDialog;
import com.priteren.smart.freezer.view.widget.DateTimeAllPickerDialog;
import com.priteren.smart.freezer.view.widget.TimePickerDialog;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Relies on BaseActivity for mSharedPreferences, mContext, paramsMap, mOkHttpHelper, addLoad,
 * removeLoad and relogin, none of which are declared here.
 */
public class ConfigSettingActivity extends BaseActivity {

    /*-------------------------------------------DATEPICKER ATTRIBUTES-------------------------------------------*/
    public final String DEFAULT_SHOWN_DATE_PATTERN = "yyyy-MM-dd";
    /**
     * These patterns format a stored timestamp into a preset string and also parse that string
     * back, so each editor must format and parse with the same pattern.
     */
    public final String DEFAULT_SHOWN_TIME_PATTERN = "HH:mm:ss";
    public final String DEFAULT_SHOWN_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public NavigationBar mNav;
    /**
     * Each picker dialog is created on first show and reused after that; every show replaces its
     * listener, so callbacks act on the parameter tapped most recently.
     */
    public DatePickerDialog mDatePickerDialog;
    public TimePickerDialog mTimePickerDialog;
    public DateTimeAllPickerDialog mDateTimeAllPickerDialog;
    /**
     * Taken from the intent extra "device". Its guid, subuid and type go into every request, and
     * its authority map gates the whole screen.
     */
    public DeviceBean device;
    /*-------------------------------------------DATA ATTRIBUTES-------------------------------------------*/
    public DeviceSettingListAdapter settingListAdapter;
    /**
     * Created once in the constructor and never replaced: the adapter keeps this reference, so
     * fetches clear and refill it in place instead of assigning a new list.
     */
    public List<ApiDeviceParamVo> deviceParamVoList;
    public boolean isVip;
    /**
     * The user's level from preferences, default 0. It is compared with the device's
     * REMOTE_PARAM_SET level and with each row's level taken from its vip flags.
     */
    public int authLevel;
    public int vipLevel;
    /**
     * Spinner shown while a set request runs; it is built only when the user passes the screen
     * gate in initView.
     */
    public ProgressDialog mProgressDialog;

    /*-------------------------------------------VIEW ATTRIBUTES-------------------------------------------*/
    public LinearLayout linVipExpired;
    /**
     * Tip text inside the expired panel, filled with the level the user lacks.
     */
    public TextView tv_vip_tip;
    public LinearLayout linVip;
    public ListView lv_device_setting;
    /**
     * Shown when the server returned parameters but none passed the editable filter.
     */
    public TextView tv_no_available;
    /**
     * Shown when the server returned no parameters at all.
     */
    public TextView tv_no_list;

    /**
     * Creating the list here, before initView builds the adapter, gives the adapter and
     * getDeviceSettingList one shared instance.
     */
    public ConfigSettingActivity() {
        deviceParamVoList = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_config_old);
        // Must run before initView, which reads this device's authority map straight away.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        initView();
    }


    /**
     * 传递字符串获取返回指定格式Date对象
     *
     * @param date   str
     * @param dotlon 要格式化格式
     * @return Date
     */
    private Date getDateByPattern(String date, String dotlon) {
        // Parses with the default locale and time zone. On any parse error, including the empty
        // string used for unset values, the method returns null, and the show methods treat a null
        // date as keeping the picker's current selection.
        SimpleDateFormat ss = new SimpleDateFormat(dotlon);
        Date da = null;
        try {
            da = ss.parse(date);
        } catch (Exception e) {
        }
        return da;
    }

    /**
     * 传递Date对象获取返回指定格式字符串
     *
     * @param date   Date
     * @param dotlon 要格式化格式
     * @return String
     */
    private String getDateStrByPattern(Date date, String dotlon) {
        // Formats in the default time zone. If format throws, for example on a null date, the
        // method returns null, and that null is what setDeviceParam then sends as the value.
        SimpleDateFormat ss = new SimpleDateFormat(dotlon);
        String str = null;
        try {
            str = ss.format(date);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Gates the screen on the device's REMOTE_PARAM_SET level. Only when the user qualifies does
     * it build the list, the progress dialog and the row click handler, and then fetch the
     * parameters.
     */
    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.device_set));
        linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        linVip = (LinearLayout) findViewById(R.id.linVip);

        // isVip and vipLevel are read together with authLevel; each defaults to false or 0 when
        // nothing is stored.
        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);

        //判断权限
        Map authorityMap = device.getAuthorityMap();
        // The map value is cast straight to Integer, so the device is expected to carry an integer
        // under REMOTE_PARAM_SET.
        int authLevelNow = (Integer) authorityMap.get("REMOTE_PARAM_SET");
        // Example: with authLevel 1 and a required level 2, the expired panel shows the tip
        // formatted with 2. A required level of 3 uses the separate svip tip instead.
        if (authLevel < authLevelNow) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            if (authLevelNow == 3) {
                tv_vip_tip.setText(R.string.auth_tip_svip);
            } else {
                String tip = String.format(getString(R.string.auth_tip), authLevelNow);
                tv_vip_tip.setText(tip);
            }
            // Returning here leaves the list view, adapter and progress dialog unset, so no fetch
            // or editing happens when the gate fails.
            return;
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
        }

        lv_device_setting = (ListView) findViewById(R.id.lv_device_setting);
        tv_no_available = (TextView) findViewById(R.id.tv_no_available);
        tv_no_list = (TextView) findViewById(R.id.tv_no_list);
        // The adapter wraps deviceParamVoList; later refills call notifyDataSetChanged rather than
        // creating a new adapter.
        settingListAdapter = new DeviceSettingListAdapter(this, deviceParamVoList);
        lv_device_setting.setAdapter(settingListAdapter);
        mProgressDialog = new ProgressDialog(mContext);
        // Touching outside does not close the spinner; only the request callbacks dismiss it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

        lv_device_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ApiDeviceParamVo data = (ApiDeviceParamVo) settingListAdapter.getItem(position);
                // The required level comes from the first set flag, checked in order v0, v1, v2,
                // v3; if none is set it stays 0. Example: a row with only vipv2Set needs level 2,
                // so a user at level 1 gets the tip toast and no editor opens.
                int authLimit = 0;
                if (data.isVipv0Set()) {
                    authLimit = 0;
                } else if (data.isVipv1Set()) {
                    authLimit = 1;
                } else if (data.isVipv2Set()) {
                    authLimit = 2;
                } else if (data.isVipv3Set()) {
                    authLimit = 3;
                }

                if (authLevel < authLimit) {
                    if (authLimit == 3) {
                        Toast.makeText(mContext, R.string.auth_tip_svip, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, String.format(getString(R.string.auth_tip), authLimit), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dialogSetting(data);
                }

            }
        });
        // Fetched last, after the adapter and click handler exist, because the success callback
        // refills the adapter's list and updates the list views.
        getDeviceSettingList();
    }


    /**
     * Opens the editor that matches the parameter's type string. Each editor that finishes calls
     * setDeviceParam with the value as a string. Only the two text-input dialogs pass themselves
     * along, so the reply can dismiss them. NULL and unlisted types open nothing.
     */
    public void dialogSetting(final ApiDeviceParamVo data) {
        String name = data.getLabel();
        String curval;
        String type = data.getType();
        Object value = data.getValue();
        MaterialDialog.Builder builder;
        switch (type) {
            case "CHAR":
            case "INT":
            case "LONG":
                // Numeric types are prefilled through toString of the stored value; a null value
                // gives an empty prefill.
                curval = value != null ? value.toString() : "";
                editDeviceParamDouble(data, curval);
                break;
            case "UNICODE":
            case "ASCII":
            case "PASSWORD":
                // Text types expect the stored value to be a String, since it is cast directly.
                curval = value != null ? (String)value : "";
                editDeviceParamString(data, curval);
                break;
            case "DATE":
                if (value != null) {
                    // The stored value is expected to be a map whose time entry holds epoch
                    // milliseconds. Reading it through Double also accepts text such as 1.5E12;
                    // the result is then truncated to long.
                    double millo = Double.valueOf(((Map) value).get("time").toString());
                    Date date = new Date((long) millo);
                    // Formatting to a string and parsing back with the same pattern drops the time
                    // of day, so the picker is preset to midnight of that date in the default time
                    // zone.
                    curval = new SimpleDateFormat(DEFAULT_SHOWN_DATE_PATTERN).format(date);
                } else {
                    curval = "";
                }
                showDatePickerDialog(new DatePickerDialog.OnDatePickerClickListener() {
                    @Override
                    public void onAcceptClick(Date selectedDate) {
                        String retval = getDateStrByPattern(selectedDate, DEFAULT_SHOWN_DATE_PATTERN);
                        hideDatePickerDialog();
                        // The picked date is sent as a yyyy-MM-dd string with no dialog, so the
                        // reply handling has nothing to dismiss.
                        setDeviceParam(data, retval, null);
                    }

                    @Override
                    public void onCancelClick() {
                        hideDatePickerDialog();
                    }
                }, getDateByPattern(curval, DEFAULT_SHOWN_DATE_PATTERN));
                break;
            case "TIME":
                if (value != null) {
                    double millo = Double.valueOf(((Map) value).get("time").toString());
                    Date date = new Date((long) millo);
                    // Round-tripping through HH:mm:ss keeps only the time of day; the parsed Date
                    // falls on the first day of the epoch in the default time zone.
                    curval = new SimpleDateFormat(DEFAULT_SHOWN_TIME_PATTERN).format(date);
                } else {
                    curval = "";
                }
                showTimePickerDialog(new TimePickerDialog.OnTimePickerClickListener() {
                    @Override
                    public void onAcceptClick(Date selectedDate) {
                        String retval = getDateStrByPattern(selectedDate, DEFAULT_SHOWN_TIME_PATTERN);
                        hideTimePickerDialog();
                        setDeviceParam(data, retval, null);
                    }

                    @Override
                    public void onCancelClick() {
                        hideTimePickerDialog();
                    }
                }, getDateByPattern(curval, DEFAULT_SHOWN_TIME_PATTERN));
                break;
            case "DATETIME":
                if (value != null) {
                    double millo = Double.valueOf(((Map) value).get("time").toString());
                    Date date = new Date((long) millo);
                    // This round trip keeps both the date and the time to the second, and drops
                    // milliseconds.
                    curval = new SimpleDateFormat(DEFAULT_SHOWN_DATETIME_PATTERN).format(date);
                } else {
                    curval = "";
                }
                showDateTimeAllPickerDialog(new DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener() {
                    @Override
                    public void onAcceptClick(Date selectedDate) {
                        String retval = getDateStrByPattern(selectedDate, DEFAULT_SHOWN_DATETIME_PATTERN);
                        hideDateTimeAllPickerDialog();
                        setDeviceParam(data, retval, null);
                    }

                    @Override
                    public void onCancelClick() {
                        hideDateTimeAllPickerDialog();
                    }
                }, getDateByPattern(curval, DEFAULT_SHOWN_DATETIME_PATTERN));
                break;
            case "ENUM":
                // Options are strings of the form key:title. A null or empty array shows a toast
                // and opens nothing.
                final String[] options = data.getOptions();
                if (options == null || options.length <= 0) {
                    Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
                    return;
                }
                String[] arrTitle = new String[options.length];
                for (int i = 0; i < options.length; i++) {
                    String option = options[i];
                    // Example: "1:High" gives the title "High". An option without a colon, or of
                    // length 2 or less, leaves its title slot null.
                    if (option != null && option.contains(":") && option.length() > 2) {
                        arrTitle[i] = option.split(":")[1];
                    }
                }
                // The stored value is read as a number and matched to an option key through
                // getOptionKey. With no value or no match, the index is -1 and no item starts
                // selected.
                int selected = value != null ? this.getOptionKey(options, Double.valueOf(value.toString())) : -1;
                builder = new MaterialDialog.Builder(mContext);
                builder.title(name);
                builder.items(arrTitle);
                builder.itemsColorRes(R.color.colorPrimary);
                builder.itemsDisabledIndices();
                // The chosen index maps back to the same position in options, and the part before
                // the colon is what gets sent; an option without a colon sends "0". Example:
                // choosing the item for "1:High" sends "1".
                builder.itemsCallbackSingleChoice(selected, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // A negative index means no item is chosen, so the user is asked to pick
                        // one and nothing is sent.
                        if (which < 0) {
                            Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                        } else {
                            String tempS = options[which];
                            String tempRetval = "0";
                            if (tempS != null && tempS.contains(":")) {
                                String[] arr = tempS.split(":");
                                tempRetval = arr[0];
                            }
                            setDeviceParam(data, tempRetval, null);
                        }
                        return false;
                    }
                });
                builder.positiveText(R.string.dialog_set);
                builder.negativeText(R.string.cancel);
                builder.show();
                break;
            case "NULL":
                break;
            case "BOOLEAN":
                final String[] arrValue = {
                        getString(R.string.boolean_true),
                        getString(R.string.boolean_false)
                };
                // The stored value is expected to be a Boolean: true preselects index 0, false
                // preselects index 1, and null selects nothing.
                int selects = value == null ? -1 : ((boolean) value != true ? 1 : 0);
                builder = new MaterialDialog.Builder(mContext);
                builder.title(name);
                builder.items(arrValue);
                builder.itemsColorRes(R.color.colorPrimary);
                builder.itemsDisabledIndices();
                builder.itemsCallbackSingleChoice(selects, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if (which < 0) {
                            Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                        } else {
                            // The answer is found by comparing the chosen label with the localized
                            // true label, so the sent string is always "true" or "false" whatever
                            // the display language.
                            String tempRetval = (getString(R.string.boolean_true)).equals(arrValue[which]) ? "true" : "false";
                            setDeviceParam(data, tempRetval, null);
                        }
                        return false;
                    }
                });
                builder.positiveText(R.string.dialog_set);
                builder.negativeText(R.string.cancel);
                builder.show();
                break;
            default:
                break;
        }
    }

    /**
     * Number editor for CHAR, INT and LONG. The current value serves as both hint and prefill, and
     * the keyboard allows a sign and a decimal point.
     */
    public void editDeviceParamDouble(final ApiDeviceParamVo data, String curVal) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(data.getLabel());
        builder.content(data.getDesc());
        builder.inputType((InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER));
        builder.input(curVal, curVal, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String tempRetval = input.toString();
                // Accepts a trimmed length from 1 to 10 with no emoji, then sends the trimmed text
                // and passes this dialog so the reply can close it. Example: " 12345678901 " trims
                // to 11 characters and gets the too-long toast; "   " trims to 0 and gets the
                // empty toast.
                if (!TextUtils.isEmpty(tempRetval) && tempRetval.trim().length() > 0 && tempRetval.trim().length() <= 10) {
                    // A true result from containsEmoji is the rejected case: it shows the emoji
                    // toast and sends nothing.
                    boolean isValid = ContainsEmojiEditText.containsEmoji(tempRetval);
                    if (!isValid) {
                        setDeviceParam(data, tempRetval.trim(), dialog);
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (tempRetval.trim().length() > 10) {
                        Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.positiveText(R.string.dialog_set);
        builder.negativeText(R.string.cancel);
        // Cancel is wired explicitly because cancelable(false) below stops back presses and
        // outside touches from closing the dialog.
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.cancel();
            }
        });
        builder.cancelable(false);
        builder.show();
    }

    /**
     * Text editor for UNICODE, ASCII and PASSWORD. The flow matches the number editor, but with a
     * plain text keyboard and a 20-character limit after trimming.
     */
    public void editDeviceParamString(final ApiDeviceParamVo data, String curVal) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(data.getLabel());
        builder.content(data.getDesc());
        builder.inputType((InputType.TYPE_CLASS_TEXT));
        builder.input(curVal, curVal, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                String tempRetval = input.toString();
                // Leading and trailing spaces are dropped before both the length check and the
                // send. Example: "  abc  " is sent as "abc", while a 21-character entry gets the
                // too-long toast and nothing is sent.
                if (!TextUtils.isEmpty(tempRetval) && tempRetval.trim().length() > 0 && tempRetval.trim().length() <= 20) {
                    boolean isValid = ContainsEmojiEditText.containsEmoji(tempRetval);
                    if (!isValid) {
                        setDeviceParam(data, tempRetval.trim(), dialog);
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (tempRetval.trim().length() > 20) {
                        Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.positiveText(R.string.dialog_set);
        builder.negativeText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.cancel();
            }
        });
        builder.cancelable(false);
        builder.show();
    }


    /**
     * Fetches the device's parameter list, then filters and orders it into the adapter's list. The
     * failure, success and error callbacks each call removeLoad to undo addLoad.
     */
    public void getDeviceSettingList() {
        String deviceGuid = device.getGuid();
        String deviceSubuid = String.valueOf(device.getSubuid());
        String deviceType = device.getType();
        // paramsMap is shared with setDeviceParam, so it is cleared first; otherwise an earlier
        // request's key and value entries would be sent along.
        paramsMap.clear();
        paramsMap.put("deviceGuid", deviceGuid);
        paramsMap.put("deviceSubuid", deviceSubuid);
        paramsMap.put("deviceType", deviceType);
        APIAction.getDeviceParamList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception error) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModel resultModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // On a failed reply only a String result is handled: "login" triggers relogin, and
                // any other string shows the server-error toast. A non-String result shows
                // nothing, and the list is left untouched.
                if (!resultModel.isSuccess()) {
                    if (resultModel.getResult() instanceof String) {
                        String resultMsg = (String) resultModel.getResult();
                        if (TextUtils.isEmpty(resultMsg)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(resultMsg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The list is emptied only once the reply is a success, so a failed refresh
                    // keeps the rows already shown.
                    if (deviceParamVoList != null) {
                        deviceParamVoList.clear();
                    }
                    Type type = new TypeToken<List<ApiDeviceParamVo>>() {
                    }.getType();
                    // The result object is re-serialized to JSON and parsed by fastjson into a
                    // list of ApiDeviceParamVo; the Gson TypeToken only supplies the generic list
                    // type.
                    List<ApiDeviceParamVo> deviceParamVoList_ = JSON.parseObject(JSON.toJSONString(resultModel.getResult()), type, new Feature[0]);
                    if (deviceParamVoList_ != null && deviceParamVoList_.size() > 0) {
                        List<ApiDeviceParamVo> list = new ArrayList<>();
                        List<ApiDeviceParamVo> outList = new ArrayList<>();
                        List<ApiDeviceParamVo> sel1List = new ArrayList<>();//来自于VIP1参数
                        List<ApiDeviceParamVo> sel2List = new ArrayList<>();//来自于VIP2参数
                        List<ApiDeviceParamVo> sel3List = new ArrayList<>();//来自于VIP3参数
                        for (ApiDeviceParamVo item : deviceParamVoList_) {
                            // Keeps only rows that are settable, user-settable and not of type
                            // NULL. It then buckets them by vip flag, checking v3 first, so a row
                            // with several flags lands in its highest bucket.
                            if (item.isSet() && item.isUserSet() && !item.getType().equals("NULL")) {
                                if (item.isVipv3Set()) {
                                    sel3List.add(item);
                                } else if (item.isVipv2Set()) {
                                    sel2List.add(item);
                                } else if (item.isVipv1Set()) {
                                    sel1List.add(item);
                                } else {
                                    outList.add(item);
                                }
                            }
                        }
                        // Rows with no vip flag come first, then the v1, v2 and v3 rows, each
                        // bucket in server order. Example: server order A(v3), B(none), C(v1)
                        // becomes B, C, A.
                        list.addAll(outList);
                        list.addAll(sel1List);
                        list.addAll(sel2List);
                        list.addAll(sel3List);
                        // Exactly one of the three views ends up visible: the list when rows
                        // passed the filter, no-available when rows came back but none passed, and
                        // no-list when the server sent none.
                        if (list.size() > 0) {
                            deviceParamVoList.addAll(list);
                            settingListAdapter.notifyDataSetChanged();
                            lv_device_setting.setVisibility(View.VISIBLE);
                            tv_no_available.setVisibility(View.GONE);
                            tv_no_list.setVisibility(View.GONE);
                        } else {
                            tv_no_available.setVisibility(View.VISIBLE);
                            lv_device_setting.setVisibility(View.GONE);
                            tv_no_list.setVisibility(View.GONE);
                        }
                    } else {
                        tv_no_list.setVisibility(View.VISIBLE);
                        lv_device_setting.setVisibility(View.GONE);
                        tv_no_available.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception error) {
                removeLoad();
            }
        });
    }

    /**
     * 获取选中KEY
     */
    public int getOptionKey(String[] options, double selected) {
        // Returns the position of the first option whose key before the colon equals the selected
        // number cut to an int, or -1 when none match. Example: options {"0:Off","1:On"} with 1.0
        // give 1, and 1.9 is also cut to 1.
        int index = -1;
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            if (option != null && option.contains(":")) {
                String[] arr = option.split(":");
                if (arr[0].equals(String.valueOf((int)selected))) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends one parameter change. For the cfConvert property it first asks for confirmation and
     * sends only on the positive button; any other parameter is sent at once. Both paths build the
     * same request, handle the reply the same way and refetch the list after success.
     */
    public void setDeviceParam(final ApiDeviceParamVo data, final String value, final MaterialDialog dialog) {

        // A confirmation closed by cancel, back or an outside touch sends nothing, because only
        // the positive button triggers the request.
        if (!TextUtils.isEmpty(data.getDeviceProperty()) && data.getDeviceProperty().equals("cfConvert")) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
            builder.title(R.string.logger_tip);
            builder.content(R.string.dialog_content_cf_switch);
            builder.positiveText(R.string.done);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog confirmDialog, @NonNull DialogAction which) {
                    String deviceGuid = device.getGuid();
                    String deviceSubuid = String.valueOf(device.getSubuid());
                    String deviceType = device.getType();
                    String paramType = data.getType();
                    String key = String.valueOf(data.getKey());
                    String val = value;

                    // The shared paramsMap is reset before filling, so keys from the list fetch or
                    // an earlier value don't carry over.
                    paramsMap.clear();
                    paramsMap.put("deviceGuid", deviceGuid);
                    paramsMap.put("deviceSubuid", deviceSubuid);
                    paramsMap.put("deviceType", deviceType);

                    // ParamTypeUtil maps the parameter's type to a prefix, and the key and value
                    // are sent under that prefix plus ".key" and ".value".
                    String param = ParamTypeUtil.getParamType(paramType);
                    paramsMap.put(param + ".key", key);
                    paramsMap.put(param + ".value", val);
                    APIAction.setDeviceParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                        @Override
                        public void onRequestBefore() {
                            // The spinner is shown before the request and dismissed in the
                            // failure, error and success callbacks.
                            mProgressDialog.show();
                        }

                        @Override
                        public void onFailure(Request request, Exception error) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            BaseResponseModel resultModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                            // Only a String result is read as a status code; any other result type
                            // is reported as a failed set.
                            if (resultModel.getResult() instanceof String) {
                                String resultMsg = (String) resultModel.getResult();
                                // On a failed reply, the passed dialog is closed for login, error,
                                // neterror, isrunning, offline and unknown codes. It stays open
                                // for dataerror and for an empty code, so the user can correct the
                                // entry.
                                if (!resultModel.isSuccess()) {
                                    if (TextUtils.isEmpty(resultMsg)) {
                                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                    } else if ("login".equals(resultMsg)) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        relogin();
                                    } else if ("error".equals(resultMsg)) {
                                        // 系统错误
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        Toast.makeText(mContext, R.string.toast_system_error, Toast.LENGTH_SHORT).show();
                                    } else if ("dataerror".equals(resultMsg)) {
                                        // 非法输入
                                        Toast.makeText(mContext, R.string.toast_input_illegal, Toast.LENGTH_SHORT).show();
                                    } else if ("neterror".equals(resultMsg)) {
                                        //网络异常
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        Toast.makeText(mContext, getString(R.string.text_net_err), Toast.LENGTH_SHORT).show();
                                    } else if ("isrunning".equals(resultMsg)) {
                                        //有其他参数正在执行
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        Toast.makeText(mContext, R.string.toast_device_is_setting, Toast.LENGTH_SHORT).show();
                                    } else if ("offline".equals(resultMsg)) {
                                        //设备离线
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        Toast.makeText(mContext, R.string.toast_device_offline, Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // On success the passed dialog closes, and the toast depends
                                    // on the device's connection type: 0 reports the change as
                                    // done, any other value as waiting to be handled. The list is
                                    // then refetched to show the new value.
                                    if ("success".equals(resultMsg)) {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        if (device.getConnType() == 0) {
                                            Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mContext, R.string.toast_wait_handle, Toast.LENGTH_SHORT).show();
                                        }
                                        getDeviceSettingList();
                                    } else if ("fail".equals(resultMsg)) {
                                        //设置失败
                                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                    } else if ("timeout".equals(resultMsg)) {
                                        //设置超时
                                        Toast.makeText(mContext, R.string.toast_set_timeout, Toast.LENGTH_SHORT).show();
                                    } else {
                                        //设置失败
                                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                //设置失败
                                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response response, int errorCode, Exception error) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    });
                }
            });
            builder.negativeText(R.string.cancel);
            builder.cancelable(true);
            builder.show();
        } else {
            // Without the cfConvert property, the same request is built and sent with no
            // confirmation step.
            String deviceGuid = device.getGuid();
            String deviceSubuid = String.valueOf(device.getSubuid());
            String deviceType = device.getType();
            String paramType = data.getType();
            String key = String.valueOf(data.getKey());
            String val = value;

            paramsMap.clear();
            paramsMap.put("deviceGuid", deviceGuid);
            paramsMap.put("deviceSubuid", deviceSubuid);
            paramsMap.put("deviceType", deviceType);

            String param = ParamTypeUtil.getParamType(paramType);
            paramsMap.put(param + ".key", key);
            paramsMap.put(param + ".value", val);

            // Reply handling mirrors the confirmed path. The passed dialog stays open only for an
            // empty code, dataerror, fail, timeout or a non-String result, so an input dialog can
            // be retried in those cases.
            APIAction.setDeviceParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onRequestBefore() {
                    mProgressDialog.show();
                }

                @Override
                public void onFailure(Request request, Exception error) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(Response response, String result) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    BaseResponseModel resultModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                    if (resultModel.getResult() instanceof String) {
                        String resultMsg = (String) resultModel.getResult();
                        if (!resultModel.isSuccess()) {
                            if (TextUtils.isEmpty(resultMsg)) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            } else if ("login".equals(resultMsg)) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                relogin();
                            } else if ("error".equals(resultMsg)) {
                                // 系统错误
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(mContext, R.string.toast_system_error, Toast.LENGTH_SHORT).show();
                            } else if ("dataerror".equals(resultMsg)) {
                                // 非法输入
                                Toast.makeText(mContext, R.string.toast_input_illegal, Toast.LENGTH_SHORT).show();
                            } else if ("neterror".equals(resultMsg)) {
                                //网络异常
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(mContext, getString(R.string.text_net_err), Toast.LENGTH_SHORT).show();
                            } else if ("isrunning".equals(resultMsg)) {
                                //有其他参数正在执行
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(mContext, R.string.toast_device_is_setting, Toast.LENGTH_SHORT).show();
                            } else if ("offline".equals(resultMsg)) {
                                //设备离线
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(mContext, R.string.toast_device_offline, Toast.LENGTH_SHORT).show();
                            } else {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if ("success".equals(resultMsg)) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (device.getConnType() == 0) {
                                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, R.string.toast_wait_handle, Toast.LENGTH_SHORT).show();
                                }
                                getDeviceSettingList();
                            } else if ("fail".equals(resultMsg)) {
                                //设置失败
                                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                            } else if ("timeout".equals(resultMsg)) {
                                //设置超时
                                Toast.makeText(mContext, R.string.toast_set_timeout, Toast.LENGTH_SHORT).show();
                            } else {
                                //设置失败
                                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        //设置失败
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Response response, int errorCode, Exception error) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            });
        }

    }


    /**
     * ********************************************DATEPICKER METHODS**********************************************
     */
    /**
     * 显示日期选择器
     */
    public void showDatePickerDialog(DatePickerDialog.OnDatePickerClickListener l, Date date) {
        // The date picker fragment is created once and reused across taps.
        if (mDatePickerDialog == null) {
            mDatePickerDialog = new DatePickerDialog();
        }
        // A null date, as produced by an unset or unparseable value, leaves the picker's selection
        // unchanged.
        if (date != null) {
            mDatePickerDialog.setSelectedDateTime(date);
        }

        // The listener is replaced on every show, so accept sends the parameter that was tapped
        // most recently.
        mDatePickerDialog.setOnDatePickerClickListener(l);
        if (!mDatePickerDialog.isVisible()) {
            // Pending fragment transactions are flushed before checking isAdded. show runs only
            // when the fragment is neither visible nor added, so a quick second tap does not add
            // it twice.
            this.getFragmentManager().executePendingTransactions();
            if (!mDatePickerDialog.isAdded()) {
                mDatePickerDialog.show(this.getSupportFragmentManager(), "datePickerDialog");
            }
        }
    }

    /**
     * 隐藏日期选择器
     */
    public void hideDatePickerDialog() {
        // Nothing to dismiss if the picker was never created.
        if (mDatePickerDialog == null) {
            return;
        }
        // dismiss runs unless the fragment is in the hidden state.
        if (!mDatePickerDialog.isHidden()) {
            mDatePickerDialog.dismiss();
        }
    }


    /**
     * 显示日期时间选择器
     */
    public void showDateTimeAllPickerDialog(DateTimeAllPickerDialog.OnDateTimeAllPickerClickListener l, Date date) {
        // Created on first use and reused afterwards, like the date picker.
        if (mDateTimeAllPickerDialog == null) {
            mDateTimeAllPickerDialog = new DateTimeAllPickerDialog();
        }
        if (date != null) {
            mDateTimeAllPickerDialog.setSelectedDateTime(date);
        }

        // Replacing the listener on each show ties accept to the latest tapped DATETIME parameter.
        mDateTimeAllPickerDialog.setOnDateTimeAllPickerClickListener(l);
        if (!mDateTimeAllPickerDialog.isVisible()) {
            // Same flush-then-check guard as the date picker, so the fragment is shown at most
            // once at a time.
            this.getFragmentManager().executePendingTransactions();
            if (!mDateTimeAllPickerDialog.isAdded()) {
                mDateTimeAllPickerDialog.show(this.getSupportFragmentManager(), "dateTimePickerDialog");
            }
        }
    }

    /**
     * 隐藏日期时间选择器
     */
    public void hideDateTimeAllPickerDialog() {
        // Does nothing when the date-time picker was never shown.
        if (mDateTimeAllPickerDialog == null) {
            return;
        }
        if (!mDateTimeAllPickerDialog.isHidden()) {
            mDateTimeAllPickerDialog.dismiss();
        }
    }


    /**
     * 显示时间选择器
     */
    public void showTimePickerDialog(TimePickerDialog.OnTimePickerClickListener l, Date date) {
        // Created on first use and reused afterwards; a null date keeps its previous time
        // selection.
        if (mTimePickerDialog == null) {
            mTimePickerDialog = new TimePickerDialog();
        }
        if (date != null) {
            mTimePickerDialog.setSelectedDateTime(date);
        }

        mTimePickerDialog.setOnTimePickerClickListener(l);
        if (!mTimePickerDialog.isVisible()) {
            // Same flush-then-check guard as the other pickers before showing.
            this.getFragmentManager().executePendingTransactions();
            if (!mTimePickerDialog.isAdded()) {
                mTimePickerDialog.show(this.getSupportFragmentManager(), "dateTimePickerDialog");
            }
        }
    }

    /**
     * 隐藏时间选择器
     */
    public void hideTimePickerDialog() {
        // Does nothing when the time picker was never shown; otherwise it is dismissed unless
        // hidden.
        if (mTimePickerDialog == null) {
            return;
        }
        if (!mTimePickerDialog.isHidden()) {
            mTimePickerDialog.dismiss();
        }
    }
}
