/*
 * Lists a BLE freezer controller's parameters, lets the user edit one, writes it to the device,
 * and refreshes the display from the device's replies. onCreate takes the device, the full
 * parameter list and the per-block register counts from the intent, and initView binds the
 * displayed subset to the list. A row tap runs dialogSetting, which picks a number, option or
 * true/false dialog; a validated entry goes to setDeviceParam. setDeviceParam writes at once if
 * the device is connected, or connects and lets the services-discovered message resend it.
 * Notifications arrive in onCharacteristicChanged and are posted to mHandler for handleCallBack.
 * The fields setPosition, setValue, refresh and readType carry state between these callbacks.
 */
package com.priteren.smart.freezer.bleController.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Message;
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
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleController.adapter.BleSettingListAdapter;
import com.priteren.smart.freezer.bleController.base.BaseBTControllerActivity;
import com.priteren.smart.freezer.bleController.model.BleControllerDevice;
import com.priteren.smart.freezer.bleController.util.BleConParameterParse;
import com.priteren.smart.freezer.bleController.util.BleControllerParse;
import com.priteren.smart.freezer.bleLogger.utils.ActivityUtil;
import com.priteren.smart.freezer.unit.device.widget.ContainsEmojiEditText;
import com.priteren.smart.freezer.unit.model.ApiDeviceParamVo;
import com.priteren.smart.freezer.unit.model.ApiDeviceTypeParamVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BleConnectionListener;
import unnamed.BleDataListener;
import unnamed.BleManager;
import unnamed.BleScanListener;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.ConnectStateChangeListener;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Receives BLE data, connection and scan callbacks. Every callback except the scan ones posts a
 * Message to the mHandler inherited from BaseBTControllerActivity, so handleCallBack processes the
 * results on the handler's thread rather than inside the BLE callback.
 */
public class BleSetParamSmartActivity extends BaseBTControllerActivity implements BleDataListener, ConnectStateChangeListener, BleConnectionListener, BleScanListener {


    public NavigationBar mNav;

    public LinearLayout linVipExpired;
    public LinearLayout linVip;
    // 设备列表
    public ListView lv_device_setting;

    public BleSettingListAdapter settingListAdapter;

    // 二个空View
    public TextView tv_no_available;
    public TextView tv_no_list;

    /**
     * Device taken from the intent; its MAC is the target of every write, connect and
     * connected-check in this class.
     */
    public BleControllerDevice device;
    /**
     * Rows shown in the list. Every position used by the dialogs, setPosition and updateItem is an
     * index into this list, and a refresh clears and refills it rather than replacing it.
     */
    public List<ApiDeviceTypeParamVo> deviceParamVoList = new ArrayList<>();
    /**
     * Full parameter list from the intent. minKey and maxKey are looked up here, so a bound can
     * come from a parameter that is not displayed.
     */
    public List<ApiDeviceTypeParamVo> deviceParamVoAllList = new ArrayList<>();
    /**
     * Row whose write is pending or just acknowledged, or -1 when there is none. The success
     * handler updates a row only when this is not -1, and the services-discovered handler resends
     * a write only when it is not -1.
     */
    public int setPosition = -1;
    /**
     * The value exactly as entered or chosen, before any scaling; scaling happens each time a
     * command is built.
     */
    public String setValue;

    public String temperatureUnit;// 摄氏/华氏

    /**
     * Which block the next read reply belongs to. onCharacteristicChanged copies it into
     * message.what, so it must be set before each read command is sent, or the reply is parsed
     * into the wrong map.
     */
    public int readType = 1;// 1-int;2-int2;3-bit;4-enum
    /**
     * Register counts per block, passed as the length to BleControllerParse.getRead; a count of 0
     * makes the read chain skip that block.
     */
    public int intCount = 0;  //个数
    public int int2Count = 0; //个数
    public int bitCount = 0;  //个数
    public int enumCount = 0; //个数

    /**
     * Latest decoded values per block, keyed by register key: int from 256, int2 from 512, bit
     * from 768, enum from 1024. Values are stored as Double.
     */
    public Map<Integer, Object> intMap = new HashMap<>();
    public Map<Integer, Object> int2Map = new HashMap<>();
    public Map<Integer, Object> bitMap = new HashMap<>();
    public Map<Integer, Object> enumMap = new HashMap<>();
    /**
     * Union of the four block maps. Only parseEnumData rebuilds it, because the enum block is
     * always read last.
     */
    public Map<Integer, Object> allMap = new HashMap<>();

    public ProgressDialog mProgressDialog;
    /**
     * True only while a unit-switch write is in progress. It makes the success reply start a full
     * re-read instead of updating one row, and parseEnumData clears it when the re-read ends.
     */
    public boolean refresh = false;

