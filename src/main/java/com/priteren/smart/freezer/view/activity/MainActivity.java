/*
 * Hosts four tab fragments that are switched through TabBarView, showing the chosen one and hiding
 * the others. onCreate binds or unbinds push messaging from the stored receive-message flag, and
 * asks the server for update details when the version saved at login is higher than the installed
 * versionCode. onResume reselects a tab: tab 1 when the notification preference flag is 1,
 * otherwise the index stored in ApplicationEx. Back needs two presses within two seconds to exit,
 * and onDestroy stops the Bluetooth service and may close the printer connection.
 */
package com.priteren.smart.freezer.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.inter.RefreshData;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.bean.AppBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.receiver.BaiduPushUtils;
import com.priteren.smart.freezer.unit.device.DeviceListFragment;
import com.priteren.smart.freezer.unit.project.ProjectListFragment;
import com.priteren.smart.freezer.unit.warn.WarnDeviceListFragment;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.util.Utils;
import com.priteren.smart.freezer.util.widget.TabBarView;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.fragment.SettingFragment;
import com.smart.ble.service.SmartBluetoothService;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.printer.sdk.PrinterInstance;
import unnamed.BleConnectionManager2;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.github.ikidou.fragmentBackHandler.BackHandlerHelper;

public class MainActivity extends BaseActivity implements View.OnClickListener, TabBarView.OnCheckedChangeListener {

    public TabBarView iotTabBarView;

    public FragmentTransaction transaction;

    /**
     * Created once per activity instance. Array positions match tab indexes, and position 1 is the
     * tab opened for notifications.
     */
    public Fragment[] iotFragments = {
            DeviceListFragment.getInstance("", true, false),
            WarnDeviceListFragment.getInstance("", true, false),
            ProjectListFragment.getInstance(),
            SettingFragment.getInstance()};

    /**
     * Static, so it outlives this activity. Once initFrame clears it, the notification jump in
     * initFrame cannot happen again in the same process.
     */
    public static boolean isFirst1 = true;

    /**
     * Set to this in onCreate and used by the network callbacks, dialogs and preference helpers.
     */
    public FragmentActivity mContext;

    /**
     * Set true by the first Back press and reset to false by exitHandler 2000 ms later.
     */
    public Boolean isExit = false;// 退出程序判断

    public String appType;
    public String appUrl;

    public Handler exitHandler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            // Only message 0, posted from onBackPressed, ends the double-press window.
            if (msg.what == 0) {
                isExit = false;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_cold_storage);
        mContext = this;
        Utils.logStringCache = Utils.getLogText(getApplicationContext());

        initView();
        transaction = getSupportFragmentManager().beginTransaction();


        // Only the exact string "false" unbinds; any other stored value initializes push.
        if ("false".equals(ApplicationEx.getInstance().getRecvMsg())) {
            BaiduPushUtils.unBindForApp(mContext);
        } else {
            BaiduPushUtils.initWithApiKey(mContext);
        }

        // The version stored at login must parse as an integer; a non-numeric value throws
        // NumberFormatException here.
        int currentVersion = Integer.parseInt(ApplicationEx.getInstance().getVersion());
        int curVersion = 0;
        try {
            curVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, a stored 12 against an installed 10 triggers checkUpdate, while an equal or
        // lower value does nothing. If the package lookup fails, curVersion stays 0, so any
        // positive stored version triggers it.
        if (currentVersion > curVersion) {
            checkUpdate();
        }
    }

