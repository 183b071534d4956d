/*
 * Shows the energy report for the device passed in the launching intent under "device". onCreate
 * reads that device, then initView compares the user's stored authLevel with the device's "ENERGY"
 * authority level. When the stored level is lower, a notice panel replaces the web view; otherwise
 * loadFlowHtml loads the server's report page into the web view. The web view client calls addLoad
 * when a page starts and removeLoad when it finishes.
 */
package com.priteren.smart.freezer.view.coldstorage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.DeviceDataBean;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.util.List;

/**
 * 能耗报告
 */
public class EnergyActivity extends BaseActivity {

    public NavigationBar mNav;

    public TextView tv_vip_tip;
    public WebView webView;
    public LinearLayout linVipExpired;
    public DeviceBean device;
    public List<DeviceDataBean> dataList;
    public boolean isVip;
    public int vipLevel;
    public int authLevel;

    private void initView() {
        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.devicedetail_energy));

        // Missing keys default to false and 0, so a user with no stored authLevel passes the check
        // below only when the device's ENERGY level is 0 or less.
        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel=mSharedPreferences.getInt("authLevel",0);

        linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        webView = (WebView) findViewById(R.id.webview_request);
        // The ENERGY entry in the device's authority map is unboxed to int and read as the minimum
        // authLevel allowed to see the report.
        int auth_energy=(int)device.getAuthorityMap().get("ENERGY");
        // Example: authLevel 1 and ENERGY 2 shows the notice with 2 in the tip, while authLevel 2
        // and ENERGY 2 loads the page.
        if (authLevel < auth_energy) {
            linVipExpired.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            // A required level of 3 gets its own fixed message; any other level is inserted into
            // the auth_tip format string.
            if (auth_energy == 3){
                tv_vip_tip.setText(R.string.auth_tip_svip);
            }else {
                tv_vip_tip.setText(String.format(getString(R.string.auth_tip),auth_energy));
            }
        } else {
            linVipExpired.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            loadFlowHtml();
        }

    }

    //加载html
    @SuppressLint("SetJavaScriptEnabled")
    public void loadFlowHtml() {
        //开启JavaScript支持
        webView.getSettings().setJavaScriptEnabled(true);
        //可以在脚本中发出window.open调用来打开一个新的浏览器窗口或选项卡。
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Scripts are enabled for the report page, but file access from the web view stays off.
        webView.getSettings().setAllowFileAccess(false);

        //获取数据
        // The page is chosen by the device id query parameter; view=phone is sent on every
        // request.
        String pramString = "method=energy&device.id=" + device.getId() + "&view=phone";
        String url = "http://www.cloud-server.example/deviceDataAction.do?" + pramString;

        // The URL is passed through OkHttpHelper.server, and the returned string is what the web
        // view loads.
        webView.loadUrl(OkHttpHelper.server(url));
        // The client's callbacks pair addLoad at page start with removeLoad at page finish.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                removeLoad();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                addLoad();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_energy);

        // The device must be read before initView, which uses it for both the authority check and
        // the request URL.
        device = (DeviceBean) getIntent().getSerializableExtra("device");

        initView();
    }
}
