/*
 * Shows a device's recorded readings as a paged table for a chosen time range, and hands a larger
 * batch of the same readings to a print screen. On creation the activity compares the user's
 * stored authority level with the device's DATA_VIEW level. Only when that level is high enough
 * are the list, date fields, range buttons and print button wired up. Every query path (pull to
 * refresh, load more, the query button and the today, 7-day and 30-day buttons) goes through
 * initQuery, which checks the range text and then calls loadFlowHtml with the shared page, rows,
 * jsStartTime and jsendTime fields. loadFlowHtml fills deviceDataBeans, the list instance the
 * adapter also holds, and rebuilds the header of probe-name columns, while doPrintOption repeats
 * the same checks but fetches up to 2000 rows in one request.
 */
package com.priteren.smart.freezer.view.coldstorage;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.DeviceDataBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.bleLogger.utils.PickerUtils;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.DeviceDataListModel;
import com.priteren.smart.freezer.network.volley.UnAuthModel;
import com.priteren.smart.freezer.unit.device.IotPrintActivity1;
import com.priteren.smart.freezer.unit.device.adapter.DataPageAdapter;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.util.Utils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;
import com.priteren.smart.freezer.view.widget.xlistview.IXListViewListener;
import com.priteren.smart.freezer.view.widget.xlistview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class DataActivity extends BaseActivity {
    /**
     * Read from shared preferences in initView and compared with the device's DATA_VIEW
     * requirement; it is 0 when nothing is stored.
     */
    public int authLevel;
    public int vipLevel;
    public boolean isVip;
    /**
     * Comes from the launching intent under the key "device"; initView, both queries and the print
     * hand-off all read it, so the activity relies on the extra being present.
     */
    public DeviceBean device;

    public NavigationBar mNav;
    public Button mQueryBtn;
    public XListView mListView;
    public AppCompatTextView mStartDateTime;
    public AppCompatTextView mEndDateTime;
    public LinearLayout ll_head;
    public LinearLayout linVip;
    public LinearLayout linVipExpired;

    /**
     * Built by initQuery and doPrintOption by appending ":00" to the start field's text, so it
     * holds the seconds form sent as startDate.
     */
    public String jsStartTime;
    /**
     * Built the same way with ":59" appended, so the end bound covers the whole last minute and is
     * sent as endDate.
     */
    public String jsendTime;
    public final String DEFAULT_SHOWN_MONTH_PATTERN = "yyyy-MM";
    public final String DEFAULT_SHOWN_DAY_PATTERN = "yyyy-MM-dd";
    /**
     * Minute-precision form shown in the two date fields; both range checks parse the field text
     * with it before seconds are appended.
     */
    public final String DEFAULT_SHOWN_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * 1-based page requested next. Every refresh path resets it to 1, and loadFlowHtml advances it
     * only after a full page arrives.
     */
    public int page = 1;
    /**
     * Page size for the list; a response with exactly this many rows is taken as a sign that more
     * may follow.
     */
    public int rows = 20;
    public TextView txtNoData;
    public LinearLayout ll_data;
    public TextView tv_time;
    public LinearLayout mTitleLayout;
    public TextView tv_vip_tip;

    /**
     * The same list instance is given to the adapter, so clearing or appending here and then
     * calling notifyDataSetChanged is how the table changes.
     */
    public List<DeviceDataBean> deviceDataBeans = new ArrayList<>();

    public DataPageAdapter mAdapter;
    public Button btn_today;
    public Button btn_7_day;
    public Button btn_30_day;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_data);
        // Read before initView because initView dereferences the device right away.
        device = (DeviceBean) getIntent().getSerializableExtra("device");
        // Empties the stored print payload on entry; doPrintOption empties it again before each
        // fetch and writes it only when rows come back.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");

        initView();
    }

    private void initView() {
        // The stored flags and levels default to false and 0, so a user with nothing saved has the
        // lowest level.
        isVip = mSharedPreferences.getBoolean("isVip", false);
        vipLevel = mSharedPreferences.getInt("vipLevel", 0);
        authLevel = mSharedPreferences.getInt("authLevel", 0);
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.chartdata));
        linVipExpired = (LinearLayout) findViewById(R.id.linVipExpired);
        tv_vip_tip = (TextView) findViewById(R.id.tv_vip_tip);
        linVip = (LinearLayout) findViewById(R.id.linVip);

        // The required level comes from the device's authority map, and the cast unboxes the value
        // stored under DATA_VIEW.
        int auth = (int) device.getAuthorityMap().get("DATA_VIEW");
        // When the user's level is below the requirement, only the notice panel shows and nothing
        // else is wired, so the list, date fields, buttons and adapter stay null for this
        // activity's lifetime.
        if (authLevel < auth) {
            linVipExpired.setVisibility(View.VISIBLE);
            linVip.setVisibility(View.GONE);
            // Level 3 has its own message; any other level is inserted into a formatted message,
            // so a requirement of 2 fills the format with 2.
            if (auth == 3) {
                tv_vip_tip.setText(R.string.auth_tip_svip);
            } else {
                tv_vip_tip.setText(String.format(getString(R.string.auth_tip), auth));
            }
        } else {
            // The print action is only added on the authorized branch, which keeps doPrintOption
            // from running before the date fields are assigned.
            mNav.setBtnRight(R.drawable.ic_print);
            mNav.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPrintOption();
                }
            });

            linVipExpired.setVisibility(View.GONE);
            linVip.setVisibility(View.VISIBLE);
            mListView = (XListView) findViewById(R.id.mListView);
            // Pull to refresh is on from the start, while load more stays off until loadFlowHtml
            // receives a full page.
            mListView.setPullRefreshEnable(true);
            mListView.setXListViewListener(mListViewListener);
            mListView.setDrawSelectorOnTop(true);
            mListView.setPullLoadEnable(false);//关闭上拉加载更多

            mListView.setHeaderDividersEnabled(true);
            mListView.setFooterDividersEnabled(true);
            mListView.setOverScrollMode(XListView.OVER_SCROLL_ALWAYS);
            mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
            mListView.setDividerHeight(1);
            // The list and the header share this listener type, so gestures on either one reach
            // the header's horizontal scroller.
            mListView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

            txtNoData = (TextView) findViewById(R.id.txtNoData);
            ll_data = (LinearLayout) findViewById(R.id.ll_data);
            ll_head = (LinearLayout) findViewById(R.id.ll_head);
            ll_head.setFocusable(true);
            ll_head.setClickable(true);
            ll_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
            tv_time = (TextView) findViewById(R.id.tv_time);
            mTitleLayout = findViewById(R.id.titleLayout);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Screen size goes into static fields on Utils; loadFlowHtml later sizes the header
            // columns from displayWidth, so these must be set before the first response arrives.
            Utils.displayWidth = dm.widthPixels;
            Utils.displayHeight = dm.heightPixels;
            mQueryBtn = (Button) findViewById(R.id.btn_query);
            mQueryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A custom range is being queried, so none of the preset buttons stays
                    // selected, and their text colors are reset for the current light or dark
                    // mode.
                    btn_today.setSelected(false);
                    btn_7_day.setSelected(false);
                    btn_30_day.setSelected(false);

                    if (getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }
                    // Restarting at page 1 with load more off matches a pull to refresh, and
                    // initQuery(true) makes the response replace the list rather than append to
                    // it.
                    page = 1;
                    txtNoData.setVisibility(View.GONE);
                    mListView.setPullLoadEnable(false);//关闭上拉加载更多
                    initQuery(true);
                }
            });

            mStartDateTime = findViewById(R.id.actv_start_date_time);
            mEndDateTime = findViewById(R.id.actv_end_date_time);
            Calendar calendar1 = Calendar.getInstance();
            String startTime = "";
            String endTime = "";

            // The default range covers seven calendar days ending on the day of the device's last
            // reading. If that reading falls on day D, the fields read day D-6 00:00 through day D
            // 23:59.
            if (device.getLastDataTime() != null && device.getLastDataTime().time > 0) {
                calendar1.setTime(new Date(device.getLastDataTime().time));
                calendar1.add(Calendar.DATE, -6);
                Long startTimeL = calendar1.getTime().getTime();
                startTime = DateUtils.formatDate1(startTimeL, "yyyy-MM-dd") + " 00:00";
                endTime = DateUtils.formatDate1(device.getLastDataTime().time, "yyyy-MM-dd") + " 23:59";
            } else {
                // With no recorded time (null or not positive), the same seven-day window is
                // anchored to the current date instead.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                endTime = simpleDateFormat.format(calendar1.getTime()) + " 23:59";
                calendar1.add(Calendar.DATE, -6);
                startTime = simpleDateFormat.format(calendar1.getTime()) + " 00:00";
            }
            mStartDateTime.setText(startTime);
            mEndDateTime.setText(endTime);

            mStartDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker writes the chosen value back into the field; nothing is queried
                    // until a button or a refresh runs initQuery.
                    PickerUtils.onDateTimePicker(DataActivity.this, mStartDateTime);
                }
            });
            mEndDateTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PickerUtils.onDateTimePicker(DataActivity.this, mEndDateTime);
                }
            });

            //向适配器加载数据
            mAdapter = new DataPageAdapter(mContext, deviceDataBeans, device.getProbeCount() + 1, ll_head);
            // The adapter is built before any data arrives, with the shared empty list, the probe
            // count plus one for the time column, and the header view.
            mListView.setAdapter(mAdapter);

            // The three preset buttons share one pattern: mark the pressed button selected,
            // recolor the texts, write a range into the two date fields, then reset paging and
            // query.
            btn_today = findViewById(R.id.btn_today);
            btn_today.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_today.setSelected(true);
                    btn_7_day.setSelected(false);
                    btn_30_day.setSelected(false);

                    if (getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }

                    // Today's range is 00:00 to 23:59 of the current date, both taken from one
                    // Calendar reading.
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String startTime = simpleDateFormat.format(calendar.getTime()) + " 00:00";
                    String endTime = simpleDateFormat.format(calendar.getTime()) + " 23:59";
                    mStartDateTime.setText(startTime);
                    mEndDateTime.setText(endTime);

                    page = 1;
                    txtNoData.setVisibility(View.GONE);
                    mListView.setPullLoadEnable(false);//关闭上拉加载更多
                    initQuery(true);
                }
            });
            btn_7_day = findViewById(R.id.btn_7_day);
            btn_7_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_7_day.setSelected(true);
                    btn_today.setSelected(false);
                    btn_30_day.setSelected(false);

                    if (getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.black));
                    }

                    // The end is formatted before the Calendar moves back 6 days, which gives
                    // seven days counting today.
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String endTime = simpleDateFormat.format(calendar.getTime()) + " 23:59";
                    calendar.add(Calendar.DATE, -6);
                    String startTime = simpleDateFormat.format(calendar.getTime()) + " 00:00";
                    mStartDateTime.setText(startTime);
                    mEndDateTime.setText(endTime);

                    page = 1;
                    txtNoData.setVisibility(View.GONE);
                    mListView.setPullLoadEnable(false);//关闭上拉加载更多
                    initQuery(true);
                }
            });
            btn_30_day = findViewById(R.id.btn_30_day);
            btn_30_day.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_30_day.setSelected(true);
                    btn_today.setSelected(false);
                    btn_7_day.setSelected(false);

                    if (getDarkModeStatus(ApplicationEx.getInstance())) {
                        btn_today.setTextColor(getResources().getColor(R.color.white));
                        btn_7_day.setTextColor(getResources().getColor(R.color.white));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        btn_today.setTextColor(getResources().getColor(R.color.black));
                        btn_7_day.setTextColor(getResources().getColor(R.color.black));
                        btn_30_day.setTextColor(getResources().getColor(R.color.white));
                    }

                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String endTime = simpleDateFormat.format(calendar.getTime()) + " 23:59";
                    // Going back 29 days gives 30 calendar days counting today; end minus start is
                    // 29 days 23 hours 59 minutes, inside the 31-day limit the range check
                    // applies.
                    calendar.add(Calendar.DATE, -29);
                    String startTime = simpleDateFormat.format(calendar.getTime()) + " 00:00";
                    mStartDateTime.setText(startTime);
                    mEndDateTime.setText(endTime);

                    page = 1;
                    txtNoData.setVisibility(View.GONE);
                    mListView.setPullLoadEnable(false);//关闭上拉加载更多
                    initQuery(true);
                }
            });
        }
    }

    private void doPrintOption() {
        // The stored payload is emptied first, so it holds data only after a successful fetch that
        // returned rows.
        PreferenceUtils.setPrefString(mContext, "preference_print_data", "");
        String startTime = mStartDateTime.getText().toString();
        String endTime = mEndDateTime.getText().toString();

        // Empty field text means there is no range to check, so the method returns without a
        // message.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }

        // 判断时间范围
        try {
            // Both texts are parsed with the minute pattern and subtracted, and the difference is
            // compared with 31*24*60*60 = 2,678,400. Text that does not parse ends the attempt
            // without a message.
            long second = DateUtils.stringToLong(endTime, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startTime, DEFAULT_SHOWN_PATTERN);
            if (second > 31 * 24 * 60 * 60) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // Seconds are appended so the range covers whole minutes: an end of 23:59 becomes
        // 23:59:59.
        jsStartTime = startTime + ":00";
        jsendTime = endTime + ":59";
        // Only a strictly later end goes ahead; equal or reversed times, or text compareDate
        // cannot parse, show the time-limit message instead.
        if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
            paramsMap.clear();
            paramsMap.put("deviceId", String.valueOf(device.getId()));
            paramsMap.put("page", "1");
            // One request with a page size of 2000 fetches the range for printing, instead of the
            // 20-row pages used by the list.
            paramsMap.put("rows", "2000");
            paramsMap.put("startDate", jsStartTime);
            paramsMap.put("endDate", jsendTime);
            APIAction.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
                @Override
                public void onRequestBefore() {
                    // Print requests always show the loading indicator, and each callback that
                    // ends the request removes it.
                    addLoad();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    removeLoad();
                }

                @Override
                public void onSuccess(Response response, String result) {
                    removeLoad();
                    BaseResponseModel baseResponseModel = JsonUtils.fromJson(result,
                            BaseResponseModel.class);
                    // A failed response is told apart by the type of its result: a string is a
                    // message code, and anything else is read again as an unauthorized-account
                    // model.
                    if (!baseResponseModel.isSuccess()) {
                        if (baseResponseModel.getResult() != null
                                && baseResponseModel.getResult() instanceof String) {
                            String errorMsg = (String) baseResponseModel.getResult();
                            if (TextUtils.isEmpty(errorMsg)) {
                                Toast.makeText(mContext, getString(R.string.toast_server_error),
                                        Toast.LENGTH_SHORT).show();
                            } else if ("login".equals(errorMsg)) {
                                // The string "login" asks the user to sign in again; an empty or
                                // any other string shows the generic server error.
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            UnAuthModel unAuthModel = JsonUtils.fromJson(result,
                                    UnAuthModel.class);
                            if (unAuthModel != null) {
                                // 账号未授权
                                if (unAuthModel.getStatus().equals("201")) {
                                    // Status "201" carries a message for the account; when that
                                    // message is non-empty it replaces the table and is also shown
                                    // as a toast. Any other status shows nothing.
                                    String msg = unAuthModel.getMessage();
                                    if (!TextUtils.isEmpty(msg)) {
                                        ll_data.setVisibility(View.GONE);
                                        txtNoData.setVisibility(View.VISIBLE);
                                        txtNoData.setText(msg);
                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        return;
                    } else {
                        // On success the body is parsed again as a data list model, but only its
                        // row count decides what happens next.
                        DeviceDataListModel deviceDataListModel = JsonUtils.fromJson(result, DeviceDataListModel.class);
                        List<DeviceDataBean> beans = deviceDataListModel.getRows();
                        if (beans.size() > 0) {
                            // The raw response text is saved under the print key, and only the
                            // device goes into the map passed to IotPrintActivity1.
                            PreferenceUtils.setPrefString(mContext, "preference_print_data", result);
                            Map<String, Object> map = new HashMap<>();
                            map.put("device", device);
                            IntentUtil.startActivity(mContext, IotPrintActivity1.class, map);
                        } else {
                            // An empty range hides the table and shows the no-data text, plus a
                            // toast saying there is nothing to print.
                            ll_data.setVisibility(View.GONE);
                            txtNoData.setVisibility(View.VISIBLE);
                            txtNoData.setText(R.string.tv_no_data);
                            Toast.makeText(mContext, getString(R.string.label_no_data_to_print),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                }

                @Override
                public void onError(Response response, int errorCode,
                                    Exception e) {
                    removeLoad();
                }
            });
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast
                    .LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Returns true only when the end parses to a strictly later instant than the start, and any
     * parse error yields false. Ending 10:00:59 against a start of 10:00:00 on the same day gives
     * true; the same string twice gives false.
     */
    public boolean compareDate(String startDate, String endDate, String pattern) {
        SimpleDateFormat fmt = new SimpleDateFormat(pattern);
        try {
            Date d1 = fmt.parse(startDate);
            Date d2 = fmt.parse(endDate);
            if (d2.getTime() > d1.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // The exception's message is read and discarded, so a failed parse shows up only as
            // the false result.
            e.getLocalizedMessage();
        }
        return false;
    }

    /**
     * 请求数据
     *
     * @param refresh 下拉刷新 true, 上拉加载 false
     */
    public void initQuery(boolean refresh) {
        // The checks mirror doPrintOption: empty text returns, a span above 2,678,400 or
        // unparsable text stops with at most a toast, and an end that is not later shows the
        // time-limit message.
        String startTime = mStartDateTime.getText().toString();
        String endTime = mEndDateTime.getText().toString();

        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }

        // 判断时间范围
        try {
            long second = DateUtils.stringToLong(endTime, DEFAULT_SHOWN_PATTERN) - DateUtils.stringToLong(startTime, DEFAULT_SHOWN_PATTERN);
            if (second > 31 * 24 * 60 * 60) {
                Toast.makeText(mContext, R.string.toast_query_time_too_max, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // loadFlowHtml reads these fields rather than taking parameters, and load more also passes
        // through here, so each page's bounds come from the date fields' text at the time of that
        // request.
        jsStartTime = startTime + ":00";
        jsendTime = endTime + ":59";
        if (compareDate(jsStartTime, jsendTime, "yyyy-MM-dd HH:mm:ss")) {
            loadFlowHtml(refresh);
        } else {
            Toast.makeText(mContext, getResources().getString(R.string.timeLimit), Toast
                    .LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Requests page number page of rows readings for the current bounds. refresh true replaces the
     * list and shows the loading indicator; false appends without it.
     */
    public void loadFlowHtml(boolean refresh) {
        // paramsMap is shared with doPrintOption, so it is cleared before each request is built.
        paramsMap.clear();
        paramsMap.put("deviceId", String.valueOf(device.getId()));
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("rows", String.valueOf(rows));
        paramsMap.put("startDate", jsStartTime);
        paramsMap.put("endDate", jsendTime);
        APIAction.getDeviceDataList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
                // Only a refresh shows the blocking loading indicator; load more does not.
                if (refresh) {
                    addLoad();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Every callback that ends the request stops both the pull header and the
                // load-more footer, since the caller may have started either one.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh) {
                    removeLoad();
                }
            }

            @Override
            public void onSuccess(Response response, String result) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh) {
                    removeLoad();
                }
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(result,
                        BaseResponseModel.class);
                if (!baseResponseModel.isSuccess()) {
                    if (baseResponseModel.getResult() != null
                            && baseResponseModel.getResult() instanceof String) {
                        String errorMsg = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error),
                                    Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(errorMsg)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        UnAuthModel unAuthModel = JsonUtils.fromJson(result,
                                UnAuthModel.class);
                        if (unAuthModel != null) {
                            // 账号未授权
                            if (unAuthModel.getStatus().equals("201")) {
                                // Unlike the print path, a 201 message here appears only in the
                                // no-data text, without a toast.
                                String msg = unAuthModel.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    ll_data.setVisibility(View.GONE);
                                    txtNoData.setVisibility(View.VISIBLE);
                                    txtNoData.setText(msg);
                                }
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                } else {
                    //清除一下
                    if (refresh) {
                        // The list is cleared only once a successful response is in, so a failed
                        // refresh leaves the previous rows visible.
                        deviceDataBeans.clear();
                    }
                    DeviceDataListModel deviceDataListModel = JsonUtils.fromJson(result, DeviceDataListModel.class);
                    List<DeviceDataBean> beans = deviceDataListModel.getRows();
                    // The response supplies both the readings and the probe list that names the
                    // header columns.
                    List<ProbeBean> probes = deviceDataListModel.getProbes();
                    if (beans.size() > 0) {
                        // The header of probe names is rebuilt for every non-empty page, load more
                        // included, so old views are removed first to keep columns from being
                        // duplicated.
                        if (mTitleLayout != null) {
                            mTitleLayout.removeAllViews();
                        }
                        ll_data.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);

                        tv_time.setText(getResources().getString(R.string.datapage_recording_time));
                        tv_time.setTextColor(getResources().getColor(R.color.colorPrimary));

                        // Labels longer than 10 characters get the smaller sp_30 size and the rest
                        // get sp_34; the same rule applies to each probe title below.
                        if (tv_time.getText().length() > 10) {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                        } else {
                            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));

                        }
                        // With more than four probes every column, time included, is fixed at a
                        // quarter of the screen width, so the header is wider than the screen. For
                        // example, 6 probes on a 1080-px screen give 7 columns of 270 px, 1890 px
                        // in total.
                        if (probes.size() > 4) {
                            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams(); //取控件textView当前的布局参数

                            linearParams.width = (int) (Utils.displayWidth * 0.25f);

                            tv_time.setLayoutParams(linearParams);    //使设置好的布局参数应用到控件tv_time


                            for (int i = 0; i < probes.size(); i++) {
                                View probeView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleTv = probeView.findViewById(R.id.itemTitleTv);
                                itemTitleTv.setText(probes.get(i).getName());
                                if (itemTitleTv.getText().length() > 10) {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));


                                mTitleLayout.addView(probeView, new LinearLayout.LayoutParams((int) (Utils.displayWidth * 0.25f), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            }
                        } else {
                            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv_time.getLayoutParams(); //取控件textView当前的布局参数

                            // With four probes or fewer the screen is split evenly between the
                            // probes and the time column: 3 probes on 1080 px give 1080 / 4 = 270
                            // px each. Integer division drops any remainder, and with no probes
                            // the time column takes the whole width.
                            linearParams.width = Utils.displayWidth / (probes.size() + 1);
                            tv_time.setLayoutParams(linearParams);    //使设置好的布局参数应用到控件tv_time
                            for (int i = 0; i < probes.size(); i++) {
                                View probeView = LayoutInflater.from(mContext).inflate(R.layout.datapage_item_title, null);
                                TextView itemTitleTv = probeView.findViewById(R.id.itemTitleTv);
                                itemTitleTv.setText(probes.get(i).getName());

                                if (itemTitleTv.getText().length() > 10) {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_30));
                                } else {
                                    itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.sp_34));
                                }
                                mTitleLayout.addView(probeView, new LinearLayout.LayoutParams((Utils.displayWidth / (probes.size() + 1)), LinearLayout.LayoutParams.MATCH_PARENT, 1));
                            }
                        }
                        // New rows land after the clear above on a refresh, or after the earlier
                        // pages on a load more, and then the adapter redraws from the shared list.
                        deviceDataBeans.addAll(beans);
                        mAdapter.notifyDataSetChanged();

                        // A full page advances page for the next load more, and a short page turns
                        // load more off. With 45 readings, pages of 20, 20 and 5 leave page at 3
                        // and load more off.
                        if (beans.size() == rows) {
                            page++;
                            mListView.setPullLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);//关闭上拉加载更多
                        }
                    } else {
                        // No rows on a refresh swaps the table for the no-data text. No rows on a
                        // load more, as when the total is an exact multiple of rows, keeps the
                        // earlier rows and only turns load more off.
                        if (refresh) {
                            ll_data.setVisibility(View.GONE);
                            txtNoData.setVisibility(View.VISIBLE);
                            txtNoData.setText(R.string.tv_no_data);
                        } else
                            mListView.setPullLoadEnable(false);//关闭上拉加载更多
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode,
                                Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                if (refresh) {
                    removeLoad();
                }
            }
        });
    }

    //下拉刷新的接口
    public IXListViewListener mListViewListener = new IXListViewListener() {
        @Override
        public void onRefresh() {
            // Pull to refresh restarts at page 1 and keeps load more off until a response shows a
            // full page.
            page = 1;
            mListView.setPullLoadEnable(false);
            initQuery(true); //下拉刷新就重新加载数据
        }

        @Override
        public void onLoadMore() {
            // Load more reuses the current page value, which loadFlowHtml already advanced after
            // the last full page.
            initQuery(false);
        }
    };


    /**
     * Attached to both the list and the header row; each touch event is also fed to the header's
     * HorizontalScrollView.
     */
    public class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The scroller is looked up from ll_head on every event, so the header must contain a
            // view with id myHScrollView.
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) ll_head.findViewById(R.id
                    .myHScrollView);
            headSrcrollView.onTouchEvent(event);
            // Returning false leaves the event unconsumed, so the touched view still handles it
            // itself.
            return false;
        }
    }


}