    // 版本更新检测
    private void checkUpdate() {
        paramsMap.clear();
        APIAction.getAppVersion(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String s) {
                BaseResponseModel checkModel = JsonUtils.fromJson(s, BaseResponseModel.class);
                // The update dialog is built only for a successful reply. Failures are handled by
                // result string in the else branch.
                if (checkModel.isSuccess()) {// 检测成功后的详细信息
                    AppBean appBean = JsonUtils.fromJson(s, AppBean.class);

                    boolean isForceUpdate = appBean.isForceUpgrade();// 是否强制更新
                    String versionDesc = appBean.getAndriodupdatedes();
                    // An empty description falls back to the generic new-version text.
                    if (TextUtils.isEmpty(versionDesc)) {
                        versionDesc = getResources().getString(R.string.version_new_tips);
                    }
                    // Kept in a field so the dialog's button callback can open it later.
                    appUrl = appBean.getAndrioddlurl();

                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                    builder.title(R.string.version_new);
                    builder.titleGravity(GravityEnum.CENTER);
                    builder.content(versionDesc);

                    builder.positiveText(R.string.version_btn);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                            IntentUtil.toBrowserActivity(mContext, appUrl);
                        }
                    });
                    // With autoDismiss off, the positive button leaves the dialog open. With
                    // cancelable false for a forced upgrade, Back and outside taps cannot close it
                    // either.
                    builder.autoDismiss(false);
                    builder.cancelable(!isForceUpdate);
                    builder.show();

                } else {// 检测失败
                    String result = (String) checkModel.getResult();
                    // Empty and "error" results show a server-error toast, "login" triggers
                    // relogin, and any other result is ignored.
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("error".equals(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(result)) {
                        relogin();
                    }
                }
            }
        });
    }

    /**
     * 是否开启了接收通知
     */
    public boolean needChannelId() {
        // Returns true unless "recvMsg" is exactly "false"; a missing key reads as "", which
        // counts as enabled.
        return !"false".equals(mSharedPreferences.getString("recvMsg", ""));
    }

    private void initFrame() {
        int preference_notification_type = PreferenceUtils.getPrefInt(mContext, "preference_notification_type", 0);

        String string = ApplicationEx.getInstance().getRecvMsg();

        // Jumps to tab 1 only when all three conditions hold, then resets the preference and
        // clears isFirst1.
        if (isFirst1 && preference_notification_type == 1 && "true".equals(string)) {
            setIotSelected(1);//iot tab索引
            PreferenceUtils.setPrefInt(mContext, "preference_notification_type", 0);
            isFirst1 = false;
        }
    }

    private void initView() {
        iotTabBarView = (TabBarView) findViewById(R.id.iot_tab_bar_view);
        iotTabBarView.setOnCheckedChangeListener(this);
        iotTabBarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 设置主界面
     */
    private void setIotSelected(int position) {
        iotTabBarView.setCheckedItem(position);
        // The index is stored in ApplicationEx so onResume can restore the same tab.
        ApplicationEx.getInstance().setCurrentIndex(position);
        // 获取目标fragment对象

        Fragment targetFragment = iotFragments[position];

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The first visit adds the fragment, tagged "currentFragment" plus its position, in its
        // own committed transaction. A second transaction then sets visibility.
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.main_container, targetFragment, "currentFragment" + position);
            transaction.commit();
        }
        transaction = fragmentManager.beginTransaction();
        // Every other fragment is hidden, so only the target is visible.
        for (int i = 0; i < iotFragments.length; i++) {
            Fragment fragment = iotFragments[i];
            if (position == i) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
        if (targetFragment instanceof RefreshData) {
            // Runs the pending commits right away, so the fragment is attached and shown before
            // refreshData is called.
            fragmentManager.executePendingTransactions();
            ((RefreshData) targetFragment).refreshData();
        }
    }

    /**
     * Saves nothing and skips super, so no fragment or view state goes into the bundle.
     */
    @Override
    @SuppressLint({"MissingSuperCall", "MissingSuperCall"})
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onBackPressed() {
        // Fragments that handle Back consume it first, and the exit logic is skipped.
        if (BackHandlerHelper.handleBackPress(this)) {
            return;
        }

        // For example, a press at 0 ms shows the toast, and a second press before 2000 ms resets
        // the stored tab to 0 and finishes.
        if (!isExit) {
            isExit = true;
            Toast.makeText(MainActivity.this, getString(R.string.label_tips_double_click_to_exit), Toast.LENGTH_SHORT)
                    .show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            ApplicationEx.getInstance().setCurrentIndex(0);
            finish();
        }

    }

    @Override
    public void onCheckedChanged(int index) {
        setIotSelected(index);
    }

    @Override
    public void onResume() {
        super.onResume();

        int preference_notification_type = PreferenceUtils.getPrefInt(mContext, "preference_notification_type", 0);
        /** 返回到Main时需要被刷新的**/
        appType = ApplicationEx.getInstance().getAppType();
        // After a notification the flag is reset to 0, so later resumes return to the stored
        // index.
        if (preference_notification_type == 1) {
            setIotSelected(1);//iot tab索引
            PreferenceUtils.setPrefInt(mContext, "preference_notification_type", 0);
        } else {
            setIotSelected(ApplicationEx.getInstance().getCurrentIndex());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //停止蓝牙服务
        SmartBluetoothService bluetoothService = BleConnectionManager2.bluetoothService;
        // The service is reached through a static field and is stopped only when one has been set.
        if (bluetoothService!=null){
            bluetoothService.stopSelf();
        }

        // 应用关闭 完全退出时
        boolean isExit = PreferenceUtils.getPrefBoolean(mContext, "connectState", false);
        String address =  PreferenceUtils.getPrefString(mContext, "deviceAddress", "");
        // The local isExit, read from "connectState", hides the field of the same name. The
        // printer is closed and both preferences are cleared only when the state is true, an
        // address is saved and an instance exists.
        if (isExit && !TextUtils.isEmpty(address)){
            PrinterInstance bleConnectionManager = PrinterInstance.instance;
            if (bleConnectionManager!=null){
                bleConnectionManager.closeConnection();
                PreferenceUtils.setPrefBoolean(mContext, "connectState",false);
                PreferenceUtils.setPrefString(mContext, "deviceAddress","");
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls see this one; initFrame may then switch
        // to tab 1.
        setIntent(intent);
        initFrame();
    }

}
