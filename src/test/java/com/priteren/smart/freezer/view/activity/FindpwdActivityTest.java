/*
 * Walks the forgotten-password flow. It asks for a code for phone 13800000000 and then types the
 * code the server recorded in mCodes together with a new password. It then checks that the screen
 * closes with RESULT_OK and that the server's first user row now holds the new password.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindpwdActivityTest extends CloudTest {

    @Test
    public void forgottenPasswordIsResetWithTheSentCode() throws Exception {
        FindpwdActivity activity = Robolectric.buildActivity(FindpwdActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_account)).setText("13800000000");
        activity.findViewById(R.id.acb_send_code).performClick();
        settle(1000);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.et_code)).setText(mServer.mCodes.get("13800000000"));
        activity.findViewById(R.id.btn_register).performClick();
        settle(1500);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Users entry 0 is the demo account with phone 13800000000, the same account the code was
        // sent to.
        JsonObject demo = mServer.mDb.getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("newpass1", demo.get("password").getAsString());
    }
}
