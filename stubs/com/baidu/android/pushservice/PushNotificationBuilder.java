package com.baidu.android.pushservice;

// Stand-in for the Baidu push SDK's PushNotificationBuilder (not on Maven Central): keeps the
// notification channel its notifications would use.
public abstract class PushNotificationBuilder {

    String mChannelId;
    String mChannelName;

    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }
}
