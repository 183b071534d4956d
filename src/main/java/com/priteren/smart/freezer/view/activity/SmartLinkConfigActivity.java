/*
 * Sends the phone's Wi-Fi SSID and password to a nearby device through a multicast smart-link
 * linker and shows the linked module's MAC when the device answers. A network-state receiver keeps
 * the SSID field, the start button and a 5 GHz tip in step with the current connection, and
 * re-runs the location permission and location-service check when there is no Wi-Fi. Pressing
 * start makes this activity the linker's listener, starts the linker and shows a non-cancelable
 * progress dialog. The dialog's dismiss listener detaches the listener, stops the linker and
 * clears the connecting flag, so the linked, timeout and disconnect paths all end by dismissing
 * it. Linker callbacks reach the UI only through posts to mViewHandler.
 */
package com.priteren.smart.freezer.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.util.WifiUtils;
import com.priteren.smart.freezer.util.ime.HideIMEUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.ClearableEditText;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import unnamed.LocationUtils;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;

public class SmartLinkConfigActivity extends BaseActivity implements OnSmartLinkListener, EasyPermissions.PermissionCallbacks {
    public static final String TAG = "SmartLinkConfigActivity";
    // hifilinker manager
    public ISmartLinker mSnifferSmartLinker;
    // hifilinker ssid
    public EditText mSsidEditText;
    // hifilinker pwd
    public EditText mPasswordEditText;
    public TextView tv_wifi_tip;

    // begin config
    public AppCompatButton mStartButton;

    /**
     * True from a successful start until a link or timeout is handled or the waiting dialog is
     * dismissed; it blocks a second start and makes onLinked ignore results that arrive after the
     * session ended.
     */
    public boolean mIsConncting = false;

    // progress dialog
    public ProgressDialog mWaitingDialog;
    // nav
    public NavigationBar mNav;

    // handler
    public Handler mViewHandler = new Handler();
    /**
     * Registered at the end of setListener and unregistered in onDestroy.
     */
    public BroadcastReceiver mWifiChangedReceiver;

    /**
     * Lets the anonymous click listener pass this activity as the OnSmartLinkListener.
     */
    public SmartLinkConfigActivity mActivity;

