/*
 * Extends ListView with a header that stretches as the user drags past the top, and a footer text
 * that triggers paging. onTouchEvent tracks raw Y between events in mLastY and grows the header by
 * the drag divided by OFFSET_RATIO. On release it either starts a refresh or collapses the header.
 * onScroll and the footer tap both go through startLoadMore. mPullRefreshing and mPullLoading
 * block overlapping requests: loading is refused while either is set, and pulling does nothing
 * during a refresh. The caller must call stopRefresh and stopLoadMore when its data arrives, or
 * those flags stay set.
 */
package com.priteren.smart.freezer.view.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priteren.smart.freezer.R;

/**
 * A ListView with pull-down refresh and load-more. Its header row (position 0, so list positions
 * are one ahead of the data) grows while the first row is pulled down; released past the refresh
 * height it calls onRefresh. The footer row, shown while load-more is enabled, calls onLoadMore
 * when tapped or when a scroll reaches the last setFetchMore rows. stopRefresh and stopLoadMore
 * end each state.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public static final String TAG = "XListView";
    // 拉动距离与头部增高的比例
    private static final float OFFSET_RATIO = 1.8f;

    private IXListViewListener mListViewListener;
    private TextView mHeaderText;
    private TextView mFooterText;
    /**
     * 60 dp in pixels. A pull must make the header taller than this to trigger a refresh, and the
     * footer row is this tall.
     */
    private int mRefreshHeight;
    /**
     * Raw Y of the previous touch event; -1 means no gesture is being tracked.
     */
    private float mLastY = -1;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mFetchMore;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setText(R.string.xlistview_header_hint_normal);
        // The header text starts at height 0, so the header row is invisible until it is pulled.
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        // Added with no data object and not selectable, so the header does not behave as a
        // selectable list item.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setText(R.string.xlistview_footer_hint_normal);
        mFooterText.setVisibility(View.GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRefreshHeight));
        addFooterView(footer, null, false);

        // The list registers itself as its own scroll listener. A later setOnScrollListener call
        // from outside would replace it, and onScroll would stop loading.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // While a refresh is running the header stays open; stopRefresh collapses it later.
        if (!enable && !mPullRefreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Loading starts once a scroll shows one of the last count rows; 0 waits for the footer itself.
     */
    public void setFetchMore(int count) {
        mFetchMore = count;
    }

    /**
     * Shows the header as refreshing and asks the listener for the first page.
     */
    public void firstLoad() {
        mPullRefreshing = true;
        setHeaderHeight(mRefreshHeight);
        mHeaderText.setText(R.string.xlistview_header_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
            mHeaderText.setText(R.string.xlistview_header_hint_normal);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterText.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private void startLoadMore() {
        // Refused while disabled, while already loading, or during a refresh, so onLoadMore is not
        // called again until stopLoadMore clears mPullLoading.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterText.setText(R.string.xlistview_footer_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return mHeaderText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
        // Negative heights are clamped to 0, so dragging back up past the start just closes the
        // header.
        lp.height = Math.max(height, 0);
        mHeaderText.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Takes a baseline from any event when none is set, so a move arriving without a down seen
        // here does not compute its delta from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // The header grows by the drag divided by 1.8, so a 90 px finger move adds 50
                    // px. With the header already open, upward moves (negative delta) shrink it.
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RATIO));
                    mHeaderText.setText(getHeaderHeight() > mRefreshHeight
                            ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
                    // Keeps the list pinned at its top while the header is being stretched.
                    setSelection(0);
                }
                break;
            // Any action other than down and move, including up and cancel, ends the pull and
            // clears mLastY.
            default:
                mLastY = -1;
                if (!mPullRefreshing) {
                    // If released past the refresh height, firstLoad holds the header at exactly
                    // that height and calls onRefresh. Otherwise the header snaps shut.
                    if (mEnablePullRefresh && getHeaderHeight() > mRefreshHeight) {
                        firstLoad();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The event still goes to ListView, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored so that onScroll loads only while the list is actually scrolling, not on idle
        // callbacks.
        mScrollState = scrollState;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user loads; a layout pass alone does not. The footer is the last row.
        if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 2
                && firstVisibleItem + visibleItemCount >= totalItemCount - mFetchMore) {
            // For example, with 50 rows including header and footer and fetchMore 3, loading
            // starts once first visible plus visible count reaches 47. totalItemCount > 2 requires
            // at least one row besides the header and footer.
            startLoadMore();
        }
    }
}
