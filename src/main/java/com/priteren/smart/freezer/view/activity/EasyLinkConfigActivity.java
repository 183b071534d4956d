package com.priteren.smart.freezer.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.util.WifiUtils;
import com.priteren.smart.freezer.util.ime.HideIMEUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import easylink.sdk.EasyLinkCallback;
import easylink.sdk.EasyLinkClient;
import easylink.sdk.EasyLinkConfig;

/**
 * Wi-Fi setup for devices whose module is provisioned by EasyLink (wifiType 2): sends the SSID
 * and password, and once the module answers shows its MAC and closes.
 */
public class EasyLinkConfigActivity extends BaseActivity {
    public static final String TAG = "EasyLinkConfigActivity";

    public EasyLinkClient elink;
    public EditText mSsidEditText;
    public EditText mPasswordEditText;
    public AppCompatButton mStartButton;
    public ProgressDialog mWaitingDialog;
    public NavigationBar mNav;
    public Handler mViewHandler = new Handler();

    public EasyLinkCallback mStopCallback = new EasyLinkCallback() {
        @Override
        public void onSuccess(int code, String message) {
        }

        @Override
        public void onFailure(int code, String message) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_smartlink);
        HideIMEUtil.wrap(this);
        elink = new EasyLinkClient(this);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_config_wifi));
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setTitle(getString(R.string.dialog_config_wifi_title));
        mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
        mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                elink.stop(mStopCallback);
            }
        });
        mWaitingDialog.setCancelable(false);
        mSsidEditText = (EditText) findViewById(R.id.et_smartlink_ssid);
        mPasswordEditText = (EditText) findViewById(R.id.et_smartlink_pwd);
        mSsidEditText.setText(WifiUtils.getWIFISSID(this));
        mStartButton = (AppCompatButton) findViewById(R.id.acb_start);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyLinkConfig config = new EasyLinkConfig();
                config.ssid = mSsidEditText.getText().toString().trim();
                config.password = mPasswordEditText.getText().toString().trim();
                config.timeout = 60;
                mWaitingDialog.show();
                elink.start(config, new EasyLinkCallback() {
                    @Override
                    public void onSuccess(int code, final String message) {
                        mViewHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onLinked(message);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        mViewHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mWaitingDialog.dismiss();
                                Toast.makeText(mContext, getString(R.string.label_wifi_config_tips_fail_content), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The module's answer is JSON carrying its "MAC".
     */
    private void onLinked(String message) {
        String mac = "";
        try {
            mac = new JSONObject(message).optString("MAC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWaitingDialog.dismiss();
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
        elink.stop(mStopCallback);
    }
}
