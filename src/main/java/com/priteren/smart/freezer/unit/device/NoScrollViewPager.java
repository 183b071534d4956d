/*
 * A ViewPager that ignores swipes while noScroll is true, which is the default, by refusing both
 * to intercept and to handle touches; setNoScroll(false) restores normal paging. Page changes made
 * from code still work in either state.
 */
package com.priteren.smart.freezer.unit.device;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NoScrollViewPager extends ViewPager {

    /**
     * True blocks user swiping; false gives the standard ViewPager behaviour.
     */
    public boolean noScroll = true;


    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Matches on the class name: any name that contains "chart" or "map" once lowercased is
        // reported as scrollable, so the pager leaves horizontal drags to those views.
        if (v.getClass().getName().equals("com.github.mikephil.charting.charts.LineChart")
                || v.getClass().getName().toLowerCase().contains("chart")
                || v.getClass().getName().equals("com.baidu.mapapi.map.MapView") || v.getClass().getName().toLowerCase().contains("map")) {
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (noScroll) {
            /**
             * noScroll 局部有滑动的时候noScroll设置为true 不拦截viewpager的触摸事件
             * noScroll 设置成false即可使viewpager左右滑动生效
             */
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While noScroll is set, touches that reach the pager itself are not consumed either, so a
        // drag does not turn the page.
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
