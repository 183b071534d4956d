/*
 * Opens About from the More tab and checks the update check against mServer's "appVersion" record.
 * With the stored version unchanged, the up-to-date toast appears. Setting the "andriod" field to
 * 2 makes the next check show the new-version dialog.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends CloudTest {

    @Test
    public void checksTheVersionAgainstTheServer() throws Exception {
        AboutActivity about = tapOpen(tab(login(), 3).getView().findViewById(R.id.menu_about), AboutActivity.class);
        assertEquals("V1.0", about.tv_version.getText().toString());
        about.menuUpdate.performClick();
        settle(1000);
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());

        // The field is read under the spelling "andriod", and the value 2 is above the installed
        // V1.0, so an update is offered.
        mServer.mDb.getAsJsonObject("appVersion").addProperty("andriod", 2);
        about.menuUpdate.performClick();
        settle(1000);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(about.getString(R.string.version_new), shadowOf(offer).getTitle().toString());
    }
}
