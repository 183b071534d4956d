package com.baidu.android.pushservice;

// Stand-in for the Baidu push SDK's BasicPushNotificationBuilder (not on Maven Central): the
// default notification look, with nothing to set beyond the channel.
public class BasicPushNotificationBuilder extends PushNotificationBuilder {
}
