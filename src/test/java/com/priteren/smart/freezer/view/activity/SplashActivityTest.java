/*
 * Covers the routes the splash screen can take. The guide opens when nothing is saved, and a
 * launcher start over a running task opens nothing. A saved user and password log in and open the
 * saved section. A saved password the server rejects falls back to LoginActivity. Each test
 * prepares preferences first, then builds the splash screen and waits for the next started intent.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.bleLogger.main.activity.LoggerMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends CloudTest {

    @Test
    public void firstRunShowsTheGuide() throws Exception {
        // With no preferences saved, the guide is the first screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = waitForStart(1500);
        assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLauncherStartOverTheRunningTaskOpensNothingMore() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // setIsTaskRoot(false) must be set before setup so the splash screen sees itself on top of
        // an existing task and starts nothing.
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.setup();
        assertNull(waitForStart(1500));
    }

    @Test
    public void savedUserLogsInAndOpensTheChosenSection() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // newGuide false skips the guide, the saved username and password let the splash screen
        // log in by itself, and appType logger chooses the section.
        app.getSharedPreferences("newGuide", Context.MODE_PRIVATE).edit().putBoolean("newGuide", false).commit();
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("password", "demo123").commit();
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("appType", "logger").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = waitForStart(5000);
        assertEquals(LoggerMainActivity.class.getName(), next.getComponent().getClassName());
        // The username is still saved after the automatic login.
        assertEquals("demo", app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).getString("username", ""));
    }

    @Test
    public void wrongSavedPasswordFallsBackToLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("newGuide", Context.MODE_PRIVATE).edit().putBoolean("newGuide", false).commit();
        app.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE).edit()
                .putString("username", "demo").putString("password", "wrong").commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = waitForStart(5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
