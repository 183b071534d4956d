/*
 * Checks that LoggerWorkStatusUtil.getDeviceWorkStatus maps code 7 to the recording text and code
 * 9 to the stopped text. The expected strings come from the app's own resources through
 * Robolectric's application context.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.priteren.smart.freezer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggerWorkStatusUtilTest {

    @Test
    public void mapsTheLoggerStatusCodeToItsText() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.logger_device_status_record),
                LoggerWorkStatusUtil.getDeviceWorkStatus(context, 7));
        assertEquals(context.getString(R.string.logger_stopped),
                LoggerWorkStatusUtil.getDeviceWorkStatus(context, 9));
        // Code 42 is expected to give the inactive text.
        assertEquals(context.getString(R.string.logger_device_status_inactive),
                LoggerWorkStatusUtil.getDeviceWorkStatus(context, 42));
    }
}
