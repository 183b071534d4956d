package com.priteren.smart.freezer.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.EspNetUtil;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.util.WifiAdminSimple;
import com.priteren.smart.freezer.util.WifiUtils;
import com.priteren.smart.freezer.util.ime.HideIMEUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.util.List;

/**
 * Wi-Fi setup for devices whose module is provisioned by Espressif esptouch (wifiType 3): sends
 * the SSID and password, and once the module answers shows its MAC and closes.
 */
public class EsptouchConfigActivity extends BaseActivity {
    public static final String TAG = "EsptouchConfigActivity";

    public IEsptouchTask mEsptouchTask;
    public EditText mSsidEditText;
    public EditText mPasswordEditText;
    public AppCompatButton mStartButton;
    public ProgressDialog mWaitingDialog;
    public NavigationBar mNav;
    public WifiAdminSimple mWifiAdmin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_smartlink);
        HideIMEUtil.wrap(this);
        mWifiAdmin = new WifiAdminSimple(this);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.title_config_wifi));
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setTitle(getString(R.string.dialog_config_wifi_title));
        mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
        mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mEsptouchTask != null) {
                    mEsptouchTask.interrupt();
                }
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
                byte[] ssidBytes = ByteUtil.getBytesByString(mSsidEditText.getText().toString().trim());
                byte[] bssidBytes = EspNetUtil.parseBssid2bytes(mWifiAdmin.getWifiConnectedBssid());
                byte[] passwordBytes = ByteUtil.getBytesByString(mPasswordEditText.getText().toString().trim());
                mWaitingDialog.show();
                new EsptouchAsyncTask().execute(ssidBytes, bssidBytes, passwordBytes);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEsptouchTask != null) {
            mEsptouchTask.interrupt();
        }
    }

    public class EsptouchAsyncTask extends AsyncTask<byte[], Void, List<IEsptouchResult>> {

        @Override
        public List<IEsptouchResult> doInBackground(byte[]... params) {
            mEsptouchTask = new EsptouchTask(params[0], params[1], params[2], EsptouchConfigActivity.this);
            return mEsptouchTask.executeForResults(1);
        }

        @Override
        public void onPostExecute(List<IEsptouchResult> result) {
            mWaitingDialog.dismiss();
            IEsptouchResult firstResult = result.get(0);
            if (firstResult.isCancelled()) {
                return;
            }
            if (firstResult.isSuc()) {
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.label_wifi_config_tips_title)
                        .setMessage(firstResult.getBssid().toUpperCase() + "\n" + getString(R.string.label_wifi_config_tips_content))
                        .setPositiveButton(getResources().getString(R.string.label_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .show()
                        .setCancelable(false);
            } else {
                Toast.makeText(mContext, getString(R.string.label_wifi_config_tips_fail_content), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
