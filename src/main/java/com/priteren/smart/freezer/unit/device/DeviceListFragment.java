/*
 * Shows a project's devices in a pull-to-refresh list, loaded from the server and filtered locally
 * by a name-or-type search. deviceList keeps every row from the last successful fetch, while
 * arrays holds the filtered subset the adapter draws; both the search box's text watcher and
 * onQuery rebuild arrays from deviceList using the same matching rule. When the "showTitle"
 * argument is true, the view also gets a header with a search bar, an add-device button and a
 * notice banner filled by getInformation. After each successful device load, a step-by-step guide
 * can run over the header and the first row.
 */
package com.priteren.smart.freezer.unit.device;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.adapter.DeviceListAdapter;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bean.InformationBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.DeviceListModel;
import com.priteren.smart.freezer.unit.project.ProjectDetailActivity;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.view.activity.AddDeviceActivity;
import com.priteren.smart.freezer.view.activity.InformationDetailActivity;
import com.priteren.smart.freezer.view.coldstorage.ColdStorageActivity;
import com.priteren.smart.freezer.view.fragment.ListFragment;
import com.priteren.smart.freezer.view.widget.GuideView2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.okhttp.Request;
import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Response;

/**
 * List fragment whose base class supplies mListView, mListAdapter, nullTip, paramsMap, mContext
 * and mOkHttpHelper, and drives loading through onQuery and initAdapterURL.
 */
public class DeviceListFragment extends ListFragment {

    /**
     * Unfiltered rows from the latest successful response; it is cleared and refilled on every
     * success and is never handed to the adapter.
     */
    public List<DeviceBean> deviceList = new ArrayList<>();
    /**
     * Filtered rows shown by the adapter, which holds this same list object. It is therefore only
     * ever cleared and refilled in place, never reassigned, so notifyDataSetChanged sees the new
     * contents.
     */
    public List<DeviceBean> arrays = new ArrayList<>();
    public String projectId;
    /**
     * Search text used to filter the next server response; onQuery copies it from etQuery when the
     * box exists, otherwise the previous value stays.
     */
    public String querytext = "";
    public EditText etQuery;
    public SharedPreferences sp;
    /**
     * Root view cached across onCreateView calls, so the header and listeners are built only once
     * per fragment instance.
     */
    public View view;
    public ImageView ivAdd;

    public LinearLayout ll_marqueeView;

    /**
     * Permissions taken from the latest device-list response and attached to whichever device is
     * opened from the list.
     */
    public Map<String, Integer> authorityMap = new HashMap<>();
    /**
     * Starts as an empty bean so the banner click handlers have an object before getInformation
     * replaces it with the server's notice.
     */
    public InformationBean information;
    public TextView tv_marquee;
    /**
     * 关闭通知栏
     */
    public ImageView iv_close_notification;
    public View layoutView;

    /**
     * Current step of the guide; it indexes guideViewList and descriptionList, which are kept
     * parallel by initGuideView.
     */
    public int guideIndex = 0; //引导序号
    public View targetView, targetView2;

    public GuideView2 guideViewTest;
    public List<View> guideViewList = new ArrayList<>();
    public List<String> descriptionList = new ArrayList<>();

    /**
     * Packs the project id, whether to build the full titled header, and a refresh flag into the
     * arguments that onCreate and onCreateView read back.
     */
    public static DeviceListFragment getInstance(String projectId, boolean isInsert, boolean isRefresh) {
        DeviceListFragment fragment = new DeviceListFragment();
        Bundle args = new Bundle();
        args.putString("project_id", projectId);
        args.putBoolean("showTitle", isInsert);
        args.putBoolean("needRefresh", isRefresh);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to come from getInstance; project id is later sent with every
        // device-list request.
        projectId = getArguments().getString("project_id");
        // These preferences supply the "role" value that decides whether the add button and its
        // guide step appear.
        sp = getActivity().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeated call the cached view is detached from its old parent below, because a view
        // can have only one parent before being returned again.
        if (view == null) {
            if (getArguments().getBoolean("showTitle")) {
                // The base class's list layout is nested inside the container of the titled home
                // layout, so the header sits above the list.
                View listLayout = super.onCreateView(inflater, container, savedInstanceState);
                view = inflater.inflate(R.layout.fragment_home, null);
                ViewGroup container1 = (ViewGroup) view.findViewById(R.id.container);
                container1.addView(listLayout);
                TextView title = (TextView) view.findViewById(R.id.titleText);
                title.setText(getString(R.string.title_my) + getString(R.string.tab_device));

                //设置滚动条
                ll_marqueeView = (LinearLayout) view.findViewById(R.id.ll_marqueeView);
                tv_marquee = (TextView) view.findViewById(R.id.tv_marquee);
                tv_marquee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Object> map = new HashMap<>();
                        // Uses whatever notice is current; before getInformation succeeds this is
                        // the empty placeholder bean.
                        map.put("infoId", information.getId());
                        map.put("infoTitle", tv_marquee.getText().toString());
                        IntentUtil.startActivity(mContext, InformationDetailActivity.class, map);
                    }
                });
                iv_close_notification = (ImageView) view.findViewById(R.id.iv_close_notification);

