/*
 * Handles Baidu push callbacks. After a successful bind it saves the channel id in the
 * APP_DATA_KEY preferences and, if a username is stored there, sends a checkSession request with
 * the saved username, password, JSESSIONID and the channel id. The reply can clear the JSESSIONID
 * and open LoginActivity, or store a new JSESSIONID. A tapped notification sets
 * preference_notification_type to 1 and opens LoginActivity or MainActivity, depending on whether
 * a username is saved. The tag and message callbacks change no state.
 */
package com.priteren.smart.freezer.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.view.activity.LoginActivity;
import com.priteren.smart.freezer.view.activity.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class MyPushMessageReceiver extends PushMessageReceiver {


    public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

    private void calcelBand(Context context) {

    }

    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        // Only a zero error code runs configPush, so a failed bind leaves the saved channel id and
        // session untouched.
        if (errorCode == 0) {// 绑定成功
            configPush(context, channelId, userId);
        }
    }


    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        if (!TextUtils.isEmpty(customContentString)) {
            try {

                JSONObject customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContent) {

        if (!TextUtils.isEmpty(customContent)) {
            try {
                JSONObject customJson = new JSONObject(customContent);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContent) {
        if (!TextUtils.isEmpty(customContent)) {
            try {
                JSONObject customJson = new JSONObject(customContent);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs whatever customContent holds, even when it is empty or not valid JSON, so every tap
        // leads to an activity launch.
        updateContent(context, customContent);
    }

    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        if (errorCode == 0) {
            // 解绑定成功
            calcelBand(context);
        }
    }

    private void updateContent(Context context, String content) {
        // An empty or missing username picks LoginActivity, and any other value picks
        // MainActivity; both branches build the same launcher-style intent.
        SharedPreferences pref = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        String username = pref.getString("username", "");
        if (TextUtils.isEmpty(username)) {
            Intent launch = new Intent(context, LoginActivity.class);
            launch.setAction(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because a receiver context is not an activity, and starting an
            // activity from it without this flag throws.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The flag is written before startActivity, so the launched screen can read it and
            // know it was opened from a notification.
            PreferenceUtils.setPrefInt(context, "preference_notification_type", 1);
            context.startActivity(launch);
        } else {

            Intent launch = new Intent(context, MainActivity.class);
            launch.setAction(Intent.ACTION_MAIN);
            launch.addCategory(Intent.CATEGORY_LAUNCHER);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PreferenceUtils.setPrefInt(context, "preference_notification_type", 1);
            context.startActivity(launch);
        }
    }

    private void configPush(Context context, final String channelId, String userId) {
        SharedPreferences pref = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = pref.edit();
        // The channel id is committed before the username check, so it is saved even when no user
        // has logged in yet.
        edit.putString("channelId", channelId);
        edit.commit();
        // This tests only that the key exists, unlike updateContent's emptiness check, so a stored
        // empty username still sends the request with empty credentials.
        if (pref.contains("username")) {
            String username = pref.getString("username", "");
            String pw = pref.getString("password", "");
            String jsessionid = pref.getString("JSESSIONID", "");
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("method", "checkSession");
            mapParams.put("username", username);
            mapParams.put("password", pw);
            mapParams.put("JSESSIONID", jsessionid);
            mapParams.put("channelId", channelId);
            // A fixed app type is sent with every session check.
            mapParams.put("appType", "3");

            APIAction.submitChanel(context, OkHttpHelper.getinstance(context), mapParams, new BaseCallback<String>() {

                @Override
                public void onError(Response response, int errorNo, Exception e) {
                    Toast.makeText(context, context.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    Toast.makeText(context, context.getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestBefore() {
                }

                @Override
                public void onSuccess(Response response, String result) {
                    BaseResponseModel baseResponseModel = JsonUtils.fromJson(result, BaseResponseModel.class);
                    // Only a failed check changes state; when success is true the stored
                    // JSESSIONID is left as it was.
                    if (!baseResponseModel.isSuccess()) {
                        // session 校验未通过："invalid" 表示需重新登录，否则结果为新的 JSESSIONID
                        String catching = (String) baseResponseModel.getResult();
                        // The result is cast to String, and the literal "invalid" means the
                        // session cannot be renewed and the user must log in again.
                        if (catching.equals("invalid")) {
                            edit.remove("JSESSIONID");
                            edit.commit();
                            Intent intent = new Intent();
                            intent.setClass(context.getApplicationContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The application context is used with NEW_TASK so the login screen
                            // can start from this callback without an activity.
                            context.getApplicationContext().startActivity(intent);
                        } else {
                            // Any other result string is taken as the new JSESSIONID and committed
                            // through the same editor captured from configPush.
                            edit.putString("JSESSIONID", catching);
                            edit.commit();
                        }
                    }
                }
            });
        }
    }

}
