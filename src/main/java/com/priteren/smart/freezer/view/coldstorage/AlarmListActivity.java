/*
 * Shows a device's alarms as a paged pull-to-refresh list and lets the user mark an unhandled
 * alarm as handled with a chosen category. If the stored authLevel is below the device's
 * DEVICE_ALARM level, only an upgrade notice is shown and no request is made. Otherwise it fetches
 * the category list and starts the first page load; onQuery appends pages into arrays, page tracks
 * the next page to fetch, and dealAlarm reports the handling and updates the row in place. All
 * requests share paramsMap, which is cleared before each one, and each response runs the same
 * check, sending the user to login when the server answers "login".
 */
package com.priteren.smart.freezer.view.coldstorage;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.adapter.ProjectWarnListAdapter;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.AlarmBean;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.AlarmClassifyModel;
import com.priteren.smart.freezer.network.volley.AlarmListModel;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.xlistview.IXListViewListener;
import com.priteren.smart.freezer.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 报警信息
 */
public class AlarmListActivity extends BaseActivity implements View.OnClickListener {

    public NavigationBar nav_bar;
    public LinearLayout linVipExpired;
    public AppCompatTextView nullTip;
    public XListView mListView;
    public ProjectWarnListAdapter alarmListAdapter;
    /**
     * Read from the "device" intent extra; initView uses it without a null check.
     */
    public DeviceBean device;

    /**
     * 1-based number of the next page to request: reset to 1 on refresh, advanced only after a
     * full page arrives.
     */
    public int page = 1;
    /**
     * Page size sent with each list request.
     */
    public int rows = 20;
    /**
     * Backing list shared with the adapter; the click handler subtracts one from the list position
     * to index it.
     */
    public List<AlarmBean> arrays = new ArrayList<>();
    /**
     * Kept parallel to alarmTypes: entry i here holds the title shown at index i there, plus a
     * trailing empty-title entry paired with "其他".
     */
    public List<AlarmClassifyModel.ApiAlarmClassifyVo> apiAlarmClassifyVos = new ArrayList<>();
    public List<String> alarmTypes = new ArrayList<>();

    public TextView tv_vip_tip;
    public int vipLevel;

    public boolean isVip;

