/*
 * Base activity for controller screens that sets up shared helpers at creation and routes
 * main-thread messages to each subclass's abstract handleCallBack. onCreate must assign mContext
 * before initAll, because the handler is built on mContext's main looper. A single progress dialog
 * is shown and dismissed through addLoad and removeLoad, and it is removed on destroy. The back
 * key and the toolbar home button end in onBackPressed, and a RESULT_CLOSE result from a child
 * screen closes this one as well.
 */
package com.priteren.smart.freezer.bleController.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.priteren.smart.freezer.dialog.CustomProgressDialog;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.ui.bleController.BaseBleControllerActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBTControllerActivity extends BaseBleControllerActivity {
    /**
     * Taken from the runtime class, so it holds the concrete subclass's name.
     */
    public final String LOG_TAG = getClass().getSimpleName();
    public Handler mHandler;
    public SharedPreferences mSharedPreferences;
    public OkHttpHelper mOkHttpHelper;
    public Map<String, String> paramsMap;
    public Context mContext;
    /**
     * Result code passed up the chain: when a started screen ends with it, this one sets the same
     * result and finishes, so a stack of these screens closes one after another.
     */
    public int RESULT_CLOSE = 404;
    public CustomProgressDialog progressDialog = null;

    @Override
    public void addLoad() {
        addLoad("");
    }

    public abstract void handleCallBack(Message msg);

    public void initAll() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("creating ").append(getClass()).append(" at ").append(System.currentTimeMillis());

        // Every message posted to mHandler runs on the main thread and is forwarded to
        // handleCallBack.
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleCallBack(msg);
            }
        };
    }

    @Override
    public boolean isLoading() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CLOSE) {
            setResult(RESULT_CLOSE);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        mOkHttpHelper = OkHttpHelper.getinstance(this);
        paramsMap = new HashMap<>();
        mSharedPreferences = getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE);
        initAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeLoad();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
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

    @Override
    public void removeLoad() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
    }

    @Override
    public void addLoad(String msg) {
        // Cancels any dialog still showing first, so repeated calls leave only the newest on
        // screen; touches outside the dialog do not dismiss it.
        removeLoad();
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

}
