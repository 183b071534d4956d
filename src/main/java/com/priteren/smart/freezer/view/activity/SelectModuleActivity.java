/*
 * Lets the user choose which part of the app to open. Each handled choice records an appType
 * string ("iot", "logger" or "ble_controller") in the "userInfo" preferences, starts the matching
 * activity, and finishes this one so Back does not return here. The iot choice also passes
 * indexCnt 0 to MainActivity.
 */
package com.priteren.smart.freezer.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleController.activity.BleControllerScanActivity;
import com.priteren.smart.freezer.bleLogger.main.activity.LoggerMainActivity;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

public class SelectModuleActivity extends BaseActivity implements View.OnClickListener {

    public TextView tv_ble_thermostat;
    public TextView tv_nfc_logger;
    public LinearLayout ll_iot;
    public LinearLayout ll_ble_logger;
    public LinearLayout ll_ble_thermostat;
    public LinearLayout ll_nfc_logger;
    /**
     * The editor is opened once in onCreate and reused by every click. commit() runs before each
     * activity start, so the choice is stored synchronously.
     */
    public SharedPreferences.Editor edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_module);
        edit = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
        initView();
    }

    private void initView() {
        ll_iot = (LinearLayout) findViewById(R.id.ll_iot);
        ll_ble_logger = (LinearLayout) findViewById(R.id.ll_ble_logger);
        ll_ble_thermostat = (LinearLayout) findViewById(R.id.ll_ble_thermostat);
        ll_nfc_logger = (LinearLayout) findViewById(R.id.ll_nfc_logger);

        ll_iot.setOnClickListener(this);
        ll_ble_logger.setOnClickListener(this);
        ll_ble_thermostat.setOnClickListener(this);
        ll_nfc_logger.setOnClickListener(this);

        tv_ble_thermostat = (TextView) findViewById(R.id.tv_ble_thermostat);
        tv_nfc_logger = (TextView) findViewById(R.id.tv_nfc_logger);
        // getDimensionPixelSize already converts the sp dimension to pixels. Passing
        // COMPLEX_UNIT_PX applies that value as-is instead of scaling it a second time.
        tv_ble_thermostat.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_58));
        tv_nfc_logger.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_58));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_iot: //iot
                edit.putString("appType", "iot");
                edit.commit();
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("indexCnt", 0);
                startActivity(intent);
                finish();
                break;

            case R.id.ll_ble_logger: //ble logger
                edit.putString("appType", "logger");
                edit.commit();
                startActivity(new Intent(mContext, LoggerMainActivity.class));
                finish();
                break;

            case R.id.ll_ble_thermostat: //ble thermostat
                edit.putString("appType", "ble_controller");
                edit.commit();
                startActivity(new Intent(mContext, BleControllerScanActivity.class));
                finish();
                break;

            default:
                break;
        }
    }
}
