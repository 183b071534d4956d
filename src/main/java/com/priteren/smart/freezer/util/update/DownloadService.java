/*
 * Downloads an APK from the "url" extra on a background thread into a fixed file on external
 * storage. It then launches the package installer for that file. The worker thread never touches
 * the UI; it posts progress, completion or fault messages to DownloadHandler, which updates or
 * cancels a custom-layout notification and stops the service. The notificationManager,
 * notification and handler fields are all set in onStartCommand before the thread starts, and the
 * thread and the handler both rely on them.
 */
package com.priteren.smart.freezer.util.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.priteren.smart.freezer.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

public class DownloadService extends Service {

    /**
     * One ID is used for every notify and cancel call, so each progress update replaces the same
     * notification.
     */
    public static final int UPDATE_NOTIFICATION_ID = 0;
    public static final int MSG_DOWNLOADING = 0;
    public static final int MSG_COMPLETE = 1;
    public static final int MSG_FAULT = 2;
    public NotificationManager notificationManager;
    public Notification notification;
    /**
     * The download thread reads this field, so it must be assigned before downFile starts that
     * thread.
     */
    public DownloadHandler handler;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the context is the service rather than an
     * activity. The APK MIME type routes the intent to the package installer.
     */
    private void Instanll(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public class DownloadHandler extends Handler {
        public Context mContext;

        public DownloadHandler(Looper looper, Context context) {
            super(looper);
            mContext = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DOWNLOADING: {
                    // obj carries a boxed int percentage computed in the download loop, or 0 for
                    // the first message.
                    int process = (int) msg.obj;
                    notification.contentView.setTextViewText(R.id.update_textProcess, "已下载" + process + "%");
                    // The bar has a fixed maximum of 100, so the percentage is used directly as
                    // the determinate progress value.
                    notification.contentView.setProgressBar(R.id.update_progressBar, 100, process, false);
                    notificationManager.notify(UPDATE_NOTIFICATION_ID, notification);
                }
                break;
                case MSG_COMPLETE: {
                    File file = (File) msg.obj;
                    // The progress notification is removed before the installer screen is opened.
                    notificationManager.cancel(UPDATE_NOTIFICATION_ID);
                    Instanll(file, mContext);
                    // stopSelf() without a start id stops the service whichever start request is
                    // current.
                    stopSelf();
                }
                break;
                case MSG_FAULT: {
                    notificationManager.cancel(UPDATE_NOTIFICATION_ID);
                    stopSelf();
                }
                break;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from a system restart of the service (super returns the sticky
        // default). Without a URL there is nothing to download, so only that start is stopped.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // 创建Notification
        initNotification();
        // 创建Handler
        handler = new DownloadHandler(Looper.myLooper(), DownloadService.this);
        // 通知UI更新
        Message message = handler.obtainMessage(MSG_DOWNLOADING, 0);
        // A 0% message is sent first so the bar is reset before any bytes arrive.
        handler.sendMessage(message);
        // 下载文件
        String url = intent.getStringExtra("url");
        downFile(url);
        return super.onStartCommand(intent, flags, startId);
    }


    // 创建Notification条
    @SuppressWarnings("deprecation")
    private void initNotification() {
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;// 下载中图标
        notification.tickerText = getString(R.string.app_name) + "更新";
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        // The n_update layout must contain update_textProcess and update_progressBar, the two ids
        // the handler writes to.
        notification.contentView = new RemoteViews(this.getPackageName(), R.layout.n_update);//自定义的布局
        //通知点击时的Intent
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        // The PendingIntent wraps an empty Intent. FLAG_CANCEL_CURRENT replaces any earlier
        // PendingIntent with the same request code 0.
        notification.contentIntent = pendingIntent;
        // 让通知条生效
        notificationManager.notify(UPDATE_NOTIFICATION_ID, notification);
    }

    /**
     * 下载文件
     *
     * @param url 下载地址
     */
    private void downFile(final String url) {
        new Thread() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;
                try {
                    HttpResponse response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    // getFile deletes any earlier download at the same path before the new stream
                    // opens it.
                    File file = getFile();
                    bis = new BufferedInputStream(entity.getContent());
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    int size = 0;
                    long rc = 0;//当前下载进度
                    byte[] buffer = new byte[1024];
                    int previousUploadProcess = 0;
                    while (true) {
                        try {
                            // A read or write failure here is reported as MSG_FAULT and ends the
                            // thread. The finally block below still closes both streams.
                            size = bis.read(buffer);
                            if (size == -1) {
                                break;
                            }
                            bos.write(buffer, 0, size);
                        } catch (Exception ex) {
                            Message message = handler.obtainMessage(MSG_FAULT, null);
                            handler.sendMessage(message);
                            return;
                        }

                        rc += size;
                        // The percentage is computed in floating point before truncation, e.g.
                        // 52,000 of 1,000,000 bytes gives 5.2, which becomes 5.
                        int process = (int) (rc / (double) length * 100);
                        // The check is strictly greater than 5, so starting from 0 the first
                        // update comes at 6% or more, then at least 6 points after each previous
                        // report. This limits how often notify is called.
                        if (process - previousUploadProcess > 5) {//进度差大于5%通知一次
                            previousUploadProcess = process;
                            // 通知UI
                            Message message = handler.obtainMessage(MSG_DOWNLOADING, process);
                            handler.sendMessage(message);
                        }
                    }
                    //下载完成
                    bos.flush();
                    bos.close();
                    bis.close();
                    //通知UI
                    Message message = handler.obtainMessage(MSG_COMPLETE, file);
                    handler.sendMessage(message);
                } catch (Exception ex) {
                    //通知UI
                    Message message = handler.obtainMessage(MSG_FAULT, null);
                    handler.sendMessage(message);
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 获取文件
     *
     * @return File
     */
    private File getFile() {
        String path = Environment.getExternalStorageDirectory() + "/";
        File photoDir = new File(path, UpdateUtil.DIRECTORY);
        if (!photoDir.exists()) {
            // mkdir creates only the last directory level, under the external storage root.
            photoDir.mkdir();
        }
        File file = new File(path + UpdateUtil.DIRECTORY + "/" + UpdateUtil.FILE_NAME);
        if (file.exists()) {
            // A previous download is deleted so the new one is always written to a fresh file at
            // the same path.
            file.delete();
        }
        return file;
    }
}
