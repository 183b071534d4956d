/*
 * Shows the signed-in user's wallet: totals at the top and a paged, pull-to-refresh list of
 * income, withdrawal and refund entries below. initView wires the views, builds the list and its
 * adapter, and starts the first load. The list listener turns refresh and load-more gestures into
 * onQuery calls. Each response updates the totals, fills the shared arrays list, and sets whether
 * more pages can be pulled. The page counter, the arrays list and paramsMap are shared between
 * those calls.
 */
package com.priteren.smart.freezer.view.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.WalletBean;
import com.priteren.smart.freezer.bleLogger.common.CommonAdapter;
import com.priteren.smart.freezer.bleLogger.common.ViewHolder;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.MyWalletListModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.RxTextToolUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.xlistview.IXListViewListener;
import com.priteren.smart.freezer.view.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    public NavigationBar nav_bar;

    public ImageView iv_tip;
    public ImageView iv_withdraw;

    public TextView tv_total_money;
    public TextView tv_total_money_2;
    public TextView tv_remain_money;
    public TextView tv_withdraw_money;
    public TextView tv_tip;

    public AppCompatTextView nullTip;

    public XListView mListView;

    public CommonAdapter<WalletBean> walletAdapter;

    /**
     * page is the next page number to ask the server for, and rows is the page size. Refresh
     * resets page to 1, and a full page of rows moves it on by one.
     */
    public int page = 1;
    public int rows = 20;

    /**
     * This is the adapter's backing list. Each response's rows are appended to it, so a change
     * must be followed by notifyDataSetChanged.
     */
    public List<WalletBean> arrays = new ArrayList<WalletBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {

        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString("钱包");

        iv_tip = (ImageView) findViewById(R.id.iv_tip);
        iv_tip.setOnClickListener(this);

        iv_withdraw = (ImageView) findViewById(R.id.iv_withdraw);
        iv_withdraw.setOnClickListener(this);

        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_total_money_2 = (TextView) findViewById(R.id.tv_total_money_2);
        tv_withdraw_money = (TextView) findViewById(R.id.tv_withdraw_money);
        tv_remain_money = (TextView) findViewById(R.id.tv_remain_money);

        tv_tip = (TextView) findViewById(R.id.tv_tip);

        // The legend uses the same colour coding as the list: a red minus marks a refund, and
        // black signs mark income or withdrawal.
        RxTextToolUtil.getBuilder("").setBold().setAlign(Layout.Alignment.ALIGN_CENTER).append("注: + 表示收益、- 表示提现、")
                .append("-").setForegroundColor(Color.RED).append(" 表示退款。").setForegroundColor(Color.BLACK)
                .into(tv_tip);

        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
        nullTip.setOnClickListener(this);

        // The list is built in code and added to the container view rather than inflated from the
        // layout.
        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        // Load-more stays off until a response returns a full page, so an empty or short first
        // result never offers a further pull.
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        // An empty ColorDrawable with a height of -1 hides the row dividers.
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        mListView.setVerticalScrollBarEnabled(false);

        ((ViewGroup) findViewById(R.id.container)).addView(mListView);

        // The adapter binds one WalletBean to each row: device name (empty when null), creation
        // time and signed amount.
        walletAdapter = new CommonAdapter<WalletBean>(MyWalletActivity.this, R.layout.wallet_list_item, arrays) {
            @Override
            public void convert(ViewHolder holder, WalletBean item) {
                holder.setText(R.id.tv_device_name, item.getDeviceName() != null ? item.getDeviceName() : "");
                holder.setText(R.id.tv_time,
                        DateUtils.formatDate1(item.getCreateTime().time, "yyyy-MM-dd HH:mm:ss"));

                // Prices are in cents, so 1234 shows as "12.34". The format keeps any minus sign
                // already present in the value.
                String dots = String.format("%.2f", item.getPrice() / 100.0);
                // Status 1 adds a "+" and stays black. Status 3 is drawn red, matching the refund
                // colour in the legend. Any other status keeps the number's own sign in black.
                if (item.getStatus() == 1) {
                    dots = "+" + dots;
                    holder.setTextColor(R.id.tv_money, getResources().getColor(R.color.black));
                } else if (item.getStatus() == 3) {
                    holder.setTextColor(R.id.tv_money, getResources().getColor(R.color.red));
                } else {
                    holder.setTextColor(R.id.tv_money, getResources().getColor(R.color.black));
                }
                holder.setText(R.id.tv_money, dots);
            }
        };
        mListView.setAdapter(walletAdapter);
        // The adapter is attached before the first load, so rows that arrive have a list to go
        // into.
        mListView.firstLoad();
    }

    /**
     * 更新界面
     *
     * @param array
     */
    private void updateView(MyWalletListModel array) {
        // All amounts arrive in cents and are shown with two decimals. The total fills both
        // total-money views.
        String dots = String.format("%.2f", array.getTotalMoney() / 100.0);
        tv_total_money.setText(dots);
        tv_total_money_2.setText(dots);

        dots = String.format("%.2f", array.getRemainingMoney() / 100.0);
        tv_remain_money.setText(dots);

        // The withdrawn amount is shown without its sign, so -500 shows as "5.00".
        dots = String.format("%.2f", Math.abs(array.getWithdrawMoney()) / 100.0);
        tv_withdraw_money.setText(dots);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tip:
                MaterialDialog.Builder builder1 = new MaterialDialog.Builder(mContext);
                builder1.content("累积收益金额 = 总收益 - 消费 - 退款。");
                builder1.positiveText("知道了");
                builder1.positiveColor(getResources().getColor(R.color.blue));
                builder1.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder1.autoDismiss(true);
                builder1.show();
                break;

            case R.id.iv_withdraw:
                MaterialDialog.Builder builder2 = new MaterialDialog.Builder(mContext);
                builder2.content("尊敬的用户，您好。当前暂不支持线上兑换，如需提现，请联系您的客户经理。如有其它疑问，可电话联系--客服经理 010000000000。");
                builder2.positiveText("知道了");
                builder2.positiveColor(getResources().getColor(R.color.blue));
                builder2.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder2.autoDismiss(true);
                builder2.show();
                break;
        }
    }

    /**
     * The empty-state tip is shown only when the accumulated list has no entries after a
     * successful response.
     */
    public void showNull(boolean isNull) {
        if (isNull)
            nullTip.setVisibility(View.VISIBLE);
        else
            nullTip.setVisibility(View.GONE);
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // A refresh starts again from page 1, hides the empty tip and disables load-more until
            // the response decides whether more pages exist.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            // Load-more asks for the current page, which the previous full response already moved
            // on.
            onQuery(false);
        }
    };

    /**
     * 查询、刷新
     */
    public void onQuery(final boolean isRefresh) {
        // paramsMap is shared state, so it is cleared first to drop keys left by any earlier
        // request.
        paramsMap.clear();
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));

        APIAction.getMyWallet(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                // On a network failure or error code only the spinners stop, and the list and
                // totals keep their previous contents.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // The body is parsed once as the generic envelope to check success, then again as
                // the wallet model for totals and rows.
                BaseResponseModel mResponse = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (mResponse.isSuccess()) {
                    MyWalletListModel responseModel = JsonUtils.fromJson(result, MyWalletListModel.class);
                    if (responseModel != null) {
                        updateView(responseModel);

                        // Old rows are dropped only on refresh, so a load-more appends to what is
                        // already shown.
                        if (isRefresh) {
                            arrays.clear();

                            walletAdapter.notifyDataSetChanged();
                        }
                        List<WalletBean> array = responseModel.getRows();
                        if (array != null && array.size() > 0) {
                            arrays.addAll(array);

                            walletAdapter.notifyDataSetChanged();

                            // A page holding exactly rows entries (20) may have a successor, so
                            // page moves on and load-more opens. A shorter page, e.g. 7 rows, ends
                            // paging.
                            if (array.size() == rows) {
                                page++;
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            mListView.setPullLoadEnable(false);
                        }

                        // The empty check uses the whole accumulated list, not just this page, so
                        // an empty later page keeps earlier rows visible.
                        showNull(arrays.size() == 0);
                    }
                } else {
                    // A failed envelope whose result is the string "login" triggers relogin. Other
                    // string results show a server-error toast, and a non-string result shows
                    // nothing.
                    if (mResponse.getResult() instanceof String) {
                        String content = (String) mResponse.getResult();
                        if (TextUtils.isEmpty(content)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error),
                                    Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(content)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onRequestBefore() {
            }
        });
    }

}
