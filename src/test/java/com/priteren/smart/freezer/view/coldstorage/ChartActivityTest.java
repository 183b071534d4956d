/*
 * Opens the chart screen from device 1's dashboard and checks the x-axis labels it draws, then
 * checks that a query range longer than 31 days is refused with a toast and sends no request.
 */
package com.priteren.smart.freezer.view.coldstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChartActivityTest extends CloudTest {

    @Test
    public void chartsTheWeekEndingAtTheLastReading() throws Exception {
        ChartActivity chart = tapOpen(openDevice(1).btn_graph, ChartActivity.class);
        assertEquals(View.VISIBLE, chart.mLineChart.getVisibility());
        // The axis labels run from index 0 to 74, so it carries 75 labels; index 75 is one past
        // the end and yields an empty label.
        assertEquals("12-11 00:00", chart.mLineChart.getXAxis().getFormattedLabel(0));
        assertEquals("12-17 04:00", chart.mLineChart.getXAxis().getFormattedLabel(74));
        assertEquals("", chart.mLineChart.getXAxis().getFormattedLabel(75));
    }

    @Test
    public void rangeOverThirtyOneDaysIsRefused() throws Exception {
        ChartActivity chart = tapOpen(openDevice(1).btn_graph, ChartActivity.class);
        // Counting the log entries first lets the last check see only the requests made by the
        // refused query.
        int asked = mServer.mLog.size();
        chart.mStartDateTime.setText("2026-10-01 00:00");
        chart.findViewById(R.id.btn_query).performClick();
        settle(500);
        assertEquals(chart.getString(R.string.toast_query_time_too_max), ShadowToast.getTextOfLatestToast());
        assertTrue(mServer.mLog.subList(asked, mServer.mLog.size()).isEmpty());
    }
}
