/*
 * Runs a splash screen that, when online, fetches advertisement info and, when a username is
 * stored, logs in again in parallel, while a Handler ticks once a second. At tick 3, countNum
 * either shows the ad image (decoded from a file under the app's external "Ad" folder, or
 * downloaded on a background thread) or leaves the screen; at tick initTimeCount it leaves.
 * Leaving goes through toNextActivity, which picks the login or main screen from the stored
 * username, loginSuccess and loginPending. The network callbacks, handler and click listeners
 * share these fields, and continueCount = false is what stops the ticking.
 */
package com.priteren.smart.freezer.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.app.APIAction;
import com.priteren.smart.freezer.bean.UserBean;
import com.priteren.smart.freezer.bean.UserBeanResponse;
import com.priteren.smart.freezer.network.okhttp.BaseCallback;
import com.priteren.smart.freezer.network.volley.AdvResponseModel;
import com.priteren.smart.freezer.network.volley.BaseResponseModel;
import com.priteren.smart.freezer.util.IntentUtil;
import com.priteren.smart.freezer.util.JsonUtils;
import com.priteren.smart.freezer.util.NetUtils;
import com.priteren.smart.freezer.view.activity.base.BaseActivity2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

public class AdActivity extends BaseActivity2 {

    public ImageView iv_advertising;
    public LinearLayout ll_skip;
    public TextView tv_second;

    /**
     * Raised by one in each tick by countNum; the value 3 is the decision point and initTimeCount
     * is the end.
     */
    public int timeCount = 0;
    /**
     * While true, the handler reschedules itself every second; each exit path sets it false so the
     * ticks stop and countNum's branches cannot navigate a second time.
     */
    public boolean continueCount = true;
    /**
     * Set only by the getAdvertiseInfo callbacks and read at tick 3; if no ad reply has arrived by
     * then, it is still false and the screen moves on.
     */
    public boolean playAd = false;
    /**
     * The default 6 ends the screen about 6 seconds after launch; setAdTime replaces it with 3 +
     * timer.
     */
    public int initTimeCount = 6;

    /**
     * Filled from the ad reply; an empty url makes taps on the image do nothing.
     */
    public String imageName, imageUrl, url, title;
    /**
     * Kept so onDestroy can recycle the decoded image.
     */
    public Bitmap bitmap;
    public boolean loginSuccess = false;
    /**
     * Set when the login request starts; while it is set and loginSuccess is false, toNextActivity
     * does nothing and leaves navigation to the login callbacks.
     */
    public boolean loginPending = false;

    /**
     * Makes toMain start MainActivity at most once, since both toNextActivity and the login
     * success callback can call it.
     */
    public boolean goMain = false;//防误触

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        iv_advertising = findViewById(R.id.iv_advertising);
        ll_skip = findViewById(R.id.ll_skip);
        tv_second = findViewById(R.id.tv_second);

        // Without a connection, no ad info is requested and playAd stays false, so tick 3 leaves
        // the screen.
        if (NetUtils.isConnected(this)) {
            getAdvertiseInfo();
        }

        // A missing password is sent as an empty string.
        if (NetUtils.isConnected(this) && mSharedPreferences.contains("username")) {
            String username_value = mSharedPreferences.getString("username", "");
            String password_value = mSharedPreferences.getString("password", "");

            login(username_value, password_value);
        }

        // The skip control stays hidden until setAdImg has an image to show.
        ll_skip.setVisibility(View.INVISIBLE);
        handler.sendMessageDelayed(handler.obtainMessage(-1), 1000);

