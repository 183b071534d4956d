/*
 * Drives the logger screen with scripted UI steps against loggers made by LoggerStandIn.install(),
 * then checks what reached each logger and the server. Each test installs its loggers and calls
 * openLoggers. It then passes step strings such as "click id", "type input text", "wheel column
 * value", "wait ms" and "hold list row" to startLogger or steps. The assertions read the logger's
 * mStatus, its raw mConfig bytes, its limit values, the "devices" rows keyed by "r" plus the
 * serial, and the current activity. A batch path starts on rb_tab3 by long-pressing the first
 * lv_stop row.
 */
package com.priteren.smart.freezer.bleLogger.main.activity;

import static org.junit.Assert.assertEquals;

import com.priteren.smart.freezer.bleLogger.LoggerTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import standin.devices.LoggerStandIn;

/** Configure and start loggers: the Start tab's form, the logger picked, the configuration written, the logger added to the cloud. */
public class StartLoggerActivity3NewTest extends LoggerTest {

    @Test
    public void writesTheFormToTheLoggerPickedStartsItAndAddsItToTheCloud() throws Exception {
        // The logger is installed before openLoggers, so it already exists when the screen opens.
        LoggerStandIn logger = LoggerStandIn.install();
        openLoggers();
        startLogger("click ll_logger_config_name", "type input Cold box 1", "click md_buttonDefaultPositive",
                "click ll_logger_config_alarmType", "wheel 0 Single-level alarm", "click button1",
                "click tv_temp_h1", "wheel 0 8", "click button1", "click tv_temp_l1", "click button1");

        assertEquals(LoggerStandIn.STATUS_RECORDING, logger.mStatus);
        // The name sits in mConfig as a 32-byte UTF-8 field starting at NAME_INDEX; trim drops
        // whatever fills the bytes after "Cold box 1".
        assertEquals("Cold box 1", new String(logger.mConfig, LoggerStandIn.NAME_INDEX, 32, StandardCharsets.UTF_8).trim());
        // high limit 1 is 8.0 ℃, low limit 1 0.0 ℃ (tenths)
        assertEquals(80, logger.get(LoggerStandIn.LIMIT[2]));
        // "wheel 0 8" on the high limit gives 8, stored as 80 tenths; the low limit is confirmed
        // with no wheel moved and stays 0.
        assertEquals(0, logger.get(LoggerStandIn.LIMIT[3]));
        // Exactly one row means the logger was added to the cloud once, under hardid "r" + serial.
        assertEquals(1, rows("devices", "hardid", "r" + logger.mSerial));
        assertEquals(LoggerMainActivity.class, mApp.current().getClass());
    }

    @Test
    public void refusesAHighLimitNotAboveTheLowLimit() throws Exception {
        LoggerStandIn logger = LoggerStandIn.install();
        openLoggers();
        // Neither limit's wheel is turned, so the high limit is not above the low one, and the
        // submit through nav_tv_to must be refused.
        steps("click ll_logger_config_alarmType", "wheel 0 Single-level alarm", "click button1",
                "click tv_temp_h1", "click button1", "click tv_temp_l1", "click button1", "click nav_tv_to");

        assertEquals("High limit 1 must be above low limit 1", ShadowToast.getTextOfLatestToast());
        assertEquals(LoggerMainActivity.class, mApp.current().getClass());
        // STATUS_CONFIGURED rather than STATUS_RECORDING shows that nothing was started after the
        // refusal.
        assertEquals(LoggerStandIn.STATUS_CONFIGURED, logger.mStatus);
    }

    @Test
    public void batchConfiguresTheLoggersSelectedInTheNearbyTab() throws Exception {
        LoggerStandIn first = LoggerStandIn.install();
        LoggerStandIn second = LoggerStandIn.install();
        openLoggers();
        // "wait 3000" gives the list time to fill; the long-press on row 0, then operate_select
        // and tv_mul_config, reach the batch form; "wait 8000" covers writing to both loggers.
        steps("click rb_tab3", "wait 3000", "hold lv_stop 0", "click operate_select", "click tv_mul_config",
                "click nav_tv_to", "click nav_imgBtn_text", "wait 8000");

        assertEquals(LoggerStandIn.STATUS_RECORDING, first.mStatus);
        assertEquals(LoggerStandIn.STATUS_RECORDING, second.mStatus);
        // Each logger in the batch gets its own cloud row, keyed by its own serial.
        assertEquals(1, rows("devices", "hardid", "r" + first.mSerial));
        assertEquals(1, rows("devices", "hardid", "r" + second.mSerial));
    }

    @Test
    public void batchConfiguresAMultiLevelAlarm() throws Exception {
        LoggerStandIn logger = LoggerStandIn.install();
        openLoggers();
        // This is the same batch path, but the form first gets a multi-level alarm with high limit
        // 8 before it is submitted.
        steps("click rb_tab3", "wait 3000", "hold lv_stop 0", "click operate_select", "click tv_mul_config",
                "click ll_logger_config_alarmType", "wheel 0 Multi-level alarm", "click button1",
                "click tv_temp_h1", "wheel 0 8", "click button1", "click tv_temp_l1", "click button1",
                "click nav_tv_to", "click nav_imgBtn_text", "wait 8000");

        assertEquals(LoggerStandIn.STATUS_RECORDING, logger.mStatus);
        // An 80 in the batch test shows that the limit chosen on the shared form reached the
        // logger, as in the single-start test.
        assertEquals(80, logger.get(LoggerStandIn.LIMIT[2]));
    }
}
