/*
 * Sends a device's installation details and photos to the server and reports the reply through a
 * ResultCallBack. setDeviceInstallInfo copies the DeviceBean fields into a form map, reads the
 * saved session id from the private preferences and hands both to RestClient's image-upload post.
 * The reply reaches its HttpCallback as a string map. checkSuccess runs first and opens the login
 * screen when the server asks for a new login. restURL and commitParams are instance fields that
 * each call overwrites.
 */
package com.priteren.smart.freezer.util.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.priteren.smart.freezer.base.handler.HttpCallback;
import com.priteren.smart.freezer.base.handler.HttpJsonHandler;
import com.priteren.smart.freezer.base.handler.MapHandler;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.view.activity.LoginActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class DataDaoImpl implements DataDao {
    public static final String TAG = "DataDaoImpl";
    /**
     * the used context
     */
    public Context context;
    /**
     * store simple values
     */
    public SharedPreferences sp;
    /**
     * to revise SharedPreferences
     */
    public SharedPreferences.Editor edit;

    /**
     * Date pattern given to the Gson builder for date values that have no adapter of their own.
     */
    public final String DEFAULT_SHOWN_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Uses GSON object to translate data in Json format
     */
    public Gson gson;
    /**
     * to distinguish sessionId, which is used to fetch session between several requests.
     */
    public String sessName;
    /**
     * Path of the latest request, relative to the server address; set by each request method
     * before it calls RestClient.
     */
    public String restURL;

    /**
     * Form fields of the latest request; a new map replaces it on every call, so no values carry
     * over from an earlier call.
     */
    public Map<String, String> commitParams;


    /**
     * @param context
     */
    public DataDaoImpl(Context context) {
        this.context = context;

        // Timestamp values go through TimestampTypeAdapter, while other dates use
        // DEFAULT_SHOWN_DATETIME_PATTERN.
        gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .setDateFormat(DEFAULT_SHOWN_DATETIME_PATTERN)
                .create();
        // Serves both as the cookie name and as the preferences key under which the session id is
        // read.
        sessName = "JSESSIONID";
        sp = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        edit = sp.edit();
    }

    /**
     * checks whether the server asks for a new login; if so, opens the login screen.
     *
     * @param dataMap
     * @return false if a new login is needed
     */
    private boolean checkSuccess(Map<String, String> dataMap) {
        // Both conditions must hold, so {success=false, result=busy} still returns true and
        // reaches the caller as an ordinary failure; a missing key also gives true.
        if ("false".equals(dataMap.get("success"))
                && "login".equals(dataMap.get("result"))) {
            Intent intent = new Intent(context, LoginActivity.class);
            // If LoginActivity is already in the task, the activities above it are closed instead
            // of stacking a second login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            // A false result makes onSuccess skip the callback entirely.
            return false;
        }

        return true;
    }

    public boolean needChannelId() {
        String recvMsg = sp.getString("recvMsg", "");
        // Any stored value other than "false", including the empty default when nothing was saved,
        // means a channel id is needed.
        boolean b = !"false".equals(recvMsg);// default is true
        return b;
    }

    @Override
    public void setDeviceInstallInfo(DeviceBean deviceBean, boolean removeAll, final ResultCallBack<String> resultCallBack) {
        // A relative path; the image-upload post prepends the server address.
        restURL = "/apiDeviceAction.do?method=saveInstall";
        commitParams = new HashMap<>();
        // Sent as the text "true" or "false".
        commitParams.put("removeAll", String.valueOf(removeAll));
        commitParams.put("device.guid", deviceBean.getGuid());
        commitParams.put("device.name", deviceBean.getName());
        // Always sent as "0", whatever the bean holds.
        commitParams.put("device.subuid", "0");
        commitParams.put("device.installAddress", deviceBean.getInstallAddress());
        commitParams.put("device.customerName", deviceBean.getCustomerName());
        commitParams.put("device.customerTel", deviceBean.getCustomerTel());
        commitParams.put("device.custUrgenTel", deviceBean.getCustUrgenTel());
        commitParams.put("device.serviceTel", deviceBean.getServiceTel());

        // When no session was saved this is empty, and RestClient then adds no cookie.
        final String sessionId = sp.getString(sessName, "");
        RestClient.post(deviceBean.getInstallImages(), restURL, commitParams, sessionId,
                new HttpJsonHandler(context,
                        new HttpCallback<Map<String, String>>() {

                            @Override
                            public void onFailure() {
                                // Failure carries no list and no message, and -1 as the int
                                // argument.
                                resultCallBack.result(false, null, null, -1);
                            }

                            @Override
                            public void onSuccess(Map<String, String> dataMap) {
                                boolean succ = checkSuccess(dataMap);
                                if (succ) {
                                    // parseBoolean returns true only for "true", ignoring case, so
                                    // a missing or other value counts as failure.
                                    boolean result = Boolean.parseBoolean(dataMap
                                            .get("success"));
                                    String message = dataMap.get("result");
                                    // The index is appended to the message, e.g. result "outsize"
                                    // with outsizeindex "2" gives "outsize2".
                                    if (message.equals("outsize")) {
                                        message += dataMap.get("outsizeindex");
                                    }
                                    // Both branches pass the same message; only the success flag
                                    // differs.
                                    if (result) {
                                        resultCallBack.result(true, null, message, -1);
                                    } else {
                                        resultCallBack.result(false, null, message, -1);
                                    }

                                }
                            }

                            @Override
                            public void onFinish() {
                            }
                        }, new MapHandler()));
    }

}
