/*
 * Keeps the app running as a started foreground service and schedules a repeating wake-up
 * broadcast. onStartCommand picks a foreground setup by API level, then sets an alarm that sends
 * the "com.wake.gray" broadcast about every minute. It returns START_STICKY so the system restarts
 * the service after killing it. GrayInnerService is used only on API 18 up to below O. Neither
 * service supports binding.
 */
package com.priteren.smart.freezer.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.priteren.smart.freezer.ApplicationEx;
import com.priteren.smart.freezer.R;

/**
 * Service for protecting the background
 **/

public class GrayService extends Service {

    public static final String TAG = GrayService.class.getSimpleName();
    /**
     * Notification id shared by the outer service and GrayInnerService on the pre-O paths. The O+
     * path uses id 1 instead.
     */
    public static final int GRAY_SERVICE_ID = -1001;
    /**
     * With FLAG_UPDATE_CURRENT and this fixed request code, every onStartCommand gets the same
     * PendingIntent, so setting the alarm again replaces it rather than adding a second one.
     */
    public static final int WAKE_REQUEST_CODE = 6666;
    /**
     * Given in milliseconds: 60000 ms is one minute. setInexactRepeating may batch deliveries, so
     * the real spacing can vary.
     */
    public static final int ALARM_INTERVAL = 60000; //1 min

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(GRAY_SERVICE_ID, new Notification());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) ApplicationEx.getInstance().getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), getPackageName()).build();
            startForeground(1, notification);
        } else {
            // The inner service calls startForeground with the same GRAY_SERVICE_ID and then stops
            // itself at once.
            startService(new Intent(this, GrayInnerService.class));
            startForeground(GRAY_SERVICE_ID, new Notification());
        }

        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent wakeIntent = new Intent();
        wakeIntent.setAction("com.wake.gray");
        // FLAG_IMMUTABLE is added only from M, where the constant exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, WAKE_REQUEST_CODE, wakeIntent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

        // RTC_WAKEUP with a first trigger of "now" fires right away and wakes the device for each
        // later delivery.
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), ALARM_INTERVAL, pendingIntent);
        return Service.START_STICKY;
    }

    public static class GrayInnerService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Runs foreground under the outer service's id, then stopSelf ends it within this same
            // call.
            startForeground(GRAY_SERVICE_ID, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
