/*
 * Builds the "more" tab: it puts the settings menu layout inside the shared home frame, hides that
 * frame's marquee and query rows, and sends every menu tap through one click handler that opens
 * other screens. The role stored in preferences decides whether the install entry or the wallet
 * entry is shown. Once the views are bound it fetches one announcement to show as the notify
 * entry. The install entry scans a QR code and checks it against the server using the device
 * coordinates before opening the install detail screen. Logout sends session details, then clears
 * preferences and returns to login. onCreate must run before onCreateView, because that is where
 * paramsMap, the HTTP helper and sp are created, and all requests share the one paramsMap.
 */
package com.priteren.smart.freezer.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.InformationBean;
import com.priteren.smart.freezer.bean.QrCodeBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.unit.device.DeviceDetailInstallActivity;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.AboutActivity;
import com.priteren.smart.freezer.view.activity.ContactUsActivity;
import com.priteren.smart.freezer.view.activity.InformationDetailActivity;
import com.priteren.smart.freezer.view.activity.LoginActivity;
import com.priteren.smart.freezer.view.activity.MyInfoActivity;
import com.priteren.smart.freezer.view.activity.MyWalletActivity;
import com.priteren.smart.freezer.view.activity.OrderHistoryActivity;
import com.priteren.smart.freezer.view.activity.QuestionActivityNew;
import com.priteren.smart.freezer.view.activity.SettingActivity;
import com.priteren.smart.freezer.view.activity.UserListActivity;
import com.priteren.smart.freezer.view.base.BaseFragment;
import com.priteren.smart.freezer.view.widget.MenuItem;
import com.priteren.zxing.activity.MipcaActivityCapture;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Response;

