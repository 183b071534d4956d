package com.priteren.smart.freezer.bleLogger.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.ui.BaseBluetoothFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for the logger fragments (nearby, stop, start). Like BaseBTActivity it gives them a
 * main-thread handler that passes messages to handleCallBack, the HTTP helper and a parameter map.
 */
public abstract class BaseBTFragment extends BaseBluetoothFragment {

    public Handler mHandler;
    public Context mContext;
    public OkHttpHelper mOkHttpHelper;
    public Map<String, String> paramsMap;

    public abstract void handleCallBack(Message msg);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mOkHttpHelper = OkHttpHelper.getinstance(mContext);
        paramsMap = new HashMap<>();
        mHandler = new Handler(mContext.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleCallBack(msg);
            }
        };
    }
}
