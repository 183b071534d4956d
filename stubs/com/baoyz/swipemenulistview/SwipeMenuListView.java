package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for baoyz's SwipeMenuListView: a ListView whose row, swiped to the left, shows at its
 * right end the menu items the SwipeMenuCreator makes; a swipe to the right closes it. A tap on an
 * item calls the OnMenuItemClickListener with (position, menu, index) and closes the menu unless
 * the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    public static final String TAG = "SwipeMenuListView";

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mOpenPosition = INVALID_POSITION;
    private int mDownPosition;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private int mTouchSlop;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * Each row is the adapter's view followed, for the open row, by its menu items.
     */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = convertView != null ? (LinearLayout) convertView : new LinearLayout(getContext());
                View content = adapter.getView(position, row.getChildCount() > 0 ? row.getChildAt(0) : null, row);
                ViewGroup.LayoutParams params = content.getLayoutParams();
                row.removeAllViews();
                row.addView(content, new LinearLayout.LayoutParams(0, params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                if (position == mOpenPosition && mMenuCreator != null) {
                    addMenu(row, position);
                }
                return row;
            }
        });
    }

    /**
     * A new SwipeMenu is built and the creator is called every time the open row is bound. Its
     * items show only a background and an icon. The library builds a row's menu once, when the row
     * view is made, and can also show item titles.
     */
    private void addMenu(LinearLayout row, final int position) {
        final SwipeMenu menu = new SwipeMenu(getContext());
        mMenuCreator.create(menu);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            ImageView view = new ImageView(getContext());
            view.setBackground(item.getBackground());
            if (item.getIcon() != 0) {
                view.setImageResource(item.getIcon());
            }
            view.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnMenuItemClickListener == null || !mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                        setOpenPosition(INVALID_POSITION);
                    }
                }
            });
            row.addView(view, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void setOpenPosition(int position) {
        mOpenPosition = position;
        invalidateViews();
    }

    /**
     * A horizontal move past the touch slop is a swipe: the list neither scrolls nor clicks, and
     * on release the row's menu opens (to the left) or closes (to the right).
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Unlike the library, a touch down on another row does not close the open menu here.
            // Only a right swipe, a left swipe on another row or a menu tap changes which row is
            // open.
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // The row does not follow the finger as it does in the library. Nothing moves
                // until release, when setOpenPosition redraws the rows with the menu shown or
                // hidden, without the library's sliding animation.
                if (mSwiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    mSwiping = false;
                    setOpenPosition(ev.getX() < mDownX ? mDownPosition : INVALID_POSITION);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
