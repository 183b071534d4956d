/*
 * Requests never fail: every answer carries error code 0, whereas the Baidu SDK reports server and
 * network errors through a non-zero code.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the Baidu push SDK's PushManager (not on Maven Central). No push server is
 * reached: binding makes a channel id and user id once and keeps them, with the push state and
 * the tags, in SharedPreferences. Each request is answered by an explicit broadcast to the
 * PushMessageReceiver subclasses the app's manifest registers.
 */
public class PushManager {

    public static final String TAG = "PushManager";

    private static final String PREFS = "push_service";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_NO_DISTURB = "no_disturb";

    private static final Random sRandom = new Random();
    private static PushNotificationBuilder sNotificationBuilder;

    /**
     * The login type and API key are ignored, so any key binds, and the ids are random numbers
     * made on the device instead of ids given by the push server.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_CHANNEL_ID)) {
            prefs.edit().putString(KEY_APP_ID, newId()).putString(KEY_USER_ID, newId())
                    .putString(KEY_CHANNEL_ID, newId()).apply();
        }
        prefs.edit().putBoolean(KEY_ENABLED, true).apply();
        answer(context, PushMessageReceiver.METHOD_BIND, new Intent()
                .putExtra(PushMessageReceiver.EXTRA_APP_ID, prefs.getString(KEY_APP_ID, null))
                .putExtra(PushMessageReceiver.EXTRA_USER_ID, prefs.getString(KEY_USER_ID, null))
                .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, prefs.getString(KEY_CHANNEL_ID, null)));
    }

    public static void stopWork(Context context) {
        prefs(context).edit().putBoolean(KEY_ENABLED, false).apply();
        answer(context, PushMessageReceiver.METHOD_UNBIND, new Intent());
    }

    public static void resumeWork(Context context) {
        prefs(context).edit().putBoolean(KEY_ENABLED, true).apply();
    }

    public static boolean isPushEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false);
    }

    /**
     * The builder is only kept; nothing here ever builds a notification with it, while the Baidu
     * SDK uses it to shape the notifications it shows.
     */
    public static void setDefaultNotificationBuilder(Context context, PushNotificationBuilder builder) {
        sNotificationBuilder = builder;
    }

    public static void setTags(Context context, List<String> tags) {
        Set<String> kept = new HashSet<String>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
        kept.addAll(tags);
        prefs(context).edit().putStringSet(KEY_TAGS, kept).apply();
        // Every tag asked for is reported as set and none as failed, with no server to reject a
        // tag.
        answer(context, PushMessageReceiver.METHOD_SET_TAGS, new Intent()
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_SUCCESS_TAGS, new ArrayList<String>(tags))
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_FAIL_TAGS, new ArrayList<String>()));
    }

    public static void delTags(Context context, List<String> tags) {
        Set<String> kept = new HashSet<String>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
        ArrayList<String> deleted = new ArrayList<String>();
        ArrayList<String> failed = new ArrayList<String>();
        for (String tag : tags) {
            (kept.remove(tag) ? deleted : failed).add(tag);
        }
        prefs(context).edit().putStringSet(KEY_TAGS, kept).apply();
        answer(context, PushMessageReceiver.METHOD_DEL_TAGS, new Intent()
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_SUCCESS_TAGS, deleted)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_FAIL_TAGS, failed));
    }

    public static void listTags(Context context) {
        answer(context, PushMessageReceiver.METHOD_LIST_TAGS, new Intent()
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_SUCCESS_TAGS,
                        new ArrayList<String>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()))));
    }

    /**
     * Kept as "startHour:startMinute-endHour:endMinute"; no notification is ever shown by the
     * stand-in, so nothing is held back by it.
     */
    public static void setNoDisturbMode(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        prefs(context).edit().putString(KEY_NO_DISTURB, startHour + ":" + startMinute + "-" + endHour + ":" + endMinute).apply();
    }

    /**
     * The user taps a notification the push server sent: while push works for the app, the
     * receivers get it as the push service hands a notification click.
     */
    public static void notificationClicked(Context context, String title, String description, String customContent) {
        if (isPushEnabled(context)) {
            answer(context, PushMessageReceiver.METHOD_NOTIFICATION_CLICKED, new Intent()
                    .putExtra(PushMessageReceiver.EXTRA_TITLE, title)
                    .putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, description)
                    .putExtra(PushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String newId() {
        return String.valueOf(sRandom.nextLong() & Long.MAX_VALUE);
    }

    /**
     * Sends the answer, with error code 0 and a new request id, to every PushMessageReceiver
     * subclass in the manifest.
     */
    private static void answer(Context context, String method, Intent intent) {
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, method)
                .putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, newId());
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers == null) {
                return;
            }
            for (ActivityInfo receiver : info.receivers) {
                if (PushMessageReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
                    context.sendBroadcast(new Intent(intent).setClassName(context, receiver.name));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.e(TAG, "no push receiver", e);
        }
    }
}
