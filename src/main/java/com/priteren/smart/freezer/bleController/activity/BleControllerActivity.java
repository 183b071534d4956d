package com.priteren.smart.freezer.bleController.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.StorageNavigationBar;
import com.priteren.smart.freezer.bean.ColdStorageBean;
import com.priteren.smart.freezer.bean.ColdStorageParamVo;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bleController.base.BaseBTControllerActivity;
import com.priteren.smart.freezer.bleController.model.BleControllerDevice;
import com.priteren.smart.freezer.bleController.util.BleConParameterParse;
import com.priteren.smart.freezer.bleController.util.BleControllerCRC;
import com.priteren.smart.freezer.bleController.util.BleControllerParse;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.bleLogger.utils.ActivityUtil;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.GroupParamModel;
import com.priteren.smart.freezer.unit.device.recharge.activity.RechargeBleConActivity;
import com.priteren.smart.freezer.unit.device.widget.ContainsEmojiEditText;
import com.priteren.smart.freezer.unit.model.ApiDeviceParamVo;
import com.priteren.smart.freezer.unit.model.ApiDeviceTypeParamVo;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.RxTextToolUtil;
import com.priteren.smart.freezer.view.widget.MyGridView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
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
import unnamed.LocationUtils;
import com.alibaba.fastjson.JSON;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 主页
 *
 */
