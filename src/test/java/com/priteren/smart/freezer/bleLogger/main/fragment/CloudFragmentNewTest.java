/*
 * Exercises the Cloud tab, rb_tab4, against mServer's data. The tests list a report, download and
 * open its PDF, refresh to an empty list, and deliver a handler message after the activity is
 * gone. They reach CloudFragmentNew through loggerFragments[3] and read its elv_file, tv_empty and
 * handler fields directly.
 */
package com.priteren.smart.freezer.bleLogger.main.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.priteren.smart.freezer.bleLogger.LoggerTest;
import com.priteren.smart.freezer.bleLogger.main.activity.LoggerMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Cloud tab: the user's logger reports listed from the cloud, one PDF downloaded and opened. */
public class CloudFragmentNewTest extends LoggerTest {

    @Test
    public void listsTheUsersLoggerReportsAndOpensTheOneDownloaded() throws Exception {
        openLoggers();
        // "wait 3000" lets the report list load before row 0 is tapped and tv1 is read.
        steps("click rb_tab4", "wait 3000", "row elv_file 0");
        assertEquals("Log10001", text("tv1"));
        // Row 1 is tapped and its Open action is chosen; "wait 3000" covers the download.
        steps("row elv_file 1", "click Open", "wait 3000");

        // The server file "1_10001_2026-12-10-09-30-00.pdf" is expected under Export in the app's
        // external files directory, named without its leading "1_".
        File pdf = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Export/10001_2026-12-10-09-30-00.pdf");
        assertArrayEquals(mServer.mFiles.get("1_10001_2026-12-10-09-30-00.pdf"), Files.readAllBytes(pdf.toPath()));
        // The PDF is handed to an outside viewer through ACTION_VIEW; its data path ends in the
        // saved file's name, and its type is application/pdf.
        assertTrue(outside(Intent.ACTION_VIEW).getData().getPath().endsWith(pdf.getName()));
        assertEquals("application/pdf", outside(Intent.ACTION_VIEW).getType());
    }

    @Test
    public void aRefreshThatFindsNoReportsEmptiesTheList() throws Exception {
        openLoggers();
        steps("click rb_tab4", "wait 3000");
        CloudFragmentNew cloud = (CloudFragmentNew) ((LoggerMainActivity) mApp.current()).loggerFragments[3];
        // Before the refresh there is one report entry.
        assertEquals(1, cloud.elv_file.getCount());
        // the only logger with reports leaves the user's logger list
        record("devices", 201).addProperty("typeList", 2);
        // onRefresh is called directly, as a pull-to-refresh would; "wait 2000" lets the reload
        // finish.
        cloud.onRefresh();
        steps("wait 2000");
        assertEquals(0, cloud.elv_file.getCount());
        // With no reports left, the list is empty and tv_empty is shown in its place.
        assertEquals(View.VISIBLE, cloud.tv_empty.getVisibility());
    }

    @Test
    public void aDownloadEndingAfterTheUserLeftIsDropped() throws Exception {
        openLoggers();
        steps("click rb_tab4", "wait 3000");
        CloudFragmentNew cloud = (CloudFragmentNew) ((LoggerMainActivity) mApp.current()).loggerFragments[3];
        // The activity is popped from mApp.mStack and taken through pause, stop and destroy in
        // that order, so the fragment outlives its screen.
        mApp.mStack.pop().pause().stop().destroy();
        // the download thread's answer comes once the screen is gone
        cloud.handler.sendEmptyMessage(CloudFragmentNew.DOWNLOAD_ERROR);
        // Idling the main looper delivers the queued DOWNLOAD_ERROR; the test passes as long as
        // handling it throws nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
