/*
 * Logs in, opens the projects tab (tab 2), checks the list filter and opens ProjectDetailActivity.
 * Its fragments list holds the device list at 0, the map at 1 and the project info at 2. The map
 * checks count marker ImageViews among mMapView's children, tap the marker and its info window,
 * and expect TrackActivity for device 101. The second test reloads the map with btnLocation and
 * checks that the marker is not added twice.
 */
package com.priteren.smart.freezer.unit.project;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.unit.device.ProjectDeviceListFragment;
import com.priteren.smart.freezer.unit.location.LocationFragment;
import com.priteren.smart.freezer.view.coldstorage.TrackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectListFragmentTest extends CloudTest {

    @Test
    public void filtersTheProjectsAndShowsOnesDevicesMapAndInfo() throws Exception {
        ProjectListFragment projects = (ProjectListFragment) tab(login(), 2);
        assertEquals(2, projects.arrays.size());
        ((EditText) projects.getView().findViewById(R.id.et_query)).setText("MAIN");
        assertEquals(1, projects.arrays.size());

        projects.getListView().performItemClick(null, 1, 0);
        // The intent the list tap started builds the detail screen; settle(1500) lets its device
        // list load.
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, waitForStart(1000)).setup().get();
        settle(1500);
        assertEquals(2, ((ProjectDeviceListFragment) detail.fragments.get(0)).arrays.size());

        // selected(1) moves to the map page; the pause lets the map and the info fragment load.
        detail.selected(1);
        settle(1000);
        assertEquals("Main warehouse", ((ProjectDetailFragment) detail.fragments.get(2)).mNameTv.getText().toString());
        LocationFragment map = (LocationFragment) detail.fragments.get(1);
        // a marker for each device with located data: only Cold room A has any
        assertEquals(1, map.MarkerList.size());
        // The loop keeps the last ImageView child as the marker; if there were none, marker would
        // stay null and the click would fail.
        View marker = null;
        for (int i = 0; i < map.mMapView.getChildCount(); i++) {
            if (map.mMapView.getChildAt(i) instanceof ImageView) marker = map.mMapView.getChildAt(i);
        }
        marker.performClick();
        assertEquals("Cold room A", ((TextView) map.mMapView.findViewById(R.id.tv_device_name)).getText().toString());
        // Tapping the info window shown for the marker opens TrackActivity with that device.
        map.mMapView.findViewById(R.id.ll_map_infowindow).performClick();
        Intent track = waitForStart(1000);
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(101, ((DeviceBean) track.getSerializableExtra("device")).getId());
    }

    @Test
    public void reloadingTheMapKeepsOneMarkerPerDevice() throws Exception {
        ProjectListFragment projects = (ProjectListFragment) tab(login(), 2);
        projects.getListView().performItemClick(null, 1, 0);
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, waitForStart(1000)).setup().get();
        detail.selected(1);
        settle(1500);
        LocationFragment map = (LocationFragment) detail.fragments.get(1);
        // btnLocation reloads the map data, which must replace the existing marker rather than add
        // a second one.
        map.btnLocation.performClick();
        settle(1000);
        int markers = 0;
        for (int i = 0; i < map.mMapView.getChildCount(); i++) {
            if (map.mMapView.getChildAt(i) instanceof ImageView) markers++;
        }
        // One ImageView child after the reload means the old marker was removed when the new one
        // was drawn.
        assertEquals(1, markers);
    }
}
