/*
 * Downloads an APK through the system DownloadManager, then launches the installer once the
 * download succeeds. start enqueues a request only while id is -1 and otherwise queries the status
 * of the existing download. It also registers a receiver for download-complete broadcasts, which
 * checks the id and runs the same status query. On success the receiver is unregistered and the
 * installer is opened; on failure the download is removed and id is reset to -1, so the next start
 * enqueues again. The shared instance keeps id, fileName and the registration flag between calls.
 */
package com.priteren.smart.freezer.util.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 下载工具
 */
public class DownloadUtil {
    /*********************************************************************
     * 变量
     *********************************************************************/
    // Context
    public Context mContext;
    // 下载管理器
    public DownloadManager downloadManager;
    // 下载表示
    public long id = -1;
    // 文件名
    public String fileName = null;
    // 广播是否已注册
    private boolean receiverRegistered = false;

    // 单例
    public static DownloadUtil mDownloadUtil;

    /*********************************************************************
     * 方法
     *********************************************************************/

    /**
     * 构造
     */
    public DownloadUtil(Context context) {
        // getInstance keeps the first context passed to it; contexts passed in later calls are
        // ignored once the instance exists.
        this.mContext = context;
    }

    /**
     * 创建单例
     */
    public static DownloadUtil getInstance(Context context) {
        if (mDownloadUtil == null) {
            mDownloadUtil = new DownloadUtil(context);
        }
        return mDownloadUtil;
    }

    /**
     * 下载开始
     */
    public void start(String url, String fName) {
        //尚未开始下载时创建下载任务
        if (id == -1) {
            //获取下载管理器
            downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            //设置下载地址
            Uri uri = Uri.parse(encodeGB(url));
            DownloadManager.Request request = new DownloadManager.Request(uri);
            //设置下载网络类型
            //WIFI和数据
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            //是否允许漫游时下载
            request.setAllowedOverRoaming(false);
            //设置mime
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            // The MIME type comes from the URL's extension, e.g. ".apk" maps to the
            // package-archive type. The lookup returns null for an unknown extension.
            String type = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            request.setMimeType(type);
            //在通知栏中显示下载过程
            request.setShowRunningNotification(true);
            request.setVisibleInDownloadsUi(true);
            //添加文件路径
            fileName = "healthcloud_" + System.currentTimeMillis() + ".apk";
            // A timestamped name gives each enqueue its own file. It is stored in fileName so the
            // success branch can rebuild the same path.
            request.setDestinationInExternalPublicDir("/download/", fileName);
            // 设置通知
            request.setTitle(fName);
            //调用加入到下载队列
            id = downloadManager.enqueue(request);
        } else {
            //查询下载状态
            queryDownloadStatus();
        }
        //准备安装新版本的应用
        //动态注册广播接收
        if (!receiverRegistered) {
            // The flag prevents a second registration when start is called again while a download
            // is in progress.
            mContext.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            receiverRegistered = true;
        }
    }

    /**
     * 注销下载广播
     */
    private void unregisterReceiverIfNeeded() {
        // Unregistering a receiver that is not registered throws, so the flag guards this call. It
        // also lets start register the receiver again later.
        if (receiverRegistered) {
            mContext.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * 接收器
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id defaults to 0 when the extra is missing. Only the download this instance
            // enqueued leads to a status query.
            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            //检查下载的apk文件
            if (id == reference) {
                //查询下载状态
                queryDownloadStatus();
            }
        }
    };

    /**
     * 查询下载状态
     */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(id);
        // downloadManager is set only in start's enqueue branch, which also makes id non-negative.
        // That makes a real id a precondition for reaching this call.
        Cursor cursor = downloadManager.query(query);
        try {
        // If no row matches the id, for example because the download was removed elsewhere,
        // nothing happens.
        if (cursor.moveToFirst()) {
            switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                // Paused, pending and running downloads are left alone, and the receiver stays
                // registered to catch the later completion broadcast.
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:
                    break;
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL: {
                    //下载完成,安装APK
                    //注销下载广播
                    unregisterReceiverIfNeeded();
                    //安装应用
                    Intent install = new Intent();
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setAction(Intent.ACTION_VIEW);
                    // This path uses the same public directory name and fileName given to
                    // setDestinationInExternalPublicDir.
                    File file = new File(Environment.getExternalStoragePublicDirectory("/download/") + File.separator + fileName);
                    install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    mContext.startActivity(install);
                }
                break;
                case DownloadManager.STATUS_FAILED: {
                    //下载失败,清除已下载的内容
                    downloadManager.remove(id);
                    id = -1;
                    //注销下载广播
                    unregisterReceiverIfNeeded();
                }
                break;
            }
        }
        } finally {
            cursor.close();
        }
    }


    // 将中文转化为GB
    public static String encodeGB(String string)// 转化中文编码
    {
        String split[] = string.split("/");
        for (int i = 1; i < split.length; i++) {
            try {
                split[i] = URLEncoder.encode(split[i], "GB2312");

            } catch (UnsupportedEncodingException e) {
                // If the charset is unsupported, the segment keeps its raw text.
                e.printStackTrace();
            }
            split[0] = split[0] + "/" + split[i];
        }
        // A literal plus in the input was already encoded as %2B, so only encoded spaces become
        // %20.
        split[0] = split[0].replaceAll("\\+", "%20");//处理空格
        return split[0];
    }
}
