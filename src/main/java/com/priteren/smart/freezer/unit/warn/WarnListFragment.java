/*
 * Shows a device's alarm list in a pull-to-refresh list, lets the user classify and resolve
 * unhandled alarms, and offers a button that dials a support number. onCreate reads the device and
 * stored preferences. onCreateView inflates the layout once and calls showView only when the
 * stored authLevel reaches the device's DEVICE_ALARM requirement; showView then wires up the list,
 * dialogs and button. Replies from onQuery, getAlarmTypeList and dealAlarm arrive through
 * APIAction callbacks and fill the arrays, alarmTypes and apiAlarmClassifyVos lists. Each request
 * refills the shared paramsMap before it is sent.
 */
package com.priteren.smart.freezer.unit.warn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.adapter.WarnListAdapter;
import com.priteren.smart.freezer.bean.AlarmBean;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.AlarmClassifyModel;
import com.priteren.smart.freezer.network.volley.AlarmListModel;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.base.BaseFragment;
import com.priteren.smart.freezer.view.widget.xlistview.IXListViewListener;
import com.priteren.smart.freezer.view.widget.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 告警信息列表界面
 */
public class WarnListFragment extends BaseFragment {

    public View view;
    public XListView mListView;
    public WarnListAdapter mListAdapter;
    public AppCompatTextView nullTip;
    public FloatingActionButton mFloatingAb;
    /**
     * Rows shown in the list; they are handed to the adapter, and every change to them is followed
     * by notifyDataSetChanged.
     */
    public List<AlarmBean> arrays = new ArrayList<>();
    /**
     * One-based number of the next page to request; a pull refresh resets it to 1, and it advances
     * only after a full page arrives.
     */
    public int page = 1;
    /**
     * Page size sent as rows; a reply with exactly this many rows is taken to mean more may
     * follow.
     */
    public int cnt = 20;
    public SharedPreferences sp;
    public int authLevel;
    public DeviceBean device;
    public String supportPhone;
    /**
     * Kept index-aligned with alarmTypes, so entry i here supplies the title sent for the label at
     * index i in the type dialog.
     */
    public List<AlarmClassifyModel.ApiAlarmClassifyVo> apiAlarmClassifyVos = new ArrayList<>();
    public List<String> alarmTypes = new ArrayList<>();

