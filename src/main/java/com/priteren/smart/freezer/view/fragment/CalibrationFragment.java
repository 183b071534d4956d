/*
 * Shows a remote calibration-service H5 page in a WebView, with a toolbar menu button that opens
 * the side drawer and a scan button that reads QR codes. initView runs from onCreateView and wires
 * the views, then calls loadFlowHtml to configure the WebView, load the page and install the URL
 * and download handlers. Payment-scheme links are passed to outside apps, and downloads go to
 * IntentUtil.toBrowserActivity. A scan result comes back through onActivityResult, and any text
 * beginning with "http" opens in QuestionActivityNew. onResume and onPause start and end an
 * analytics page record under the same page name.
 */
package com.priteren.smart.freezer.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.view.activity.QuestionActivityNew;
import com.priteren.smart.freezer.view.base.BaseFragment;
import com.priteren.zxing.activity.MipcaActivityCapture;
import com.umeng.analytics.MobclickAgent;

import unnamed.BaseWebViewClient;

/**
 * 校准服务 H5页面
 */
public class CalibrationFragment extends BaseFragment {

    /**
     * Request code for the scanner activity; onActivityResult only reacts to this code, and only
     * when the result is RESULT_OK.
     */
    public static final int REQUEST_CODE_QRCODE = 1;

    public WebView webView;
    public ProgressBar pg1;
    public ImageView iv_menu, iv_scan;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept in the inherited mContext field, which the click listeners, dialogs, toasts and
        // download handler below all use.
        this.mContext = context;
    }

    /**
     * Plain factory with no arguments; it holds no state beyond what the lifecycle methods set up.
     */
    public static CalibrationFragment getInstance() {
        CalibrationFragment groupFragment = new CalibrationFragment();
        return groupFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 键盘弹出时调整布局大小，不遮挡输入框
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Inflated with a null root, so the layout's root LayoutParams are not applied from a
        // parent here; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_calibration,null);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(View view) {
        // 菜单
        iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
        iv_menu.setVisibility(View.VISIBLE);
        // The drawer is looked up from the window's root view rather than this fragment's view,
        // because the DrawerLayout belongs to the hosting layout; if that layout has no
        // drawer_layout, the click does nothing.
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View rootView = view.getRootView();
                DrawerLayout drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        // 扫描二维码
        iv_scan = (ImageView) view.findViewById(R.id.iv_scan);
        iv_scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(mContext, MipcaActivityCapture.class);
                // Started from the fragment, not the activity, so the result is delivered to this
                // fragment's onActivityResult with REQUEST_CODE_QRCODE.
                startActivityForResult(openCameraIntent, REQUEST_CODE_QRCODE);
            }
        });

        pg1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        webView = (WebView) view.findViewById(R.id.webview_request);

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at exactly 100; any lower value shows it again, so a new
                // navigation brings the bar back.
                if (newProgress == 100) {
                    // 网页加载完成
                    pg1.setVisibility(View.GONE);
                } else {
                    // 加载中
                    pg1.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only delegates to the default behaviour; the page title is not shown anywhere.
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebChromeClient(wvcc);
        loadFlowHtml();

    }

    /**
     * 加载H5页面
     */
    public void loadFlowHtml() {
        // Every setting below is applied before the page is loaded further down in this method.
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置自适应屏幕，两者合用
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setDisplayZoomControls(false);// 隐藏缩放按钮
        settings.setJavaScriptEnabled(true);//允许使用js
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(true);//// 设置显示缩放按钮,并提供缩放功能
        settings.setSupportZoom(true);// 支持缩放
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓冲,只从网络获取数据

        //缩放操作
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); //获取分辨率
        int densityDpi =  dm.densityDpi;
        // Picks the default zoom from screen density: 240, 320 and 213 dpi get FAR, 120 gets
        // CLOSE, and 160 or any other value, such as 480, falls through to MEDIUM.
        if (densityDpi == 240) { // 240
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 160) { // 160
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == 120) { // 120
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == 320) { // 320
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == 213) { // 213
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // 设置webview推荐使用的窗口，使html界面自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 设置url
        webView.loadUrl("http://calibration.service.example/calibration-service/mobile/calibration/home");
        // The two false flags are passed straight to BaseWebViewClient; their meaning is defined
        // there.
        WebViewClient client = new BaseWebViewClient(false ,false){
            // Does not call super, so whatever BaseWebViewClient does when a page finishes is
            // skipped for this page.
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Payment links with this prefix are handed to whichever app handles them through
                // ACTION_VIEW, and true is returned so the WebView itself does not try to load the
                // custom scheme.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("alipay")) {
                    // If starting the viewer fails, for example because no app handles the scheme,
                    // the exception is caught and a dialog offers to open the app's download page
                    // instead.
                    try {
                        Intent i = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage("未检测到支付宝客户端，请安装后重试。")
                                .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        Intent intent = new Intent("android.intent.action.VIEW", alipayUrl);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", null).show();

                    }
                    // Returns true whether the app opened or the dialog appeared, so the WebView
                    // never navigates to this scheme.
                    return true;
                }
                // Ordinary http and https links go to BaseWebViewClient, which decides whether the
                // WebView loads them.
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

        webView.setWebViewClient(client);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled inside the WebView; the URL is passed on so a browser
                // can fetch it.
                IntentUtil.toBrowserActivity(mContext, url);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_QRCODE:
                    // Returns early when the scanner sent no extras or no "result" key, so no
                    // toast is shown in that case.
                    Bundle bundle = data.getExtras();
                    if (null == bundle || !bundle.containsKey("result")) {
                        return;
                    }
                    String result = bundle.getString("result", "");
                    // Only results that begin with "http" count as a page link; anything else,
                    // including an empty string, shows the QR-code error toast.
                    if (!TextUtils.isEmpty(result) && result.startsWith("http")) {
                        // 扫描H5二维码，进入H5页面
                        Toast.makeText(mContext, R.string.toast_scan_success, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mContext, QuestionActivityNew.class);
                        intent.putExtra("title", getString(R.string.tab_calibration));
                        intent.putExtra("url", result);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, R.string.toast_qr_code_error, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Must use the same page name as onPageStart in onResume so the analytics library pairs
        // the start and end of each visit.
        MobclickAgent.onPageEnd("校准服务界面");//统计页面
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("校准服务界面"); //统计页面
    }

}
