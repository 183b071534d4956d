/*
 * Lets the user edit a controller's night energy-saving settings over Bluetooth LE: a start time,
 * a stop time and a setpoint change value. onCreate reads the device, the full parameter list and
 * the temperature unit from the intent, and getSaveEnergyParamList picks the five matching
 * parameters out by label and fills the displayed strings. Every edit ends in setDeviceParam,
 * which scales the value, builds a frame with BleControllerParse.getSet and writes it, or stores
 * it and connects first so it can be resent once services are found. Replies arrive in
 * onCharacteristicChanged and are posted as delayed messages on mHandler. handleCallBack uses
 * setType to chain an hour write to its minute write, or to finish with a toast and refreshed
 * text.
 */
package com.priteren.smart.freezer.bleController.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleController.base.BaseBTControllerActivity;
import com.priteren.smart.freezer.bleController.model.BleControllerDevice;
import com.priteren.smart.freezer.bleController.util.BleConParameterParse;
import com.priteren.smart.freezer.bleController.util.BleControllerParse;
import com.priteren.smart.freezer.bleLogger.utils.ActivityUtil;
import com.priteren.smart.freezer.bleLogger.utils.PickerUtils;
import com.priteren.smart.freezer.unit.device.widget.ContainsEmojiEditText;
import com.priteren.smart.freezer.unit.model.ApiDeviceTypeParamVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.BleConnectionListener;
import unnamed.BleDataListener;
import unnamed.BleManager;
import unnamed.BleScanListener;
import unnamed.BleUuids;
import unnamed.ByteUtils;
import unnamed.ConnectStateChangeListener;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class BleSetSaveEnergyActivity extends BaseBTControllerActivity implements BleDataListener, ConnectStateChangeListener, BleConnectionListener, BleScanListener, View.OnClickListener {
    public NavigationBar mNav;
    public ProgressDialog mProgressDialog;
    /**
     * Bundle key under which onCharacteristicChanged attaches the raw reply frame to each success
     * or failure message.
     */
    public static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    /**
     * Message codes posted on mHandler and switched on in handleCallBack. DEVICE_SET_FAILED is -1,
     * so it cannot clash with the positive codes.
     */
    public static final int DEVICE_CONNECTED = 201;
    public static final int DEVICE_DISCONNECTED = 202;
    public static final int DEVICE_SERVICES_DISCOVERED = 203;
    public static final int DEVICE_SET_SUCCESS = 210;
    public static final int DEVICE_SET_FAILED = -1;
    /**
     * Milliseconds before a final success or failure reply is acted on. Hour replies use 200 ms
     * instead, because the minute write still has to follow.
     */
    public static final int DEVICE_SETTING_DELAY = 2000;

    public LinearLayout ll_set_start_time, ll_set_stop_time,ll_set_value;
    public TextView tv_start_time, tv_stop_time,tv_set_value;
    public BleControllerDevice device;
    public List<ApiDeviceTypeParamVo> deviceParamVoList = new ArrayList<>();
    /**
     * Full list from the intent. getSaveEnergyParamList reads it once, and the edit dialogs search
     * it again for parameters whose current values serve as min or max limits.
     */
    public List<ApiDeviceTypeParamVo> deviceParamVoAllList = new ArrayList<>();
    /**
     * Whole-number strings, e.g. a value of 22.0 formatted with %.0f gives "22". onClick parses
     * them back with Integer.parseInt to seed the picker, so they must be filled before a time row
     * is tapped.
     */
    public String startHour;
    public String startMinute;
    public String stopHour;
    public String stopMinute;
    /**
     * Formatted to the parameter's own scale and shown with temperatureUnit appended.
     */
    public String setValue;
    /**
     * Compared with "℃" to pick the Celsius-specific limits and description. Any other string
     * selects the 17 variants.
     */
    public String temperatureUnit;
    // 时间设置分两步发送：先发送小时，发送成功后再发送分钟
    public static final int setStartHour = 800; // 设置了开始小时
    public static final int setStartMinute = 801;// 设置了开始分钟
    public static final int setStopHour = 802;// 设置了结束小时
    public static final int setStopMinute = 803;// 设置了结束分钟
    /**
     * Holds 0 for the setpoint edit, and handleCallBack treats 0 as a single write with no
     * follow-up. Only the two hour codes cause a second write.
     */
    public int setType = 0; // 记录一下 当前数据是 那个设置 用于发回回调的 标志

    /**
     * Filled by getSaveEnergyParamList from matching labels. setDeviceParam reads the key of
     * whichever one it gets, so the label for each must be present in the list.
     */
    public ApiDeviceTypeParamVo setParamVo;// value
    public ApiDeviceTypeParamVo startHourParamVo;
    public ApiDeviceTypeParamVo startMinuteParamVo;
    public ApiDeviceTypeParamVo stopHourParamVo;
    public ApiDeviceTypeParamVo stopMinuteParamVo;
    // 未连接时记下的参数和值，重连发现服务后再发送
    public ApiDeviceTypeParamVo resendParamVo;
    /**
     * Paired with resendParamVo and only read while resendParamVo is non-null.
     */
    public String resendValue;

    /**
     * The extras are read before initView, because initView fills the screen from
     * deviceParamVoAllList and temperatureUnit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_set_save_energy);
        device = (BleControllerDevice) getIntent().getSerializableExtra("device");
        deviceParamVoAllList = (List<ApiDeviceTypeParamVo>) getIntent().getSerializableExtra("param");
        deviceParamVoList = BleConParameterParse.getSaveEnergyParamList(deviceParamVoAllList);
        temperatureUnit = getIntent().getStringExtra("temperatureUnit");
        initView();

    }

    /**
     * Builds the progress dialog that is shared by every write, wires the three rows to onClick,
     * then loads the fields before writing the row text. If a label is not found, string
     * concatenation shows "null" for that part.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_energy_parameter_set));

        // Created once and reused: setDeviceParam shows it, and handleCallBack or a failed write
        // dismisses it.
        mProgressDialog = new ProgressDialog(mContext);
        // Keeps the spinner up until a reply or a failure is handled, instead of letting a stray
        // touch hide it mid-sequence.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

        ll_set_start_time = (LinearLayout) findViewById(R.id.ll_set_start_time);
        ll_set_stop_time = (LinearLayout) findViewById(R.id.ll_set_stop_time);
        ll_set_value = (LinearLayout) findViewById(R.id.ll_set_value);
        ll_set_start_time.setOnClickListener(this);
        ll_set_stop_time.setOnClickListener(this);
        ll_set_value.setOnClickListener(this);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_stop_time = (TextView) findViewById(R.id.tv_stop_time);
        tv_set_value = (TextView) findViewById(R.id.tv_set_value);
        // Must run before the setText calls below, which read the fields it assigns.
        getSaveEnergyParamList(deviceParamVoAllList);

        // E.g. startHour "22" and startMinute "5" give "22 <hour> 5 <minute>". The picker
        // callbacks in onClick split their text on these same two strings.
        tv_start_time.setText(startHour+" "+getString(R.string.hour)+" "+startMinute+" "+getString(R.string.minute));
        tv_stop_time.setText(stopHour+" "+getString(R.string.hour)+" "+stopMinute+" "+getString(R.string.minute));
        tv_set_value.setText(setValue+temperatureUnit);

    }


    /**
     * The retrieve and scan callbacks are required by the implemented interfaces but do nothing on
     * this screen.
     */
    @Override
    public void retrieveConnectedDevices() {

    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {

    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }



    /**
     * Acts only while this activity is in the foreground. Notifications are enabled first, and
     * DEVICE_SERVICES_DISCOVERED is delayed by 400 ms, so a pending write is resent only after
     * notify has been requested.
     */
    @Override
    public void onServicesDiscovered(final BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(this)) {
            // If either UUID is unset, it returns without posting anything, so a stored resend
            // stays pending.
            if (BleUuids.SERVICE.getUuid() == null || BleUuids.NOTIFY.getUuid() == null)
                return;
            BleManager.enableNotify(device.getAddress(), BleUuids.SERVICE.getUuid().toString(), BleUuids.NOTIFY.getUuid().toString());
            Message msg = new Message();
            msg.what = DEVICE_SERVICES_DISCOVERED;
            msg.obj = device;
            mHandler.sendMessageDelayed(msg, 400);
        }
    }

    /**
     * Only connected and disconnected states post messages, each delayed by 1000 ms and only in
     * the foreground. Connecting and disconnecting are ignored.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(this)) {
            switch (status) {
                case BluetoothGatt.STATE_CONNECTED:
                    Message m1 = new Message();
                    m1.what = DEVICE_CONNECTED;
                    m1.obj = device;
                    mHandler.sendMessageDelayed(m1, 1000);
                    break;

                case BluetoothGatt.STATE_CONNECTING:
                    break;

                case BluetoothGatt.STATE_DISCONNECTED:
                    Message m = new Message();
                    m.what = DEVICE_DISCONNECTED;
                    m.obj = device;
                    mHandler.sendMessageDelayed(m, 1000);
                    break;

                case BluetoothGatt.STATE_DISCONNECTING:
                    break;
            }
        }
    }

    /**
     * Classifies reply frames by length and second byte. An 8-byte frame with byte 1 equal to 6
     * counts as success. A 5-byte frame whose byte 1 is above 0x80 as unsigned, e.g. 0x81, counts
     * as failure. Any other frame posts nothing, so the progress dialog stays up.
     */
    @Override
    public void onCharacteristicChanged(String address, byte[] value) {
        if (ActivityUtil.isForeground(this)) {
            Message msg = new Message();
            /**
             * 接受到数据之后，需要判断一下是否在发送的这个动作对应的回调
             */
            if (value[1] == 6 && value.length == 8) {
                msg.what = DEVICE_SET_SUCCESS; //设置成功
                msg.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, value);
                msg.setData(bundle);
                // After an hour reply the minute write is still to come, so it is handled after
                // 200 ms. Minute and setpoint replies end the sequence and wait the full
                // DEVICE_SETTING_DELAY.
                if (setType == BleSetSaveEnergyActivity.setStartHour||setType == BleSetSaveEnergyActivity.setStopHour) {
                    mHandler.sendMessageDelayed(msg, 200);
                } else {
                    mHandler.sendMessageDelayed(msg, DEVICE_SETTING_DELAY);
                }
            } else if (ByteUtils.toUnsignedInt(value[1]) > 0x80 && value.length == 5) {
                msg.what = DEVICE_SET_FAILED;
                msg.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, value);
                msg.setData(bundle);
                mHandler.sendMessageDelayed(msg, DEVICE_SETTING_DELAY);
            }
        }
    }

    /**
     * On success, setType tells which step the reply belongs to. A start or stop hour step
     * advances to its minute step and writes the minute. A minute step, or 0 for the setpoint,
     * dismisses the dialog, shows a toast and refreshes that row. E.g. picking 22:30 as start
     * sends hour 22, then minute 30 once the hour reply arrives, then updates tv_start_time.
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case DEVICE_SET_SUCCESS:
                switch (setType){
                    case setStartHour:
                        // setType is advanced before the minute write, so that the next success
                        // reply is taken as the final step and not as another hour step.
                        setType = setStartMinute;
                        setDeviceParam(startMinuteParamVo,startMinute);
                        break;
                    case setStartMinute:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_LONG).show();
                        // The fields were already set in the picker callback. Only the visible
                        // text waits for the device to confirm both writes.
                        tv_start_time.setText(startHour+" "+getString(R.string.hour)+" "+startMinute+" "+getString(R.string.minute));
                        break;
                    case setStopHour:
                        setType = setStopMinute;
                        setDeviceParam(stopMinuteParamVo,stopMinute);
                        break;
                    case setStopMinute:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_LONG).show();
                        tv_stop_time.setText(stopHour+" "+getString(R.string.hour)+" "+stopMinute+" "+getString(R.string.minute));
                        break;
                    case 0:
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_LONG).show();
                        tv_set_value.setText(setValue+temperatureUnit);
                        break;
                }
                break;
            // Failure does not change setType or the row text, and after a failed hour reply the
            // minute is never written.
            case DEVICE_SET_FAILED:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_LONG).show();
                break;
            // A write made while disconnected is sent again once services are found.
            case DEVICE_SERVICES_DISCOVERED:
                if (resendParamVo != null) {
                    // resendParamVo is cleared before the call because setDeviceParam stores it
                    // again if the device is still disconnected. Clearing it afterwards would wipe
                    // that new pending write.
                    ApiDeviceTypeParamVo d = resendParamVo;
                    resendParamVo = null;
                    setDeviceParam(d, resendValue);
                }
                break;
            // DEVICE_CONNECTED messages fall through this switch without action.
            case DEVICE_DISCONNECTED: // 断开连接时提示用户
                // Only shows a toast. It does not touch setType, the progress dialog or a pending
                // resend.
                Toast.makeText(this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Time rows open a picker seeded from the current fields and write the hour first. The value
     * row resets setType to 0 before opening its dialog, so its reply is handled as a single
     * write.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_set_start_time:
                PickerUtils.onTimePicker(this, Integer.parseInt(startHour), Integer.parseInt(startMinute), new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String timeString) {
                        // Expects the picker text to have the hour word after the hour and the
                        // minute word after the minute. E.g. "22 <hour> 30 <minute>" yields "22"
                        // before the hour word, and the part after it, cut at the minute word,
                        // yields "30".
                        startHour = timeString.split(getString(R.string.hour))[0].trim();
                        startMinute = timeString.split(getString(R.string.hour))[1].split(getString(R.string.minute))[0].trim();
                        // setType is set before the write so that the reply is matched to the hour
                        // step.
                        setType = setStartHour;
                        setDeviceParam(startHourParamVo,startHour);
                    }
                });
                break;
            case R.id.ll_set_stop_time:
                PickerUtils.onTimePicker(this, Integer.parseInt(stopHour), Integer.parseInt(stopMinute), new PickerUtils.MyPickClickListener() {
                    @Override
                    public void onPickClick(String timeString) {
                        stopHour = timeString.split(getString(R.string.hour))[0].trim();
                        stopMinute = timeString.split(getString(R.string.hour))[1].split(getString(R.string.minute))[0].trim();
                        setType = setStopHour;
                        setDeviceParam(stopHourParamVo,stopHour);
                    }
                });
                break;
            case R.id.ll_set_value:
                setType = 0;
                dialogSetting(setParamVo);
                break;
        }
    }

    /**
     * Formats the current value to the parameter's scale to prefill the input. E.g. 2.5 with scale
     * 1 gives "2.5", and 3 with scale 0 gives "3". Scale 0 opens the whole-number dialog and any
     * other scale opens the decimal one. A null value leaves the field empty, and types other than
     * INT or LONG open no dialog.
     */
    public void dialogSetting(ApiDeviceTypeParamVo VoData) {
        String type = VoData.getType();
        Object value = VoData.getValue();
        int scale = VoData.getScale();
        String val = "";
        switch (type) {
            case "INT":
            case "LONG":
                if (value != null) {
                    double d = Double.valueOf(value.toString());
                    val = String.format("%." + scale + "f", d);
                }
                if (scale == 0) {
                    editDeviceParamInt(VoData, val);
                } else {
                    editDeviceParamDouble(VoData, val);
                }
                break;
        }
    }
    /**
     * Shows an input dialog whose callback finds the limits, checks the entry and calls
     * setDeviceParam. The callback dismisses the dialog itself only once the value passes every
     * check.
     */
    public void editDeviceParamDouble(final ApiDeviceTypeParamVo data, String value) {
        boolean cf = data.isCfFlag();// 这个是否为双温度 true 是 false 否
        boolean isEqualMax = data.isEqualMax();
        boolean isEqualMin = data.isEqualMin();

        String desc = "";
        desc = data.getDesc();
        // With the dual-temperature flag, the description follows the unit: desc1 for "℃", desc17
        // for anything else.
        if (cf) {
            if (temperatureUnit.equals("℃")) {
                desc = data.getDesc1();
            } else {
                desc = data.getDesc17();
            }
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(data.getLabel());
        builder.content(desc);
        // Signed decimal keyboard, so values such as -2.5 can be typed.
        builder.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        builder.input(value, value, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                Object min = data.getMin();
                Object min1 = data.getMin1();
                Object min17 = data.getMin17();
                // A positive min key points to another entry in deviceParamVoAllList. That entry's
                // current value replaces all three min variants, so with a min key of 12 the
                // current value of parameter 12 becomes the lower bound in either unit. If no
                // entry matches, the static limits stay.
                Integer key = data.getMinKey();
                if (key > 0) {
                    for (int a = 0; a < deviceParamVoAllList.size(); a++) {
                        ApiDeviceTypeParamVo apiDevice = deviceParamVoAllList.get(a);
                        if (key.equals(apiDevice.getKey())) {
                            min = apiDevice.getValue();
                            min1 = apiDevice.getValue();
                            min17 = apiDevice.getValue();
                            break;
                        }
                    }
                }

                Object max = data.getMax();
                Object max1 = data.getMax1();
                Object max17 = data.getMax17();
                Integer key17 = data.getMaxKey();
                if (key17 > 0) {
                    for (int a = 0; a < deviceParamVoAllList.size(); a++) {
                        ApiDeviceTypeParamVo apiDevice = deviceParamVoAllList.get(a);
                        if (key17.equals(apiDevice.getKey())) {
                            max = apiDevice.getValue();
                            max1 = apiDevice.getValue();
                            max17 = apiDevice.getValue();
                            break;
                        }
                    }
                }
                // Bounds are parsed from toString, so each limit must hold a numeric value. With
                // the dual-temperature flag, the unit-specific pair replaces the plain pair.
                double minData = Double.parseDouble(min.toString());
                double maxData = Double.parseDouble(max.toString());
                if (cf) {
                    if (temperatureUnit.equals("℃")) {
                        minData = Double.parseDouble(min1.toString());
                        maxData = Double.parseDouble(max1.toString());
                    } else {
                        minData = Double.parseDouble(min17.toString());
                        maxData = Double.parseDouble(max17.toString());
                    }
                }
                String inputString = input.toString();
                // The trimmed entry must be 1 to 10 characters long. Longer text gets the too-long
                // toast, and blank text gets the empty toast.
                if (!TextUtils.isEmpty(inputString) && inputString.trim().length() > 0 && inputString.trim().length() <= 10) {
                    if (!ContainsEmojiEditText.containsEmoji(inputString)) {
                        double aa;
                        try {
                            aa = Double.parseDouble(inputString.trim());
                        } catch (NumberFormatException e) {
                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // isEqualMax makes max inclusive and isEqualMin does the same for min.
                        // E.g. with max 10, an entry of 10 is accepted when isEqualMax is true and
                        // rejected when it is false.
                        if (isEqualMax) {
                            // 大于最大值不行
                            if (aa > maxData) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            // 大于等于最大值 不行
                            if (aa >= maxData) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        if (isEqualMin) {
                            // 小于最小值不行
                            if (aa < minData) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            // 小于等于最小值不行
                            if (aa <= minData) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // The trimmed text is passed on, not the parsed double, so setDeviceParam
                        // parses it again for scaling.
                        dialog.dismiss();
                        //  设置发送指令
                        setDeviceParam(data, inputString.trim());
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (inputString.trim().length() > 10) {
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
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                dialog.cancel();
            }
        });
        // Back and outside touches are ignored, so only Cancel closes the dialog without a write.
        builder.cancelable(false);
        builder.show();
    }


    /**
     * Uses the same description choice, limit lookup and checks as editDeviceParamDouble. The
     * keyboard is limited to signed whole numbers, but the text is still parsed with
     * Double.parseDouble.
     */
    public void editDeviceParamInt(final ApiDeviceTypeParamVo data, String value) {
        boolean cf = data.isCfFlag();
        boolean isEqualMax = data.isEqualMax();
        boolean isEqualMin = data.isEqualMin();
        String desc = "";
        desc = data.getDesc();
        if (cf) {
            if (temperatureUnit.equals("℃")) {
                desc = data.getDesc1();
            } else {
                desc = data.getDesc17();
            }
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(data.getLabel());
        builder.content(desc);
        // Unlike the decimal dialog, this omits TYPE_NUMBER_FLAG_DECIMAL.
        builder.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        builder.input(value, value, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence input) {
                Object min = data.getMin();
                Object min1 = data.getMin1();
                Object min17 = data.getMin17();
                Integer key = data.getMinKey();
                // Same key lookup as in the decimal dialog: a matching entry's current value
                // overrides every min variant.
                if (key > 0) {
                    for (int a = 0; a < deviceParamVoAllList.size(); a++) {
                        ApiDeviceTypeParamVo apiDevice = deviceParamVoAllList.get(a);
                        if (key.equals(apiDevice.getKey())) {
                            min = apiDevice.getValue();
                            min1 = apiDevice.getValue();
                            min17 = apiDevice.getValue();
                            break;
                        }
                    }
                }

                Object max = data.getMax();
                Object max1 = data.getMax1();
                Object max17 = data.getMax17();
                Integer key17 = data.getMaxKey();
                if (key17 > 0) {
                    for (int a = 0; a < deviceParamVoAllList.size(); a++) {
                        ApiDeviceTypeParamVo apiDevice = deviceParamVoAllList.get(a);
                        if (key17.equals(apiDevice.getKey())) {
                            max = apiDevice.getValue();
                            max1 = apiDevice.getValue();
                            max17 = apiDevice.getValue();
                            break;
                        }
                    }
                }

                // Plain bounds first, replaced by the unit-specific pair when the dual-temperature
                // flag is set.
                double minData = Double.parseDouble(min.toString());
                double maxData = Double.parseDouble(max.toString());
                if (cf) {
                    if (temperatureUnit.equals("℃")) {
                        minData = Double.parseDouble(min1.toString());
                        maxData = Double.parseDouble(max1.toString());
                    } else {
                        minData = Double.parseDouble(min17.toString());
                        maxData = Double.parseDouble(max17.toString());
                    }
                }

                String inputString = input.toString();
                if (!TextUtils.isEmpty(inputString) && inputString.trim().length() > 0 && inputString.trim().length() <= 10) {
                    if (!ContainsEmojiEditText.containsEmoji(inputString)) {
                        double aa;
                        try {
                            aa = Double.parseDouble(inputString.trim());
                        } catch (NumberFormatException e) {
                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isEqualMax) {
                            // 大于最大值不行
                            if (aa > maxData) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            // 大于等于最大值 不行
                            if (aa >= maxData) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (isEqualMin) {
                            // 小于最小值不行
                            if (aa < minData) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            // 小于等于最小值不行
                            if (aa <= minData) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        dialog.dismiss();
                        //  设置发送指令
                        setDeviceParam(data, inputString.trim());
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (inputString.trim().length() > 10) {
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
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                dialog.cancel();
            }
        });
        builder.cancelable(false);
        builder.show();
    }



    /**
     * Keeps only parameters that are set and user-settable, skips type "NULL" and empty labels,
     * and matches five fixed labels that fill start hour, start minute, stop hour, stop minute and
     * the setpoint change. If a label appears twice, the later entry wins. Times pass through
     * %.0f, which rounds, so 7.6 gives "8". The setpoint uses its own scale, e.g. 3 with scale 1
     * gives "3.0".
     */
    public void getSaveEnergyParamList(List<ApiDeviceTypeParamVo> deviceParamVoAllList) {
        for (int i = 0; i < deviceParamVoAllList.size(); i++) {
            ApiDeviceTypeParamVo apiDevice = deviceParamVoAllList.get(i);
            if (apiDevice.isSet() && apiDevice.isUserSet()) {//可见且可编辑的参数
                if (apiDevice.getType().equals("NULL")) {
                    continue;
                }
                String label = apiDevice.getLabel();
                Object value = apiDevice.getValue();
                if (TextUtils.isEmpty(label))
                    continue;
                //判断传入的apiDevice是否为节能模式参数
                switch (label) {
                    case "夜晚节能模式开始小时":
                        // Dividing by 1 leaves the number unchanged, and %.0f drops the fraction
                        // for the integer picker.
                        startHour = String.format("%.0f", Double.valueOf(value.toString()) / 1);
                        startHourParamVo = apiDevice;
                        break;
                    case "夜晚节能模式开始分钟":
                        startMinute = String.format("%.0f", Double.valueOf(value.toString()) / 1);
                        startMinuteParamVo = apiDevice;
                        break;
                    case "夜晚节能模式结束小时":
                        stopHour = String.format("%.0f", Double.valueOf(value.toString()) / 1);
                        stopHourParamVo = apiDevice;
                        break;
                    case "夜晚节能模式结束分钟":
                        stopMinute = String.format("%.0f", Double.valueOf(value.toString()) / 1);
                        stopMinuteParamVo = apiDevice;
                        break;
                    case "夜晚节能模式设定点变化值":
                        double d = Double.valueOf(value.toString());
                        setValue = String.format("%." + apiDevice.getScale() + "f", d);
                        setParamVo = apiDevice;
                        break;
                }
            }
        }
    }
    /**
     * Same selection and formatting as getSaveEnergyParamList, but it matches English labels and
     * fills the same fields and parameter objects.
     */
    public void getSaveEnergyParamListEn(List<ApiDeviceTypeParamVo> deviceParamVoAllList) {
        for (int i = 0; i < deviceParamVoAllList.size(); i++) {
            ApiDeviceTypeParamVo apiDevice = deviceParamVoAllList.get(i);
            if (apiDevice.isSet() && apiDevice.isUserSet()) {//可见且可编辑的参数
                if (apiDevice.getType().equals("NULL")) {
                    continue;
                }
                String label = apiDevice.getLabel();
                Object value = apiDevice.getValue();
                if (TextUtils.isEmpty(label))
                    continue;
                //判断传入的apiDevice是否为节能模式参数
                switch (label) {
                    case "Start time hours night mode":
                        startHour = String.format("%.0f", Double.valueOf(value.toString()) / 1);
                        startHourParamVo = apiDevice;
                        break;
                    case "Start time minutes night mode":
                        startMinute = String.format("%.0f", Double.valueOf(value.toString()) / 1);
                        startMinuteParamVo = apiDevice;
                        break;
                    case "End time hours night mode":
                        stopHour = String.format("%.0f", Double.valueOf(value.toString()) / 1);
                        stopHourParamVo = apiDevice;
                        break;
                    case "End time minutes night mode":
                        stopMinute = String.format("%.0f", Double.valueOf(value.toString()) / 1);
                        stopMinuteParamVo = apiDevice;
                        break;
                    case "Cooling differential night mode":
                        double d = Double.valueOf(value.toString());
                        setValue = String.format("%." + apiDevice.getScale() + "f", d);
                        setParamVo = apiDevice;
                        break;
                }
            }
        }
    }

    /**
     * Shows the spinner, converts the text to the raw integer the device expects, then writes at
     * once or stores the write and connects. Keys strictly between 0x100 and 0x300 are multiplied
     * by 10^scale, e.g. "2.5" with scale 1 becomes 25. Other keys are sent as given, e.g. hour
     * "22" becomes 22.
     */
    public void setDeviceParam(final ApiDeviceTypeParamVo d, String value) {
        mProgressDialog.show();
        double setVal = 0;
        if (d.getKey() > 0x100 && d.getKey() < 0x300) {
            int temp = (int) Math.pow(10, d.getScale());
            // BigDecimal.valueOf works from the decimal text of the double. Plain doubles would
            // give 2.3 × 10 = 22.999999999999996, which (int) cuts to 22. This path gives 23.
            setVal = BigDecimal.valueOf(Double.valueOf(value)).multiply(BigDecimal.valueOf(temp)).doubleValue();
        }else {
            setVal = Double.valueOf(value);
        }

        // The (int) cast drops any fraction left over, e.g. "7.9" on an unscaled key becomes 7.
        byte[] set = BleControllerParse.getSet(d.getKey(), (int)setVal);
        List<String> connected = BleManager.getConnectedMacs();
        // A null list from getConnectedMacs counts as not connected, which sends the write down
        // the reconnect path.
        boolean isConnect = connected != null && connected.contains(device.getMac());
        if (isConnect) {// 已连接则直接发送。
            // The return value only reflects the write call. Whether the device accepted the
            // setting is learned later from the reply frame in onCharacteristicChanged.
            boolean isSuccess = sendData(device.getMac(),set);
            if (!isSuccess){
                // 发送失败，提示用户设置失败。
                if (mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
            }
        } else { // 没有连接，重新连接设备。
            // Only one pending write is kept, and a newer one replaces it. The spinner stays up
            // until the resend's reply is handled after DEVICE_SERVICES_DISCOVERED.
            resendParamVo = d;
            resendValue = value;
            BleManager.connect(device.getMac());
        }
    }

    // 通过蓝牙通道  发送数据
    private boolean sendData(String mac, byte[] value){
        // Writes to the WRITE characteristic of the same SERVICE UUID whose NOTIFY characteristic
        // is enabled in onServicesDiscovered.
        boolean write = BleManager.writeData(mac, BleUuids.SERVICE.getUuid().toString(), BleUuids.WRITE.getUuid().toString(), value);
        return write;
    }

    /**
     * Adds nothing to the base class teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
