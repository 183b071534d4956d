/*
 * Saves an SMS contact on the push settings screen, reached through the more-features menu, and
 * checks that a new screen from the same intent loads the same name and number back.
 */
package com.priteren.smart.freezer.view.coldstorage;

import static org.junit.Assert.assertEquals;

import com.priteren.smart.freezer.CloudTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushSettngActivityTest extends CloudTest {

    @Test
    public void savedSmsContactIsReadBack() throws Exception {
        MoreFeaturesActivity more = tapOpen(openDevice(1).btn_more, MoreFeaturesActivity.class);
        PushSettngActivity push = tapOpen(more.menu_push, PushSettngActivity.class);
        // The alarm push interval loads as 10 min before anything is changed.
        assertEquals("10 min", push.tv_alarm_push_interval.getText().toString());
        push.et_contact_name_1.setText("Alice");
        push.et_contact_number_1.setText("13900000009");
        push.acb_save.performClick();
        settle(1000);

        // Building the screen anew forces a reload from the server instead of reading the fields
        // just typed.
        PushSettngActivity again = Robolectric.buildActivity(PushSettngActivity.class, push.getIntent()).setup().get();
        settle(1000);
        assertEquals("Alice", again.et_contact_name_1.getText().toString());
        assertEquals("13900000009", again.et_contact_number_1.getText().toString());
    }
}
