/*
 * Drives the installer flow with a GPS fix, a login, a QR scan from the More tab, and then
 * DeviceDetailInstallActivity. scanAt is the shared setup. The first test fills in the address,
 * customer, phone and one gallery photo, saves, and checks the device record and the uploaded
 * image in mServer. The second scans from too far away and expects a refusal toast and no install
 * screen.
 */
package com.priteren.smart.freezer.unit.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.view.activity.MainActivity;
import com.priteren.smart.freezer.view.fragment.SettingFragment;
import com.priteren.zxing.activity.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.devices.GalleryStandIn;
import standin.devices.QrCodeStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailInstallActivityTest extends CloudTest {

    /**
     * The label text given to the scanner; the install screen is expected to show its first
     * '#'-separated field as the GUID.
     */
    public static final String QR_101 = "#A1B2C3D4E5F60001#20260101#CS-100W#0#1#1#";

    /** The phone gets a position fix, logs in and scans the device's label from the More tab; returns the main screen. */
    private MainActivity scanAt(double lat, double lng) throws Exception {
        // Granting CAMERA lets MipcaActivityCapture open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // The fix is pushed to the location service before the scan, so the distance check has a
        // position to use.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        MainActivity main = login();
        SettingFragment more = (SettingFragment) tab(main, 3);
        MipcaActivityCapture scanner = tapOpen(more.menu_install, MipcaActivityCapture.class);
        QrCodeStandIn.show(scanner, QR_101);
        // Robolectric does not return one activity's result to another on its own, so the
        // scanner's code and intent are passed back to main by hand.
        shadowOf(main).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        settle(1000);
        return main;
    }

    @Test
    public void installerOnSiteSavesTheAddressCustomerAndPhotos() throws Exception {
        GalleryStandIn.install().addPhoto("door.jpg");
        scanAt(31.2305, 121.4738);
        // The intent the app started within 500 ms builds the install screen.
        DeviceDetailInstallActivity install = Robolectric.buildActivity(DeviceDetailInstallActivity.class, waitForStart(500)).setup().get();
        assertEquals("A1B2C3D4E5F60001", install.txtGuid.getText().toString());
        install.edtInstallAddress.setText("5 Harbour Road, Shanghai");
        install.edtCustomerName.setText("Fresh Foods");
        install.edtServiceTel.setText("02160000000");

        // Passing IMAGE_ITEM_ADD as the position asks for a new photo, which opens the image
        // picker.
        install.onItemClick(null, DeviceDetailInstallActivity.IMAGE_ITEM_ADD);
        ImageGridActivity gallery = Robolectric.buildActivity(ImageGridActivity.class, waitForStart(500)).setup().get();
        // The picker's layout is reached by child index: row 0 of the ListView at child 1 is
        // chosen (door.jpg, the only photo added), and child 0 is clicked to finish.
        ViewGroup picker = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) picker.getChildAt(1)).performItemClick(null, 0, 0);
        picker.getChildAt(0).performClick();
        // The picker's result is passed back by hand, in the same way as the scan result.
        shadowOf(install).receiveResult(new Intent(install, ImageGridActivity.class), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        install.txtInstall.performClick();
        // "settle(2000)" gives the save time to run before the toast and the device record are
        // checked.
        settle(2000);
        assertEquals("Installation info saved", ShadowToast.getTextOfLatestToast());
        JsonObject device = record("devices", 101);
        assertEquals("5 Harbour Road, Shanghai", device.get("installAddress").getAsString());
        assertEquals("Fresh Foods", device.get("customerName").getAsString());
        // installImage1 names a file in mServer.mFiles; a non-empty byte array shows that the
        // photo was uploaded.
        assertTrue(mServer.mFiles.get(device.get("installImage1").getAsString()).length > 0);
    }

    @Test
    public void installerFarFromTheDeviceIsRefused() throws Exception {
        // This fix is 0.0695° of latitude, about 7.7 km, north of the one accepted in the first
        // test.
        scanAt(31.30, 121.4737);
        assertEquals("You are too far from the installation site. Distance: 7.7km", ShadowToast.getTextOfLatestToast());
        // A null result means no activity was started within 500 ms, so the install screen never
        // opened.
        assertNull(waitForStart(500));
    }
}