                information = new InformationBean();
                iv_close_notification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing the serial number makes later getInformation calls hide the
                        // banner for this same notice, since it is shown only when the serial
                        // number differs.
                        ApplicationEx.getInstance().setInfoId(information.getSerialNumber());
                        ll_marqueeView.setVisibility(View.GONE);
                    }
                });

                LinearLayout ll_query = (LinearLayout) view.findViewById(R.id.ll_query);
                Button btnQuery = (Button) view.findViewById(R.id.btn_query);
                etQuery = (EditText) view.findViewById(R.id.et_query);
                etQuery.setHint(getResources().getString(R.string.d_query_tip));
                etQuery.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Enter only hides the soft keyboard and consumes the key; filtering
                        // already happens as the user types, so no request is sent here.
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                            return true;
                        }
                        return false;
                    }
                });
                etQuery.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // With no fetched rows there is nothing to filter, so typing leaves arrays
                        // and the list untouched.
                        if (deviceList.size() > 0) {
                            arrays.clear();
                            String query = s.toString();
                            if (!TextUtils.isEmpty(query)) {
                                for (DeviceBean item : deviceList) {
                                    // Case-insensitive substring match: a row with a blank name is
                                    // matched on type alone, otherwise on name or type. For
                                    // example, query "box" keeps a row named "Cold Box" and also
                                    // one of type "BOX-2".
                                    if (item.getName() == null || item.getName().length() <= 0) {
                                        if (item.getType().toLowerCase().contains(query.toLowerCase())) {
                                            arrays.add(item);
                                        }
                                    } else {
                                        if (item.getName().toLowerCase().contains(query.toLowerCase()) ||
                                                item.getType().toLowerCase().contains(query.toLowerCase())) {
                                            arrays.add(item);
                                        }
                                    }
                                }
                            } else {
                                // An empty query restores every fetched row.
                                arrays.addAll(deviceList);
                            }
                            // Shows the empty-list tip when no row matches, then redraws the list
                            // from the rebuilt arrays.
                            showNull(arrays.size() == 0);
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                });
                btnQuery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the box text into querytext before asking the list to load again,
                        // so the fresh response is filtered by it.
                        querytext = etQuery.getText().toString();
                        mListView.firstLoad();
                    }
                });

                ll_query.setVisibility(View.VISIBLE);

                ivAdd = (ImageView) view.findViewById(R.id.iv_add);
                // Only roles other than "1" make the add button visible; for "1" it keeps its
                // layout visibility, and initGuideView skips its guide step by the same test.
                if (!sp.getString("role", "").equals("1")) {
                    ivAdd.setVisibility(View.VISIBLE);
                }

                ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mContext, AddDeviceActivity.class));
                    }
                });

                // Fetches the notice once, when the titled header is first built.
                getInformation();
            } else {
                // Without the title, a view is built only when the host is ProjectDetailActivity.
                if (mContext instanceof ProjectDetailActivity)
                    view = super.onCreateView(inflater, container, savedInstanceState);
            }
        } else {
            // Reused view is removed from its previous parent so the caller can attach it again.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
        // List settings are applied on every call, including when the cached view is reused.
        nullTip.setText(getString(R.string.no_device));
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);

        // The prize dialog is offered while "status_prize" is true and "show_luck_dialog" has not
        // yet been cleared (it defaults to true).
        if (PreferenceUtils.getPrefBoolean(mContext, "status_prize", false)
                && PreferenceUtils.getPrefBoolean(mContext, "show_luck_dialog", true)) {
            showLucky();
        }

        return view;
    }


    @Override
    public void initAdapterURL() {
        // Adapter is bound to arrays, so every change to the filtered list must be followed by
        // notifyDataSetChanged.
        mListAdapter = new DeviceListAdapter(mContext, arrays);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 0 is skipped and the remaining positions are offset by one, so tapping position
        // 3 opens arrays.get(2).
        if (position > 0) {
            DeviceBean device = arrays.get(position - 1);
            Intent intent = new Intent(mContext, ColdStorageActivity.class);
            // The latest permission map is attached before the device is put into the intent, so
            // the detail screen receives it.
            device.setAuthorityMap(authorityMap);
            intent.putExtra("data", device);
            intent.putExtra("select", 0);
            // Opened with request code 2 and tab index 0.
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing started in onResume; the two calls use the same page name
        // and must stay paired.
        MobclickAgent.onPageEnd("设备列表");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设备列表");
    }

    @Override
    public void onQuery(final boolean isRefresh) {
        // etQuery exists only in the titled layout; otherwise querytext keeps its earlier value.
        if (etQuery != null) {
            querytext = etQuery.getText().toString();
        }
        //收起软键盘
        hintKbTwo();

        // paramsMap is shared with getInformation, so each request clears it before filling in its
        // own keys.
        paramsMap.clear();
        paramsMap.put("projectId", projectId);
        paramsMap.put("userId", ApplicationEx.getUserId(mContext));
        paramsMap.put("typeList", "0");
        APIAction.getDeviceList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Failures and errors only stop the refresh and load-more indicators; the list
                // keeps its current rows.
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(resultStr, BaseResponseModel.class);
                // A failed response whose result is "login" triggers relogin, any other string
                // shows a server-error toast, and a non-string result is ignored.
                if (!baseResponseModel.isSuccess()) {
                    if (baseResponseModel.getResult() instanceof String) {
                        String result = (String) baseResponseModel.getResult();
                        if (TextUtils.isEmpty(result)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else if ("login".equals(result)) {
                            relogin();
                        } else {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // The same body is parsed a second time into the list model to read the rows
                    // and permissions.
                    DeviceListModel result = JsonUtils.fromJson(resultStr, DeviceListModel.class);
                    if (result != null) {
                        // Permissions are replaced only when the response carries a map; otherwise
                        // the previous map stays.
                        if (result.getAuthorityMap() != null) {
                            authorityMap.clear();
                            authorityMap.putAll(result.getAuthorityMap());
                        }
                        // When isRefresh is false, arrays is not cleared, so matching rows from
                        // this response are appended after those already shown.
                        if (isRefresh) {
                            arrays.clear();
                            mListAdapter.notifyDataSetChanged();
                        }
                        // The full list is always replaced by this response's rows, whatever the
                        // refresh mode.
                        deviceList.clear();
                        deviceList.addAll(result.getRows());
                        if (deviceList != null && deviceList.size() > 0) {
                            // Same matching rule as the text watcher, applied with the text
                            // captured when the query started.
                            if (querytext != null && querytext.length() > 0) {
                                for (DeviceBean item : deviceList) {
                                    if (item.getName() == null || item.getName().length() <= 0) {
                                        if (item.getType().toLowerCase().contains(querytext.toLowerCase())) {
                                            arrays.add(item);
                                        }
                                    } else {
                                        if (item.getName().toLowerCase().contains(querytext.toLowerCase()) ||
                                                item.getType().toLowerCase().contains(querytext.toLowerCase())) {
                                            arrays.add(item);
                                        }
                                    }
                                }
                            } else {
                                arrays.addAll(deviceList);
                            }
                        }
                        // Toggles the empty tip and redraws after arrays has been rebuilt.
                        showNull(arrays.size() == 0);
                        mListAdapter.notifyDataSetChanged();
                        // 上拉刷新操作
                        mListView.setPullLoadEnable(false);
                    }
                }

                // While "guide_home" is true, the guide runs after every successful load. It is
                // posted to the list so rows are laid out before initGuideView reads a child view.
                if (PreferenceUtils.getPrefBoolean(mContext, "guide_home", false)) {
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            initGuideView();
                            // Each run restarts the tour at its first step.
                            guideIndex = 0;
                            showStatusGuideView();
                        }
                    });
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });


    }

    /**
     * 支付或添加设备后刷新列表
     */
    @Override
    public void onStart() {
        super.onStart();
        // Both flags are cleared before reloading, so one set flag causes exactly one reload on
        // the next start.
        boolean payResult = PreferenceUtils.getPrefBoolean(getActivity(), "payResult", false);
        boolean addDevice = PreferenceUtils.getPrefBoolean(getActivity(), "addDevice", false);
        if (addDevice || payResult) {
            PreferenceUtils.setPrefBoolean(getActivity(), "payResult", false);
            PreferenceUtils.setPrefBoolean(getActivity(), "addDevice", false);
            mListView.firstLoad();
        }
    }

    /**
     * 获取消息
     */
    private void getInformation() {
        // The notice request reuses the shared paramsMap with only the type key.
        paramsMap.clear();
        paramsMap.put("type", "6");
        APIAction.getInformation(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {

            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Response response, String resultStr) {
                BaseResponseModel baseResponseModel = JsonUtils.fromJson(resultStr, BaseResponseModel.class);
                if (!baseResponseModel.isSuccess()) {
                    // A non-string result is treated as null and falls through to the server-error
                    // toast.
                    String result = baseResponseModel.getResult() instanceof String ? (String) baseResponseModel.getResult() : null;
                    if (TextUtils.isEmpty(result)) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    } else if ("login".equals(result)) {
                        relogin();
                    } else if ("inforamtionempty".equals(result)) {
                        ll_marqueeView.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The generic result object is serialized back to JSON and parsed again to
                    // turn it into an InformationBean.
                    InformationBean _information = JSON.parseObject(JSON.toJSONString(baseResponseModel.getResult()), InformationBean.class);
                    information = _information;
                    long infoId = ApplicationEx.getInstance().getInfoId();
                    // The banner appears only when this notice's serial number differs from the
                    // one stored when the user last closed it.
                    if (information != null && infoId != information.getSerialNumber()) {
                        ll_marqueeView.setVisibility(View.VISIBLE);
                        initMarqueeView();
                    } else {
                        ll_marqueeView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 初始化滚动条
     */
    private void initMarqueeView() {
        // The title is rendered as HTML, and selecting the TextView lets a marquee-style label
        // scroll.
        tv_marquee.setText(Html.fromHtml(information.getTitle()));
        tv_marquee.setSelected(true);
        // The content dialog pops up only for a notice whose serial number has not yet been stored
        // by the dialog's close button.
        if (ApplicationEx.getInstance().getDialogInfoId() != information.getSerialNumber()) {
            showNotify();
        }
    }

    private void showNotify() {
        String content = information.getContent();
        Spanned resultSpanned = null;
        // API 24 and later parse the HTML in legacy mode. Older versions strip "<p>", turn "</p>"
        // into a line break and wrap everything in one paragraph, so "<p>A</p><p>B</p>" becomes
        // "<p>A<br />B<br /></P>".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            resultSpanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        } else {
            resultSpanned = Html.fromHtml("<p>" + content.replaceAll("<p>", "").replaceAll("</p>", "<br />") + "</P>");
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(Html.fromHtml(information.getTitle()));
        builder.titleGravity(GravityEnum.CENTER);
        builder.content(resultSpanned);
        builder.positiveText(R.string.probe_closed);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                ApplicationEx.getInstance().setDialogInfoId(information.getSerialNumber());
                dialog.dismiss();
            }
        });
        // With auto-dismiss off, only the positive button closes the dialog, and it records the
        // serial number before dismissing.
        builder.autoDismiss(false);
        builder.show();
    }

    /**
     * 显示打幸运大抽奖
     */
    private void showLucky() {
        // The dialog is posted on ivAdd after 1000 ms; ivAdd is assigned only in the titled
        // layout.
        ivAdd.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_lucky_show, null);
                ImageView iv_start = (ImageView) view.findViewById(R.id.iv_start);
                ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
                // A transparent window background lets only the inflated layout show.
                final Dialog dialog = new AlertDialog.Builder(mContext).setView(view).show();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.show);
                view.setAnimation(animation);
                animation.start();
                iv_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starting clears the preference so the dialog is not offered again, but
                        // this button does not dismiss the dialog.
                        PreferenceUtils.setPrefBoolean(mContext, "show_luck_dialog", false);
                    }
                });
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceUtils.setPrefBoolean(mContext, "show_luck_dialog", false);
                        dialog.dismiss();
                    }
                });
            }
        }, 1000);

    }

    /**
     * 隐藏搜索EdtitView的软键盘
     */
    private void hintKbTwo() {
        // The keyboard is hidden only when the input method is active and the activity has a
        // focused view with a window token.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * 显示引导界面
     */
    public void showStatusGuideView() {
        // Builds the overlay for step guideIndex, which must be a valid index into guideViewList
        // and descriptionList.
        targetView = guideViewList.get(guideIndex);
        targetView2 = null;
        GuideView2.Direction direction = GuideView2.Direction.BOTTOM;
        layoutView = View.inflate(mContext, R.layout.guide_view_bg, null);
        ((TextView) layoutView.findViewById(R.id.tv_description)).setText(descriptionList.get(guideIndex));
        ((TextView) layoutView.findViewById(R.id.tv_guide_content)).setText((guideIndex + 1) + "/" + guideViewList.size());
        Button btn_guide_next = (Button) layoutView.findViewById(R.id.btn_guide_next);
        btn_guide_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next hides the current overlay; moving past the last step simply ends the tour
                // without showing another.
                guideIndex++;
                guideViewTest.hide();
                if (guideIndex < guideViewList.size()) {
                    showStatusGuideView();
                }
            }
        });

        Button btn_guide_previous = (Button) layoutView.findViewById(R.id.btn_guide_previous);
        // Step 0 disables and greys the previous button. The next label is set only for later
        // steps: the last one, for example index 2 of 3, shows the close text, and earlier steps
        // show the next text.
        if (guideIndex == 0) {
            btn_guide_previous.setEnabled(false);
            btn_guide_previous.setBackground(getResources().getDrawable(R.drawable.shape_gray_radius));
            btn_guide_previous.setTextColor(getResources().getColor(R.color.gray));
        } else {
            btn_guide_previous.setEnabled(true);
            btn_guide_previous.setBackground(getResources().getDrawable(R.drawable.shape_white_radius));
            btn_guide_previous.setTextColor(getResources().getColor(R.color.white));
            if (guideIndex == guideViewList.size() - 1) {
                btn_guide_next.setText(R.string.probe_closed);
            } else {
                btn_guide_next.setText(R.string.logger_config_next);
            }
        }
        btn_guide_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous hides the current overlay and redraws one step back.
                guideIndex--;
                guideViewTest.hide();
                if (guideIndex >= 0) {
                    showStatusGuideView();
                }
            }
        });
        View tv_skip = layoutView.findViewById(R.id.tv_skip);
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ends the tour and resets the index so the next run starts at step 0.
                guideIndex = 0;
                guideViewTest.hide();
            }
        });
        // The overlay highlights targetView with a rounded rectangle and places the step layout
        // below it.
        guideViewTest = GuideView2.Builder.newInstance(mContext)
                .setTargetView(targetView)
                .setTargetView2(targetView2)
                .setCustomGuideView(layoutView)
                .setDirction(direction)
                .setShape(GuideView2.MyShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setRadius(10)
                .build();
        guideViewTest.show();
    }

    private void initGuideView() {
        // Rebuilds the parallel target and description lists, giving one to three steps: the add
        // button for roles other than "1", the search bar always, and the first device row when
        // any rows are shown.
        guideViewList.clear();
        descriptionList.clear();
        if (!sp.getString("role", "").equals("1")) {
            guideViewList.add(ivAdd);
            descriptionList.add("添加设备");
        }
        guideViewList.add(view.findViewById(R.id.ll_query));
        descriptionList.add("搜索您要查看的设备");
        if (arrays.size() > 0) {
            // Child 1 of the list view is taken as the first device row, matching the offset of
            // one used in onItemClick.
            guideViewList.add(mListView.getChildAt(1).findViewById(R.id.ll_device));
            descriptionList.add("点击查看设备详情");
        }
    }

}
