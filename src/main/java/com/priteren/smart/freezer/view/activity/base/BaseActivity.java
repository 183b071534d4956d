package com.priteren.smart.freezer.view.activity.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.priteren.smart.freezer.dialog.CustomProgressDialog;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.view.activity.LoginActivity;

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

    /**
     * True while the system runs in night mode.
     */
    public static boolean getDarkModeStatus(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Back to login when the server answers that the session has expired.
     */
    public void relogin() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public boolean isLoading() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void addLoad() {
        addLoad("");
    }

    public void addLoad(String msg) {
        removeLoad();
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
