/*
 * Takes payment of a fixed fee for the BLE_CON_ENERGY service through WeChat Pay, for the device
 * whose guid arrives in the intent. onCreate registers with the WeChat SDK, prepares a progress
 * dialog and shows the amount. Tapping the recharge button first checks WeChat support and then
 * posts an order through APIAction. A successful response is copied into a PayModel and handed
 * with the guid to WXPayEntryActivity, after which this screen closes. Other outcomes dismiss the
 * dialog and show a toast, or call relogin when the server answers "login".
 */
package com.priteren.smart.freezer.unit.device.recharge.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.RechargeResponseModel;
import com.priteren.smart.freezer.network.volley.WeiXinPayModel;
import com.priteren.smart.freezer.unit.model.PayModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.RxTextToolUtil;
import com.priteren.smart.freezer.util.ime.HideIMEUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class RechargeBleConActivity extends BaseActivity implements View.OnClickListener {
    public NavigationBar mNav;
    public IWXAPI api;
    public Button btn_recharge;
    /**
     * Device guid from the "guid" intent extra; it is sent as deviceGuid and passed on to the
     * payment screen.
     */
    public String guid;
    public ProgressDialog mProgressDialog;
    public AppCompatTextView txtTotalMoney;
    /**
     * Amount in fen, so 1000 is 10.00 yuan; it is sent as serviceMoney and stored in the PayModel.
     */
    public int totalMoney=1000;//分.默认10元

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_ble_controller);
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");
        guid = getIntent().getStringExtra("guid");
        mProgressDialog = new ProgressDialog(mContext);
        // Touches outside the dialog do not close it, so it stays until a request callback
        // dismisses it.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在创建订单，请稍后...");
        initView();

    }

    private void initView() {
        HideIMEUtil.wrap(this);

        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getResources().getString(R.string.device_detail_orderdetails));
        txtTotalMoney = (AppCompatTextView) findViewById(R.id.txtTotalMoney);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(this);
        showMoney();
    }

    /**
     * 显示钱
     */
    private void showMoney() {
        // Converts fen to yuan with two decimals: 1000 / 100f = 10.0, formatted as "10.00", then
        // shown between the prefix and the unit text.
        DecimalFormat df = new DecimalFormat("0.00");
        //单位转化成元保留2位小数
        String serverPrice = df.format(1000 / 100f);
        RxTextToolUtil.getBuilder("").setBold().append("应付 ").append(serverPrice)
                .setForegroundColor(getResources().getColor(R.color.colorPrimary))
                .setBold().setProportion(1.5f).append(" 元").into(txtTotalMoney);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recharge:
                // Orders are placed only when WeChat reports a high enough API level; otherwise a
                // toast asks the user to install the client.
                if (isWXAppInstalledAndSupported()) {
                    Recharge();
                } else {
                    Toast.makeText(this, "支付调起失败，请先安装微信客户端！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 充值
     */
    private void Recharge() {
        // Shown before the request starts; onRequestBefore shows it again only if it is not
        // already showing.
        mProgressDialog.show();

        // Cleared first so the request carries only the keys set below.
        paramsMap.clear();

        paramsMap.put("deviceGuid", guid);
        paramsMap.put("deviceSubid", "0");
        paramsMap.put("applyflag", "0");
        paramsMap.put("from", "0");
        paramsMap.put("serviceCode", "BLE_CON_ENERGY");
        // The fen amount is sent as text, "1000" by default.
        paramsMap.put("serviceMoney", String.valueOf(totalMoney));

        // onFailure, onError and onSuccess each dismiss the dialog before doing anything else.
        APIAction.rechargeSystemService(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failures and errors close the dialog and show the user a message.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A response that cannot be parsed gives null and ends with the server error
                // toast.
                RechargeResponseModel rechargeResponseModel = JsonUtils.fromJson(result, RechargeResponseModel.class);
                if (rechargeResponseModel == null) {
                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // When isSuccess is false the result field holds a message, but a non-empty order
                // code still means the order was placed, and only that code is reported.
                if (!rechargeResponseModel.isSuccess()) {
                    if (rechargeResponseModel.getResult() instanceof String) {
                        String errMsg = (String) rechargeResponseModel.getResult();

                        //下单成功
                        if (!TextUtils.isEmpty(rechargeResponseModel.getOrderCode())) {
                            String orderCode = rechargeResponseModel.getOrderCode();
                            Toast.makeText(mContext, "订单号: " + orderCode + "\n您已经下单成功，我们会在1个工作日处理完毕！", Toast.LENGTH_SHORT).show();

                        } else {
                            if (TextUtils.isEmpty(errMsg)) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            } else if ("login".equals(errMsg)) {
                                // The server answered "login", so relogin is called instead of
                                // showing an error.
                                relogin();
                            } else if ("serviceType error".equals(errMsg)) {
                                Toast.makeText(mContext, "服务类型错误", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // On success the same JSON is parsed again as WeiXinPayModel, and its payment
                    // fields are copied into a PayModel for the payment screen.
                    WeiXinPayModel weiXinPayModel = JsonUtils.fromJson(result, WeiXinPayModel.class);
                    if (weiXinPayModel != null) {
                        PayModel payModel = new PayModel();
                        payModel.setAppId(weiXinPayModel.getAppid());
                        payModel.setPartnerId(weiXinPayModel.getPartnerid());
                        payModel.setPrepayId(weiXinPayModel.getPrepayid());
                        payModel.setNonceStr(weiXinPayModel.getNoncestr());
                        payModel.setTimeStamp(weiXinPayModel.getTimestamp());
                        payModel.setPackageValue(weiXinPayModel.getPackageX());
                        payModel.setSign(weiXinPayModel.getSign());
                        payModel.setExtData("app data");
                        payModel.setOrderId(weiXinPayModel.getOrderCode());
                        payModel.setOrderCodeId(weiXinPayModel.getOrderCodeId());
                        // The amount comes from totalMoney in fen, not from the response.
                        payModel.setMoney(totalMoney);
                        Intent intentWXPayEntryActivity = new Intent(mContext, WXPayEntryActivity.class);
                        intentWXPayEntryActivity.putExtra("payModel", payModel);
                        intentWXPayEntryActivity.putExtra("guid", guid);
                        startActivity(intentWXPayEntryActivity);
                        // Finishing here removes this screen from the back stack, so returning
                        // from payment does not show it again.
                        RechargeBleConActivity.this.finish();
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 判断微信是否安装且支持支付
     *
     * @return 是否支持微信支付
     */
    private boolean isWXAppInstalledAndSupported() {

        // Creates and registers its own IWXAPI instance on each call instead of using the api
        // field.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        // Returns true only when the supported API level reported by WeChat is at least this
        // threshold.
        return msgApi.getWXAppSupportAPI() >= 570425345;

    }
}
