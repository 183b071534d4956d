/*
 * Lists the current user's projects with a search box and opens a project's detail screen on tap.
 * onQuery fetches the projects for the stored user id into projectList, the full server result,
 * and copies the matching ones into arrays, the list given to the adapter; a name matches when it
 * contains the search text, ignoring case. Typing in the box refilters projectList locally without
 * a request, while the query button stores the text in querytext, which onQuery applies, and calls
 * firstLoad on the list view. onCreateView wraps the inherited list view inside a header layout
 * that carries the title and search row.
 */
package com.priteren.smart.freezer.unit.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.base.adapter.ProjectListAdapter;
import com.priteren.smart.freezer.bean.ProjectBean;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.network.volley.ProjectListModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.view.fragment.ListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class ProjectListFragment extends ListFragment implements AdapterView.OnItemClickListener {

    /**
     * Unfiltered rows from the last successful response; the text watcher filters from here
     * without refetching.
     */
    public List<ProjectBean> projectList = new ArrayList<>();
    /**
     * Rows given to the adapter in initAdapterURL; the filters refill it from projectList.
     */
    public List<ProjectBean> arrays = new ArrayList<>();
    public LinearLayout ll_marqueeView;
    /**
     * Search text applied in onQuery; set only by the query button, so typing alone does not
     * change it.
     */
    public String querytext = "";

    public static ProjectListFragment getInstance() {
        return new ProjectListFragment();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onQuery(boolean up) {
        paramsMap.clear();
        // Only the user id is sent; clearing first drops any parameters left from an earlier
        // request.
        paramsMap.put("userId", ApplicationEx.getUserId(getActivity()));
        APIAction.getProjectList(mContext, mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onSuccess(Response response, String result) {
                // Refresh and load-more indicators are stopped on every outcome, including onError
                // and onFailure.
                getListView().stopRefresh();
                getListView().stopLoadMore();
                // Parsed first as the generic envelope to read the success flag, then again as
                // ProjectListModel for the rows.
                BaseResponseModel responseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                if (responseModel.isSuccess()) {
                    ProjectListModel model = JsonUtils.fromJson(result, ProjectListModel.class);
                    if(model != null){
                        // Only an up query clears arrays; otherwise the new matches are appended
                        // to what arrays already holds.
                        if(up){
                            arrays.clear();
                            mListAdapter.notifyDataSetChanged();
                        }
                        projectList.clear();
                        projectList.addAll(model.getRows());
                        if (projectList != null && projectList.size() > 0) {
                            // Example: with querytext "ab", a project named "Lab A" is kept
                            // because "lab a" contains "ab", and projects with a null or empty
                            // name are never kept.
                            if(querytext != null && querytext.length() > 0){
                                for (ProjectBean bean : projectList) {
                                    if (bean.getName() != null && bean.getName().length() > 0) {
                                        if (bean.getName().toLowerCase().contains(querytext.toLowerCase())) {
                                            arrays.add(bean);
                                        }
                                    }
                                }
                            }else {
                                arrays.addAll(projectList);
                            }
                        }
                        // Toggles the empty-state view whenever nothing matches, including when
                        // the server returned no rows.
                        showNull(arrays.size() == 0);
                        mListAdapter.notifyDataSetChanged();
                    }

                } else {
                    // A failure whose result is the string "login" triggers relogin; an empty or
                    // other string shows the server error toast, and a non-string result shows
                    // nothing.
                    if (responseModel.getResult() instanceof String) {
                        String resultError = (String) responseModel.getResult();
                        if (TextUtils.isEmpty(resultError)) {
                            Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("login".equals(resultError)) {
                                relogin();
                            } else {
                                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorNo, Exception e) {
                getListView().stopRefresh();
                getListView().stopLoadMore();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                getListView().stopRefresh();
                getListView().stopLoadMore();
            }

            @Override
            public void onRequestBefore() {
            }
        });

    }

    @Override
    public void initAdapterURL() {
        // The adapter is given arrays, and the code changes that list in place and then calls
        // notifyDataSetChanged rather than building a new adapter.
        mListAdapter = new ProjectListAdapter(getActivity(), arrays);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Position 0 is skipped and the rest shift by one, so list position 1 opens arrays.get(0);
        // the bean is passed under "data", the key ProjectDetailActivity reads.
        if (pos > 0) {
            Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
            intent.putExtra("data", arrays.get(pos - 1));
            startActivityForResult(intent, 2);
        }

    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The inherited list view is built first and then placed inside the header layout's
        // container, so the header layout, not the list, is the returned root.
        View toReturn = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        View header = layoutInflater.inflate(R.layout.fragment_home, null);
        TextView titleText = header.findViewById(R.id.titleText);
        String title = getResources().getText(R.string.tab_project) + "";
        titleText.setText(getString(R.string.title_my) + title);
        nullTip.setText(getString(R.string.pj_list_hint));
        ll_marqueeView = header.findViewById(R.id.ll_marqueeView);
        ll_marqueeView.setVisibility(View.GONE);
        LinearLayout ll_query = header.findViewById(R.id.ll_query);
        Button btn_query = header.findViewById(R.id.btn_query);
        EditText et_query = header.findViewById(R.id.et_query);
        et_query.setHint(getResources().getString(R.string.e_query_tip));
        et_query.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard and is consumed, so it neither inserts a line nor
                // starts a search.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    boolean isOpen = imm.isActive();
                    if (isOpen) {
                        //隐藏键盘
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        et_query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs only once projectList holds rows; before the first load, typing
                // leaves arrays untouched.
                if (projectList.size() > 0) {
                    arrays.clear();
                    String tempName = s.toString();
                    // An empty box restores the full list; otherwise the same case-insensitive
                    // name match as onQuery applies to the typed text.
                    if (!TextUtils.isEmpty(tempName)) {
                        for (ProjectBean bean : projectList) {
                            if (bean.getName() != null && bean.getName().length() > 0) {
                                if (bean.getName().toLowerCase().contains(tempName.toLowerCase())) {
                                    arrays.add(bean);
                                }
                            }
                        }
                    } else {
                        arrays.addAll(projectList);
                    }
                    showNull(arrays.size() == 0);
                    mListAdapter.notifyDataSetChanged();
                }
            }
        });
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box at click time, so the reload filters by what is typed at that
                // moment.
                querytext = et_query.getText().toString();
                mListView.firstLoad();
                hintKbTwo();
            }
        });
        ll_query.setVisibility(View.VISIBLE);
        mListView.setFetchMore(1);
        mListView.setHeaderDividersEnabled(false);
        mListView.setPullRefreshEnable(true);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setDivider(new ColorDrawable());
        mListView.setDividerHeight(-1);
        ViewGroup container = header.findViewById(R.id.container);
        container.addView(toReturn);
        return header;
    }

    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view with a window token to hide the keyboard; if either is missing
        // nothing happens.
        if (imm.isActive() && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so the analytics agent times each visit to this
        // page.
        MobclickAgent.onPageEnd("项目列表");
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("项目列表");
    }

}
