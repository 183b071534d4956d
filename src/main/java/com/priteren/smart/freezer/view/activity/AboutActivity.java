/*
 * Shows the about screen: a navigation bar that closes the screen, the installed version name, and
 * three menu entries handled by one shared click listener. The two document entries open an in-app
 * page, passing it a title and an address as a map. The update entry asks the server for the
 * latest app version. The reply is first parsed as a generic response to check the success flag
 * and error code. It is then parsed again as an app description, whose version number is compared
 * with the installed version code to choose between an update dialog and a toast.
 */
package com.priteren.smart.freezer.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.AppBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.update.UpdateUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.MenuItem;

import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public MenuItem menu_service;
    public MenuItem menu_privacy;
    public MenuItem menuUpdate;
    public TextView tv_version;
    public NavigationBar mNav;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.about));
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_version = (TextView) findViewById(R.id.tv_version);
        // The version name gets a V prefix, so a name of 2.1 shows as V2.1.
        tv_version.setText("V" + UpdateUtil.getVerName(this));

        menu_service = (MenuItem) findViewById(R.id.menu_service);
        // The activity itself listens for all three entries, and onClick tells them apart by view
        // id.
        menu_service.setOnClickListener(this);
        menu_privacy = (MenuItem) findViewById(R.id.menu_privacy);
        menu_privacy.setOnClickListener(this);

        menuUpdate = (MenuItem) findViewById(R.id.menu_update);
        menuUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_service:
                // Passes a title and a url to the page through IntentUtil as a key-value map.
                Map<String, Object> map = new HashMap<>();
                map.put("title", getString(R.string.terms_of_service));
                map.put("url", "http://www.company.example/service/user_service.html");
                IntentUtil.startActivity(this, QuestionActivityNew.class, map);
                break;
            case R.id.menu_privacy:

                Map<String, Object> map1 = new HashMap<>();
                map1.put("title", getString(R.string.privacy_policy));
                map1.put("url", "http://help.company.example/dl/help/appright.html");
                IntentUtil.startActivity(this, QuestionActivityNew.class, map1);
                break;
            case R.id.menu_update:

                // paramsMap is shared from the base class, so it is cleared first to keep
                // parameters from earlier requests out of the version request.
                paramsMap.clear();
                APIAction.getAppVersion(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

                    @Override
                    public void onRequestBefore() {
                    }

                    // HTTP error replies and transport failures both end in the same server error
                    // toast.
                    @Override
                    public void onError(Response response, int code, Exception e) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Response response, String result) {
                        BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                        if (!responseModel.isSuccess()) {
                            // On failure the result field is cast to String and read as an error
                            // code; an empty code and any code other than login both show the
                            // server error toast.
                            String errorCode = (String) responseModel.getResult();
                            if (TextUtils.isEmpty(errorCode)) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error),
                                        Toast.LENGTH_SHORT).show();
                            } else if ("login".equals(errorCode)) {
                                // The code login calls relogin from the base class instead of
                                // showing a toast.
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            AppBean app = JsonUtils.fromJson(result, AppBean.class);

                            // Starts at 0, so if the package lookup fails, any positive server
                            // version counts as newer and the update dialog still appears.
                            int ver = 0;
                            try {
                                ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            // Example: a server value of 12 against an installed versionCode of 11
                            // shows the dialog; a server value of 11 or lower shows the up-to-date
                            // toast.
                            if (app.getAndriod() > ver) {
                                String desc = app.getAndriodupdatedes();
                                // With no description from the server a default message is used;
                                // otherwise the description is appended to a fixed label.
                                if (TextUtils.isEmpty(desc)) {
                                    desc = getResources().getString(R.string.version_new_tips);
                                } else {
                                    desc = getString(R.string.version_update_description) + desc;
                                }
                                // Declared final so the anonymous button listener can still use it
                                // after onSuccess returns.
                                final String appUrl = app.getAndrioddlurl();
                                AlertDialog builder = new AlertDialog.Builder(mContext)
                                        .setTitle(getResources().getString(R.string.version_new))
                                        .setMessage(desc)
                                        .setPositiveButton(getResources().getString(R.string.version_btn),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Hands the download address from the server to
                                                        // IntentUtil.toBrowserActivity; the cancel button
                                                        // has no listener and only closes the dialog.
                                                        IntentUtil.toBrowserActivity(mContext, appUrl);
                                                    }
                                                })
                                        .setNegativeButton(R.string.label_cancel, null)
                                        .show();
                                // show() returns the dialog already on screen, so cancelable is
                                // set on the live dialog.
                                builder.setCancelable(true);
                            } else {
                                Toast.makeText(mContext, getResources().getString(R.string.version_tip),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
                break;
            default:
                break;
        }
    }

}
