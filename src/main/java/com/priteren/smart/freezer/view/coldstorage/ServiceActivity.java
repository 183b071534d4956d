/*
 * Shows one cold-storage device's service status and a tabbed list of the features in each service
 * tier, and opens the recharge screen for the chosen tier. onCreate takes the device from the
 * intent, allocates the lists, builds the views and list adapter, and asks once for multi-year
 * discount info. Each onStart sends two requests. The device request refreshes the header and
 * picks the tab that matches the device's tier. The fee-list request splits the server's fee
 * entries into four per-tier feature lists. items is the adapter's only backing list; every tab
 * switch and every fee-list load clears it and copies one tier list into it, chosen by
 * chooseServiceType.
 */
package com.priteren.smart.freezer.view.coldstorage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.ServiceDetail;
import com.priteren.smart.freezer.bean.ServiceFeeVosBean;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.MoreYearDiscountResponse;
import com.priteren.smart.freezer.unit.device.recharge.activity.RechargeActivity;
import com.priteren.smart.freezer.util.DateUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.GravityEnum;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 服务费
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {

    public NavigationBar mNav;
    public TextView txtStandardService;
    public TextView txtVipService;
    public TextView txtZunXiang;
    public TextView txtFree;
    public LinearLayout ll_service_bg;
    public LinearLayout linStandardService;
    public LinearLayout linVipService;
    public LinearLayout linZunXiangService;
    public LinearLayout linFreeService;
    /**
     * Starts as the DeviceBean passed in the intent and is replaced by the server copy once
     * getDevice succeeds. Its id, type, guid and subuid are the request parameters, and the whole
     * object is forwarded to RechargeActivity.
     */
    public DeviceBean device;

    public TextView txtDeviceName;//标题名称
    public TextView txtDeviceGuid;//设备唯一编码
    public TextView txtExpirationTime;//服务到期时间
    public TextView tv_sim_time;//SIM卡到期时间
    public TextView tv_sms_total;//短信条数总条数，（显示短信剩余条数）
    public TextView tv_more;//更多
    public Button btn_subscribe;//立即订阅
    public ListView lstItems;
    public ImageView iv_sim_tip;
    /**
     * Backing list of itemAdapter. It only ever holds a copy of one of the four tier lists below,
     * so edits belong in those lists, followed by a refill and notifyDataSetChanged.
     */
    public List<ServiceDetail> items;
    /**
     * Per-tier feature lists filled by getServiceFeeList from fee entries with serviceType 3, 4, 8
     * and 0 respectively. They stay empty until that response arrives.
     */
    public List<ServiceDetail> itemStandad;
    public List<ServiceDetail> itemVip1;
    public List<ServiceDetail> itemVip2;
    public List<ServiceDetail> itemFree;
    public CommonAdapter<ServiceDetail> itemAdapter;
    /**
     * Raw fee entries from the last successful fee-list response. They are cleared and replaced on
     * each load and passed whole to RechargeActivity.
     */
    public List<ServiceFeeVosBean> serviceFeeVosBeans;
    /** 选择那个服务 */
    public int chooseServiceType = 0;
    /**
     * Underline indicators for the four tabs. The tab helpers make exactly one of them VISIBLE and
     * the others INVISIBLE, so the row layout does not shift.
     */
    public View v1, v2, v3, v0;
    public TextView txtV1;
    public TextView txtV2;
    public TextView txtSVIP;
    public TextView txtV0;
    public ImageView iv_v2_gsp;
    public ImageView iv_svip_fda;
    public String uServiceType;
    /**
     * Set only by getMoreYearDiscount. It decides which of the two subscribe controls is shown and
     * is forwarded to RechargeActivity. It stays false if the discount request fails.
     */
    public boolean discountStatus = false;
    public ImageView iv_discount_subscribe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_service);
        // onStart dereferences this object right away, so the launching intent needs to carry a
        // DeviceBean under the "device" key.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        serviceFeeVosBeans = new ArrayList<>();
        items = new ArrayList<>();
        itemStandad = new ArrayList<>();
        itemVip1 = new ArrayList<>();
        itemVip2 = new ArrayList<>();
        itemFree = new ArrayList<>();
        // Read from the inherited shared preferences, with an empty string when the key is absent.
        uServiceType = mSharedPreferences.getString("servicetype", "");
        initView();
    }

    /**
     * Looks up every view and wires the click and scroll listeners. It builds the adapter that
     * turns each ServiceDetail into a row, then fires the discount request. It is called once per
     * activity creation.
     */
    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.btn_recharge));
        /****************动画**************************/
        tv_more = (TextView) findViewById(R.id.tv_more);
        // The cast needs the layout to give tv_more an AnimationDrawable background; any other
        // drawable type throws ClassCastException here. Starting it makes the "more" hint animate
        // until it is hidden.
        AnimationDrawable animationDrawable = (AnimationDrawable) tv_more.getBackground();
        animationDrawable.start();
        tv_more.setOnClickListener(this);
        txtV1 = (TextView) findViewById(R.id.txtV1);
        txtV2 = (TextView) findViewById(R.id.txtV2);
        txtSVIP = (TextView) findViewById(R.id.txtSVIP);
        txtV0 = (TextView) findViewById(R.id.txtV0);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        txtStandardService = (TextView) findViewById(R.id.txtStandardService);
        txtVipService = (TextView) findViewById(R.id.txtVipService);
        txtZunXiang = (TextView) findViewById(R.id.txtZunXiang);
        txtFree = (TextView) findViewById(R.id.txtFree);
        ll_service_bg = (LinearLayout) findViewById(R.id.ll_service_bg);
        linStandardService = (LinearLayout) findViewById(R.id.linStandardService);
        linVipService = (LinearLayout) findViewById(R.id.linVipService);
        linZunXiangService = (LinearLayout) findViewById(R.id.linZunXiangService);
        linFreeService = (LinearLayout) findViewById(R.id.linFreeService);
        linStandardService.setOnClickListener(this);
        linVipService.setOnClickListener(this);
        linZunXiangService.setOnClickListener(this);
        linFreeService.setOnClickListener(this);
        lstItems = (ListView) findViewById(R.id.lstItems);
        // Both callbacks only toggle the "more" hint. onScroll reacts to every scroll step, and
        // onScrollStateChanged checks again once scrolling stops, using the exact bottom-edge
        // test.
        lstItems.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                //SCROLL_STATE_IDLE 空闲状态 0
                if (i == SCROLL_STATE_IDLE) {
                    // Hides the hint only when the last row is fully on screen; a partly cut-off
                    // last row keeps it visible.
                    if (isListViewReachBottomEdge(absListView)) {
                        tv_more.setVisibility(View.GONE);
                    } else {
                        tv_more.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i1 is the visible item count. When it equals the list size every row fits on
                // screen, so there is nothing more to scroll to. For example, 5 items with 5
                // visible hides the hint, and 5 items with 4 visible shows it.
                if (i1 == items.size()) {
                    tv_more.setVisibility(View.GONE);
                } else {
                    tv_more.setVisibility(View.VISIBLE);
                }
            }
        });
        txtDeviceName = (TextView) findViewById(R.id.txtDeviceName);
        txtDeviceGuid = (TextView) findViewById(R.id.txtDeviceGuid);
        txtExpirationTime = (TextView) findViewById(R.id.txtExpirationTime);
        tv_sms_total = (TextView) findViewById(R.id.tv_sms_total);
        tv_sim_time = (TextView) findViewById(R.id.tv_sim_time);
        iv_sim_tip = (ImageView) findViewById(R.id.iv_sim_tip);
        iv_sim_tip.setOnClickListener(this);
        btn_subscribe = (Button) findViewById(R.id.btn_subscribe);
        btn_subscribe.setOnClickListener(this);
        iv_discount_subscribe = (ImageView) findViewById(R.id.iv_discount_subscribe);
        iv_discount_subscribe.setOnClickListener(this);
        // v0 is assigned only here; v1 to v3 are looked up again with the same ids as above, so
        // they refer to the same views.
        v0 = findViewById(R.id.v0);
        v1 = findViewById(R.id.v1);
        v2 = findViewById(R.id.v2);
        v3 = findViewById(R.id.v3);
        iv_v2_gsp = (ImageView) findViewById(R.id.iv_v2_gsp);
        iv_svip_fda = (ImageView) findViewById(R.id.iv_svip_fda);
        // Binds one ServiceDetail per row. Every branch sets both states of each optional view
        // explicitly, because recycled rows carry over the visibility and colors of the item they
        // showed before.
        itemAdapter = new CommonAdapter<ServiceDetail>(this, R.layout.device_detail_vip_item, items) {
            @Override
            public void convert(ViewHolder holder, ServiceDetail item) {
                holder.setText(R.id.tv_comment, item.getComment());//功能描述
                // Maps the icon file name sent by the server onto a bundled mipmap of the same
                // name. Any name not listed falls through to m_default, so new server icons show
                // the default image until a case is added here.
                switch (item.getIcon()) {
                    case "m1.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m1);
                        break;
                    case "m2.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m2);
                        break;
                    case "m3_1.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m3_1);
                        break;
                    case "m3_2.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m3_2);
                        break;
                    case "m3_3.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m3_3);
                        break;
                    case "m4.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m4);
                        break;
                    case "m5.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m5);
                        break;
                    case "m6.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m6);
                        break;
                    case "m7.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m7);
                        break;
                    case "m8.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m8);
                        break;
                    case "m9.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m9);
                        break;
                    case "m10.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m10);
                        break;
                    case "m11.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m11);
                        break;
                    case "m12.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m12);
                        break;
                    case "m13.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m13);
                        break;
                    case "m14.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m14);
                        break;
                    case "u3.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u3);
                        break;
                    case "u4.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u4);
                        break;
                    case "u5.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u5);
                        break;
                    case "u6.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u6);
                        break;
                    case "u7.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u7);
                        break;
                    case "u8.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u8);
                        break;
                    case "u9.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u9);
                        break;
                    case "u10.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u10);
                        break;
                    case "u11.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u11);
                        break;
                    case "u12.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u12);
                        break;
                    case "u13.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u13);
                        break;
                    case "u14.png":
                        holder.setImageResource(R.id.iv_icon, R.mipmap.u14);
                        break;
                    default:
                        holder.setImageResource(R.id.iv_icon, R.mipmap.m_default);
                }
                String supplement = item.getSupplement();//补充项
                // TextUtils.isEmpty treats null and "" alike, so a missing supplement hides the
                // view instead of showing an empty line.
                if (TextUtils.isEmpty(supplement)) {
                    holder.setVisibility(R.id.tv_supplement, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_supplement, View.VISIBLE);
                    holder.setText(R.id.tv_supplement, supplement);
                }
                String label = item.getLabel();//标签
                if (TextUtils.isEmpty(label)) {
                    holder.setVisibility(R.id.tv_label, View.GONE);
                } else {
                    holder.setVisibility(R.id.tv_label, View.VISIBLE);
                    holder.setText(R.id.tv_label, label);
                }
                // The enabled flag drives two things: the check icon's visibility and the label's
                // color, primary when on and gray when off.
                boolean enabled = item.isEnabled();
                if (enabled) {//是否开启
                    holder.setVisibility(R.id.iv_enable, View.VISIBLE);
                    holder.setTextColor(R.id.tv_label, getResources().getColor(R.color.colorPrimary));
                } else {
                    holder.setVisibility(R.id.iv_enable, View.GONE);
                    holder.setTextColor(R.id.tv_label, getResources().getColor(R.color.color_gray));
                }
                String time = item.getTime();//时间
                // With no time text, the check icon keeps its enabled state. With a time, the time
                // replaces the icon, which is hidden even for enabled items.
                if (TextUtils.isEmpty(time)) {
                    if (enabled) {
                        holder.setVisibility(R.id.iv_enable, View.VISIBLE);
                    } else {
                        holder.setVisibility(R.id.iv_enable, View.GONE);
                    }
                    holder.setVisibility(R.id.tv_time, View.GONE);
                } else {
                    holder.setText(R.id.tv_time, time);
                    holder.setVisibility(R.id.iv_enable, View.GONE);
                    holder.setVisibility(R.id.tv_time, View.VISIBLE);
                }
            }
        };
        lstItems.setAdapter(itemAdapter);
        // Unlike the two onStart requests, the discount state is fetched only once per creation of
        // the activity.
        getMoreYearDiscount();
    }

    /**
     * 判断listview是否滑动到底部
     */
    public boolean isListViewReachBottomEdge(final AbsListView listView) {
        boolean result = false;
        // Only runs the check when the last visible row is the adapter's final position.
        // getChildAt uses on-screen indexes, so the child is lastVisible − firstVisible. For
        // example, first 3 and last 9 of 10 rows gives child 6. The result is true when that
        // child's bottom is at or above the list's height, meaning the row is fully shown.
        if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
            final View bottomChildView = listView.getChildAt(listView
                    .getLastVisiblePosition()
                    - listView.getFirstVisiblePosition());
            result = (listView.getHeight() >= bottomChildView.getBottom());
            return result;
        }
        return result;
    }

    /**
     * 感知可见性
     * alpha渐现
     */
    public static void fadeIn(View view, float fromAlpha, float toAlpha, long duration) {
        // Returns early when the view is already visible, so a second call neither restarts the
        // animation nor changes the alpha range.
        if (view.getVisibility() == View.VISIBLE) return;
        view.setVisibility(View.VISIBLE);
        AlphaAnimation ap = new AlphaAnimation(fromAlpha, toAlpha);
        ap.setDuration(duration);
        view.startAnimation(ap);
    }

    /**
     * 感知可见性
     * alpha渐隐
     */
    public static void fadeOut(View view) {
        // Does nothing for views that are already INVISIBLE or GONE. Otherwise it disables the
        // view, starts a 200 ms 1→0 alpha animation and sets GONE right after starting it.
        if (view.getVisibility() != View.VISIBLE) return;
        view.setEnabled(false);
        AlphaAnimation ap = new AlphaAnimation(1, 0);
        ap.setDuration(200);
        view.startAnimation(ap);
        view.setVisibility(View.GONE);
    }

    /**
     * Default fade-in from 0 to 1 over 200 ms. It then re-enables the view, undoing the
     * setEnabled(false) from fadeOut; this happens even when fadeIn returned early because the
     * view was already visible.
     */
    public static void fadeIn(View view) {
        fadeIn(view, 0.0f, 1.0f, 200);
        view.setEnabled(true);
    }

    @Override
    public void onStart() {
        // Both requests run each time the activity becomes visible, including on return from
        // RechargeActivity, so the header and tier lists reflect the latest server state.
        super.onStart();
        // The two responses can arrive in either order. If the device arrives first, its tab is
        // selected with an empty list, and the fee-list response later refills items for that same
        // chooseServiceType.
        getDevice();
        getServiceFeeList();
    }

    private void getDevice() {
        // paramsMap is inherited and shared by both requests in onStart, so each request clears it
        // before adding its own keys.
        paramsMap.clear();
        paramsMap.put("id", String.valueOf(device.getId()));
        paramsMap.put("type", device.getType());
        APIAction.getDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // On a failed response, only a String result is handled: "login" triggers relogin,
                // and any other text, including empty, shows the generic server-error toast. A
                // non-String error result is dropped silently.
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!baseResponseModel.isSuccess()) {
                    if (baseResponseModel.getResult() instanceof String) {
                        String error = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(error)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(error)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                }
                // The untyped result object is serialized back to JSON with fastjson and parsed as
                // DeviceBean, because BaseResponseModel does not carry the concrete type.
                DeviceBean mDevice = JSON.parseObject(JSON.toJSONString(baseResponseModel.getResult()), DeviceBean.class);
                if (mDevice == null) {
                    return;
                }
                device = mDevice;
                // Caches the device's VIP flag, VIP level and auth level in the shared
                // preferences; commit writes them synchronously on this thread.
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putBoolean("isVip", device.isVip());
                editor.putInt("vipLevel", device.getVipLevel());
                editor.putInt("authLevel", device.getAuthLevel());
                editor.commit();
                // Runs only after device has been replaced, so the header, badges and tab
                // selection all come from the fresh server copy.
                initDataView();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    private void getServiceFeeList() {
        paramsMap.clear();
        // The fee list is keyed by the device guid and subuid, not by the id used in getDevice.
        paramsMap.put("deviceGuid", device.getGuid());
        paramsMap.put("deviceSubid", String.valueOf(device.getSubuid()));
        APIAction.getServiceFeeListNew(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!baseResponseModel.isSuccess()) {
                    if (baseResponseModel.getResult() instanceof String) {
                        String error = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(error)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(error)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                }
                // A Gson TypeToken provides the generic List<ServiceFeeVosBean> type that fastjson
                // needs to build typed elements instead of plain maps.
                Type type = new TypeToken<List<ServiceFeeVosBean>>() {
                }.getType();
                List<ServiceFeeVosBean> mList = JSON.parseObject(JSON.toJSONString(baseResponseModel.getResult()), type, new Feature[0]);
                if (mList == null) {
                    return;
                }
                // Clearing before addAll replaces the previous response's entries instead of
                // appending to them.
                serviceFeeVosBeans.clear();
                serviceFeeVosBeans.addAll(mList);
                type = new TypeToken<List<ServiceDetail>>() {
                }.getType();
                Gson gson = new Gson();
                // Each entry's serviceContent is itself a JSON string and is parsed with Gson into
                // that tier's features. A null parse becomes an empty list, so that tier is still
                // cleared. Entries with other serviceType values are skipped. If two entries share
                // a type, the later one wins, because each match clears the list first.
                for (int i = 0; i < serviceFeeVosBeans.size(); i++) {
                    List<ServiceDetail> serviceDetails = gson.fromJson(serviceFeeVosBeans.get(i).getServiceContent(), type);
                    if (serviceDetails == null) {
                        serviceDetails = new ArrayList<>();
                    }
                    if (serviceFeeVosBeans.get(i).getServiceType() == 3) {//标准服务
                        itemStandad.clear();
                        itemStandad.addAll(serviceDetails);
                    } else if (serviceFeeVosBeans.get(i).getServiceType() == 4) {//VIP服务
                        itemVip1.clear();
                        itemVip1.addAll(serviceDetails);
                    } else if (serviceFeeVosBeans.get(i).getServiceType() == 8) {//至尊服务
                        itemVip2.clear();
                        itemVip2.addAll(serviceDetails);
                    } else if (serviceFeeVosBeans.get(i).getServiceType() == 0) {//免费服务
                        itemFree.clear();
                        itemFree.addAll(serviceDetails);
                    }
                }
                // Shows the tier that matches the current tab. Any chooseServiceType other than 4,
                // 3 or 0 falls to the 8 list. Because the initial value is 0, the free tier shows
                // until getDevice selects the device's own tab.
                items.clear();
                if (chooseServiceType == 4) {//VIP服务
                    items.addAll(itemVip1);
                } else if (chooseServiceType == 3) {//标准服务
                    items.addAll(itemStandad);
                } else if (chooseServiceType == 0) {//免费服务
                    items.addAll(itemFree);
                } else {//至尊服务
                    items.addAll(itemVip2);
                }
                itemAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    private void getMoreYearDiscount() {
        APIAction.getMoreYearDiscount(mContext, mOkHttpHelper, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // A failed response shows a toast and leaves discountStatus and both subscribe
                // controls as they were.
                MoreYearDiscountResponse baseResponseModel = JsonUtils.fromJson(result, MoreYearDiscountResponse.class);
                if (!baseResponseModel.isSuccess()) {
                    Toast.makeText(mContext, "折扣信息获取失败！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // True only when the result list is non-empty and its first element's flag is
                    // set; an empty list gives false. Exactly one of the two subscribe controls is
                    // then shown, and both go to the same click case.
                    discountStatus = !baseResponseModel.getResult().isEmpty() && baseResponseModel.getResult().get(0).isDiscountStatus();
                    if (discountStatus) {
                        iv_discount_subscribe.setVisibility(View.VISIBLE);
                        btn_subscribe.setVisibility(View.GONE);
                    } else {
                        iv_discount_subscribe.setVisibility(View.GONE);
                        btn_subscribe.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }

    /**
     * Fills the header from the current device: name, grouped guid, service expiry, SIM status and
     * SMS quota. It then shows the badge for the device's tier and switches to the matching tab.
     * It runs again on every successful getDevice.
     */
    private void initDataView() {
        txtDeviceName.setText(device.getName());//标题名称
        String deviceCode = device.getGuid();
        String des = "";
        // Inserts a space before every index that is a non-zero multiple of 4. For example,
        // "1234567890" becomes "1234 5678 90".
        for (int i = 0; i < deviceCode.length(); i++) {
            if (i != 0 && i % 4 == 0) {
                des += " ";
            }
            des += deviceCode.charAt(i);
        }
        txtDeviceGuid.setText(des);//设备唯一编码，每4位空格分隔
        // Resets the color first because this method runs on every onStart response, and an
        // earlier call may have set the txt_vip color.
        txtExpirationTime.setTextColor(getResources().getColor(R.color.white));
        if (device.getServiceExpiredTime() != null) {
            // The full timestamp is compared through DateUtil, while only the day is displayed.
            // Any result other than 1 is treated as expired, as the existing comment marks.
            int compare_date = DateUtil.compare_date(DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
            String date = DateUtils.formatDate1(device.getServiceExpiredTime().time, "yyyy-MM-dd");
            txtExpirationTime.setText(date);//服务到期时间
            if (compare_date != 1) {//过期
                txtExpirationTime.setTextColor(getResources().getColor(R.color.txt_vip));
            }
        } else {
            txtExpirationTime.setText("无");
        }
        tv_sim_time.setTextColor(getResources().getColor(R.color.white));
        iv_sim_tip.setVisibility(View.GONE);
        // Wi-Fi devices have no SIM line to show. For other devices, a missing ICCID shows the
        // unbound-card message plus the tip icon that opens the explanation dialog in onClick.
        if (device.isWifi()) {
            tv_sim_time.setText("无");
        } else {
            if (TextUtils.isEmpty(device.getSimIccid())) {//没流量卡
                tv_sim_time.setText("未绑定示例平台SIM卡");
                iv_sim_tip.setVisibility(View.VISIBLE);
            } else {
                // A SIM state of 0 with a known month count shows the months left. Otherwise an
                // expiry date is shown if present. If neither applies, tv_sim_time keeps whatever
                // text it had before.
                if (device.getSimState() == 0 && device.getSimPayMonth() != null) {
                    int simPayMonth = device.getSimPayMonth();
                    tv_sim_time.setText("剩余" + simPayMonth + "个月");
                } else if (device.getSimExpiredTime() != null) {
                    int compare_date = DateUtil.compare_date(DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd HH:mm:ss"));
                    String date = DateUtils.formatDate1(device.getSimExpiredTime().time, "yyyy-MM-dd");
                    if (compare_date != 1) {//过期
                        tv_sim_time.setText(date);
                        tv_sim_time.setTextColor(getResources().getColor(R.color.txt_vip));
                    } else {
                        tv_sim_time.setText(date);
                    }
                }
            }
        }
        tv_sms_total.setTextColor(getResources().getColor(R.color.white));
        // A null limit or count is treated as 0. Remaining is limit − count; for example, a limit
        // of 100 and a count of 30 shows 70 remaining of 100. When the count reaches the limit the
        // text takes the txt_vip color.
        int smsPushLimit = 0;
        if (device.getSmsPushLimit() != null) {
            smsPushLimit = device.getSmsPushLimit();
        }
        int smsPushCount = 0;
        if (device.getSmsPushCount() != null) {
            smsPushCount = device.getSmsPushCount();
        }
        if (smsPushCount >= smsPushLimit) {
            tv_sms_total.setTextColor(getResources().getColor(R.color.txt_vip));
        }
        int sms_total = smsPushLimit - smsPushCount;
        tv_sms_total.setText("剩余" + sms_total + "条/共" + smsPushLimit + "条");//短信条数总条数，（显示短信剩余条数）
        //服务类型：0 免费服务；1、3、5 标准服务；4、6、7 VIP服务；8、9、10 至尊服务
        txtV0.setVisibility(View.GONE);
        // All four badges are hidden first so that only the one for the current tier shows. A
        // serviceType outside the listed groups leaves them all hidden and does not change the
        // tab.
        txtV1.setVisibility(View.GONE);
        txtV2.setVisibility(View.GONE);
        txtSVIP.setVisibility(View.GONE);
        // Each group maps to one canonical tab code through its helper: 0, 3, 4 or 8. For example,
        // a device of type 5 selects the standard tab, and chooseServiceType becomes 3.
        if (device.getServiceType() == 0) {
            txtV0.setVisibility(View.VISIBLE);
            ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.ic_v0_bg));
            initFree();
        } else if (device.getServiceType() == 1 || device.getServiceType() == 3 || device.getServiceType() == 5) {
            txtV1.setVisibility(View.VISIBLE);
            ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.ic_v1_bg));
            initStandard();
        } else if (device.getServiceType() == 4 || device.getServiceType() == 6 || device.getServiceType() == 7) {
            txtV2.setVisibility(View.VISIBLE);
            ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.ic_v2_bg));
            initVip();
        } else if (device.getServiceType() == 8 || device.getServiceType() == 9 || device.getServiceType() == 10) {
            txtSVIP.setVisibility(View.VISIBLE);
            ll_service_bg.setBackground(getResources().getDrawable(R.mipmap.ic_svip_bg));
            initZunXiang();
        }
    }

    /**
     * Selects the standard tab. The fade runs only when the tab actually changes. The code 3
     * stored here is what getServiceFeeList refills from and what the subscribe click sends to
     * RechargeActivity. It then marks this tab selected (indicator, opaque rounded background,
     * dark text), dims the other three to 0.6 alpha and refills items.
     */
    private void initStandard() {
        if (chooseServiceType != 3) {
            chooseServiceType = 3;
            fadeOut(lstItems);
            fadeIn(lstItems);
        }
        v1.setVisibility(View.VISIBLE);
        v0.setVisibility(View.INVISIBLE);
        v2.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
        iv_v2_gsp.setImageResource(R.mipmap.ic_v2_gsp_unselected);
        iv_svip_fda.setImageResource(R.mipmap.ic_svip_fda_unselected);
        linStandardService.setBackground(getResources().getDrawable(R.drawable.shape_round_top));
        linStandardService.setAlpha(1.0f);
        linVipService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linVipService.setAlpha(0.6f);
        linZunXiangService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linZunXiangService.setAlpha(0.6f);
        linFreeService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linFreeService.setAlpha(0.6f);
        txtStandardService.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtV1.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtVipService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV2.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtZunXiang.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtSVIP.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtFree.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV0.setTextColor(getResources().getColor(R.color.xlist_header_title));
        // If the fee list has not arrived yet, itemStandad is empty, and the list stays blank
        // until getServiceFeeList refills it.
        items.clear();
        items.addAll(itemStandad);//标准服务
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Same layout switch as initStandard, for code 0. On the first load of a free device
     * chooseServiceType is already 0, so no fade runs.
     */
    private void initFree() {
        if (chooseServiceType != 0) {
            chooseServiceType = 0;
            fadeOut(lstItems);
            fadeIn(lstItems);
        }
        v0.setVisibility(View.VISIBLE);
        v1.setVisibility(View.INVISIBLE);
        v2.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
        iv_v2_gsp.setImageResource(R.mipmap.ic_v2_gsp_unselected);
        iv_svip_fda.setImageResource(R.mipmap.ic_svip_fda_unselected);
        linFreeService.setBackground(getResources().getDrawable(R.drawable.shape_round_top));
        linFreeService.setAlpha(1.0f);
        linZunXiangService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linZunXiangService.setAlpha(0.6f);
        linVipService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linVipService.setAlpha(0.6f);
        linStandardService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linStandardService.setAlpha(0.6f);
        txtStandardService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV1.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtVipService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV2.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtZunXiang.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtSVIP.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtFree.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtV0.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        // Refilled from itemFree, which is empty until the fee-list response has been processed.
        items.clear();
        items.addAll(itemFree);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Same switch for code 4. It also swaps iv_v2_gsp to its selected image, which every other tab
     * resets to unselected.
     */
    private void initVip() {
        if (chooseServiceType != 4) {
            chooseServiceType = 4;
            fadeOut(lstItems);
            fadeIn(lstItems);
        }
        v2.setVisibility(View.VISIBLE);
        v0.setVisibility(View.INVISIBLE);
        v1.setVisibility(View.INVISIBLE);
        v3.setVisibility(View.INVISIBLE);
        iv_v2_gsp.setImageResource(R.mipmap.ic_v2_gsp_selected);
        iv_svip_fda.setImageResource(R.mipmap.ic_svip_fda_unselected);
        linVipService.setBackground(getResources().getDrawable(R.drawable.shape_round_top));
        linVipService.setAlpha(1.0f);
        linStandardService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linStandardService.setAlpha(0.6f);
        linZunXiangService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linZunXiangService.setAlpha(0.6f);
        linFreeService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linFreeService.setAlpha(0.6f);
        txtVipService.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtV2.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtStandardService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV1.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtZunXiang.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtSVIP.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtFree.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV0.setTextColor(getResources().getColor(R.color.xlist_header_title));
        // Refilled from itemVip1; the fee-list response later refreshes it again while
        // chooseServiceType stays 4.
        items.clear();
        items.addAll(itemVip1);//VIP服务
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Same switch for code 8, the value every unknown code also falls back to in
     * getServiceFeeList. It swaps iv_svip_fda to its selected image.
     */
    private void initZunXiang() {
        if (chooseServiceType != 8) {
            chooseServiceType = 8;
            fadeOut(lstItems);
            fadeIn(lstItems);
        }
        v3.setVisibility(View.VISIBLE);
        v0.setVisibility(View.INVISIBLE);
        v1.setVisibility(View.INVISIBLE);
        v2.setVisibility(View.INVISIBLE);
        iv_v2_gsp.setImageResource(R.mipmap.ic_v2_gsp_unselected);
        iv_svip_fda.setImageResource(R.mipmap.ic_svip_fda_selected);
        linZunXiangService.setBackground(getResources().getDrawable(R.drawable.shape_round_top));
        linZunXiangService.setAlpha(1.0f);
        linVipService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linVipService.setAlpha(0.6f);
        linStandardService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linStandardService.setAlpha(0.6f);
        linFreeService.setBackground(getResources().getDrawable(R.drawable.transparent));
        linFreeService.setAlpha(0.6f);
        txtZunXiang.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtSVIP.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        txtVipService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV2.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtStandardService.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV1.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtFree.setTextColor(getResources().getColor(R.color.xlist_header_title));
        txtV0.setTextColor(getResources().getColor(R.color.xlist_header_title));
        // Refilled from itemVip2, the list filled from fee entries with serviceType 8.
        items.clear();
        items.addAll(itemVip2);//至尊服务
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                // Scrolls to the adapter's last position, which brings the hidden bottom rows into
                // view; the scroll listener then hides the hint.
                lstItems.smoothScrollToPosition(itemAdapter.getCount() - 1);
                break;
            case R.id.linStandardService://标准服务
                initStandard();
                break;
            case R.id.linVipService://VIP服务
                initVip();
                break;
            case R.id.linZunXiangService://至尊服务
                initZunXiang();
                break;
            case R.id.linFreeService://免费服务
                initFree();
                break;
            // Both subscribe controls share this case; only one is visible at a time, chosen by
            // discountStatus.
            case R.id.btn_subscribe:
            case R.id.iv_discount_subscribe:
                // The recharge screen opens only when the WeChat check passes; otherwise a long
                // toast asks the user to install the client.
                if (isWXAppInstalledAndSupported()) {
                    Intent intent1 = new Intent(mContext, RechargeActivity.class);
                    intent1.putExtra("device", device);
                    // Passes the canonical tab code (0, 3, 4 or 8), not the device's own
                    // serviceType.
                    intent1.putExtra("chooseServiceType", chooseServiceType);
                    // The cast works because the field was created as an ArrayList in onCreate,
                    // and ArrayList implements Serializable.
                    intent1.putExtra("serviceFeeVosBeans", (Serializable) serviceFeeVosBeans);
                    intent1.putExtra("discountStatus", discountStatus);
                    startActivity(intent1);
                } else {
                    Toast.makeText(mContext, "支付调起失败，请先安装微信客户端！", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.iv_sim_tip:
                // Shows a centered-title dialog explaining the SIM tip icon, with a single
                // positive button that only dismisses it.
                MaterialDialog.Builder builder1 = new MaterialDialog.Builder(mContext);
                builder1.title("温馨提示");
                builder1.titleGravity(GravityEnum.CENTER);
                builder1.content("检测您的设备未使用示例平台专用SIM卡，无法显示和提醒流量到期时间。为保证设备联网正常，建议您使用示例平台SIM卡，详情咨询 0000-00000000。");
                builder1.positiveText(R.string.probe_closed);
                builder1.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        dialog.dismiss();
                    }
                });
                builder1.show();
                break;
        }
    }

    /**
     * 判断微信是否可用
     */
    private boolean isWXAppInstalledAndSupported() {
        // Creates the WeChat SDK API object, registers the app ID, and treats WeChat as usable
        // only when the supported API level it reports is at least the fixed threshold.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        boolean sIsWXAppInstalledAndSupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
        return sIsWXAppInstalledAndSupported;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
