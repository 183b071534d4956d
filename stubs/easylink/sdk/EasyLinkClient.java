package easylink.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import standin.devices.WifiDeviceStandIn;

/**
 * Stand-in for the EasyLink SDK's client (not on Maven Central; its original package is unknown,
 * so this neutral package is used). It sends nothing on the network: the Wi-Fi module stand-in on
 * this machine answers. With the SSID and password it expects, onSuccess(0, {"MAC", "IP"}) comes
 * after start returns; otherwise no module answers and onFailure comes when the config's timeout
 * has passed. stop() drops an answer not yet delivered and reports onSuccess.
 */
public class EasyLinkClient {

    public static final String TAG = "EasyLinkClient";

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_TIMEOUT = -1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mAnswer;

    public EasyLinkClient(Context context) {
    }

    public void start(EasyLinkConfig config, final EasyLinkCallback callback) {
        mHandler.removeCallbacks(mAnswer);
        if (WifiDeviceStandIn.joins(config.ssid, config.password)) {
            final JSONObject module = new JSONObject();
            try {
                module.put("MAC", WifiDeviceStandIn.mac);
                module.put("IP", WifiDeviceStandIn.ip);
            } catch (JSONException e) {
                Log.e(TAG, "module answer", e);
            }
            mAnswer = new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(CODE_SUCCESS, module.toString());
                }
            };
            mHandler.post(mAnswer);
        } else {
            mAnswer = new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(CODE_TIMEOUT, "timeout");
                }
            };
            mHandler.postDelayed(mAnswer, config.timeout * 1000L);
        }
    }

    public void stop(EasyLinkCallback callback) {
        mHandler.removeCallbacks(mAnswer);
        mAnswer = null;
        callback.onSuccess(CODE_SUCCESS, "stopped");
    }
}