        iv_advertising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the count so countNum cannot navigate too, and passes loginSuccess so the
                // next screen knows whether the background login has finished.
                if (!TextUtils.isEmpty(url)) {//有跳转链接
                    continueCount = false;

                    Map<String, Object> params = new HashMap<>();
                    params.put("title", title);
                    params.put("url", url);
                    params.put("loginSuccess", loginSuccess);
                    params.put("fromAdv", true);

                    IntentUtil.startActivityAndFinish(mContext, QuestionActivityNew.class, params);
                }
            }
        });

        ll_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueCount = false;
                toNextActivity();
            }
        });
    }

    /**
     * Created during field setup on the main thread, so ticks and UI updates run there. Example
     * with initTimeCount 6: after the fourth tick the label reads 2秒.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            countNum();

            if (continueCount) {
                if (iv_advertising.getVisibility() == View.VISIBLE) {
                    tv_second.setText((initTimeCount - timeCount) + "秒");
                }

                handler.sendMessageDelayed(handler.obtainMessage(-1), 1000);
            }
        }
    };

    /**
     * Example: setAdTime(5) gives initTimeCount 8, the picture is requested at tick 3, the label
     * counts 5秒 down to 1秒, and tick 8 shows 0秒 and leaves. With initTimeCount 3 or less only the
     * first branch can fire.
     */
    private void countNum() {
        timeCount++;
        if (timeCount == 3 && continueCount) {//开始获取图片,同时判断联网状态

            if (!NetUtils.isConnected(this)) {
                continueCount = false;
                toNextActivity();
            } else {
                if (playAd && !TextUtils.isEmpty(imageName)) {
                    getAdPicture();
                } else {
                    continueCount = false;
                    toNextActivity();
                }
            }
        } else if (timeCount == initTimeCount && continueCount) {
            continueCount = false;

            // Disabling skip keeps a late tap from calling toNextActivity a second time.
            ll_skip.setEnabled(false);
            if (iv_advertising.getVisibility() == View.VISIBLE) {
                tv_second.setText("0秒");
            }

            toNextActivity();
        }
    }


    /**
     * 获取广告图片
     */
    public void getAdPicture() {
        // Ad images are cached under the app's external files directory, in an Ad folder, named by
        // the server's imageName.
        String ad_path1 = getExternalFilesDir(null).getPath();
        String ad_path = ad_path1 + "/Ad";
        File file_dir = new File(ad_path);
        if (!file_dir.exists()) {
            file_dir.mkdirs();
        }

        final File file = new File(file_dir, imageName);
        // Canonical paths resolve "..", so an imageName that points outside the Ad folder makes
        // the screen move on instead of reading or writing that file.
        if (!isInsideDir(file_dir, file)) {
            continueCount = false;
            toNextActivity();
            return;
        }
        // A cached file is decoded at once on the main thread; otherwise the download runs on its
        // own thread, because the connection blocks. The thread only saves the file, and it is
        // shown through getLocalPicture when a later call finds it at this path.
        if (file.exists()) {
            getLocalPicture(file.getAbsolutePath());
        } else {
            new Thread() {
                @Override
                public void run() {
                    File dowork = downLoad(imageUrl, imageName, file.getAbsolutePath());
                    if (dowork != null) {

                    } else {

                    }
                }
            }.start();
        }
    }

    /**
     * 设置图片
     *
     * @param bitmap 广告图片
     */
    public void setAdImg(Bitmap bitmap) {
        // A null bitmap, which BitmapFactory returns when the file can't be decoded, stops the
        // count and moves on instead of showing an empty image.
        if (bitmap != null) {
            iv_advertising.setVisibility(View.VISIBLE);
            ll_skip.setVisibility(View.VISIBLE);
            iv_advertising.setImageBitmap(bitmap);
        } else {
            continueCount = false;
            toNextActivity();
        }
    }

    /**
     * 设置等待时长
     *
     * @param timer 广告时长
     */
    public void setAdTime(int timer) {
        // The 3 seconds before the tick-3 decision are added, so the ad stays up for timer seconds
        // after it is requested.
        this.initTimeCount = 3 + timer;
    }

    public static File downLoad(String fileUrl, String fileName, String path) {
        File resultFile = null;

        try {
            // The request address is fileUrl and fileName joined directly, with no separator
            // added.
            URL url = new URL(fileUrl + "" + fileName);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            int responseCode = conn.getResponseCode();
            // Any status other than 200 yields null without creating a file.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                conn.getContentLength();
                final InputStream is = conn.getInputStream();
                resultFile = new File(path);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(resultFile);
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                } catch (IOException e) {
                    // A partial file is deleted before the rethrow, so a half-written image is not
                    // later taken as cached; the outer catch then returns null.
                    resultFile.delete();
                    throw e;
                } finally {
                    // Closes both streams and disconnects whether the copy worked or failed.
                    if (fos != null) {
                        fos.close();
                    }
                    is.close();
                    conn.disconnect();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return resultFile;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator keeps a sibling folder such as "Ad2" from passing the prefix
            // test for "Ad".
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            // A path that can't be resolved counts as outside the folder.
            return false;
        }
    }

    private void getLocalPicture(String img) {
        bitmap = BitmapFactory.decodeFile(img);
        setAdImg(bitmap);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the decoded pixels once the screen is gone, since nothing else holds the bitmap.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * 跳转到下一个页面
     */
    public void toNextActivity() {
        // Cases: with no stored username, go to login; after a successful login, go to main; while
        // the login is still pending, do nothing, because the login callbacks will either open
        // LoginActivity or call toMain.
        if (!mSharedPreferences.contains("username")) {
            IntentUtil.startActivityAndFinish(this, LoginActivity.class);
        } else if (loginSuccess) {
            toMain();
        } else if (!loginPending) {
            IntentUtil.startActivityAndFinish(this, LoginActivity.class);
        }
    }

    private void getAdvertiseInfo() {
        // paramsMap is shared with login, so it is cleared first so that no earlier entries go
        // with this request.
        paramsMap.clear();

        APIAction.getAdvertiseInfo(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A failed ad request disables the ad, so tick 3 moves on.
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();

                playAd = false;
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel resultModel = JsonUtils.fromJson(result, BaseResponseModel.class);

                if (!resultModel.isSuccess()) {
                    removeLoad();
                    // A toast appears only when the result field is "error"; other unsuccessful
                    // replies just disable the ad.
                    if ("error".equals(resultModel.getResult())) {
                        Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                    }
                    playAd = false;
                } else {
                    AdvResponseModel resultModel1 = JsonUtils.fromJson(result, AdvResponseModel.class);


                    // The ad plays only when the reply carries a non-empty image name; title and
                    // appUrl are kept for the click-through.
                    if (resultModel1.getResult() != null && !TextUtils.isEmpty(resultModel1.getResult().getImageAppName())) {
                        playAd = true;
                        imageName = resultModel1.getResult().getImageAppName();
                        imageUrl = "http://ads.example/dl/advertise/";
                        title = resultModel1.getResult().getTitle();
                        url = resultModel1.getResult().getAppUrl();
                    } else {
                        playAd = false;
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();

                playAd = false;
            }
        });
    }

    private void login(final String usernamestr, final String passwordStr) {
        paramsMap.clear();
        paramsMap.put("username", usernamestr);
        paramsMap.put("password", passwordStr);
        // Set before the request so toNextActivity waits for the answer instead of opening the
        // login screen.
        loginPending = true;

        APIAction.userActionLogin(mOkHttpHelper, paramsMap, new BaseCallback<String>() {
            @Override
            public void onRequestBefore() {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                // On failure the count stops and LoginActivity opens with CLEAR_TOP and
                // SINGLE_TOP, which removes activities above an existing LoginActivity and reuses
                // it when it is on top, and then this screen finishes.
                continueCount = false;

                Intent intent2 = new Intent(getApplication(), LoginActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent2.putExtra("indexCnt", 0);
                startActivity(intent2);

                finish();
            }

            @Override
            public void onSuccess(Response response, String result) {
                BaseResponseModel resultModel = JsonUtils.fromJson(result, BaseResponseModel.class);

                // An unsuccessful reply is handled like a failed request: stop counting and open
                // LoginActivity.
                if (!resultModel.isSuccess()) {
                    continueCount = false;

                    Intent intent2 = new Intent(getApplication(), LoginActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent2.putExtra("indexCnt", 0);
                    startActivity(intent2);

                    finish();
                } else {
                    // Session and profile data are stored for later screens; an empty phone or
                    // email becomes "--", temperature unit 0 maps to Celsius and any other value
                    // to Fahrenheit, and an empty timezone falls back to fixed defaults.
                    SharedPreferences.Editor editor = mSharedPreferences.edit();

                    UserBeanResponse model = JsonUtils.fromJson(result, UserBeanResponse.class);
                    UserBean user = model.getUser();
                    editor.putString("JSESSIONID", model.getJSESSIONID());
                    editor.putString("username", usernamestr);
                    editor.putString("phone", TextUtils.isEmpty(user.getPhone()) ? "--" : user.getPhone());
                    editor.putString("email", TextUtils.isEmpty(user.getEmail()) ? "--" : user.getEmail());
                    editor.putString("userid", "" + user.getId());
                    editor.putString("password", passwordStr);
                    editor.putString("role", "" + user.getRole());
                    editor.putString("servicetype", "" + user.getServicetype());
                    editor.putString("support_phone", user.getSupportPhone());
                    editor.putString("address", user.getAddress());
                    if (user.getTemperatureUnit() == 0) {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_c));
                    } else {
                        editor.putString("temperature_unit", getString(R.string.temperature_unit_f));
                    }
                    if (TextUtils.isEmpty(user.getTimezone())) {
                        editor.putString("timezone", "GMT+08:00");
                    } else {
                        editor.putString("timezone", user.getTimezone());
                    }

                    if (TextUtils.isEmpty(user.getTimezonecity())) {
                        editor.putString("timezonecity", "Asia/Shanghai");
                    } else {
                        editor.putString("timezonecity", user.getTimezonecity());
                    }
                    editor.putString("version", "" + model.getAndroidVersion());
                    editor.putString("informationId", "" + model.getInformationId());
                    // commit writes synchronously, so the values are saved before toMain can start
                    // MainActivity.
                    editor.commit();

                    // Lets a later toNextActivity, from the count or the skip control, go straight
                    // to main.
                    loginSuccess = true;
                    // The count ended while the login was answering: go on now.
                    if (!continueCount && !isFinishing()) {
                        toMain();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, Exception e) {
                // Error replies are handled the same way as failures.
                Toast.makeText(mContext, getString(R.string.toast_server_error), Toast.LENGTH_SHORT).show();
                continueCount = false;

                Intent intent2 = new Intent(getApplication(), LoginActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent2.putExtra("indexCnt", 0);
                startActivity(intent2);

                finish();
            }
        });
    }

    private void toMain() {
        // The first call sets the flag, starts MainActivity with indexCnt 0 and finishes; later
        // calls do nothing.
        if (!goMain) {
            goMain = true;

            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("indexCnt", 0);
            startActivity(intent);

            finish();
        }


    }
}
