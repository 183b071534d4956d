package com.priteren.smart.freezer.view.activity.base;

/**
 * Base of the advertisement screen: the same context, session preferences, OkHttpHelper, request
 * parameter map and loading dialog as BaseActivity.
 */
public class BaseActivity2 extends BaseActivity {
}
