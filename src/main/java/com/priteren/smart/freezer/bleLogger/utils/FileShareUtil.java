/*
 * Opens the system share chooser for an exported file and picks the MIME type from the file's
 * extension.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 分享导出的文件 (PDF / XLS)
 */
public class FileShareUtil {

    public static final String TAG = "FileShareUtil";

    public static void shareFile(Activity activity, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, "com.priteren.smart.freezer.priteren.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Only a name ending in .pdf (any case) gets application/pdf; every other name is sent as
        // an Excel sheet.
        intent.setType(file.getName().toLowerCase().endsWith(".pdf") ? "application/pdf" : "application/vnd.ms-excel");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI without holding storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }
}
