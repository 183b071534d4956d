/*
 * Holds app-wide screen size and a log cache string, with small helpers for dp-to-pixel conversion
 * and push log text.
 */
package com.priteren.smart.freezer.util;

import android.content.Context;

import com.priteren.smart.freezer.receiver.BaiduPushUtils;

public class Utils {

    public static final String TAG = "Utils";

    // 屏幕宽高（像素），由 DataActivity 设置
    public static int displayWidth;
    public static int displayHeight;

    public static String logStringCache = "";

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to nearest: 3 dp at density 1.5
        // is 4.5, giving 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 推送的日志文本
     */
    public static String getLogText(Context context) {
        return BaiduPushUtils.getLogText(context);
    }
}
