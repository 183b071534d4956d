/*
 * Hosts the BLE logger screens: a bottom tab bar switches among five fragments kept in one array,
 * and a side drawer moves to the other app modes or logs the user out. On creation it wires the
 * views and turns push messaging on or off from the stored setting. It also compares the server's
 * version number with the installed one and asks the server for update details only when the
 * server's number is higher. Every tab switch writes the chosen index to the application object,
 * and onResume reads it back, so the last tab is shown again. Leaving needs two back presses
 * within two seconds, and destruction closes any Bluetooth and printer connections.
 */
package com.priteren.smart.freezer.bleLogger.main.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.bean.AppBean;
import com.priteren.smart.freezer.bleController.activity.BleControllerScanActivity;
import com.priteren.smart.freezer.bleLogger.main.fragment.CloudFragmentNew;
import com.priteren.smart.freezer.bleLogger.main.fragment.LoggerSettingFragment;
import com.priteren.smart.freezer.bleLogger.main.fragment.NearbyFragment;
import com.priteren.smart.freezer.bleLogger.main.fragment.StartFragmentNew;
import com.priteren.smart.freezer.bleLogger.main.fragment.StopFragment;
import com.priteren.smart.freezer.bleLogger.widget.LoggerTabBarView;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.receiver.BaiduPushUtils;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.LoginActivity;
import com.priteren.smart.freezer.view.activity.MainActivity;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import com.github.ikidou.fragmentBackHandler.BackHandlerHelper;
import com.printer.sdk.PrinterInstance;
import unnamed.BleConnectionManager2;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * BLE Logger 主界面
 * 使用5个fragment切换功能
 */

public class LoggerMainActivity extends BaseActivity implements View.OnClickListener, LoggerTabBarView.OnCheckedChangeListener {
    /**
     * Set to this activity in onCreate and used as the context for dialogs, toasts and intents,
     * including inside network callbacks.
     */
    public FragmentActivity mContext;

    public LoggerTabBarView loggerTabBarView;          // LoggerTab自定义View
    public LinearLayout ll_unlogin;                    // 侧滑栏退出
    public DrawerLayout mDrawerLayout;                 // 侧滑栏
    public NavigationView navigationView;              // 侧滑内容
    /**
     * Begun in onCreate but not committed there; tab switches build their own transactions in
     * setLoggerSelected.
     */
    public FragmentTransaction transaction;            // Fragment事务

    /**
     * Tab positions index this array directly: 0 start, 1 stop, 2 nearby, 3 cloud, 4 settings. Any
     * index passed to setLoggerSelected must therefore be 0 to 4.
     */
    public Fragment[] loggerFragments = new Fragment[]{
            StartFragmentNew.getInstance(),                    // 启动
            StopFragment.getInstance(),                    // 停止
            NearbyFragment.getInstance(),                  // 附近
            CloudFragmentNew.getInstance(),                    // 云端功能
            LoggerSettingFragment.getInstance()            // 设置
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_main);
        mContext = this;
        initView();