/**
 * A single instance acts as click listener for every menu entry and as owner of the request
 * callbacks, which write to its view fields.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener{

	public static final String TAG = "LoggerSettingFragment";
	public Context mContext;
	/**
	 * Opened in onCreate on the "APP_DATA_KEY" file; read for role, and at logout for session,
	 * username, channelId and recvMsg.
	 */
	public SharedPreferences sp;
	public MenuItem menu_account;
	public MenuItem menu_setting;
	public MenuItem menu_question;
	public MenuItem menuAbout;
	public TextView tv_unlogin;
	public MenuItem menu_install;
	public MenuItem menu_wallet;
	public MenuItem menu_notify;
	public MenuItem menu_orderHistory;
	public MenuItem menu_user;//用户列表
	public MenuItem menu_contact_us;
	public LinearLayout ll_marqueeView;

	/**
	 * Holds the most recent parsed scan; it is null when the scanned text could not be turned into
	 * a QrCodeBean.
	 */
	public QrCodeBean mTempQrCodeBean;
	/**
	 * Passed to startActivityForResult for the scanner and matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_QRCODE = 1;
	/*
	 *向webservice请求的参数集合
	 *对于需要向服务器请求的服务,采用如下方式:
	 * 1.paramsMap.clear();
	 * 2.paramsMap.put();
	 * 3.service.call(activity, okHttpHelper, paramsMap, callback);
	 */
	public Map<String, String> paramsMap;
	/*
	 * 1.APIAction是service的集合类
	 * 2.okHttpHelper是网络请求类
	 */
	public OkHttpHelper mOkHttpHelper;
	
	/**
	 * Starts as an empty bean from onCreate and is replaced by the server result in
	 * getInformation; the notify click reads its id and title.
	 */
	public InformationBean information;

	public static SettingFragment getInstance(){
		SettingFragment fragment  = new SettingFragment();
		return fragment;
	}
	
	/**
	 * Runs from onCreateView, so sp must already be set by onCreate; the request at the end needs
	 * paramsMap and mOkHttpHelper from there too.
	 */
	private void initView(View view) {
		menu_account = (MenuItem)view.findViewById(R.id.menu_account);
		menu_setting = (MenuItem)view.findViewById(R.id.menu_setting);
		menu_question = (MenuItem)view.findViewById(R.id.menu_aq);
		menuAbout = (MenuItem)view.findViewById(R.id.menu_about);
		tv_unlogin = (TextView) view.findViewById(R.id.tv_unlogin);
		menu_install = (MenuItem) view.findViewById(R.id.menu_install);
		menu_wallet = (MenuItem) view.findViewById(R.id.menu_wallet);
		menu_wallet.showBadgeText("用户下单最高返30%");
		menu_notify = (MenuItem) view.findViewById(R.id.menu_notify);
		menu_orderHistory = (MenuItem) view.findViewById(R.id.menu_orderhistory);
		menu_user = (MenuItem) view.findViewById(R.id.menu_user);
		menu_contact_us = (MenuItem) view.findViewById(R.id.menu_contact_us);

		menu_account.setOnClickListener(this);
		menu_setting.setOnClickListener(this);
		menu_question.setOnClickListener(this);
		menuAbout.setOnClickListener(this);
		tv_unlogin.setOnClickListener(this);
		menu_install.setOnClickListener(this);
		menu_wallet.setOnClickListener(this);
		menu_notify.setOnClickListener(this);
		menu_orderHistory.setOnClickListener(this);
		menu_user.setOnClickListener(this);
		menu_contact_us.setOnClickListener(this);
		
		// Role "1" shows install and role "2" shows wallet; any other value, including a missing
		// key read as "", changes neither entry.
		if (sp.getString("role", "").equals("1")) {
			menu_install.setVisibility(View.VISIBLE);
		} else if (sp.getString("role", "").equals("2")) {
			menu_wallet.setVisibility(View.VISIBLE);
		}

		menu_orderHistory.setVisibility(View.VISIBLE);
		menu_user.setVisibility(View.VISIBLE);
		
		// Started after menu_notify is bound, so the callback can change its visibility and title.
		getInformation();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_QRCODE:
	            Bundle bundle = data.getExtras();
	            // Only a bundle that carries "result" is handled; otherwise the scan is dropped
	            // without any message.
	            if (bundle != null && bundle.containsKey("result")) {
	                String result = bundle.getString("result", "");

	                mTempQrCodeBean = QrCodeBean.generateQRCode(result);//生成需要传到服务端的数据

	                if (mTempQrCodeBean == null) {
	                    //扫码结果解析错误
	                    Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
	                }
	                else{
						// The success toast comes before the location check, so the user may see
						// it followed by the coordinate error.
						Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();

	                	//二维码解析成功
						//判断地址跟用户绑定的地址是否相近。
						if(ApplicationEx.lng == 0.0 || ApplicationEx.lat ==0.0 ){
							// Reached when either coordinate is exactly 0.0, e.g. lng 0.0 with lat
							// 31.2, which is taken as no location fix; no request is sent.
							Toast.makeText(mContext, getString(R.string.toast_install_device_lnglaterror), Toast.LENGTH_SHORT).show();
							return;
						}
						// Coordinates are sent as their String.valueOf text, e.g. 121.5 becomes
						// "121.5", with the guid parsed from the scan.
						doIsLegalArea(mTempQrCodeBean.getGuid(), String.valueOf(ApplicationEx.lng), String.valueOf(ApplicationEx.lat));//判断是否在绑定地址附近。
	                }
	            }
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * 扫码判断是否在安装点的附近
	 * **/
	private void doIsLegalArea(String guid,String longitude,String latitude) {
		// Cleared first because the same map also carries the announcement and logout parameters;
		// subuid is always sent as "0".
		paramsMap.clear();
		paramsMap.put("guid", guid);
		paramsMap.put("subuid","0");
		paramsMap.put("longitude",longitude);
		paramsMap.put("latitude",latitude);
		APIAction.checkDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

			@Override
			public void onRequestBefore() {

			}

			@Override
			public void onFailure(Request request, Exception e) {
				Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Response response, String result) {
				// The envelope's isSuccess picks the branch; on success the result holds device
				// data, otherwise it holds a code string.
				BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
				if(model.isSuccess()){
					/**
					 * 验证通过，弹出添加设备
					 * ***/
					String deviceinfo = JSON.toJSONString(model.getResult());
					// getResult is untyped, so it is serialized back to JSON and parsed again to
					// get a DeviceBean for the install screen.
					DeviceBean deviceBean = JSON.parseObject(deviceinfo, DeviceBean.class);
					Intent intent=new Intent(getActivity(),DeviceDetailInstallActivity.class);
					intent.putExtra("deviceBean",deviceBean);
					startActivity(intent);
				}else{
					String message ="";
					// On failure the result is cast to String; the codes below choose which
					// message resource is toasted.
					String resCode = (String) model.getResult();
					if(TextUtils.isEmpty(resCode)){
						Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
					}else if ("login".equals(resCode)) {
						relogin();
					} else if ("noexist".equals(resCode)) {
						message = getString(R.string.toast_install_device_noexist);
					} else if("lngltderror".equals(resCode)){
						message = getString(R.string.toast_install_device_lngltderror);
					}else if("paramefault".equals(resCode)){
						message = getString(R.string.toast_install_device_paramefault);
					}else if(resCode.startsWith("errorposition")){
						// For codes starting with "errorposition" the whole raw response is parsed
						// again as a map and its "position" value is added to the message, e.g.
						// "position":"350" gives the error text followed by 350.
						Map<String,String> map = JsonUtils.fromJson(result, Map.class);
						String distance = map.get("position");
						message = getString(R.string.toast_install_device_errorposition)+distance;
					}
					else{
						// Codes that match no branch fall back to the generic validation-failed
						// text.
						message = getString(R.string.toast_validation_failed);
					}
					Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onError(Response response, int errorCode, Exception e) {
				Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
			}

		});
	};
	
	/**
	 * Asks for announcements of type "1"; a non-null bean shows the notify entry with its title,
	 * and the "inforamtionempty" code hides it.
	 */
	private void getInformation() {
		paramsMap.clear();
		paramsMap.put("type","1");
		APIAction.getInformation(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

			@Override
			public void onRequestBefore() {

			}

			@Override
			public void onFailure(Request request, Exception e) {
				Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Response response, String result) {
				BaseResponseModel model = JsonUtils.fromJson(result, BaseResponseModel.class);
				if(model.isSuccess()){
					String infoInfo = JSON.toJSONString(model.getResult());
					InformationBean bean = JSON.parseObject(infoInfo, InformationBean.class);
					// The field is replaced here, so a later notify tap opens whatever the last
					// successful response held.
					information = bean;
					if(information != null){
						menu_notify.setVisibility(View.VISIBLE);
						// The title is HTML, so it is rendered and flattened to plain text, e.g.
						// "<b>Notice</b>" becomes "Notice".
						menu_notify.setTitle(Html.fromHtml(information.getTitle()).toString());
					}else{
						menu_notify.setVisibility(View.GONE);
					}
				}else{
					String resCode = (String) model.getResult();
					if(TextUtils.isEmpty(resCode)){
						Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
					}else if ("login".equals(resCode)) {
						relogin();
					} else if ("inforamtionempty".equals(resCode)) {//暂无公告信息
						menu_notify.setVisibility(View.GONE);
					}else{
						Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onError(Response response, int errorCode, Exception e) {
				Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
			}

		});
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Both layouts are inflated without a parent; the settings layout is then added into the
		// home layout's container and the outer view is returned.
		View viewMsg = inflater.inflate(R.layout.fragment_setting, null);
		View viMain = inflater.inflate(R.layout.fragment_home,null);
		((ViewGroup)viMain.findViewById(R.id.container)).addView(viewMsg);
		((TextView)viMain.findViewById(R.id.titleText)).setText(getString(R.string.tab_more));
		ll_marqueeView = (LinearLayout) viMain.findViewById(R.id.ll_marqueeView);
		ll_marqueeView.setVisibility(View.GONE);
		LinearLayout ll_querys = (LinearLayout) viMain.findViewById(R.id.ll_query);
		ll_querys.setVisibility(View.GONE);
		// initView gets the inner view because the menu ids live in fragment_setting.
		initView(viewMsg);
		return viMain;
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for toasts and requests; onAttach runs before onCreate, so it is set before any
		// view or request exists.
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives the notify click an object to read before the announcement response arrives.
		information = new InformationBean();
		
		mOkHttpHelper = OkHttpHelper.getinstance(getActivity());// 获得网络请求类对象
		paramsMap = new HashMap<String, String>();
		sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
	}

	/**
	 * Dispatches on the tapped view's id; logout asks for confirmation first, and the other
	 * entries open their screens directly.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_unlogin:
			new AlertDialog.Builder(getActivity())
					.setTitle(getResources().getString(R.string.quit))
					.setMessage(getResources().getString(R.string.logout))
					.setPositiveButton(
							getResources().getString(R.string.done),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// This local sp hides the field but opens the same preferences
									// file.
									SharedPreferences sp = mContext.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
									paramsMap.clear();
									String JSESSIONID = sp.getString("JSESSIONID", "");
									String username = sp.getString("username","");
									String channelId = sp.getString("channelId","");
									paramsMap.put("username", username);
									paramsMap.put("JSESSIONID", JSESSIONID);
									String recvMsg = sp.getString("recvMsg","");
									// channelId is sent unless recvMsg is exactly "false"; a
									// missing key reads as "", so it is sent then.
									if(!"false".equals(recvMsg)){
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
											// The app-level index is reset to 0 and preferences
											// are cleared only on success; on failure or error the
											// stored session stays.
											ApplicationEx.getInstance().setCurrentIndex(0);
											sp.edit().clear().commit();
											Intent intent = new Intent(mContext, LoginActivity.class);
											// The host activity is finished after login starts, so
											// going back does not return to this screen.
											startActivity(intent);
											getActivity().finish();
										}

										@Override
										public void onError(Response response, int errorCode, Exception e) {
											Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
										}

									});
								}
							}).setNegativeButton(getResources().getString(R.string.cancel),null).show();
			break;
		case R.id.menu_about:
			IntentUtil.startActivity(getActivity(), AboutActivity.class);
			break;
		case R.id.menu_account:
			startActivity(new Intent(getActivity(), MyInfoActivity.class));
			break;
		case R.id.menu_setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.menu_wallet:
			startActivity(new Intent(getActivity(), MyWalletActivity.class));
			break;
		case R.id.menu_orderhistory:
			startActivity(new Intent(getActivity(), OrderHistoryActivity.class));
			break;
		case R.id.menu_user:
			startActivity(new Intent(getActivity(), UserListActivity.class));
			break;
		case R.id.menu_aq:
			Map<String,Object> params = new HashMap<>();
			params.put("title",getString(R.string.question));
			// Opened in QuestionActivityNew with the question string as its title, passed as
			// extras by IntentUtil.
			params.put("url", "http://203.0.113.10:9080/index.html");
			IntentUtil.startActivity(getActivity(), QuestionActivityNew.class, params);
			break;
		case R.id.menu_contact_us:
			IntentUtil.startActivity(getActivity(), ContactUsActivity.class);
			break;
		case R.id.menu_install:
			// The scanner result returns to onActivityResult under REQUEST_CODE_QRCODE.
			startActivityForResult(new Intent(mContext, MipcaActivityCapture.class),REQUEST_CODE_QRCODE);
			break;
		case R.id.menu_notify:
			Map<String,Object> params2 = new HashMap<>();
			// Reads the field set in onCreate or replaced by getInformation, so the id and title
			// come from the last successful announcement.
			params2.put("infoId",information.getId());
			params2.put("infoTitle",information.getTitle());
			IntentUtil.startActivity(mContext, InformationDetailActivity.class,params2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page timer under the same page name that onPause ends, so the visit
		// is recorded as one span.
		MobclickAgent.onPageStart("更多界面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("更多界面");
	}
}
