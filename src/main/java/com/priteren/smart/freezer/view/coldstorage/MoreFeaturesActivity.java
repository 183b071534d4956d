/*
 * Menu of extra actions for the device passed in under "device". Every menu row sends its taps to
 * onClick, which forwards the device to the energy, push-setting or track screens. For delete,
 * onClick first asks for confirmation, then calls doDelete. doDelete posts the device id through
 * APIAction.deleteDevice and acts on the JSON reply. On success it sets the "addDevice"
 * preference, returns to MainActivity and finishes. On failure it shows a toast chosen by the
 * server's error text, or calls relogin.
 */
package com.priteren.smart.freezer.view.coldstorage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.view.activity.MainActivity;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.MenuItem;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class MoreFeaturesActivity extends BaseActivity implements View.OnClickListener {

    public NavigationBar nav_bar;

    public MenuItem menu_push, menu_track, menu_energy, menu_transfer, menu_delete;
    public DeviceBean device;

    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.tab_more));

        menu_push = (MenuItem) findViewById(R.id.menu_push);
        menu_push.setOnClickListener(this);

        menu_track = (MenuItem) findViewById(R.id.menu_track);
        menu_track.setOnClickListener(this);

        menu_energy = (MenuItem) findViewById(R.id.menu_energy);
        menu_energy.setOnClickListener(this);

        menu_transfer = (MenuItem) findViewById(R.id.menu_transfer);
        menu_transfer.setOnClickListener(this);

        menu_delete = (MenuItem) findViewById(R.id.menu_delete);
        menu_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A fresh map is built on each tap, and IntentUtil.startActivity passes its entries to the
        // target screen. EnergyActivity reads the device back under the same "device" key.
        Map<String, Object> bundle = new HashMap<>();
        bundle.put("device", device);

        switch (view.getId()) {
            case R.id.menu_energy:

                // An "energy" analytics event is logged through MobclickAgent before the report
                // screen opens.
                MobclickAgent.onEvent(this, "energy");
                IntentUtil.startActivity(this, EnergyActivity.class, bundle);
                break;
            case R.id.menu_push:
                IntentUtil.startActivity(this, PushSettngActivity.class, bundle);
                break;
            case R.id.menu_track:

                IntentUtil.startActivity(this, TrackActivity.class, bundle);
                break;
            case R.id.menu_delete:

                // The delete request is sent only from the positive button; the negative button
                // just closes the dialog.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title("删除设备");
                builder.content("您确定要删除该设备吗？");
                builder.positiveText(R.string.done);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        doDelete(String.valueOf(device.getId()));
                    }
                });
                builder.negativeText(R.string.label_cancel);
                builder.show();
                break;
        }
    }

    private void doDelete(String id) {
        // paramsMap is inherited shared state, so it is cleared first to keep parameters from
        // earlier requests out of this one.
        paramsMap.clear();
        paramsMap.put("device.id", id);
        // Each callback path pairs with onRequestBefore: addLoad runs before the request, and
        // removeLoad runs on failure, error and success alike.
        APIAction.deleteDevice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                // The raw reply is parsed into BaseResponseModel, and isSuccess chooses between
                // the error and success branches.
                BaseResponseModel temp = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!temp.isSuccess()) {// 操作失败，服务器错误
                    // Only a String result is checked for error text; a failed reply with any
                    // other result type shows nothing.
                    if (temp.getResult() instanceof String) {// 错误提示返回

                        String errorMsg = (String) temp.getResult();
                        // The error text maps to an action: empty or unknown text gives the
                        // server-error toast, "login" calls relogin, and "noauthority" or
                        // "notsupport" each get their own message.
                        if (TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(errorMsg)) {
                            relogin();
                        } else if ("noauthority".equals(errorMsg)) {
                            Toast.makeText(mContext, R.string.toast_rename_no_authority, Toast.LENGTH_SHORT).show();
                        } else if ("notsupport".equals(errorMsg)) {
                            Toast.makeText(mContext, R.string.device_delete_not_support, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }
                } else {
                    // 操作成功后的逻辑
                    PreferenceUtils.setPrefBoolean(MoreFeaturesActivity.this, "addDevice", true);
                    Toast.makeText(mContext, R.string.device_delete_success, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(mContext, MainActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is
                    // brought forward and the activities above it are removed. The finish call
                    // also closes this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_more);

        // The device must be set before any tap, because both the menu handlers and doDelete read
        // it.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
