/*
 * Opens settings from the fourth tab. It sets Fahrenheit and the London time zone through their
 * dialogs, checks the server's user 1 record, and checks that a reopened screen shows the same
 * zone. It then flips push off and on. A second test opens settings for a user with no stored zone
 * and checks the saved default. The private picker helper finds the wheel inside the zone dialog.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.android.pushservice.PushManager;
import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends CloudTest {

    @Test
    public void setsTheUnitAndTimeZoneOnTheServerAndTurnsPushOffAndOn() throws Exception {
        SettingActivity settings = tapOpen(tab(login(), 3).getView().findViewById(R.id.menu_setting), SettingActivity.class);

        settings.findViewById(R.id.ll_temperature_unit).performClick();
        MaterialDialog units = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Index 1 of the unit list is Fahrenheit, stored as temperatureUnit 1 and shown as ℉.
        units.setSelectedIndex(1);
        units.getActionButton(DialogAction.POSITIVE).performClick();
        settle(1000);
        assertEquals(1, record("users", 1).get("temperatureUnit").getAsInt());
        assertEquals("℉", settings.tv_temperature_unit.getText().toString());

        settings.findViewById(R.id.ll_timezone).performClick();
        Dialog zones = ShadowDialog.getLatestDialog();
        // The index is found by scanning timeZoneList for the label ending in 伦敦, so the test does
        // not depend on where that label sits in the list.
        int london = 0;
        while (!settings.timeZoneList.get(london).endsWith("伦敦")) london++;
        // The wheel's value is the list index, so setting it to that index selects the label;
        // Europe/London is then expected on the server.
        picker(zones.getWindow().getDecorView()).setValue(london);
        // android.R.id.button1 is the dialog's positive button.
        zones.findViewById(android.R.id.button1).performClick();
        settle(1000);
        assertEquals("Europe/London", record("users", 1).get("timezonecity").getAsString());
        assertEquals(settings.timeZoneList.get(london), settings.tv_timezone.getText().toString());
        // A fresh SettingActivity must show the same label after loading, so the choice is read
        // back instead of only held in the first screen.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle(1000);
        assertEquals(settings.timeZoneList.get(london), reopened.tv_timezone.getText().toString());

        // mCacheSize acts as the push switch. One click turns push off and saves recvMsg as
        // "false", and a second click turns push back on.
        settings.mCacheSize.performClick();
        assertFalse(PushManager.isPushEnabled(settings));
        assertEquals("false", settings.mSharedPreferences.getString("recvMsg", ""));
        settings.mCacheSize.performClick();
        assertTrue(PushManager.isPushEnabled(settings));
    }

    @Test
    public void opensForAUserWhoNeverChoseATimeZone() throws Exception {
        // Removing timezonecity from user 1 before login gives an account that never chose a zone;
        // the screen must then save Asia/Shanghai.
        record("users", 1).remove("timezonecity");
        SettingActivity settings = tapOpen(tab(login(), 3).getView().findViewById(R.id.menu_setting), SettingActivity.class);
        settle(1000);
        assertEquals("Asia/Shanghai", settings.mSharedPreferences.getString("timezonecity", ""));
    }

    /** The time zone wheel in the picker dialog. */
    private NumberPicker picker(View v) {
        // Depth-first search that returns the first NumberPicker in the view tree, or null. A view
        // that is not a group ends the loop at once, because the loop condition checks instanceof
        // before each child.
        if (v instanceof NumberPicker) return (NumberPicker) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            NumberPicker found = picker(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