    /**
     * Must run after onCreate has filled deviceParamVoList and temperatureUnit, because the
     * adapter receives both here.
     */
    private void initView() {

        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.user_menu));

        // 过期提示栏
        linVipExpired = findViewById(R.id.linVipExpired);
        linVip = findViewById(R.id.linVip);

        // 初始化列表状态
        linVipExpired.setVisibility(View.GONE);
        linVip.setVisibility(View.VISIBLE);

        // 设备列表
        lv_device_setting = findViewById(R.id.lv_device_setting);
        // 空View
        tv_no_available = findViewById(R.id.tv_no_available);

        tv_no_list = findViewById(R.id.tv_no_list);
        // 空View-END


        // 适配器
        settingListAdapter = new BleSettingListAdapter(this);
        settingListAdapter.setData(deviceParamVoList);
        settingListAdapter.setTemperatureUnit(temperatureUnit);
        lv_device_setting.setAdapter(settingListAdapter);

        //加载弹框
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));


        // The click position maps directly to deviceParamVoList because the adapter was given that
        // list.
        lv_device_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogSetting(position);
            }
        });
    }

    /**
     * 参数设置对话框
     */
    public void dialogSetting(final int position) {

        // Reads the row's label, scale, type and current value, then opens the editor that matches
        // the row's type.
        final ApiDeviceParamVo data = deviceParamVoList.get(position);

        final String label = data.getLabel();
        int scale = data.getScale();

        String type = data.getType();
        final Object value = data.getValue();


        String valueStr = "";
        int type1 = -1;

        // Maps the type string to a branch: INT and LONG open a number editor, ENUM opens a
        // single-choice list, and BOOLEAN opens a true/false list. Any other type leaves type1 at
        // -1, so no dialog opens.
        switch (type) {
            case "INT":
                type1 = 0;
                break;
            case "LONG":
                type1 = 1;
                break;
            case "ENUM":
                type1 = 2;
                break;
            case "BOOLEAN":
                type1 = 3;
                break;
        }


        switch (type1) {
            case 0:
            case 1:
                if (value != null) {
                    // Formats the current value to scale decimals to prefill the input. For
                    // example, 2.5 with scale 1 gives "2.5", and 3.0 with scale 0 gives "3". A
                    // null value leaves the prefill empty.
                    double value_double = Double.valueOf(value.toString());
                    valueStr = String.format("%." + scale + "f", value_double);
                }

                // Scale 0 gets the integer editor, whose keyboard has no decimal flag; any other
                // scale gets the decimal editor.
                if (scale == 0) {
                    editDeviceParamInt(position, valueStr);
                } else {
                    editDeviceParamDouble(position, valueStr);
                }
                break;
            case 2:


                // Each option is "key:label"; the label is shown and the key is what gets sent.
                // For example, "1:Auto" shows "Auto" and sends "1". An entry that is null, has no
                // colon or is two characters or shorter leaves a null slot in arrValue.
                final String[] options = data.getOptions();

                if (options != null && options.length > 0) {

                    String[] arrValue = new String[options.length];


                    for (int i = 0; i < options.length; i++) {
                        //0:设置中
                        String str_option = options[i];
                        if (str_option != null && str_option.contains(":") && str_option.length() > 2) {
                            String str_mode = str_option.split(":")[1];
                            arrValue[i] = str_mode;
                        }
                    }

                    // Preselects the option whose key matches the current value truncated to an
                    // int; with no match the index is -1, meaning nothing is preselected.
                    int posSelect = getOptionKey(options, Double.valueOf(value.toString()));
                    MaterialDialog.Builder builderRadio = new MaterialDialog.Builder(mContext);
                    builderRadio.title(label);
                    builderRadio.items(arrValue);
                    builderRadio.itemsColorRes(R.color.colorPrimary);
                    builderRadio.itemsDisabledIndices(new Integer[]{});
                    builderRadio.itemsCallbackSingleChoice(posSelect, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence charSequence) {
                            // A negative index means nothing was chosen, so the dialog only shows
                            // a toast.
                            if (which < 0) {
                                Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                            } else {
                                // Sends the key part of the chosen option. An option without a
                                // colon falls back to "0".
                                String keyy = "0";
                                String option = options[which];
                                if (option != null && option.contains(":")) {
                                    keyy = option.split(":")[0];
                                }
                                dialog.dismiss();
                                setDeviceParam(position, keyy);
                            }
                            return false;
                        }
                    });
                    builderRadio.positiveText(R.string.dialog_set);
                    builderRadio.negativeText(R.string.cancel);
                    builderRadio.show();
                } else {
                    Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
                }


                break;
            case 3: //bit

                final String[] arrValue = {
                        getString(R.string.boolean_true),
                        getString(R.string.boolean_false)};
                // The value must be a Boolean here. Index 0 is the true label and index 1 the
                // false label, so false preselects index 1.
                boolean b = (boolean) value;
                int posSelect = !b ? 1 : 0;
                MaterialDialog.Builder builderRadio = new MaterialDialog.Builder(mContext);
                builderRadio.title(label);
                builderRadio.items(arrValue);
                builderRadio.itemsColorRes(R.color.colorPrimary);
                builderRadio.itemsDisabledIndices(new Integer[]{});
                builderRadio.itemsCallbackSingleChoice(posSelect, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence charSequence) {
                        if (which < 0) {
                            Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                        } else {
                            String keyy = "0";

                            // Turns the chosen label back into the string "true" or "false", which
                            // is what setDeviceParam receives.
                            if (getString(R.string.boolean_true).equals(arrValue[which])) {
                                keyy = "true";
                            } else {
                                keyy = "false";
                            }

                            dialog.dismiss();

                            setDeviceParam(position, keyy);
                        }
                        return false;
                    }
                });
                builderRadio.positiveText(R.string.dialog_set);
                builderRadio.negativeText(R.string.cancel);
                builderRadio.show();


                break;
        }

    }

    public void editDeviceParamDouble(final int position, String valueStr) {
        // Decimal editor. It prefills valueStr, resolves the bounds only when the user submits,
        // validates the entry, and passes the trimmed text to setDeviceParam.
        final ApiDeviceTypeParamVo data = deviceParamVoList.get(position);
        final boolean cfFlag = data.isCfFlag();
        final boolean equalMax = data.isEqualMax();
        final boolean equalMin = data.isEqualMin();
        final String desc = data.getDesc();

        String desc_ = desc;
        // A cfFlag parameter has unit-specific description and bounds: the "1" variants are used
        // when the unit is "℃", and the "17" variants otherwise.
        if (cfFlag) {
            if (temperatureUnit.equals("℃")) {
                desc_ = data.getDesc1();
            } else {
                desc_ = data.getDesc17();
            }
        }
        MaterialDialog.Builder builderEdit = new MaterialDialog.Builder(mContext);
        builderEdit.title(data.getLabel());
        builderEdit.content(desc_);
        builderEdit.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        builderEdit.input(valueStr, valueStr, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {

                //取出当前设置的最小值
                Object min_value = data.getMin();
                Object min1_value = data.getMin1();
                Object min17_value = data.getMin17();

                // A minKey above 0 makes the lower bound the current value of the parameter with
                // that key, looked up in the full list. All three variants take that value, so the
                // unit choice does not change it. If no key matches, the static bounds stay in
                // place.
                Integer minKey = data.getMinKey();
                if (minKey.intValue() > 0) {
                    for (int i = 0; i < deviceParamVoAllList.size(); i++) {
                        if (minKey.equals(deviceParamVoAllList.get(i).getKey())) {
                            min_value = deviceParamVoAllList.get(i).getValue();
                            min1_value = deviceParamVoAllList.get(i).getValue();
                            min17_value = deviceParamVoAllList.get(i).getValue();
                            break;
                        }
                    }
                }

                //取出当前设置的最大值
                Object max_value = data.getMax();
                Object max1_value = data.getMax1();
                Object max17_value = data.getMax17();

                // The upper bound follows the same rule, using maxKey.
                Integer maxKey = data.getMaxKey();
                if (maxKey.intValue() > 0) {
                    for (int i = 0; i < deviceParamVoAllList.size(); i++) {
                        if (maxKey.equals(deviceParamVoAllList.get(i).getKey())) {
                            max_value = deviceParamVoAllList.get(i).getValue();
                            max1_value = deviceParamVoAllList.get(i).getValue();
                            max17_value = deviceParamVoAllList.get(i).getValue();
                            break;
                        }
                    }
                }

                // Parses the unit-independent bounds first, then a cfFlag parameter overrides them
                // with the variant for the current unit.
                double min = Double.parseDouble(min_value.toString());
                double max = Double.parseDouble(max_value.toString());

                if (cfFlag) {
                    if (temperatureUnit.equals("℃")) {
                        min = Double.parseDouble(min1_value.toString());
                        max = Double.parseDouble(max1_value.toString());
                    } else {
                        min = Double.parseDouble(min17_value.toString());
                        max = Double.parseDouble(max17_value.toString());
                    }
                }
                String editStr = input.toString();
                // Accepts only text whose trimmed length is 1 to 10 characters; the else branch
                // reports whether it was too long or empty.
                if (!TextUtils.isEmpty(editStr) && editStr.trim().length() > 0 && editStr.trim().length() <= 10) {
                    if (!ContainsEmojiEditText.containsEmoji(editStr)) {
                        double doubleVallue;
                        try {
                            doubleVallue = Double.parseDouble(editStr.trim());
                        } catch (NumberFormatException e) {
                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // equalMax decides whether max itself is allowed. For example, with max
                        // 10, equalMax true accepts 10, while false rejects 10 and accepts 9.9.
                        // equalMin applies the same rule to min.
                        if (equalMax) {
                            if (doubleVallue > max) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (doubleVallue >= max) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (equalMin) {
                            if (doubleVallue < min) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (doubleVallue <= min) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // Dismisses and sends only after every check passes; each failed check
                        // shows a toast and returns without sending.
                        dialog.dismiss();
                        setDeviceParam(position, editStr.trim());
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (editStr.trim().length() > 10) {
                        Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builderEdit.positiveText(R.string.dialog_set);
        builderEdit.negativeText(R.string.cancel);
        builderEdit.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                dialog.cancel();
            }
        });
        // The dialog cannot be cancelled by back or an outside touch; the negative button is the
        // way out without sending.
        builderEdit.cancelable(false);
        builderEdit.show();
    }

    public void editDeviceParamInt(final int position, String valueStr) {
        // Integer editor. It works like editDeviceParamDouble except that the keyboard allows only
        // signed digits; the bounds are resolved the same way and the entry is still parsed and
        // compared as a double.
        final ApiDeviceTypeParamVo data = deviceParamVoList.get(position);
        final boolean cfFlag = data.isCfFlag();
        final boolean equalMax = data.isEqualMax();
        final boolean equalMin = data.isEqualMin();
        final String desc = data.getDesc();

        String desc_ = desc;
        if (cfFlag) {
            if (temperatureUnit.equals("℃")) {
                desc_ = data.getDesc1();
            } else {
                desc_ = data.getDesc17();
            }
        }

        MaterialDialog.Builder builderEdit = new MaterialDialog.Builder(mContext);
        builderEdit.title(data.getLabel());
        builderEdit.content(desc_);
        builderEdit.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        builderEdit.input(valueStr, valueStr, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {

                //取出当前设置的最小值
                Object min_value = data.getMin();
                Object min1_value = data.getMin1();
                Object min17_value = data.getMin17();

                Integer minKey = data.getMinKey();
                // Same bound lookup as the decimal editor: a key above 0 takes its value from the
                // full list and overrides all three variants.
                if (minKey.intValue() > 0) {
                    for (int i = 0; i < deviceParamVoAllList.size(); i++) {
                        if (minKey.equals(deviceParamVoAllList.get(i).getKey())) {
                            min_value = deviceParamVoAllList.get(i).getValue();
                            min1_value = deviceParamVoAllList.get(i).getValue();
                            min17_value = deviceParamVoAllList.get(i).getValue();
                            break;
                        }
                    }
                }

                //取出当前设置的最大值
                Object max_value = data.getMax();
                Object max1_value = data.getMax1();
                Object max17_value = data.getMax17();

                Integer maxKey = data.getMaxKey();
                if (maxKey.intValue() > 0) {
                    for (int i = 0; i < deviceParamVoAllList.size(); i++) {
                        if (maxKey.equals(deviceParamVoAllList.get(i).getKey())) {
                            max_value = deviceParamVoAllList.get(i).getValue();
                            max1_value = deviceParamVoAllList.get(i).getValue();
                            max17_value = deviceParamVoAllList.get(i).getValue();
                            break;
                        }
                    }
                }

                // Static bounds first, then the unit-specific pair for cfFlag parameters.
                double min = Double.parseDouble(min_value.toString());
                double max = Double.parseDouble(max_value.toString());

                if (cfFlag) {
                    if (temperatureUnit.equals("℃")) {
                        min = Double.parseDouble(min1_value.toString());
                        max = Double.parseDouble(max1_value.toString());
                    } else {
                        min = Double.parseDouble(min17_value.toString());
                        max = Double.parseDouble(max17_value.toString());
                    }
                }
                String editStr = input.toString();
                // Same 1 to 10 character limit, emoji check and inclusive or exclusive bound
                // checks as the decimal editor.
                if (!TextUtils.isEmpty(editStr) && editStr.trim().length() > 0 && editStr.trim().length() <= 10) {
                    if (!ContainsEmojiEditText.containsEmoji(editStr)) {
                        double doubleVallue;
                        try {
                            doubleVallue = Double.parseDouble(editStr.trim());
                        } catch (NumberFormatException e) {
                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (equalMax) {
                            if (doubleVallue > max) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (doubleVallue >= max) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (equalMin) {
                            if (doubleVallue < min) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (doubleVallue <= min) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        dialog.dismiss();
                        setDeviceParam(position, editStr.trim());
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (editStr.trim().length() > 10) {
                        Toast.makeText(mContext, R.string.toast_data_too_long, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.toast_data_empty, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builderEdit.positiveText(R.string.dialog_set);
        builderEdit.negativeText(R.string.cancel);
        builderEdit.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                dialog.cancel();
            }
        });
        builderEdit.cancelable(false);
        builderEdit.show();
    }

    /**
     * Returns the index of the first option whose key equals code truncated to an int, or -1. For
     * example, with {"0:Off","1:On"}, a code of 1.0 or 1.7 becomes "1" and gives index 1.
     */
    public int getOptionKey(String[] optionsDdt, double code) {
        for (int i = 0; i < optionsDdt.length; i++) {
            String option = optionsDdt[i];
            if (option != null && option.contains(":")) {
                String keyy = option.split(":")[0];
                if (keyy.equals(String.valueOf((int) code))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Bundle key under which onCharacteristicChanged stores the raw notification bytes.
     */
    public static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";

    /**
     * Handler message codes. They sit outside 1–4, which handleCallBack uses for read replies
     * keyed by readType.
     */
    public static final int DEVICE_CONNECTED = 201;
    public static final int DEVICE_DISCONNECTED = 202;
    public static final int DEVICE_SERVICES_DISCOVERED = 203;
    public static final int DEVICE_SET_FAILED = -1;
    public static final int DEVICE_SET_SUCCESS = 210;
    /**
     * Delay in milliseconds. Success and failure replies are handled 2000 ms after they arrive,
     * connection changes after 1000 ms, and services-discovered after 400 ms.
     */
    public static final int DEVICE_SETTING_DELAY = 2000; // 延迟设置

    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            // On success after a unit switch, starts re-reading from the first block with a
            // nonzero count. The later blocks are chained from the read-reply cases.
            case DEVICE_SET_SUCCESS:
                if (refresh) {
                    if (intCount > 0) {
                        readType = 1;
                        byte[] cmd = BleControllerParse.getRead(1, intCount);
                        sendData(device.getMac(), cmd);
                    } else if (int2Count > 0) {
                        readType = 2;
                        byte[] cmd = BleControllerParse.getRead(2, int2Count);
                        sendData(device.getMac(), cmd);
                    } else if (bitCount > 0) {
                        readType = 3;
                        byte[] cmd = BleControllerParse.getRead(3, bitCount);
                        sendData(device.getMac(), cmd);
                    } else if (enumCount > 0) {
                        readType = 4;
                        byte[] cmd = BleControllerParse.getRead(4, enumCount);
                        sendData(device.getMac(), cmd);
                    }
                } else {
                    // After an ordinary write, the dialog is closed and the written row is updated
                    // in place.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (setPosition != -1) {
                        // 刷新对应条目
                        updateItem();
                        // 已发送设置指令，提示设置成功
                        Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            // A disconnect only shows a toast; setPosition and setValue keep their values.
            case DEVICE_DISCONNECTED:
                Toast.makeText(this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();

                break;
            case DEVICE_SERVICES_DISCOVERED:
                // A pending write exists only when setDeviceParam found the device not connected.
                // It is rebuilt from setPosition and setValue after the device's services are
                // found.
                if (setPosition != -1) {
                    mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
                    //发送设置指令
                    ApiDeviceParamVo data = deviceParamVoList.get(setPosition);
                    int keyy = data.getKey().intValue();
                    double value = 0;

                    // On this resend path, keys 257–767 are scaled as in setDeviceParam, multiplied
                    // by 10^scale and truncated; a unit switch and all other keys are sent as
                    // stored. For example, "2.5" with scale 1 becomes 25.
                    if (keyy > 256 && keyy < 768 && !"cfConvert".equals(data.getDeviceProperty())) {
                        int multiple = (int) Math.pow(10, data.getScale());
                        value = BigDecimal.valueOf(Double.valueOf(setValue)).multiply(BigDecimal.valueOf(multiple)).doubleValue();
                    } else {
                        value = Double.valueOf(setValue);
                    }

                    byte[] cmd = BleControllerParse.getSet(data.getKey(), (int) value);

                    boolean res = sendData(device.getMac(), cmd);
                    // If the resend cannot be queued, the progress dialog closes and a failure
                    // toast appears; setPosition keeps its value.
                    if (!res) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case DEVICE_SET_FAILED:
                // The device rejected the write, so the progress dialog closes and the row is left
                // unchanged.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_LONG).show();
                break;
            // Int block reply. After parsing, it requests the next nonzero block, setting readType
            // before sending so the reply is routed correctly. The order is always int, int2, bit,
            // enum, and each case only looks forward.
            case 1:
                if (msg.obj != null) {
                    Bundle bundle = msg.getData();
                    // msg.obj holds the address, and the bytes come from the bundle set in
                    // onCharacteristicChanged.
                    if (bundle == null) return;
                    byte[] receiveData = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);

                    parseIntData(receiveData);

                    if (int2Count > 0) {
                        readType = 2;
                        byte[] cmd = BleControllerParse.getRead(2, int2Count);
                        sendData(device.getMac(), cmd);
                    } else if (bitCount > 0) {

                        readType = 3;
                        byte[] cmd = BleControllerParse.getRead(3, bitCount);
                        sendData(device.getMac(), cmd);
                    } else if (enumCount > 0) {
                        readType = 4;
                        byte[] cmd = BleControllerParse.getRead(4, enumCount);
                        sendData(device.getMac(), cmd);
                    }
                }

                break;
            // Int2 block reply; the next block is bit, or enum if bitCount is 0.
            case 2:
                if (msg.obj != null) {
                    Bundle bundle = msg.getData();
                    if (bundle == null) return;
                    byte[] receiveData = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);

                    parseInt2Data(receiveData);

                    if (bitCount > 0) {

                        readType = 3;
                        byte[] cmd = BleControllerParse.getRead(3, bitCount);
                        sendData(device.getMac(), cmd);
                    } else if (enumCount > 0) {
                        readType = 4;
                        byte[] cmd = BleControllerParse.getRead(4, enumCount);
                        sendData(device.getMac(), cmd);
                    }
                }

                break;
            // Bit block reply; the next block is enum when enumCount is above 0.
            case 3:
                if (msg.obj != null) {
                    Bundle bundle = msg.getData();
                    if (bundle == null) return;
                    byte[] receiveData = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);

                    parseBitData(receiveData);

                    if (enumCount > 0) {
                        readType = 4;
                        byte[] cmd = BleControllerParse.getRead(4, enumCount);
                        sendData(device.getMac(), cmd);
                    }
                }
                break;
            // Enum block reply, the last in the chain; parseEnumData also merges the maps and
            // rebuilds the list when refreshing.
            case 4:
                if (msg.obj != null) {
                    Bundle bundle = msg.getData();
                    if (bundle == null) return;
                    byte[] receiveData = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);

                    parseEnumData(receiveData);
                }
                break;
        }
    }

    private void parseIntData(byte[] receiveData) {
        // Values start at byte 3, two bytes each, and the loop stops when index reaches length
        // minus 2, so the last two bytes are never values. For example, a 9-byte frame yields
        // bytes 3–4 and 5–6 as keys 256 and 257. Int block values are decoded as signed.
        intMap.clear();
        int index = 3;


        for (int i = 0; index < receiveData.length - 2; i++) {
            byte[] temp = new byte[2];
            temp[0] = receiveData[index];
            temp[1] = receiveData[index + 1];

            double value = (double) ByteUtils.bytesToInt(temp);

            intMap.put(256 + i, value);
            //数据
            index = index + 2;
        }

    }

    private void parseInt2Data(byte[] receiveData) {
        // Same frame layout as parseIntData, signed, with keys counting up from 512.
        int2Map.clear();
        int index = 3;


        for (int i = 0; index < receiveData.length - 2; i++) {
            byte[] temp = new byte[2];
            temp[0] = receiveData[index];
            temp[1] = receiveData[index + 1];

            double value = (double) ByteUtils.bytesToInt(temp);

            int2Map.put(512 + i, value);
            //数据
            index = index + 2;
        }

    }

    private void parseBitData(byte[] receiveData) {

        // Same frame layout, but decoded as unsigned, with keys counting up from 768.
        bitMap.clear();
        int index = 3;


        for (int i = 0; index < receiveData.length - 2; i++) {
            byte[] temp = new byte[2];
            temp[0] = receiveData[index];
            temp[1] = receiveData[index + 1];

            double value = (double) ByteUtils.bytesToUnsignedInt(temp);

            bitMap.put(768 + i, value);
            //数据
            index = index + 2;
        }

    }

    private void parseEnumData(byte[] receiveData) {

        // Same frame layout, unsigned, with keys counting up from 1024.
        enumMap.clear();
        int index = 3;
        for (int i = 0; index < receiveData.length - 2; i++) {
            byte[] temp = new byte[2];
            temp[0] = receiveData[index];
            temp[1] = receiveData[index + 1];

            double value = (double) ByteUtils.bytesToUnsignedInt(temp);

            enumMap.put(1024 + i, value);
            //数据
            index = index + 2;
        }

        // Builds the merged map in block order. A later block would overwrite an earlier key only
        // if a block yields more than 256 values, since the key bases are 256 apart.
        allMap.clear();
        allMap.putAll(intMap);
        allMap.putAll(int2Map);
        allMap.putAll(bitMap);
        allMap.putAll(enumMap);

        // Only a unit-switch refresh rebuilds the list. New values and the unit come from allMap,
        // and the list is cleared and refilled so the existing object keeps serving as the adapter
        // data. Setting the adapter again redraws every row.
        if (refresh) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            refresh = false;//刷新完毕

            List<ApiDeviceTypeParamVo> newParamList = BleConParameterParse.getNewParamList(deviceParamVoList, allMap);
            temperatureUnit = BleConParameterParse.getTemperatureUnit(newParamList, allMap);
            deviceParamVoList.clear();
            deviceParamVoList.addAll(newParamList);
            settingListAdapter.setData(deviceParamVoList);
            settingListAdapter.setTemperatureUnit(temperatureUnit);
            lv_device_setting.setAdapter(settingListAdapter);
        }


    }

    /**
     * 设置参数
     */
    public void setDeviceParam(final int position, final String value) {

        // Two paths. A "cfConvert" parameter asks for confirmation, then writes the value unscaled
        // and triggers a full refresh; any other parameter records the pending write and sends a
        // scaled value at once.
        final ApiDeviceTypeParamVo data = deviceParamVoList.get(position);

        // 摄氏/华氏切换，需先确认
        if (!TextUtils.isEmpty(data.getDeviceProperty()) && data.getDeviceProperty().equals("cfConvert")) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
            builder.title(R.string.logger_tip);
            builder.content(R.string.dialog_content_cf_switch);
            builder.positiveText(R.string.done);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                    // A unit-switch write sets refresh and records setPosition and setValue only
                    // when it must wait for a connection. Its acknowledgement re-reads every block
                    // instead of updating one row.
                    refresh = true;
                    mProgressDialog.show();
                    // The value is truncated to an int for the command; the unit choice is sent as
                    // a plain number.
                    double value_double = Double.valueOf(value);
                    byte[] cmd = BleControllerParse.getSet(data.getKey(), (int) value_double);
                    boolean isReadyState = false;
                    // The device counts as ready only when BleManager lists its MAC as connected.
                    List<String> macs = BleManager.getConnectedMacs();
                    if (macs != null && macs.contains(device.getMac())) {
                        isReadyState = true;
                    }
                    if (isReadyState) {
                        boolean res = sendData(device.getMac(), cmd);
                        if (!res) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        setPosition = position;
                        setValue = value;
                        BleManager.connect(device.getMac());
                    }
                }
            });
            builder.negativeText(R.string.cancel);
            builder.cancelable(true);
            builder.show();
        } else {
            // Recorded before sending so the success handler can update the row even when the
            // device is already connected.
            setPosition = position;
            setValue = value;

            mProgressDialog.show();

            double value_double = 0;
            // Keys 257–767 are multiplied by 10^scale and truncated; key 256 and keys from 768
            // upward are sent as given. BigDecimal keeps decimal entries exact. For example,
            // "0.29" with scale 2 gives 29, whereas a plain double multiply gives
            // 28.999999999999996 and truncates to 28.
            if (data.getKey().intValue() > 256 && data.getKey().intValue() < 768) {
                int multiple = (int) Math.pow(10, deviceParamVoList.get(position).getScale());
                value_double = BigDecimal.valueOf(Double.valueOf(value)).multiply(BigDecimal.valueOf(multiple)).doubleValue();
            } else {
                value_double = Double.valueOf(value);
            }

            byte[] cmd = BleControllerParse.getSet(data.getKey(), (int) value_double);

            // If not connected, it only starts a connection; the command is rebuilt and sent from
            // the services-discovered message.
            boolean isReadyState = false;
            List<String> macs = BleManager.getConnectedMacs();
            if (macs != null && macs.contains(device.getMac())) {
                isReadyState = true;
            }
            if (isReadyState) {
                boolean res = sendData(device.getMac(), cmd);
                if (!res) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                }
            } else {
                BleManager.connect(device.getMac());
            }
        }
    }

    public void updateItem() {
        // Touches the row only if it is on screen, converting the list position to a child index.
        // For example, with the first visible row at 3 and setPosition 5, it uses child 2.
        int firstVisiblePosition = lv_device_setting.getFirstVisiblePosition();
        int lastVisiblePosition = lv_device_setting.getLastVisiblePosition();
        if (setPosition >= firstVisiblePosition && setPosition <= lastVisiblePosition) {
            View view = lv_device_setting.getChildAt(setPosition - firstVisiblePosition);
            TextView setting_value = view.findViewById(R.id.setting_value);

            ApiDeviceTypeParamVo data = deviceParamVoList.get(setPosition);
            // Temperature units are shown in the current unit, whichever of the two the parameter
            // stores.
            String unit = data.getUnit() == null ? "" : data.getUnit();
            if (!TextUtils.isEmpty(unit)) {
                if (unit.equals("℃") || unit.equals("℉")) {
                    unit = temperatureUnit;
                }
            }

            // INT and LONG rows store the parsed value and have their text set directly to the
            // unscaled entry plus the unit. ENUM rows store the key as a number and rely on the
            // adapter redraw. Other types are not changed here.
            if (data.getType().equals("INT") || data.getType().equals("LONG")) {
                data.setValue(Double.parseDouble(setValue));
                deviceParamVoList.set(setPosition, data);
                settingListAdapter.notifyDataSetChanged();

                setting_value.setText(setValue + "  " + unit);
            } else if (data.getType().equals("ENUM")) {
                data.setValue(Double.parseDouble(setValue));
                settingListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Writes to the WRITE characteristic of SERVICE and returns BleManager's result; every caller
     * treats false as a failed set.
     */
    private boolean sendData(String address, byte[] data) {
        return BleManager.writeData(address, BleUuids.SERVICE.getUuid().toString(), BleUuids.WRITE.getUuid().toString(), data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_config_old);

        device = (BleControllerDevice) getIntent().getSerializableExtra("device");
        deviceParamVoAllList = (List<ApiDeviceTypeParamVo>) getIntent().getSerializableExtra("param");
        deviceParamVoList = BleConParameterParse.getCommonParamList(deviceParamVoAllList);

        intCount = getIntent().getIntExtra("intCount", 0);
        int2Count = getIntent().getIntExtra("int2Count", 0);
        bitCount = getIntent().getIntExtra("bitCount", 0);
        enumCount = getIntent().getIntExtra("enumCount", 0);
        // Expected to be "℃" or another unit string; the editors compare it with "℃" and treat
        // anything else as the Fahrenheit variant.
        temperatureUnit = getIntent().getStringExtra("temperatureUnit");//℃
        initView();
    }

    /**
     * Not needed here: retrieval and the scan callbacks have empty implementations, because this
     * screen connects by MAC instead of scanning.
     */
    @Override
    public void retrieveConnectedDevices() {

    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    @Override
    public void onLeScanStoped() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Only in the foreground, it requests notifications on the NOTIFY characteristic and then
     * posts the services-discovered message, so any pending write is resent 400 ms after
     * notifications are requested.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(this)) {
            if (BleUuids.SERVICE.getUuid() != null && BleUuids.NOTIFY.getUuid() != null) {
                BleManager.enableNotify(device.getAddress(), BleUuids.SERVICE.getUuid().toString(), BleUuids.NOTIFY.getUuid().toString());

                Message message = new Message();
                message.what = DEVICE_SERVICES_DISCOVERED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, DEVICE_SETTING_DELAY / 5);
            }
        }
    }

    /**
     * Only the connected and disconnected states post messages, each after 1000 ms. handleCallBack
     * has no case for DEVICE_CONNECTED, so only the disconnect message has an effect.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        if (ActivityUtil.isForeground(this)) {
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED: {
                    Message message = new Message();
                    message.what = DEVICE_CONNECTED;
                    message.obj = device;
                    mHandler.sendMessageDelayed(message, DEVICE_SETTING_DELAY / 2);
                    break;
                }
                case BluetoothProfile.STATE_CONNECTING:
                    break;
                case BluetoothProfile.STATE_DISCONNECTING:
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    //已断开
                    Message message = new Message();
                    message.what = DEVICE_DISCONNECTED;
                    message.obj = device;
                    mHandler.sendMessageDelayed(message, DEVICE_SETTING_DELAY / 2);
                    break;
            }
        }
    }


    /**
     * Sorts notifications by byte 1. A value of 0x03 is a read reply, routed immediately by
     * readType. A value of 0x06 in an 8-byte frame is a write acknowledgement. An unsigned value
     * above 0x80 in a 5-byte frame is a rejection; for example, 0x83 with length 5 counts as a
     * failure. Anything else, or any notification while in the background, is dropped.
     */
    @Override
    public void onCharacteristicChanged(String address, byte[] receiveData) {
        if (ActivityUtil.isForeground(this)) {
            Message message = new Message();
            int funcCode = receiveData[1];
            if (funcCode == 0x03) {
                message.what = readType;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                message.setData(bundle);
                mHandler.sendMessage(message);
            } else if (funcCode == 0x06 && receiveData.length == 8) {
                //收到设置成功
                message.what = DEVICE_SET_SUCCESS;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                message.setData(bundle);
                // Acknowledgement and rejection are both handled after the full 2000 ms delay, so
                // the progress dialog stays up at least that long.
                mHandler.sendMessageDelayed(message, DEVICE_SETTING_DELAY);
            } else if (ByteUtils.toUnsignedInt(receiveData[1]) > 0x80 && receiveData.length == 5) {
                //收到设置失败
                message.what = DEVICE_SET_FAILED;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                message.setData(bundle);
                mHandler.sendMessageDelayed(message, DEVICE_SETTING_DELAY);
            }
        }
    }

}
