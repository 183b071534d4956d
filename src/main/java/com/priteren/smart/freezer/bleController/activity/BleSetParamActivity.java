/*
 * Shows a BLE controller's parameters as an expandable list of groups, lets the user edit one
 * through a dialog chosen by its type, and writes the edit to the device as a frame built by
 * BleControllerParse.getSet. Device replies arrive in onCharacteristicChanged and are posted to
 * mHandler with a code. handleCallBack then acts on each one: a write acknowledgement either
 * updates the edited row or, after a temperature-unit switch, starts a chain of reads over four
 * register types. setParentPosition, setChildPosition and setValue carry the pending edit from
 * sending to reply. mListParentData and mListChildData are parallel lists that back the adapter.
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
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.adapter.GroupParamExpandbleAdapter;
import com.priteren.smart.freezer.base.adapter.MyViewHolderExpandbleListView;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bleController.adapter.BleSettingListAdapter;
import com.priteren.smart.freezer.bleController.base.BaseBTControllerActivity;
import com.priteren.smart.freezer.bleController.model.BleControllerDevice;
import com.priteren.smart.freezer.bleController.util.BleConParameterParse;
import com.priteren.smart.freezer.bleController.util.BleControllerParse;
import com.priteren.smart.freezer.bleLogger.utils.ActivityUtil;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.network.volley.GroupParamModel;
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
 * Takes BLE data, connection-state and service callbacks directly. The scan callbacks and
 * retrieveConnectedDevices are left empty. mHandler and mContext are inherited, and handleCallBack
 * overrides the base class's message hook.
 */
