/*
 * Provisions the module with an esptouch task run off the main thread. startConfig turns the SSID,
 * the BSSID of the access point the phone is connected to and the password into bytes, shows the
 * waiting dialog and runs EsptouchAsyncTask. doInBackground builds the task, keeps it in
 * mEsptouchTask so stopConfig can interrupt it, and waits for one device. onPostExecute, on the
 * main thread, dismisses the dialog and then stays silent on a cancelled result, shows the
 * device's BSSID through showLinked on success, or shows a failure toast.
 */
package com.priteren.smart.freezer.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.EspNetUtil;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.util.WifiAdminSimple;

import java.util.List;

/**
 * Wi-Fi setup for devices whose module is provisioned by Espressif esptouch (wifiType 3): sends
 * the SSID and password, and once the module answers shows its MAC and closes.
 */
public class EsptouchConfigActivity extends WifiModuleConfigActivity {
    public static final String TAG = "EsptouchConfigActivity";

    public IEsptouchTask mEsptouchTask;
    public WifiAdminSimple mWifiAdmin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWifiAdmin = new WifiAdminSimple(this);
    }

    @Override
    protected void startConfig(String ssid, String password) {
        byte[] ssidBytes = ByteUtil.getBytesByString(ssid);
        byte[] bssidBytes = EspNetUtil.parseBssid2bytes(mWifiAdmin.getWifiConnectedBssid());
        byte[] passwordBytes = ByteUtil.getBytesByString(password);
        mWaitingDialog.show();
        // The arguments arrive in doInBackground as params[0], params[1] and params[2] in this
        // order: SSID, BSSID, password.
        new EsptouchAsyncTask().execute(ssidBytes, bssidBytes, passwordBytes);
    }

    @Override
    protected void stopConfig() {
        // mEsptouchTask is only set once doInBackground runs, so a stop before that interrupts
        // nothing.
        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
        }
    }

    public class EsptouchAsyncTask extends AsyncTask<byte[], Void, List<IEsptouchResult>> {

        @Override
        public List<IEsptouchResult> doInBackground(byte[]... params) {
            mEsptouchTask = new EsptouchTask(params[0], params[1], params[2], EsptouchConfigActivity.this);
            // Asks for a single result and blocks this background thread until one device answers
            // or the task ends.
            return mEsptouchTask.executeForResults(1);
        }

        @Override
        public void onPostExecute(List<IEsptouchResult> result) {
            mWaitingDialog.dismiss();
            IEsptouchResult firstResult = result.get(0);
            // A cancelled result follows an interrupt from stopConfig; the dialog is already
            // dismissed, so nothing more is shown.
            if (firstResult.isCancelled()) {
                return;
            }
            if (firstResult.isSuc()) {
                // The BSSID the device reports is what the result dialog shows as its MAC.
                showLinked(firstResult.getBssid());
            } else {
                Toast.makeText(mContext, getString(R.string.label_wifi_config_tips_fail_content), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
