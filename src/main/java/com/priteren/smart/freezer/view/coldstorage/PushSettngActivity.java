/*
 * Loads one device's alarm push settings from the server, shows them in a form, and sends the
 * edited settings back. onCreate reads the "device" extra and calls initView, which binds the
 * views and listeners and starts getPushconfig. When that reply arrives, it replaces pushConfigVo
 * and sets configLoaded. It then calls initData to fill the form and builds the three alarm-item
 * maps and their bit strings, which initAlarmItem displays. Pressing save runs setPushconfig,
 * which first lets prepareData validate the form and copy it back into pushConfigVo. It then
 * flattens that object, plus the three bit strings, into the shared paramsMap and posts it. The
 * item dialog, prepareData and the request builders all read and write the same fields:
 * pushConfigVo, the alarm maps and the bit strings.
 */
package com.priteren.smart.freezer.view.coldstorage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.Date;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bleLogger.utils.PickerUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.PushConfigModel;
import com.priteren.smart.freezer.unit.model.ApiAlarmPushConfigVo;
import com.priteren.smart.freezer.util.FormatCheckUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.MapUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Screen for a device's alarm push settings. The intent must carry a DeviceBean under "device".
 * Its authority map is unboxed straight to int for the "TIMING_PUSH" and "REMOTE_ALARM" keys, so
 * both entries must be present.
 */
public class PushSettngActivity extends BaseActivity {


    public NavigationBar mNav;
    public LinearLayout ll_alarm_item_setting;
    public TextView tv_alarm_item_setting;
    public LinearLayout ll_alarm_push_interval;
    public TextView tv_alarm_push_interval;
    public LinearLayout ll_alarm_push_number;
    public TextView tv_alarm_push_number;

    public LinearLayout ll_status_push_setting, ll_status_push_1, ll_status_push_2, ll_status_push_3;
    public ImageView iv_status_push_level;
    public TextView tv_status_push_1, tv_status_push_2, tv_status_push_3;

    public LinearLayout ll_sms_setting;
    public TextView tv_sms_info;
    public Switch cb_sms_push_check;
    public EditText et_contact_name_1, et_contact_name_2, et_contact_name_3, et_contact_name_4, et_contact_name_5;
    public EditText et_contact_number_1, et_contact_number_2, et_contact_number_3, et_contact_number_4, et_contact_number_5;

    public TextView tv_contact_delete_1;
    public TextView tv_contact_add_1;
    public LinearLayout ll_contact_2;
    public TextView tv_contact_delete_2;
    public TextView tv_contact_add_2;
    public LinearLayout ll_contact_3;
    public TextView tv_contact_delete_3;
    public TextView tv_contact_add_3;
    public LinearLayout ll_contact_4;
    public TextView tv_contact_delete_4;
    public TextView tv_contact_add_4;
    public LinearLayout ll_contact_5;
    public TextView tv_contact_delete_5;
    public TextView tv_contact_add_5;

    public Switch cb_email_push_check;
    public EditText et_email_name_1, et_email_name_2, et_email_name_3, et_email_name_4, et_email_name_5;
    public EditText et_email_number_1, et_email_number_2, et_email_number_3, et_email_number_4, et_email_number_5;

    public TextView tv_email_delete_1;
    public TextView tv_email_add_1;
    public LinearLayout ll_email_2;
    public TextView tv_email_delete_2;
    public TextView tv_email_add_2;
    public LinearLayout ll_email_3;
    public TextView tv_email_delete_3;
    public TextView tv_email_add_3;
    public LinearLayout ll_email_4;
    public TextView tv_email_delete_4;
    public TextView tv_email_add_4;
    public LinearLayout ll_email_5;
    public TextView tv_email_delete_5;
    public TextView tv_email_add_5;
    public LinearLayout linVipExpired, linVip;
    public TextView tv_vip_tip;

    public AppCompatButton acb_save;    //推送设置保存

    /**
     * Device whose settings are edited. Its guid and subuid key the load request, and its
     * authority map sets the level gates in initView.
     */
    public DeviceBean device;

    /**
     * Spinner shown only while a save request runs. The load request uses the inherited addLoad
     * and removeLoad instead.
     */
    public ProgressDialog mProgressDialog;

    /**
     * Settings object edited by this screen. It is replaced wholesale by the server's copy in
     * getPushconfig. prepareData then overwrites its contact, email, interval, count and hour
     * fields from the form before each save.
     */
    public ApiAlarmPushConfigVo pushConfigVo;

    /**
     * Becomes true only after a successful load reply. Until then the save button does nothing, so
     * a failed load leaves saving disabled for the life of the screen.
     */
    private boolean configLoaded;

