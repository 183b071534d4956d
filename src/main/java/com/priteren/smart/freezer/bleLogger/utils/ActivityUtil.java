/*
 * Checks whether a given activity class is the top activity of the most recent running task, as
 * reported by ActivityManager. The Activity overload passes its own runtime class name to the
 * Context overload, which does the lookup.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ActivityUtil {

    /**
     * 判断Activity是否正在前台显示
     */
    public static boolean isForeground(Activity context) {
        // A null activity counts as not in the foreground instead of throwing.
        if (context == null) {
            return false;
        }
        return isForeground(context, context.getClass().getName());
    }

    /**
     * 判断某一个界面是否在前台
     * @param className 就是要判断的TopActivity的class
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is requested, so index 0 is the single entry whose top activity is
        // compared by fully qualified class name.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
