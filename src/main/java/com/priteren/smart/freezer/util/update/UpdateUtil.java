/*
 * Checks the server's version file against the installed app and offers to download an update. The
 * constructor reads the installed version code and name. check posts to the UPDATE path and parses
 * the response's "message" entry as UpdateContent JSON. If the version codes differ, it shows a
 * dialog whose confirm button starts DownloadService with the APK URL. DIRECTORY and FILE_NAME are
 * also read by DownloadService to place the downloaded file.
 */
package com.priteren.smart.freezer.util.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.priteren.smart.freezer.base.handler.HttpCallback;
import com.priteren.smart.freezer.base.handler.HttpJsonHandler;
import com.priteren.smart.freezer.base.handler.MapHandler;
import com.priteren.smart.freezer.util.http.RestClient;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class UpdateUtil {
    // 内部存储的文件夹
    public static final String DIRECTORY = "/PwPower";
    // 文件名称
    public static final String FILE_NAME = "Power.apk";
    // 更新版本检查url
    public static final String UPDATE = "/version/ver.json";
    // 更新文件下载url
    public static final String APK = "/version/Power.apk";

    // Activity
    public Activity mActivity;
    // 当前版本和最新版本
    public int localVersionCode;
    public String localVersionName;
    public int latestVersionCode;
    public String latestVsersionName = "";


    /**
     * The local version is read once here, so each comparison in check uses these cached values.
     */
    public UpdateUtil(Activity activity) {
        this.mActivity = activity;
        // 得到版本信息
        localVersionCode = getVerCode(mActivity);
        localVersionName = getVerName(mActivity);
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVerCode(Context context) {
        // -1 is returned if the package lookup throws.
        int versionCode = -1;
        try {
            //注意，第二个参数是要找的版本名和版本号，传0代表都找
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The message is discarded, so the exception is swallowed and the default value is
            // returned.
            e.getMessage();
        }
        return versionCode;
    }

    /**
     * 获取版本名称
     *
     * @return 当前应用的版本名称
     */
    public static String getVerName(Context context) {
        // An empty name is returned if the package lookup throws.
        String versionName = "";
        try {
            //注意，第二个参数是要找的版本名和版本号，传0代表都找
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return versionName;
    }


    /**
     * 检查更新
     *
     * @param showProgress 是否显示进度条
     */
    public void check(final boolean showProgress) {
        // 得到进度条
        final ProgressDialog pd = new ProgressDialog(mActivity);
        pd.setMessage("检查更新...");
        pd.setCancelable(false);
        // The progress dialog is always created but only shown when asked, and onFinish dismisses
        // it under the same flag.
        if (showProgress) {
            pd.show();
        }

        // 向服务器发送更新请求
        Map<String, String> params = new HashMap<String, String>();
        // An empty parameter map is posted to the URL built from the UPDATE path. The handler
        // converts the response into a Map for the callback.
        RestClient.post(RestClient.buildUrl(UPDATE), params, null,
                new HttpJsonHandler(mActivity, new HttpCallback<Map<String, String>>() {
                    @Override
                    public void onFinish() {
                        if (showProgress) {
                            pd.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Map<String, String> data) {
                        // 解析获取到的数据
                        try {
                            // The "message" value is itself a JSON string. If it is missing, Gson
                            // returns null and the following getVerCode call throws, so that case
                            // also ends in the failure toast.
                            UpdateContent update = new Gson().fromJson(data.get("message"), UpdateContent.class);
                            latestVersionCode = update.getVerCode();
                            latestVsersionName = update.getVerName();
                        } catch (Exception e) {
                            Toast.makeText(mActivity, "升级检查失败！", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // 比较两个版本，若不同，则弹出更新提示
                        if (localVersionCode != latestVersionCode) {
                            showFindNewVersionDialog();
                        } else {
                            Toast.makeText(mActivity, "已是最新版本", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                }, new MapHandler()));
    }


    //检测到新版本的弹出框
    private void showFindNewVersionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        dialog.setTitle("发现新版本");
        dialog.setMessage("发现新版本是否立即更新?" + "\n当前版本:" + localVersionName + "\n" + "最新版本:" + latestVsersionName);
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The "url" extra is the key DownloadService reads to start its download.
                String u = RestClient.buildUrl(APK);
                Intent intent = new Intent(mActivity, DownloadService.class);
                intent.putExtra("url", u);
                mActivity.startService(intent);
                dialogInterface.dismiss();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // With cancelling disabled, the user has to pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.create().show();
    }


}
