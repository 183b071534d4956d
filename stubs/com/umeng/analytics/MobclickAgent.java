package com.umeng.analytics;

import android.content.Context;

// Stand-in for the Umeng analytics SDK's MobclickAgent (not on Maven Central): the calls the app
// makes, reporting nothing.
public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
