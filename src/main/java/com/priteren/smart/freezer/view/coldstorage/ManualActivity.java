/*
 * Opens a device's manual as a PDF, downloading it once into the app-specific external Manual
 * folder and reusing that copy afterwards. Tapping the file row either opens an existing file
 * through IntentUtil.toFileActivity or shows the progress dialog and starts a background thread
 * that calls downLoad. The thread reports the outcome to the handler as DOWNLOAD_SUCCESS_OPEN with
 * the File, or as DOWNLOAD_ERROR. The handler then dismisses the dialog and opens the file or
 * shows a toast. onCreate builds mProgressDialog before initView, so the dialog exists by the time
 * any tap can arrive.
 */
package com.priteren.smart.freezer.view.coldstorage;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.base.widget.NavigationBar;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.view.activity.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 设备说明书
 */

public class ManualActivity extends BaseActivity {
    public NavigationBar nav_bar;

    public LinearLayout ll_file;
    public TextView tv_file_name;

    /**
     * Message codes passed from the download thread to the handler; only DOWNLOAD_SUCCESS_OPEN
     * carries a File in obj.
     */
    public static final int DOWNLOAD_SUCCESS_OPEN = 200;
    public static final int DOWNLOAD_ERROR = 203;

    public ProgressDialog mProgressDialog;
    public DeviceBean deviceBean;

    private void initView() {
        nav_bar = (NavigationBar) findViewById(R.id.nav_bar);
        nav_bar.setTitleString(getString(R.string.cold_storage_manual));

        ll_file = (LinearLayout) findViewById(R.id.ll_file);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);

        // The shown name and the saved file name both come from the device type, so devices of the
        // same type share one downloaded file.
        tv_file_name.setText(deviceBean.getType() + ".pdf");

        ll_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newFileName;
                // getExternalFilesDir(null) is the app-specific external directory, so the Manual
                // folder needs no shared-storage permission and is removed with the app.
                String externalDir = getExternalFilesDir(null).getPath() + "/Manual";
                File dirs = new File(externalDir);
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }

                newFileName = deviceBean.getType() + ".pdf";

                final File pdfFile = new File(dirs, newFileName);
                // Existence of the final file is the cache check: when it is found, the manual
                // opens with no network request. Partial downloads are written under a ".part"
                // name, so they never match here.
                if (pdfFile.exists()) {
                    IntentUtil.toFileActivity(mContext, pdfFile.getPath());
                } else {
                    mProgressDialog.show();
                    // The network transfer runs off the main thread; the result goes back to the
                    // UI only through handler.sendMessage.
                    new Thread() {
                        @Override
                        public void run() {
                            File file = downLoad(deviceBean.getManual(), pdfFile.getAbsolutePath(), mProgressDialog);
                            Message msg = Message.obtain();
                            if (file != null) {
                                msg.obj = file;
                                msg.what = DOWNLOAD_SUCCESS_OPEN;
                            } else {
                                msg.what = DOWNLOAD_ERROR;
                            }
                            handler.sendMessage(msg);
                        }
                    }.start();
                }
            }
        });

    }

    /**
     * Returns the saved File only on HTTP 200 with the body fully written and the rename done. Any
     * other response code, a failed rename, or an exception (caught and printed) yields null
     * instead.
     */
    public static File downLoad(String httpUrl, String saveFile, ProgressDialog progressDialog) {
        InputStream is = null;
        FileOutputStream fos = null;
        URL url = null;
        HttpURLConnection httpConn = null;
        try {
            url = new URL(httpUrl);
            //打开连接
            httpConn = (HttpURLConnection) url.openConnection();
            // The 5000 ms limit applies to connecting and to each read.
            httpConn.setConnectTimeout(5000);
            httpConn.setReadTimeout(5000);
            // getResponseCode sends the request and waits for the status line, within the timeouts
            // set above.
            int code = httpConn.getResponseCode();
            if (code == 200) {
                //拿到输入流
                is = httpConn.getInputStream();
                // getContentLength is -1 when the server sends no length, and that value then
                // becomes the progress maximum.
                int totalSize = httpConn.getContentLength();
                progressDialog.setMax(totalSize);
                int size = 0;
                //建立文件
                File path = new File(saveFile);
                // The body goes to a ".part" file and is renamed at the end, so the final name
                // appears only after a complete read. The click handler's existence check depends
                // on this.
                File tmp = new File(saveFile + ".part");
                fos = new FileOutputStream(tmp);
                // Progress is the running byte total; e.g. a 3000-byte body read as 1024, 1024 and
                // 952 bytes reports 1024, 2048 and 3000.
                byte[] bytes = new byte[1024];
                int len = 0;
                while ((len = is.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                    size += len;
                    progressDialog.setProgress(size);
                }
                //刷新缓冲区
                fos.flush();
                // Both streams are closed before the rename so the file is complete on disk; the
                // finally block's second close of a closed stream has no effect.
                fos.close();
                is.close();
                if (!tmp.renameTo(path)) {
                    return null;
                }
                return path;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try so that a failure closing one stream still lets the other
            // close and the connection disconnect.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        // Reached only after an exception has been caught.
        return null;
    }

    //创建一个Handler,用于接收子线程中发送的消息
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SUCCESS_OPEN:
                    // The dialog is dismissed only if still showing, since the activity may have
                    // already dismissed it in onDestroy.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    File file = (File) msg.obj;
                    IntentUtil.toFileActivity(mContext, file.getPath());

                    break;
                case DOWNLOAD_ERROR:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    // Every failure cause, whether a bad status, an I/O error or a failed rename,
                    // produces this same toast.
                    Toast.makeText(mContext, getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cold_storage_manual);

        deviceBean = (DeviceBean) getIntent().getSerializableExtra("device");

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(getString(R.string.toast_logger_file_pause));
        // The dialog stays open when the user touches outside it, so it is not closed by accident
        // while a download is running.
        mProgressDialog.setCanceledOnTouchOutside(false);

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity that owns it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