    @Override
    public void onResume() {
        super.onResume();
        //屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Pairs with onResume so the screen may sleep again once the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Order matters: initDatas creates the linker that the dialog's dismiss listener uses, and
     * setListener runs last because its receiver writes to views that initView looks up. The
     * network-state broadcast is sticky, so the receiver usually fires soon after registration and
     * fills in the SSID.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_smartlink);
        initDatas();
        initView();
        setListener();
    }

    /**
     * EasyPermissions calls this method again once request code 10 is granted, so the flow resumes
     * without user action. With permission, on M and later with location services off it asks to
     * open settings; otherwise it fills the SSID and enables start only for non-empty text (an
     * empty SSID gives length 0, so the button stays disabled).
     */
    @AfterPermissionGranted(10)
    private void checkCustomPermissions() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if ((Build.VERSION.SDK_INT) >= Build.VERSION_CODES.M && !LocationUtils.isLocationEnabled(this)) {
                openLocation();
            } else {
                mSsidEditText.setText(WifiUtils.getWIFISSID(this));
                mStartButton.setEnabled(mSsidEditText.length() > 0);
            }
        } else {
            // The request code must match the @AfterPermissionGranted value above, or the method
            // is not re-run after the grant.
            EasyPermissions.requestPermissions(this, getString(R.string.wifi_location_permission), 10, perms);
        }
    }

    /**
     * The linker is a shared instance from getInstance, not one owned by this activity.
     */
    private void initDatas() {
        mActivity = this;
        mSnifferSmartLinker = MulticastSmartLinker.getInstance();
        ((MulticastSmartLinker) mSnifferSmartLinker).setMixType(1);
    }

    private void initView() {
        HideIMEUtil.wrap(this);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_config_wifi));
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setTitle(getString(R.string.dialog_config_wifi_title));
        mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
        // The handler is empty because pressing a dialog button dismisses the dialog anyway, and
        // the dismiss listener below does the stopping.
        mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Runs on every dismissal: the cancel button, onLinked, onTimeOut, a Wi-Fi disconnect and
        // onDestroy. The listener is cleared before stop so no callback reaches the activity while
        // the linker shuts down.
        mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mSnifferSmartLinker.setOnSmartLinkListener(null);
                mSnifferSmartLinker.stop();
                mIsConncting = false;
            }
        });
        // Back and outside touches cannot close the dialog, so the cancel button is the only way
        // for the user to end a running session.
        mWaitingDialog.setCancelable(false);
        mSsidEditText = (ClearableEditText) findViewById(R.id.et_smartlink_ssid);
        mPasswordEditText = (ClearableEditText) findViewById(R.id.et_smartlink_pwd);
        tv_wifi_tip = findViewById(R.id.tv_wifi_tip);
        mStartButton = (AppCompatButton) findViewById(R.id.acb_start);

    }


    private void setListener() {
        mStartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores clicks while a session is running.
                if (!mIsConncting) {
                    try {
                        mSnifferSmartLinker.setOnSmartLinkListener(mActivity);
                        // Note the argument order: password first, then SSID, both trimmed.
                        mSnifferSmartLinker.start(SmartLinkConfigActivity.this.mContext, mPasswordEditText.getText()
                                .toString().trim(), mSsidEditText.getText().toString().trim());
                        // The flag is set and the dialog shown only if start did not throw; after
                        // an exception the flag stays false, so the user can press start again.
                        mIsConncting = true;
                        mWaitingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mWifiChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WifiManager ConnectedWIFI = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wi = ConnectedWIFI.getConnectionInfo();
                // Counts as disconnected when there is no connection info, the network id is -1,
                // or the platform reports the placeholder SSID "<unknown ssid>".
                boolean isDisconected = null == wi || wi.getNetworkId() == -1
                        || "<unknown ssid>".equals(wi.getSSID());
                // Hides the tip first so it stays visible only while the current network is 5 GHz.
                tv_wifi_tip.setVisibility(View.GONE);
                if (isDisconected) {
                    // Shows the no-Wi-Fi message in the SSID field, disables start and dismisses a
                    // running session's dialog, which stops the linker through the dismiss
                    // listener.
                    checkCustomPermissions();
                    mSsidEditText.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
                    mSsidEditText.requestFocus();
                    mStartButton.setEnabled(false);
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                } else {
                    mSsidEditText.setText(WifiUtils.getWIFISSID(mActivity));
                    mPasswordEditText.requestFocus();
                    mStartButton.setEnabled(true);
                    // WifiInfo.getFrequency needs API 21.
                    if (Build.VERSION.SDK_INT >= 21) {
                        // warn when connected to a 5 GHz network
                        int frequency = wi.getFrequency();
                        // The frequency is in MHz and both bounds are exclusive: 5180 shows the
                        // tip, while 2437 leaves it hidden.
                        if (frequency > 4900 && frequency < 5900) {
                        	tv_wifi_tip.setText(R.string.wifi_5g_message);
                        	tv_wifi_tip.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // From Android P on, location provider changes also trigger the receiver, so switching
        // location services on or off refreshes the SSID state.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        registerReceiver(mWifiChangedReceiver, filter);

    }

    /**
     * Asks the user to turn on location services. Accepting opens the system location settings
     * with request code 30, which onActivityResult handles; cancelling shows a toast and closes
     * this activity.
     */
    private void openLocation() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.logger_ad_location_title)
                .setMessage(R.string.wifi_ad_location_msg)
                .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        startActivityForResult(intent, 30);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Toast.makeText(SmartLinkConfigActivity.this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 30 comes from openLocation. If location is still off it shows a toast, finishes and
        // returns before calling super; otherwise it refills the SSID and enables start only for a
        // non-empty SSID, as checkCustomPermissions does.
        switch (requestCode) {
            case 30:
                if (!LocationUtils.isLocationEnabled(this)) {
                    getString(R.string.logger_location_closed);
                    Toast.makeText(this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                } else {
                    getString(R.string.logger_location_open);
                    Toast.makeText(this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
                    mSsidEditText.setText(WifiUtils.getWIFISSID(this));
                    mStartButton.setEnabled(mSsidEditText.length() > 0);

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops the linker even when no session is running, clearing the listener first so no callback
     * reaches the destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mSnifferSmartLinker.setOnSmartLinkListener(null);
        mSnifferSmartLinker.stop();
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a failure here is only logged.
        try {
            unregisterReceiver(mWifiChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * May be called off the main thread, so the UI work is posted to mViewHandler. Results are
     * ignored unless a session is running. The uppercased MAC is shown in a dialog whose confirm
     * button finishes the activity. The waiting dialog is dismissed afterwards, which stops the
     * linker, so the first linked module ends the session.
     */
    @Override
    public void onLinked(final SmartLinkedModule module) {
        if (mIsConncting) {
            mViewHandler.post(new Runnable() {

                @Override
                public void run() {
                    new AlertDialog.Builder(mContext)
                            .setTitle(R.string.label_wifi_config_tips_title)
                            .setMessage(module.getMac().toUpperCase() + "\n" + getString(R.string.label_wifi_config_tips_content))
                            .setPositiveButton(getResources().getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();

                                }
                            })
                            .show()
                            .setCancelable(false);

                    mWaitingDialog.dismiss();
                    mIsConncting = false;
                }


            });
        }

    }

    @Override
    public void onCompleted() {

    }

    /**
     * Unlike onLinked, this callback does not check mIsConncting; it posts a timeout toast and
     * ends the session by dismissing the waiting dialog.
     */
    @Override
    public void onTimeOut() {
        mViewHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mContext, getString(R.string.hiflying_smartlinker_timeout), Toast.LENGTH_SHORT).show();
                mWaitingDialog.dismiss();
                mIsConncting = false;
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the rationale as a toast. If fine location was permanently denied, no further request
     * can prompt the user, so it offers the dialog that leads to the app's settings page.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
        List<String> deniedPermissions = new ArrayList<>();
        deniedPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPermissions)) {
            new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again))
                    .build()
                    .show();
        }
    }
}
