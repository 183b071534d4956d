/*
 * Base screen for Wi-Fi provisioning, with the provisioning itself left to subclasses through
 * startConfig and stopConfig. onCreate builds the views, pre-fills the SSID, wires the start
 * button to startConfig and the waiting dialog's cancel button to stopConfig. Subclasses show
 * mWaitingDialog when they start, dismiss it when their result arrives and then call showLinked,
 * whose confirm button finishes the activity. onDestroy calls stopConfig again whether or not
 * anything was started.
 */
package com.priteren.smart.freezer.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.util.WifiUtils;
import com.priteren.smart.freezer.util.ime.HideIMEUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

/**
 * The Wi-Fi setup screen shared by EasyLinkConfigActivity and EsptouchConfigActivity: the SSID and
 * password fields, the start button, the waiting dialog whose cancel stops the provisioning, and
 * the dialog that shows the answering module's MAC and closes the screen.
 */
public abstract class WifiModuleConfigActivity extends BaseActivity {

    public EditText mSsidEditText;
    public EditText mPasswordEditText;
    public AppCompatButton mStartButton;
    /**
     * Made non-cancelable below, so it closes only through its cancel button, which stops
     * provisioning, or when the subclass dismisses it.
     */
    public ProgressDialog mWaitingDialog;
    public NavigationBar mNav;

    // Sends the SSID and password to the module, showing the waiting dialog.
    protected abstract void startConfig(String ssid, String password);

    // Stops the provisioning (on cancel and when the screen closes).
    protected abstract void stopConfig();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_smartlink);
        HideIMEUtil.wrap(this);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_config_wifi));
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setTitle(getString(R.string.dialog_config_wifi_title));
        mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
        mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopConfig();
            }
        });
        mWaitingDialog.setCancelable(false);
        mSsidEditText = (EditText) findViewById(R.id.et_smartlink_ssid);
        mPasswordEditText = (EditText) findViewById(R.id.et_smartlink_pwd);
        // Pre-filled with the current network's SSID from WifiUtils; the user can still edit it.
        mSsidEditText.setText(WifiUtils.getWIFISSID(this));
        mStartButton = (AppCompatButton) findViewById(R.id.acb_start);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so leading or trailing spaces in the password are
                // dropped; empty fields are passed on as empty strings without any check.
                startConfig(mSsidEditText.getText().toString().trim(), mPasswordEditText.getText().toString().trim());
            }
        });
    }

    protected void showLinked(String mac) {
        // mac is upper-cased, so callers must pass a non-null string; an empty one leaves only the
        // tip text.
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.label_wifi_config_tips_title)
                .setMessage(mac.toUpperCase() + "\n" + getString(R.string.label_wifi_config_tips_content))
                .setPositiveButton(getResources().getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show()
                .setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, even when startConfig never ran, so each stopConfig must handle
        // an idle or never-started provisioning client.
        stopConfig();
    }
}
