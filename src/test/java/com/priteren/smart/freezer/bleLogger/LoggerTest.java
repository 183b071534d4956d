package com.priteren.smart.freezer.bleLogger;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.StartApp;
import com.priteren.smart.freezer.bleLogger.db.DatabaseHelper;
import com.priteren.smart.freezer.view.activity.SplashActivity;
import com.smart.ble.service.SmartBluetoothService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import standin.devices.LoggerStandIn;

/**
 * The logger jobs from the start, as the start command runs them: the phone binds the app's BLE
 * service and keeps the app's files in its shared storage; the test logs in, chooses the logger
 * section (the app then opens LoggerMainActivity) and drives the real screens
 * with the start command's steps, against the cloud stand-in and the logger stand-ins it puts in
 * range.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class LoggerTest extends CloudTest {

    public final StartApp mApp = new StartApp();

    @Before
    public void openLoggerSection() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), SmartBluetoothService.class),
                new ComponentName(RuntimeEnvironment.getApplication(), SmartBluetoothService.class),
                Robolectric.buildService(SmartBluetoothService.class).create().get().onBind(null));
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getApplication().getExternalFilesDir(null)
                .getParentFile().getParentFile().getParentFile().toPath());
        // FileProvider keeps each authority's roots in a static cache: an earlier test of this JVM left its storage there
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the templates' DatabaseHelper keeps its open database in a static: an earlier test of this JVM left its database there
        DatabaseHelper.instance = null;
    }

    /** Starts the app from its launcher activity, logs in and chooses the logger section. */
    public void openLoggers() throws Exception {
        mApp.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        steps("wait 1500", "click jump", "click Confirm", "type et_username demo", "type et_password demo123",
                "click btn_login", "wait 2000", "click ll_ble_logger");
    }

    public void steps(String... lines) throws Exception {
        for (String line : lines) {
            System.out.println("> " + line);
            mApp.step(line);
        }
    }

    /** The last intent for another app with this action (opening a file, sharing one), or null. */
    public Intent outside(String action) {
        Intent found = null;
        for (Intent intent : mApp.mOutside) found = action.equals(intent.getAction()) ? intent : found;
        return found;
    }

    public String text(String id) {
        return ((TextView) mApp.find(id)).getText().toString();
    }

    /** The cloud stand-in's rows of a table that have key = value. */
    public int rows(String table, String key, String value) {
        int count = 0;
        for (JsonElement e : mServer.mDb.has(table) ? mServer.mDb.getAsJsonArray(table) : new com.google.gson.JsonArray()) {
            count += e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value) ? 1 : 0;
        }
        return count;
    }

    /** Fills the Start tab's form with these steps, then Next, picks the first logger found and writes the configuration. */
    public void startLogger(String... form) throws Exception {
        steps(form);
        steps("click nav_tv_to", "wait 2000", "row lv_stop 0", "click nav_imgBtn_text", "wait 5000");
    }

    /** A logger in range that has been recording for some hours. */
    public static LoggerStandIn recordingLogger(int hours) {
        LoggerStandIn logger = LoggerStandIn.install();
        logger.mStatus = LoggerStandIn.STATUS_RECORDING;
        logger.mStartTime = logger.now() - 3600000L * hours;
        return logger;
    }
}