    /**
     * Choices for the interval picker, filled from R.array.alarm_push_interval in initView.
     * prepareData parses whatever text the picker leaves in tv_alarm_push_interval.
     */
    public List<CharSequence> alarmPushIntervalList = new ArrayList<>();
    /**
     * Choices for the push-count picker, read from R.array.alarm_push_number. The chosen text is
     * parsed back in prepareData by stripping the push_interval_time suffix.
     */
    public List<CharSequence> alarmPushCountList = new ArrayList<>();
    /**
     * Choices for the three daily status-push pickers. They are loaded only when the user's
     * authLevel reaches the device's TIMING_PUSH level.
     */
    public List<CharSequence> alarmPushTimeList = new ArrayList<>();
    public int vipLevel;
    /**
     * Level read from shared preferences under "authLevel", default 0. It is compared with the
     * device's REMOTE_ALARM and TIMING_PUSH levels to decide what can be edited.
     */
    public int authLevel;
    public boolean isVip;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_push);
        // Must be present before initView runs, because initView reads its authority map and
        // getPushconfig reads its guid.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        initView();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps each non-empty standard alarm parameter name to its index in the server's name list.
     * Built only from a non-legacy load reply, it stays null otherwise. The item dialog turns
     * selected names back into these indices.
     */
    public Map<String, Integer> alarmMap;
    /**
     * Same name-to-index mapping for the server's extended alarm parameter list. It feeds
     * alarmExtPushBit.
     */
    public Map<String, Integer> alarmExtMap;

    /**
     * Name-to-index mapping for the second extended parameter list. It feeds alarmExt2PushBit.
     */
    public Map<String, Integer> alarmExt2Map;

    /**
     * Selected standard alarm indices, each followed by ';', for example "0;2;". Sent as the
     * top-level alarmPushBit parameter on save. It is rebuilt by the load reply and again by every
     * confirmed item dialog.
     */
    public String alarmPushBit;
    /**
     * Selected indices from alarmExtMap in the same "i;" form, sent as alarmExtPushBit.
     */
    public String alarmExtPushBit;
    /**
     * Selected indices from alarmExt2Map in the same "i;" form, sent as alarmExt2PushBit.
     */
    public String alarmExt2PushBit;

    /**
     * Parameter names in server order. Each position is the index that goes into the bit string,
     * so it must line up with alarmSelectParamValues.
     */
    public String[] alarmAllParamNames;
    /**
     * Per-index selection flags parallel to alarmAllParamNames. When the server sends no
     * selection, only non-empty names get true and the other slots stay null.
     */
    public Boolean[] alarmSelectParamValues;  // 报警项选择状态
    public String[] alarmExtAllParamNames;
    public String[] alarmExt2AllParamNames;
    public Boolean[] alarmExtSelectParamValues;  // 报警项选择状态
    public Boolean[] alarmExt2SelectParamValues;

    /**
     * Binds every view and attaches all listeners, then starts the load request. It also applies
     * the level gates: the TIMING_PUSH icon and pickers, and the REMOTE_ALARM panel swap.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.device_detail_push));
        linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        linVip = (LinearLayout) findViewById(R.id.linVip);
        // Starts as an empty object so the item dialog has something to read before the
        // server reply.
        pushConfigVo = new ApiAlarmPushConfigVo();

        // Built once here and reused by every save. The callbacks dismiss it only if it is
        // showing.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

        ll_alarm_item_setting = (LinearLayout) findViewById(R.id.ll_alarm_item_setting);
        tv_alarm_item_setting = (TextView) findViewById(R.id.tv_alarm_item_setting);

        ll_alarm_push_interval = (LinearLayout) findViewById(R.id.ll_alarm_push_interval);
        tv_alarm_push_interval = (TextView) findViewById(R.id.tv_alarm_push_interval);

        ll_alarm_push_number = (LinearLayout) findViewById(R.id.ll_alarm_push_number);
        tv_alarm_push_number = (TextView) findViewById(R.id.tv_alarm_push_number);

        ll_status_push_setting = (LinearLayout) findViewById(R.id.ll_status_push_setting);
        iv_status_push_level = (ImageView) findViewById(R.id.iv_status_push_level);
        // The device's level for timed status pushes. Values 1, 2 and 3 pick a badge icon, and any
        // other value hides the badge. The same value gates the three hour pickers at the end of
        // initView.
        int timePushLevel = (int) device.getAuthorityMap().get("TIMING_PUSH");
        if(timePushLevel == 3) {
            iv_status_push_level.setVisibility(View.VISIBLE);
            iv_status_push_level.setImageResource(R.mipmap.ic_svip);
        } else if(timePushLevel == 2) {
            iv_status_push_level.setVisibility(View.VISIBLE);
            iv_status_push_level.setImageResource(R.mipmap.ic_v2);
        } else if(timePushLevel == 1) {
            iv_status_push_level.setVisibility(View.VISIBLE);
            iv_status_push_level.setImageResource(R.mipmap.ic_v1);
        } else {
            iv_status_push_level.setVisibility(View.GONE);
        }
        ll_status_push_1 = (LinearLayout) findViewById(R.id.ll_status_push_1);
        tv_status_push_1 = (TextView) findViewById(R.id.tv_status_push_1);
        ll_status_push_2 = (LinearLayout) findViewById(R.id.ll_status_push_2);
        tv_status_push_2 = (TextView) findViewById(R.id.tv_status_push_2);
        ll_status_push_3 = (LinearLayout) findViewById(R.id.ll_status_push_3);
        tv_status_push_3 = (TextView) findViewById(R.id.tv_status_push_3);

        ll_sms_setting = (LinearLayout) findViewById(R.id.ll_sms_setting);
        tv_sms_info = (TextView) findViewById(R.id.tv_sms_info);
        cb_sms_push_check = (Switch) findViewById(R.id.cb_sms_push_check);
        // Toggling the switch has no immediate effect. prepareData reads isChecked when saving and
        // stores it with setPushSms.
        cb_sms_push_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });

        // The five SMS contact rows are fixed name/number pairs. Row 1 is always visible, and rows
        // 2 to 5 are shown or hidden as whole LinearLayouts.
        et_contact_name_1 = (EditText) findViewById(R.id.et_contact_name_1);
        et_contact_number_1 = (EditText) findViewById(R.id.et_contact_number_1);
        et_contact_name_2 = (EditText) findViewById(R.id.et_contact_name_2);
        et_contact_number_2 = (EditText) findViewById(R.id.et_contact_number_2);
        et_contact_name_3 = (EditText) findViewById(R.id.et_contact_name_3);
        et_contact_number_3 = (EditText) findViewById(R.id.et_contact_number_3);
        et_contact_name_4 = (EditText) findViewById(R.id.et_contact_name_4);
        et_contact_number_4 = (EditText) findViewById(R.id.et_contact_number_4);
        et_contact_name_5 = (EditText) findViewById(R.id.et_contact_name_5);
        et_contact_number_5 = (EditText) findViewById(R.id.et_contact_number_5);





        cb_email_push_check = (Switch) findViewById(R.id.cb_email_push_check);
        // As with SMS, the email switch is only read on save, through setPushEmail.
        cb_email_push_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        et_email_name_1 = (EditText) findViewById(R.id.et_email_name_1);
        // The et_email_number fields are bound to the address inputs. prepareData validates them
        // as email addresses, not phone numbers.
        et_email_number_1 = (EditText) findViewById(R.id.et_email_address_1);
        et_email_name_2 = (EditText) findViewById(R.id.et_email_name_2);
        et_email_number_2 = (EditText) findViewById(R.id.et_email_address_2);
        et_email_name_3 = (EditText) findViewById(R.id.et_email_name_3);
        et_email_number_3 = (EditText) findViewById(R.id.et_email_address_3);
        et_email_name_4 = (EditText) findViewById(R.id.et_email_name_4);
        et_email_number_4 = (EditText) findViewById(R.id.et_email_address_4);
        et_email_name_5 = (EditText) findViewById(R.id.et_email_name_5);
        et_email_number_5 = (EditText) findViewById(R.id.et_email_address_5);

        acb_save = (AppCompatButton) findViewById(R.id.acb_save);

        ll_alarm_item_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog entries are built fresh on each tap. Online and offline come first when
                // connType is 0, followed by the keys of the three alarm maps. Map keys come out
                // in HashMap iteration order, not server index order.
                List<String> itemList = new ArrayList<>();
                if (pushConfigVo.getConnType() == 0) {
                    itemList.add(getString(R.string.alarm_online));
                    itemList.add(getString(R.string.alarm_offline));
                }
                if (alarmMap != null && !alarmMap.isEmpty()) {
                    for (String key : alarmMap.keySet()) {
                        itemList.add(key);
                    }
                }
                if (alarmExtMap != null && !alarmExtMap.isEmpty()) {
                    for (String key : alarmExtMap.keySet()) {
                        itemList.add(key);
                    }
                }

                if (alarmExt2Map != null && !alarmExt2Map.isEmpty()) {
                    for (String key : alarmExt2Map.keySet()) {
                        itemList.add(key);
                    }
                }
                // itemArray positions are what the dialog reports as selected indices, so the
                // pre-selection below must be computed against this same array.
                final String[] itemArray = new String[itemList.size()];
                itemList.toArray(itemArray);

                List<Integer> indexList = new ArrayList<>();
                // Pre-selection is recovered from the displayed text rather than from the bit
                // strings. Each selected name in that text ends with "; ", so the string is split
                // on "; " and every item whose text equals a piece is checked.
                String str = tv_alarm_item_setting.getText().toString();
                // The "; " test also excludes an empty display. With nothing selected, every
                // checkbox starts cleared.
                if (!TextUtils.isEmpty(str) && str.contains("; ")) {
                    String[] selectedArray = str.split("; ");
                    for (int i = 0; i < itemArray.length; i++) {
                        String itemStr = itemArray[i];
                        for (int j = 0; j < selectedArray.length; j++) {
                            if (itemStr.equals(selectedArray[j])) {
                                indexList.add(i);
                            }
                        }
                    }
                }
                // The multi-choice builder takes boxed Integer indices, so the list is copied into
                // an Integer array.
                Integer[] selectArray = new Integer[indexList.size()];
                indexList.toArray(selectArray);

                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                builder.title(R.string.alarm_items);
                builder.items(itemArray);
                builder.widgetColorRes(R.color.colorPrimary);
                builder.itemsCallbackMultiChoice(selectArray, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                // 多选，存储已经选择的参数
                                StringBuilder sb = new StringBuilder();
                                // Each chosen item's text is appended with "; ". This keeps the
                                // display in the same form that the pre-selection parser above and
                                // the load reply both use.
                                if (text != null && text.length > 0) {
                                    for (CharSequence cs : text) {
                                        sb.append(cs);
                                        sb.append("; ");
                                    }
                                    // Online and offline flags are only touched for connType 0,
                                    // the only case where those two entries are offered. Otherwise
                                    // the loaded values are kept as they were.
                                    if (pushConfigVo.getConnType() == 0) {
                                        String selectedStr = sb.toString();
                                        if (selectedStr.contains(getString(R.string.alarm_online))) {
                                            pushConfigVo.setPushOnline(true);
                                        } else {
                                            pushConfigVo.setPushOnline(false);
                                        }

                                        if (selectedStr.contains(getString(R.string.alarm_offline))) {
                                            pushConfigVo.setPushOffline(true);
                                        } else {
                                            pushConfigVo.setPushOffline(false);
                                        }
                                    }
                                    // Each map is scanned, and for every key the user checked its
                                    // server index is appended. For example, with alarmMap
                                    // {"High"=0, "Low"=2} and only "Low" checked, alarmPushBit
                                    // becomes "2;". A map that is null or empty leaves its bit
                                    // string unchanged.
                                    if (alarmMap != null && !alarmMap.isEmpty()) {
                                        StringBuilder alarmSb = new StringBuilder();
                                        for (String key : alarmMap.keySet()) {
                                            for (CharSequence cs : text) {
                                                if (key.equals(cs)) {
                                                    alarmSb.append(alarmMap.get(key));
                                                    alarmSb.append(";");
                                                }
                                            }
                                        }
                                        alarmPushBit = alarmSb.toString();
                                    }
                                    if (alarmExtMap != null && !alarmExtMap.isEmpty()) {
                                        StringBuilder alarmSb = new StringBuilder();
                                        for (String key : alarmExtMap.keySet()) {
                                            for (CharSequence cs : text) {
                                                if (key.equals(cs)) {
                                                    alarmSb.append(alarmExtMap.get(key));
                                                    alarmSb.append(";");
                                                }
                                            }
                                        }
                                        alarmExtPushBit = alarmSb.toString();
                                    }

                                    if (alarmExt2Map != null && !alarmExt2Map.isEmpty()) {
                                        StringBuilder alarmSb = new StringBuilder();
                                        for (String key : alarmExt2Map.keySet()) {
                                            for (CharSequence cs : text) {
                                                if (key.equals(cs)) {
                                                    alarmSb.append(alarmExt2Map.get(key));
                                                    alarmSb.append(";");
                                                }
                                            }
                                        }
                                        alarmExt2PushBit = alarmSb.toString();
                                    }
                                } else {
                                    // Confirming with nothing checked clears both connection flags
                                    // and all three bit strings. setPushconfig then sends the bit
                                    // strings as empty values.
                                    pushConfigVo.setPushOnline(false);
                                    pushConfigVo.setPushOffline(false);
                                    alarmPushBit = "";
                                    alarmExtPushBit = "";
                                    alarmExt2PushBit = "";
                                }
                                // The display is replaced even when empty, and the next dialog
                                // opening reads its pre-selection from this text.
                                tv_alarm_item_setting.setText(sb.toString());
                                // Returning true accepts the selection.
                                return true;
                            }
                        });
                builder.positiveText(R.string.label_input_add_device_sure);
                builder.negativeText(R.string.cancel);
                builder.show();
            }
        });

        // Arrays.asList gives a fixed-size list backed by the resource array, which is enough
        // because the picker only reads it.
        alarmPushIntervalList = Arrays.asList(getResources().getTextArray(R.array.alarm_push_interval));
        ll_alarm_push_interval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker writes the chosen entry into tv_alarm_push_interval. prepareData
                // later parses that text back into minutes.
                PickerUtils.onSinglePicker(PushSettngActivity.this, tv_alarm_push_interval, alarmPushIntervalList);
            }
        });

        alarmPushCountList = Arrays.asList(getResources().getTextArray(R.array.alarm_push_number));
        ll_alarm_push_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen count text is parsed in prepareData by removing the
                // push_interval_time suffix.
                PickerUtils.onSinglePicker(PushSettngActivity.this, tv_alarm_push_number, alarmPushCountList);
            }
        });

        // 保存
        acb_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving before the load reply would send the empty placeholder object and
                // overwrite the server settings, so taps are ignored until configLoaded is set.
                if (configLoaded) {
                    setPushconfig();
                }
            }
        });

        // Row 1's delete only clears its two fields; the row itself always stays visible.
        // prepareData then treats it as both-empty and stores empty strings.
        tv_contact_delete_1 = (TextView) findViewById(R.id.tv_contact_delete_1);
        tv_contact_delete_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_contact_name_1.setText("");
                et_contact_number_1.setText("");
            }
        });
        tv_contact_add_1 = (TextView) findViewById(R.id.tv_contact_add_1);
        tv_contact_add_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ll_contact_2 is assigned a few statements below this listener. That works
                // because the click handler only reads the field when tapped, after initView has
                // returned.
                ll_contact_2.setVisibility(View.VISIBLE);
            }
        });
        ll_contact_2 = (LinearLayout) findViewById(R.id.ll_contact_2);
        tv_contact_delete_2 = (TextView) findViewById(R.id.tv_contact_delete_2);
        tv_contact_delete_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_contact_name_2.setText("");
                et_contact_number_2.setText("");
                // Hiding a row is paired with clearing it. prepareData reads all five rows
                // regardless of visibility, so a hidden row must be empty to be saved as empty.
                ll_contact_2.setVisibility(View.GONE);
            }
        });
        tv_contact_add_2 = (TextView) findViewById(R.id.tv_contact_add_2);
        tv_contact_add_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_contact_3.setVisibility(View.VISIBLE);
            }
        });
        ll_contact_3 = (LinearLayout) findViewById(R.id.ll_contact_3);
        tv_contact_delete_3 = (TextView) findViewById(R.id.tv_contact_delete_3);
        tv_contact_delete_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_contact_name_3.setText("");
                et_contact_number_3.setText("");
                ll_contact_3.setVisibility(View.GONE);
            }
        });
        tv_contact_add_3 = (TextView) findViewById(R.id.tv_contact_add_3);
        tv_contact_add_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_contact_4.setVisibility(View.VISIBLE);
            }
        });
        ll_contact_4 = (LinearLayout) findViewById(R.id.ll_contact_4);
        tv_contact_delete_4 = (TextView) findViewById(R.id.tv_contact_delete_4);
        tv_contact_delete_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_contact_name_4.setText("");
                et_contact_number_4.setText("");
                ll_contact_4.setVisibility(View.GONE);
            }
        });

        tv_contact_add_4 = (TextView) findViewById(R.id.tv_contact_add_4);
        tv_contact_add_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each add button only reveals the next row. Row 5 has no add button, which caps
                // the list at five contacts.
                ll_contact_5.setVisibility(View.VISIBLE);
            }
        });
        ll_contact_5 = (LinearLayout) findViewById(R.id.ll_contact_5);
        tv_contact_delete_5 = (TextView) findViewById(R.id.tv_contact_delete_5);
        tv_contact_delete_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_contact_name_5.setText("");
                et_contact_number_5.setText("");
                ll_contact_5.setVisibility(View.GONE);
            }
        });

        // The email rows follow the same scheme as the contact rows. Row 1 is cleared but stays
        // visible, and rows 2 to 5 are cleared and hidden.
        tv_email_delete_1 = (TextView) findViewById(R.id.tv_email_delete_1);
        tv_email_delete_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_email_name_1.setText("");
                et_email_number_1.setText("");
            }
        });
        tv_email_add_1 = (TextView) findViewById(R.id.tv_email_add_1);
        tv_email_add_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_email_2.setVisibility(View.VISIBLE);
            }
        });
        ll_email_2 = (LinearLayout) findViewById(R.id.ll_email_2);
        tv_email_delete_2 = (TextView) findViewById(R.id.tv_email_delete_2);
        tv_email_delete_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_email_name_2.setText("");
                et_email_number_2.setText("");
                ll_email_2.setVisibility(View.GONE);
            }
        });
        tv_email_add_2 = (TextView) findViewById(R.id.tv_email_add_2);
        tv_email_add_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_email_3.setVisibility(View.VISIBLE);
            }
        });
        ll_email_3 = (LinearLayout) findViewById(R.id.ll_email_3);
        tv_email_delete_3 = (TextView) findViewById(R.id.tv_email_delete_3);
        tv_email_delete_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_email_name_3.setText("");
                et_email_number_3.setText("");
                ll_email_3.setVisibility(View.GONE);
            }
        });
        tv_email_add_3 = (TextView) findViewById(R.id.tv_email_add_3);
        tv_email_add_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_email_4.setVisibility(View.VISIBLE);
            }
        });
        ll_email_4 = (LinearLayout) findViewById(R.id.ll_email_4);
        tv_email_delete_4 = (TextView) findViewById(R.id.tv_email_delete_4);
        tv_email_delete_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_email_name_4.setText("");
                et_email_number_4.setText("");
                ll_email_4.setVisibility(View.GONE);
            }
        });
        tv_email_add_4 = (TextView) findViewById(R.id.tv_email_add_4);
        tv_email_add_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_email_5.setVisibility(View.VISIBLE);
            }
        });
        ll_email_5 = (LinearLayout) findViewById(R.id.ll_email_5);
        tv_email_delete_5 = (TextView) findViewById(R.id.tv_email_delete_5);
        tv_email_delete_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_email_name_5.setText("");
                et_email_number_5.setText("");
                ll_email_5.setVisibility(View.GONE);
            }
        });

        //查询推送配置
        getPushconfig();
        // These values come from shared preferences written elsewhere. Missing keys default to
        // false and 0, which puts the user below any device level of 1 or more.
        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);
        // For example, REMOTE_ALARM 2 with authLevel 1 shows the expired panel with auth_tip
        // formatted with 2. Level 3 uses the auth_tip_svip text instead. The load request above
        // runs either way and fills the hidden form.
        int pushLevel = (int) device.getAuthorityMap().get("REMOTE_ALARM");
        if(authLevel < pushLevel) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            if(pushLevel == 3) {
                tv_vip_tip.setText(R.string.auth_tip_svip);
            } else {
                tv_vip_tip.setText(String.format(getString(R.string.auth_tip), pushLevel));
            }
        } else {
            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
        }

        // Below the TIMING_PUSH level, the whole status row only shows the required-level toast
        // and no picker is attached. The three hour fields then keep whatever initData wrote, and
        // prepareData saves those values unchanged.
        if(authLevel < timePushLevel) {
            ll_status_push_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // timePushLevel is effectively final, so this listener can capture it. Level 3
                    // gets the auth_tip_svip text and other levels get auth_tip with the number
                    // filled in.
                    if (timePushLevel == 3) {
                        Toast.makeText(mContext, R.string.auth_tip_svip, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, String.format(getString(R.string.auth_tip), timePushLevel), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // With enough level, each of the three status rows opens the same hour list. The
            // chosen text is parsed back in prepareData through its ":00" suffix.
            alarmPushTimeList = Arrays.asList(getResources().getTextArray(R.array.status_push));
            ll_status_push_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickerUtils.onSinglePicker(PushSettngActivity.this, tv_status_push_1, alarmPushTimeList);
                }
            });
            ll_status_push_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickerUtils.onSinglePicker(PushSettngActivity.this, tv_status_push_2, alarmPushTimeList);
                }
            });
            ll_status_push_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickerUtils.onSinglePicker(PushSettngActivity.this, tv_status_push_3, alarmPushTimeList);
                }
            });
        }
    }

    /**
     * Copies the freshly loaded pushConfigVo into the form: SMS quota text, interval, count, three
     * status hours, switches, and contact and email rows. It must run after pushConfigVo is
     * replaced and before the user can save.
     */
    private void initData() {
        // The item row starts hidden and is shown again by initAlarmItem at the end of the load
        // reply. For a legacy device whose connType is not 0, the reply returns early and the row
        // stays hidden.
        ll_alarm_item_setting.setVisibility(View.GONE);
        int total;
        // Null quota or usage counts as 0. For example, limit 100 and count 30 show 剩余70条/共100条,
        // while both null show 剩余0条/共0条.
        if (pushConfigVo.getSmsPushLimit() != null) {
            total = pushConfigVo.getSmsPushLimit();
        } else {
            total = 0;
        }

        // 计算剩余短信数量
        int used;
        if (pushConfigVo.getSmsPushCount() != null) {
            used = pushConfigVo.getSmsPushCount();
        } else {
            used = 0;
        }
        int remain = total - used;
        tv_sms_info.setText("剩余" + remain + "条" + "/" + "共" + total + "条");

        int pushInterval;
        if (pushConfigVo.getPushInterval() == null
                || pushConfigVo.getPushInterval() == 0) {
            // A missing or zero interval shows as 10 minutes. Since prepareData parses the
            // displayed text, a save without touching the picker sends 10.
            pushInterval = 10;
        } else {
            pushInterval = pushConfigVo.getPushInterval();
        }
        // Intervals under an hour, or not a half-hour multiple, are shown in minutes, e.g. 30 plus
        // the minute suffix.
        if (pushInterval < 60 || pushInterval % 30 != 0) {
            tv_alarm_push_interval.setText(pushInterval + getString(R.string.push_interval_m));
        } else {
            if (pushInterval % 60 != 0) {
                // Half-hour multiples that are not whole hours show as a decimal hour. For
                // example, 90 gives 1.5 followed by the push_interval_h suffix, and prepareData
                // turns 1.5 back into 90.
                tv_alarm_push_interval.setText((float) pushInterval / 60 * 10 / 10 + getString(R.string.push_interval_h));
            } else {
                // Whole hours use integer division. For example, 120 shows as 2 plus the hour
                // suffix.
                tv_alarm_push_interval.setText(pushInterval / 60 + getString(R.string.push_interval_h));
            }
        }

        int pushLimit;
        if (pushConfigVo.getPushLimit() == null
                || pushConfigVo.getPushLimit() == 0) {
            // A missing or zero push count shows as 3 followed by the push_interval_time suffix,
            // and that value is saved unless the user changes it.
            pushLimit = 3;
        } else {
            pushLimit = pushConfigVo.getPushLimit();
        }
        tv_alarm_push_number.setText(pushLimit + getString(R.string.push_interval_time));

        // A null hour becomes -1, and any negative hour shows the push_status_title placeholder.
        // prepareData maps that placeholder back to -1.
        int pushHour1;
        if(pushConfigVo.getPushHour1() == null) {
            pushHour1 = -1;
        } else {
            pushHour1 = pushConfigVo.getPushHour1();
        }
        if(pushHour1 < 0) {
            tv_status_push_1.setText(getString(R.string.push_status_title));
        } else {
            // Hour 0 is shown as 24:00. prepareData maps 24 back to 0, so midnight round-trips.
            if(pushHour1 == 0) {
                pushHour1 = 24;
            }
            tv_status_push_1.setText(pushHour1+":00");
        }

        int pushHour2;
        if(pushConfigVo.getPushHour2() == null) {
            pushHour2 = -1;
        } else {
            pushHour2 = pushConfigVo.getPushHour2();
        }
        if(pushHour2 < 0) {
            tv_status_push_2.setText(getString(R.string.push_status_title));
        } else {
            if(pushHour2 == 0) {
                pushHour2 = 24;
            }
            tv_status_push_2.setText(pushHour2+":00");
        }

        int pushHour3;
        if(pushConfigVo.getPushHour3() == null) {
            pushHour3 = -1;
        } else {
            pushHour3 = pushConfigVo.getPushHour3();
        }
        if(pushHour3 < 0) {
            tv_status_push_3.setText(getString(R.string.push_status_title));
        } else {
            if(pushHour3 == 0) {
                pushHour3 = 24;
            }
            tv_status_push_3.setText(pushHour3+":00");
        }

        // getPushSms is unboxed into a boolean, so the switch reflects the loaded SMS flag.
        boolean smsPushableCount = pushConfigVo.getPushSms();
        cb_sms_push_check.setChecked(smsPushableCount);
        // Contact 1 is filled unconditionally. Rows 2 to 5 are filled only when both name and
        // phone are non-empty.
        et_contact_name_1.setText(pushConfigVo.getSmsUser1());
        et_contact_number_1.setText(pushConfigVo.getSmsPhone1());

        if (!TextUtils.isEmpty(pushConfigVo.getSmsUser2()) && !TextUtils.isEmpty(pushConfigVo.getSmsPhone2())) {
            ll_contact_2.setVisibility(View.VISIBLE);
            et_contact_name_2.setText(pushConfigVo.getSmsUser2());
            et_contact_number_2.setText(pushConfigVo.getSmsPhone2());
        } else {
            ll_contact_2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pushConfigVo.getSmsUser3()) && !TextUtils.isEmpty(pushConfigVo.getSmsPhone3())) {
            // A filled higher row forces every lower row visible. For example, a saved contact 4
            // with empty contacts 2 and 3 shows rows 2 to 4, and the two empty rows stay blank.
            ll_contact_2.setVisibility(View.VISIBLE);
            ll_contact_3.setVisibility(View.VISIBLE);
            et_contact_name_3.setText(pushConfigVo.getSmsUser3());
            et_contact_number_3.setText(pushConfigVo.getSmsPhone3());
        } else {
            ll_contact_3.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pushConfigVo.getSmsUser4()) && !TextUtils.isEmpty(pushConfigVo.getSmsPhone4())) {
            ll_contact_2.setVisibility(View.VISIBLE);
            ll_contact_3.setVisibility(View.VISIBLE);
            ll_contact_4.setVisibility(View.VISIBLE);
            et_contact_name_4.setText(pushConfigVo.getSmsUser4());
            et_contact_number_4.setText(pushConfigVo.getSmsPhone4());
        } else {
            ll_contact_4.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pushConfigVo.getSmsUser5()) && !TextUtils.isEmpty(pushConfigVo.getSmsPhone5())) {
            ll_contact_2.setVisibility(View.VISIBLE);
            ll_contact_3.setVisibility(View.VISIBLE);
            ll_contact_4.setVisibility(View.VISIBLE);
            ll_contact_5.setVisibility(View.VISIBLE);
            et_contact_name_5.setText(pushConfigVo.getSmsUser5());
            et_contact_number_5.setText(pushConfigVo.getSmsPhone5());
        } else {
            ll_contact_5.setVisibility(View.GONE);
        }
        /**
         *   设置邮箱
         */
        boolean emailPushableCount = pushConfigVo.getPushEmail();
        // The email switch and rows follow the same fill rules as the SMS rows. Row 1 is always
        // filled, and a filled higher row reveals all rows below it.
        cb_email_push_check.setChecked(emailPushableCount);
        et_email_name_1.setText(pushConfigVo.getEmailUser1());
        et_email_number_1.setText(pushConfigVo.getEmailAddress1());
        if (!TextUtils.isEmpty(pushConfigVo.getEmailUser2()) && !TextUtils.isEmpty(pushConfigVo.getEmailAddress2())) {
            ll_email_2.setVisibility(View.VISIBLE);
            et_email_name_2.setText(pushConfigVo.getEmailUser2());
            et_email_number_2.setText(pushConfigVo.getEmailAddress2());
        } else {
            ll_email_2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pushConfigVo.getEmailUser3()) && !TextUtils.isEmpty(pushConfigVo.getEmailAddress3())) {
            ll_email_2.setVisibility(View.VISIBLE);
            ll_email_3.setVisibility(View.VISIBLE);
            et_email_name_3.setText(pushConfigVo.getEmailUser3());
            et_email_number_3.setText(pushConfigVo.getEmailAddress3());
        } else {
            ll_email_3.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pushConfigVo.getEmailUser4()) && !TextUtils.isEmpty(pushConfigVo.getEmailAddress4())) {
            ll_email_2.setVisibility(View.VISIBLE);
            ll_email_3.setVisibility(View.VISIBLE);
            ll_email_4.setVisibility(View.VISIBLE);
            et_email_name_4.setText(pushConfigVo.getEmailUser4());
            et_email_number_4.setText(pushConfigVo.getEmailAddress4());
        } else {
            ll_email_4.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(pushConfigVo.getEmailUser5()) && !TextUtils.isEmpty(pushConfigVo.getEmailAddress5())) {
            ll_email_2.setVisibility(View.VISIBLE);
            ll_email_3.setVisibility(View.VISIBLE);
            ll_email_4.setVisibility(View.VISIBLE);
            ll_email_5.setVisibility(View.VISIBLE);
            et_email_name_5.setText(pushConfigVo.getEmailUser5());
            et_email_number_5.setText(pushConfigVo.getEmailAddress5());
        } else {
            ll_email_5.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the alarm item row with the "name; name; " text built by the load reply. This is also
     * the text the item dialog parses for pre-selection.
     */
    private void initAlarmItem(String str) {
        ll_alarm_item_setting.setVisibility(View.VISIBLE);
        tv_alarm_item_setting.setText(str);
    }

    /**
     * Sends the edited settings. Nothing is sent when prepareData rejects the form. Otherwise
     * every field of pushConfigVo is posted under the "alarmPushConfig." prefix, together with the
     * three bit strings.
     */
    public void setPushconfig() {
        if (prepareData()) {
            // paramsMap is the inherited map also used by getPushconfig, so it is cleared to drop
            // the load request's device keys.
            paramsMap.clear();
            Map map = new HashMap<>();
            // The settings object is turned into a key/value map so each field can be copied into
            // paramsMap by name.
            map = MapUtils.object2Map(pushConfigVo);
            // Timestamps are written as "yyyy-MM-dd HH:mm:ss" in GMT+8 regardless of the phone's
            // zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // Seven date-typed keys are rebuilt from the typed getters, because their map values
            // are not plain strings. Each one's time field is treated as epoch milliseconds, and a
            // null date puts a null value.
            for (String key : (Set<String>) map.keySet()) {
                if (key.equals("smsPushLatestTime")) {
                    Date smsPushLatestTime = pushConfigVo.getSmsPushLatestTime();
                    String dataTime = null;
                    if(smsPushLatestTime != null) {
                        dataTime = formatter.format(new java.util.Date(smsPushLatestTime.time));
                    }
                    paramsMap.put("alarmPushConfig." + key, dataTime);
                } else if (key.equals("pushTime")){
                    Date pushTime = pushConfigVo.getPushTime();
                    String dataTime = null;
                    if(pushTime != null) {
                        dataTime = formatter.format(new java.util.Date(pushTime.time));
                    }
                    paramsMap.put("alarmPushConfig." + key, dataTime);
                } else if (key.equals("powerDownPushTime")){
                    Date powerDownPushTime = pushConfigVo.getPowerDownPushTime();
                    String dataTime = null;
                    if (powerDownPushTime != null) {
                        dataTime = formatter.format(new java.util.Date(powerDownPushTime.time));
                    }
                    paramsMap.put("alarmPushConfig." + key, dataTime);
                }  else if (key.equals("sensorFaultPushTime")){
                    Date sensorFaultPushTime = pushConfigVo.getSensorFaultPushTime();
                    String dataTime = null;
                    if (sensorFaultPushTime != null) {
                        dataTime = formatter.format(new java.util.Date(sensorFaultPushTime.time));
                    }
                    paramsMap.put("alarmPushConfig." + key, dataTime);
                } else if (key.equals("pushedHour1")){
                    Date pushedHour1 = pushConfigVo.getPushedHour1();
                    String dataTime = null;
                    if (pushedHour1 != null) {
                        dataTime = formatter.format(new java.util.Date(pushedHour1.time));
                    }
                    paramsMap.put("alarmPushConfig." + key, dataTime);
                } else if (key.equals("pushedHour2")){
                    Date pushedHour2 = pushConfigVo.getPushedHour2();
                    String dataTime = null;
                    if (pushedHour2 != null) {
                        dataTime = formatter.format(new java.util.Date(pushedHour2.time));
                    }
                    paramsMap.put("alarmPushConfig." + key, dataTime);
                } else if (key.equals("pushedHour3")){
                    Date pushedHour3 = pushConfigVo.getPushedHour3();
                    String dataTime = null;
                    if (pushedHour3 != null) {
                        dataTime = formatter.format(new java.util.Date(pushedHour3.time));
                    }
                    paramsMap.put("alarmPushConfig." + key, dataTime);
                } else {
                    // All other values are stringified directly, and a null value becomes the text
                    // "null" through String.valueOf.
                    Object o = map.get(key);
                    if (o instanceof Double) {
                        // Whole-number values that arrive as Double are sent without a fraction.
                        // For example, 3.0 becomes "3".
                        paramsMap.put("alarmPushConfig." + key, "" + ((Double) o).intValue());
                    } else {
                        paramsMap.put("alarmPushConfig." + key, String.valueOf(o));
                    }
                }
            }
            // 未设置时置成空串
            if (TextUtils.isEmpty(alarmPushBit)) {
                alarmPushBit = "";
            }
            if (TextUtils.isEmpty(alarmExtPushBit)) {
                alarmExtPushBit = "";
            }
            if (TextUtils.isEmpty(alarmExt2PushBit)) {
                alarmExt2PushBit = "";
            }
            // The bit strings are top-level parameters without the "alarmPushConfig." prefix. They
            // carry the item selection from the load reply or from the last confirmed dialog.
            paramsMap.put("alarmPushBit", alarmPushBit);
            paramsMap.put("alarmExtPushBit", alarmExtPushBit);
            paramsMap.put("alarmExt2PushBit", alarmExt2PushBit);

            APIAction.setPushConfig(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                @Override
                public void onRequestBefore() {
                    // The spinner appears before the request is sent. The failure, success and
                    // error callbacks below each dismiss it.
                    mProgressDialog.show();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(Response response, String result) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    // The result message is only inspected when it is a String. "login" triggers
                    // relogin, and an empty or any other message shows the generic server error. A
                    // failed reply with a non-String result shows nothing.
                    BaseResponseModel rootModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                    if (!rootModel.isSuccess()) {
                        if (rootModel.getResult() instanceof String) {
                            String msg = (String) rootModel.getResult();
                            if (TextUtils.isEmpty(msg)) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            } else if ("login".equals(msg)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Only a successful reply confirms the save. The form keeps its current
                        // values either way.
                        Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Response response, int code, Exception e) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
            });
        }
    }


    /**
     * Copies the form into pushConfigVo and returns false, after a toast, at the first invalid
     * row. Rows checked before the failing one have already been written into pushConfigVo.
     */
    private boolean prepareData() {
        // Collects the accepted phone numbers as "number;" pieces so later rows can be tested for
        // repeats.
        StringBuilder sb = new StringBuilder();
        String contactName1 = et_contact_name_1.getText().toString();
        String contactNumber1 = et_contact_number_1.getText().toString();
        // A row with both fields empty is saved as two empty strings. A row with exactly one field
        // filled is rejected.
        if (TextUtils.isEmpty(contactName1) && TextUtils.isEmpty(contactNumber1)) {
            pushConfigVo.setSmsUser1("");
            pushConfigVo.setSmsPhone1("");
        } else {
            // Checks run in a fixed order: name present, number present, mobile format, then
            // repeat. The row number is passed as text into each message.
            if (TextUtils.isEmpty(contactName1)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_name_empty_1, 1 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(contactNumber1)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_number_empty_1, 1 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!FormatCheckUtil.isMobileNO(contactNumber1)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_number_illegal_1, 1 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }
        /*
        此处设置不重复Toast
         */
            if (sb.toString().contains(contactNumber1)) {
                // The repeat test is a plain substring search over the numbers accepted so far.
                // For example, with sb "13800000000;", a later row with the same number is
                // rejected here.
                Toast.makeText(mContext, R.string.toast_sms_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }
            // The pair is written only after all four checks pass.
            pushConfigVo.setSmsUser1(contactName1);
            pushConfigVo.setSmsPhone1(contactNumber1);
            // Appending only after acceptance means a row is compared only with earlier rows,
            // never with itself.
            sb.append(contactNumber1);
            sb.append(";");
        }
        String contactName2 = et_contact_name_2.getText().toString();
        String contactNumber2 = et_contact_number_2.getText().toString();
        if (TextUtils.isEmpty(contactName2) && TextUtils.isEmpty(contactNumber2)) {
            pushConfigVo.setSmsUser2("");
            pushConfigVo.setSmsPhone2("");
        } else {
            if (TextUtils.isEmpty(contactName2)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_name_empty_1, 2 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(contactNumber2)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_number_empty_1, 2 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!FormatCheckUtil.isMobileNO(contactNumber2)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_number_illegal_1, 2 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }
            /*
        此处设置不重复Toast
         */
            if (sb.toString().contains(contactNumber2)) {
                Toast.makeText(mContext, R.string.toast_sms_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }

            pushConfigVo.setSmsUser2(contactName2);
            // Rows 2 to 5 repeat row 1's steps with their own index in the messages, and each
            // accepted number extends sb.
            pushConfigVo.setSmsPhone2(contactNumber2);
            sb.append(contactNumber2);
            sb.append(";");
        }
        String contactName3 = et_contact_name_3.getText().toString();
        String contactNumber3 = et_contact_number_3.getText().toString();
        if (TextUtils.isEmpty(contactName3) && TextUtils.isEmpty(contactNumber3)) {
            pushConfigVo.setSmsUser3("");
            pushConfigVo.setSmsPhone3("");
        } else {
            if (TextUtils.isEmpty(contactName3)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_name_empty_1, 3 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(contactNumber3)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_number_empty_1, 3 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!FormatCheckUtil.isMobileNO(contactNumber3)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_number_illegal_1, 3 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }
            /*
            此处设置不重复Toast
             */
            if (sb.toString().contains(contactNumber3)) {
                Toast.makeText(mContext, R.string.toast_sms_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }

            pushConfigVo.setSmsUser3(contactName3);
            pushConfigVo.setSmsPhone3(contactNumber3);
            sb.append(contactNumber3);
            sb.append(";");
        }
        String contactName4 = et_contact_name_4.getText().toString();
        String contactNumber4 = et_contact_number_4.getText().toString();
        if (TextUtils.isEmpty(contactName4) && TextUtils.isEmpty(contactNumber4)) {
            pushConfigVo.setSmsUser4("");
            pushConfigVo.setSmsPhone4("");
        } else {
            if (TextUtils.isEmpty(contactName4)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_name_empty_1, 4 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(contactNumber4)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_number_empty_1, 4 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!FormatCheckUtil.isMobileNO(contactNumber4)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_number_illegal_1, 4 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }
            /*
            此处设置不重复Toast
             */
            if (sb.toString().contains(contactNumber4)) {
                Toast.makeText(mContext, R.string.toast_sms_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }

            pushConfigVo.setSmsUser4(contactName4);
            pushConfigVo.setSmsPhone4(contactNumber4);
            sb.append(contactNumber4);
            sb.append(";");
        }
        String contactName5 = et_contact_name_5.getText().toString();
        String contactNumber5 = et_contact_number_5.getText().toString();
        if (TextUtils.isEmpty(contactName5) && TextUtils.isEmpty(contactNumber5)) {
            pushConfigVo.setSmsUser5("");
            pushConfigVo.setSmsPhone5("");
        } else {
            if (TextUtils.isEmpty(contactName5)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_name_empty_1, 5 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(contactNumber5)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_number_empty_1, 5 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!FormatCheckUtil.isMobileNO(contactNumber5)) {
                Toast.makeText(mContext, getString(R.string.toast_contact_number_illegal_1, 5 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }
            /*
            此处设置不重复Toast
             */
            if (sb.toString().contains(contactNumber5)) {
                Toast.makeText(mContext, R.string.toast_sms_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }

            pushConfigVo.setSmsUser5(contactName5);
            pushConfigVo.setSmsPhone5(contactNumber5);
            sb.append(contactNumber5).append(";");
        }

        // A separate accumulator for accepted email addresses, kept apart from the phone numbers.
        StringBuilder esb = new StringBuilder();


        String emailName1 = et_email_name_1.getText().toString();
        String emailNumber1 = et_email_number_1.getText().toString();
        if (TextUtils.isEmpty(emailName1) && TextUtils.isEmpty(emailNumber1)) {
            pushConfigVo.setEmailUser1("");
            pushConfigVo.setEmailAddress1("");
        } else {
            if (TextUtils.isEmpty(emailName1)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, 1 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(emailNumber1)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, 1 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            // Addresses must pass FormatCheckUtil.isEmail, and a failure shows the illegal-address
            // toast with the row number.
            if (!FormatCheckUtil.isEmail(emailNumber1)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, 1 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }
        /*
        此处设置不重复Toast
         */
            if ((";" + esb).contains(";" + emailNumber1 + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }
            pushConfigVo.setEmailUser1(emailName1);
            pushConfigVo.setEmailAddress1(emailNumber1);

            // Each accepted address is added as "address;", the form the wrapped repeat test above
            // relies on.
            esb.append(emailNumber1);
            esb.append(";");
        }
        String emailName2 = et_email_name_2.getText().toString();
        String emailNumber2 = et_email_number_2.getText().toString();
        if (TextUtils.isEmpty(emailName2) && TextUtils.isEmpty(emailNumber2)) {
            pushConfigVo.setEmailUser2("");
            pushConfigVo.setEmailAddress2("");
        } else {
            if (TextUtils.isEmpty(emailName2)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, 2 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(emailNumber2)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, 2 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!FormatCheckUtil.isEmail(emailNumber2)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, 2 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }
            /*
        此处设置不重复Toast
         */
            if ((";" + esb).contains(";" + emailNumber2 + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }

            pushConfigVo.setEmailUser2(emailName2);
            pushConfigVo.setEmailAddress2(emailNumber2);

            esb.append(emailNumber2);
            esb.append(";");
        }
        String emailName3 = et_email_name_3.getText().toString();
        String emailNumber3 = et_email_number_3.getText().toString();
        if (TextUtils.isEmpty(emailName3) && TextUtils.isEmpty(emailNumber3)) {
            pushConfigVo.setEmailUser3("");
            pushConfigVo.setEmailAddress3("");
        } else {
            if (TextUtils.isEmpty(emailName3)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, 3 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(emailNumber3)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, 3 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!FormatCheckUtil.isEmail(emailNumber3)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, 3 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }
            /*
            此处设置不重复Toast
             */
            if ((";" + esb).contains(";" + emailNumber3 + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }

            pushConfigVo.setEmailUser3(emailName3);
            pushConfigVo.setEmailAddress3(emailNumber3);

            esb.append(emailNumber3);
            esb.append(";");
        }
        String emailName4 = et_email_name_4.getText().toString();
        String emailNumber4 = et_email_number_4.getText().toString();
        if (TextUtils.isEmpty(emailName4) && TextUtils.isEmpty(emailNumber4)) {
            pushConfigVo.setEmailUser4("");
            pushConfigVo.setEmailAddress4("");
        } else {
            if (TextUtils.isEmpty(emailName4)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, 4 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(emailNumber4)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, 4 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!FormatCheckUtil.isEmail(emailNumber4)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, 4 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }
            /*
            此处设置不重复Toast
             */
            if ((";" + esb).contains(";" + emailNumber4 + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }

            pushConfigVo.setEmailUser4(emailName4);
            pushConfigVo.setEmailAddress4(emailNumber4);

            esb.append(emailNumber4);
            esb.append(";");
        }
        String emailName5 = et_email_name_5.getText().toString();
        String emailNumber5 = et_email_number_5.getText().toString();
        if (TextUtils.isEmpty(emailName5) && TextUtils.isEmpty(emailNumber5)) {
            pushConfigVo.setEmailUser5("");
            pushConfigVo.setEmailAddress5("");
        } else {
            if (TextUtils.isEmpty(emailName5)) {
                Toast.makeText(mContext, getString(R.string.toast_email_name_empty_1, 5 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (TextUtils.isEmpty(emailNumber5)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_empty_1, 5 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!FormatCheckUtil.isEmail(emailNumber5)) {
                Toast.makeText(mContext, getString(R.string.toast_email_number_illegal_1, 5 + ""), Toast.LENGTH_SHORT).show();
                return false;
            }
            /*
            此处设置不重复Toast
             */
            if ((";" + esb).contains(";" + emailNumber5 + ";")) {
                Toast.makeText(mContext, R.string.toast_email_set_repeat, Toast.LENGTH_SHORT).show();
                return false;
            }

            pushConfigVo.setEmailUser5(emailName5);
            pushConfigVo.setEmailAddress5(emailNumber5);

            esb.append(emailNumber5).append(";");
        }


        // The switch states are stored without any check, so SMS or email push can be on with no
        // contacts filled in.
        pushConfigVo.setPushSms(cb_sms_push_check.isChecked());
        pushConfigVo.setPushEmail(cb_email_push_check.isChecked());
        // The interval text is turned back into minutes. Hour text is parsed as a float and
        // multiplied by 60, and minute text is parsed as an int. Text with neither suffix leaves
        // the loaded interval unchanged.
        String intervalStr = tv_alarm_push_interval.getText().toString();
        if (!TextUtils.isEmpty(intervalStr) && intervalStr.contains(getString(R.string.push_interval_h))) {
            // For example, "1.5" plus the hour suffix becomes 1.5f, and (int)(1.5 * 60) gives 90.
            // Parsing expects the text to be exactly a number plus the suffix.
            float interval = Float.valueOf(intervalStr.replace(getString(R.string.push_interval_h), ""));
            int pushInterval = (int) (interval * 60);
            pushConfigVo.setPushInterval(pushInterval);
        } else if(!TextUtils.isEmpty(intervalStr) && intervalStr.contains(getString(R.string.push_interval_m))) {
            // For example, "30" plus the minute suffix gives 30.
            int interval = Integer.valueOf(intervalStr.replace(getString(R.string.push_interval_m), ""));
            pushConfigVo.setPushInterval(interval);
        }

        String countStr = tv_alarm_push_number.getText().toString();
        if(!TextUtils.isEmpty(countStr) && countStr.contains(getString(R.string.push_interval_time))) {
            // The count text must be a whole number plus the push_interval_time suffix, such as 3
            // plus the suffix giving 3.
            int count = Integer.valueOf(countStr.replace(getString(R.string.push_interval_time), ""));
            pushConfigVo.setPushLimit(count);
        }

        // Hour text like "8:00" becomes 8, and "24:00" becomes 0, reversing initData's display of
        // midnight.
        String timeStr1 = tv_status_push_1.getText().toString();
        if(!TextUtils.isEmpty(timeStr1) && timeStr1.contains(":00")) {
            int time1 = Integer.valueOf(timeStr1.replace(":00", ""));
            if(time1 == 24) {
                pushConfigVo.setPushHour1(0);
            } else {
                pushConfigVo.setPushHour1(time1);
            }
        } else if(!TextUtils.isEmpty(timeStr1) && timeStr1.contains(getString(R.string.push_status_title))) {
            // The placeholder title means no hour is chosen, so -1 is stored. Any other text
            // leaves the loaded hour as it was.
            pushConfigVo.setPushHour1(-1);
        }

        String timeStr2 = tv_status_push_2.getText().toString();
        if(!TextUtils.isEmpty(timeStr2) && timeStr2.contains(":00")) {
            int time2 = Integer.valueOf(timeStr2.replace(":00", ""));
            if(time2 == 24) {
                pushConfigVo.setPushHour2(0);
            } else {
                pushConfigVo.setPushHour2(time2);
            }
        }  else if(!TextUtils.isEmpty(timeStr2) && timeStr2.contains(getString(R.string.push_status_title))) {
            pushConfigVo.setPushHour2(-1);
        }

        String timeStr3 = tv_status_push_3.getText().toString();
        if(!TextUtils.isEmpty(timeStr3) && timeStr3.contains(":00")) {
            int time3 = Integer.valueOf(timeStr3.replace(":00", ""));
            if(time3 == 24) {
                pushConfigVo.setPushHour3(0);
            } else {
                pushConfigVo.setPushHour3(time3);
            }
        } else if(!TextUtils.isEmpty(timeStr3) && timeStr3.contains(getString(R.string.push_status_title))) {
            pushConfigVo.setPushHour3(-1);
        }
        // Reaching here means every non-empty row passed its checks and pushConfigVo holds the
        // full form.
        return true;
    }


    /**
     * Requests the settings for this device, keyed by guid and subuid. The reply replaces
     * pushConfigVo, enables saving, fills the form and builds the alarm item maps and bit strings.
     */
    public void getPushconfig() {
        String deviceGuid = device.getGuid();
        String subuid = String.valueOf(device.getSubuid());
        // Clears whatever a previous request left in the shared paramsMap before adding the two
        // device keys.
        paramsMap.clear();
        paramsMap.put("device.guid", deviceGuid);
        paramsMap.put("device.subuid", subuid);

        APIAction.getPushConfig(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                // addLoad and removeLoad bracket the request. Every callback path below calls
                // removeLoad once.
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // Error replies are handled like a save: "login" calls relogin, and other String
                // messages show the generic error. The form stays empty and saving stays disabled.
                BaseResponseModel rootModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!rootModel.isSuccess()) {
                    if (rootModel.getResult() instanceof String) {
                        String msg = (String) rootModel.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(msg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    PushConfigModel model = JsonUtils.fromJson(result, PushConfigModel.class);
                    // The object built in initView is replaced here. Save does nothing until this
                    // reply arrives.
                    pushConfigVo = model.getApiAlarmPushConfigVo();
                    configLoaded = true;
                    // The basic fields are filled before the alarm items. initData also hides the
                    // item row, which initAlarmItem shows again at the end.
                    initData();
                    StringBuilder sb = new StringBuilder();
                    // connType 0 adds the online and offline entries. Legacy devices of any other
                    // type have no item selection, so the method returns with the item row hidden.
                    int connectType = pushConfigVo.getConnType();
                    boolean isLegacy = model.isLegacy();
                    if(connectType != 0 && isLegacy) {
                        return;
                    }
                    // Online and offline lead the display text, each followed by "; ", matching
                    // the entries the dialog offers first when connType is 0.
                    if (connectType == 0) {
                        if (pushConfigVo.getPushOnline()) {
                            sb.append(getString(R.string.alarm_online));
                            sb.append("; ");
                        }
                        if (pushConfigVo.getPushOffline()) {
                            sb.append(getString(R.string.alarm_offline));
                            sb.append("; ");
                        }
                    }
                    // Only non-legacy replies carry parameter lists. A legacy reply with connType
                    // 0 shows just the online and offline entries and leaves the three maps null.
                    if(!isLegacy) {
                        try {
                            // The server's name order is kept. A name's position is its index in
                            // the bit string.
                            alarmAllParamNames = new String[model.getAlarmAllParamNames().size()];
                            model.getAlarmAllParamNames().toArray(alarmAllParamNames);
                            if(alarmAllParamNames != null) {
                                // Without a saved selection, every non-empty name counts as
                                // selected. For example, names ["High", "", "Low"] give flags
                                // [true, null, true].
                                if(model.getAlarmSelectParamValues() == null || model.getAlarmSelectParamValues().size() < 1) {
                                    alarmSelectParamValues = new Boolean[alarmAllParamNames.length];
                                    for(int i = 0; i < alarmAllParamNames.length; i++) {
                                        String tempStr = alarmAllParamNames[i];
                                        if(!TextUtils.isEmpty(tempStr)) {
                                            alarmSelectParamValues[i] = true;
                                        }
                                    }
                                } else {
                                    // A saved selection is copied as sent and is expected to have
                                    // one flag per name.
                                    alarmSelectParamValues = new Boolean[model.getAlarmSelectParamValues().size()];
                                    model.getAlarmSelectParamValues().toArray(alarmSelectParamValues);
                                }
                            }

                            alarmExtAllParamNames = new String[model.getAlarmExtAllParamNames().size()];
                            model.getAlarmExtAllParamNames().toArray(alarmExtAllParamNames);
                            if(alarmExtAllParamNames != null) {
                                if(model.getAlarmExtSelectParamValues() == null || model.getAlarmExtSelectParamValues().size() < 1) {
                                    alarmExtSelectParamValues = new Boolean[alarmExtAllParamNames.length];
                                    for(int i = 0; i < alarmExtAllParamNames.length; i++) {
                                        String tempStr = alarmExtAllParamNames[i];
                                        if(!TextUtils.isEmpty(tempStr)) {
                                            alarmExtSelectParamValues[i] = true;
                                        }
                                    }
                                } else {
                                    alarmExtSelectParamValues = new Boolean[model.getAlarmExtSelectParamValues().size()];
                                    model.getAlarmExtSelectParamValues().toArray(alarmExtSelectParamValues);
                                }
                            }

                            alarmExt2AllParamNames = new String[model.getAlarmExt2AllParamNames().size()];
                            model.getAlarmExt2AllParamNames().toArray(alarmExt2AllParamNames);
                            if(alarmExt2AllParamNames != null) {
                                if(model.getAlarmExt2SelectParamValues() == null || model.getAlarmExt2SelectParamValues().size() < 1) {
                                    alarmExt2SelectParamValues = new Boolean[alarmExt2AllParamNames.length];
                                    for(int i = 0; i < alarmExt2AllParamNames.length; i++) {
                                        String tempStr = alarmExt2AllParamNames[i];
                                        if(!TextUtils.isEmpty(tempStr)) {
                                            alarmExt2SelectParamValues[i] = true;
                                        }
                                    }
                                } else {
                                    alarmExt2SelectParamValues = new Boolean[model.getAlarmExt2SelectParamValues().size()];
                                    model.getAlarmExt2SelectParamValues().toArray(alarmExt2SelectParamValues);
                                }
                            }
                        } catch (Exception e) {
                            // An exception here is only printed. The arrays assigned before it are
                            // kept and used by the map-building steps below.
                            e.printStackTrace();
                        }


                        // Empty names are skipped, so they get no map key and no bit. With names
                        // ["High", "", "Low"] and flags [true, null, true], this gives alarmMap
                        // {High=0, Low=2}, alarmPushBit "0;2;", and display text "High; Low; ".
                        if (alarmAllParamNames != null) {
                            alarmMap = new HashMap<>();
                            StringBuilder binaryBit = new StringBuilder();
                            for (int i = 0; i < alarmAllParamNames.length; i++) {
                                String paramName = alarmAllParamNames[i];
                                if (TextUtils.isEmpty(paramName)) {
                                    continue;
                                }
                                alarmMap.put(paramName, i);
                                if (alarmSelectParamValues[i]) {
                                    sb.append(paramName);
                                    sb.append("; ");
                                    binaryBit.append(i);
                                    binaryBit.append(";");
                                }
                            }
                            alarmPushBit = binaryBit.toString();
                        }

                        if (alarmExtAllParamNames != null) {
                            // The extended list follows the same steps into alarmExtMap and
                            // alarmExtPushBit, and appends its selected names to the same display
                            // text.
                            alarmExtMap = new HashMap<>();
                            StringBuilder binaryBit = new StringBuilder();
                            for (int i = 0; i < alarmExtAllParamNames.length; i++) {
                                String paramName = alarmExtAllParamNames[i];
                                if (TextUtils.isEmpty(paramName)) {
                                    continue;
                                }
                                alarmExtMap.put(paramName, i);
                                if (alarmExtSelectParamValues[i]) {
                                    sb.append(paramName);
                                    sb.append("; ");
                                    binaryBit.append(i);
                                    binaryBit.append(";");
                                }
                            }
                            alarmExtPushBit = binaryBit.toString();
                        }


                        if (alarmExt2AllParamNames != null) {
                            // The second extended list fills alarmExt2Map and alarmExt2PushBit the
                            // same way.
                            alarmExt2Map = new HashMap<>();
                            StringBuilder binaryBit = new StringBuilder();
                            for (int i = 0; i < alarmExt2AllParamNames.length; i++) {
                                String paramName = alarmExt2AllParamNames[i];
                                if (TextUtils.isEmpty(paramName)) {
                                    continue;
                                }
                                alarmExt2Map.put(paramName, i);
                                if (alarmExt2SelectParamValues[i]) {
                                    sb.append(paramName);
                                    sb.append("; ");
                                    binaryBit.append(i);
                                    binaryBit.append(";");
                                }
                            }
                            alarmExt2PushBit = binaryBit.toString();
                        }
                    }
                    // Shows the combined selection, online/offline first and then the three lists
                    // in order, and makes the item row visible again.
                    initAlarmItem(sb.toString());

                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // The error and failure callbacks only clear the loading state, so pushConfigVo
                // stays the empty placeholder and saving stays disabled.
                removeLoad();
            }
        });
    }
}
