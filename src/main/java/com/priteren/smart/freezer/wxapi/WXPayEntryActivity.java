/*
 * Shows a WeChat Pay checkout for the order passed in the launching intent, sends the signed
 * payment request to the WeChat SDK, and reports the outcome. onCreate registers the SDK handler,
 * reads the PayModel extra and the stored user id, starts an invoice-history fetch, and then
 * builds the views, which ends by calling pay(). The SDK calls back into onResp, whose success
 * branch reveals the invoice link, saves a payResult flag and refreshes device membership data.
 * The invoice dialog uses the fetched invoiceBeans for company-name suggestions, and getInvoice,
 * addInvoice and getDevice share the inherited paramsMap for their request parameters.
 */
package com.priteren.smart.freezer.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.InvoiceBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.unit.model.PayModel;
import com.priteren.smart.freezer.util.FormatCheckUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.util.ime.HideIMEUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.ClearableAutoCompleteText;
import com.priteren.smart.freezer.view.widget.ClearableEditText;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Response;
import com.alibaba.fastjson.parser.Feature;

/**
 * Implements IWXAPIEventHandler so that api.handleIntent can deliver WeChat requests to onReq and
 * payment responses to onResp.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	public static final String TAG = "WXPayEntryActivity";

	/**
	 * Created and registered in onCreate before any handleIntent call, and every later SDK call in
	 * this class goes through it.
	 */
	public IWXAPI api;

	public NavigationBar mNav;
	public TextView tv_orderId;
	public TextView tv_money;
	public TextView tv_pay_result;
	public TextView tv_fapiao;

	public String userId;


	/**
	 * Filled asynchronously by getInvoice and starts empty, so the invoice dialog shows no
	 * suggestions until that request succeeds with a non-empty list.
	 */
	public List<InvoiceBean> invoiceBeans;
	/**
	 * Read from the launch intent's "payModel" extra; supplies the order id, the amount, the
	 * signed PayReq fields and the orderCodeId sent when applying for an invoice.
	 */
	public PayModel payModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	setContentView(R.layout.activity_pay);

    	// The SDK object must exist and be registered before handleIntent, so that an intent
    	// carrying a pay response can be dispatched to onResp.
    	api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);

        invoiceBeans = new ArrayList<>();

        payModel = (PayModel) getIntent().getSerializableExtra("payModel");

        // userId is read here, before getInvoice, because that request puts it into paramsMap.
        userId = mSharedPreferences.getString("userid", "");

        // The invoice fetch starts before initView, and initView ends by calling pay(), so the
        // fetch runs while the user is in WeChat.
        getInvoice();
        initView();
	}

	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// setIntent keeps getIntent() pointing at the newest intent; handleIntent then routes the
		// result delivered by WeChat to onResp.
		setIntent(intent);
    	api.handleIntent(intent, this);
	}

	private void initView() {
        HideIMEUtil.wrap(this);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString("微信充值");

		tv_orderId = (TextView) findViewById(R.id.tv_orderId);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
		tv_fapiao = (TextView) findViewById(R.id.tv_fapiao);
		tv_fapiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog layout is inflated fresh on each tap, so the fields start empty and
				// the suggestions reflect invoiceBeans as it is at the moment of the tap.
				View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_invoice, null);
				final ClearableAutoCompleteText txtCompanyName = layout.findViewById(R.id.txtCompanyName);
				final ClearableEditText txtEin = layout.findViewById(R.id.txtEin);
				final ClearableEditText txtEmail = layout.findViewById(R.id.txtEmail);
				final ClearableEditText txtPhone = layout.findViewById(R.id.txtPhone);

				// Suggestions and auto-fill are wired only when earlier invoices exist; otherwise
				// the dialog is a plain form.
				if (invoiceBeans != null && invoiceBeans.size() > 0) {
					String[] strs = new String[invoiceBeans.size()];
					for (int i = 0; i < invoiceBeans.size(); i++) {
						strs[i] = invoiceBeans.get(i).getCompanyName();
					}

					ArrayAdapter<String> adapter = new ArrayAdapter<>(WXPayEntryActivity.this, R.layout.simple_spinner_item2,
							strs);
					txtCompanyName.setAdapter(adapter);

					txtCompanyName.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							// Clearing the company name wipes the three dependent fields, so
							// details auto-filled from an earlier choice are not left standing
							// against a new name.
							String companyName = txtCompanyName.getText().toString();
							if (TextUtils.isEmpty(companyName)) {
								txtEin.setText("");
								txtEmail.setText("");
								txtPhone.setText("");
							}
						}
					});

					txtCompanyName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The chosen suggestion text is matched against invoiceBeans by exact
							// name, and the first match fills the tax number, email and phone.
							// With two saved invoices under the same name, the earlier one in the
							// list wins. Empty values become "" so no stale text remains.
							String companyName =txtCompanyName.getText().toString();
							for (int i = 0; i < invoiceBeans.size(); i ++) {
								InvoiceBean invoice = invoiceBeans.get(i);
								if (invoice.getCompanyName().equals(companyName)) {
									txtEin.setText(TextUtils.isEmpty(invoice.getTaxNumber()) ? "" : invoice.getTaxNumber());
									txtEmail.setText(TextUtils.isEmpty(invoice.getEmail()) ? "" : invoice.getEmail());
									txtPhone.setText(TextUtils.isEmpty(invoice.getTelephone()) ? "" : invoice.getTelephone());
									break;
								}
							}
						}
					});

				}

				TextView txtSure = layout.findViewById(R.id.txtSure);
				TextView txtCancle = layout.findViewById(R.id.txtCancle);
				//创建AlertDialog
				final AlertDialog dialog = new AlertDialog.Builder(mContext).
						setView(layout). //设置显示的View
						show();
				// Back or a tap outside closes the dialog without applying, the same as the cancel
				// button.
				dialog.setCancelable(true);

				txtSure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String companyName = txtCompanyName.getText().toString();
						String taxnumber = txtEin.getText().toString();
						String email = txtEmail.getText().toString();
						String phone = txtPhone.getText().toString();

						// The checks run in order, and the first failure shows its toast and
						// returns, leaving the dialog open with the entered text. For example, an
						// empty tax number together with a bad email reports only the tax number.
						if (!checkCompanyName(companyName)) return;
						if (!checkTaxNumber(taxnumber)) return;
						if (!checkEmail(email)) return;
						if (!checkPhone(phone)) return;

						String orderCodeId = payModel.getOrderCodeId();
						// Email and phone are trimmed before sending, matching the trimmed values
						// that checkEmail and checkPhone tested; company name and tax number are
						// sent as typed.
						addInvoice(orderCodeId, txtCompanyName.getText().toString(), txtEin.getText().toString(), txtEmail.getText().toString().trim(), txtPhone.getText().toString().trim());
						dialog.dismiss();
					}
				});

				txtCancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});

		String orderId = payModel.getOrderId();
		tv_orderId.setText(orderId);
		// The amount is divided by 100 and formatted with two decimals. For example, getMoney() of
		// 1999 gives 19.99, shown as "￥ 19.99", and 5 gives "0.05".
		float r = (float)payModel.getMoney() / 100.00f;
		DecimalFormat df=new DecimalFormat("0.00");
		String moneyStr=df.format(r);
		tv_money.setText("￥ "+moneyStr);
		tv_pay_result.setText("正在请求支付，请稍后...");

		// pay() runs only after the views are bound, so the waiting message is already shown when
		// WeChat opens.
		pay();
	}

	private void pay() {
		// The signature is taken from payModel, not computed here, so every field must be copied
		// unchanged for the signed request to match.
		PayReq request = new PayReq();
		request.appId = payModel.getAppId();
		request.partnerId = payModel.getPartnerId();
		request.prepayId= payModel.getPrepayId();
		request.packageValue = payModel.getPackageValue();
		request.nonceStr= payModel.getNonceStr();
		request.timeStamp= payModel.getTimeStamp();
		request.sign= payModel.getSign();
		api.sendReq(request);
	}

	/**
	 * Requests coming from WeChat are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are handled: errCode 0 is success, -1 an error and -2 a user cancel.
		// Any other code leaves result empty, so the status text is cleared and payResult is not
		// written.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			String result = "";
			if (resp.errCode == 0){
				result = "支付成功！";
				// The invoice link is revealed only after a successful payment, so an invoice can
				// be requested only from this success path.
				tv_fapiao.setVisibility(View.VISIBLE);
				PreferenceUtils.setPrefBoolean(this, "payResult", true);
				// Membership data is refreshed after payment so that the stored isVip, vipLevel
				// and authLevel reflect the recharge.
				getDevice();
			}
			if(resp.errCode == -1){
				result = "未知错误！";
				PreferenceUtils.setPrefBoolean(this, "payResult", false);
			}
			if(resp.errCode == -2) {
				result = "支付取消！";
				PreferenceUtils.setPrefBoolean(this, "payResult", false);
			}
			tv_pay_result.setText(result);
		}
	}

	/**
	 * Each check shows one toast for the first problem found and returns false; emptiness is
	 * tested before format.
	 */
	private boolean checkCompanyName(String companyName) {
		if (TextUtils.isEmpty(companyName)) {
			Toast.makeText(this, R.string.toast_recharge_empty_companyname, Toast.LENGTH_SHORT).show();
			return false;
		}

		if (FormatCheckUtil.containsEmoji(companyName)) {
			Toast.makeText(this, R.string.toast_recharge_illegal_companyname, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private boolean checkTaxNumber(String taxnumber) {
		if (TextUtils.isEmpty(taxnumber)) {
			Toast.makeText(this, R.string.toast_recharge_empty_taxnumber, Toast.LENGTH_SHORT).show();
			return false;
		}

		if (FormatCheckUtil.containsEmoji(taxnumber)) {
			Toast.makeText(this, R.string.toast_recharge_illegal_taxnumber, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private boolean checkEmail(String email) {
		if (TextUtils.isEmpty(email)) {
			Toast.makeText(this, R.string.toast_recharge_empty_email, Toast.LENGTH_SHORT).show();
			return false;
		}

		// The format check uses the trimmed value while the emptiness check uses the raw one, so
		// input of only spaces passes the first test and is then judged by isEmail on an empty
		// string.
		if (!FormatCheckUtil.isEmail(email.trim())) {
			Toast.makeText(this, R.string.toast_recharge_illegal_email, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private boolean checkPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, R.string.toast_register_empty_account, Toast.LENGTH_SHORT).show();
			return false;

		}
		if (!FormatCheckUtil.isMobileNO(phone.trim())) {
			Toast.makeText(this, R.string.user_phone_error, Toast.LENGTH_SHORT).show();
			return false;

		}
		return true;
	}

	private void getDevice() {
		// paramsMap is passed as left by the previous request, without clearing, so it carries
		// whatever keys getInvoice or addInvoice last put in it.
		APIAction.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
			@Override
			public void onRequestBefore() {
				addLoad();
			}

			@Override
			public void onFailure(Request request, Exception e) {
				removeLoad();
			}

			@Override
			public void onSuccess(Response response, String result) {
				removeLoad();

				// The body is first parsed into a generic response, and its result field is then
				// round-tripped through fastjson text to bind it to DeviceBean.
				BaseResponseModel<Object> responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
				if (responseModel.isSuccess()) {
					final DeviceBean device = JSON.parseObject(JSON.toJSONString(responseModel.getResult()), DeviceBean.class);
					if (device == null) return;

					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putBoolean("isVip", device.isVip());
					editor.putInt("vipLevel", device.getVipLevel());
					editor.putInt("authLevel", device.getAuthLevel());
					// commit writes synchronously, so the values are stored before this callback
					// returns.
					editor.commit();

				} else {
					// A String result of "login" triggers relogin, any other string shows a
					// server-error toast, and a non-string result is ignored silently.
					if (responseModel.getResult() instanceof String) {
						//服务器请求异常
						String error = (String) responseModel.getResult();
						if (TextUtils.isEmpty(error)) {
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						} else if ("login".equals(error)) {
							relogin();
						} else {
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				removeLoad();
			}
		});
	}


	private void getInvoice() {
		// Cleared first because paramsMap is shared across requests, so only userId is sent.
		paramsMap.clear();
		paramsMap.put("userId", userId);
		APIAction.getThreeInvoice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
			@Override
			public void onRequestBefore() {

			}

			@Override
			public void onFailure(Request request, Exception e) {

			}

			@Override
			public void onSuccess(Response response, String result) {
				BaseResponseModel<Object> responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
				if (responseModel.isSuccess()) {
					// A TypeToken supplies the generic List<InvoiceBean> type, which a plain class
					// literal can't express, so fastjson builds InvoiceBean elements.
					Type jsonType = new TypeToken<List<InvoiceBean>>(){}.getType();
					List<InvoiceBean> data = JSON.parseObject(JSON.toJSONString(responseModel.getResult()), jsonType, new Feature[0]);
					// A null or empty result returns early and keeps the current list; a non-empty
					// one replaces it wholesale.
					if (data == null || data.size() <= 0) return;
					invoiceBeans.clear();
					invoiceBeans.addAll(data);
				} else {
					if (responseModel.getResult() instanceof String) {
						//服务器请求异常
						String error = (String) responseModel.getResult();
						if (TextUtils.isEmpty(error)) {
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						} else if ("login".equals(error)) {
							relogin();
						} else {
							Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {

			}
		});
	}

	private void addInvoice(String orderId, String companyname, String taxnumber, String email, String phone) {
		// Replaces all prior parameters, including any left from getInvoice, with the full invoice
		// application.
		paramsMap.clear();
		paramsMap.put("userId", userId);
		paramsMap.put("orderCodeId", orderId);
		paramsMap.put("companyname", companyname);
		paramsMap.put("taxnumber", taxnumber);
		paramsMap.put("email", email);
		paramsMap.put("phone", phone);
		APIAction.addInvoice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
			@Override
			public void onRequestBefore() {
				addLoad();
			}

			@Override
			public void onFailure(Request request, Exception e) {
				removeLoad();
				// Network failure, error status and a server-reported failure all end in the same
				// failure toast; only a "login" result differs, by calling relogin.
				Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(Response response, String result) {
				removeLoad();

				BaseResponseModel<Object> responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
				if (responseModel.isSuccess()) {
					Toast.makeText(mContext, "电子发票申请成功，近期请注意查收邮箱！", Toast.LENGTH_SHORT).show();
				} else {
					if (responseModel.getResult() instanceof String) {
						//服务器请求异常
						String error = (String) responseModel.getResult();
						if (TextUtils.isEmpty(error)) {
							Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
						} else if ("login".equals(error)) {
							relogin();
						} else {
							Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onError(Response response, int code, Exception e) {
				removeLoad();
				Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
