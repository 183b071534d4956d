/*
 * Reads screen sizes in pixels for layout: the status bar height and the full display height.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static final String TAG = "ScreenUtil";

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, and 0 is returned in that
        // case.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 屏幕的实际高度（像素），包括虚拟按键
     */
    public static int getDpi(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display including system bars, so the value is larger
        // than the app window when on-screen navigation keys are shown.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
