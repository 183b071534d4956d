/*
 * Static helpers that build an Intent and start an activity with it. Some open this app's own
 * screens by class, with extras taken from int arrays, string pairs or maps, and can finish the
 * caller or start for a result. Others hand web, dial, map, SMS and file-viewing requests to other
 * apps. The methods share no state, and each builds its own Intent before calling startActivity on
 * the given Context. Methods that finish the caller or start for a result cast the Context to
 * Activity, so an Activity must be passed there.
 */
package com.priteren.smart.freezer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.priteren.smart.freezer.R;

import java.io.File;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * 页面意图工具类
 */
public class IntentUtil {
    public static final String TAG = "IntentUtil";


    /**
     * Activity-finish
     */
    public static void finish(Activity context) {
        context.finish();
    }

    /**
     * Activity-startActivity
     *
     * @param context our current context
     * @param clazz   activity will launch this
     */
    public static void startActivity(final Context context, Class<?> clazz) {
        context.startActivity(new Intent(context, clazz));
    }


    /**
     * Activity-startActivity
     *
     * @param context our current context
     * @param clazz   activity will launch this
     */
    public static void startActivity(final Context context, Class<?> clazz, String[] key, int[] values) {

        Intent intent = new Intent(context, clazz);
        // The loop runs over values.length, so key must be at least as long as values; for
        // example, key {"a","b","c"} with values {1,2} puts a=1 and b=2 and ignores "c".
        for (int i = 0; i < values.length; i++) {
            intent.putExtra(key[i], values[i]);
        }
        context.startActivity(intent);
    }

    /**
     * Activity-startActivity and finish parent activity
     *
     * @param context our current context
     * @param clazz   activity will launch this
     */
    public static void startActivityAndFinish(final Context context, Class<?> clazz) {
        // The next activity is started before the caller finishes, and the Context must be an
        // Activity or the cast throws ClassCastException.
        context.startActivity(new Intent(context, clazz));
        ((Activity) context).finish();
    }


    public static void startActivityCurrent(Context mContext, Class<?> clazz){
        Intent intent = new Intent();
        //把启动的activity的ComponentName传进来
        intent.setClass(mContext, clazz);
        /**
         * 设定task的启动方式
         * FLAG_ACTIVITY_CLEAR_TOP:加上这个属性，会用自己来代替已经启动的activity的task
         */
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mContext.startActivity(intent);
    }

    public static void startActivityIntentSafe(final Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT; when none match,
        // the method returns without starting anything instead of throwing
        // ActivityNotFoundException.
        boolean canActivityHandleIntent = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        if (canActivityHandleIntent) {
            context.startActivity(intent);
        }
    }