public class BleSetParamActivity extends BaseBTControllerActivity implements BleDataListener, ConnectStateChangeListener,
        BleConnectionListener, BleScanListener {
    /**
     * Handler message codes. They must stay distinct from the read codes 1 to 4 that readType puts
     * in message.what, because handleCallBack switches on both in one statement.
     */
    public static final int DEVICE_SET_SUCCESS = 210;
    public static final int DEVICE_CONNECTED = 201;
    public static final int DEVICE_DISCONNECTED = 202;//蓝牙连接断开
    public static final int DEVICE_SERVICES_DISCOVERED = 203;
    /**
     * This -1 is a message code only and has nothing to do with the -1 that marks
     * setParentPosition as empty.
     */
    public static final int DEVICE_SET_FAILED = -1;
    /**
     * Bundle key under which the raw notification bytes travel from onCharacteristicChanged to
     * handleCallBack.
     */
    public static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";
    /**
     * Milliseconds between receiving a write acknowledgement or failure and acting on it.
     */
    public static final int DEVICE_SETTING_DELAY = 2000;

    public NavigationBar mNav;
    public ProgressDialog mProgressDialog;
    public ExpandableListView elv_device_setting;
    public GroupParamExpandbleAdapter adapter;
    public BleControllerDevice device;

    //管理参数数据
    public List<GroupParamModel.ResultBean> resultBeanList = new ArrayList<>();
    /**
     * Group and child index of the edit waiting for an acknowledgement, with -1 meaning none is
     * pending. A services-discovered message resends only while this is set, and a success updates
     * a row only while it is set.
     */
    public int setParentPosition = -1;
    public int setChildPosition = -1;
    /**
     * The value as the user typed it, before scaling, e.g. "2.5". updateItem stores this value on
     * the row, not the scaled integer that was sent.
     */
    public String setValue;
    /**
     * Type of the read in flight: 1 int, 2 int2, 3 bit, 4 enum. It becomes message.what for each
     * 0x03 reply, so handleCallBack picks the parser from it. A reply is matched to whatever was
     * requested last, so only one read may be outstanding at a time.
     */
    public int readType = 1;
    /**
     * Register counts per type, read from the intent. A zero count makes the read chain skip that
     * type.
     */
    public int intCount = 0;
    public int int2Count = 0;
    public int bitCount = 0;
    public int enumCount = 0;
    /**
     * Parsed read values keyed by register: int keys start at 256 (0x0100), int2 at 512, bit at
     * 768 and enum at 1024. allMap merges all four for BleConParameterParse.
     */
    public Map<Integer, Object> intMap = new HashMap<>();
    public Map<Integer, Object> int2Map = new HashMap<>();
    public Map<Integer, Object> bitMap = new HashMap<>();
    public Map<Integer, Object> enumMap = new HashMap<>();
    public Map<Integer, Object> allMap = new HashMap<>();
    /**
     * Set before a Celsius/Fahrenheit write so that its acknowledgement starts a full re-read
     * instead of a single-row update. It is cleared when the enum read finishes.
     */
    public boolean refresh = false;
    /**
     * Current unit symbol. It replaces ℃ or ℉ in displayed units and chooses between the
     * desc1/min1/max1 and desc17/min17/max17 variants.
     */
    public String temperatureUnit;

    /**
     * Reads the device, group list, per-type counts and unit from the intent, then fills the
     * parallel parent and child lists before initView builds the adapter on them. Groups with no
     * parameters are skipped, as is the group with the literal name below, so list positions need
     * not match resultBeanList indexes. Each child list is a new ArrayList, but it holds the same
     * parameter objects as resultBeanList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_config);
        device = (BleControllerDevice) getIntent().getSerializableExtra("device");

        resultBeanList = (List<GroupParamModel.ResultBean>) getIntent().getSerializableExtra("groupParam");
        intCount = getIntent().getIntExtra("intCount", 0);
        int2Count = getIntent().getIntExtra("int2Count", 0);
        bitCount = getIntent().getIntExtra("bitCount", 0);
        enumCount = getIntent().getIntExtra("enumCount", 0);
        temperatureUnit = getIntent().getStringExtra("temperatureUnit");

        for (int i = 0; i < resultBeanList.size(); i++) {
            GroupParamModel.ResultBean resultBean = resultBeanList.get(i);
            if (resultBean.getDeviceParamList().size() > 0) {
                String str = resultBean.getName();
                // The group is left out only here; the rebuild in parseEnumData has no such check,
                // so the group appears after a unit-switch refresh.
                if (!str.equals("夜晚节能模式设置")) {
                    mListParentData.add(str);
                    List<ApiDeviceTypeParamVo> list = new ArrayList<>(resultBean.getDeviceParamList());
                    mListChildData.add(list);
                }
            }
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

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
    public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {

    }

    /**
     * Sorts a notification by its second byte, so receiveData needs at least two bytes. 0x03 is a
     * read reply and is posted at once with what = readType. 0x06 in an 8-byte frame is a write
     * acknowledgement. A second byte above 0x80 when read unsigned, in a 5-byte frame, is a write
     * failure. Both write results wait DEVICE_SETTING_DELAY. Other frames are dropped, and nothing
     * is posted while the activity is not in the foreground.
     */
    @Override
    public void onCharacteristicChanged(String address, byte[] receiveData) {
        if (ActivityUtil.isForeground(this)) {
            Message message = new Message();
            if (receiveData[1] == 0x03) {//读返回数据
                message.what = readType;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                message.setData(bundle);
                mHandler.sendMessage(message);
            } else if (receiveData[1] == 0x06 && receiveData.length == 8) {//写入完成返回数据
                message.what = DEVICE_SET_SUCCESS;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                message.setData(bundle);
                mHandler.sendMessageDelayed(message, DEVICE_SETTING_DELAY);
            } else if (ByteUtils.toUnsignedInt(receiveData[1]) > 0x80 && receiveData.length == 5) {//写入失败返回数据
                message.what = DEVICE_SET_FAILED;
                message.obj = address;
                Bundle bundle = new Bundle();
                bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, receiveData);
                message.setData(bundle);
                mHandler.sendMessageDelayed(message, DEVICE_SETTING_DELAY);
            }
        }
    }

    /**
     * Posts connected and disconnected one second later, with the device as obj. The connecting
     * state is ignored. A disconnect ends in a connection-failure toast in handleCallBack.
     */
    @Override
    public void onConnectionStateChange(BluetoothDevice device, int newState) {
        if (ActivityUtil.isForeground(this)) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Message message = new Message();
                message.what = DEVICE_DISCONNECTED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, 1000);
            } else if (newState == BluetoothProfile.STATE_CONNECTING) {
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {//BluetoothProfile.STATE_CONNECTED
                Message message = new Message();
                message.what = DEVICE_CONNECTED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, 1000);

            }
        }
    }

    /**
     * Enables notifications on the SERVICE/NOTIFY characteristic pair, then posts
     * DEVICE_SERVICES_DISCOVERED 400 ms later so that a pending edit can be resent. Nothing
     * happens if either UUID is null.
     */
    @Override
    public void onServicesDiscovered(BluetoothDevice device, int status) {
        if (ActivityUtil.isForeground(this)) {
            if (BleUuids.SERVICE.getUuid() != null && BleUuids.NOTIFY.getUuid() != null) {
                BleManager.enableNotify(device.getAddress(),
                        BleUuids.SERVICE.getUuid().toString(),
                        BleUuids.NOTIFY.getUuid().toString());
                Message message = new Message();
                message.what = DEVICE_SERVICES_DISCOVERED;
                message.obj = device;
                mHandler.sendMessageDelayed(message, 400);
            }
        }
    }

    /**
     * Runs each posted message. The read replies 1 to 4 form a chain: each case parses its frame
     * and requests the next type with a nonzero count. For example, counts 5, 0, 3, 0 read int,
     * then bit, then stop. Only a write acknowledgement with refresh set starts the chain.
     */
    @Override
    public void handleCallBack(Message msg) {
        switch (msg.what) {
            case DEVICE_SERVICES_DISCOVERED:
                // Resends the pending edit with the same scaling as setDeviceParam, and its reply
                // then arrives as a normal acknowledgement. A pending unit switch is never resent
                // here, because that path does not set setParentPosition.
                if (setParentPosition != -1) {
                    mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
                    ApiDeviceParamVo data = mListChildData.get(setParentPosition).get(setChildPosition);
                    double paramValue;

                    // As in setDeviceParam, a key strictly between 0x0100 and 0x0300 is multiplied
                    // by 10 to the power of its scale. The cast to int truncates toward zero.
                    if (data.getKey() > 0x0100 && data.getKey() < 0x0300) {
                        int val = (int) Math.pow(10, mListChildData.get(setParentPosition).get(setChildPosition).getScale());
                        paramValue = BigDecimal.valueOf(Double.parseDouble(setValue)).multiply(BigDecimal.valueOf(val)).doubleValue();
                    } else {
                        paramValue = Double.parseDouble(setValue);
                    }
                    // The cast to int truncates, so scaling has to come first or the decimals are
                    // lost; 2.5 sent unscaled would reach the device as 2.
                    byte[] writeSet = BleControllerParse.getSet(data.getKey(), (int) paramValue);
                    boolean okSend = sendData(device.getMac(), writeSet);
                    // A false write result ends the attempt with the spinner dismissed and a
                    // failure toast, while setParentPosition stays set.
                    if (!okSend) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case DEVICE_SET_FAILED:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_LONG).show();
                break;
            case DEVICE_SET_SUCCESS:
                // After a unit switch the whole table is re-read, starting from the first type
                // with a nonzero count. The spinner stays up until parseEnumData dismisses it.
                if (refresh) {//刷新参数
                    if (intCount > 0) {
                        readType = 1;
                        byte[] readInt = BleControllerParse.getRead(1, intCount);
                        sendData(device.getMac(), readInt);
                    } else if (int2Count > 0) {
                        readType = 2;
                        byte[] readInt2 = BleControllerParse.getRead(2, int2Count);
                        sendData(device.getMac(), readInt2);
                    } else if (bitCount > 0) {
                        readType = 3;
                        byte[] readBit = BleControllerParse.getRead(3, bitCount);
                        sendData(device.getMac(), readBit);
                    } else if (enumCount > 0) {
                        readType = 4;
                        byte[] readEnum = BleControllerParse.getRead(4, enumCount);
                        sendData(device.getMac(), readEnum);
                    }
                } else {
                    // An ordinary edit: the row takes setValue, and the pending positions are
                    // cleared so that a later services-discovered message does not resend it.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (setParentPosition != -1) {
                        updateItem();
                        setParentPosition = -1;
                        setChildPosition = -1;
                        Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case DEVICE_DISCONNECTED: {
                Toast.makeText(BleSetParamActivity.this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
            }
            break;
            case 1: {
                // msg.obj carries the sender's address. A missing address or bundle drops the
                // reply, and the chain stops because no next read is sent.
                if (msg.obj != null) {
                    Bundle bd = msg.getData();
                    if (bd == null) {
                        return;
                    }
                    byte[] receiveData = bd.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    parseIntData(receiveData);

                    // readType is set before each request because it becomes the what of the reply
                    // when that reply arrives.
                    if (int2Count > 0) {
                        readType = 2;
                        byte[] readInt2 = BleControllerParse.getRead(2, int2Count);
                        sendData(device.getMac(), readInt2);
                    } else if (bitCount > 0) {
                        readType = 3;
                        byte[] readBit = BleControllerParse.getRead(3, bitCount);
                        sendData(device.getMac(), readBit);
                    } else if (enumCount > 0) {
                        readType = 4;
                        byte[] readEnum = BleControllerParse.getRead(4, enumCount);
                        sendData(device.getMac(), readEnum);
                    }
                }
            }
            break;
            case 2: {
                if (msg.obj != null) {
                    Bundle bd = msg.getData();
                    if (bd == null) {
                        return;
                    }
                    byte[] receiveData = bd.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    parseInt2Data(receiveData);

                    if (bitCount > 0) {
                        readType = 3;
                        byte[] readBit = BleControllerParse.getRead(3, bitCount);
                        sendData(device.getMac(), readBit);
                    } else if (enumCount > 0) {
                        readType = 4;
                        byte[] readEnum = BleControllerParse.getRead(4, enumCount);
                        sendData(device.getMac(), readEnum);
                    }
                }
            }
            break;
            case 3:
                if (msg.obj != null) {
                    Bundle bd = msg.getData();
                    if (bd == null) {
                        return;
                    }
                    byte[] receiveData = bd.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    parseBitData(receiveData);

                    if (enumCount > 0) {
                        readType = 4;
                        byte[] readEnum = BleControllerParse.getRead(4, enumCount);
                        sendData(device.getMac(), readEnum);
                    }
                }
                break;
            // The enum reply is always last in the chain; parseEnumData merges the maps and, after
            // a unit switch, rebuilds the list.
            case 4:
                if (msg.obj != null) {
                    Bundle bd = msg.getData();
                    if (bd == null) {
                        return;
                    }
                    byte[] receiveData = bd.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    parseEnumData(receiveData);
                }
                break;
        }
    }

    /**
     * Reads two-byte values from index 3 up to, but not including, the last two bytes, keys them
     * from 256 in order, and replaces any earlier contents. A 9-byte frame gives two values, bytes
     * 3-4 and 5-6, stored under 256 and 257; a frame shorter than 6 bytes gives none. Values are
     * decoded with ByteUtils.bytesToInt and stored as double.
     */
    private void parseIntData(byte[] bytes) {
        intMap.clear();
        int k = 0;
        for (int j = 3; j < bytes.length - 2; j = j + 2) {
            byte[] item = new byte[2];
            item[0] = bytes[j];
            item[1] = bytes[j + 1];
            double num = ByteUtils.bytesToInt(item);
            intMap.put(k + 256, num);
            k++;
        }
    }

    /**
     * Same frame layout as parseIntData, with keys starting at 512.
     */
    private void parseInt2Data(byte[] bytes) {
        int2Map.clear();
        int k = 0;
        for (int j = 3; j < bytes.length - 2; j = j + 2) {
            byte[] item = new byte[2];
            item[0] = bytes[j];
            item[1] = bytes[j + 1];
            double num = ByteUtils.bytesToInt(item);
            int2Map.put(k + 512, num);
            k++;
        }
    }

    /**
     * Same frame layout, with keys from 768 and values decoded by bytesToUnsignedInt.
     */
    private void parseBitData(byte[] bytes) {
        bitMap.clear();
        int k = 0;
        for (int j = 3; j < bytes.length - 2; j = j + 2) {
            byte[] item = new byte[2];
            item[0] = bytes[j];
            item[1] = bytes[j + 1];
            double num = ByteUtils.bytesToUnsignedInt(item);
            bitMap.put(k + 768, num);
            k++;
        }
    }

    /**
     * Same layout with keys from 1024, decoded unsigned, then merges the four maps into allMap.
     * The key ranges stay apart only while each type has at most 256 values; past that, a later
     * putAll overwrites keys of the next range.
     */
    private void parseEnumData(byte[] bytes) {
        enumMap.clear();
        int k = 0;
        for (int j = 3; j < bytes.length - 2; j = j + 2) {
            byte[] item = new byte[2];
            item[0] = bytes[j];
            item[1] = bytes[j + 1];
            double num = ByteUtils.bytesToUnsignedInt(item);
            enumMap.put(k + 1024, num);
            k++;
        }
        allMap.clear();
        allMap.putAll(intMap);
        allMap.putAll(int2Map);
        allMap.putAll(bitMap);
        allMap.putAll(enumMap);

        // Only a unit switch rebuilds. The parameter list is regenerated from allMap, the unit is
        // derived again, and the same parent and child list objects given to the adapter are
        // cleared and refilled before the adapter is notified.
        if (refresh) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            refresh = false;

            List<GroupParamModel.ResultBean> newParamList = BleConParameterParse.getNewParamList2(resultBeanList, allMap);
            resultBeanList.clear();
            resultBeanList.addAll(newParamList);
            temperatureUnit = BleConParameterParse.getTemperatureUnit2(resultBeanList, allMap);
            mListParentData.clear();
            mListChildData.clear();
            for (int i = 0; i < resultBeanList.size(); i++) {
                GroupParamModel.ResultBean resultBean = resultBeanList.get(i);
                if (resultBean.getDeviceParamList().size() > 0) {
                    String str = resultBean.getName();
                    mListParentData.add(str);
                    List<ApiDeviceTypeParamVo> list = new ArrayList<>(resultBean.getDeviceParamList());
                    mListChildData.add(list);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the user's unscaled value on the edited row for INT, LONG and ENUM; rows of other
     * types keep their old value on screen. The set call puts the same object back at its
     * position. Both pending positions must be valid when this runs.
     */
    public void updateItem() {
        ApiDeviceParamVo deviceParamVo = mListChildData.get(setParentPosition).get(setChildPosition);
        if (deviceParamVo.getType().equals("INT") || deviceParamVo.getType().equals("LONG")) {
            deviceParamVo.setValue(Double.parseDouble(setValue));
            ((List) mListChildData.get(setParentPosition)).set(setChildPosition, deviceParamVo);
            //刷新UI
            adapter.notifyDataSetChanged();
        } else if (deviceParamVo.getType().equals("ENUM")) {
            deviceParamVo.setValue(Double.parseDouble(setValue));
            //刷新UI
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the frame to the WRITE characteristic under the SERVICE UUID for mac and returns
     * BleManager.writeData's result. The read chain ignores that result, while the edit paths turn
     * false into a failure toast.
     */
    private boolean sendData(String mac, byte[] bytes) {
        String servieceUuidString = BleUuids.SERVICE.getUuid().toString();
        String writeUuidString = BleUuids.WRITE.getUuid().toString();
        boolean b = BleManager.writeData(mac, servieceUuidString, writeUuidString, bytes);
        return b;
    }

    /**
     * Builds the navigation bar, a spinner that an outside touch does not close, and the adapter
     * over mListParentData and mListChildData. It then expands each group present at this moment
     * and routes child taps to dialogSetting, so it must run after onCreate has filled the lists.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.device_set));

        elv_device_setting = (ExpandableListView) findViewById(R.id.elv_device_setting);

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.dialog_is_setting));

        adapter = new GroupParamExpandbleAdapter(mContext, mListParentData, mListChildData,
                R.layout.item_param_parent, R.layout.device_setting_list_item) {

            // Formats one row by its type. Numbers show as many decimals as the scale, e.g. 12.0
            // with scale 1 shows "12.0" followed by the unit. ENUM looks up its option label. Date
            // types expect a Map whose numeric "time" entry goes to DateUtils.formatDate1 as a
            // long. A null value or an unknown type shows an empty string.
            @Override
            public void convertChild(MyViewHolderExpandbleListView holder, final ApiDeviceTypeParamVo deviceParamVo,
                                     final int groupposition, final int position) {
                TextView tv2 = (TextView) holder.getView(R.id.setting_name);
                TextView tv3 = (TextView) holder.getView(R.id.setting_value);

                String type = deviceParamVo.getType();
                Object value = deviceParamVo.getValue();
                String labelName = deviceParamVo.getLabel();
                if (!TextUtils.isEmpty(labelName)) {
                    tv2.setText(labelName + ":");
                } else {
                    tv2.setText("");
                }

                if (value != null) {
                    if (type.equals("ENUM")) {
                        double num = Double.parseDouble(value.toString());
                        String[] optionItems = deviceParamVo.getOptions();
                        if (optionItems != null && optionItems.length > 0) {
                            String option = BleSettingListAdapter.getOptionValue(optionItems, num);
                            tv3.setText(option);
                        } else {
                            tv3.setText("");
                        }
                    } else if (type.equals("CHAR") || type.equals("INT") || type.equals("LONG")) {
                        double num = Double.parseDouble(value.toString());
                        String unit = deviceParamVo.getUnit() == null ? "" : deviceParamVo.getUnit();
                        // A temperature unit is shown as the current temperatureUnit, not the unit
                        // stored on the parameter, so a unit switch relabels every temperature
                        // row.
                        if (!TextUtils.isEmpty(unit) && (unit.equals("℃") || unit.equals("℉"))) {
                            unit = temperatureUnit;
                        }
                        String text = String.format("%." + deviceParamVo.getScale() + "f", num) + "  " + unit;
                        tv3.setText(text);
                    } else if (type.equals("UNICODE") || type.equals("ASCII") || type.equals("PASSWORD")) {
                        String text = value.toString();
                        tv3.setText(text);
                    } else if (type.equals("BOOLEAN")) {
                        // A BOOLEAN value must be a Boolean object; the cast fails on anything
                        // else.
                        boolean b = (boolean) value;
                        String text = b ? mContext.getString(R.string.boolean_true) : mContext.getString(R.string.boolean_false);
                        tv3.setText(text);
                    } else if (type.equals("DATE") || type.equals("TIME") || type.equals("DATETIME")) {
                        Map map = (Map) value;
                        double d = Double.parseDouble(map.get("time").toString());
                        long l = (long) d;
                        String time = "";
                        if (type.equals("DATE")) {
                            time = DateUtils.formatDate1(l, "yyyy-MM-dd");
                        } else if (type.equals("TIME")) {
                            time = DateUtils.formatDate1(l, "HH:mm:ss");
                        } else {
                            time = DateUtils.formatDate1(l, "yyyy-MM-dd HH:mm:ss");
                        }
                        tv3.setText(time);
                    } else if (type.equals("STC1000WIFI")) {
                        double num = Double.parseDouble(value.toString());
                        String unit = deviceParamVo.getUnit() == null ? "" : deviceParamVo.getUnit();
                        if (!TextUtils.isEmpty(unit) && (unit.equals("℃") || unit.equals("℉"))) {
                            unit = temperatureUnit;
                        }
                        // STC1000WIFI always shows one decimal, whatever its scale.
                        String text = String.format("%.1f", num) + "  " + unit;
                        tv3.setText(text);
                    } else {
                        tv3.setText("");
                    }
                } else {
                    tv3.setText("");
                }
            }

            @Override
            public void convertParent(MyViewHolderExpandbleListView holder, String o, int groupPosition) {
                TextView tv1 = (TextView) holder.getView(R.id.tv1);
                tv1.setText(o);
            }
        };

        //添加适配器
        elv_device_setting.setAdapter(adapter);

        //默认展开所有
        for (int i = 0; i < mListParentData.size(); i++) {
            elv_device_setting.expandGroup(i);
        }

        //设置Child的点击事件
        elv_device_setting.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
                                        final int childPosition, long id) {
                // Returning true marks the click as handled.
                dialogSetting(groupPosition, childPosition);
                return true;
            }
        });

    }

    /**
     * Parallel lists: entry i of mListParentData names the group whose rows are entry i of
     * mListChildData. Every position passed to dialogSetting, setDeviceParam and updateItem
     * indexes these lists, not resultBeanList.
     */
    public List<String> mListParentData = new ArrayList<>();
    public List<List<ApiDeviceTypeParamVo>> mListChildData = new ArrayList<>();

    /**
     * Opens the editor for a tapped row. ENUM and BOOLEAN get a single-choice list; INT and LONG
     * get a numeric input, an integer one when scale is 0 and a decimal one otherwise. Other types
     * do nothing. Each path ends in setDeviceParam with the value as a string.
     */
    public void dialogSetting(final int groupPosition, final int childPosition) {

        final ApiDeviceTypeParamVo deviceParamVo = mListChildData.get(groupPosition).get(childPosition);
        //label标签
        String labelName = deviceParamVo.getLabel();

        String type = deviceParamVo.getType();
        final Object value = deviceParamVo.getValue();
        final int scale = deviceParamVo.getScale();
        switch (type) {
            case "ENUM":
                final String[] optionItems = deviceParamVo.getOptions();
                if (optionItems != null && optionItems.length > 0) {
                    String[] optionShowItems = new String[optionItems.length];
                    for (int i = 0; i < optionItems.length; i++) {
                        String option = optionItems[i];
                        // Options have the form "key:label", and only the label is shown, e.g.
                        // "On" for "1:On". An entry with no colon, or with a length of 2 or less,
                        // leaves a null slot in the shown array.
                        if (option != null && option.contains(":") && option.length() > 2) {
                            optionShowItems[i] = option.split(":")[1];
                        }
                    }
                    // getOptionKey turns the current value into the preselected index, or -1 when
                    // no key matches. The value must not be null here.
                    int index = getOptionKey(optionItems, Double.valueOf(value.toString()));
                    final MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                    builder.title(labelName);
                    builder.items(optionShowItems);
                    builder.widgetColorRes(R.color.colorPrimary);
                    builder.itemsDisabledIndices(new Integer[0]);
                    builder.itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialow, View view, int ind, CharSequence charSequence) {
                            String optionValue;
                            if (ind < 0) {
                                Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                            } else {
                                // The key before the colon is sent, e.g. "1" for "1:On"; an entry
                                // with no colon sends "0".
                                optionValue = optionItems[ind];
                                if (optionValue == null || !optionValue.contains(":")) {
                                    optionValue = "0";
                                } else {
                                    optionValue = optionValue.split(":")[0];
                                }
                                dialow.dismiss();
                                setDeviceParam(groupPosition, childPosition, optionValue);
                            }
                            return false;
                        }
                    });
                    builder.positiveText(R.string.dialog_set);
                    builder.negativeText(R.string.cancel);
                    builder.show();
                } else {
                    Toast.makeText(mContext, R.string.toast_no_available_data, Toast.LENGTH_SHORT).show();
                }
                break;

            case "INT":
            case "LONG":
                String defaultIntContent = "";
                if (value != null) {
                    double num = Double.valueOf(value.toString());
                    // Prefills the input with the current value at the parameter's scale, e.g.
                    // 25.0 with scale 1 gives "25.0". A null value leaves the input empty.
                    defaultIntContent = String.format("%." + scale + "f", num);
                }
                if (scale == 0) {
                    editDeviceParamInt(groupPosition, childPosition, defaultIntContent);
                } else {
                    editDeviceParamDouble(groupPosition, childPosition, defaultIntContent);
                }
                break;

            case "BOOLEAN":
                final String[] arrValue = new String[]{getString(R.string.boolean_true), getString(R.string.boolean_false)};
                // Preselects index 0 for true and 1 for false; the value must be a non-null
                // Boolean.
                int ind = (boolean) value == true ? 0 : 1;
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                builder.title(labelName);
                builder.items(arrValue);
                builder.widgetColorRes(R.color.colorPrimary);
                builder.itemsDisabledIndices(new Integer[0]);
                builder.itemsCallbackSingleChoice(ind, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialow, View view, int ind, CharSequence charSequence) {
                        String optionValue;
                        if (ind < 0) {
                            Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                        } else {
                            // The chosen label is mapped back to "true" or "false" by comparing it
                            // with the localized true string.
                            optionValue = getString(R.string.boolean_true).equals(arrValue[ind]) ? "true" : "false";
                            dialow.dismiss();
                            setDeviceParam(groupPosition, childPosition, optionValue);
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
     * Numeric input with a signed-integer keyboard; its validation is the same as
     * editDeviceParamDouble's. deviceParamVoList is rebuilt from resultBeanList first, so bounds
     * defined by another parameter's key can be looked up. With cfFlag set, the hint and the
     * bounds follow temperatureUnit.
     */
    public void editDeviceParamInt(final int groupPosition, final int childPosition, String editValue) {
        deviceParamVoList.clear();
        for (int i = 0; i < resultBeanList.size(); i++) {
            GroupParamModel.ResultBean resultBean = resultBeanList.get(i);
            if (resultBean.getDeviceParamList().size() > 0) {
                deviceParamVoList.addAll(resultBean.getDeviceParamList());
            }
        }
        final ApiDeviceTypeParamVo data = mListChildData.get(groupPosition).get(childPosition);
        final boolean cfFlag = data.isCfFlag();
        final boolean isEqualMax = data.isEqualMax();
        final boolean isEqualMin = data.isEqualMin();
        String hintStr = data.getDesc();
        if (cfFlag) {
            hintStr = temperatureUnit.equals("℃") ? data.getDesc1() : data.getDesc17();
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(data.getLabel());
        builder.content(hintStr);
        builder.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        // Checks in this order: a length of 1 to 10 after trimming, no emoji, a parseable number,
        // the maximum, then the minimum. Any failure shows a toast and leaves the dialog open,
        // because autoDismiss is off. Only a valid value dismisses it and calls setDeviceParam
        // with the trimmed text.
        builder.input(editValue, editValue, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(final MaterialDialog dialog, CharSequence input) {
                Object min = data.getMin();
                Object min1 = data.getMin1();
                Object min17 = data.getMin17();
                Integer minKey = data.getMinKey();

                // A positive minKey takes the bound from the current value of the parameter with
                // that key. That value replaces all three variants, so the unit choice no longer
                // changes it; a linked parameter whose value is 5 makes 5 the minimum.
                if (minKey > 0) {
                    for (int i = 0; i < deviceParamVoList.size(); i++) {
                        if (minKey.equals(deviceParamVoList.get(i).getKey())) {
                            min = deviceParamVoList.get(i).getValue();
                            min1 = deviceParamVoList.get(i).getValue();
                            min17 = deviceParamVoList.get(i).getValue();
                            break;
                        }
                    }
                }

                Object max = data.getMax();
                Object max1 = data.getMax1();
                Object max17 = data.getMax17();
                Integer maxKey = data.getMaxKey();

                if (maxKey > 0) {
                    for (int i = 0; i < deviceParamVoList.size(); i++) {
                        if (maxKey.equals(deviceParamVoList.get(i).getKey())) {
                            max = deviceParamVoList.get(i).getValue();
                            max1 = deviceParamVoList.get(i).getValue();
                            max17 = deviceParamVoList.get(i).getValue();
                            break;
                        }
                    }
                }

                // The plain bounds apply unless cfFlag selects the Celsius pair (min1/max1) or the
                // Fahrenheit pair (min17/max17).
                double minValue = Double.parseDouble(min.toString());
                double maxValue = Double.parseDouble(max.toString());

                if (cfFlag) {
                    if (temperatureUnit.equals("℃")) {
                        minValue = Double.parseDouble(min1.toString());
                        maxValue = Double.parseDouble(max1.toString());
                    } else {
                        minValue = Double.parseDouble(min17.toString());
                        maxValue = Double.parseDouble(max17.toString());
                    }
                }

                final String inputStr = input.toString();
                if (!TextUtils.isEmpty(inputStr) && inputStr.trim().length() > 0 && inputStr.trim().length() <= 10) {
                    if (!ContainsEmojiEditText.containsEmoji(inputStr)) {
                        double num;
                        try {
                            num = Double.parseDouble(inputStr.trim());
                        } catch (NumberFormatException e) {
                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // isEqualMax decides whether the maximum itself is allowed. With max 50,
                        // an input of 50 passes when it is true and is rejected when it is false.
                        // The minimum follows the same rule through isEqualMin.
                        if (isEqualMax) {
                            if (num > maxValue) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (num >= maxValue) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (isEqualMin) {
                            if (num < minValue) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (num <= minValue) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        dialog.dismiss();
                        setDeviceParam(groupPosition, childPosition, inputStr.trim());
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Input over 10 characters gets its own message; empty or blank input gets
                    // another.
                    if (inputStr.trim().length() > 10) {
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
        // With autoDismiss off, the negative button has to cancel explicitly, and the positive
        // button closes the dialog only through a valid input.
        builder.autoDismiss(false);
        builder.show();
    }

    /**
     * Same as editDeviceParamInt, except that the keyboard also allows a decimal point. The text
     * is passed on unscaled, and setDeviceParam applies the scale.
     */
    public void editDeviceParamDouble(final int groupPosition, final int childPosition, String editValue) {
        deviceParamVoList.clear();
        for (int i = 0; i < resultBeanList.size(); i++) {
            GroupParamModel.ResultBean resultBean = resultBeanList.get(i);
            if (resultBean.getDeviceParamList().size() > 0) {
                deviceParamVoList.addAll(resultBean.getDeviceParamList());
            }
        }
        final ApiDeviceTypeParamVo data = mListChildData.get(groupPosition).get(childPosition);
        final boolean cfFlag = data.isCfFlag();
        final boolean isEqualMax = data.isEqualMax();
        final boolean isEqualMin = data.isEqualMin();
        String hintStr = data.getDesc();
        if (cfFlag) {
            hintStr = temperatureUnit.equals("℃") ? data.getDesc1() : data.getDesc17();
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(data.getLabel());
        builder.content(hintStr);
        builder.inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        builder.input(editValue, editValue, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(final MaterialDialog dialog, CharSequence input) {
                Object min = data.getMin();
                Object min1 = data.getMin1();
                Object min17 = data.getMin17();
                Integer minKey = data.getMinKey();

                // Same key-linked bound lookup as in editDeviceParamInt.
                if (minKey > 0) {
                    for (int i = 0; i < deviceParamVoList.size(); i++) {
                        if (minKey.equals(deviceParamVoList.get(i).getKey())) {
                            min = deviceParamVoList.get(i).getValue();
                            min1 = deviceParamVoList.get(i).getValue();
                            min17 = deviceParamVoList.get(i).getValue();
                            break;
                        }
                    }
                }

                Object max = data.getMax();
                Object max1 = data.getMax1();
                Object max17 = data.getMax17();
                Integer maxKey = data.getMaxKey();

                if (maxKey > 0) {
                    for (int i = 0; i < deviceParamVoList.size(); i++) {
                        if (maxKey.equals(deviceParamVoList.get(i).getKey())) {
                            max = deviceParamVoList.get(i).getValue();
                            max1 = deviceParamVoList.get(i).getValue();
                            max17 = deviceParamVoList.get(i).getValue();
                            break;
                        }
                    }
                }

                double minValue = Double.parseDouble(min.toString());
                double maxValue = Double.parseDouble(max.toString());

                if (cfFlag) {
                    if (temperatureUnit.equals("℃")) {
                        minValue = Double.parseDouble(min1.toString());
                        maxValue = Double.parseDouble(max1.toString());
                    } else {
                        minValue = Double.parseDouble(min17.toString());
                        maxValue = Double.parseDouble(max17.toString());
                    }
                }

                final String inputStr = input.toString();
                if (!TextUtils.isEmpty(inputStr) && inputStr.trim().length() > 0 && inputStr.trim().length() <= 10) {
                    if (!ContainsEmojiEditText.containsEmoji(inputStr)) {
                        double num;
                        try {
                            num = Double.parseDouble(inputStr.trim());
                        } catch (NumberFormatException e) {
                            Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isEqualMax) {
                            if (num > maxValue) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (num >= maxValue) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (isEqualMin) {
                            if (num < minValue) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            if (num <= minValue) {
                                Toast.makeText(mContext, R.string.set_value_illegal, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        dialog.dismiss();
                        setDeviceParam(groupPosition, childPosition, inputStr.trim());
                    } else {
                        Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (inputStr.trim().length() > 10) {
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
        builder.autoDismiss(false);
        builder.show();
    }

    /**
     * Flat list of every parameter across resultBeanList, rebuilt each time a numeric editor
     * opens. It is read only to resolve minKey and maxKey bounds.
     */
    public List<ApiDeviceTypeParamVo> deviceParamVoList = new ArrayList<>();

    /**
     * Sends one edited value. A parameter whose deviceProperty is "cfConvert" first asks for
     * confirmation, then sets refresh and sends the value unscaled. Any other parameter records
     * the pending edit, scales the value and sends it. In both paths the write is attempted only
     * when the device's MAC is among BleManager's connected MACs; otherwise the device is
     * disconnected and the spinner stays up.
     */
    public void setDeviceParam(final int groupPosition, final int childPosition, final String value) {
        final ApiDeviceTypeParamVo data = mListChildData.get(groupPosition).get(childPosition);
        //是否是切换F/C
        if (!TextUtils.isEmpty(data.getDeviceProperty()) && data.getDeviceProperty().equals("cfConvert")) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
            builder.title(R.string.logger_tip);
            builder.content(R.string.dialog_content_cf_switch);
            builder.positiveText(R.string.done);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    refresh = true;//选择切换华氏或摄氏时，直接刷新
                    mProgressDialog.show();
                    // Parsed with Double.valueOf, so the value must be numeric text.
                    double paramValue = Double.valueOf(value);
                    byte[] writeSet = BleControllerParse.getSet(data.getKey(), (int) paramValue);

                    boolean isConnect = false;
                    List<String> macList = BleManager.getConnectedMacs();
                    if (macList != null) {
                        if (macList.contains(device.getMac())) {
                            isConnect = true;
                        }
                    }
                    if (isConnect) {
                        boolean okSend = sendData(device.getMac(), writeSet);
                        if (!okSend) {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                            Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        BleManager.disconnect(device.getMac());
                    }
                }
            });
            builder.negativeText(R.string.cancel);
            builder.autoDismiss(true);
            builder.show();
        } else {
            // Recorded before sending, so that the acknowledgement, or a later services-discovered
            // resend, knows which row and value apply.
            setParentPosition = groupPosition;
            setChildPosition = childPosition;
            setValue = value;
            mProgressDialog.show();
            double paramValue;
            // Keys 0x0101 to 0x02FF are scaled. With scale 2 and input 0.29, val is 100 and
            // BigDecimal gives 29.0, whereas plain double multiplication gives 28.999999999999996
            // and would truncate to 28. Keys outside that range are sent as parsed.
            if (data.getKey() > 0x0100 && data.getKey() < 0x0300) {
                int val = (int) Math.pow(10, mListChildData.get(groupPosition).get(childPosition).getScale());
                double d = Double.parseDouble(value);
                paramValue = BigDecimal.valueOf(d).multiply(BigDecimal.valueOf(val)).doubleValue();
            } else {
                paramValue = Double.parseDouble(value);
            }
            byte[] writeSet = BleControllerParse.getSet(data.getKey(), (int) paramValue);

            boolean isConnect = false;
            List<String> macList = BleManager.getConnectedMacs();
            if (macList != null) {
                if (macList.contains(device.getMac())) {
                    isConnect = true;
                }
            }
            if (isConnect) {
                boolean okSend = sendData(device.getMac(), writeSet);
                if (!okSend) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                }
            } else {
                BleManager.disconnect(device.getMac());
            }
        }
    }

    /**
     * Returns the index of the first option whose key, the text before the colon, equals the value
     * truncated to int. For example, value 1.0 against {"0:Off", "1:On"} returns 1. Returns -1
     * when no key matches or no entry has a colon.
     */
    public int getOptionKey(String[] optionItems, double value) {
        for (int i = 0; i < optionItems.length; i++) {
            String item = optionItems[i];
            if (item != null && item.contains(":")) {
                item = item.split(":")[0];
                if (item.equals(String.valueOf((int) value))) {
                    return i;
                }
            }
        }
        return -1;
    }

}
