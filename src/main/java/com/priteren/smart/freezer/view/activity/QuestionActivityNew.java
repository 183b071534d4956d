/*
 * Shows a web page in a WebView, with a progress bar and the page's own title in the navigation
 * bar, and hands payment-app links to other apps. onCreate reads the title, url and two flags from
 * the launching intent, sets up the views and then calls loadFlowHtml, which configures the
 * WebView and loads the page. The navigation bar's back button and the hardware back key share one
 * rule. They step back through web history first, and only when none remains do they leave the
 * screen, going to the main or login screen when the page was opened from an ad.
 */
package com.priteren.smart.freezer.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import unnamed.BaseWebViewClient;

public class QuestionActivityNew extends BaseActivity {

	public String title;
	public String url;
	public ProgressBar pg1;
	public WebView webView;
	public NavigationBar mNav;
	public boolean fromAdv = false;
	public boolean loginSuccess = false;

	/**
	 * Must run after webView is assigned in onCreate. It enables JavaScript and zoom with hidden
	 * zoom buttons, turns off file access and caching, picks a default zoom from screen density
	 * and loads the url resolved by OkHttpHelper.server.
	 */
	public void loadFlowHtml() {

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDisplayZoomControls(false);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Densities 240, XHIGH and TV use FAR, 120 uses CLOSE, and 160 and every other density
        // fall back to MEDIUM. A 480 dpi screen, for example, matches none of the tests and gets
        // MEDIUM.
        int density = metrics.densityDpi;
        if (density == 240) {
        	settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == 160) {
        	settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (density == 120) {
        	settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (density == DisplayMetrics.DENSITY_XHIGH) {
        	settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (density == DisplayMetrics.DENSITY_TV) {
        	settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
        	settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webView.loadUrl(OkHttpHelper.server(url));
		
		webView.setWebViewClient(new BaseWebViewClient(false,false) {
			// Links with either payment-app prefix are opened through the system with ACTION_VIEW
			// and return true, so the WebView does not load them itself. Every other URL goes to
			// BaseWebViewClient.
			@Override
			// 点击网页的跳转地址
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//判断是否是微信支付
				if(url.startsWith("weixin://wap/pay?")){
					  Intent intent = new Intent();
					  intent.setAction(Intent.ACTION_VIEW);
					  intent.setData(Uri.parse(url));
					  startActivity(intent);
					  return true;
				}
				//判断是否是支付宝支付
				if(url.startsWith("alipay")){
					// If no installed app handles the link, startActivity throws and a dialog
					// offers to open the install page in a browser. The link is treated as handled
					// either way.
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					}catch(Exception e){
						new AlertDialog.Builder(mContext)
				           .setMessage("未检测到支付宝客户端，请安装后重试。")
				            .setPositiveButton("立即安装",
				                    new DialogInterface.OnClickListener() {
				                        @Override
				                        public void onClick(DialogInterface dialog, int which) {
				                            Uri alipayUrl = Uri.parse("https://d.alipay.com");
				                            startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
				                        }
				                    }).setNegativeButton("取消", null).show();
					}
					return true;
				}
				
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_question);

		// When these extras are absent, title and url are null and both flags stay false.
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		try{
			fromAdv = getIntent().getBooleanExtra("fromAdv", false);
			loginSuccess = getIntent().getBooleanExtra("loginSuccess", false);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		setTitle(title);

		mNav = (NavigationBar) findViewById(R.id.nav_bar);
		mNav.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Steps back through web history before leaving. With no history, an ad-launched
				// screen goes to MainActivity with indexCnt 0 if loginSuccess is set, or to
				// LoginActivity otherwise. Any other launch simply finishes.
				if(webView.canGoBack()){
					webView.goBack();
				}else{
					if(fromAdv){
						if(loginSuccess){
							Intent intent = new Intent(mContext, MainActivity.class);
							intent.putExtra("indexCnt", 0);
							startActivity(intent);
							finish();
						}else{
							IntentUtil.startActivityAndFinish(mContext, LoginActivity.class);
						}
					}else{
						finish();
					}
				}
			}
		});

		pg1 = (ProgressBar) findViewById(R.id.progressBar1);

		webView = (WebView) findViewById(R.id.webview_request);

		/**
		 * 进度条 *
		 */

		WebChromeClient chromeClient = new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden once progress reaches 100, and otherwise shown with the
				// current value.
				if (newProgress == 100) {
					pg1.setVisibility(View.GONE);
				} else {
					pg1.setVisibility(View.VISIBLE);
					pg1.setProgress(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Each loaded page's title replaces the text in the navigation bar.
				mNav.setTitleString(title);
			}

		};

		webView.setWebChromeClient(chromeClient);

		// Called last because it reads webView, which is assigned just above.
		loadFlowHtml();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Follows the same back rule as the navigation bar. The method returns false for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				if(fromAdv){
					if(loginSuccess){
						Intent intent = new Intent(mContext, MainActivity.class);
						intent.putExtra("indexCnt", 0);
						startActivity(intent);
						finish();
					}else{
						IntentUtil.startActivityAndFinish(mContext, LoginActivity.class);
					}
				}else{
					finish();
				}
			}
		}
		return false;
	}
}