    /**
     * Activity-startActivityLauncher
     *
     * @param context currentContext
     */
    public static void startActivityLauncher(final Context context) {
        String pack = context.getPackageName();
        // The package must declare a launcher activity, because a null launch intent would throw
        // at addFlags.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pack);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void toBrowserActivity(Context context, String url) {
        Intent BrowseIntent = new Intent();
        BrowseIntent.setAction(Intent.ACTION_VIEW);
        BrowseIntent.setData(Uri.parse(url));
        // The chooser is only built when some app resolves the URL, and its empty title makes the
        // user pick a browser each time.
        if (BrowseIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(BrowseIntent, ""));
        } else {
            Toast.makeText(context.getApplicationContext(), "没有匹配的程序", Toast.LENGTH_SHORT).show();
        }
    }

    public static void toDialActivity(Context context, String url) {
        Uri telephone = Uri.parse(url);
        // ACTION_VIEW opens the dialer with a tel: URI filled in rather than placing the call; no
        // handler check is made here.
        Intent call = new Intent(Intent.ACTION_VIEW, telephone);
        context.startActivity(call);
    }

    public static void toExcelActivity(Context context, String url) {
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri excelUri;
            if (Build.VERSION.SDK_INT >= 24) {

                excelUri = FileProvider.getUriForFile(context, "com.priteren.smart.freezer.priteren.fileprovider", new File(url));
                context.grantUriPermission("com.priteren.smart.freezer", excelUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The grant flags let whichever app receives the intent read and write the content
                // URI.
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                // An empty builder sets a VM policy with no checks, replacing any VM policy set
                // earlier for the whole process.
                StrictMode.setVmPolicy(builder.build());

            } else {
                excelUri = Uri.fromFile(new File(url));

            }
            intent.setDataAndType(excelUri, "application/vnd.ms-excel");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.toast_no_pdf_app), Toast.LENGTH_SHORT).show();
        }
    }

    public static void toFileActivity(Context context, String url) {
        // The extension is taken from the last dot, so "/sdcard/report.xlsx" gives ".xlsx"; a path
        // with no dot gives index -1 and substring throws StringIndexOutOfBoundsException.
        String extra = url.substring(url.lastIndexOf("."), url.length());

        // Matching uses contains, so ".pdf" goes to the PDF viewer and both ".xls" and ".xlsx" go
        // to the Excel viewer.
        if (extra.contains("pdf")) {
            toPdfActivity(context, url);
        } else if (extra.contains("xls")) {
            toExcelActivity(context, url);
        } else {
            // Any other extension shows the same toast used when no viewer app is found.
            Toast.makeText(context, context.getString(R.string.toast_no_pdf_app), Toast.LENGTH_SHORT).show();
        }
    }

    public static void toMapActivity(Context context, String url) {
        Uri mapUri = Uri.parse(url);
        // No handler check is made, so ActivityNotFoundException reaches the caller when no app
        // can open the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, mapUri);
        context.startActivity(intent);
    }

    public static void toMapRouteActivity(Context context, String url) {
        Uri mapUri = Uri.parse(url);
        // Same steps as toMapActivity; only the caller's URI differs.
        Intent intent=new Intent(Intent.ACTION_VIEW, mapUri);
        context.startActivity(intent);
    }


    public static void toPdfActivity(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri pdfUri;
            // Same URI choice, grants and VM policy reset as toExcelActivity, with the PDF MIME
            // type set below.
            if (Build.VERSION.SDK_INT >= 24) {

                pdfUri = FileProvider.getUriForFile(context, "com.priteren.smart.freezer.priteren.fileprovider", new File(url));
                context.grantUriPermission("com.priteren.smart.freezer", pdfUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

            } else {
                pdfUri = Uri.fromFile(new File(url));

            }
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.toast_no_pdf_app), Toast.LENGTH_SHORT).show();
        }
    }

    public static void toSmsActivity(Context context, String content) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // No recipient is set; "sms_body" prefills the message text in a messaging app that reads
        // that extra.
        intent.putExtra("sms_body", content);
        intent.setType("vnd.android-dir/mms-sms");
        context.startActivity(intent);
    }

    public static void toWapActivity(Context context, String url) {
        //打开wap
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Unlike toBrowserActivity, this starts the resolved app directly without a chooser, and
        // it does nothing and shows no toast when nothing resolves.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);//启动浏览器
        }
    }

    /**
     * Activity-startActivity
     */
    public static void startActivity(final Context context, Class<?> clazz, Map<String, Object> hashMap) {

        Intent intent = new Intent(context, clazz);
        for (Iterator<Map.Entry<String, Object>> iter = hashMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, Object> entry = iter.next();
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            // Each value is cast to Serializable, so a value that is not Serializable throws
            // ClassCastException before the activity starts; each pair is also printed to standard
            // output.
            intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
        }
        context.startActivity(intent);
    }

    /**
     * Activity-startActivity
     *
     * @param context our current context
     * @param clazz   activity will launch this
     */
    public static void startActivity(final Context context, Class<?> clazz, String[][] values) {

        Intent intent = new Intent(context, clazz);
        for (String[] value : values) {
            // Each inner array supplies the key at index 0 and the string value at index 1; an
            // inner array shorter than two throws, and elements past index 1 are ignored.
            intent.putExtra(value[0], value[1]);
        }
        context.startActivity(intent);
    }

    /**
     * Activity-startActivity and finish parent activity
     */
    public static void startActivityAndFinish(final Context context, Class<?> clazz, Map<String, Object> hashMap) {

        Intent intent = new Intent(context, clazz);
        for (Iterator<Map.Entry<String, Object>> iter = hashMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, Object> entry = iter.next();
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            // Extras are built as in the map overload of startActivity, then the caller is
            // finished after the start and must be an Activity.
            intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
        }
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Activity-startActivity
     */
    public static void startActivity(final Context context, Class<?> clazz, Map<String, Object> hashMap, boolean flag, int reqCode) {

        Intent intent = new Intent(context, clazz);
        for (Iterator<Map.Entry<String, Object>> iter = hashMap.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<String, Object> entry = iter.next();
            System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
            intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
        }

        // When flag is true the result returns to the caller's onActivityResult with reqCode,
        // which needs an Activity; when false, reqCode is ignored.
        if (flag) {
            ((Activity) context).startActivityForResult(intent, reqCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Activity-startActivity
     *
     * @param context our current context
     * @param clazz   activity will launch this
     */
    public static void startActivity(final Context context, Class<?> clazz, boolean flag, int reqCode) {

        Intent intent = new Intent(context, clazz);

        // Same choice as the map overload above, but the target is started with no extras.
        if (flag) {
            ((Activity) context).startActivityForResult(intent, reqCode);
        } else {
            context.startActivity(intent);
        }
    }
}
