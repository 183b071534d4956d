/*
 * Lists the devices of one project that currently have alarms, with a text filter, and opens
 * WarnActivity for the device that is tapped. onQuery fetches the project's devices through
 * APIAction.getDeviceList, keeps those whose alarm count is above zero in deviceList, and copies
 * the entries matching the query text into arrays, which backs the list adapter. Typing in the
 * search box refilters deviceList locally without a request, while the query button reloads
 * through the list view. authorityMap is refreshed from each response and attached to a device
 * just before it is sent to WarnActivity.
 */
package com.priteren.smart.freezer.unit.warn;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.adapter.DeviceListAdapter;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.DeviceListModel;
import com.priteren.smart.freezer.unit.project.ProjectDetailActivity;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.fragment.ListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class WarnDeviceListFragment extends ListFragment implements AdapterView.OnItemClickListener {

    public String projectId;
    /**
     * deviceList holds every alarmed device from the latest response; arrays is the filtered
     * subset shown on screen. The adapter keeps a reference to arrays, so it is changed in place
     * (clear/add) and never reassigned.
     */
    public List<DeviceBean> deviceList = new ArrayList<>(), arrays = new ArrayList<>();
    /**
     * Replaced only when a response carries a non-null map, so an earlier map survives a response
     * without one.
     */
    public Map<String, Integer> authorityMap = new HashMap<>();
    public View view;

    /**
     * The refresh flag is stored under "showTitle" and init under "needRefresh"; onCreateView
     * reads "showTitle" to choose the layout with the title bar and search box.
     */
    public static WarnDeviceListFragment getInstance(String projectId, boolean refresh, boolean init) {
        WarnDeviceListFragment deviceListFragment = new WarnDeviceListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("project_id", projectId);
        bundle.putBoolean("showTitle", refresh);
        bundle.putBoolean("needRefresh", init);
        deviceListFragment.setArguments(bundle);
        return deviceListFragment;
    }

    public EditText etQuery;
    public String querytext = "";

    @Override
    public void initAdapterURL() {
        // Binds the adapter to arrays, so later edits to arrays appear after notifyDataSetChanged.
        mListAdapter = new DeviceListAdapter(mContext, arrays);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before any onQuery call sends it as the "projectId" request parameter.
        projectId = getArguments().getString("project_id");
    }

    public LinearLayout ll_marqueeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view re-creation; on reuse it is detached from its
        // old parent, because a view can belong to only one parent and adding it again would throw
        // IllegalStateException.
        if (view == null) {
            if (getArguments().getBoolean("showTitle")) { //显示标题
                // The base list view is built by the superclass, then placed inside
                // fragment_home's container so it sits below the title and search bar.
                View content = super.onCreateView(inflater, container, savedInstanceState);
                view = inflater.inflate(R.layout.fragment_home, null);
                ViewGroup ll_main_container = (ViewGroup) view.findViewById(R.id.container);
                ll_main_container.addView(content);
                TextView titleText = (TextView) view.findViewById(R.id.titleText);
                titleText.setText(getString(R.string.title_my) + getString(R.string.tab_warn));
                ll_marqueeView = (LinearLayout) view.findViewById(R.id.ll_marqueeView);
                ll_marqueeView.setVisibility(View.GONE);

                LinearLayout ll_query = (LinearLayout) view.findViewById(R.id.ll_query);
                Button btn_query = (Button) view.findViewById(R.id.btn_query);
                etQuery = (EditText) view.findViewById(R.id.et_query);
                etQuery.setHint(getResources().getString(R.string.d_query_tip));
                // Enter only hides the soft keyboard and consumes the key; filtering happens
                // through the text watcher, and the network query through the button.
                etQuery.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            InputMethodManager imm = (InputMethodManager) v.getContext()
                                    .getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                            return true;
                        }
                        return false;
                    }
                });
                etQuery.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Filtering runs only after a load has filled deviceList; text typed
                        // before that changes nothing until onQuery applies querytext.
                        if (deviceList.size() > 0) { //已经有数据了
                            arrays.clear();
                            String key = s.toString();
                            // A key matches case-insensitively on name or type; for example "fr"
                            // keeps a device named "Freezer A" and one of type "FR-200". An empty
                            // key restores every alarmed device.
                            if (!TextUtils.isEmpty(key)) {
                                for (DeviceBean deviceBean : deviceList) {
                                    // Devices without a name can match only on type.
                                    if (deviceBean.getName() != null && deviceBean.getName().length() > 0) { //设备名称不为空
                                        if (deviceBean.getName().toLowerCase().contains(key.toLowerCase())
                                                ||
                                                deviceBean.getType().toLowerCase().contains(key.toLowerCase())) { //包含，忽略大小写
                                            arrays.add(deviceBean);
                                        }
                                    } else {
                                        if (deviceBean.getType().toLowerCase().contains(key.toLowerCase())) { //包含，忽略大小写
                                            arrays.add(deviceBean);
                                        }
                                    }
                                }
                            } else {
                                arrays.addAll(deviceList);
                            }
                            // Shows the empty-state tip when nothing matches.
                            showNull(arrays.size() == 0 ? true : false);
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                });

                // Stores the current text as the query, then restarts loading through the list
                // view's firstLoad.
                btn_query.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        querytext = etQuery.getText().toString();
                        mListView.firstLoad();
                    }
                });

                ll_query.setVisibility(View.VISIBLE);
            } else {
                // Without a title the plain list view is used, and it is built only when the host
                // is ProjectDetailActivity.
                if (mContext instanceof ProjectDetailActivity) {
                    view = super.onCreateView(inflater, container, savedInstanceState);
                }
            }
        } else {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        }
        // These list settings are applied on every call, including when the cached view is reused.
        nullTip.setText(getString(R.string.no_device));
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is decremented to skip the list's header row, so tapping position 1 opens
        // arrays[0]; a tap on position 0 does nothing.
        if (--position >= 0) {
            Intent intent = new Intent(mContext, WarnActivity.class);
            // The latest authority map is attached before the bean is serialized into the intent,
            // so WarnActivity receives it with the device.
            arrays.get(position).setAuthorityMap(authorityMap);
            intent.putExtra("data", arrays.get(position));
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("告警设备列表");
    }


    @Override
    public void onQuery(final boolean refresh) {
        // Prefers the live search text over the stored querytext whenever the search box exists.
        if (etQuery != null) querytext = etQuery.getText().toString();
        hintKbTwo();
        hintKbTwo();
        paramsMap.clear();
        paramsMap.put("projectId", projectId);
        paramsMap.put("userId", ApplicationEx.getUserId(mContext));
        // typeList is sent as the fixed value "0".
        paramsMap.put("typeList", "0");
        APIAction.getDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failure and error both stop the refresh and load-more indicators and leave the
                // current list unchanged.
                getListView().stopRefresh();
                getListView().stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                getListView().stopRefresh();
                getListView().stopLoadMore();
                // The body is parsed twice: first as the generic envelope to test success, then as
                // DeviceListModel for the rows and authority map.
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (baseResponseModel.isSuccess()) {
                    DeviceListModel deviceListModel = JsonUtils.fromJson(result, DeviceListModel.class);
                    if (deviceListModel != null) {
                        if (deviceListModel.getAuthorityMap() != null) {
                            authorityMap.clear();
                            authorityMap.putAll(deviceListModel.getAuthorityMap());
                        }

                        // On refresh the displayed list is emptied first; otherwise new matches
                        // are appended to what arrays already holds.
                        if (refresh) {
                            arrays.clear();  //如果是刷新需清空现有数据；如果是加载不需要清空
                            mListAdapter.notifyDataSetChanged();
                        }

                        // deviceList is always rebuilt from this response, whether or not it is a
                        // refresh.
                        deviceList.clear();
                        List<DeviceBean> deviceBeans = deviceListModel.getRows();
                        //取出告警...
                        if (deviceBeans != null && deviceBeans.size() > 0) {
                            for (DeviceBean deviceBean : deviceBeans) {
                                // Only devices with an alarm count above zero are kept; rows with
                                // counts 0, 2, 0 leave one device.
                                if (deviceBean.getAlarm() > 0) {
                                    deviceList.add(deviceBean);
                                }
                            }
                        }
                        if (deviceList != null && deviceList.size() > 0) {
                            // Same matching rule as the text watcher, applied with querytext.
                            if (querytext != null && querytext.length() > 0) {
                                for (DeviceBean deviceBean : deviceList) {
                                    if (deviceBean.getName() != null && deviceBean.getName().length() > 0) { //设备名称不为空
                                        if (deviceBean.getName().toLowerCase().contains(querytext.toLowerCase())
                                                ||
                                                deviceBean.getType().toLowerCase().contains(querytext.toLowerCase())) { //包含，忽略大小写
                                            arrays.add(deviceBean);
                                        }
                                    } else {
                                        if (deviceBean.getType().toLowerCase().contains(querytext.toLowerCase())) { //包含，忽略大小写
                                            arrays.add(deviceBean);
                                        }
                                    }

                                }
                            } else {
                                arrays.addAll(deviceList);
                            }
                        }
                        showNull(arrays.size() == 0 ? true : false);
                        mListAdapter.notifyDataSetChanged();
                        // The request carries no paging parameter, so pulling up for more is
                        // turned off after each successful load.
                        getListView().setPullLoadEnable(false);
                    }
                } else {
                    // Only a String result is handled: "login" triggers relogin, any other string,
                    // empty included, shows the server-error toast, and a result of another type
                    // shows nothing.
                    if (baseResponseModel.getResult() instanceof String) {
                        String rs = (String) baseResponseModel.getResult();
                        if (!TextUtils.isEmpty(rs)) {
                            if (rs.equals("login")) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                getListView().stopRefresh();
                getListView().stopLoadMore();
            }

        });
    }

    /**
     * Hides the soft keyboard only when the input method is active and the focused view has a
     * window token, which avoids a null token when nothing is focused.
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics page time
        // covers the span the fragment is resumed.
        MobclickAgent.onPageStart("告警设备列表");
    }

}
