/*
 * Shows the signed-in user's paged order history in a pull-to-refresh list and lets the user
 * request an electronic invoice for an eligible order. onCreate reads the user id and builds the
 * list. The list's refresh and load-more callbacks drive onQuery, which appends each server page
 * to arrays and advances page. onResume calls getInvoice to cache the user's saved invoice titles
 * in invoiceBeans, and the invoice dialog opened from a list row offers these as autocomplete
 * entries. A confirmed dialog sends addInvoice, and a successful reply reloads the list. All three
 * requests reuse the inherited paramsMap, clearing it before filling it.
 */
package com.priteren.smart.freezer.view.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.InvoiceBean;
import com.priteren.smart.freezer.bean.PayOrderVo;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.OrderListModel;
import com.priteren.smart.freezer.util.FormatCheckUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.activity.adapter.OrderHistoryListAdapter;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.ClearableAutoCompleteText;
import com.priteren.smart.freezer.view.widget.ClearableEditText;
import com.priteren.smart.freezer.view.widget.xlistview.IXListViewListener;
import com.priteren.smart.freezer.view.widget.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class OrderHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Next page number to request. It is 1-based, reset to 1 on refresh and incremented only after
     * a full page arrives.
     */
    public int page = 1;
    /**
     * Page size sent as rows. A reply holding exactly this many orders is taken to mean more pages
     * may follow.
     */
    public int rows = 20;

    public AppCompatTextView nullTip;
    public NavigationBar nav_bar;

    public String userId;

    public XListView mListView;
    public OrderHistoryListAdapter orderHistoryListAdapter;
    /**
     * Backing list shared with the adapter. It must be changed in place and followed by
     * notifyDataSetChanged rather than reassigned.
     */
    public List<PayOrderVo> arrays = new ArrayList<>();
    /**
     * Saved invoice titles from getInvoice. The list is created in onCreate, refilled on resume
     * and used only to prefill the invoice dialog.
     */
    public List<InvoiceBean> invoiceBeans;

    /**
     * Pull-down refresh restarts from page 1, hides the empty tip and disables load-more until the
     * reply decides whether another page exists. Load-more requests the current page value, which
     * onQuery has already advanced.
     */
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            onQuery(true);
        }

        @Override
        public void onLoadMore() {
            onQuery(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);

        // Falls back to an empty string when no user id is stored, and that value is sent as-is
        // with the invoice requests.
        userId = mSharedPreferences.getString("userid", "");
        invoiceBeans = new ArrayList<>();

        initView();
    }

    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.order_history));
        nullTip = (AppCompatTextView) findViewById(R.id.nullTip);
        nullTip.setOnClickListener(this);

        // The list is built in code and added to the container view rather than inflated from the
        // layout.
        mListView = new XListView(this);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        // Load-more stays off until onQuery receives a full page.
        mListView.setPullLoadEnable(false);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);

        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.addView(mListView);

        orderHistoryListAdapter = new OrderHistoryListAdapter(mContext, arrays);
        mListView.setAdapter(orderHistoryListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one maps the list position to an index in arrays, so position 1
                // reads arrays.get(0).
                final PayOrderVo payOrderVo = arrays.get(position - 1);
                int state = payOrderVo.getState();
                int involiceFlag = payOrderVo.getInvoliceFlag();
                int applyFlag = payOrderVo.getApplyFlag();
                // Only orders whose state is 2 and that have neither flag set to 1 open the
                // dialog, and clicks on other rows do nothing. For example, an order with state 2
                // and applyFlag 1 is ignored.
                if (state == 2 && involiceFlag != 1 && applyFlag != 1) {
                    LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                    View inflate = layoutInflater.inflate(R.layout.layout_custom_popup_invoice, null);
                    TextView tvTitle = (TextView) inflate.findViewById(R.id.tv_invoice_title);
                    tvTitle.setText("补开发票");
                    final ClearableAutoCompleteText txtCompanyName = (ClearableAutoCompleteText) inflate.findViewById(R.id.txtCompanyName);
                    final ClearableEditText txtEin = (ClearableEditText) inflate.findViewById(R.id.txtEin);
                    final ClearableEditText txtEmail = (ClearableEditText) inflate.findViewById(R.id.txtEmail);

                    // Autocomplete is wired only when saved titles exist. Otherwise the fields
                    // start empty and must be typed.
                    if (invoiceBeans != null && invoiceBeans.size() > 0) {
                        // Names are copied in list order, so suggestion i matches invoiceBeans
                        // entry i.
                        String strs[] = new String[invoiceBeans.size()];
                        for (int i = 0; i < invoiceBeans.size(); i++) {
                            strs[i] = invoiceBeans.get(i).getCompanyName();
                        }

                        txtCompanyName.setAdapter(new ArrayAdapter<String>(OrderHistoryActivity.this, R.layout.simple_spinner_item2, strs));
                        txtCompanyName.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                String companyName = txtCompanyName.getText().toString();
                                if (TextUtils.isEmpty(companyName)) {
                                    txtEin.setText("");
                                    txtEmail.setText("");
                                }
                            }
                        });
                        txtCompanyName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String companyName = txtCompanyName.getText().toString();
                                for (int i = 0; i < invoiceBeans.size(); i++) {
                                    InvoiceBean invoiceBean = invoiceBeans.get(i);
                                    if (invoiceBean.getCompanyName().equals(companyName)) {
                                        txtEin.setText(invoiceBean.getTaxNumber());
                                        txtEmail.setText(invoiceBean.getEmail());

                                        break;
                                    }
                                }
                            }
                        });
                    }

                    final TextView sure = (TextView) inflate.findViewById(R.id.txtSure);
                    TextView cancel = (TextView) inflate.findViewById(R.id.txtCancle);

                    // The dialog is shown at once. Being cancelable, it closes on back or an
                    // outside tap without sending anything.
                    final AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setView(inflate)
                            .show();
                    dialog.setCancelable(true);

                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks run in the order company name, tax number, email. The first
                            // failure shows its toast and stops, leaving the dialog open for
                            // correction.
                            if (checkCompanyName(txtCompanyName.getText().toString())) {
                                if (checkTaxNumber(txtEin.getText().toString())) {
                                    if (checkEmail(txtEmail.getText().toString())) {
                                        // The order id is sent as text. Only the email is trimmed,
                                        // while company name and tax number are sent as typed.
                                        addInvoice(String.valueOf(payOrderVo.getId()),
                                                txtCompanyName.getText().toString(),
                                                txtEin.getText().toString(),
                                                txtEmail.getText().toString().trim()
                                        );

                                        // Dismissed as soon as the request starts, before its
                                        // result is known. Success or failure is reported later by
                                        // a toast.
                                        dialog.dismiss();
                                    }
                                }
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        mListView.firstLoad();
    }

    /**
     * Rejects empty names and names containing emoji, each with its own toast, and returns true
     * only when both checks pass.
     */
    private boolean checkCompanyName(String companyName) {
        if (TextUtils.isEmpty(companyName)) {
            Toast.makeText(this, R.string.toast_recharge_empty_companyname, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (FormatCheckUtil.containsEmoji(companyName)) {
            Toast.makeText(this, R.string.toast_recharge_illegal_companyname, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Same two checks as for the company name, with toasts specific to the tax number.
     */
    private boolean checkTaxNumber(String taxNumber) {
        if (TextUtils.isEmpty(taxNumber)) {
            Toast.makeText(this, R.string.toast_recharge_empty_taxnumber, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (FormatCheckUtil.containsEmoji(taxNumber)) {
            Toast.makeText(this, R.string.toast_recharge_illegal_taxnumber, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * The format check runs on the trimmed text, so surrounding spaces alone do not fail it. Text
     * of only spaces passes the emptiness test and then reaches the format check as an empty
     * string.
     */
    private boolean checkEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, R.string.toast_recharge_empty_email, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (!FormatCheckUtil.isEmail(email.trim())) {
                Toast.makeText(this, R.string.toast_recharge_illegal_email, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Posts the invoice request for one order together with the user id. A loading indicator shows
     * from request start until any of the three outcomes removes it.
     */
    private void addInvoice(String orderId, String companyName, String taxNumber, String email) {
        paramsMap.clear();
        paramsMap.put("userId", userId);
        paramsMap.put("orderCodeId", orderId);
        paramsMap.put("companyname", companyName);
        paramsMap.put("taxnumber", taxNumber);
        paramsMap.put("email", email);

        APIAction.addInvoice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                addLoad();
            }

            @Override
            public void onSuccess(Response response, String result) {
                removeLoad();
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                // On success the list is reloaded from the first page, so the order's changed
                // flags are shown.
                if (baseResponseModel.isSuccess()) {
                    Toast.makeText(mContext, "电子发票申请成功，近期请注意查收邮箱！", Toast.LENGTH_SHORT).show();
                    mListView.firstLoad();
                } else {
                    // If the failure result is the string login, relogin is called. Any other
                    // string result, empty or not, shows a failure toast, and a non-string result
                    // shows nothing.
                    if (baseResponseModel.getResult() instanceof String) {
                        String result2 = (String) baseResponseModel.getResult();
                        if (!TextUtils.isEmpty(result2)) {
                            if ("login".equals(result2)) {//登录失效
                                relogin();
                            } else {
                                Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                removeLoad();
                Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                removeLoad();
                Toast.makeText(mContext, "申请发票失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the user's saved invoice titles. Network errors and failures are ignored, so the
     * previous cache remains.
     */
    private void getInvoice() {
        paramsMap.clear();
        paramsMap.put("userId", userId);

        APIAction.getThreeInvoice(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (baseResponseModel.isSuccess()) {
                    Type type = new TypeToken<List<InvoiceBean>>() {
                    }.getType();
                    // Converts the untyped result to a typed list by serializing it back to JSON
                    // and parsing it with the list type built by TypeToken.
                    List<InvoiceBean> list = JSON.parseObject(JSON.toJSONString(baseResponseModel.getResult()), type, new Feature[0]);
                    // The cache is replaced only by a non-empty list, so an empty reply keeps the
                    // earlier titles.
                    if (list != null && list.size() > 0) {
                        invoiceBeans.clear();
                        invoiceBeans.addAll(list);
                    }
                } else {
                    if (baseResponseModel.getResult() instanceof String) {
                        String result2 = (String) baseResponseModel.getResult();
                        if (!TextUtils.isEmpty(result2)) {
                            if ("login".equals(result2)) {//登录失效
                                relogin();
                            } else {
                                Toast.makeText(mContext, R.string.toast_server_error, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so titles saved elsewhere appear the next time the dialog opens.
        getInvoice();
    }

    /**
     * Requests page number page of size rows. isRefresh decides whether the reply replaces arrays
     * or is appended to it.
     */
    public void onQuery(final boolean isRefresh) {

        paramsMap.clear();
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));

        APIAction.getHistoryOrder(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {

            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onSuccess(Response response, String result) {
                // Both list indicators are stopped first in every outcome, so neither spinner
                // stays visible.
                mListView.stopRefresh();
                mListView.stopLoadMore();

                final BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (baseResponseModel.isSuccess()) {
                    // The same JSON is parsed a second time as OrderListModel to read its rows.
                    final OrderListModel orderListModel = JsonUtils.fromJson(result, OrderListModel.class);

                    if (orderListModel != null) {
                        // On refresh the old rows are cleared only once a successful reply has
                        // arrived, so a failed refresh keeps the previous list.
                        if (isRefresh) {
                            arrays.clear();
                            orderHistoryListAdapter.notifyDataSetChanged();
                        }

                        List<PayOrderVo> list = orderListModel.getRows();
                        if (list != null && list.size() > 0) {
                            arrays.addAll(list);
                            orderHistoryListAdapter.notifyDataSetChanged();
                            // A full page advances page and enables load-more, while a shorter or
                            // empty page disables it. With 45 orders, pages 1 and 2 return 20 each
                            // and page becomes 3. Page 3 then returns 5, and load-more is turned
                            // off.
                            if (list.size() == rows) {
                                page++;
                                mListView.setPullLoadEnable(true);
                            } else {
                                mListView.setPullLoadEnable(false);
                            }
                        } else {
                            mListView.setPullLoadEnable(false);
                        }

                        // The empty tip reflects the whole accumulated list, not just this page.
                        showNull(arrays.size() == 0 ? true : false);
                    }
                } else {
                    // A login-expired reply calls relogin. Any other string result shows a server
                    // error toast.
                    if (baseResponseModel.getResult() instanceof String) {
                        String result2 = (String) baseResponseModel.getResult();
                        if (!TextUtils.isEmpty(result2)) {
                            if ("login".equals(result2)) {//登录失效
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Network errors only stop the indicators. The list and page stay unchanged, so
                // the next load-more asks for the same page again.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Shows the empty-list tip, or removes it from the layout with GONE.
     */
    public void showNull(boolean isShow) {
        if (isShow) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }
}
