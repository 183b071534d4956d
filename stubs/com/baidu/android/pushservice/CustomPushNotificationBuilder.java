package com.baidu.android.pushservice;

// Stand-in for the Baidu push SDK's CustomPushNotificationBuilder (not on Maven Central): keeps the
// custom layout, its view ids and the notification settings given.
public class CustomPushNotificationBuilder extends PushNotificationBuilder {

    final int mLayoutId;
    final int mIconId;
    final int mTitleId;
    final int mTextId;
    int mFlags;
    int mDefaults;
    int mStatusbarIcon;
    int mLayoutDrawable;

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
        mLayoutId = layoutId;
        mIconId = iconId;
        mTitleId = titleId;
        mTextId = textId;
    }

    public void setNotificationFlags(int flags) {
        mFlags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        mDefaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        mStatusbarIcon = icon;
    }

    public void setLayoutDrawable(int drawable) {
        mLayoutDrawable = drawable;
    }
}
