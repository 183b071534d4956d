package com.priteren.smart.freezer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BaiduViewPager extends LazyViewPager {
    /**
     * Construct View Pager
     * @param context
     */
    public BaiduViewPager(Context context) {
        super(context);
    }

    /**
     * Construct View Pager
     * @param context
     * @param attrs
     */
    public BaiduViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 百度地图 MapView 自己处理滑动，ViewPager 不翻页
     */
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The check matches the class name exactly, so subclasses of MapView fall through to the
        // default check. Returning true tells the pager the child scrolls, so drags stay with the
        // map.
        if (v.getClass().getName().equals("com.baidu.mapapi.map.MapView")) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

}
