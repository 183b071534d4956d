/*
 * A LinearLayout that takes every touch gesture for itself, so its children never receive touch
 * events.
 */
package com.priteren.smart.freezer.unit.device.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 拦截所有触摸事件的容器，事件不再分发给子视图
 */

public class InterceptScrollContainer extends LinearLayout {
    public InterceptScrollContainer(Context context,AttributeSet attrs){
        super(context,attrs);

    }
    public InterceptScrollContainer(Context context){
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true from the first down event onward sends the whole gesture to this layout's
        // own onTouchEvent.
        return true;
    }
}
