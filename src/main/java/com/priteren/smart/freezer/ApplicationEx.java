/*
 * Keeps the running Application reachable through a static reference and starts location tracking
 * when the process starts. The read-only getters pull saved values from two private preference
 * files on every call, so they always see the latest write from the screens that store them. The
 * tab indexes and info ids are plain in-memory fields that screens set and read back; they are not
 * saved, so they return to 0 whenever the process restarts.
 */
package com.priteren.smart.freezer;

import android.app.Application;
import android.content.Context;

import com.priteren.smart.freezer.unit.device.utils.GetLocationUtil;

/**
 * The application: holds the signed-in user's saved values (read from the "APP_DATA_KEY"
 * preferences where login stores them), the remembered user name and password and the chosen
 * section ("userInfo": login, register, find and modify password write them; "appType"), the
 * phone's last location, and the tab indexes the main screens restore.
 */
public class ApplicationEx extends Application {

    /**
     * Null until onCreate runs, so getInstance() returns null if called before the Application is
     * created.
     */
    public static ApplicationEx mInstance;

    public static double lat;

    public static double lng;

    public static String myAdress;

    public int mCurrentIndex;

    public int mCurrentLoggerIndex;

    /**
     * No getter is defined for this index; readers use the public field directly.
     */
    public int mCurrentLoggerDataIndex;

    public long mInfoId;

    public long mDialogInfoId;

    public static ApplicationEx getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance() returns this object for the rest of the process, including
        // during the location calls below.
        mInstance = this;
        // initLocation is called before start, on the same GetLocationUtil instance.
        GetLocationUtil.getInstance().initLocation(this, true);
        GetLocationUtil.getInstance().start(false);
    }

    public String getAppType() {
        // A missing key yields "", so an empty string means the value was never stored.
        return getSharedPreferences("userInfo", MODE_PRIVATE).getString("appType", "");
    }

    public String getUserName() {
        return getSharedPreferences("userInfo", MODE_PRIVATE).getString("username", "");
    }

    public String getPassword() {
        return getSharedPreferences("userInfo", MODE_PRIVATE).getString("password", "");
    }

    public String getEmail() {
        return getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE).getString("email", "");
    }

    /**
     * Static and takes a Context, so it can be called without going through getInstance().
     */
    public static String getUserId(Context context) {
        return context.getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE).getString("userid", "");
    }

    public String getVersion() {
        // Unlike the other getters, the default here is "0" rather than "".
        return getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE).getString("version", "0");
    }

    public String getRecvMsg() {
        return getSharedPreferences("APP_DATA_KEY", MODE_PRIVATE).getString("recvMsg", "");
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    public int getCurrentLoggerIndex() {
        return mCurrentLoggerIndex;
    }

    public void setCurrentLoggerIndex(int currentLoggerIndex) {
        mCurrentLoggerIndex = currentLoggerIndex;
    }

    public void setCurrentLoggerDataIndex(int currentLoggerDataIndex) {
        mCurrentLoggerDataIndex = currentLoggerDataIndex;
    }

    public long getInfoId() {
        return mInfoId;
    }

    public void setInfoId(long infoId) {
        mInfoId = infoId;
    }

    public long getDialogInfoId() {
        return mDialogInfoId;
    }

    public void setDialogInfoId(long dialogInfoId) {
        mDialogInfoId = dialogInfoId;
    }
}
