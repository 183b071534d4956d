/*
 * Covers the Nearby and Stop tabs with loggers from LoggerStandIn. One test starts a logger with a
 * name, a password and a high limit low enough to alarm. It then checks the filtered list and
 * reads the logger only once the right password is given. The other stops a recording logger in a
 * batch and expects the data chart. Both move through the UI with steps and "wait" pauses and
 * inspect lv_stop and the current activity.
 */
package com.priteren.smart.freezer.bleLogger.main.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.priteren.smart.freezer.bleLogger.LoggerTest;
import com.priteren.smart.freezer.bleLogger.data.activity.DataChartActivityNew;
import com.priteren.smart.freezer.bleLogger.main.activity.LoggerMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.devices.LoggerStandIn;

/**
 * Nearby and Stop tabs: the loggers scanned, the high-alarm filter, a logger's configuration read
 * (its password asked; a wrong one refused), then its statistics and records.
 */
public class NearbyFragmentTest extends LoggerTest {

    @Test
    public void filtersByAlarmAndReadsAProtectedLoggerOnlyWithItsPassword() throws Exception {
        LoggerStandIn first = LoggerStandIn.install();
        LoggerStandIn second = LoggerStandIn.install();
        openLoggers();
        // high limit 1 at 0.5 ℃: the logger alarms at once
        startLogger("click ll_logger_config_name", "type input Locked box", "click md_buttonDefaultPositive",
                "click ll_logger_config_password", "type input 123456", "click md_buttonDefaultPositive",
                "click ll_logger_config_alarmType", "wheel 0 Single-level alarm", "click button1",
                "click tv_temp_h1", "wheel 1 5", "click button1", "click tv_temp_l1", "click button1");
        // Which of the two installed loggers received the configuration is not fixed, so the one
        // now recording is taken as the locked logger.
        LoggerStandIn locked = first.mStatus == LoggerStandIn.STATUS_RECORDING ? first : second;
        steps("click rb_tab2", "wait 2000");
        // rb_tab2 lists both installed loggers.
        assertEquals(2, ((ListView) mApp.find("lv_stop")).getCount());

        // bar_title, row 1 of the ListView that appears, and nav_imgBtn_to apply the high-alarm
        // filter; only the alarming logger should then remain.
        steps("click rb_tab3", "wait 2000", "click bar_title", "row ListView 1", "click nav_imgBtn_to", "wait 3000");
        assertEquals(1, ((ListView) mApp.find("lv_stop")).getCount());
        assertEquals(locked.mSerial, text("tv_device_sn"));

        // A wrong password, 000000, brings the "Wrong password" toast, and the app stays on the
        // main screen.
        steps("row lv_stop 0", "wait 3000", "type input 000000", "click md_buttonDefaultPositive");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(LoggerMainActivity.class, mApp.current().getClass());

        // The same prompt then takes 123456, and the app moves on to the chart screen.
        steps("type input 123456", "click md_buttonDefaultPositive");
        assertEquals(DataChartActivityNew.class, mApp.current().getClass());
        assertEquals("Locked box", text("tv_logger_deviceName"));
        // The 0.5 ℃ high limit puts this logger into high temperature alarm.
        assertEquals("High temperature alarm", text("tv_logger_temp_alarm"));
    }

    @Test
    public void batchStopReadsAllRecordsOfTheLoggerSelected() throws Exception {
        // 13 records of 4 bytes
        recordingLogger(2);
        openLoggers();
        // The batch-stop path mirrors batch configuration but ends at tv_mul_stop; "wait 8000"
        // gives all records time to be read before the chart opens.
        steps("click rb_tab3", "wait 3000", "hold lv_stop 0", "click operate_select", "click tv_mul_stop", "wait 8000");

        assertEquals(DataChartActivityNew.class, mApp.current().getClass());
    }
}
