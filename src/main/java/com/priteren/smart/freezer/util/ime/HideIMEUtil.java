/*
 * Moves the first child of a container into a new AutoHideIMEFrameLayout, which takes the child's
 * place in the container. The Activity and Fragment overloads only find the container and pass it
 * to the ViewGroup overload.
 */
package com.priteren.smart.freezer.util.ime;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * 点击屏幕空白区域隐藏输入法
 *
 */
public class HideIMEUtil {
    /**
     * 在一个activity上调用，点击空白区域自动隐藏输入法
     *
     * @param activity 需要隐藏输入法的activity
     */
    public static void wrap(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        wrap(contentView);
    }

    /**
     * 在一个Fragment上调用，点击空白区域自动隐藏输入法
     *
     * @param fragment 需要隐藏输入法的Fragment
     */
    public static void wrap(Fragment fragment) {
        // getView() must already be non-null, so this can only run once the fragment's view
        // exists; its parent is the container that gets wrapped.
        ViewGroup contentView = (ViewGroup) fragment.getView().getParent();
        wrap(contentView);
    }

    /**
     * 在一个View上调用，点击空白区域自动隐藏输入法
     *
     * @param contentView 需要隐藏输入法的View
     */
    public static void wrap(ViewGroup contentView) {
        View child = contentView.getChildAt(0);
        // The child is detached first because Android refuses to add a view that still has a
        // parent to another parent.
        contentView.removeView(child);
        // The child's own width and height are read before reparenting, so the wrapper can take
        // the same size in the container.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        AutoHideIMEFrameLayout layout = new AutoHideIMEFrameLayout(child.getContext());
        layout.addView(child);
        contentView.addView(layout, new ViewGroup.LayoutParams(params.width, params.height));
    }

}