    /**
     * The user's level from preferences, 0 when absent.
     */
    public int authLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_alarm);
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        initView();
    }

    private void initView() {
        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.alarm_list));
        linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        // Unboxing throws NullPointerException if the map has no "DEVICE_ALARM" entry. Example:
        // authLevel 1 with level 3 shows the svip tip, while level 2 shows the formatted tip with
        // 2.
        int atuhType = device.getAuthorityMap().get("DEVICE_ALARM");
        if (authLevel < atuhType) {
            linVipExpired.setVisibility(View.VISIBLE);
            // In this branch nullTip and mListView stay null and no listener that uses them is
            // attached.
            findViewById(R.id.container).setVisibility(View.GONE);
            if (atuhType == 3) {
                tv_vip_tip.setText(R.string.auth_tip_svip);
            } else {
                tv_vip_tip.setText(String.format(getString(com.priteren.smart.freezer.R.string.auth_tip), atuhType));
            }
        } else {
            linVipExpired.setVisibility(View.GONE);
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
            nullTip.setOnClickListener(this);
            mListView = new XListView(this);
            mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mListView.setFetchMore(1);
            mListView.setPullRefreshEnable(true);
            mListView.setXListViewListener(mListViewListener);
            mListView.setHeaderDividersEnabled(false);
            mListView.setVerticalScrollBarEnabled(false);
            // A no-argument ColorDrawable draws nothing, so rows are separated by 30-pixel empty
            // gaps.
            mListView.setDivider(new ColorDrawable());
            mListView.setDividerHeight(30);
            ViewGroup container = (ViewGroup) findViewById(R.id.container);
            container.addView(mListView);

            alarmListAdapter = new ProjectWarnListAdapter(mContext, arrays, device);
            mListView.setAdapter(alarmListAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    AlarmBean alarmBean = arrays.get(position - 1);
                    // Only alarms in state 0 open the dialog; dealAlarm sets handled rows to 1, so
                    // later taps on them do nothing.
                    if (alarmBean.getState() == 0) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
                        builder.title(R.string.dialog_title_alarm_deal);
                        builder.content(R.string.dialog_content_alarm_deal);
                        builder.positiveText(R.string.label_confirm);
                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                // Categories may still be loading or may have failed; the user
                                // gets an error toast, a new fetch starts, and must tap again.
                                if (apiAlarmClassifyVos.isEmpty()) {
                                    Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                                    getAlarmTypeList();
                                    return;
                                }
                                MaterialDialog.Builder builder1 = new MaterialDialog.Builder(mContext);
                                builder1.title(R.string.dialog_title_alarm_type);
                                builder1.items(alarmTypes);
                                builder1.widgetColorRes(R.color.colorPrimary);
                                // Index 0 is preselected, and which indexes apiAlarmClassifyVos
                                // directly because the two lists are parallel; picking "其他" sends
                                // an empty title.
                                builder1.itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                        String alarmClassify = apiAlarmClassifyVos.get(which).getTitle();
                                        dealAlarm(position - 1, alarmClassify);
                                        return true;
                                    }
                                });
                                builder1.positiveText(R.string.label_input_add_device_sure);
                                builder1.negativeText(R.string.cancel);
                                builder1.show();
                            }
                        });
                        builder.negativeText(R.string.label_cancel);
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                materialDialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            });
            // Both requests start together and complete independently, which is why the dialog
            // checks for an empty category list.
            getAlarmTypeList();
            mListView.firstLoad();
        }
    }


    /**
     * position is an index into arrays (list position minus one), not a list-view position.
     */
    public void dealAlarm(final int position, final String alarmClassify) {
        AlarmBean alarmBean = arrays.get(position);
        long alarmId = alarmBean.getId();
        // Formats the alarm's creation time as a 14-digit yyyyMMddHHmmss string.
        String dataTime = DateUtils.formatDate1(alarmBean.getCreateTime().time, "yyyyMMddHHmmss");
        // The map is shared across requests, so stale keys from the list query are removed first.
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
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel jsonResult = JsonUtils.fromJson(result, BaseResponseModel.class);
                // Error rule used by all three requests: a String result of "login" triggers
                // relogin, any other String (empty included) shows a toast, and a non-String
                // result just returns.
                if (!jsonResult.isSuccess()) {
                    if (jsonResult.getResult() instanceof String) {
                        String sc = (String) jsonResult.getResult();
                        if (TextUtils.isEmpty(sc)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(sc)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    return;
                }
                Toast.makeText(mContext, R.string.toast_alarm_deal_success, Toast.LENGTH_SHORT).show();
                // Updates the same object in place with the chosen category and state 1, so
                // redrawing shows it as handled and further clicks are ignored.
                AlarmBean old = arrays.get(position);
                old.setAlarmClassify(alarmClassify);
                old.setState(1);
                arrays.set(position, old);
                alarmListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查询报警类型
     */
    public void getAlarmTypeList() {
        // Sent with no parameters.
        paramsMap.clear();
        APIAction.getAlarmTypeList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            // Failures are silent here; a retry happens when the user next confirms handling with
            // no categories loaded.
            @Override
            public void onFailure(Request request, Exception e) {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel jsonResult = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!jsonResult.isSuccess()) {
                    if (jsonResult.getResult() instanceof String) {
                        String sc = (String) jsonResult.getResult();
                        if (TextUtils.isEmpty(sc)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(sc)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    return;
                }
                AlarmClassifyModel alarmClassifyModel = JsonUtils.fromJson(result, AlarmClassifyModel.class);
                // Replaces the list with the server's categories, then rebuilds the titles in the
                // same order.
                apiAlarmClassifyVos = alarmClassifyModel.getResult();
                alarmTypes.clear();
                for (int i = 0; i < apiAlarmClassifyVos.size(); i++) {
                    AlarmClassifyModel.ApiAlarmClassifyVo _Return = apiAlarmClassifyVos.get(i);
                    alarmTypes.add(_Return.getTitle());
                }
                // Adds a catch-all entry so both lists stay aligned. Example: 3 server categories
                // give 4 choices, and choosing the 4th sends "".
                AlarmClassifyModel.ApiAlarmClassifyVo _Return = new AlarmClassifyModel.ApiAlarmClassifyVo();
                _Return.setTitle("");
                apiAlarmClassifyVos.add(_Return);
                alarmTypes.add("其他");
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }
        });
    }


    /**
     * With isRefresh true, the existing rows are dropped before the new page is appended;
     * otherwise the page is added to the end.
     */
    public void onQuery(final boolean isRefresh) {
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("page", page + "");
        paramsMap.put("rows", rows + "");
        APIAction.getAlarmList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Stops both indicators on every outcome, whichever gesture started the request.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();

                BaseResponseModel jsonResult = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!jsonResult.isSuccess()) {
                    if (jsonResult.getResult() instanceof String) {
                        String sc = (String) jsonResult.getResult();
                        if (TextUtils.isEmpty(sc)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(sc)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    return;
                }
                AlarmListModel alarmListModel = JsonUtils.fromJson(result, AlarmListModel.class);
                if (alarmListModel != null) {
                    // Clearing happens only after a successful response, so a failed refresh keeps
                    // the old rows.
                    if (isRefresh) {
                        arrays.clear();
                        alarmListAdapter.notifyDataSetChanged();
                    }
                    List<AlarmBean> rows = alarmListModel.getRows();
                    if (rows != null && rows.size() > 0) {
                        arrays.addAll(rows);
                        alarmListAdapter.notifyDataSetChanged();
                        // Exactly 20 rows means more may exist, so page advances and load-more is
                        // enabled. Example: page 1 returns 20 (page becomes 2), then page 2
                        // returns 7, leaving page at 2 with load-more off. This local rows hides
                        // the rows field.
                        if (rows.size() == 20) {
                            page++;
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                        }
                    } else {
                        mListView.setPullLoadEnable(false);
                    }
                }
                // Reached only on success; failure paths leave the empty tip unchanged.
                showNull(arrays.size() == 0);
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Starts again from page 1 and disables load-more until the response decides whether
            // more pages exist.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);

        }

        @Override
        public void onLoadMore() {
            // Uses page as is, already advanced after the last full page.
            onQuery(false);
        }
    };

    /**
     * nullTip is registered with this listener, but taps on it do nothing.
     */
    @Override
    public void onClick(View v) {

    }


    /**
     * Only usable after the permitted branch of initView, the only place nullTip is assigned.
     */
    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
