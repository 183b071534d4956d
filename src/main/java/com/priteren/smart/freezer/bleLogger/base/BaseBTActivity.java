/*
 * Base activity that, in onCreate, sets the context, an OkHttpHelper, an empty parameter map and
 * the "APP_DATA_KEY" preferences. It then builds a main-looper Handler that hands every message to
 * the subclass's handleCallBack. A child result of RESULT_CLOSE makes this activity return the
 * same code and finish, so a chain of these activities closes one after another. The menu key is
 * swallowed, and both the back key and the home button go through onBackPressed.
 */
package com.priteren.smart.freezer.bleLogger.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.ui.BaseBluetoothActivity;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBTActivity extends BaseBluetoothActivity {

    public Handler mHandler;

    public Context mContext;

    public OkHttpHelper mOkHttpHelper;

    public Map<String, String> paramsMap;

    public SharedPreferences mSharedPreferences;

    public final String LOG_TAG = this.getClass().getSimpleName();

    public int RESULT_CLOSE = 404;


    /**
     * Runs on the main thread for every message sent to mHandler, from whatever thread it was
     * sent.
     */
    public abstract void handleCallBack(Message msg);

    /**
     * Needs mContext, which onCreate sets just before calling this; calling it earlier throws on
     * the null context.
     */
    public void initAll() {
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleCallBack(msg);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the same code upward makes each parent activity finish in turn.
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
        mSharedPreferences = this.getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE);
        initAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so it opens nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home button behaves like the back key.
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

}