    /**
     * The flag and device go into the arguments so onCreate and showView can read them back;
     * needRefresh decides whether the list loads by itself when first shown.
     */
    public static WarnListFragment getInstance(boolean needRefresh, DeviceBean device) {
        WarnListFragment instance = new WarnListFragment();
        Bundle args = new Bundle();
        args.putBoolean("needRefresh", needRefresh);
        args.putSerializable("device", device);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInstance stores a DeviceBean as Serializable, so this cast matches what was put
        // there.
        device = (DeviceBean) getArguments().getSerializable("device");
        sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        // Empty when no number was saved, which makes the call button show a toast instead of
        // dialing.
        supportPhone = sp.getString("support_phone", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        // view is kept in a field, so later onCreateView calls return the same layout without
        // repeating the setup or reloading.
        if (null == view) {

            view = inflater.inflate(R.layout.alarm_list_fragment, null);
            TextView tvVipTip = (TextView) view.findViewById(R.id.tv_vip_tip);

            // The stored user level, default 0, is checked against the device's required level for
            // alarms. Example: authLevel 1 with a requirement of 3 shows the SVIP tip; with a
            // requirement of 2 it shows the formatted tip with 2; with a requirement of 1 the tip
            // is hidden and the list is set up.
            authLevel = sp.getInt("authLevel", 0);
            int authDeviceLevel = device.getAuthorityMap().get("DEVICE_ALARM");
            if (authLevel < authDeviceLevel) {
                // showView is not called in this branch, so the list, button and listeners stay
                // unset.
                tvVipTip.setVisibility(View.VISIBLE);

                if (authDeviceLevel == 3) {
                    tvVipTip.setText(R.string.auth_tip_svip);
                } else {
                    tvVipTip.setText(String.format(getString(R.string.auth_tip), authDeviceLevel));
                }

            } else {
                tvVipTip.setVisibility(View.GONE);
                showView();
            }

        }
        return view;
    }

    private void showView() {

        nullTip = (AppCompatTextView) view.findViewById(R.id.nullTip);
        nullTip.setText(getString(R.string.pj_alram_hint));
        nullTip.setEnabled(true);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty tip runs a refresh query with the current page value.
                onQuery(true);
            }
        });

        mListView = (XListView) view.findViewById(R.id.xl_alarm);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        // A transparent ColorDrawable with a 30-pixel height leaves plain gaps between rows
        // instead of drawn lines.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(30);

        mFloatingAb = (FloatingActionButton) view.findViewById(R.id.fab_call);
        mFloatingAb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(supportPhone)) {
                    Toast.makeText(mContext, R.string.toast_no_set_phone_number, Toast.LENGTH_SHORT).show();
                } else {
                    callPhone(supportPhone);
                }
            }
        });

        mListAdapter = new WarnListAdapter(mContext, arrays, device);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // List positions run one ahead of arrays indexes, so position 1 is index 0. Only
                // alarms in state 0 (unhandled) open the dialog; taps on handled rows do nothing.
                if (arrays.get(position - 1).getState() == 0) {
                    //未处理告警，弹出选择告警分类列表的弹窗
                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(mContext);
                    dialogBuilder.title(R.string.dialog_title_alarm_deal);
                    dialogBuilder.content(R.string.dialog_content_alarm_deal);
                    dialogBuilder.positiveText(R.string.label_confirm);
                    dialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Confirming opens a single-choice list built from alarmTypes as it
                            // stands at that moment, with the first entry preselected.
                            MaterialDialog.Builder typeBuilder = new MaterialDialog.Builder(mContext);
                            typeBuilder.title(R.string.dialog_title_alarm_type);
                            typeBuilder.items(alarmTypes);
                            typeBuilder.widgetColorRes(R.color.colorPrimary);
                            typeBuilder.itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, View itemView, int position1, CharSequence text) {
                                    // position1 indexes apiAlarmClassifyVos because both lists are
                                    // filled in the same order; picking the appended extra label
                                    // sends an empty title.
                                    String alarmClassify = apiAlarmClassifyVos.get(position1).getTitle();
                                    // position - 1 makes dealAlarm read the same arrays entry that
                                    // the tapped row shows.
                                    dealAlarm(position - 1, alarmClassify);
                                    return true;
                                }
                            });

                            typeBuilder.positiveText(R.string.label_input_add_device_sure);
                            typeBuilder.negativeText(R.string.cancel);
                            typeBuilder.show();
                        }
                    });
                    dialogBuilder.negativeText(R.string.label_cancel);
                    dialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.show();
                }

            }
        });

        // Alarm types are fetched each time the view is built so the classification dialog has
        // entries.
        getAlarmTypeList();
        // With needRefresh false, nothing loads until the user pulls down or taps the empty tip.
        if (getArguments().getBoolean("needRefresh")) mListView.firstLoad();
    }

    /**
     * 调用APP提供的电话
     *
     * @param supportPhone 客服电话号码
     */
    public void callPhone(String supportPhone) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to press
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + supportPhone);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 处理告警信息，上传到服务器
     *
     * @param position 告警信息所在的列表位置
     * @param alarmClassify 告警类型
     */
    public void dealAlarm(final int position, final String alarmClassify) {

        final AlarmBean alarmBean = arrays.get(position);
        long alarmId = alarmBean.getId();
        // The alarm's creation time is sent as a 14-digit yyyyMMddHHmmss string.
        String dataTime = DateUtils.formatDate1(alarmBean.getCreateTime().time, "yyyyMMddHHmmss");

        // paramsMap is shared by every request here, so it is cleared first to keep keys from
        // another query out of this call.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("dataTime", dataTime);
        paramsMap.put("alarmId", String.valueOf(alarmId));
        paramsMap.put("alarmClassify", alarmClassify);

        APIAction.dealAlarm(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A network failure only shows a toast; the alarm stays unhandled and can be
                // tapped again.
                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (responseModel.isSuccess()) {
                    Toast.makeText(mContext, R.string.toast_alarm_deal_success, Toast.LENGTH_SHORT).show();
                    // On success the row is updated locally rather than reloaded; with state 1 it
                    // no longer opens the dialog when tapped.
                    alarmBean.setAlarmClassify(alarmClassify);
                    alarmBean.setState(1);
                    mListAdapter.notifyDataSetChanged();
                } else {
                    //status:false,Result 为 login，表示token已过期
                    if (responseModel.getResult() instanceof String) {
                        // A String result of "login" triggers relogin; an empty or other string
                        // shows the server error toast. A result that is not a String shows
                        // nothing.
                        String msg = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(msg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            // Errors reported here are dropped without any message.
            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });

    }

    public void getAlarmTypeList() {

        paramsMap.clear();

        APIAction.getAlarmTypeList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            // If the type fetch fails, alarmTypes keeps its previous content, which is empty on
            // the first load, so the type dialog then has no server choices.
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (responseModel.isSuccess()) {
                    AlarmClassifyModel model = JsonUtils.fromJson(result, AlarmClassifyModel.class);
                    // The server list replaces apiAlarmClassifyVos, and alarmTypes is rebuilt from
                    // its titles, so both lists have the same length and order.
                    apiAlarmClassifyVos = model.getResult();
                    alarmTypes.clear();
                    for (int i = 0; i < apiAlarmClassifyVos.size(); i++) {
                        alarmTypes.add(apiAlarmClassifyVos.get(i).getTitle());
                    }

                    //服务器端的告警类型没有"其他"选项，但是客户端需要，因此这里手动添加个“其他”选项
                    AlarmClassifyModel.ApiAlarmClassifyVo vo = new AlarmClassifyModel.ApiAlarmClassifyVo();
                    // The extra entry is appended last to both lists, which keeps their indexes
                    // aligned. With three server types the dialog shows four labels, and choosing
                    // index 3 sends an empty classification.
                    vo.setTitle("");
                    apiAlarmClassifyVos.add(vo);
                    alarmTypes.add("其他");

                } else {
                    //status:false,Result 为 login，表示token已过期
                    if (responseModel.getResult() instanceof String) {
                        String msg = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(msg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });

    }

    /**
     * 刷新界面回调
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh restarts from page 1 and turns load-more off, so no later page is
            // requested while the first page reloads.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Uses the page number that the previous full reply already advanced.
            onQuery(false);
        }
    };

    /**
     * 查询告警信息列表
     *
     * @param isRefresh 是否是刷新操作
     */
    public void onQuery(final boolean isRefresh) {

        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        // Example: after two full replies of 20 rows, page is 3, so this requests rows 41 to 60.
        paramsMap.put("page", "" + page);
        paramsMap.put("rows", "" + cnt);

        APIAction.getAlarmList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Both indicators are stopped on every outcome, because the call may have come
                // from either a refresh or a load-more.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (responseModel.isSuccess()) {
                    AlarmListModel model = JsonUtils.fromJson(result, AlarmListModel.class);
                    if (model != null) {
                        // A refresh clears the old rows before appending, so the list then holds
                        // only the first page.
                        if (isRefresh) {
                            arrays.clear();
                            mListAdapter.notifyDataSetChanged();
                        }

                        List<AlarmBean> list = model.getRows();
                        // An empty reply keeps the rows already loaded. The empty tip appears only
                        // if nothing has been loaded at all, and load-more is turned off.
                        if (null == list || list.size() <= 0) {
                            showNull(arrays.size() == 0);
                            mListView.setPullLoadEnable(false);
                        } else {
                            arrays.addAll(list);
                            showNull(arrays.size() == 0);
                            mListAdapter.notifyDataSetChanged();

                            // Example: 45 alarms arrive as 20, 20 and 5 rows; page goes from 1 to
                            // 2 to 3, and the 5-row reply turns load-more off without advancing
                            // the page.
                            if (list.size() == cnt) {
                                page++;
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        }
                    }
                } else {
                    //status:false,Result 为 login，表示token已过期
                    if (responseModel.getResult() instanceof String) {
                        String msg = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(msg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Errors only stop the indicators; the rows already shown and the page value stay
                // unchanged.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });

    }

    /**
     * Shows or hides the placeholder for an empty list; it relies on showView having set nullTip.
     */
    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart and onPageEnd so the analytics library can
        // pair the two calls into one visit to this screen.
        MobclickAgent.onPageStart("告警信息列表"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("告警信息列表");
    }

}
