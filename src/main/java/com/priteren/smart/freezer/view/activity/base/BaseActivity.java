package com.priteren.smart.freezer.view.activity.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.priteren.smart.freezer.dialog.CustomProgressDialog;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: the context, the session preferences ("APP_DATA_KEY", where the
 * API helpers read the session), the shared OkHttpHelper and a reusable request parameter map.
 */
public class BaseActivity extends AppCompatActivity {

    public final String TAG = this.getClass().getSimpleName();

    public Context mContext;

    public SharedPreferences mSharedPreferences;

    public OkHttpHelper mOkHttpHelper;

    public Map<String, String> paramsMap;

    public CustomProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSharedPreferences = getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE);
        mOkHttpHelper = OkHttpHelper.getinstance(this);
        paramsMap = new HashMap<>();
    }

    public void addLoad() {
        addLoad("");
    }

    public void addLoad(String msg) {
        progressDialog = CustomProgressDialog.createDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void removeLoad() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
