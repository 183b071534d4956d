package com.priteren.smart.freezer.view.coldstorage;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest extends CloudTest {

    @Test
    public void drawsTheMonthsTrackOnTheMap() throws Exception {
        MoreFeaturesActivity more = tapOpen(openDevice(1).btn_more, MoreFeaturesActivity.class);
        TrackActivity track = tapOpen(more.menu_track, TrackActivity.class);
        // the spinner offers the last six months, opening on this one: the stand-in's December 2026
        // readings are moved into it, so the test holds whatever the day it runs
        String month = (String) track.spYear.getSelectedItem();
        for (JsonElement row : mServer.mDb.getAsJsonArray("data")) {
            String time = row.getAsJsonObject().get("createTime").getAsString();
            row.getAsJsonObject().addProperty("createTime", month + time.substring(7));
        }
        track.findViewById(R.id.btn_query).performClick();
        settle(1000);
        assertEquals(87, track.dataList.size());
        assertEquals(87, track.mapView.getChildCount());
    }
}
