/*
 * Provisioning screen that sends the Wi-Fi SSID and password to a device over three pairing paths
 * at once: MulticastSmartLinker, EsptouchTask and EasyLinkClient. A tap on the start button arms a
 * timeout, starts all three paths and shows a waiting dialog. Each path reports back through
 * sendhandler into resulthandler, which stops that path and counts one success or failure. Once
 * all three have reported, or all three failed, a result dialog replaces the waiting dialog. A
 * broadcast receiver keeps the SSID field and start button in step with the current Wi-Fi
 * connection, and stopPairing resets every path, timer, queued message and counter.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.util.WifiAdminSimple;
import com.priteren.smart.freezer.util.WifiUtils;
import com.priteren.smart.freezer.util.ime.HideIMEUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.ClearableEditText;
import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.util.ByteUtil;
import com.espressif.iot.esptouch.util.EspNetUtil;
import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import easylink.sdk.EasyLinkCallback;
import easylink.sdk.EasyLinkClient;
import easylink.sdk.EasyLinkConfig;
import unnamed.LocationUtils;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;

public class WiFiConfigActivity extends BaseActivity implements OnSmartLinkListener,
		EasyPermissions.PermissionCallbacks {

	public static final String TAG = "wificonfig";

	public static final String EXTRA_SMARTLINK_VERSION = "EXTRA_WIFICONFIG_VERSION";

	public WiFiConfigActivity mActivity;

	public AppCompatButton mStartButton;

	public EditText mSsidEditText;
	public EditText mPasswordEditText;

	public TextView tv_wifi_tip;

	/**
	 * Set true once the multicast linker has started; nothing in this class reads it.
	 */
	public boolean mIsConncting = false;

	public ProgressDialog mWaitingDialog;

	public IEsptouchTask mEsptouchTask;

	public ISmartLinker mSnifferSmartLinker;

	/**
	 * Created during field initialisation on the main thread, so runnables posted here run on the
	 * UI thread.
	 */
	public Handler mViewHandler = new Handler();

	public EasyLinkClient elink;

	public String qingkeMacText;

	public AlertDialog mAlertDialog;
	public NavigationBar mNav;
	public WifiAdminSimple mWifiAdmin;
	public Context mContext = this;

	public BroadcastReceiver mWifiChangedReceiver;

	/**
	 * Message codes for resulthandler, one success/failure pair per pairing path. They must stay
	 * distinct because the switch relies on them to choose which path to stop.
	 */
	public final int RESULT_HANFENG_S = 1;
	public final int RESULT_HANFENG_F = 11;
	public final int RESULT_LEXIN_S = 2;
	public final int RESULT_LEXIN_F = 22;
	public final int RESULT_QINGKE_S = 3;
	public final int RESULT_QINGKE_F = 33;
	/**
	 * Counts of pairing paths that have reported success or failure in the current attempt. They
	 * range from 0 to 3 and are reset by the timeout, the result dialog's confirm button and
	 * stopPairing.
	 */
	public int WiFiConfigStatus_S = 0;
	public int WiFiConfigStatus_F = 0;
	public Handler handlerdelay;
	public Runnable runnable;
	/**
	 * Timeout in seconds; delay() multiplies it by 1000, so 120 gives 120000 ms.
	 */
	public int delayTime = 120;

	/**
	 * EasyPermissions calls this method again when request code 10 is granted, so the SSID is read
	 * right after the user allows location access.
	 */
	@AfterPermissionGranted(10)
	private void checkCustomPermissions() {
		String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(this, getString(R.string.wifi_location_permission),
					10, perms);
		} else {
			// On API 23 and above, location services must also be switched on before the SSID is
			// read; otherwise the user is sent to openLocation instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (!LocationUtils.isLocationEnabled(this)) {
					openLocation();
				} else {
					mSsidEditText.setText(WifiUtils.getWIFISSID(this));
				}
			} else
				mSsidEditText.setText(WifiUtils.getWIFISSID(this));
			// The SSID is read again here, so the button is enabled only when a Wi-Fi name is
			// actually available.
			mStartButton.setEnabled(WifiUtils.getWIFISSID(this).length() > 0);
		}
	}

	/**
	 * Each call replaces handlerdelay and runnable, so only the most recent timeout can be
	 * cancelled by the dismiss listener or by stopPairing.
	 */
	private void delay() {
		handlerdelay = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				// The timeout acts only if the waiting dialog is still open. Dismissing the dialog
				// in any way, including on a result, removes this runnable first.
				if (mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
					WiFiConfigStatus_F = 0;
					WiFiConfigStatus_S = 0;
					Toast.makeText(mContext, getString(R.string.label_wifi_config_tips_fail_content), Toast.LENGTH_SHORT).show();
				}
			}
		};
		// 一定时间后如果配置窗口未消失，代表超时了
		handlerdelay.postDelayed(runnable, 1000 * delayTime); // 延时120秒
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_smartlink);

		initDatas();
		initView();
		setListener();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is cleared before stopping so that a late callback cannot reach this
		// destroyed activity.
		mSnifferSmartLinker.setOnSmartLinkListener(null);
		stopPairing();
		// The call is wrapped because unregistering a receiver that is not registered throws.
		try {
			unregisterReceiver(mWifiChangedReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initDatas() {
		mActivity = this;
		mWifiAdmin = new WifiAdminSimple(this);
		elink = new EasyLinkClient(this);
		mSnifferSmartLinker = MulticastSmartLinker.getInstance();
		((MulticastSmartLinker) mSnifferSmartLinker).setMixType(1);
	}

	private void initView() {
		HideIMEUtil.wrap(this);
		mNav = findViewById(R.id.nav_bar);
		mNav.setTitleString(this.getString(R.string.title_config_wifi));

		mWaitingDialog = new ProgressDialog(this);
		mWaitingDialog.setTitle(getString(R.string.dialog_config_wifi_title));
		mWaitingDialog.setMessage(getString(R.string.dialog_config_wifi_tip));
		// Cancel is the only way out of the waiting dialog, because setCancelable(false) below
		// blocks the back key, so every manual exit goes through stopPairing.
		mWaitingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						stopPairing();
					}

				});
		// The dialog is dismissed on success, failure, timeout and Wi-Fi loss alike. Clearing the
		// timer here means no stale timeout toast fires after any of them.
		mWaitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (handlerdelay != null && runnable != null) {
					handlerdelay.removeCallbacks(runnable);
				}
			}
		});
		mWaitingDialog.setCancelable(false);

		mSsidEditText = (ClearableEditText) findViewById(R.id.et_smartlink_ssid);
		mPasswordEditText = (ClearableEditText) findViewById(R.id.et_smartlink_pwd);
		tv_wifi_tip = findViewById(R.id.tv_wifi_tip);
		mStartButton = findViewById(R.id.acb_start);
	}

	private void setListener() {
		mStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are trimmed, so leading or trailing spaces in the SSID or password
				// are never sent.
				String ssid = mSsidEditText.getText().toString().trim();
				String password = mPasswordEditText.getText().toString().trim();

				String bssid = mWifiAdmin.getWifiConnectedBssid();

				// An empty SSID returns before the timeout is armed, so nothing needs to be
				// undone.
				if (TextUtils.isEmpty(ssid)) {
					Toast.makeText(mContext, getString(R.string.label_input_ssid_name),
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The timeout is armed before any path starts. If the linker start below throws,
				// the dialog never shows and the timeout later finds nothing to do.
				delay();

				startEasyLink();

				try {
					mSnifferSmartLinker.setOnSmartLinkListener(mActivity);
					mSnifferSmartLinker.start(mContext, password, ssid);
					mIsConncting = true;
					mWaitingDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A byte array stored as the field's tag takes priority over the typed text;
				// otherwise the trimmed SSID string is converted.
				byte[] ssidBytes = mSsidEditText.getTag() == null ? ByteUtil.getBytesByString(ssid)
						: (byte[]) mSsidEditText.getTag();
				byte[] passwordBytes = ByteUtil.getBytesByString(password);
				byte[] bssidBytes;
				bssidBytes = EspNetUtil.parseBssid2bytes(bssid);

				// The argument order (SSID, BSSID, password) must match the indexes read in
				// doInBackground.
				new EsptouchAsyncTask3().execute(ssidBytes, bssidBytes, passwordBytes);
			}
		});

		mWifiChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Context appContext = context.getApplicationContext();
				WifiManager wifiManager = (WifiManager) appContext
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifiManager.getConnectionInfo();

				// The connection counts as lost when there is no info, no network id (-1), or the
				// placeholder SSID the platform reports when it cannot reveal the name.
				boolean disconnected = info == null || info.getNetworkId() == -1
						|| "<unknown ssid>".equals(info.getSSID());

				// The 5 GHz tip is hidden on every broadcast and shown again only when the current
				// network still qualifies.
				tv_wifi_tip.setVisibility(View.GONE);
				if (disconnected) {
					checkCustomPermissions();
					mSsidEditText
							.setText(getString(R.string.hiflying_smartlinker_no_wifi_connectivity));
					mSsidEditText.requestFocus();
					mStartButton.setEnabled(false);
					// Losing Wi-Fi mid-attempt closes the waiting dialog, which also cancels the
					// timeout, and stops every pairing path.
					if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
						mWaitingDialog.dismiss();
						stopPairing();
					}
				} else {
					mSsidEditText.setText(WifiUtils.getWIFISSID(WiFiConfigActivity.this));
					mPasswordEditText.requestFocus();
					mStartButton.setEnabled(true);

					//check wifi is 5G or not when user connect wifi
					if (Build.VERSION.SDK_INT >= 21) {
						int frequency = info.getFrequency();
						if (frequency > 4900 && frequency < 5900) {
							// This is a 5GHz Wi-Fi
							tv_wifi_tip.setText(R.string.wifi_5g_message);
							tv_wifi_tip.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// From API 28, toggling location providers also triggers this receiver, so the SSID is
		// read again when location is switched on or off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		}
		registerReceiver(mWifiChangedReceiver, filter);
	}

	@Override
	public void onLinked(SmartLinkedModule module) {
		// The linker may call back off the main thread, so the toast is posted to mViewHandler.
		mViewHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mContext,
						module.getId() + getString(R.string.label_wifi_config_tips_msg),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onCompleted() {

		// Completion and timeout are posted first to mViewHandler and then sent to resulthandler.
		// stopPairing clears both queues, so a pending report is dropped.
		mViewHandler.post(new Runnable() {

			@Override
			public void run() {
				sendhandler(RESULT_HANFENG_S, "汉枫WiFi配置成功！");
			}
		});
	}

	@Override
	public void onTimeOut() {

		mViewHandler.post(new Runnable() {

			@Override
			public void run() {
				sendhandler(RESULT_HANFENG_F, "汉枫WiFi配置失败！");
			}
		});
	}

	/**
	 * Only message.what drives resulthandler; the text placed in obj is not read there.
	 */
	private void sendhandler(int code, String msg) {
		Message message = new Message();
		message.what = code;
		message.obj = msg;
		resulthandler.sendMessage(message);
	}

	public Handler resulthandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each case stops the path that reported, so that path cannot report twice and skew
			// the counts.
			switch (msg.what) {
				case RESULT_HANFENG_S:
					mSnifferSmartLinker.setOnSmartLinkListener(null);
					mSnifferSmartLinker.stop();
					WiFiConfigStatus_S++;
					break;
				case RESULT_HANFENG_F:
					mSnifferSmartLinker.setOnSmartLinkListener(null);
					mSnifferSmartLinker.stop();
					WiFiConfigStatus_F++;
					break;

				case RESULT_LEXIN_S:
					if (mEsptouchTask != null)
						mEsptouchTask.interrupt();
					WiFiConfigStatus_S++;
					break;
				case RESULT_LEXIN_F:
					if (mEsptouchTask != null)
						mEsptouchTask.interrupt();
					WiFiConfigStatus_F++;
					break;

				case RESULT_QINGKE_S:
					stopEasyLink();
					WiFiConfigStatus_S++;
					break;
				case RESULT_QINGKE_F:
					stopEasyLink();
					WiFiConfigStatus_F++;
					break;
			}

			// Three failures show the failure dialog. The second check cannot also match, because
			// it needs at least one success.
			if (WiFiConfigStatus_F == 3) {
				showAlertDialog(getString(R.string.label_wifi_config_tips_fail_title),
						getString(R.string.label_wifi_config_tips_fail_content), false);
			}

			// Every path has reported and at least one succeeded. For example, S=1 and F=2 give a
			// total of 3, so the success dialog shows.
			if (WiFiConfigStatus_S + WiFiConfigStatus_F == 3 && WiFiConfigStatus_S > 0 && WiFiConfigStatus_S <= 3) {
				showAlertDialog(getString(R.string.label_wifi_config_tips_title),
						getString(R.string.label_wifi_config_tips_content), true);
			}
		}

	};

	private void showAlertDialog(String title, String message, final boolean suc) {

		// Dismissing here also cancels the timeout through the waiting dialog's dismiss listener.
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
		}

		mAlertDialog = new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
				.setPositiveButton(getResources().getString(R.string.label_confirm),new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The counters reset on either outcome. Only a success closes the
						// activity; after a failure the user stays on this screen to retry.
						WiFiConfigStatus_F = 0;
						WiFiConfigStatus_S = 0;
						if (suc) {
							dialog.dismiss();
							finish();
						}
					}
				}).setCancelable(false).create();
		mAlertDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwards the result so EasyPermissions can call the callbacks below and rerun
		// checkCustomPermissions.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		Toast.makeText(this, R.string.logger_location_granted, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		Toast.makeText(this, getString(R.string.wifi_location_permission), Toast.LENGTH_SHORT).show();
		List<String> deniedPermission = new ArrayList<>();
		deniedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
		// Once the user has chosen never to be asked again, the only way to grant access is the
		// app settings screen, so that dialog is shown instead of a new request.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPermission)) {
			new AppSettingsDialog.Builder(this, getString(R.string.label_rationale_ask_again)).build().show();
		}
	}

	public IEsptouchListener myListener = new IEsptouchListener() {

		@Override
		public void onEsptouchResultAdded(final IEsptouchResult result) {
			onEsptoucResultAddedPerform(result);
		}
	};

	private void onEsptoucResultAddedPerform(final IEsptouchResult result) {
		// The listener may run on the Esptouch worker thread, so the toast is moved onto the UI
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String text = result.getBssid() + getString(R.string.label_wifi_config_tips_msg);
				Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public class EsptouchAsyncTask3 extends AsyncTask<byte[], Void, List<IEsptouchResult>> {

		/**
		 * A new lock exists per task instance, so it only orders work inside that one task.
		 */
		public final Object mLock = new Object();

		private EsptouchAsyncTask3() {
		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public List<IEsptouchResult> doInBackground(byte[]... params) {
			synchronized (mLock) {
				byte[] apSsid = params[0];
				byte[] apBssid = params[1];
				byte[] apPassword = params[2];

				// The task is stored in the activity field so that resulthandler and stopPairing
				// can interrupt it from the UI thread.
				mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, WiFiConfigActivity.this);
				mEsptouchTask.setPackageBroadcast(false);
				mEsptouchTask.setEsptouchListener(myListener);
			}
			// Blocks this background thread until one device answers or the task ends.
			return mEsptouchTask.executeForResults(1);
		}

		@Override
		public void onPostExecute(List<IEsptouchResult> result) {
			int count = 0;
			// Only the first result decides the outcome. A cancelled result, for example after
			// interrupt, sends nothing, so the timeout covers an attempt that never reaches three
			// reports.
			IEsptouchResult firstResult = result.get(0);
			// check whether the task is cancelled and no results received
			if (!firstResult.isCancelled()) {
				if (firstResult.isSuc()) {
					StringBuilder sb = new StringBuilder();
					for (IEsptouchResult resultInList : result) {
						sb.append("Esptouch success, bssid = "
								+ resultInList.getBssid()
								+ ",InetAddress = "
								+ resultInList.getInetAddress()
								.getHostAddress() + "\n");
						// At most five devices are written into the summary; the rest are only
						// counted.
						if (++count >= 5) {
							break;
						}
					}

					if (count < result.size()) {
						sb.append("\nthere's " + (result.size() - count)
								+ " more result(s) without showing\n");
					}
					sendhandler(RESULT_LEXIN_S, "乐鑫WiFi配置成功！");
				} else {
					sendhandler(RESULT_LEXIN_F, "乐鑫WiFi配置失败！");
				}
			}
		}
	}

	private void openLocation() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.logger_ad_location_title)
				.setMessage(R.string.wifi_ad_location_msg)
				.setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Request code 30 brings the user's return to onActivityResult, which
						// reads the location state again.
						startActivityForResult(intent, 30);
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						Toast.makeText(WiFiConfigActivity.this, R.string.logger_location_closed, Toast
								.LENGTH_SHORT).show();
						// Declining to turn on location closes the screen, because the SSID cannot
						// be read without it.
						finish();
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 30) {
			if (!LocationUtils.isLocationEnabled(this)) {
				getString(R.string.logger_location_closed);
				Toast.makeText(this, R.string.logger_location_closed, Toast.LENGTH_SHORT).show();
				finish();
				return;
			} else {
				getString(R.string.logger_location_open);
				Toast.makeText(this, R.string.logger_location_open, Toast.LENGTH_SHORT).show();
				mSsidEditText.setText(WifiUtils.getWIFISSID(this));
				// Unlike checkCustomPermissions, this checks the field's contents, which may be
				// empty if no SSID could be read.
				mStartButton.setEnabled(mSsidEditText.length() > 0);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startEasyLink() {

		EasyLinkConfig config = new EasyLinkConfig();
		config.ssid = mSsidEditText.getText().toString().trim();
		config.password = mPasswordEditText.getText().toString().trim();

		config.timeout = 60;

		elink.start(config, new EasyLinkCallback() {

			@Override
			public void onSuccess(int code, String message) {
				try {
					// The success message is parsed as JSON for its MAC field. If parsing fails,
					// qingkeMacText keeps whatever value it had before, which may be null.
					JSONObject obj = new JSONObject(message);
					qingkeMacText = obj.optString("MAC");
				} catch (JSONException e) {
				}
				sendhandler(RESULT_QINGKE_S, qingkeMacText + getString(R.string.label_wifi_config_tips_msg));
			}

			@Override
			public void onFailure(int code, String message) {
				sendhandler(RESULT_QINGKE_F, "庆科WiFi配置失败！");
			}
		});
	}

	private void stopEasyLink() {
		// The stop callbacks are empty; whether the stop succeeded does not affect the counts.
		elink.stop(new EasyLinkCallback() {

			@Override
			public void onSuccess(int code, String message) {
			}

			@Override
			public void onFailure(int code, String message) {
			}

		});
	}

	/**
	 * Cancels the timeout, stops all three paths and clears both handlers' queues, so reports
	 * already posted are discarded. The counters are then zeroed so the next attempt starts from
	 * none.
	 */
	private void stopPairing() {
		if (handlerdelay != null && runnable != null) {
			handlerdelay.removeCallbacks(runnable);
		}
		mSnifferSmartLinker.setOnSmartLinkListener(null);
		mSnifferSmartLinker.stop();
		if (mEsptouchTask != null)
			mEsptouchTask.interrupt();
		stopEasyLink();
		mViewHandler.removeCallbacksAndMessages(null);
		resulthandler.removeCallbacksAndMessages(null);
		WiFiConfigStatus_F = 0;
		WiFiConfigStatus_S = 0;
	}
}
