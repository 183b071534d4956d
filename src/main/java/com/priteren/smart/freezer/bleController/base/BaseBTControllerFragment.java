/*
 * Fragment counterpart of the controller base activity. On creation it takes the host activity as
 * mContext, sets up the shared helpers and builds a main-looper handler that passes each message
 * to the abstract handleCallBack. The progress dialog behaves the same way: it is created on the
 * host activity and removed when the fragment is destroyed, and the toolbar home button calls the
 * host's onBackPressed.
 */
package com.priteren.smart.freezer.bleController.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.priteren.smart.freezer.dialog.CustomProgressDialog;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.ui.bleController.BaseBleControllerFragment;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBTControllerFragment extends BaseBleControllerFragment {

    /**
     * Built from the base class literal, so every subclass gets this same name, unlike the
     * activity's per-class tag.
     */
    public final String LOG_TAG = BaseBTControllerFragment.class.getSimpleName();
    public Handler mHandler;
    public SharedPreferences mSharedPreferences;
    public OkHttpHelper mOkHttpHelper;
    public Map<String, String> paramsMap;
    public Context mContext;
    public CustomProgressDialog progressDialog = null;

    public void addLoad() {
        addLoad("");
    }

    public abstract void handleCallBack(Message msg);

    public void initAll() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("creating ").append(BaseBTControllerFragment.class).append(" at ").append(System.currentTimeMillis());

        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleCallBack(msg);
            }
        };
    }

    public boolean isLoading() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before initAll reads its main looper; in onCreate, getActivity
        // returns the host, because the fragment is already attached.
        mContext = getActivity();

        mOkHttpHelper = OkHttpHelper.getinstance(mContext);
        paramsMap = new HashMap<>();
        mSharedPreferences = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        initAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeLoad();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void removeLoad() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    public void addLoad(String msg) {
        // Dismisses a dialog still showing before creating a new one, so at most one loading
        // dialog is visible at a time.
        removeLoad();
        progressDialog = CustomProgressDialog.createDialog(getActivity());
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

}
