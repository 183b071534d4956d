/*
 * Checks that the manual button downloads the model's PDF into the app's external files directory
 * and then starts a viewer intent for it.
 */
package com.priteren.smart.freezer.view.coldstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.priteren.smart.freezer.CloudTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ColdStorageManualTest extends CloudTest {

    @Test
    public void downloadsTheManualAndOpensItInAViewer() throws Exception {
        // as on a phone, the app's external files dir lies in the shared storage the file provider serves
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Three levels above the files dir is set as the external storage root, so the download
        // path sits inside the area the provider serves.
        ShadowEnvironment.setExternalStorageDirectory(files.getParentFile().getParentFile().getParentFile().toPath());
        ColdStorageActivity dashboard = openDevice(1);
        dashboard.btn_manual.performClick();
        settle(2000);
        File manual = new File(files, "Manual/CS-100W.pdf");
        // The file is read as ISO-8859-1, so each byte maps to one char and the %PDF signature can
        // be compared as text.
        assertTrue(new String(Files.readAllBytes(manual.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // waitForStart gives the intent of the next started activity, here the PDF viewer.
        Intent view = waitForStart(100);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
    }
}
