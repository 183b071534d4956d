/*
 * Drives the add-device screen from end to end. A scanned QR code fills the GUID, confirming sends
 * the add request to the server, and the dialog that follows leads into Wi-Fi setup, which must
 * end by showing the module's MAC. A second test checks that a GUID of the wrong length is stopped
 * on the phone. Both start from login() inherited from CloudTest, and both check the server
 * through record and mServer after settle.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.util.Const;
import com.priteren.zxing.activity.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.devices.QrCodeStandIn;
import standin.devices.WifiDeviceStandIn;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest extends CloudTest {

    @Test
    public void scannedDeviceIsAddedAndPutOnWifiByTheScreenItsWifiTypeSelects() throws Exception {
        // The phone is made to report a connection to WifiDeviceStandIn.ssid, so the Wi-Fi setup
        // screen has an SSID to prefill; the SSID check further down depends on this.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(WifiDeviceStandIn.ssid);
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        login();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        MipcaActivityCapture scanner = tapOpen(add.mNav.findViewById(R.id.nav_imgBtn_to), MipcaActivityCapture.class);
        QrCodeStandIn.show(scanner, "#A1B2C3D4E5F600000003#20260101#CS-100W#0#1#1#");
        // Robolectric does not pass one built activity's result to another, so the scanner's own
        // result code and intent are handed to the add screen by hand.
        shadowOf(add).receiveResult(new Intent(add, MipcaActivityCapture.class), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Only the text between the first two '#' of the scanned string ends up in the GUID box.
        assertEquals("A1B2C3D4E5F600000003", add.mCetDeviceGuid.getText().toString());

        add.mCetDeviceName.setText("Depot cold room");
        add.mAcbAdd.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The wait sits between the confirm click and the read of device 103, so the add request
        // has reached the server before its record is checked.
        settle(1000);
        // User 1 is the demo account that login() signs in, so the new device belongs to whoever
        // added it.
        assertEquals(1, record("devices", 103).get("userId").getAsInt());
        // the picked label's zone, sent as its ID
        assertTrue(Const.TimeZoneMap.containsKey(record("devices", 103).get("timezone").getAsString()));
        // wifiType 3: the esptouch module
        AlertDialog added = ShadowAlertDialog.getLatestAlertDialog();
        // The added dialog's positive button must open EsptouchConfigActivity, with the phone's
        // current SSID already filled in.
        EsptouchConfigActivity config = tapOpen(added.getButton(DialogInterface.BUTTON_POSITIVE), EsptouchConfigActivity.class);
        assertEquals(WifiDeviceStandIn.ssid, ((TextView) config.findViewById(R.id.et_smartlink_ssid)).getText().toString());
        ((TextView) config.findViewById(R.id.et_smartlink_pwd)).setText(WifiDeviceStandIn.password);
        config.findViewById(R.id.acb_start).performClick();
        settle(2000);
        // When configuration ends, the result dialog shows the MAC of WifiDeviceStandIn on the
        // first line, then the tips text.
        assertEquals(WifiDeviceStandIn.mac + "\n" + config.getString(R.string.label_wifi_config_tips_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void guidOfTheWrongLengthIsRefused() throws Exception {
        login();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // Sixteen characters, four short of the twenty the toast asks for.
        add.mCetDeviceGuid.setText("A1B2C3D4E5F60003");
        add.mCetDeviceName.setText("Depot cold room");
        add.mAcbAdd.performClick();
        settle(500);
        assertEquals("The GUID must have 20 characters", ShadowToast.getTextOfLatestToast());
        // An empty add entry in the server log shows that the length check runs before any request
        // is sent.
        assertFalse(mServer.mLog.toString().contains("apiDeviceAction.do add"));
    }
}
