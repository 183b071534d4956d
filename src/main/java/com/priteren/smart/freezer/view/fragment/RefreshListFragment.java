/*
 * Builds in code a pull-to-refresh list screen with a RelativeLayout holding a zero-height spacer,
 * an XListView, a full-screen retry message and a hidden floating button. Pull-to-refresh and
 * load-more gestures go through mListViewListener to the OnQueryData listener l, with true meaning
 * start again from page 1 and false meaning load the next page. refreshData loads the first page
 * at most once per instance, while refresh always does. Subclasses set the adapter and the query
 * listener after onCreateView has created mListView.
 */
package com.priteren.smart.freezer.view.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.inter.OnQueryData;
import com.priteren.smart.freezer.base.inter.RefreshData;
import com.priteren.smart.freezer.util.Utils;
import com.priteren.smart.freezer.view.widget.xlistview.IXListViewListener;
import com.priteren.smart.freezer.view.widget.xlistview.XListView;

public class RefreshListFragment extends Fragment implements RefreshData {
    /**
     * The query callback; when it is null, refresh and load-more gestures still run but nothing is
     * fetched.
     */
    public OnQueryData l;

    public XListView mListView;
    public RelativeLayout mContainer;

    public TextView nullTip;
    public FloatingActionButton mFloatingAb;

    /**
     * Reset to 1 on each pull-to-refresh; advancing it for later pages is left to the query
     * listener.
     */
    public int page = 1;

    /**
     * Defaults to true without arguments, but when arguments exist and lack "needRefresh",
     * getBoolean's false default disables the automatic first load.
     */
    public boolean needRefresh = true;
    /**
     * Guard that makes refreshData load only once per fragment instance.
     */
    public boolean hasRefreshed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            needRefresh = getArguments().getBoolean("needRefresh", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The whole view is built in code rather than inflated, and it is recreated on every call.
        mContainer = new RelativeLayout(getActivity());
        mContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View paddingView = new View(getActivity());
        paddingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                0));
        mContainer.addView(paddingView);

        mListView = new XListView(getActivity());
        mListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mListView.setPullRefreshEnable(true);
        // mListViewListener is a field initializer, so it already exists when the view is built
        // here.
        mListView.setXListViewListener(mListViewListener);
        mListView.setDrawSelectorOnTop(true);
        // Load-more starts disabled and is disabled again on each refresh; re-enabling it for more
        // pages is left to other code.
        mListView.setPullLoadEnable(false);

        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        mListView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        mContainer.addView(mListView);

        initNullTip();
        // Added after the list, so in the RelativeLayout it is drawn over the list and covers it
        // when shown.
        mContainer.addView(nullTip);

        mFloatingAb = new FloatingActionButton(getActivity());
        RelativeLayout.LayoutParams Params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins of 16dp converted to pixels keep the button 16dp from the right and bottom
        // edges.
        Params1.setMargins(0, 0, Utils.dp2px(getActivity(), 16), Utils.dp2px(getActivity(), 16));
        Params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        Params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mFloatingAb.setLayoutParams(Params1);
        mFloatingAb.setSize(FloatingActionButton.SIZE_NORMAL);
        mFloatingAb.setImageResource(R.drawable.ic_call_48);
        // Hidden by default; it is never shown here.
        mFloatingAb.setVisibility(View.GONE);
        mFloatingAb.setClickable(true);

        mContainer.addView(mFloatingAb);

        return mContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mListView exists when refreshData calls firstLoad.
        if (needRefresh) {
            refreshData();
        }
    }

    /**
     * Both setters need mListView, so they only work after onCreateView has run.
     */
    public void setAdapter(BaseAdapter baseAdapter) {
        mListView.setAdapter(baseAdapter);
    }

    public void setOnQueryLisetener(OnQueryData listener) {
        l = listener;
    }

    public void showNull(boolean show) {
        if (show) {
            nullTip.setVisibility(View.VISIBLE);
        } else {
            nullTip.setVisibility(View.GONE);
        }
    }

    private void initNullTip() {
        nullTip = new TextView(getActivity());
        nullTip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        nullTip.setGravity(Gravity.CENTER);
        nullTip.setText("网络出现错误\n点击屏幕刷新重试");
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is the dimension's exact pixel value.
        nullTip.setTextSize(0, getActivity().getResources().getDimensionPixelSize(R.dimen.sp_42));
        nullTip.setTextColor(getActivity().getResources().getColor(R.color.gray));
        nullTip.setVisibility(View.GONE);
        nullTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error message reloads the first page and hides the message at once.
                mListView.firstLoad();
                v.setVisibility(View.GONE);
            }
        });
    }

    public IXListViewListener mListViewListener = new IXListViewListener() {
        public void onRefresh() {
            // A pull-to-refresh starts again at page 1, hides the error message and turns off
            // load-more before asking l for fresh data with true.
            page = 1;
            showNull(false);
            mListView.setPullLoadEnable(false);
            if (l != null) {
                l.onQuery(true);
            }
        }

        public void onLoadMore() {
            if (l != null) {
                // Passes false so the listener appends the next page rather than replacing the
                // list.
                l.onQuery(false);
            }
        }
    };

    @Override
    public void refreshData() {
        // Later calls return at once; refresh() is the way to force another load.
        if (hasRefreshed) {
            return;
        }
        hasRefreshed = true;
        // Failures from the first load are caught and only printed, so the fragment stays open
        // with an empty list.
        try {
            mListView.firstLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refresh() {
        mListView.firstLoad();
    }

    public XListView getListView() {
        return mListView;
    }
}
