/*
 * Shows the devices of one project in a pull-to-refresh list and opens a device screen when a row
 * is tapped. getInstance stores the project id in the arguments, onCreate reads it back, and
 * onCreateView builds the list once and keeps that view for later calls. Every onStart, and every
 * pull to refresh, calls onQuery, which posts the project id, the user id and a fixed typeList of
 * "0". On success it merges the returned rows into arrays and notifies the adapter. The permission
 * map from the same response is kept in authorityMap and attached to whichever device is opened.
 */
package com.priteren.smart.freezer.unit.device;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.adapter.DeviceListAdapter;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.DeviceListModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.base.BaseFragment;
import com.priteren.smart.freezer.view.coldstorage.ColdStorageActivity;
import com.priteren.smart.freezer.view.widget.xlistview.IXListViewListener;
import com.priteren.smart.freezer.view.widget.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ProjectDeviceListFragment extends BaseFragment {
    /**
     * Handed to mListAdapter when it is built; onQuery clears and fills this same list in place
     * and then notifies the adapter.
     */
    public List<DeviceBean> arrays = new ArrayList<>();
    public DeviceListAdapter mListAdapter;
    public XListView mListView;
    public AppCompatTextView nullTip;
    public String projectId;
    public View view;
    // 设备操作权限
    public Map<String, Integer> authorityMap = new HashMap<>();

    /**
     * Puts the project id into the arguments under "project_id", the key onCreate reads, so the
     * fragment should be created through this factory.
     */
    public static ProjectDeviceListFragment getInstance(String projectId) {
        ProjectDeviceListFragment f = new ProjectDeviceListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("project_id", projectId);
        f.setArguments(bundle);
        return f;
    }

    private void init() {
        nullTip = (AppCompatTextView) view.findViewById(R.id.nullTip);
        nullTip.setText(getString(R.string.no_device));
        mListView = new XListView(getActivity());
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setVerticalScrollBarEnabled(false);
        // An empty ColorDrawable as the divider leaves no visible line between rows.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.container);
        container.addView(mListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of arrays, so position 1 opens arrays.get(0).
                DeviceBean data = arrays.get(position - 1);
                Intent intent = new Intent(mContext, ColdStorageActivity.class);
                // The permission map is attached just before the device is sent, so the opened
                // screen gets the map from the latest successful query.
                data.setAuthorityMap(authorityMap);
                intent.putExtra("data", data);
                intent.putExtra("select", 0);
                startActivityForResult(intent, 2);
            }
        });
        mListAdapter = new DeviceListAdapter(mContext, arrays);
        mListView.setAdapter(mListAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getArguments().getString("project_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field and returned on later calls, so init runs at
        // most once per fragment instance and the list, adapter and listeners outlive view
        // recreation.
        if (view == null) {
            view = inflater.inflate(R.layout.project_device_list_fragment, null);
            init();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking: onResume starts the page and onPause ends it under the same page
        // name.
        MobclickAgent.onPageEnd("设备列表");
    }

    public void onQuery(final boolean refresh) {
        // The shared paramsMap is cleared first so keys from an earlier request do not carry into
        // this one.
        paramsMap.clear();
        paramsMap.put("projectId", projectId);
        paramsMap.put("userId", ApplicationEx.getUserId(mContext));
        paramsMap.put("typeList", "0");
        APIAction.getDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failures and errors only stop the refresh and load-more indicators; the list
                // keeps the rows it already shows.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String json) {
                mListView.stopRefresh();
                mListView.stopLoadMore();

                // The body is parsed twice, first as a generic response to check success, then as
                // the device list model.
                BaseResponseModel base = JsonUtils.fromJson(json, BaseResponseModel.class);
                if (base == null)
                    return;
                // A String result of "login" starts relogin, any other String result shows the
                // server error toast, and a non-String result shows nothing.
                if (!base.isSuccess()) {
                    if (base.getResult() instanceof String) {
                        String result = (String) base.getResult();
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(result)) {// 用户未登录
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                }

                DeviceListModel entity = JsonUtils.fromJson(json, DeviceListModel.class);
                if (entity == null)
                    return;

                // Permissions are replaced only when the response carries a map; otherwise the
                // previous map stays in use.
                if (entity.getAuthorityMap() != null) {
                    authorityMap.clear();
                    authorityMap.putAll(entity.getAuthorityMap());
                }

                // A refresh drops old rows before adding new ones, while a load-more call appends:
                // with 5 rows shown and 3 returned, refresh leaves 3 and load-more leaves 8.
                if (refresh) {
                    arrays.clear();
                    mListAdapter.notifyDataSetChanged();
                }
                List<DeviceBean> list = entity.getRows();
                arrays.addAll(list);
                showNull(arrays.size() == 0);

                mListAdapter.notifyDataSetChanged();
                // Pull-up loading is switched off after every successful load.
                mListView.setPullLoadEnable(false);
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设备列表");
    }

    @Override
    public void onStart() {
        super.onStart();
        // A full reload runs on every start, so the list is fetched again whenever the fragment
        // becomes visible again.
        onQuery(true);
    }

    public void showNull(boolean isShow) {
        if (isShow)
            nullTip.setVisibility(View.VISIBLE);
        else
            nullTip.setVisibility(View.GONE);
    }


    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onLoadMore() {
            onQuery(false);
        }

        @Override
        public void onRefresh() {
            // The empty tip is hidden while the refresh runs; onSuccess shows it again if the
            // result is empty.
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }
    };

}
