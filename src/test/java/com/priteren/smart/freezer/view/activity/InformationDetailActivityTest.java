/*
 * Opens the notice entry of the fourth main tab and checks that the detail screen shows notice 1
 * with its title in the bar and its text as the first content child.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationDetailActivityTest extends CloudTest {

    @Test
    public void showsTheNoticeOfTheMoreTab() throws Exception {
        // Tab index 3 is the fourth tab, the one whose view holds menu_notify.
        InformationDetailActivity notice = tapOpen(tab(login(), 3).getView().findViewById(R.id.menu_notify), InformationDetailActivity.class);
        assertEquals(1, notice.infoId);
        assertEquals("Service notice", ((TextView) notice.mNav.findViewById(R.id.bar_title)).getText().toString());
        // trim() lets surrounding whitespace in the rendered body pass the check.
        assertEquals("Maintenance on Sunday 02:00-04:00.", ((TextView) notice.ll_content.getChildAt(0)).getText().toString().trim());
    }
}