        transaction = this.getSupportFragmentManager().beginTransaction();
        // Only the exact string "false" disables push; any other value, including null, binds the
        // push service.
        if ("false".equals(ApplicationEx.getInstance().getRecvMsg())) {
            // 禁用 推送消息
            BaiduPushUtils.unBindForApp(mContext);
        } else {
            // 启用 推送消息
            BaiduPushUtils.initWithApiKey(mContext);
        }
        // 最新版本号与当前安装的版本号比较
        int VersionNew = Integer.parseInt(ApplicationEx.getInstance().getVersion());
        // The server's version, parsed as an integer above, is compared with the installed
        // versionCode. For example, 12 against 11 triggers checkUpdate, while an equal or lower
        // value does nothing.
        try {
            int VersionNow = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            if (VersionNew > VersionNow) {
                checkUpdate();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the tab last stored in the application object, so returning to this screen
        // shows the same fragment.
        setLoggerSelected(ApplicationEx.getInstance().getCurrentLoggerIndex());
    }

    /**
     * 不调用父类，不保存实例状态
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 软件版本更新
     */
    public String appUrl;

    /**
     * Requests the latest app information. On a successful response it shows an update dialog
     * whose button opens the download URL in a browser.
     */
    private void checkUpdate() {
        // The shared request map is emptied first so that no parameters left from an earlier
        // request are sent.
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
            public void onSuccess(Response response, String result) {
                // The same JSON is parsed twice: once for the generic success flag and result, and
                // once as an AppBean for the version fields.
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (baseResponseModel.isSuccess()) {
                    final AppBean bean = JsonUtils.fromJson(result, AppBean.class);
                    boolean isForceNewVersion = bean.isForceUpgrade();
                    String description = bean.getAndriodupdatedes();
                    // An empty server description falls back to the generic new-version text;
                    // otherwise the description is shown after a fixed prefix.
                    if (TextUtils.isEmpty(description)) {
                        description = getResources().getString(R.string.version_new_tips);
                    } else {
                        description = getString(R.string.version_update_description) + description;
                    }

                    // Kept in a field so the positive-button callback can read it when pressed.
                    appUrl = bean.getAndrioddlurl();
                    // With autoDismiss off, pressing the button opens the browser but leaves the
                    // dialog on screen. A forced upgrade also makes the dialog non-cancelable, so
                    // back presses and outside taps do not close it.
                    new MaterialDialog.Builder(mContext)
                            .title(R.string.version_new)
                            .titleGravity(GravityEnum.CENTER)
                            .content(description)
                            .positiveText(R.string.version_btn)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    IntentUtil.toBrowserActivity(mContext, appUrl);
                                }
                            }).autoDismiss(false)
                            .cancelable(isForceNewVersion == (true) ? false : true)
                            .show();
                } else {
                    // The failure result is a string: empty or "error" shows a server-error toast,
                    // "login" starts a fresh login, and any other value is ignored.
                    String responseResult = (String) baseResponseModel.getResult();   //  BaseResponseModel方法
                    if (TextUtils.isEmpty(responseResult)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("error".equals(responseResult)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(responseResult)) {
                        relogin();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 侧边栏相关设置
     */
    private void initNavigationViewHeader() {
        // 侧滑栏
        navigationView = findViewById(R.id.navigation);

        // The header image is set here in code rather than taken from the header layout.
        View view = navigationView.inflateHeaderView(R.layout.drawer_header);
        ImageView iv_drawer_header = view.findViewById(R.id.iv_drawer_header);
        iv_drawer_header.setImageResource(R.drawable.ic_splash_center);

        // 设置默认的 item
        navigationView.getMenu().findItem(R.id.navigation_item_logger).setChecked(true);
        navigationView.getMenu().findItem(R.id.navigation_item_ble_controller).setVisible(true);

        // 点击时三个切换
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Both other mode items are unchecked on every selection, before the switch
                // decides what happens.
                Menu menu = navigationView.getMenu();
                menu.findItem(R.id.navigation_item_iot).setChecked(false);
                menu.findItem(R.id.navigation_item_ble_controller).setChecked(false);
                // The chosen mode is saved as appType in the userInfo preferences. commit writes
                // it before this activity finishes.
                SharedPreferences mSharedPreferences = getSharedPreferences("userInfo", 0);     // 获取当前类型
                SharedPreferences.Editor editor = mSharedPreferences.edit();                //存入数据
                switch (item.getItemId()) {
                    // Switching to the IoT mode opens MainActivity on its first page and finishes
                    // this screen.
                    case R.id.navigation_item_iot:
                        editor.putString("appType", "iot");
                        editor.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        Intent startIntent = new Intent(mContext, MainActivity.class);
                        startIntent.putExtra("indexCnt", 0);
                        startActivity(startIntent);
                        finish();
                        break;

                    // The logger mode is the current screen, so only the drawer closes.
                    case R.id.navigation_item_logger:
                        item.setCheckable(true);
                        mDrawerLayout.closeDrawer(Gravity.START);
                        break;

                    case R.id.navigation_item_ble_controller:
                        editor.putString("appType", "ble_controller");
                        editor.commit();
                        mDrawerLayout.closeDrawer(Gravity.START);
                        IntentUtil.startActivityAndFinish(mContext, BleControllerScanActivity.class);
                        break;
                }

                // Returning true marks the item as handled and displays it as selected.
                return true;
            }
        });

    }

    /**
     * view、listener、initialize
     */
    private void initView() {
        // 侧滑 切换
        mDrawerLayout = findViewById(R.id.drawer_layout);
        initNavigationViewHeader();//侧滑栏的内容初始化

        // 底部 tab
        loggerTabBarView = (LoggerTabBarView) findViewById(R.id.logger_tab_bar_view);
        loggerTabBarView.setOnCheckedChangeListener(this);

        // 侧滑栏的 退出按钮
        ll_unlogin = (LinearLayout) findViewById(R.id.ll_unlogin);
        this.ll_unlogin.setOnClickListener(this);
    }

