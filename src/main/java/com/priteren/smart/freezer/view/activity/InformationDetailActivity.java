/*
 * Shows the full text of one news item. The id and title arrive as intent extras; the title is
 * shown at once and the item is requested by id. On success, the server's title replaces the bar
 * text and the HTML body is rendered into a new TextViewForFullHtml appended to ll_content. A
 * "login" failure result calls relogin; other failures show a server-error toast.
 */
package com.priteren.smart.freezer.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.InformationBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.TextViewForFullHtml;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * 详细资讯
 */
public class InformationDetailActivity extends BaseActivity {
    public long infoId;
    public String title;

    public NavigationBar mNav;
    public LinearLayout ll_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Both keys must be present. Otherwise infoId keeps its default 0 and title stays null.
        if ((bundle != null) && bundle.containsKey("infoId") && bundle.containsKey("infoTitle")) {
            infoId = bundle.getLong("infoId");
            title = bundle.getString("infoTitle");
        }

        mNav = (NavigationBar) findViewById(R.id.nav_bar);
        // Html.fromHtml then toString strips markup for the plain-text title; for example,
        // "<b>News</b>" becomes "News".
        mNav.setTitleString(Html.fromHtml(title).toString());
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        getInformation();
    }


    private void getInformation() {

        paramsMap.clear();
        // The id is sent as its decimal string, for example 42 becomes "42".
        paramsMap.put("id", String.valueOf(infoId));

        APIAction.getInformation(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();

            }

            @Override
            @SuppressWarnings("deprecation")
            public void onSuccess(Response response, String result) {
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (!responseModel.isSuccess()) {
                    String resultMsg = (String) responseModel.getResult();
                    if (TextUtils.isEmpty(resultMsg)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else {
                        // A "login" result calls relogin from the base activity; any other
                        // non-empty failure text falls back to the server-error toast.
                        if ("login".equals(resultMsg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Converts the untyped result into an InformationBean by serializing it back
                    // to JSON with fastjson and parsing that text.
                    InformationBean bean = JSON.parseObject(JSON.toJSONString(responseModel.getResult()), InformationBean.class);
                    mNav.setTitleString(Html.fromHtml(bean.getTitle()).toString());

                    String content = bean.getContent();

                    Spanned spd;
                    // API 24 and above use the flags overload with 0, the legacy mode. Older
                    // versions rewrite paragraphs into line breaks inside one wrapper. For
                    // example, "<p>A</p><p>B</p>" becomes "A<br />B<br />" and is then wrapped in
                    // a single paragraph tag pair before parsing.
                    if (Build.VERSION.SDK_INT >= 24) {
                        spd = Html.fromHtml(content, 0);
                    } else {
                        content = content.replaceAll("<p>", "").replaceAll("</p>", "<br />");
                        String s = "<p>" + content + "</P>";
                        spd = Html.fromHtml(s);
                    }

                    // A new view is created and appended on each success rather than reusing an
                    // existing one.
                    TextViewForFullHtml textView = new TextViewForFullHtml(InformationDetailActivity.this);
                    textView.loadContent(spd);
                    ll_content.addView(textView);
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


}
