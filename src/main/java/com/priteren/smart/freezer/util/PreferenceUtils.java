/*
 * Static getters and setters over the default shared preferences, one pair per value type plus
 * removal; every write uses commit.
 */
package com.priteren.smart.freezer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to the app's default shared preferences.
 */
public class PreferenceUtils {

    public static SharedPreferences prefs(Context context) {
        // Looked up on each call; the platform caches the instance, so repeated calls are cheap.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // commit writes to disk synchronously on the calling thread and returns a success flag
        // that is ignored here; the cookie store uses apply instead.
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        // A key stored under a different type throws ClassCastException instead of returning the
        // default.
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        // The default comes back only when the key is absent.
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static float getPrefFloat(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    public static void setPrefFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).commit();
    }

    public static void removePreference(Context context, String key) {
        // Removing a key that is not present changes nothing.
        prefs(context).edit().remove(key).commit();
    }
}
