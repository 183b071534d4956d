/*
 * Opens the help entry of the fourth tab and checks the screen title, that a URL was set and which
 * address the WebView last loaded.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityNewTest extends CloudTest {

    @Test
    public void loadsTheHelpPageInTheWebView() throws Exception {
        QuestionActivityNew help = tapOpen(tab(login(), 3).getView().findViewById(R.id.menu_aq), QuestionActivityNew.class);
        // The title comes from the activity, not from a nav bar view.
        assertEquals("Help", help.getTitle().toString());
        // url must be set before the load check means anything.
        assertNotNull(help.url);
        // the help page's fixed address is pointed at the stand-in, which serves it
        assertEquals(System.getProperty("freezer.server") + "/index.html", shadowOf(help.webView).getLastLoadedUrl());
    }
}
