/*
 * Prepares install photos for upload: a chosen picture is shrunk and re-encoded, a remote picture
 * is downloaded, and both end up as new files under imgStoragePath. File2byte reads a file into
 * memory for sending, and deleteDir removes a directory tree. newFile and copy are the shared
 * steps that name output files and move bytes.
 */
package com.priteren.smart.freezer.unit.device.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 安装图片工具：压缩选择的图片、下载设备已有的网络图片，都保存在 imgStoragePath 下，提交成功后整个目录删除
 */
public class ImageUtil {

    public static final String TAG = "ImageUtil";

    /**
     * Built once, when the class loads, from the external storage root.
     */
    public static String imgStoragePath = Environment.getExternalStorageDirectory().getPath() + "/SmartFreezer/install/";

    // 压缩后长边不超过该像素
    public static final int MAX_SIDE = 1000;

    /**
     * Writes a scaled-down JPEG copy of the image into imgStoragePath and returns its path, or the
     * original path when the image cannot be decoded.
     */
    public static String compressUpImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the long side fits: 4000x3000 tries 4000, then 2000, then 1000
        // and stops at 4, decoding about 1000x750. If the bounds pass fails, outWidth and
        // outHeight are -1, the sample stays 1 and the decode below returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File file = newFile(".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 80 JPEG whatever the source format, so a PNG also becomes a .jpg file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            Log.e(TAG, "compressUpImage", e);
            // On a write failure the original path is returned, so the caller still gets a usable
            // path.
            return path;
        }
        return file.getPath();
    }

    public static byte[] File2byte(String path) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // copy closes both streams itself.
            copy(new FileInputStream(path), bos);
        } catch (Exception e) {
            Log.e(TAG, "File2byte", e);
        }
        // Never null: a read failure returns the bytes copied so far, often an empty array.
        return bos.toByteArray();
    }

    public static void deleteDir(File dir) {
        // Children go first because File.delete fails on a non-empty directory; for a plain file
        // listFiles returns null and only the file itself is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }

    /**
     * Downloads the image at url into imgStoragePath and returns the local path, or null when the
     * download fails.
     */
    public static String SavaImage(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on each read keep a stalled server from blocking
            // the caller indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 returns null before a file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            File file = newFile(".jpg");
            copy(connection.getInputStream(), new FileOutputStream(file));
            return file.getPath();
        } catch (Exception e) {
            Log.e(TAG, "SavaImage " + url, e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early null returns.
                connection.disconnect();
            }
        }
    }

    private static File newFile(String suffix) {
        File dir = new File(imgStoragePath);
        // mkdirs creates the folder if it is absent; its result is not checked, so a failure shows
        // up when the output stream opens.
        dir.mkdirs();
        // The nanosecond clock names each file, so successive copies get distinct names instead of
        // overwriting each other.
        return new File(dir, System.nanoTime() + suffix);
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        int len;
        try {
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }
}
