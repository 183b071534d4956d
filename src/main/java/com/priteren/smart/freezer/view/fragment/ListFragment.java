/*
 * Abstract base for list screens, built on RefreshListFragment's pull-to-refresh list and acting
 * as its own query listener and item-click listener. onAttach stores the context and sets up the
 * shared OkHttpHelper and an empty parameter map. On first view creation, the subclass's
 * initAdapterURL must assign mListAdapter before it is attached to the list. Later view creations
 * reuse the same view. A RESULT_OK returned for REQUEST_REFRESH reloads the list from the start.
 */
package com.priteren.smart.freezer.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.priteren.smart.freezer.base.inter.OnQueryData;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.view.activity.LoginActivity;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ListFragment extends RefreshListFragment implements
        AdapterView.OnItemClickListener, OnQueryData {
    // log tag
    public static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Subclasses start child activities with this code; a RESULT_OK returned for it triggers a
     * full reload in onActivityResult.
     */
    public final static int REQUEST_REFRESH = 1001;

    public Context mContext;
    public OkHttpHelper mOkHttpHelper;
    public View mView;

    /**
     * Backing rows for the adapter, with each row as a map of string fields; they are filled by
     * subclasses and not cleared here.
     */
    public List<Map<String, String>> data = new ArrayList<Map<String, String>>();
    /**
     * Recreated empty on every attach, so any query parameters set before a re-attach are lost.
     */
    public Map<String, String> paramsMap;

    public BaseAdapter mListAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        mOkHttpHelper = OkHttpHelper.getinstance(mContext);

        paramsMap = new HashMap<String, String>();
    }

    /**
     * Called once, before the adapter is attached; implementations must assign mListAdapter here,
     * since it is passed to setAdapter right after.
     */
    public abstract void initAdapterURL();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the cached view on later calls, first detaching it from its old parent, because
        // a view that still has a parent cannot be added to a new container; the adapter and
        // listeners stay as first set up.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
            return mView;
        }
        mView = super.onCreateView(inflater, container, savedInstanceState);

        initAdapterURL();

        setAdapter(mListAdapter);
        setOnQueryLisetener(this);
        getListView().setOnItemClickListener(this);

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REFRESH && resultCode == Activity.RESULT_OK) {
            // 更新成功，刷新数据
            getListView().firstLoad();
        }
    }

    @Override
    public abstract void onItemClick(AdapterView<?> parent, View view,
            int position, long id);

    /**
     * Hook that returns the received rows unchanged; subclasses can override it to filter or
     * reshape the data before it is used.
     */
    public List<Map<String, String>> onDataRecieve(List<Map<String, String>> data) {
        return data;
    }

    public void relogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // CLEAR_TOP removes the activities above an existing LoginActivity in the task, so the
        // user returns to that login screen instead of stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
