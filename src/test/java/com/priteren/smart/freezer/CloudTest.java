package com.priteren.smart.freezer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priteren.smart.freezer.unit.device.DeviceListFragment;
import com.priteren.smart.freezer.view.activity.MainActivity;
import com.priteren.smart.freezer.view.coldstorage.ColdStorageActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;

/**
 * Base of the tests that run the app against the cloud stand-in on this machine.
 */
public abstract class CloudTest {

    public CloudServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new CloudServer(new File(CloudServer.DATA_FILE));
        System.setProperty("freezer.server", mServer.start(0));
    }

    @After
    public void stopServer() {
        mServer.stop();
        System.clearProperty("freezer.server");
    }

    /** Runs the main looper while the network threads answer, until an activity is started or the time is up. */
    public Intent waitForStart(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * Logs demo in as LoginActivity leaves it (a session the stand-in gave out, kept in the app's
     * preferences) and opens MainActivity, whose tab 0 loads the device list.
     */
    public MainActivity login() throws InterruptedException {
        mServer.mSessions.put("TESTSESSION", "demo");
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("JSESSIONID", "TESTSESSION").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(1500);
        return main;
    }

    /** Taps tab index (0 devices, 1 alarms, 2 projects, 3 more) of the main screen's tab bar and returns its fragment. */
    public Fragment tab(MainActivity main, int index) throws InterruptedException {
        main.iotTabBarView.rg_group.getChildAt(index).performClick();
        settle(1000);
        return main.iotFragments[index];
    }

    /**
     * Logs in, taps device row (1 = the first) of the device list and returns the dashboard it
     * starts, with the DeviceBean extra DeviceListFragment puts.
     */
    public ColdStorageActivity openDevice(int row) throws InterruptedException {
        ((DeviceListFragment) login().iotFragments[0]).mListView.performItemClick(null, row, 0);
        ColdStorageActivity dashboard = Robolectric.buildActivity(ColdStorageActivity.class, waitForStart(1000)).setup().get();
        settle(1000);
        return dashboard;
    }

    /** Taps the view and returns the activity it starts (of class cls), created from that intent. */
    public <T extends Activity> T tapOpen(View view, Class<T> cls) throws InterruptedException {
        view.performClick();
        Intent intent = waitForStart(1000);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(cls, intent).setup().get();
        settle(1000);
        return next;
    }

    /** The stand-in's record with this id in one of its tables (devices, alarms, …), or null. */
    public JsonObject record(String table, long id) {
        for (JsonElement e : mServer.mDb.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Runs the main looper for ms while the network threads answer. */
    public void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