public class BleControllerActivity extends BaseBTControllerActivity implements View.OnClickListener,
        BleDataListener, ConnectStateChangeListener, BleConnectionListener,BleScanListener {
    public ProgressDialog mProgressDialog;
    public StorageNavigationBar mNav;
    public TextView tv_online;
    public ImageView iv_wifi_status;

    public TextView tv_device_status;
    public ImageView iv_device_status;
    public ImageView iv_save_energy;
    public TextView tv_alarm;

    public LinearLayout ll_status;
    public LinearLayout ll_on;
    public LinearLayout ll_off;
    public LinearLayout ll_current;

    public TextView tv_temperature_on;
    public TextView tv_temperature_current;
    public TextView tv_temperature_off;
    public MyGridView gv_current_data;
    public LinearLayout ll_switch;
    public ImageView iv_device_on;
    public TextView tv_device_on;

    public TextView tv_device_type;
    public TextView tv_device_guid;

    public Button btn_alarm;
    public Button btn_manual;
    public Button btn_config;
    public Button btn_data;
    public Button btn_save_energy;
    public Button btn_quick_set;
    public Button btn_user_menu;

    public TextView tv_night_mode_tip;

    public CommonAdapter<ColdStorageBean> adapter;

    public ImageView iv_defrost;
    public ImageView iv_cooling;
    public ImageView iv_wind;

    public String deviceId;
    public String hardid;

    public ColdStorageParamVo coldStorageParamVo = new ColdStorageParamVo();
    public List<ApiDeviceTypeParamVo> configList = new ArrayList<>();
    public List<ColdStorageBean> coldStorageBeanList = new ArrayList<>();

    /**
     * Paged bulk read state: bytes received, target record count, bytes per record, and records
     * requested per page.
     */
    public List<Byte> dataArray;
    public int dataCount;
    public int oneDataLength;
    public int onePackageCount = 10;
    public MaterialDialog readingDataDialog;
    //第一次读取到的参数个数
    public int intCount = 0;
    public int int2Count = 0;
    //标签个数
    public int bitCount = 0;
    public int enumCount = 0;
    /**
     * Last values read per register block, keyed by register address (block base + position).
     */
    public Map<Integer,Object> intMap = new HashMap<Integer,Object>();
    public Map<Integer,Object> int2Map = new HashMap<Integer,Object>();
    public Map<Integer,Object> bitMap = new HashMap<Integer,Object>();
    public Map<Integer,Object> enumMap = new HashMap<Integer,Object>();
    public Map<Integer,Object> allMap = new HashMap<Integer, Object>();

    //报警列表
    public List<String> alarmList = new ArrayList<>();
    public int readType = 1;//读取类型 参数读取，int,int2,bit,enum
    //链式读取的后续应答是否仍未收到
    private boolean chainPending = false;

    /**
     * Key text of the option last chosen in remoteOnOff or remoteSaveEnergy.
     */
    public String setValue = "0";
    //是否已同步时间
    public boolean syncTime = false;
    //setTimeType 控制按顺序同步时间，默认 0，同步秒为600，分钟601，小时602，日603，月604，年605
    public int setTimeType = 0;
    //秒设置标志
    public static final int setSecond = 600;
    //分钟设置标志
    public static final int setMinutes = 601;
    //小时设置标志
    public static final int setHour = 602;
    //日期设置标志
    public static final int setDay = 603;
    //月
    public static final int setMonth = 604;
    //年
    public static final int setYear = 605;


    //远程开关设置标识
    public static final int setRemoteSwitch = 701;
    /**
     * Holds setRemoteSwitch or setSaveEnergy while that write waits for its acknowledgement, 0
     * otherwise.
     */
    public int setRemoteType = 0;

    //远程节能模式设置标识
    public static final int setSaveEnergy = 801;
    //当前远程节能模式的设置
    public boolean openSaveEnergy=false;
    //是否需要输入密码
    public boolean needConfirmPwd=true;
    //主动断开连接
    public boolean setDisconnected = false;

    public BleControllerDevice device;
    public DeviceBean deviceBean;
    public boolean deviceAdded = false;
    public String guid = "";
    public long expireData = 0;

    //添加设备后需要执行的任务，0：查看设备参数  1：进入节能模式  2：进入冷库信息页面
    public int nextType = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_controller_main);
        // The intent must carry a BleControllerDevice under "device" and the parameter list under
        // "param". Both are dereferenced straight away.
        device = (BleControllerDevice) getIntent().getSerializableExtra("device");
        // Example: MAC AA:BB:CC:DD:EE:FF gives hardid lAABBCCDDEEFF.
        guid = hardid = "l" + device.getMac().replaceAll(":","").toUpperCase() + "";
        configList = (List<ApiDeviceTypeParamVo>) getIntent().getSerializableExtra("param");
        // getCount needs configList, and its counts decide which blocks the polling runnable
        // reads.
        getCount();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        initView();
        initData();

    }

    private void initView() {
        mNav = (StorageNavigationBar) findViewById(R.id.nav_bar);
        mNav.setRightText(getString(R.string.title_rename));
        mNav.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tip = getString(R.string.dialog_rename_message) +  getString(R.string.ble_rename_tip);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                builder.title(R.string.dialog_rename_title);
                builder.content(tip);
                builder.inputType(InputType.TYPE_CLASS_TEXT );
                builder.input(device.getName(), device.getName(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String transName = input.toString();
                        //修改设备名的时候禁止输入表情
                        if (!ContainsEmojiEditText.containsEmoji(transName)) {//不包含表情继续下一步
                            if (!TextUtils.isEmpty(device.getName())) {
                                //修改设备名
                                if (!device.getName().equals(transName)) {
                                    if (!TextUtils.isEmpty(transName)) {
                                        // getTextLength counts a char above 255 as 3 and any other
                                        // char as 1. So the 18 limit allows 6 CJK characters or 18
                                        // ASCII letters; "ab" plus 5 CJK characters weighs 17.
                                        if (getTextLength(transName) > 18) {
                                            Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                                        } else {
                                            dialog.dismiss();
                                            byte[] buff = BleControllerParse.getSendName(transName);
                                            // The title and stored name change once the write is
                                            // accepted, without waiting for the device's
                                            // acknowledgement.
                                            boolean state = sendData(device.getMac(), buff);
                                            if (state) {
                                                mNav.setTitleString(transName);
                                                device.setName(transName);
                                            } else {
                                                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                    }
                                } else {//没做修改直接关闭
                                    dialog.dismiss();
                                }
                            } else {
                                // Branch for a device with no name: only the title changes, and
                                // device.setName is not called.
                                if (!TextUtils.isEmpty(transName)) {
                                    if (getTextLength(transName) > 18) {
                                        Toast.makeText(mContext, R.string.toast_logger_name_too_long, Toast.LENGTH_SHORT).show();
                                    } else {
                                        dialog.dismiss();
                                        byte[] buff = BleControllerParse.getSendName(transName);
                                        boolean state = sendData(device.getMac(), buff);
                                        if (state) {
                                            mNav.setTitleString(transName);
                                        } else {
                                            Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.toast_install_empty_name, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {//包含表情禁止命名并提示
                            Toast.makeText(mContext, R.string.toast_no_support_emoji, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                builder.positiveText(R.string.done);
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
        });
        findViewById(R.id.nav_iv_to).setVisibility(View.GONE);

        iv_wifi_status = (ImageView) findViewById(R.id.iv_wifi_status);
        iv_wifi_status.setOnClickListener(this);
        tv_online = (TextView) findViewById(R.id.tv_online);
        iv_device_status = (ImageView) findViewById(R.id.iv_device_status);
        tv_device_status = (TextView) findViewById(R.id.tv_device_status);
        iv_save_energy = (ImageView) findViewById(R.id.iv_save_energy);
        tv_alarm = (TextView) findViewById(R.id.tv_alarm);
        tv_alarm.setOnClickListener(this);

        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        ll_on = (LinearLayout) findViewById(R.id.ll_on);
        ll_off = (LinearLayout) findViewById(R.id.ll_off);
        ll_current = (LinearLayout) findViewById(R.id.ll_current);

        tv_temperature_on = (TextView) findViewById(R.id.tv_temperature_on);
        tv_temperature_current = (TextView) findViewById(R.id.tv_temperature_current);
        tv_temperature_off = (TextView) findViewById(R.id.tv_temperature_off);
        gv_current_data = (MyGridView) findViewById(R.id.gv_current_data);

        ll_switch = (LinearLayout) findViewById(R.id.ll_switch);
        ll_switch.setOnClickListener(this);
        iv_device_on = (ImageView) findViewById(R.id.iv_device_on);
        tv_device_on = (TextView) findViewById(R.id.tv_device_on);

        tv_device_type = (TextView) findViewById(R.id.tv_device_type);
        tv_device_guid = (TextView) findViewById(R.id.tv_device_guid);

        btn_alarm = (Button) findViewById(R.id.btn_alarm);
        btn_alarm.setOnClickListener(this);
        btn_manual = (Button) findViewById(R.id.btn_manual);
        btn_manual.setOnClickListener(this);
        btn_config = (Button) findViewById(R.id.btn_config);
        btn_config.setOnClickListener(this);
        btn_data = (Button) findViewById(R.id.btn_data);
        btn_data.setOnClickListener(this);
        btn_save_energy = (Button) findViewById(R.id.btn_save_energy);
        btn_save_energy.setOnClickListener(this);
        tv_night_mode_tip = (TextView) findViewById(R.id.tv_night_mode_tip);
        tv_night_mode_tip.setVisibility(View.GONE);
        btn_save_energy.setAlpha(1);
        btn_user_menu = (Button) findViewById(R.id.btn_user_menu);
        btn_user_menu.setOnClickListener(this);
        btn_quick_set = (Button) findViewById(R.id.btn_quick_set);
        btn_quick_set.setOnClickListener(this);

        // The screen always starts offline. updateInfo, called next from initData, repaints the
        // status as gray and disconnected until services are discovered.
        device.setOnline(false);
        tv_online.setText(R.string.off_line);
        tv_online.setTextColor(getResources().getColor(R.color.green));
        iv_wifi_status.setImageResource(R.mipmap.ic_ble_connected);



        iv_defrost  = (ImageView) findViewById(R.id.iv_defrost);
        iv_cooling = (ImageView) findViewById(R.id.iv_cooling);
        iv_wind = (ImageView) findViewById(R.id.iv_wind);
    }

    private void initData() {

        updateInfo();
        adapter = new CommonAdapter<ColdStorageBean>(BleControllerActivity.this, R.layout.item_cold_storage, coldStorageBeanList) {

            @Override
            public void convert(ViewHolder holder, ColdStorageBean cold) {
                TextView tv_value = (TextView) holder.getConvertView().findViewById(R.id.tv_value);

                // Value at full size, unit at 0.6 of it.
                RxTextToolUtil.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(cold.getValue())
                        .setProportion(1.0f)
                        .append(" " + cold.getUnit())
                        .setProportion(0.6f)
                        .into(tv_value);
                holder.setText(R.id.tv_name, cold.getName());
            }
        };
        gv_current_data.setAdapter(adapter);
    }


    @Override
    public void onConnectionStateChange(final BluetoothDevice device, int state) {
        if (!ActivityUtil.isForeground(this))
            return;
        switch (state) {
            case BluetoothProfile.STATE_CONNECTING:
                break;
            case BluetoothProfile.STATE_CONNECTED:
                Message connectedMessage = new Message();
                connectedMessage.what = DEVICE_CONNECTED;
                connectedMessage.obj = device;
                mHandler.sendMessageDelayed(connectedMessage, 1000);
                break;
            case BluetoothProfile.STATE_DISCONNECTING:
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                Message disconnectedMessage = new Message();
                disconnectedMessage.what = DEVICE_DISCONNECTED;
                disconnectedMessage.obj = device;
                mHandler.sendMessageDelayed(disconnectedMessage, 1000);

        }
    }

    @Override
    public void onServicesDiscovered(final BluetoothDevice gatt, int status) {
        if (!ActivityUtil.isForeground(this))
            return;
        if (BleUuids.SERVICE.getUuid() != null && BleUuids.NOTIFY.getUuid() != null) {
            BleManager.enableNotify(gatt.getAddress(), BleUuids.SERVICE.getUuid().toString(),
                    BleUuids.NOTIFY.getUuid().toString());
            Message message = new Message();
            message.what = DEVICE_SERVICES_DISCOVERED;
            message.obj = gatt;
            mHandler.sendMessageDelayed(message, 400);
        }
    }


    /**
     * Frames are laid out like Modbus RTU: byte 1 is the function code and the last two bytes are
     * the CRC. A frame must hold at least two bytes, because byte 1 is read before any length is
     * checked.
     */
    @Override
    public void onCharacteristicChanged(final String address, byte[] modelData) {
        if (!ActivityUtil.isForeground(this))
            return;
        removeLoad();
        // A read reply (0x03) does not say which block it answers. It is posted with what =
        // readType and handled as a reply to the block requested last (1 int, 2 int2, 3 bit, 4
        // enum).
        if (modelData[1] == 0x03) {
            Message msg = new Message();
            msg.what = readType;
            msg.obj = address;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, modelData);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        } else if (modelData[1] == 0x06 && modelData.length == 8) {
            Message msg = new Message();
            msg.what = DEVICE_SET_SUCCESS;
            msg.obj = address;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, modelData);
            msg.setData(bundle);
            // During clock sync each ack is handled after 200 ms instead of DEVICE_SETTING_DELAY
            // (2000 ms). The six writes then wait about 1.2 s in total instead of 12 s.
            if (setTimeType > 0) {
                //设置时间为需要快速递进发送，否则发送时间间隔太长，所以快速设置
                mHandler.sendMessageDelayed(msg, 200);
            } else {
                mHandler.sendMessageDelayed(msg, DEVICE_SETTING_DELAY);
            }
        } else if (ByteUtils.toUnsignedInt(modelData[1]) > 128 && modelData.length == 5) {
            Message msg = new Message();
            msg.what = DEVICE_SET_FAILED;
            msg.obj = address;
            Bundle bundle = new Bundle();
            bundle.putByteArray(MSG_EXTRA_RECEIVE_DATA, modelData);
            msg.setData(bundle);
            mHandler.sendMessageDelayed(msg, DEVICE_SETTING_DELAY);
        }
    }

    //标记连接的设备重连次数
    public int reconnectCount = 0;
    /**
     * Polling loop. Every TIMER_INTERVALS (3000 ms) it requests the first non-empty block in the
     * order int, int2, bit, enum, except that one round is skipped while a chained reply is still
     * due. Later blocks are chained from handleCallBack cases 1 to 3 as
     * each reply arrives. It reschedules itself only while the link is up and the device is marked
     * online. Once either is false, polling stops until DEVICE_SERVICES_DISCOVERED or onResume
     * posts it again. With all four counts at 0 it keeps rescheduling but sends nothing.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            List<String> macs = BleManager.getConnectedMacs();
            boolean bleConnected = macs != null && macs.contains(device.getMac());
            if (bleConnected&&device.isOnline()) {
                //读取参数
                if (chainPending) {
                    // A chained reply is still due, so this round sends nothing once.
                    chainPending = false;
                } else if (intCount > 0) {
                    readType = 1;
                    byte[] sendByte = BleControllerParse.getRead(readType, intCount);
                    sendData(device.getMac(), sendByte);
                }else if (int2Count > 0) {
                    readType = 2;
                    byte[] sendByte = BleControllerParse.getRead(readType, int2Count);
                    sendData(device.getMac(), sendByte);
                } else if (bitCount > 0) {
                    readType = 3;
                    byte[] sendByte = BleControllerParse.getRead(readType, bitCount);
                    sendData(device.getMac(), sendByte);
                } else if (enumCount > 0) {
                    readType = 4;
                    byte[] sendByte = BleControllerParse.getRead(readType, enumCount);
                    sendData(device.getMac(), sendByte);
                }
                mHandler.postDelayed(this, TIMER_INTERVALS);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Set before disconnecting, so a resulting disconnect is reported as closed by the app.
        setDisconnected = true;
        BleManager.disconnect(device.getMac());
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler.removeCallbacks(runnable);
        chainPending = false;
    }

    /**
     * Keeps the screen on while visible. If the link is already up, polling restarts. Otherwise
     * the device is marked offline and a connection is started, unless location services are off,
     * in which case the screen closes.
     */
    @Override
    public void onResume() {
        super.onResume();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        List<String> macs = BleManager.getConnectedMacs();
        boolean isConnected = macs != null && macs.contains(device.getMac());
        if (isConnected) {
            mHandler.removeCallbacks(runnable);
            mHandler.post(runnable);
        } else {
            device.setOnline(false);
            tv_online.setText(R.string.off_line);
            //判断是否支持 不支持直接关闭当前页面
            if (!LocationUtils.isLocationEnabled(mContext)) {
                Toast.makeText(this, R.string.toast_connect_fail, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                addLoad(getString(R.string.pd_logger_message));
                BleManager.connect(device.getMac());
            }
        }

    }



    /**
     * Handles every message posted by the BLE callbacks, the polling runnable and the download
     * thread. The codes 1 to 4 double as readType values, so no other what constant may take them.
     */
    @Override
    public void handleCallBack(Message msg) {
        Bundle bundle = null;
        switch (msg.what) {
            case DEVICE_CONNECTED:
                break;
            // Only a drop of this screen's own device is handled. Up to three reconnects are
            // tried. DEVICE_SERVICES_DISCOVERED and the manual disconnect both set reconnectCount
            // to 3, so after one successful connection a later drop closes the screen instead of
            // retrying.
            case DEVICE_DISCONNECTED:
                BluetoothDevice disConnectDevice = (BluetoothDevice) msg.obj;
                if (device.getMac().equals(disConnectDevice.getAddress())) {
                    device.setOnline(false);
                    tv_online.setText(R.string.off_line);
                    tv_online.setTextColor(getResources().getColor(R.color.gray));
                    iv_wifi_status.setImageResource(R.mipmap.ic_ble_disconnected);
                    iv_device_status.setVisibility(View.GONE);
                    tv_device_status.setVisibility(View.GONE);
                    tv_alarm.setVisibility(View.INVISIBLE);
                    //连接超时 再次连接三次，如果都无法连接，直接弹出失败返回上一步界面
                    if (reconnectCount < 3) {
                        BleManager.connect(device.getMac());
                        reconnectCount++;
                    } else {
                        removeLoad();
                        String disconnect ="";
                        // setDisconnected marks a disconnect the app asked for and selects
                        // conn_closed over the connect-fail toast. It is cleared here so the next
                        // drop is reported as a failure.
                        if(setDisconnected){
                            disconnect = getString(R.string.conn_closed);
                            setDisconnected=false;
                        }else{
                            disconnect = getString(R.string.toast_connect_fail);
                        }
                        Toast.makeText(this, disconnect, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
            case DEVICE_SERVICES_DISCOVERED:
                // Using up the retry budget makes any later drop end the screen, see
                // DEVICE_DISCONNECTED.
                reconnectCount = 3;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Calling removeCallbacks before post keeps a single polling loop even if services
                // are discovered again.
                mHandler.removeCallbacks(runnable);
                mHandler.post(runnable);
                device.setOnline(true);
                tv_online.setText(R.string.on_line);
                tv_online.setTextColor(getResources().getColor(R.color.green));
                iv_wifi_status.setImageResource(R.mipmap.ic_ble_connected);
                break;
            // Paged bulk read. Each reply's payload goes into dataArray, and further pages are
            // requested until dataArray holds dataCount records of oneDataLength bytes.
            case RECEIVE_READ_DATA:
                if (msg.obj != null) {
                    String address = (String) msg.obj;
                    bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    byte[] readData = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    // Replies shorter than 15 bytes are ignored, and no further page is requested
                    // for them.
                    if (readData.length >= 15) {
                        //从下标11开始取数据，去掉最后一个字节
                        for (int i = 11; i < readData.length - 1; i++) {
                            dataArray.add(readData[i]);
                        }
                        if (dataArray.size() / oneDataLength < dataCount) {
                            //继续读取下一包数据
                            byte[] startAddress = {readData[5], readData[6]};
                            int readCount = dataArray.size() / oneDataLength;
                            // Example with dataCount 25 and onePackageCount 10. After 10 records,
                            // 10 + 10 <= 25, so a full page is requested. After 20 records, 30 >
                            // 25, so the else branch requests the remaining 5.
                            if (readCount + onePackageCount <= dataCount) {
                                // This length field is in bytes: with oneDataLength 4 and 10
                                // records per page it is 40.
                                byte[] lengthBytes = ByteUtils.intToBytes(oneDataLength * onePackageCount);
                                // The 9-byte command is followed by its 2-byte CRC, 11 bytes in
                                // all.
                                byte[] command = {1, ByteUtils.toByte(184), 6, 0, 5, startAddress[0], startAddress[1], lengthBytes[0], lengthBytes[1]};
                                byte[] crc = BleControllerCRC.getCRC(command);
                                byte[] sendBytes = new byte[11];
                                for (int i = 0; i < 9; i++) {
                                    sendBytes[i] = command[i];
                                }
                                sendBytes[9] = crc[0];
                                sendBytes[10] = crc[1];
                                if (sendData(address, sendBytes)) {
                                    readingDataDialog.incrementProgress(onePackageCount);
                                } else {
                                    // A failed page write ends the bulk read: the dialog is
                                    // cancelled and the link is dropped.
                                    readingDataDialog.cancel();
                                    BleManager.disconnect(address);
                                }
                            } else {
                                // Here the length field carries the record count itself (5 in the
                                // example above), not the count times oneDataLength.
                                int restCount = dataCount - dataArray.size() / oneDataLength;
                                byte[] lengthBytes = ByteUtils.intToBytes(restCount);
                                byte[] command = {1, ByteUtils.toByte(184), 6, 0, 5, startAddress[0], startAddress[1], lengthBytes[0], lengthBytes[1]};
                                byte[] crc = BleControllerCRC.getCRC(command);
                                byte[] sendBytes = new byte[11];
                                for (int i = 0; i < 9; i++) {
                                    sendBytes[i] = command[i];
                                }
                                sendBytes[9] = crc[0];
                                sendBytes[10] = crc[1];
                                if (sendData(address, sendBytes)) {
                                    readingDataDialog.incrementProgress(restCount);
                                } else {
                                    readingDataDialog.cancel();
                                    BleManager.disconnect(address);
                                }
                            }
                        } else {
                            //读取完成，进度补满后关闭
                            readingDataDialog.setContent(R.string.dialog_logger_read_ok);
                            readingDataDialog.incrementProgress(readingDataDialog.getMaxProgress() - readingDataDialog.getCurrentProgress());
                            readingDataDialog.cancel();
                        }
                    }
                }
                break;
            case DEVICE_SET_SUCCESS:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                bundle = msg.getData();
                if (bundle == null) {
                    return;
                }
                // Clock sync is a chain driven by write acks: second, minute, hour, day, month,
                // year. Each write is sent only after the previous one is acknowledged. A step is
                // found by matching configList labels against the localized syn_time_* strings. If
                // a label is missing, setTimeType keeps its value and the chain stops at that
                // step.
                switch (setTimeType) {
                    case setSecond:
                        for (int i = 0; i < configList.size(); i++) {
                            if (configList.get(i).getLabel().equals(getString(R.string.syn_time_minute))) {
                                setTimeType = setMinutes;
                                byte[] bytes = BleControllerParse.getSet(configList.get(i).getKey(), Calendar.getInstance().get(Calendar.MINUTE));
                                sendData(device.getMac(), bytes);
                                break;
                            }
                        }
                        break;
                    case setMinutes:
                        for (int i = 0; i < configList.size(); i++) {
                            if (configList.get(i).getLabel().equals(getString(R.string.syn_time_hour))) {
                                setTimeType = setHour;
                                byte[] bytes = BleControllerParse.getSet(configList.get(i).getKey(), Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                                sendData(device.getMac(), bytes);
                                break;
                            }
                        }
                        break;
                    case setHour:
                        for (int i = 0; i < configList.size(); i++) {
                            if (configList.get(i).getLabel().equals(getString(R.string.syn_time_day))) {
                                setTimeType = setDay;
                                byte[] bytes = BleControllerParse.getSet(configList.get(i).getKey(), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                                sendData(device.getMac(), bytes);
                                break;
                            }
                        }
                        break;
                    case setDay:
                        for (int i = 0; i < configList.size(); i++) {
                            if (configList.get(i).getLabel().equals(getString(R.string.syn_time_month))) {
                                setTimeType = setMonth;
                                // Calendar.MONTH counts from 0, so January is sent as 1.
                                byte[] bytes = BleControllerParse.getSet(configList.get(i).getKey(), Calendar.getInstance().get(Calendar.MONTH) + 1);
                                sendData(device.getMac(), bytes);
                                break;
                            }
                        }
                        break;
                        //发送年数，真实数字减去基数
                    case setMonth:
                        for (int i = 0; i < configList.size(); i++) {
                            if (configList.get(i).getLabel().equals(getString(R.string.syn_time_year))) {
                                setTimeType = setYear;
                                byte[] bytes = BleControllerParse.getSet(configList.get(i).getKey(), Calendar.getInstance().get(Calendar.YEAR) - 2000);
                                sendData(device.getMac(), bytes);
                                break;
                            }
                        }
                        break;
                    case setYear:
                        // Last step: going back to 0 ends the chain, and later acks use the 2000
                        // ms delay again.
                        setTimeType = 0;
                        break;
                }
                //远程开关控制
                if(setRemoteType == setRemoteSwitch){
                    setRemoteType = 0;
                    // The new label comes from setValue, the key the user picked, not from a fresh
                    // read. The next enum poll repaints it from the device values.
                    double d = Double.parseDouble(setValue);
                    ApiDeviceParamVo apiDeviceParamVo = coldStorageParamVo.getApiDeviceParamVo();
                    String[] options = apiDeviceParamVo.getOptions();
                    String showValue = getOptionValue(options,d);
                    if(showValue.equals(getString(R.string.switch_on))){
                        tv_device_on.setText(R.string.switch_powered_on);
                        iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_on);
                    }else if(showValue.equals(getString(R.string.switch_off))){
                        tv_device_on.setText(R.string.switch_shut_down);
                        iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_off);
                    }else if(showValue.equals(getString(R.string.switch_pause))){
                        tv_device_on.setText(R.string.switch_paused);
                        iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_pause);
                    }
                    Toast.makeText(mContext, R.string.toast_set_success, Toast.LENGTH_LONG).show();
                }else if(setRemoteType == setSaveEnergy){
                    setRemoteType = 0;
                    //进入节能模式，弹出提示
                    if(openSaveEnergy){
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                        builder.title(R.string.dialog_title_energy);
                        builder.content(R.string.dialog_content_energy_set );
                        builder.positiveText(R.string.label_confirm);
                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Map<String,Object> map = new HashMap<>();
                                map.put("device", device);
                                map.put("param", BleConParameterParse.getNewParamList(configList, allMap));
                                map.put("temperatureUnit",coldStorageParamVo.getTemperatureUnit());
                                IntentUtil.startActivity(mContext, BleSetSaveEnergyActivity.class, map);
                            }
                        });
                        builder.negativeText(R.string.label_cancel);
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
                break;
            case DEVICE_SET_FAILED:
                setRemoteType = 0;
                setTimeType = 0;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_LONG).show();
                break;
            case 1://int 数据
                removeLoad();
                if (msg.obj != null) {
                    bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    byte[] intData = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    parseIntData(intData);
                    //继续读取下一条指令的信息
                    if(int2Count>0){
                        readType = 2;
                        byte[] sendByte = BleControllerParse.getRead(readType, int2Count);
                        sendData(device.getMac(), sendByte);
                    }else if (bitCount > 0) {
                        readType = 3;
                        byte[] sendByte = BleControllerParse.getRead(readType, bitCount);
                        sendData(device.getMac(), sendByte);
                    } else if (enumCount > 0) {
                        readType = 4;
                        byte[] sendByte = BleControllerParse.getRead(readType , enumCount);
                        sendData(device.getMac(), sendByte);
                    }
                    chainPending = readType != 1;
                }
                break;
            case 2://int2 数据
                if (msg.obj != null) {
                    bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    byte[] int2Data = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    parseInt2Data(int2Data);
                    //继续读取下一条指令的信息
                    if (bitCount > 0) {
                        readType = 3;
                        byte[] sendByte = BleControllerParse.getRead(readType, bitCount);
                        sendData(device.getMac(), sendByte);
                    } else if (enumCount > 0) {
                        readType = 4;
                        byte[] sendByte = BleControllerParse.getRead(readType , enumCount);
                        sendData(device.getMac(), sendByte);
                    }
                    chainPending = readType != 2;
                }
                break;
            case 3://bit 数据
                if (msg.obj != null) {
                    bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    byte[] bitData = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    parseBitData(bitData);
                    //继续读取下一条指令的信息
                    if (enumCount > 0) {
                        readType = 4;
                        byte[] sendByte = BleControllerParse.getRead(readType , enumCount);
                        sendData(device.getMac(), sendByte);
                    }
                    chainPending = readType != 3;
                }
                break;
            case 4://enum 数据
                if (msg.obj != null) {
                    bundle = msg.getData();
                    if (bundle == null) {
                        return;
                    }
                    byte[] enumData = bundle.getByteArray(MSG_EXTRA_RECEIVE_DATA);
                    parseEnumData(enumData);
                    chainPending = false;
                }
                break;

                //获取到下载好的文件
            case DOWNLOAD_SUCCESS_OPEN:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                File file = (File)msg.obj;
                IntentUtil.toFileActivity(mContext,file.getPath());
                break;
            case DOWNLOAD_ERROR:
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_switch://远程开关机
                if(coldStorageParamVo.isSupportSwitch()){
                    //判断是否需要输入密码
                    if(coldStorageParamVo.getPassword() != 0 && needConfirmPwd){
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                        builder.title(R.string.login_pwd_hint_confirm);
                        builder.content(R.string.dialog_content_input_pwd);
                        builder.inputType(InputType.TYPE_CLASS_NUMBER);
                        builder.inputRange(1,3);
                        builder.input("", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String inputPwd = input.toString();
                                // The input is compared as text with the decimal password, so
                                // leading zeros do not match: 123 must be typed as 123, not 0123.
                                if (String.valueOf(coldStorageParamVo.getPassword()).equals(inputPwd)) {
                                    needConfirmPwd = false;
                                    dialog.dismiss();
                                    remoteOnOff();
                                } else {
                                    Toast.makeText(mContext, R.string.toast_logger_password_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.positiveText(R.string.done);
                        builder.negativeText(R.string.label_cancel);
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.cancel();
                            }
                        });
                        builder.autoDismiss(false);
                        builder.show();
                    }else {
                        remoteOnOff();
                    }
                }else {
                    Toast.makeText(mContext, R.string.toast_cold_storage_no_support, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_config:
                //先判断是否需要密码确认
                if(coldStorageParamVo.getPassword() != 0 && needConfirmPwd) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                    builder.title(R.string.login_pwd_hint_confirm);
                    builder.content(R.string.dialog_content_input_pwd);
                    builder.inputType(InputType.TYPE_CLASS_NUMBER);
                    builder.inputRange(1, 3);
                    builder.input("", "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            String inputPwd = input.toString();
                            if (String.valueOf(coldStorageParamVo.getPassword()).equals(inputPwd)) {
                                needConfirmPwd = false;
                                dialog.dismiss();
                                nextType = 0;
                                if(!deviceAdded){
                                    addDevice();
                                }else{
                                    getConfigList();
                                }
                            } else {
                                Toast.makeText(mContext, R.string.toast_logger_password_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.positiveText(R.string.done);
                    builder.negativeText(R.string.label_cancel);
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.cancel();
                        }
                    });
                    builder.autoDismiss(false);
                    builder.show();
                }else {
                    nextType = 0;
                    if (!deviceAdded) {
                        addDevice();
                    } else {
                        getConfigList();
                    }
                }
                break;
            //报警列表
            case R.id.tv_alarm:
            case R.id.btn_alarm:
                // alarmList is refilled on each bit read while the device is online.
                if (alarmList.size() > 0) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                    builder.title(R.string.alarm_list);

                    builder.negativeText(R.string.probe_closed);
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,  @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });

                    builder.items(alarmList);
                    builder.autoDismiss(false);
                    builder.show();
                } else {
                    Toast.makeText(mContext, R.string.toast_warn_info,Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_manual:
                if (TextUtils.isEmpty(device.getManual())) {
                    Toast.makeText(this, getString(R.string.toast_no_instruction), Toast.LENGTH_SHORT).show();
                } else {
                    // Manuals are stored as <type>.pdf under the app's external files dir. If that
                    // file exists it is opened without downloading again.
                    String mHead = getExternalFilesDir(null).getPath() + "/Manual";
                    File folderFile = new File(mHead);
                    if (!folderFile.exists()) {
                        folderFile.mkdirs();
                    }
                    final String fileName = device.getType() + ".pdf";
                    final File localFile = new File(folderFile, fileName);
                    if(localFile.exists()){
                        IntentUtil.toFileActivity(mContext,localFile.getPath());
                    }else {
                        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setMax(100);
                        mProgressDialog.show();
                        //子线程下载
                        new Thread() {
                            @Override
                            public void run() {
                                File file = downLoad(device.getManual(), localFile.getAbsolutePath(), mProgressDialog);
                                Message message = Message.obtain();
                                if (file != null) {
                                    message.obj = file;
                                    message.what = DOWNLOAD_SUCCESS_OPEN;
                                } else {
                                    message.what = DOWNLOAD_ERROR;
                                }
                                mHandler.sendMessage(message);
                            }
                        }.start();
                    }
                }
                break;
            case R.id.btn_save_energy:
                if(coldStorageParamVo.isSupportSaveEnergy()){
                    //判断是否需要密码确认
                    if(coldStorageParamVo.getPassword() != 0 && needConfirmPwd) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                        builder.title(R.string.login_pwd_hint_confirm);
                        builder.content(R.string.dialog_content_input_pwd);
                        builder.inputType(InputType.TYPE_CLASS_NUMBER);
                        builder.inputRange(1, 3);
                        builder.input("", "", new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {
                                String inputPwd = input.toString();
                                if (String.valueOf(coldStorageParamVo.getPassword()).equals(inputPwd)) {
                                    needConfirmPwd = false;
                                    dialog.dismiss();
                                    nextType = 1;
                                    if(!deviceAdded){
                                        addDevice();
                                    }else{
                                        // expireData is a millisecond timestamp. With its initial
                                        // 0 the service counts as expired, and the recharge screen
                                        // opens instead.
                                        if(expireData < System.currentTimeMillis()){
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("guid", guid);
                                            IntentUtil.startActivity(mContext, RechargeBleConActivity.class, map);
                                        }else {
                                            remoteSaveEnergy();
                                        }
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.toast_logger_password_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        builder.positiveText(R.string.done);
                        builder.negativeText(R.string.label_cancel);
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.cancel();
                            }
                        });
                        builder.autoDismiss(false);
                        builder.show();
                    }else {
                        nextType = 1;
                        if(!deviceAdded){
                            addDevice();
                        }else{
                            // Same expiry rule as in the password branch above.
                            if(expireData < System.currentTimeMillis()){
                                Map<String, Object> map = new HashMap<>();
                                map.put("guid", guid);
                                IntentUtil.startActivity(mContext, RechargeBleConActivity.class, map);
                            }else {
                                remoteSaveEnergy();
                            }
                        }
                    }
                }else{
                    Toast.makeText(mContext, R.string.toast_no_support_energy, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_data:
                nextType = 2;
                if (!deviceAdded) {
                    addDevice();
                } else {
                    Map<String, Object> map3 = new HashMap<>();
                    map3.put("device", deviceBean);
                    IntentUtil.startActivity(mContext, ColdStorageInfoActivity.class, map3);
                }
                break;
            case R.id.btn_quick_set:
                Map<String,Object> map = new HashMap<>();
                map.put("device",device);
                // The parameter list is built from allMap, so read values appear only after an
                // enum read has completed.
                map.put("param",BleConParameterParse.getNewParamList(configList,allMap));
                map.put("temperatureUnit",coldStorageParamVo.getTemperatureUnit());
                IntentUtil.startActivity(mContext, BleSetParamQuickActivity.class, map);
                break;
            //用户菜单
            case R.id.btn_user_menu:
                Map<String, Object> map2 = new HashMap<>();
                map2.put("device", device);
                map2.put("param", BleConParameterParse.getNewParamList(configList,allMap));
                map2.put("intCount",intCount);
                map2.put("int2Count",int2Count);
                map2.put("bitCount",bitCount);
                map2.put("enumCount",enumCount);
                map2.put("temperatureUnit",coldStorageParamVo.getTemperatureUnit());
                IntentUtil.startActivity(mContext, BleSetParamSmartActivity.class, map2);
                break;

            case R.id.iv_wifi_status:
                if (device.isOnline()) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                    builder.title(R.string.logger_tip);
                    builder.content(R.string.dialog_ble_disconnect);
                    builder.positiveText(R.string.done);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Polling stops first. reconnectCount 3 and setDisconnected then make
                            // DEVICE_DISCONNECTED skip retries and show conn_closed.
                            mHandler.removeCallbacks(runnable);
                            reconnectCount = 3;
                            setDisconnected = true;
                            BleManager.disconnect(device.getMac());
                        }
                    });

                    builder.negativeText(R.string.cancel);
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    addLoad(getString(R.string.pd_logger_message));
                    BleManager.connect(device.getMac());
                }
                break;
        }
    }

    /**
     * Asks to register the device on the server, then continues with the action in nextType: 0
     * parameters, 1 save energy, 2 storage info. Cancelling continues only for nextType 0, which
     * can view parameters without registration.
     */
    private void addDevice(){
        String message="该设备未被添加，是否需要添加该设备？";
        if(nextType == 1 || nextType == 2){
            message = "该设备未被添加，请先添加该设备？";
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.dialog_tip);
        builder.titleGravity(GravityEnum.CENTER);
        builder.content(message);
        builder.positiveText(R.string.label_add_device);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                paramsMap.clear();
                paramsMap.put("device.guid", guid);
                paramsMap.put("device.name", device.getName());
                APIAction.addDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                    @Override
                    public void onError(Response response, int code, Exception e) {
                        removeLoad();
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        removeLoad();
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onRequestBefore() {
                        addLoad(getString(R.string.pd_add_device));
                    }


                    @Override
                    public void onSuccess(Response response, String result) {
                        String tag = LOG_TAG;
                        String log = "onSuccess,result->" + result;
                        removeLoad();
                        BaseResponseModel model = JsonUtils.fromJson(result,
                                BaseResponseModel.class);
                        // deviceAdded becomes true, so later taps go straight to their action.
                        if (model.isSuccess()) {
                            deviceAdded = true;
                            deviceBean = JSON.parseObject(JSON.toJSONString(model.getResult()), DeviceBean.class);
                            switch (nextType) {
                                case 0://进入查看设备参数
                                    getConfigList();
                                    break;
                                case 1://进入远程节能模式
                                    if(expireData < System.currentTimeMillis()){
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("guid", guid);
                                        IntentUtil.startActivity(mContext, RechargeBleConActivity.class, map);
                                    }else {
                                        remoteSaveEnergy();
                                    }
                                    break;
                                case 2://进入冷库信息页面
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("device", deviceBean);
                                    IntentUtil.startActivity(mContext, ColdStorageInfoActivity.class, map);
                                    break;
                            }
                        } else {
                            // Known server codes get their own toasts. "login" starts relogin, and
                            // any other code gets the generic failure toast.
                            if (model.getResult() instanceof String) {
                                String retCode = (String) model.getResult();
                                if (TextUtils.isEmpty(retCode)) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                } else if ("noexist".equals(retCode)) {
                                    Toast.makeText(mContext, getString(R.string.toast_add_device_noexist), Toast.LENGTH_SHORT).show();
                                } else if ("used".equals(retCode)) {
                                    Toast.makeText(mContext, getString(R.string.toast_add_device_added), Toast.LENGTH_SHORT).show();
                                } else if ("hardidinvalid".equals(retCode)) {
                                    Toast.makeText(mContext, getString(R.string.toast_add_device_illegal_hardid), Toast.LENGTH_SHORT).show();
                                } else if("login".equals(retCode)) {
                                    relogin();
                                }else{
                                    Toast.makeText(mContext, getString(R.string.toast_add_device_fail), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_add_device_fail), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        builder.negativeText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.cancel();
                if(nextType==0){
                    getConfigList();
                }
            }
        });
        builder.autoDismiss(false);
        builder.show();
    }
    //获取设备参数列表
    private void getConfigList() {
        // Fetches the group parameter layout for this device type. It opens BleSetParamActivity
        // with that layout merged with the values last read into allMap, and passes the four block
        // counts on.
        paramsMap.clear();
        paramsMap.put("deviceType", device.getType());
        APIAction.getGroupParam(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onError(Response response, int code, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestBefore() {
                addLoad();
            }


            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModel model = JsonUtils.fromJson(result,
                        BaseResponseModel.class);
                if (model.isSuccess()) {
                    GroupParamModel model1 = JsonUtils.fromJson(result, GroupParamModel.class);

                    Map<String,Object> map = new HashMap<>();
                    map.put("device", device);
                    map.put("groupParam", BleConParameterParse.getNewParamList2(model1.getResult(), allMap));
                    map.put("intCount", intCount);
                    map.put("int2Count",int2Count);
                    map.put("bitCount", bitCount);
                    map.put("enumCount", enumCount);
                    map.put("temperatureUnit", coldStorageParamVo.getTemperatureUnit());
                    IntentUtil.startActivity(mContext, BleSetParamActivity.class, map);
                } else {
                    removeLoad();
                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Read reply layout: bytes 0 to 2 are address, function and byte count, 2-byte values start at
     * index 3, and the loop stops before the trailing 2-byte CRC. Each value is stored under 256 +
     * its position. Example: a 9-byte reply gives two values, keys 256 and 257. These keys line up
     * with configList only if the int parameters are numbered consecutively from 256. Values are
     * decoded as signed 16-bit.
     */
    private void parseIntData(byte[] returnData) {
        intMap.clear();
        int startIndex = 3;
        int count = 0;
        while (startIndex < returnData.length - 2) {
            byte[] data = new byte[2];
            data[0] = returnData[startIndex];
            data[1] = returnData[startIndex + 1];

            double value = ByteUtils.bytesToInt(data);
            intMap.put(256 + count, value);
            startIndex = startIndex + 2;
            count++;
        }
        //将16位有符号返回值转换为设备参数类中对应的值
        BleConParameterParse.getParamVoInt(coldStorageParamVo, configList, intMap);
        //更新ui
        updateIntView();
    }

    /**
     * Same layout as parseIntData, keyed from 512. These values reach the rest of the screen only
     * through allMap.
     */
    private void parseInt2Data(byte[] returnData) {
        int2Map.clear();
        int startIndex = 3;
        int count = 0;
        while (startIndex < returnData.length - 2) {
            byte[] data = new byte[2];
            data[0] = returnData[startIndex];
            data[1] = returnData[startIndex + 1];

            double value = ByteUtils.bytesToInt(data);
            int2Map.put(512 + count, value);
            startIndex = startIndex + 2;
            count++;
        }
        //暂不做处理
    }

    /**
     * Same layout, keyed from 768, decoded with bytesToDouble rather than the signed variant.
     * Alarms and the running-state icons are refreshed right after.
     */
    private void parseBitData(byte[] returnData) {
        bitMap.clear();
        int startIndex = 3;
        int count = 0;
        while (startIndex < returnData.length - 2) {
            byte[] data = new byte[2];
            data[0] = returnData[startIndex];
            data[1] = returnData[startIndex + 1];

            double value = ByteUtils.bytesToUnsignedInt(data);
            bitMap.put(768 + count, value);
            startIndex = startIndex + 2;
            count++;
        }
        updateBitView();
    }

    /**
     * Same layout, keyed from 1024. As the last block of a poll it also rebuilds allMap from all
     * four maps. So allMap is filled only after an enum read completes, and stays empty when
     * enumCount is 0.
     */
    private void parseEnumData(byte[] returnData) {
        enumMap.clear();
        int startIndex = 3;
        int count = 0;
        while (startIndex < returnData.length - 2) {
            byte[] data = new byte[2];
            data[0] = returnData[startIndex];
            data[1] = returnData[startIndex + 1];

            double value = ByteUtils.bytesToUnsignedInt(data);
            enumMap.put(1024 + count, value);
            startIndex = startIndex + 2;
            count++;
        }
        //合并所有读取到的参数
        allMap.clear();
        allMap.putAll(intMap);
        allMap.putAll(int2Map);
        allMap.putAll(bitMap);
        allMap.putAll(enumMap);
        //将返回值转换为设备参数类中对应的值
        BleConParameterParse.getParamVoEnum(coldStorageParamVo, configList, enumMap);
        //判断是否需要更新时间
        if(!syncTime){
            syncTime = true;
            for (int i=0; i<configList.size();i++){
                if(configList.get(i).getLabel().equals(getString(R.string.syn_time_second))){
                    setTimeType = setSecond;
                    byte[] bytes = BleControllerParse.getSet(configList.get(i).getKey(), Calendar.getInstance().get(Calendar.SECOND));
                    sendData(device.getMac(), bytes);
                    break;
                }
            }
        }
        //更新ui
        updateIntView();
        updateEnumView();
    }

    /**
     * Called after each int read and again after each enum read.
     */
    private void updateIntView() {
        String unit = coldStorageParamVo.getTemperatureUnit();
        //更新上限温度
        String temperatureOn = coldStorageParamVo.getOnTemperature();
        if(!temperatureOn.equals("---")){
            tv_temperature_on.setText(temperatureOn + unit);
        }else {
            tv_temperature_on.setText("---");
        }

        //更新下限温度
        String temperatureOff = coldStorageParamVo.getOffTemperature();
        if(!temperatureOff.equals("---")){
            tv_temperature_off.setText(temperatureOff + unit);
        }else {
            tv_temperature_off.setText("---");
        }

        //更新中心当前温度
        String temperatureCurrent = coldStorageParamVo.getCurrentTemperature();
        // Readings longer than 4 characters get the smaller size: "-18.5" (5 chars) uses sp_100,
        // "-5.0" uses sp_110. Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel size
        // from getDimensionPixelSize.
        if (temperatureCurrent.length() > 4) {
            tv_temperature_current.setTextSize(0,mContext.getResources().getDimensionPixelSize(R.dimen.sp_100));
        }else {
            tv_temperature_current.setTextSize(0,mContext.getResources().getDimensionPixelSize(R.dimen.sp_110));
        }
        if (TextUtils.isEmpty(temperatureCurrent) || temperatureCurrent.equals("---")) {
            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("--- ")
                    .setProportion(1.0f)
                    .into(tv_temperature_current);
        } else {
            // Probe-closed and probe-error texts are shown without a unit.
            if(temperatureCurrent.equals(getString(R.string.probe_closed)) ||
                    temperatureCurrent.equals(getString(R.string.probe_error))){
                RxTextToolUtil.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(temperatureCurrent)
                        .setProportion(1.0f)
                        .into(tv_temperature_current);
            }else {
                RxTextToolUtil.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(temperatureCurrent)
                        .setProportion(1.0f)
                        .append(unit)
                        .setProportion(0.4f)
                        .into(tv_temperature_current);
            }
        }

        //更新下面的GridView
        coldStorageBeanList.clear();
        // The grid is rebuilt from scratch on each call, with one cell per supported reading in
        // this fixed order.
        if (coldStorageParamVo.isFoodTemper()) {
            String foodTemper = coldStorageParamVo.getFoodTemperValue();
            ColdStorageBean coldStorageBean = new ColdStorageBean();
            coldStorageBean.setName("食品温度");
            coldStorageBean.setValue(foodTemper);
            //如果返回值不是探头故障和探头关闭就加上单位
            if(foodTemper.equals(getString(R.string.probe_closed)) ||
                    foodTemper.equals(getString(R.string.probe_error)) ||
                    foodTemper.equals("---")){
                coldStorageBean.setUnit("");
            }else {
                coldStorageBean.setUnit(unit);
            }
            coldStorageBeanList.add(coldStorageBean);
        }
        if (coldStorageParamVo.isAverageCurrent()) {
            String averageCurrent = coldStorageParamVo.getAverageCurrentValue();
            ColdStorageBean coldStorageBean = new ColdStorageBean();
            coldStorageBean.setName(getString(R.string.average_current));
            coldStorageBean.setValue(averageCurrent);
            if(averageCurrent.equals(getString(R.string.probe_closed)) ||
                    averageCurrent.equals(getString(R.string.probe_error)) ||
                    averageCurrent.equals("---")){
                coldStorageBean.setUnit("");
            }else {
                coldStorageBean.setUnit("A");
            }
            coldStorageBeanList.add(coldStorageBean);
        }
        if(coldStorageParamVo.isSupportOpenDoor()){
            int count = coldStorageParamVo.getOpenDoorCount();
            ColdStorageBean coldStorageBean = new ColdStorageBean();
            coldStorageBean.setName(getString(R.string.door_open_count));
            coldStorageBean.setValue(String.valueOf(count));
            coldStorageBean.setUnit("次");
            coldStorageBeanList.add(coldStorageBean);
        }
        if(coldStorageParamVo.isDefrostTemper()){
            String defrostTemper = coldStorageParamVo.getDefrostTemperValue();
            ColdStorageBean coldStorageBean = new ColdStorageBean();
            coldStorageBean.setName(getString(R.string.defrost_temper));
            coldStorageBean.setValue(defrostTemper);
            //如果返回值不是探头故障和探头关闭就加上单位
            if(defrostTemper.equals(getString(R.string.probe_closed)) ||
                    defrostTemper.equals(getString(R.string.probe_error)) ||
                    defrostTemper.equals("---")){
                coldStorageBean.setUnit("");
            }else {
                coldStorageBean.setUnit(unit);
            }
            coldStorageBeanList.add(coldStorageBean);
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * Switch and save-energy states come from ENUM parameters whose options are "key:label"
     * strings. The value is truncated to int and matched against the key. For the switch, an
     * unmatched value leaves the icon as it was; for save energy, anything but energy_save_on
     * shows the off icon.
     */
    private void updateEnumView(){
        //根据开关显示状态
        if (coldStorageParamVo.isSupportSwitch()) {
            tv_device_on.setTextColor(getResources().getColor(R.color.black));
            ApiDeviceParamVo apiDeviceParamVo = coldStorageParamVo.getApiDeviceParamVo();
            if (apiDeviceParamVo != null && apiDeviceParamVo.getType().equals("ENUM")) {
                double d = Double.parseDouble(apiDeviceParamVo.getValue().toString());
                String[] options = apiDeviceParamVo.getOptions();
                if (options != null && options.length > 0) {
                    String showValue = getOptionValue(options,d);
                    if(showValue.equals(getString(R.string.switch_on))){
                        tv_device_on.setText(R.string.switch_powered_on);
                        iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_on);
                    }else if(showValue.equals(getString(R.string.switch_off))){
                        tv_device_on.setText(R.string.switch_shut_down);
                        iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_off);
                    }else if(showValue.equals(getString(R.string.switch_pause))){
                        tv_device_on.setText(R.string.switch_paused);
                        iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_pause);
                    }
                }
            }
        } else {
            tv_device_on.setTextColor(getResources().getColor(R.color.lightgray));
            iv_device_on.setImageResource(R.mipmap.ic_cold_storage_device_on_gray);
        }

        //判断是否支持节能
        if (coldStorageParamVo.isSupportSaveEnergy()) {
            ApiDeviceParamVo apiDeviceParamVo = coldStorageParamVo.getApiSaveEnergyParamVo();
            if (apiDeviceParamVo != null && apiDeviceParamVo.getType().equals("ENUM")) {
                double d = Double.parseDouble(apiDeviceParamVo.getValue().toString());
                String[] options = apiDeviceParamVo.getOptions();
                if (options != null && options.length > 0) {
                    String showValue = getOptionValue(options,d);
                    if(showValue.equals(getString(R.string.energy_save_on))){
                        iv_save_energy.setImageResource(R.mipmap.ic_save_energy);
                    }else {
                        iv_save_energy.setImageResource(R.mipmap.ic_unsave_energy);
                    }
                }
            }
        } else {//不支持
            iv_save_energy.setImageResource(R.mipmap.ic_unsave_energy);
        }
    }


    /**
     * Returns the array index of the option whose key equals (int) d, or -1. Entries without ':'
     * never match. Example: options {"0:off","1:on"} with d = 1.0 give 1.
     */
    public int getOptionKey(String[] options, double d) {
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            if (option != null) {
                if (option.contains(":")) {
                    // :前面为 key值
                    if (option.split(":")[0].equals(String.valueOf((int) d))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the label after ':' for key (int) d. Returns "" when nothing matches or the label is
     * empty; "1:" splits into just "1".
     */
    public String getOptionValue(String[] options, double d) {
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            if (option != null) {
                if (option.contains(":")) {
                    // :前面为 key值
                    String[] split = option.split(":");
                    if (split[0].equals(String.valueOf((int) d))) {
                        return split.length > 1 ? split[1] : "";
                    }
                }
            }
        }
        return "";
    }

    /**
     * Weighted length used for the name limit. Chars above 255 count 3, the UTF-8 width of most
     * CJK characters; other chars count 1. Example: "Cold" plus one CJK character gives 4 + 3 = 7.
     */
    private double getTextLength(String text) {
        double valueLength = 0;
        for (int i = 0; i < text.length(); i++) {
            char temp = text.charAt(i);
            if (temp > 255) {
                valueLength += 3;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    private void updateInfo() {
        mNav.setTitleString(device.getName());

        if (device.isOnline()) {
            tv_online.setText(R.string.on_line);
            tv_online.setTextColor(getResources().getColor(R.color.green));
            iv_wifi_status.setImageResource(R.mipmap.ic_ble_connected);
        } else {
            tv_online.setText(R.string.off_line);
            tv_online.setTextColor(getResources().getColor(R.color.gray));
            iv_wifi_status.setImageResource(R.mipmap.ic_ble_disconnected);
        }

        tv_device_type.setText(getString(R.string.device_type)+device.getType());
        String mac = device.getMac();
        tv_device_guid.setText("MAC:" + mac);
    }

    /**
     * Runs after each bit read. Cooling takes precedence over defrost in the status label. The
     * three animations each follow their own flag.
     */
    private void updateBitView() {

        if(device.isOnline()){
            //先清空报警列表，再逐个添加
            alarmList.clear();
            //将返回值转换为设备参数类中对应的值
            BleConParameterParse.getParamVoBit(coldStorageParamVo, configList, bitMap,device,alarmList);

            boolean isCooling = coldStorageParamVo.isCooling();
            boolean isDefrost = coldStorageParamVo.isDefrost();
            boolean wind = coldStorageParamVo.isWind();

            if (isCooling) {
                iv_device_status.setVisibility(View.VISIBLE);
                tv_device_status.setVisibility(View.VISIBLE);
                iv_device_status.setImageResource(R.mipmap.ic_cold_storage_cooling);
                tv_device_status.setText(R.string.cold_storage_status_cooling);
            } else {
                if (isDefrost) {
                    iv_device_status.setVisibility(View.VISIBLE);
                    tv_device_status.setVisibility(View.VISIBLE);
                    iv_device_status.setImageResource(R.mipmap.ic_cold_storage_defrost);
                    tv_device_status.setText(R.string.cold_storage_status_defrost);
                } else {
                    iv_device_status.setVisibility(View.GONE);
                    tv_device_status.setVisibility(View.GONE);
                }
            }
            //除霜动画
            if(isDefrost){
                iv_defrost.setImageResource(R.drawable.defrost_anim);
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_defrost.getDrawable();
                animationDrawable.start();
            }else {
                iv_defrost.setImageResource(R.mipmap.ic_undefrost);
            }
            //制冷转动动画
            if(isCooling){
                iv_cooling.setImageResource(R.mipmap.ic_cooling);
                // The rotation is restarted on every poll while cooling.
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                animation.setInterpolator(lir);
                iv_cooling.startAnimation(animation);
            }else {
                iv_cooling.clearAnimation();
                iv_cooling.setImageResource(R.mipmap.ic_uncooling);
            }
            //风机转动动画
            if(wind){
                iv_wind.setImageResource(R.mipmap.ic_wind);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
                LinearInterpolator lir = new LinearInterpolator();
                animation.setInterpolator(lir);
                iv_wind.startAnimation(animation);
            }else {
                iv_wind.clearAnimation();
                iv_wind.setImageResource(R.mipmap.ic_unwind);
            }
            if(device.isAlarm()){
                tv_alarm.setVisibility(View.VISIBLE);
            }else {
                tv_alarm.setVisibility(View.INVISIBLE);
            }
        }else {
            iv_device_status.setVisibility(View.GONE);
            tv_device_status.setVisibility(View.GONE);
            tv_alarm.setVisibility(View.INVISIBLE);
        }

    }

    //远程开关机
    private void remoteOnOff(){
        // Shows the switch options as a single-choice list, preselected from the current value,
        // and writes the chosen key. The screen is updated only when the acknowledgement arrives
        // while setRemoteType is set.
        ApiDeviceParamVo apiDeviceParamVo = coldStorageParamVo.getApiDeviceParamVo();
        final String[] options = apiDeviceParamVo.getOptions();
        String[] optionShow = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            if (option != null) {
                if (option.contains(":")) {
                    // :后面为显示值
                    if(option.length()>2){
                        optionShow[i] = option.split(":")[1];
                    }
                }
            }
        }
        int selectedIndex = getOptionKey(options, Double.parseDouble(apiDeviceParamVo.getValue().toString()));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(apiDeviceParamVo.getLabel());
        builder.items(optionShow);
        builder.widgetColorRes(R.color.colorPrimary);
        builder.itemsDisabledIndices(new Integer[]{});
        builder.itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                if (position < 0) {
                    Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                } else {
                    String option = options[position];
                    // An option without ':' sends key 0.
                    setValue = "0";
                    if (option != null) {
                        if (option.contains(":")) {
                            String[] split = option.split(":");
                            setValue = split[0];
                        }
                    }
                    dialog.dismiss();
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
                    mProgressDialog.show();
                    byte[] bytes = BleControllerParse.getSet(coldStorageParamVo.getApiDeviceParamVo().getKey(), Integer.parseInt(setValue));
                    boolean state = sendData(device.getMac(), bytes);
                    if (state) {
                        // Set only after the write was accepted, so a rejected write leaves no
                        // pending state for the ack handler.
                        setRemoteType = setRemoteSwitch;
                    } else {
                        if(mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        builder.positiveText(R.string.dialog_set);
        builder.negativeText(R.string.cancel);
        builder.show();
    }

    //远程节能模式
    private void remoteSaveEnergy(){
        // Same flow as remoteOnOff, for the save-energy parameter. The chosen label also sets
        // openSaveEnergy, which the ack handler reads.
        ApiDeviceParamVo apiDeviceParamVo = coldStorageParamVo.getApiSaveEnergyParamVo();
        final String[] options = apiDeviceParamVo.getOptions();
        String[] optionShow = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            String option = options[i];
            if (option != null) {
                if (option.contains(":")) {
                    // :后面为显示值
                    if(option.length()>2){
                        optionShow[i] = option.split(":")[1];
                    }
                }
            }
        }
        int selectedIndex = getOptionKey(options, Double.parseDouble(apiDeviceParamVo.getValue().toString()));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(apiDeviceParamVo.getLabel());
        builder.items(optionShow);
        builder.widgetColorRes(R.color.colorPrimary);
        builder.itemsDisabledIndices(new Integer[]{});
        builder.itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                if (position < 0) {
                    Toast.makeText(mContext, R.string.toast_select_title, Toast.LENGTH_SHORT).show();
                } else {
                    String label = "";
                    String option = options[position];
                    setValue = "0";
                    if (option != null) {
                        if (option.contains(":")) {
                            String[] split = option.split(":");
                            setValue = split[0];
                            label = split[1];
                        }
                    }
                    dialog.dismiss();
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setMessage(getString(R.string.dialog_is_setting));
                    mProgressDialog.show();
                    byte[] bytes = BleControllerParse.getSet(coldStorageParamVo.getApiSaveEnergyParamVo().getKey(), Integer.parseInt(setValue));
                    boolean state = sendData(device.getMac(), bytes);
                    if (state) {
                        setRemoteType = setSaveEnergy;
                        //进入节能模式
                        if(!TextUtils.isEmpty(label) && label.equals(getString(R.string.energy_save_on))){
                            openSaveEnergy = true;
                        }else {
                            openSaveEnergy = false;
                        }
                    } else {
                        if(mProgressDialog != null && mProgressDialog.isShowing()){
                            mProgressDialog.dismiss();
                        }
                        Toast.makeText(mContext, R.string.toast_set_failed, Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        builder.positiveText(R.string.dialog_set);
        builder.negativeText(R.string.cancel);
        builder.show();
    }

    /**
     * Returns what BleManager.writeData reports about accepting the write. The device's own answer
     * arrives later through onCharacteristicChanged.
     */
    private boolean sendData(final String mac, final byte[] bytes){
        return BleManager.writeData(mac, BleUuids.SERVICE.getUuid().toString(),
                BleUuids.WRITE.getUuid().toString(), bytes);
    }
    /**
     * Counts configList entries per register block: 256-511 int, 512-767 int2, 768-1023 bit,
     * 1024-1279 enum. Keys outside these ranges are never read. The counts only grow, so this must
     * run once, after configList is set and before polling starts.
     */
    private void getCount(){
        for(int i=0;i<configList.size();i++){
            ApiDeviceTypeParamVo apiDeviceTypeParamVo = configList.get(i);
            if(apiDeviceTypeParamVo.getKey()>= 256 && apiDeviceTypeParamVo.getKey()< 512){
                intCount++;
            }else if(apiDeviceTypeParamVo.getKey()>= 512 && apiDeviceTypeParamVo.getKey()< 768){
                int2Count++;
            }else if(apiDeviceTypeParamVo.getKey()>= 768 && apiDeviceTypeParamVo.getKey()< 1024){
                bitCount++;
            }else if(apiDeviceTypeParamVo.getKey()>= 1024 && apiDeviceTypeParamVo.getKey()< 1280){
                enumCount++;
            }
        }

    }

    @Override
    public void retrieveConnectedDevices() {

    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

    }

    @Override
    public void onLeScanStarted() {

    }

    @Override
    public void onLeScanStoped() {

    }

    public static final int TIMER_INTERVALS = 3000;

    public static final String MSG_EXTRA_RECEIVE_DATA = "receiveData";

    /**
     * 设备连接完毕
     */
    public static final int DEVICE_CONNECTED = 201;

    /**
     * 设备断开连接
     */
    public static final int DEVICE_DISCONNECTED = 202;

    /**
     * 设备服务器连接正常，可以写入
     */
    public static final int DEVICE_SERVICES_DISCOVERED = 203;

    /**
     * Delay in ms before a write acknowledgement or error reply is handled, outside clock sync.
     */
    public static final int DEVICE_SETTING_DELAY = 2000;
    /**
     * 数据接收
     */
    public static final int RECEIVE_READ_DATA = 205;
    /**
     * 设备写入反馈
     */
    public static final int DEVICE_SET_SUCCESS = 210;
    /**
     * -1 keeps the failure code clear of the readType values 1 to 4 and of the other message
     * codes.
     */
    public static final int DEVICE_SET_FAILED = -1;

    //打开新页面
    public static final int DOWNLOAD_SUCCESS_OPEN = 300;
    //下载文件错误
    public static final int DOWNLOAD_ERROR = 303;


    /**
     * 下载文件
     */
    public static File downLoad(String str, String rname, ProgressDialog progressDialog) {
        // Blocking download, run from a worker thread. Returns the file on HTTP 200, and null on
        // any other status or any exception.
        HttpURLConnection connection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            URL url = new URL(str);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            int response = connection.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {
                int ContentLength = connection.getContentLength();
                is = connection.getInputStream();
                // An existing file at rname is overwritten.
                file = new File(rname);
                fos = new FileOutputStream(file);
                int len;
                int count = 0;
                byte[] buf = new byte[1024];
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    count = count + len;
                    // Percentage in int arithmetic: 50,000 of 200,000 bytes gives 25. count * 100
                    // passes Integer.MAX_VALUE once count exceeds 21,474,836 bytes. A missing
                    // Content-Length (-1) gives negative values.
                    int current = count * 100 / ContentLength;
                    progressDialog.setProgress(current);
                }
                fos.flush();
                fos.close();
                is.close();
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }


}
