package com.priteren.smart.freezer.view.coldstorage;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;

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
        // the stand-in's readings are from December 2026 (the spinner offers the last six months)
        track.spYear.setSelection(((ArrayAdapter<String>) track.spYear.getAdapter()).getPosition("2026-12"));
        settle(200);
        track.findViewById(R.id.btn_query).performClick();
        settle(1000);
        assertEquals(87, track.dataList.size());
        assertEquals(87, track.mapView.getChildCount());
    }
}