    /**
     * Logger 相关设置
     */
    private void setLoggerSelected(int position) {
        // Updates the tab bar and the stored index, and adds the chosen fragment if it is not yet
        // attached. A second transaction then shows that fragment and hides the others.
        loggerTabBarView.setVisibility(View.VISIBLE);
        loggerTabBarView.setCheckedItem(position);
        ApplicationEx.getInstance().setCurrentLoggerIndex(position);

        Fragment currentFragment = loggerFragments[position];

        android.support.v4.app.FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        // A fragment is added only once, tagged with its position, for example "currentFragment2"
        // for the nearby tab; later switches only toggle visibility.
        if (!currentFragment.isAdded()) {
            ft.add(R.id.main_container, currentFragment, "currentFragment" + position);
            ft.commit();
        }

        ft = this.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < loggerFragments.length; i++) {
            Fragment fragment = loggerFragments[i];
            if (position == i) ft.show(fragment);
            else ft.hide(fragment);
        }
        ft.commit();
    }

    // 退出时使用
    public Boolean isExit = false;
    /**
     * Receives message 0 two seconds after the first back press and clears isExit, which ends the
     * window for a second press.
     */
    public Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                isExit = false;
            }
        }
    };

    /**
     * 返回时使用
     */
    @Override
    public void onBackPressed() {
        // A fragment that consumes the back press takes priority, and then nothing else happens.
        // An open drawer closes next, and only after that does the double-press exit logic run.
        boolean isHadleBackPress = BackHandlerHelper.handleBackPress(this);
        if (isHadleBackPress) {

        } else if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, getString(R.string.label_tips_double_click_to_exit),
                        Toast.LENGTH_SHORT).show();
                // If back is pressed again before this delayed message arrives, isExit is still
                // true and the activity finishes.
                exitHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                // Resets the stored page index to 0 before leaving.
                ApplicationEx.getInstance().setCurrentIndex(0);
                finish();
            }
        }
    }

    /**
     * 侧滑栏退出登录
     */
    @Override
    public void onClick(View v) {
        // Only the logout row in the drawer is handled here. After confirmation, the stored
        // session, username and channel id are sent to the logout API.
        if (v.getId() == this.ll_unlogin.getId()) {
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.quit)).setMessage(getResources().getString(R.string.logout)).setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    paramsMap.clear();
                    String jsessionId = mSharedPreferences.getString("JSESSIONID", "");
                    String username = mSharedPreferences.getString("username", "");
                    String channelId = mSharedPreferences.getString("channelId", "");

                    paramsMap.put("username", username);
                    paramsMap.put("JSESSIONID", jsessionId);
                    // channelId is sent only when push messaging is enabled, as decided by
                    // needChannelId.
                    if (needChannelId()) {
                        paramsMap.put("channelId", channelId);
                    }
                    APIAction.userActionLogOut(mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                        @Override
                        public void onRequestBefore() {

                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(Response response, String result) {
                            // On success, the app data preferences are cleared and the login
                            // screen replaces this one. On failure or error, only a toast is shown
                            // and the user stays here.
                            ApplicationEx.getInstance().setCurrentIndex(0);
                            SharedPreferences preferences = getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
                            preferences.edit().clear().commit();

                            Intent intent = new Intent(LoggerMainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onError(Response response, int code, Exception e) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
        }
    }

    @Override
    public void onCheckedChanged(int position) {
        // Called by the tab bar when the user picks a tab.
        setLoggerSelected(position);
    }

    /**
     * Returns true unless the stored recvMsg is exactly "false"; a missing value reads as empty
     * and so returns true.
     */
    public boolean needChannelId() {
        String recvMsg = mSharedPreferences.getString("recvMsg", "");
        return !"false".equals(recvMsg);
    }

    /**
     * 结束蓝牙连接
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // bluetoothService is a static field that may not have been created yet, hence the null
        // check.
        if(BleConnectionManager2.bluetoothService != null){
            BleConnectionManager2.bluetoothService.disconnectAll();
        }

        // The printer link is closed only when it is recorded as connected, has a non-empty
        // address and a printer instance exists. The stored state is reset only in that case.
        boolean connectState = PreferenceUtils.getPrefBoolean(mContext, "connectState", false);
        String deviceAddress = PreferenceUtils.getPrefString(mContext, "deviceAddress", "");
        if (connectState && !TextUtils.isEmpty(deviceAddress)) {
            if (PrinterInstance.instance != null) {
                PrinterInstance.instance.closeConnection();
                PreferenceUtils.setPrefBoolean(mContext, "connectState", false);
                PreferenceUtils.setPrefString(mContext, "deviceAddress", "");
            }
        }
    }
}
