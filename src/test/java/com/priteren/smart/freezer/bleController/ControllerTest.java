package com.priteren.smart.freezer.bleController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.bleController.activity.BleControllerActivity;
import com.priteren.smart.freezer.bleController.activity.BleControllerScanActivity;
import com.smart.ble.service.bleController.SmartBleControllerService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;

import standin.devices.ControllerStandIn;

/**
 * Base of the controller section's tests: the cloud stand-in, a controller stand-in in range, the
 * app's controller service bound as Android binds it, demo logged in with the section chosen, and
 * the screens opened on top of each other as the user opens them (the one below pauses).
 */
public abstract class ControllerTest extends CloudTest {

    public ControllerStandIn mController;
    public final Deque<ActivityController<? extends Activity>> mScreens = new ArrayDeque<>();

    @Before
    public void putControllerInRange() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SmartBleControllerService.class),
                new ComponentName(app, SmartBleControllerService.class),
                Robolectric.buildService(SmartBleControllerService.class).create().get().onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mServer.mSessions.put("TESTSESSION", "demo");
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("JSESSIONID", "TESTSESSION").commit();
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("appType", "ble_controller")
                .putString("username", "demo").putString("password", "demo123").commit();
        mController = ControllerStandIn.install();
    }

    /** Opens the screen on top of the current one, which pauses; it is the task's top from its start. */
    public <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        if (!mScreens.isEmpty()) mScreens.peek().pause();
        setTop(intent.getComponent() != null ? intent.getComponent() : new ComponentName(RuntimeEnvironment.getApplication(), cls));
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        mScreens.push(screen);
        settle(1000);
        return screen.get();
    }

    /** Opens the screen the app starts next, which must be of this class. */
    public <T extends Activity> T follow(Class<T> cls) throws InterruptedException {
        Intent next = waitForStart(5000);
        assertNotNull("no screen started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    /** Presses back on the screen on top; a finished screen closes and the one below resumes. */
    public void back() throws InterruptedException {
        mScreens.peek().get().onBackPressed();
        if (mScreens.peek().get().isFinishing()) {
            mScreens.pop().pause().stop().destroy();
            setTop(mScreens.peek().get().getComponentName());
            mScreens.peek().resume();
        }
        settle(1000);
    }

    public void setTop(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** The section's scan screen, listing the controllers it has heard. */
    public BleControllerScanActivity scan() throws InterruptedException {
        BleControllerScanActivity scan = open(BleControllerScanActivity.class, new Intent());
        settle(2000);
        return scan;
    }

    /** Taps the first controller of the scan: login, the type's parameters, the live panel, polled once. */
    public BleControllerActivity openPanel() throws InterruptedException {
        BleControllerScanActivity scan = scan();
        scan.listView.performItemClick(null, 0, 0);
        BleControllerActivity panel = follow(BleControllerActivity.class);
        settle(3000);
        return panel;
    }

    /** The cloud stand-in's record of the device with this guid, or null. */
    public JsonObject cloudDevice(String guid) {
        for (JsonElement e : mServer.mDb.getAsJsonArray("devices")) {
            if (guid.equals(e.getAsJsonObject().get("guid").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The dialog on top. */
    public MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the input dialog on top and presses its positive button. */
    public void enter(String text) throws InterruptedException {
        MaterialDialog dialog = dialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle(500);
    }

    /** Chooses the item of the single-choice dialog on top and presses its positive button. */
    public void choose(String item) throws InterruptedException {
        MaterialDialog dialog = dialog();
        dialog.setSelectedIndex(dialog.getItems().indexOf(item));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle(500);
    }
}
