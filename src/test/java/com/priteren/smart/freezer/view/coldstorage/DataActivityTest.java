/*
 * Queries device 1's stored readings over two date ranges and checks page size, newest-first order
 * and that a new query replaces the list.
 */
package com.priteren.smart.freezer.view.coldstorage;

import static org.junit.Assert.assertEquals;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataActivityTest extends CloudTest {

    @Test
    public void listsTheDateRangeNewestFirstAPageAtATime() throws Exception {
        DataActivity data = tapOpen(openDevice(1).btn_data, DataActivity.class);
        data.mStartDateTime.setText("2026-12-10 00:00");
        data.mEndDateTime.setText("2026-12-17 23:59");
        data.mQueryBtn.performClick();
        settle(1000);
        // A page is 20 rows and starts at the newest reading; onLoadMore appends the next page,
        // giving 40.
        assertEquals(20, data.deviceDataBeans.size());
        assertEquals("2026-12-17 04:00", DateUtils.formatDate1(data.deviceDataBeans.get(0).getCreateTime().time, "yyyy-MM-dd HH:mm"));
        data.mListViewListener.onLoadMore();
        settle(1000);
        assertEquals(40, data.deviceDataBeans.size());

        data.mStartDateTime.setText("2026-12-14 00:00");
        data.mEndDateTime.setText("2026-12-14 23:59");
        data.mQueryBtn.performClick();
        settle(1000);
        // A one-day range yields 12 rows, fewer than a page and fewer than the 40 before, so the
        // new query replaced the list rather than adding to it.
        assertEquals(12, data.deviceDataBeans.size());
    }
}
