/*
 * Provisions a device's Wi-Fi module through the EasyLink client. startConfig packs the SSID and
 * password into an EasyLinkConfig with a timeout of 60 and starts the client, and stopConfig stops
 * it. Both client callbacks are relayed through mViewHandler, so the waiting dialog, toast and
 * result dialog are handled on the thread that built the activity. A success message goes to
 * onLinked, which extracts the MAC for the base class's showLinked; a failure dismisses the
 * waiting dialog and shows a toast.
 */
package com.priteren.smart.freezer.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.priteren.smart.freezer.R;

import org.json.JSONException;
import org.json.JSONObject;

import easylink.sdk.EasyLinkCallback;
import easylink.sdk.EasyLinkClient;
import easylink.sdk.EasyLinkConfig;

/**
 * Wi-Fi setup for devices whose module is provisioned by EasyLink (wifiType 2): sends the SSID
 * and password, and once the module answers shows its MAC and closes.
 */
public class EasyLinkConfigActivity extends WifiModuleConfigActivity {
    public static final String TAG = "EasyLinkConfigActivity";

    public EasyLinkClient elink;
    /**
     * Built as a field, so it is bound to the looper of the thread constructing the activity,
     * which is the main thread; callbacks are posted through it instead of touching views
     * directly.
     */
    public Handler mViewHandler = new Handler();

    /**
     * Given to elink.stop; both results are ignored, so stopping never changes what the screen
     * shows.
     */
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
        elink = new EasyLinkClient(this);
    }

    @Override
    protected void startConfig(String ssid, String password) {
        EasyLinkConfig config = new EasyLinkConfig();
        config.ssid = ssid;
        config.password = password;
        config.timeout = 60;
        // Shown before the client starts, so the user can press its cancel button, which calls
        // stopConfig, while the module is being searched for.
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

    @Override
    protected void stopConfig() {
        elink.stop(mStopCallback);
    }

    /**
     * The module's answer is JSON carrying its "MAC".
     */
    private void onLinked(String message) {
        String mac = "";
        try {
            // optString returns an empty string when "MAC" is missing, and a parse failure also
            // leaves mac empty, so showLinked always receives a non-null string.
            mac = new JSONObject(message).optString("MAC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWaitingDialog.dismiss();
        showLinked(mac);
    }
}
