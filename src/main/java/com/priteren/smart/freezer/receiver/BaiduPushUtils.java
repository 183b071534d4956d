/*
 * Wraps the Baidu PushManager calls the app uses: starting and stopping the push service, choosing
 * the notification builder, setting, deleting and listing tags, and a no-disturb window. It also
 * offers helpers for reading manifest meta-data, splitting a comma-separated tag string and
 * keeping a log string in the default SharedPreferences. initWithApiKey starts the service and
 * then installs the basic builder; a later setCustomNotifications call replaces that builder,
 * because both go through setDefaultNotificationBuilder. Tag results come back through the
 * PushMessageReceiver callbacks such as onSetTags rather than as return values.
 */
package com.priteren.smart.freezer.receiver;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.baidu.android.pushservice.BasicPushNotificationBuilder;
import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushNotificationBuilder;
import com.priteren.smart.freezer.R;

import java.util.ArrayList;
import java.util.List;

public class BaiduPushUtils {

    public static final String TAG = "BaiDuPush";

    public static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
    public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
    public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_MESSAGE = "message";
    public static final String RESPONSE_CONTENT = "content";
    public static final String RESPONSE_ERRCODE = "errcode";
    public static final String RESPONSE_METHOD = "method";

    public static String logStringCache = "";

    /**
     * 使用百度推送的API Key启动推送服务
     */
    public static void initWithApiKey(Context context) {
        // The basic builder is installed right after startWork, so notifications shown from then
        // on use the app's channel id and name.
        PushManager.startWork(context, 0, "YOUR_BAIDU_PUSH_API_KEY");
        setDefaultNotifications(context);
    }

    /**
     * Returns null when context or name is null, when the package lookup throws
     * NameNotFoundException, when there is no metaData bundle, or when the key is absent.
     */
    public static String getMetaValue(Context context, String name) {
        String value = null;
        if ((context == null) || (name == null))
            return value;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            Bundle metaData = applicationInfo != null ? applicationInfo.metaData : null;
            if (metaData != null)
                value = metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return value;
    }


    public static void unBindForApp(Context context) {
        PushManager.stopWork(context);
    }

    /**
     * 自定义通知外观
     */
    public static void setCustomNotifications(Context context) {
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                // 参数依次为：notification_custom_builder.xml 定义的view，布局文件中icon的id，布局文件中title(通知的标题)的id，布局文件中text(通知的内容)的id
                R.layout.notification_custom_builder, R.id.notification_icon, R.id.notification_title, R.id.notification_text);
        // Auto-cancel removes the notification once it is tapped, and show-lights asks for the
        // LED; both flags are OR-ed into one int.
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS);
        // 设置通知默认效果：震动、响铃及呼吸灯全部开启
        cBuilder.setNotificationDefaults(Notification.DEFAULT_ALL);
        // The status-bar icon is the app's own icon, while the custom layout draws the launcher
        // mipmap.
        cBuilder.setStatusbarIcon(context.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(R.mipmap.ic_launcher);
        // Uses the same channel id as setDefaultNotifications, so whichever builder is active
        // posts to one channel, named after the app.
        cBuilder.setChannelId("com.priteren.smart.freezer");
        cBuilder.setChannelName(context.getString(R.string.app_name));
        PushManager.setDefaultNotificationBuilder(context, cBuilder);
    }

    /**
     * 使用默认通知样式并设置通知渠道
     */
    public static void setDefaultNotifications(Context context) {
        PushNotificationBuilder cBuilder = new BasicPushNotificationBuilder();
        cBuilder.setChannelId("com.priteren.smart.freezer");
        cBuilder.setChannelName(context.getString(R.string.app_name));
        PushManager.setDefaultNotificationBuilder(context, cBuilder);
    }

    public static void setTags(Context context, List<String> tags) {
        PushManager.setTags(context, tags);
    }

    public static void deleteTags(Context context, List<String> tags) {
        PushManager.delTags(context, tags);
    }

    public static void showTags(Context context) {
        PushManager.listTags(context);
    }

    public static void setUnDisturbTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        PushManager.setNoDisturbMode(context, startHour, startMinute, endHour, endMinute);
    }

    /**
     * Splits on commas by repeatedly cutting at the first comma: "a,b,c" gives [a, b, c], "a,,b"
     * gives [a, "", b] and "a," gives [a, ""]; no trimming is done.
     */
    public static List<String> getTagsList(String tagsString) {
        // A null or empty input returns null, not an empty list, so callers must check for null.
        if ((tagsString == null) || (tagsString.equals("")))
            return null;
        ArrayList<String> tags = new ArrayList<>();
        int index = tagsString.indexOf(',');
        while (true) {
            if (index == -1) {
                tags.add(tagsString);
                return tags;
            }
            // For "a,b" the first pass adds "a" and leaves "b", which has no comma and is added as
            // the last tag.
            tags.add(tagsString.substring(0, index));
            tagsString = tagsString.substring(index + 1);
            index = tagsString.indexOf(',');
        }
    }

    public static void setLogText(Context context, String text) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("log_text", text);
        // commit writes to disk synchronously before returning.
        editor.commit();
    }

    public static String getLogText(Context context) {
        // Returns "" when no log text has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
    }
}
