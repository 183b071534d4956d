/*
 * Shows a device's current service tier, SIM data time and SMS quota, lets the user pick a service
 * tier, an optional SIM data renewal, an SMS pack and a term of 1, 2, 3 or 5 years, and turns
 * those choices into a payable total before creating a WeChat Pay order. onCreate reads the
 * device, the requested tier and the fee list from the Intent, then initView and initRecharge fill
 * the screen and preselect defaults, while getMoreYearDiscount fetches multi-year discount rates
 * in the background. Each option handler updates the shared money fields, refreshes discountAll
 * through getDiscount where tier or term matters, and calls showMoney to redraw the totals.
 * Amounts are kept as integers in hundredths of a yuan and divided by 100 only for display. The
 * recharge button posts the selection to the server and passes the returned payment parameters to
 * WXPayEntryActivity.
 */
package com.priteren.smart.freezer.unit.device.recharge.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.ServiceFeeVosBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.MoreYearDiscountResponse;
import com.priteren.smart.freezer.network.volley.RechargeResponseModel;
import com.priteren.smart.freezer.network.volley.WeiXinPayModel;
import com.priteren.smart.freezer.unit.model.PayModel;
import com.priteren.smart.freezer.util.DateUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.util.RxTextToolUtil;
import com.priteren.smart.freezer.util.ime.HideIMEUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.GuideView2;
import com.priteren.smart.freezer.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The activity is its own click listener for every option view and dispatches on view id in
 * onClick; most state lives in public fields that the setup, pricing and order methods all read
 * and write, so the order in which they run matters.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    public TextView txtServiceType;
    public TextView txtExpirationTime;
    public TextView tv_sms_total;
    public TextView tv_sim_time;
    public AppCompatTextView txtTotalMoney;
    public AppCompatTextView txtTotalMoneyOrigin;
    public TextView tv_sim_expiredtime;
    public TextView tv_year_1;
    public TextView tv_year_2;
    public TextView tv_year_3;
    public TextView tv_year_5;
    public ImageView iv_sim_tip;
    public ImageView iv_luck_tip;
    public ImageView iv_sim_tip_2;
    public TextView txtDecs;
    public TextView tv_vip_recharge_30;
    public TextView tv_vip_recharge_100;
    public TextView tv_vip_recharge_300;
    public TextView tv_all_deduct;
    public TextView tv_recharge_50;

    public TextView tv_recharge_100;
    public TextView tv_recharge_200;
    public TextView tv_recharge_sim;
    /**
     * Starts the order flow through onClick, which first checks for a usable WeChat client and
     * then calls Recharge.
     */
    public Button btn_recharge;


    public LinearLayout ll_current_package;
    public LinearLayout ll_recharge_package;
    public LinearLayout ll_sms_package;

    /**
     * Created once in onCreate and shown while the recharge order is being created on the server.
     */
    public ProgressDialog mProgressDialog;
    /**
     * ICCID read from the device in initView; an empty value means the SIM renewal option is
     * disabled.
     */
    public String iccid;

    /**
     * Service tiers are normalized to 0 for none, 3, 4 or 8. currentServiceType is the device's
     * existing tier and chooseServiceType the tier being bought; showMoney subtracts
     * serviceDeductFee only when the chosen tier is numerically higher than the current one.
     */
    public int currentServiceType = 0, chooseServiceType = 4;

    /**
     * All money_ fields are in hundredths of a yuan, so 10000 displays as 100.00; the _all fields
     * hold amounts already multiplied by the term and the discount, while money_sms is a single
     * one-off amount.
     */
    public int money_sms;
    public int money_sim_all;
    public int money_service_all;
    public int money_sim;
    public int money_service;
    /**
     * Undiscounted yearly price of the chosen tier, used only for the struck-through original
     * total and the savings figure, never for the amount charged.
     */
    public int money_service_ori;
    /**
     * Per-tier yearly prices filled from the fee list in initRecharge: the plain field is the
     * discounted price and the _Ori field the list price; clicking a tier copies them into
     * money_service and money_service_ori.
     */
    public int money_service_V1;
    public int money_service_V1_Ori;
    public int money_service_V2;
    public int money_service_V2_Ori;
    public int money_service_SVIP;
    public int money_service_SVIP_Ori;
    public NavigationBar mNav;

    /**
     * Device passed in the Intent under the device key; onCreate sets it, and initView,
     * initRecharge and Recharge all read from it.
     */
    public DeviceBean deviceBean;
    /**
     * Fee entries passed in the Intent; initRecharge uses the entries with service type 3, 4 and 8
     * and skips any other type.
     */
    public List<ServiceFeeVosBean> serviceFeeBeans = new ArrayList<>();

    /**
     * Selected term in years, one of 1, 2, 3 or 5; it multiplies both the service and the SIM
     * amounts and picks the discount rate in getDiscount.
     */
    public int year = 1;
    /**
     * Multi-year discount as a fraction, for example 0.85 for a server rate of 8.5; it is 1.0 for
     * a one-year term or while no discount table has been loaded.
     */
    public double discountAll = 1.0;

    /**
     * Overlay of the guide step on screen, kept in a field so the next, previous and skip buttons
     * of that step can hide it.
     */
    public GuideView2 guideViewTest;
    /**
     * WeChat API instance registered in onCreate before any payment is attempted.
     */
    public IWXAPI api;

    public List<View> guideViewList = new ArrayList<>();
    public List<String> descriptionList = new ArrayList<>();
    /**
     * Position in guideViewList and descriptionList of the guide step being shown; the step
     * buttons move it and showGuideView reads it.
     */
    public int guideIndex = 0;

    public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * Discount table from the server; getDiscount reads only its first element, and while the list
     * is empty every term is undiscounted.
     */
    public List<MoreYearDiscountResponse.ResultBean> discountList = new ArrayList<>();
    /**
     * Starts from the Intent extra and is replaced by the server flag once discounts load;
     * updateDiscountView uses it to choose the background of the 2, 3 and 5 year buttons.
     */
    public boolean discountStatus = false;

    /**
     * Binds the views, wires click handling and fills the status panel for current service, SIM
     * time and SMS quota. It reads deviceBean, so onCreate must set that field first, and it calls
     * initRecharge part way through to build the purchase options.
     */
    private void initView() {
        HideIMEUtil.wrap(this);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getResources().getString(R.string.device_detail_orderdetails));
        mNav.setBtnText("新手引导");
        mNav.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the guide from its first step each time the navigation bar's right text
                // is tapped.
                guideIndex = 0;
                showGuideView();
            }
        });
        txtServiceType = (TextView) findViewById(R.id.txtServiceType);
        txtExpirationTime = (TextView) findViewById(R.id.txtExpirationTime);
        tv_sms_total = (TextView) findViewById(R.id.tv_sms_total);
        tv_sim_time = (TextView) findViewById(R.id.tv_sim_time);
        txtTotalMoney = (AppCompatTextView) findViewById(R.id.txtTotalMoney);
        txtTotalMoneyOrigin = (AppCompatTextView) findViewById(R.id.txtTotalMoneyOrigin);
        // Draws the original total with a strike-through so it reads as the price before
        // discounts.
        txtTotalMoneyOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_sim_expiredtime = (TextView) findViewById(R.id.tv_sim_expiredtime);
        iv_sim_tip_2 = (ImageView) findViewById(R.id.iv_sim_tip_2);
        iv_sim_tip_2.setOnClickListener(this);
        txtDecs = (TextView) findViewById(R.id.txtDecs);
        tv_vip_recharge_30 = (TextView) findViewById(R.id.tv_vip_recharge_30);
        tv_vip_recharge_100 = (TextView) findViewById(R.id.tv_vip_recharge_100);
        tv_vip_recharge_300 = (TextView) findViewById(R.id.tv_vip_recharge_300);
        tv_recharge_50 = (TextView) findViewById(R.id.tv_recharge_50);

        tv_recharge_100 = (TextView) findViewById(R.id.tv_recharge_100);
        tv_recharge_200 = (TextView) findViewById(R.id.tv_recharge_200);
        tv_recharge_sim = (TextView) findViewById(R.id.tv_recharge_sim);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);

        iv_sim_tip = (ImageView) findViewById(R.id.iv_sim_tip);
        iv_sim_tip.setOnClickListener(this);
        txtDecs.setOnClickListener(this);
        tv_year_1 = (TextView) findViewById(R.id.tv_year_1);
        tv_year_2 = (TextView) findViewById(R.id.tv_year_2);
        tv_year_3 = (TextView) findViewById(R.id.tv_year_3);
        tv_year_5 = (TextView) findViewById(R.id.tv_year_5);
        tv_all_deduct = (TextView) findViewById(R.id.tv_all_deduct);
        tv_recharge_sim.setOnClickListener(this);

        tv_vip_recharge_30.setOnClickListener(this);
        tv_vip_recharge_100.setOnClickListener(this);
        tv_vip_recharge_300.setOnClickListener(this);

        tv_recharge_50.setOnClickListener(this);

        tv_recharge_100.setOnClickListener(this);
        tv_recharge_200.setOnClickListener(this);
        tv_year_1.setOnClickListener(this);
        tv_year_2.setOnClickListener(this);
        tv_year_3.setOnClickListener(this);
        tv_year_5.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);

        // The SIM options are enabled only when the device reports a non-empty ICCID.
        iccid = deviceBean.getSimIccid();
        if (!TextUtils.isEmpty(iccid)) {
            initRecharge(true);
        } else {
            initRecharge(false);
        }
        txtServiceType.setText(deviceBean.getServiceTypeNameCn());

        // When a service expiry exists it is shown as a date only; any comparison result other
        // than 1 from DateUtil.compare_date switches the text to the highlight color.
        if (deviceBean.getServiceExpiredTime() != null) {
            int compare = DateUtil.compare_date(DateUtils.formatDate1(deviceBean.getServiceExpiredTime()
                    .time, "yyyy-MM-dd HH:mm:ss"));
            String format = DateUtils.formatDate1(deviceBean.getServiceExpiredTime()
                    .time, "yyyy-MM-dd");
            txtExpirationTime.setText(format);
            if (compare != 1) {
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            }
        } else {
            // Without a service expiry the field shows a fixed placeholder text and keeps its
            // normal color.
            txtExpirationTime.setText("无");
        }

        // Picks the SIM time text color from the dark-mode state first, so the highlight color set
        // further down can override it.
        if (BaseActivity.getDarkModeStatus(ApplicationEx.getInstance())) {
            tv_sim_time.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv_sim_time.setTextColor(getResources().getColor(R.color.black));
        }

        iv_sim_tip.setVisibility(View.GONE);

        // Wi-Fi devices have no SIM to show. Otherwise the text is the unbound notice with its tip
        // icon, the remaining paid months when the SIM state is 0 and a month count exists, or
        // else the SIM expiry date.
        if (deviceBean.isWifi()) {
            tv_sim_time.setText("无");
        } else {
            if (TextUtils.isEmpty(deviceBean.getSimIccid())) {
                tv_sim_time.setText("未绑定示例物联SIM卡");
                iv_sim_tip.setVisibility(View.VISIBLE);
            } else {
                if (deviceBean.getSimState() == 0 && deviceBean.getSimPayMonth() != null) {
                    int i = deviceBean.getSimPayMonth();
                    tv_sim_time.setText("剩余" + i + "个月");
                } else {
                    // If neither a paid month count nor an expiry exists, the SIM time text is
                    // left as the layout sets it; an expiry whose comparison result is not 1 is
                    // highlighted.
                    if (deviceBean.getSimExpiredTime() != null) {
                        int compare = DateUtil.compare_date(DateUtils.formatDate1(deviceBean.getSimExpiredTime()
                                .time, "yyyy-MM-dd HH:mm:ss"));
                        String format = DateUtils.formatDate1(deviceBean.getSimExpiredTime()
                                .time, "yyyy-MM-dd");
                        if (compare == 1) {
                            tv_sim_time.setText(format);
                        } else {
                            tv_sim_time.setText(format);
                            tv_sim_time.setTextColor(getResources().getColor(R.color.txt_vip));
                        }
                    }
                }
            }


        }

        // Missing quota values count as zero, so a device with no SMS data shows zero of zero and
        // is highlighted because zero used reaches a zero limit.
        int smsPushLimit = 0;
        int smsPushCount = 0;

        if (deviceBean.getSmsPushLimit() != null) {
            smsPushLimit = deviceBean.getSmsPushLimit();
        }
        if (deviceBean.getSmsPushCount() != null) {
            smsPushCount = deviceBean.getSmsPushCount();
        }

        if (smsPushCount >= smsPushLimit) {
            tv_sms_total.setTextColor(getResources().getColor(R.color.txt_vip));
        }
        // The remaining count is limit minus used; a limit of 500 with 120 used shows 380 out of
        // 500.
        int smsResidue = smsPushLimit - smsPushCount;
        tv_sms_total.setText("剩余" + smsResidue + "条/共" + smsPushLimit + "条");

        iv_luck_tip = (ImageView) findViewById(R.id.iv_luck_tip);
        iv_luck_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The prize icon is made visible only when the show_prize preference is true; otherwise
        // its visibility is left as the layout sets it.
        if (PreferenceUtils.getPrefBoolean(mContext, "show_prize", false)) {
            iv_luck_tip.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Pairs each guide target with its caption by position, so guideViewList and descriptionList
     * must stay the same length and order. Clearing first keeps repeated calls from adding
     * duplicates, and the three containers must already be found or the list holds nulls.
     */
    private void initGuideView() {
        guideViewList.clear();
        descriptionList.clear();

        guideViewList.add(ll_current_package);
        descriptionList.add("您当前的服务套餐");

        guideViewList.add(ll_recharge_package);
        descriptionList.add("1.选择您需要的服务类型或流量\n2.确定购买时长");

        guideViewList.add(ll_sms_package);
        descriptionList.add("可根据需求购买短信数量（可选）");

    }

    /**
     * Builds the purchase option labels, picks the default selections, loads tier prices and
     * computes the first total. With simExist false the SIM renewal option is grayed out and
     * disabled and its help icon is shown instead.
     */
    private void initRecharge(boolean simExist) {
        if (!simExist) {
            tv_sim_expiredtime.setTextColor(getResources().getColor(R.color.text_dark));
            tv_sim_expiredtime.setAlpha(0.3f);
            iv_sim_tip_2.setVisibility(View.VISIBLE);
            tv_recharge_sim.setTextColor(getResources().getColor(R.color.text_dark));
            tv_recharge_sim.setEnabled(false);
            tv_recharge_sim.setAlpha(0.3f);
        } else {
            iv_sim_tip_2.setVisibility(View.GONE);
        }

        // LinkMovementMethod lets clickable spans inside these option labels receive taps.
        tv_vip_recharge_30.setMovementMethod(LinkMovementMethod.getInstance());
        tv_vip_recharge_100.setMovementMethod(LinkMovementMethod.getInstance());
        tv_vip_recharge_300.setMovementMethod(LinkMovementMethod.getInstance());


        tv_recharge_50.setMovementMethod(LinkMovementMethod.getInstance());
        tv_recharge_100.setMovementMethod(LinkMovementMethod.getInstance());
        tv_recharge_200.setMovementMethod(LinkMovementMethod.getInstance());

        tv_year_1.setMovementMethod(LinkMovementMethod.getInstance());
        tv_year_2.setMovementMethod(LinkMovementMethod.getInstance());
        tv_year_3.setMovementMethod(LinkMovementMethod.getInstance());
        tv_year_5.setMovementMethod(LinkMovementMethod.getInstance());

        RxTextToolUtil.getBuilder("")
                .setBold()
                .setAlign(Layout.Alignment.ALIGN_CENTER)
                .append("1")
                .setProportion(1.2f)
                .append("年")
                .into(tv_year_1);

        // Each SMS pack label shows its price in yuan and its message count; the prices match the
        // money_sms values set in onClick, 5000, 10000 and 20000 hundredths.
        RxTextToolUtil.getBuilder("")
                .setBold()
                .setAlign(Layout.Alignment.ALIGN_CENTER)
                .append("¥")
                .append("50")
                .setProportion(1.2f)
                .append("/550条")
                .into(tv_recharge_50);
        RxTextToolUtil.getBuilder("")
                .setBold()
                .setAlign(Layout.Alignment.ALIGN_CENTER)
                .append("¥")
                .append("100")
                .setProportion(1.2f)
                .append("/1200条")
                .into(tv_recharge_100);
        RxTextToolUtil.getBuilder("")
                .setBold()
                .setAlign(Layout.Alignment.ALIGN_CENTER)
                .append("¥")
                .append("200")
                .setProportion(1.2f)
                .append("/2500条")
                .into(tv_recharge_200);


        // Maps the SIM data size to a yearly SIM price: 30 to 10000, 100 to 20000 and 300 to 30000
        // hundredths; any other size leaves money_sim as it was, initially 0.
        int sim_data = deviceBean.getSimData();
        switch (sim_data) {
            case 30:
                money_sim = 10000;
                break;
            case 100:
                money_sim = 20000;
                break;
            case 300:
                money_sim = 30000;
                break;
        }


        // The SIM option label shows the yearly price in whole yuan by integer division, so 20000
        // shows as 200; it keeps this list price even when money_sim is reset to 0 further down.
        RxTextToolUtil.getBuilder("")
                .setBold()
                .setAlign(Layout.Alignment.ALIGN_CENTER)
                .append("¥")
                .append(money_sim / 100 + "")
                .setProportion(2f)
                .setBold()
                .append("/年")
                .into(tv_recharge_sim);

        // Normalizes the requested tier to 3, 4 or 8 and preselects its button. Requests of 0, 1,
        // 3 and 5 fall into the first group, so a caller that passes no tier still gets tier 3
        // preselected, and unrecognized values fall back to 4.
        if (chooseServiceType == 0 || chooseServiceType == 1 || chooseServiceType == 3 || chooseServiceType == 5) { //V1
            chooseServiceType = 3;
            tv_vip_recharge_30.setSelected(true);
            tv_vip_recharge_30.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (chooseServiceType == 4 || chooseServiceType == 6 || chooseServiceType == 7) { //V2
            chooseServiceType = 4;
            tv_vip_recharge_100.setSelected(true);
            tv_vip_recharge_100.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (chooseServiceType == 8 || chooseServiceType == 9 || chooseServiceType == 10) { //SVIP
            chooseServiceType = 8;
            tv_vip_recharge_300.setSelected(true);
            tv_vip_recharge_300.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            chooseServiceType = 4;
            tv_vip_recharge_100.setSelected(true);
            tv_vip_recharge_100.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // The 100 yuan SMS pack and the one-year term start selected; money_sms is set to match
        // near the end of this method.
        tv_recharge_100.setSelected(true);
        tv_recharge_100.setTextColor(getResources().getColor(R.color.colorPrimary));


        tv_year_1.setSelected(true);
        tv_year_1.setTextColor(getResources().getColor(R.color.colorPrimary));

        // For each fee entry the real price is the origin fee times the discount string parsed as
        // a float, truncated to an integer; an empty discount counts as 1. For example origin
        // 36000 with discount 0.8 gives 28800. A discount string that is not a number makes
        // Float.parseFloat throw.
        for (int i = 0; i < serviceFeeBeans.size(); i++) {
            // serviceDeductFee is overwritten on every pass, so after the loop it holds the
            // discount fee of the last entry in the list, whatever its service type.
            serviceDeductFee = serviceFeeBeans.get(i).getDiscountFee();
            float discount = 1f;
            if (!TextUtils.isEmpty(serviceFeeBeans.get(i).getDiscount())) {
                discount = Float.parseFloat(serviceFeeBeans.get(i).getDiscount());
            }
            int original = serviceFeeBeans.get(i).getOriginFee();
            int real = (int) (original * discount);
            if (serviceFeeBeans.get(i).getServiceType() == 3) {
                money_service_V1 = real;
                money_service_V1_Ori = original;
                // Tier labels show the tier's Chinese name and its list price, not the discounted
                // one, in whole yuan per year.
                RxTextToolUtil.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(serviceFeeBeans.get(i).getNameCn() + "\n")
                        .append("\n")
                        .setProportion(0.3f)
                        .append("¥")
                        .append(original / 100 + "")
                        .setProportion(2f)
                        .setBold()
                        .append("/年")
                        .into(tv_vip_recharge_30);
                // Only the tier preselected above copies its prices into money_service and
                // money_service_ori, so the first total is priced for that tier; the others are
                // kept for when their buttons are clicked.
                if (chooseServiceType == 3) {
                    money_service = money_service_V1;
                    money_service_ori = original;
                }
            } else if (serviceFeeBeans.get(i).getServiceType() == 4) {

                money_service_V2 = real;
                money_service_V2_Ori = original;

                RxTextToolUtil.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(serviceFeeBeans.get(i).getNameCn() + "\n")
                        .append("\n")
                        .setProportion(0.3f)
                        .append("¥")
                        .append(original / 100 + "")
                        .setProportion(2f)
                        .setBold()
                        .append("/年")
                        .into(tv_vip_recharge_100);
                if (chooseServiceType == 4) {
                    money_service = money_service_V2;
                    money_service_ori = original;
                }

            } else if (serviceFeeBeans.get(i).getServiceType() == 8) {

                money_service_SVIP = real;
                money_service_SVIP_Ori = original;
                RxTextToolUtil.getBuilder("")
                        .setBold()
                        .setAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(serviceFeeBeans.get(i).getNameCn() + "\n")
                        .append("\n")
                        .setProportion(0.3f)
                        .append("¥")
                        .append(original / 100 + "")
                        .setProportion(2f)
                        .setBold()
                        .append("/年")
                        .into(tv_vip_recharge_300);

                if (chooseServiceType == 8) {
                    money_service = money_service_SVIP;
                    money_service_ori = original;
                }
            }
        }

        // The SIM renewal starts selected only when SIM time is short: fewer than 12 paid months
        // left, or an expiry less than 60*60*24*365 = 31,536,000 units away by
        // DateUtils.stringToLong. Otherwise, or without a SIM, money_sim is set to 0 so no SIM
        // amount is charged.
        if (simExist) {
            if (deviceBean.getSimState() == 0 && deviceBean.getSimPayMonth() != null) {
                int simPayMonth = deviceBean.getSimPayMonth();
                if (simPayMonth < 12) {
                    tv_recharge_sim.setSelected(true);
                    tv_recharge_sim.setTextColor(getResources().getColor(R.color.colorPrimary));

                    int sim_data2 = deviceBean.getSimData();
                    switch (sim_data2) {
                        case 30:
                            money_sim = 10000;
                            break;
                        case 100:
                            money_sim = 20000;
                            break;
                        case 300:
                            money_sim = 30000;
                            break;
                    }
                } else {
                    money_sim = 0;
                }
            } else {
                if (deviceBean.getSimExpiredTime() != null) {
                    String simExpiredTime = DateUtils.formatDate1(deviceBean.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss");
                    // The current time is formatted in GMT+8 so it becomes the same kind of
                    // wall-clock string as the formatted expiry; both are then parsed with the
                    // minute pattern before subtracting.
                    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    String format = formatter.format(new Date());
                    try {
                        long leftTime = DateUtils.stringToLong(simExpiredTime, "yyyy-MM-dd HH:mm") - DateUtils.stringToLong(format, "yyyy-MM-dd HH:mm");
                        if (leftTime < 60 * 60 * 24 * 365) {
                            tv_recharge_sim.setSelected(true);
                            tv_recharge_sim.setTextColor(getResources().getColor(R.color.colorPrimary));

                            int sim_data2 = deviceBean.getSimData();
                            switch (sim_data2) {
                                case 30:
                                    money_sim = 10000;
                                    break;
                                case 100:
                                    money_sim = 20000;
                                    break;
                                case 300:
                                    money_sim = 30000;
                                    break;
                            }
                        } else {
                            money_sim = 0;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    money_sim = 0;
                }
            }
        } else {
            money_sim = 0;
        }

        // Matches the preselected 100 yuan SMS pack, in hundredths of a yuan.
        money_sms = 10000;

        showMoney();


        // The guide targets are looked up after the options are built and must be found before
        // initGuideView collects them.
        ll_current_package = (LinearLayout) findViewById(R.id.ll_current_package);
        ll_recharge_package = (LinearLayout) findViewById(R.id.ll_recharge_package);
        ll_sms_package = (LinearLayout) findViewById(R.id.ll_sms_package);

        initGuideView();

    }

    /**
     * Amount in hundredths of a yuan taken off the service total when buying a higher tier than
     * the current one; set from the fee list in initRecharge.
     */
    public int serviceDeductFee;

    /**
     * Recomputes the payable total, original total and savings from the money fields, year and
     * discountAll, then redraws the three text views. Example: service 30000, year 2, discountAll
     * 0.9 and deduction 5000 on an upgrade give (int)(30000*2*0.9)-5000 = 49000; SIM 10000 gives
     * 18000; with SMS 10000 the total is 77000, shown as 770.00.
     */
    private void showMoney() {
        // The deduction applies only to upgrades and is skipped when no tier price is set, so a
        // deselected tier stays at exactly 0 here.
        if (chooseServiceType > currentServiceType) {
            if (money_service == 0) {
                money_service_all = 0;
            } else {
                money_service_all = (int) (money_service * year * discountAll) - serviceDeductFee;
            }
        } else {
            money_service_all = (int) (money_service * year * discountAll);
        }

        // A chosen tier whose total falls to zero or below is clamped: it becomes 1, one hundredth
        // of a yuan, when neither SMS nor SIM is selected, which keeps the order total above zero;
        // otherwise it becomes 0 and the SIM or SMS amount carries the payment.
        if (chooseServiceType != 0 && money_service_all <= 0) {
            if (money_sms == 0 && money_sim == 0) {
                money_service_all = 1;
            } else {
                money_service_all = 0;
            }
        }
        // The SIM amount is multiplied by the same term and discount as the service, while the SMS
        // pack is a one-off amount that is neither multiplied nor discounted.
        money_sim_all = (int) (money_sim * year * discountAll);

        float real = (float) (money_sms + money_sim_all + money_service_all) / 100;
        DecimalFormat myformat = new DecimalFormat("0.00");
        String formatMoney = myformat.format(real);
        RxTextToolUtil.getBuilder("")
                .setBold()
                .append("应付 ")
                .append(formatMoney)
                .setForegroundColor(getResources().getColor(R.color.colorPrimary))
                .setBold()
                .setProportion(1.5f)
                .append(" 元")
                .into(txtTotalMoney);

        // The original total uses list prices without discount or deduction. Continuing the
        // example with a list price of 30000, (10000+(30000+10000)*2)/100 gives 900.00, so the
        // savings shown are 900.00 minus 770.00, 130.00.
        float origin = (float) (money_sms + (money_service_ori + money_sim) * year) / 100;
        float deduct = origin - real;
        String formatDeduct = myformat.format(deduct);
        RxTextToolUtil.getBuilder("")
                .setBold()
                .append("优惠: ")
                .setForegroundColor(getResources().getColor(R.color.black))
                .setBold()
                .append(formatDeduct)
                .setForegroundColor(getResources().getColor(R.color.colorPrimary))
                .setBold()
                .setProportion(1.5f)
                .append(" 元")
                .into(tv_all_deduct);
        // The original total is formatted with the same two-decimal pattern as the payable total.
        txtTotalMoneyOrigin.setText(myformat.format(origin) + "元");

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Explains in a dialog that the device is not on the dedicated IoT SIM, so no data
            // expiry can be shown or reminded.
            case R.id.iv_sim_tip:
                MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                builder.title("温馨提示");
                builder.titleGravity(GravityEnum.CENTER);
                builder.content("检测您的设备未使用示例物联专用SIM卡，无法显示和提醒流量到期时间。为保证设备联网正常，建议您使用示例物联SIM卡，详情咨询 0000-00000000。");
                builder.negativeText(R.string.probe_closed);
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            // Both help icons reuse the same popup layout, filled with HTML-formatted text for the
            // SIM help and plain string resources for the service description.
            case R.id.iv_sim_tip_2:
                View popupWindowViews = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_sim, null);
                TextView txtSureView = popupWindowViews.findViewById(R.id.txtSure);
                TextView txtSIMView_A = popupWindowViews.findViewById(R.id.txtSIM_A);
                TextView txtSIMView_B = popupWindowViews.findViewById(R.id.txtSIM_B);
                TextView txtSIMView_C = popupWindowViews.findViewById(R.id.txtSIM_C);
                txtSIMView_A.setText(Html.fromHtml(getString(R.string.nosim_a)));
                txtSIMView_B.setText(Html.fromHtml(getString(R.string.nosim_b)));
                txtSIMView_C.setText(Html.fromHtml(getString(R.string.nosim_c)));
                // The popup can be closed with back or outside taps because it is cancelable, and
                // its own confirm button dismisses it as well.
                AlertDialog tipDialog = new AlertDialog.Builder(mContext).setView(popupWindowViews).show();
                tipDialog.setCancelable(true);
                txtSureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();
                    }
                });
                break;
            case R.id.txtDecs:
                View popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_popup_sim, null);
                TextView txtSureView2 = popupWindowView.findViewById(R.id.txtSure);
                TextView txtSIMView_A2 = popupWindowView.findViewById(R.id.txtSIM_A);
                TextView txtSIMView_B2 = popupWindowView.findViewById(R.id.txtSIM_B);
                TextView txtSIMView_C2 = popupWindowView.findViewById(R.id.txtSIM_C);
                txtSIMView_A2.setText(R.string.desc_a);
                txtSIMView_B2.setText(R.string.desc_b);
                txtSIMView_C2.setText(R.string.desc_c);
                AlertDialog tipDialog2 = new AlertDialog.Builder(mContext).setView(popupWindowView).show();
                tipDialog2.setCancelable(true);
                txtSureView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipDialog2.dismiss();
                    }
                });
                break;
            // Tapping the selected tier clears it, setting the tier to 0 and both its prices to 0;
            // tapping another tier selects it exclusively and loads its discounted and list
            // prices. getDiscount runs afterwards because the multi-year rate depends on the
            // chosen tier.
            case R.id.tv_vip_recharge_30:
                if (tv_vip_recharge_30.isSelected()) {
                    tv_vip_recharge_30.setSelected(false);
                    tv_vip_recharge_30.setTextColor(getResources().getColor(R.color.gray));
                    money_service = 0;
                    chooseServiceType = 0;
                    money_service_ori = 0;
                } else {
                    tv_vip_recharge_100.setSelected(false);
                    tv_vip_recharge_100.setTextColor(getResources().getColor(R.color.gray));
                    tv_vip_recharge_300.setSelected(false);
                    tv_vip_recharge_300.setTextColor(getResources().getColor(R.color.gray));
                    tv_vip_recharge_30.setSelected(true);
                    tv_vip_recharge_30.setTextColor(getResources().getColor(R.color.colorPrimary));
                    money_service = money_service_V1;
                    chooseServiceType = 3;
                    money_service_ori = money_service_V1_Ori;
                }
                discountAll = getDiscount();
                showMoney();
                break;
            case R.id.tv_vip_recharge_100:
                if (tv_vip_recharge_100.isSelected()) {
                    tv_vip_recharge_100.setSelected(false);
                    tv_vip_recharge_100.setTextColor(getResources().getColor(R.color.gray));
                    money_service = 0;
                    chooseServiceType = 0;
                    money_service_ori = 0;
                } else {
                    tv_vip_recharge_30.setSelected(false);
                    tv_vip_recharge_30.setTextColor(getResources().getColor(R.color.gray));
                    tv_vip_recharge_300.setSelected(false);
                    tv_vip_recharge_300.setTextColor(getResources().getColor(R.color.gray));
                    tv_vip_recharge_100.setSelected(true);
                    tv_vip_recharge_100.setTextColor(getResources().getColor(R.color.colorPrimary));
                    money_service = money_service_V2;
                    chooseServiceType = 4;
                    money_service_ori = money_service_V2_Ori;
                }

                discountAll = getDiscount();
                showMoney();
                break;

            case R.id.tv_vip_recharge_300:
                if (tv_vip_recharge_300.isSelected()) {
                    tv_vip_recharge_300.setSelected(false);
                    tv_vip_recharge_300.setTextColor(getResources().getColor(R.color.gray));
                    money_service = 0;
                    chooseServiceType = 0;
                    money_service_ori = 0;
                } else {
                    tv_vip_recharge_30.setSelected(false);
                    tv_vip_recharge_30.setTextColor(getResources().getColor(R.color.gray));
                    tv_vip_recharge_100.setSelected(false);
                    tv_vip_recharge_100.setTextColor(getResources().getColor(R.color.gray));
                    tv_vip_recharge_300.setSelected(true);
                    tv_vip_recharge_300.setTextColor(getResources().getColor(R.color.colorPrimary));
                    money_service = money_service_SVIP;
                    chooseServiceType = 8;
                    money_service_ori = money_service_SVIP_Ori;
                }

                discountAll = getDiscount();
                showMoney();
                break;

            // SMS packs toggle exclusively among 50, 100 and 200 yuan, and a second tap on the
            // selected pack sets money_sms to 0; no discount refresh is needed since the SMS
            // amount ignores term and discount.
            case R.id.tv_recharge_100:
                if (tv_recharge_100.isSelected()) {
                    tv_recharge_100.setSelected(false);
                    tv_recharge_100.setTextColor(getResources().getColor(R.color.gray));
                    money_sms = 0;
                } else {
                    tv_recharge_50.setSelected(false);
                    tv_recharge_50.setTextColor(getResources().getColor(R.color.gray));


                    tv_recharge_200.setSelected(false);
                    tv_recharge_200.setTextColor(getResources().getColor(R.color.gray));
                    tv_recharge_100.setSelected(true);
                    tv_recharge_100.setTextColor(getResources().getColor(R.color.colorPrimary));
                    money_sms = 10000;
                }

                showMoney();
                break;
            case R.id.tv_recharge_200:
                if (tv_recharge_200.isSelected()) {
                    tv_recharge_200.setSelected(false);
                    tv_recharge_200.setTextColor(getResources().getColor(R.color.gray));
                    money_sms = 0;
                } else {
                    tv_recharge_50.setSelected(false);
                    tv_recharge_50.setTextColor(getResources().getColor(R.color.gray));

                    tv_recharge_100.setSelected(false);
                    tv_recharge_100.setTextColor(getResources().getColor(R.color.gray));
                    tv_recharge_200.setSelected(true);
                    tv_recharge_200.setTextColor(getResources().getColor(R.color.colorPrimary));
                    money_sms = 20000;
                }

                showMoney();
                break;
            case R.id.tv_recharge_50:
                if (tv_recharge_50.isSelected()) {
                    tv_recharge_50.setSelected(false);
                    tv_recharge_50.setTextColor(getResources().getColor(R.color.gray));
                    money_sms = 0;
                } else {
                    tv_recharge_100.setSelected(false);
                    tv_recharge_100.setTextColor(getResources().getColor(R.color.gray));

                    tv_recharge_200.setSelected(false);
                    tv_recharge_200.setTextColor(getResources().getColor(R.color.gray));
                    tv_recharge_50.setSelected(true);
                    tv_recharge_50.setTextColor(getResources().getColor(R.color.colorPrimary));
                    money_sms = 5000;
                }

                showMoney();
                break;

            // Reselecting the SIM option restores its yearly price from the SIM data size with the
            // same mapping as initRecharge; deselecting it sets money_sim to 0.
            case R.id.tv_recharge_sim:
                if (tv_recharge_sim.isSelected()) {
                    tv_recharge_sim.setSelected(false);
                    tv_recharge_sim.setTextColor(getResources().getColor(R.color.gray));
                    money_sim = 0;
                } else {
                    tv_recharge_sim.setSelected(true);
                    tv_recharge_sim.setTextColor(getResources().getColor(R.color.colorPrimary));
                    int sim_data = deviceBean.getSimData();
                    switch (sim_data) {
                        case 30:
                            money_sim = 10000;
                            break;
                        case 100:
                            money_sim = 20000;
                            break;
                        case 300:
                            money_sim = 30000;
                            break;
                    }
                }
                discountAll = getDiscount();
                showMoney();
                break;
            // One year uses a rate of 1.0 directly without calling getDiscount, so the 2, 3 and 5
            // year labels keep the rates last written.
            case R.id.tv_year_1:
                tv_year_1.setSelected(true);
                tv_year_1.setTextColor(getResources().getColor(R.color.colorPrimary));

                tv_year_2.setSelected(false);
                tv_year_2.setTextColor(getResources().getColor(R.color.gray));
                tv_year_3.setSelected(false);
                tv_year_3.setTextColor(getResources().getColor(R.color.gray));
                tv_year_5.setSelected(false);
                tv_year_5.setTextColor(getResources().getColor(R.color.gray));

                year = 1;
                discountAll = 1.0;
                showMoney();
                break;
            // Each longer term selects its button exclusively and asks getDiscount, which returns
            // the rate for the chosen tier and also rewrites the term labels.
            case R.id.tv_year_2:
                tv_year_2.setSelected(true);
                tv_year_2.setTextColor(getResources().getColor(R.color.colorPrimary));

                tv_year_1.setSelected(false);
                tv_year_1.setTextColor(getResources().getColor(R.color.gray));
                tv_year_3.setSelected(false);
                tv_year_3.setTextColor(getResources().getColor(R.color.gray));
                tv_year_5.setSelected(false);
                tv_year_5.setTextColor(getResources().getColor(R.color.gray));

                year = 2;
                discountAll = getDiscount();
                showMoney();
                break;
            case R.id.tv_year_3:
                tv_year_3.setSelected(true);
                tv_year_3.setTextColor(getResources().getColor(R.color.colorPrimary));

                tv_year_1.setSelected(false);
                tv_year_1.setTextColor(getResources().getColor(R.color.gray));
                tv_year_2.setSelected(false);
                tv_year_2.setTextColor(getResources().getColor(R.color.gray));
                tv_year_5.setSelected(false);
                tv_year_5.setTextColor(getResources().getColor(R.color.gray));

                year = 3;
                discountAll = getDiscount();
                showMoney();
                break;
            case R.id.tv_year_5:
                tv_year_5.setSelected(true);
                tv_year_5.setTextColor(getResources().getColor(R.color.colorPrimary));

                tv_year_1.setSelected(false);
                tv_year_1.setTextColor(getResources().getColor(R.color.gray));
                tv_year_2.setSelected(false);
                tv_year_2.setTextColor(getResources().getColor(R.color.gray));
                tv_year_3.setSelected(false);
                tv_year_3.setTextColor(getResources().getColor(R.color.gray));

                year = 5;
                discountAll = getDiscount();
                showMoney();
                break;
            // Payment needs a WeChat client whose support level passes
            // isWXAppInstalledAndSupported; otherwise a toast asks the user to install it and no
            // order is created.
            case R.id.btn_recharge:

                if (isWXAppInstalledAndSupported()) {
                    Recharge();
                } else {
                    Toast.makeText(RechargeActivity.this, "支付调起失败，请先安装微信客户端！", Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceDate) {
        super.onCreate(savedInstanceDate);
        Intent intent = getIntent();
        deviceBean = (DeviceBean) intent.getSerializableExtra("device");
        // A missing chooseServiceType extra defaults to 0, which initRecharge later turns into
        // tier 3.
        chooseServiceType = intent.getIntExtra("chooseServiceType", 0);
        discountStatus = intent.getBooleanExtra("discountStatus",false);
        if (chooseServiceType >= 4) {
            setContentView(R.layout.activity_recharge2);
        } else {
            setContentView(R.layout.activity_recharge);
        }
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Normalizes the device's stored service type into the same tier codes used for
        // chooseServiceType so showMoney can compare them; values outside the listed groups leave
        // currentServiceType at 0.
        if (deviceBean.getServiceType() == 0) {
            currentServiceType = 0;
        } else {
            if (deviceBean.getServiceType() == 1 || deviceBean.getServiceType() == 3 || deviceBean.getServiceType() == 5) { //V1
                currentServiceType = 3;
            } else if (deviceBean.getServiceType() == 4 || deviceBean.getServiceType() == 6 || deviceBean.getServiceType() == 7) { //V2
                currentServiceType = 4;
            } else if (deviceBean.getServiceType() == 8 || deviceBean.getServiceType() == 9 || deviceBean.getServiceType() == 10) { //SVIP
                currentServiceType = 8;
            }
        }

        // The fee list must be in place before initView, since initRecharge reads it to set the
        // tier prices.
        serviceFeeBeans = (List<ServiceFeeVosBean>) intent.getSerializableExtra("serviceFeeVosBeans");

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在创建订单，请稍后...");

        // updateDiscountView first applies the Intent flag; getMoreYearDiscount then fetches the
        // discount table asynchronously and updates both the rate and the flag when it arrives.
        initView();
        updateDiscountView();
        getMoreYearDiscount();
    }

    /**
     * Builds the order parameters from the current selection and posts them with
     * APIAction.rechargeCHMore; nothing is sent while no SMS, SIM or service amount is selected.
     */
    private void Recharge() {
        if (money_sms == 0 && money_sim == 0 && money_service_all == 0) {
            Toast.makeText(mContext, getResources().getString(R.string.please_choose_service), Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is shown before the request starts; onRequestBefore shows it again only if it
        // is no longer visible.
        mProgressDialog.show();

        String guid = deviceBean.getGuid();
        String subuid = String.valueOf(deviceBean.getSubuid());
        String simIccid = deviceBean.getSimIccid();


        // paramsMap is cleared first so keys from an earlier attempt, such as simMoney, do not
        // carry into this order.
        paramsMap.clear();
        paramsMap.put("deviceGuid", guid);
        paramsMap.put("deviceSubid", subuid);
        paramsMap.put("simIccid", simIccid);
        paramsMap.put("applyflag", "0");
        // The SIM amount is sent as its multi-year discounted total, the SMS amount as its single
        // price, and the service amount with its tier only when a tier is chosen; the term and the
        // fixed flags are sent for every order.
        if (money_sim != 0) {
            paramsMap.put("simMoney", String.valueOf(money_sim_all));
        }
        if (money_sms != 0) {
            paramsMap.put("smsMoney", String.valueOf(money_sms));
        }
        if (chooseServiceType != 0) {
            paramsMap.put("serviceMoney", String.valueOf(money_service_all));
            paramsMap.put("serviceType", String.valueOf(chooseServiceType));
        }

        paramsMap.put("depositYear", String.valueOf(year));
        paramsMap.put("serviceValidate", "true");

        APIAction.rechargeCHMore(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }

            @Override
            public void onFailure(com.squareup.okhttp.Request request, Exception e) {
                // Network failures and HTTP errors both close the dialog and show the same generic
                // server error toast.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(com.squareup.okhttp.Response response, int code, Exception e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(com.squareup.okhttp.Response response, String result) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // A failed response that carries an order code still means the order was placed
                // and is reported that way. A login result triggers relogin, a service type error
                // gets its own message, and an empty or other result shows the generic server
                // error.
                RechargeResponseModel payResponse = JsonUtils.fromJson(result, RechargeResponseModel.class);

                if (!payResponse.isSuccess()) {
                    if (payResponse.getResult() instanceof String) {
                        String res = (String) payResponse.getResult();
                        if (!TextUtils.isEmpty(payResponse.getOrderCode())) {
                            String orderCode = payResponse.getOrderCode();
                            Toast.makeText(mContext,"订单号: "+orderCode+"\n您已经下单成功，我们会在1个工作日处理完毕！",Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(res)) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            } else {
                                if ("login".equals(res)) {
                                    relogin();
                                } else if ("serviceType error".equals(res)) {
                                    Toast.makeText(mContext, "服务类型错误", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On success the same JSON is parsed again as WeiXinPayModel and copied into a
                    // PayModel carrying the total of all three amounts; it is passed with the
                    // device to WXPayEntryActivity and this screen then finishes.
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
                        payModel.setMoney(money_sms + money_sim_all + money_service_all);

                        Intent intent = new Intent(mContext, WXPayEntryActivity.class);
                        intent.putExtra("payModel", payModel);
                        intent.putExtra("device", deviceBean);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Creates a separate API instance and treats WeChat as usable only when the support level it
     * reports is at least the fixed minimum in the comparison.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean sIsWXAppInstalledAndSupported = msgApi.getWXAppSupportAPI() >= 570425345;
        return sIsWXAppInstalledAndSupported;
    }

    /**
     * Shows one guide step over guideViewList at guideIndex with its caption and a counter such as
     * 2/3. The step buttons change guideIndex, hide the current overlay and call this method
     * again, so each step builds a fresh GuideView2.
     */
    public void showGuideView() {
        View guide_view;
        GuideView2.Direction direction;
        direction = GuideView2.Direction.BOTTOM;
        Button btn_close;
        Button btn_finish;
        TextView tv_description;
        TextView tv_guide_content;

        guide_view = View.inflate(mContext, R.layout.guide_view_bg, null);

        // The last step uses the alternate layout and places the hint above its target; with three
        // steps this happens at index 2, where size minus index is 1.
        if ((guideViewList.size() - guideIndex) <= 1) {
            direction = GuideView2.Direction.TOP;
            guide_view = View.inflate(mContext, R.layout.guide_view_bg2, null);
        }

        tv_description = guide_view.findViewById(R.id.tv_description);
        tv_description.setText(descriptionList.get(guideIndex));
        tv_guide_content = guide_view.findViewById(R.id.tv_guide_content);

        tv_guide_content.setText((guideIndex + 1) + "/" + guideViewList.size());

        btn_close = guide_view.findViewById(R.id.btn_guide_next);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving past the last step only hides the overlay, which ends the guide.
                guideIndex = guideIndex + 1;
                guideViewTest.hide();
                if (guideIndex < guideViewList.size()) {
                    showGuideView();
                }
            }
        });

        btn_finish = guide_view.findViewById(R.id.btn_guide_previous);

        // The previous button is disabled on the first step. The next button's text is only set
        // for later steps, switching to the close text on the last one, so the first step keeps
        // the text from its layout.
        if (guideIndex == 0) {
            btn_finish.setEnabled(false);
            btn_finish.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius));
            btn_finish.setTextColor(getResources().getColor(R.color.gray));
        } else {
            btn_finish.setEnabled(true);
            btn_finish.setBackground(getResources().getDrawable(R.drawable.shape_white_radius));
            btn_finish.setTextColor(getResources().getColor(R.color.white));

            if (guideIndex == (guideViewList.size() - 1)) {
                btn_close.setText("关闭");
            } else {
                btn_close.setText("下一步");
            }
        }


        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back hides the current overlay and redraws the earlier step; a negative
                // index only hides it.
                guideIndex = guideIndex - 1;
                guideViewTest.hide();
                if (guideIndex >= 0) {
                    showGuideView();
                }
            }
        });

        View skipView = guide_view.findViewById(R.id.tv_skip);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip hides the guide and resets it so the next start begins at the first step.
                guideIndex = 0;
                guideViewTest.hide();
            }
        });

        // The target view is read by the same index as the caption, which is why the two lists
        // must stay aligned.
        View target = guideViewList.get(guideIndex);
        guideViewTest = GuideView2.Builder.newInstance(mContext)
                .setTargetView(target)
                .setCustomGuideView(guide_view)
                .setDirction(direction)
                .setShape(GuideView2.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(10)
                .build();

        guideViewTest.show();
    }

    /**
     * Returns the multi-year discount for the chosen tier and term as a fraction, and also
     * rewrites the 2, 3 and 5 year labels with that tier's rates. Rates come from the first
     * discount entry in tenths, so 8.5 returns 0.85; a one-year term or an empty table returns
     * 1.0, and a term outside 1, 2, 3 and 5 keeps 10.
     */
    private double getDiscount() {
        double discount = 10;

        if (discountList.isEmpty()) {
            return discount / 10;
        }

        // Tier 0 uses the no-service rates, tiers 4 and 8 their own, and every other value, in
        // practice 3, the V1 rates.
        if (chooseServiceType == 0) { //V0 or 无
            MoreYearDiscountResponse.ResultBean.DiscountListBean._$0Bean discountBean = discountList.get(0).getDiscountList().get_$0();
            discount = 10;
            switch (year) {
                case 1:
                    discount = 10;
                    break;
                case 2:
                    discount = discountBean.get_$2();
                    break;
                case 3:
                    discount = discountBean.get_$3();
                    break;
                case 5:
                    discount = discountBean.get_$5();
                    break;
            }

            // Each term label shows the term in years followed by this tier's rate for it, so the
            // labels change whenever the chosen tier changes.
            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("2")
                    .setProportion(1.2f)
                    .append("年")
                    .append(" " + discountBean.get_$2())
                    .append("折")
                    .into(tv_year_2);

            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("3")
                    .setProportion(1.2f)
                    .append("年")
                    .append(" " + discountBean.get_$3())
                    .append("折")
                    .into(tv_year_3);

            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("5")
                    .setProportion(1.2f)
                    .append("年")
                    .append(" " + discountBean.get_$5())
                    .append("折")
                    .into(tv_year_5);
        } else if (chooseServiceType == 4) { //V2
            MoreYearDiscountResponse.ResultBean.DiscountListBean._$4Bean discountBean = discountList.get(0).getDiscountList().get_$4();
            discount = 10;
            switch (year) {
                case 1:
                    discount = 10;
                    break;
                case 2:
                    discount = discountBean.get_$2();
                    break;
                case 3:
                    discount = discountBean.get_$3();
                    break;
                case 5:
                    discount = discountBean.get_$5();
                    break;
            }

            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("2")
                    .setProportion(1.2f)
                    .append("年")
                    .append(" " + discountBean.get_$2())
                    .append("折")
                    .into(tv_year_2);

            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("3")
                    .setProportion(1.2f)
                    .append("年")
                    .append(" " + discountBean.get_$3())
                    .append("折")
                    .into(tv_year_3);

            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("5")
                    .setProportion(1.2f)
                    .append("年")
                    .append(" " + discountBean.get_$5())
                    .append("折")
                    .into(tv_year_5);
        }  else if (chooseServiceType == 8) { //SVIP
            MoreYearDiscountResponse.ResultBean.DiscountListBean._$8Bean discountBean = discountList.get(0).getDiscountList().get_$8();
            discount = 10;
            switch (year) {
                case 1:
                    discount = 10;
                    break;
                case 2:
                    discount = discountBean.get_$2();
                    break;
                case 3:
                    discount = discountBean.get_$3();
                    break;
                case 5:
                    discount = discountBean.get_$5();
                    break;
            }

            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("2")
                    .setProportion(1.2f)
                    .append("年")
                    .append(" " + discountBean.get_$2())
                    .append("折")
                    .into(tv_year_2);

            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("3")
                    .setProportion(1.2f)
                    .append("年")
                    .append(" " + discountBean.get_$3())
                    .append("折")
                    .into(tv_year_3);

            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("5")
                    .setProportion(1.2f)
                    .append("年")
                    .append(" " + discountBean.get_$5())
                    .append("折")
                    .into(tv_year_5);
        } else { //V1
            MoreYearDiscountResponse.ResultBean.DiscountListBean._$3Bean discountBean = discountList.get(0).getDiscountList().get_$3();
            discount = 10;
            switch (year) {
                case 1:
                    discount = 10;
                    break;
                case 2:
                    discount = discountBean.get_$2();
                    break;
                case 3:
                    discount = discountBean.get_$3();
                    break;
                case 5:
                    discount = discountBean.get_$5();
                    break;
            }

            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("2")
                    .setProportion(1.2f)
                    .append("年")
                    .append(" " + discountBean.get_$2())
                    .append("折")
                    .into(tv_year_2);

            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("3")
                    .setProportion(1.2f)
                    .append("年")
                    .append(" " + discountBean.get_$3())
                    .append("折")
                    .into(tv_year_3);

            RxTextToolUtil.getBuilder("")
                    .setBold()
                    .setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("5")
                    .setProportion(1.2f)
                    .append("年")
                    .append(" " + discountBean.get_$5())
                    .append("折")
                    .into(tv_year_5);

        }

        // Converts tenths to a fraction: 10 becomes 1.0 and 9 becomes 0.9.
        discount = discount / 10;

        return discount;
    }

    /**
     * Fetches the discount table asynchronously with the loading indicator shown around the
     * request; failures and errors only remove the indicator, leaving discountAll and the labels
     * as they were.
     */
    private void getMoreYearDiscount() {
        APIAction.getMoreYearDiscount(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(com.squareup.okhttp.Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(com.squareup.okhttp.Response response, String result) {
                removeLoad();
                MoreYearDiscountResponse moreYearDiscountResponse = JsonUtils.fromJson(result, MoreYearDiscountResponse.class);
                // A response marked unsuccessful only shows a toast. On success the table is
                // stored before getDiscount runs, since getDiscount reads discountList, and the
                // returned rate becomes discountAll for the current selection.
                if (!moreYearDiscountResponse.isSuccess()) {
                    Toast.makeText(mContext, "折扣信息获取失败！", Toast.LENGTH_SHORT).show();
                } else {
                    discountList = moreYearDiscountResponse.getResult();
                    discountAll = getDiscount();
                    // discountStatus is taken from the first entry of the result and the year
                    // buttons are restyled to match.
                    discountStatus = moreYearDiscountResponse.getResult().get(0).isDiscountStatus();
                    updateDiscountView();
                }
            }

            @Override
            public void onError(com.squareup.okhttp.Response response, int code, java.lang.Exception e) {
                removeLoad();
            }

        });
    }

    /**
     * Chooses the discount or plain background for the 2, 3 and 5 year buttons from
     * discountStatus; the one-year button is never restyled here.
     */
    private void updateDiscountView(){
        if (discountStatus) {
            tv_year_2.setBackground(getResources().getDrawable(R.drawable.selector_recharge_theme_discount));
            tv_year_3.setBackground(getResources().getDrawable(R.drawable.selector_recharge_theme_discount));
            tv_year_5.setBackground(getResources().getDrawable(R.drawable.selector_recharge_theme_discount));
        } else {
            tv_year_2.setBackground(getResources().getDrawable(R.drawable.selector_recharge_theme_year));
            tv_year_3.setBackground(getResources().getDrawable(R.drawable.selector_recharge_theme_year));
            tv_year_5.setBackground(getResources().getDrawable(R.drawable.selector_recharge_theme_year));
        }
    }
}
