package com.priteren.smart.freezer.bleLogger.data.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.priteren.smart.freezer.bleLogger.LoggerTest;

import org.junit.Test;

import standin.devices.LoggerStandIn;

/** Read a logger: its records downloaded, shown in the Graph, Data and Config tabs; the logger stopped. */
public class DataChartActivityNewTest extends LoggerTest {

    @Test
    public void downloadsTheRecordsShowsThemInItsTabsAndStopsTheLogger() throws Exception {
        LoggerStandIn logger = recordingLogger(6);
        openLoggers();
        steps("click rb_tab3", "wait 3000", "row lv_stop 0", "wait 5000");

        assertEquals(DataChartActivityNew.class, mApp.current().getClass());
        // six hours, a reading every ten minutes
        assertEquals("(37 data points)", text("tv_log_point"));
        steps("click rb_tab2");
        assertEquals(37, ((ListView) mApp.find("lv_logger_data")).getCount());
        steps("click rb_tab3");
        assertEquals("00h 10min 00s", text("tv_logger_config_interval"));

        steps("click nav_imgBtn_to", "click md_buttonDefaultPositive", "wait 3000");
        assertEquals(LoggerStandIn.STATUS_STOPPED, logger.mStatus);
        assertEquals("Stopped", text("tv_logger_workStatus"));
    }

    @Test
    public void showsTheRecordsReadWhenTheCloudCannotBeReached() throws Exception {
        recordingLogger(6);
        openLoggers();
        // no server listens there: the sync after the read fails
        System.setProperty("freezer.server", "http://127.0.0.1:1");
        steps("click rb_tab3", "wait 3000", "row lv_stop 0", "wait 5000");

        assertEquals("(37 data points)", text("tv_log_point"));
        steps("click rb_tab2");
        assertEquals(37, ((ListView) mApp.find("lv_logger_data")).getCount());
    }
}
