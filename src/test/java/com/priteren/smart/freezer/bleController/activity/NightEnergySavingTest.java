package com.priteren.smart.freezer.bleController.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonObject;
import com.priteren.smart.freezer.bleController.ControllerTest;
import com.priteren.smart.freezer.unit.device.recharge.activity.RechargeBleConActivity;
import com.priteren.smart.freezer.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.devices.WeChatStandIn;

@RunWith(RobolectricTestRunner.class)
public class NightEnergySavingTest extends ControllerTest {

    @Test
    public void unpaidItOrdersTheServiceAndHandsWeChatThePayment() throws Exception {
        WeChatStandIn.install();
        BleControllerActivity panel = openPanel();
        panel.btn_save_energy.performClick();
        enter("123");
        // the service is bought for a registered controller: add it first
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        RechargeBleConActivity recharge = follow(RechargeBleConActivity.class);
        assertEquals(panel.guid, recharge.guid);
        assertEquals(1, cloudDevice(panel.guid).get("userId").getAsLong());

        recharge.btn_recharge.performClick();
        WXPayEntryActivity pay = follow(WXPayEntryActivity.class);
        // The last element of orders is the one this payment created.
        JsonObject order = mServer.mDb.getAsJsonArray("orders").get(mServer.mDb.getAsJsonArray("orders").size() - 1).getAsJsonObject();
        assertEquals(panel.guid, order.get("guid").getAsString());
        assertEquals("BLE_CON_ENERGY", order.get("serviceCode").getAsString());
        // The pay screen carries the order's code as its order id.
        assertEquals(order.get("code").getAsString(), pay.payModel.getOrderId());
        // the pay request went to WeChat, which answers nothing: the order stays unpaid
        Intent handed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WeChatStandIn.PACKAGE, handed.getComponent().getPackageName());
        // Waiting gives any payment answer time to arrive; with none, paidFee stays 0.
        settle(3000);
        assertEquals(0, order.get("paidFee").getAsInt());
    }
}
