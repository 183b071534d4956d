/*
 * Takes the controller panel through registration to the storage-info form, fills the form,
 * attaches two gallery photos through the image picker result and saves. It then checks the fields
 * stored on the cloud device record. The device object is fetched before saving and read again
 * after, so its later asserts see the save. A second visit registers again and expects the form to
 * come back filled from the saved record.
 */
package com.priteren.smart.freezer.bleController.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.priteren.smart.freezer.bleController.ControllerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.devices.GalleryStandIn;

@RunWith(RobolectricTestRunner.class)
public class ColdStorageInfoActivityTest extends ControllerTest {

    @Test
    public void registersTheControllerAndSavesItsStorageInfoWithPhotos() throws Exception {
        BleControllerActivity panel = openPanel();
        panel.btn_data.performClick();
        // The positive button adds the device to the logged-in account, user 1, before the form
        // opens.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ColdStorageInfoActivity info = follow(ColdStorageInfoActivity.class);
        JsonObject device = cloudDevice(panel.guid);
        assertEquals(1, device.get("userId").getAsLong());
        assertEquals(panel.guid, info.device.getGuid());

        info.et_size.setText("20 m3");
        info.et_temp_limit.setText("-18 to -15");
        info.et_contact_name.setText("Li Lei");
        info.et_contact_phone.setText("13912345678");
        info.et_address.setText("8 Harbour Road");
        // two photos picked from the phone's gallery
        GalleryStandIn gallery = GalleryStandIn.install();
        ArrayList<ImageItem> photos = new ArrayList<>();
        for (String name : new String[]{"IMG_1.jpg", "IMG_2.jpg"}) {
            ImageItem photo = new ImageItem();
            photo.path = gallery.addPhoto(name);
            photos.add(photo);
        }
        // IMAGE_ITEM_ADD asks for the picker. Its result is then delivered by hand, as if the user
        // had chosen the two photos.
        info.onItemClick(null, ColdStorageInfoActivity.IMAGE_ITEM_ADD);
        Intent picker = waitForStart(1000);
        shadowOf(info).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, photos));
        info.btn_save.performClick();
        settle(3000);

        assertEquals("Li Lei", device.get("customerName").getAsString());
        assertEquals("13912345678", device.get("customerTel").getAsString());
        assertEquals("8 Harbour Road", device.get("installAddress").getAsString());
        // The size and temperature-limit fields are stored under the record's serviceTel and
        // custUrgenTel keys.
        assertEquals("20 m3", device.get("serviceTel").getAsString());
        assertEquals("-18 to -15", device.get("custUrgenTel").getAsString());
        // With two photos attached, an installImage2 entry exists.
        assertNotNull(device.get("installImage2"));

        // a later visit: the panel registers the controller again and shows the saved storage info
        back();
        back();
        BleControllerActivity again = openPanel();
        again.btn_data.performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ColdStorageInfoActivity saved = follow(ColdStorageInfoActivity.class);
        assertEquals("Li Lei", saved.et_contact_name.getText().toString());
        assertEquals("8 Harbour Road", saved.et_address.getText().toString());
    }
}
