/*
 * Switches between the logger and controller sections through each screen's navigation drawer. It
 * checks that the choice is stored under appType in the userInfo preferences and that the next
 * start from the splash opens the stored section. The activities are built directly with
 * Robolectric, so the two BLE services they bind are registered with the shadow application first.
 * Saved credentials are seeded so the splash start can log in again.
 */
package com.priteren.smart.freezer.bleLogger.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleController.activity.BleControllerScanActivity;
import com.priteren.smart.freezer.view.activity.SplashActivity;
import com.smart.ble.service.SmartBluetoothService;
import com.smart.ble.service.bleController.SmartBleControllerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SectionSwitchTest extends CloudTest {

    @Test
    public void drawerChoiceIsSavedAndOpensOnTheNextStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both values are written with commit, so they are stored before any activity reads them.
        app.getSharedPreferences("newGuide", Context.MODE_PRIVATE).edit().putBoolean("newGuide", false).commit();
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("password", "demo123").commit();
        SharedPreferences userInfo = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Android binds the sections' BLE services
        for (Class<? extends Service> cls : Arrays.asList(SmartBluetoothService.class, SmartBleControllerService.class)) {
            // Each service is created, and its binder is returned for bindService calls on an
            // intent for that class.
            shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                    new ComponentName(app, cls), Robolectric.buildService(cls).create().get().onBind(null));
        }

        LoggerMainActivity logger = Robolectric.buildActivity(LoggerMainActivity.class).setup().get();
        logger.navigationView.getMenu().performIdentifierAction(R.id.navigation_item_ble_controller, 0);
        assertEquals("ble_controller", userInfo.getString("appType", ""));
        // The drawer choice starts the scan activity; its intent is reused below to build that
        // screen.
        Intent next = waitForStart(1000);
        assertEquals(BleControllerScanActivity.class.getName(), next.getComponent().getClassName());

        BleControllerScanActivity controller = Robolectric.buildActivity(BleControllerScanActivity.class, next).setup().get();
        controller.navigationView.getMenu().performIdentifierAction(R.id.navigation_item_logger, 0);
        assertEquals("logger", userInfo.getString("appType", ""));
        assertEquals(LoggerMainActivity.class.getName(), waitForStart(1000).getComponent().getClassName());

        // the next start logs in again and opens the chosen section
        shadowOf((Application) app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // appType is logger at this point, so the splash is expected to lead to
        // LoggerMainActivity.
        assertEquals(LoggerMainActivity.class.getName(), waitForStart(5000).getComponent().getClassName());
    }
}
