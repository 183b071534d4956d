/*
 * Walks the recharge flow from the first row of the device list to the WeChat pay screen and
 * checks the orders stored in mServer. openRecharge logs in, builds the list rows and taps
 * tv_charge. cents turns a price label into whole cents so amounts compare exactly. One test
 * installs WeChatStandIn and expects a fourth order whose fee is the discounted amount and which
 * stays in state 1. The other has no WeChat, so it expects the toast asking to install it and the
 * order count unchanged at three.
 */
package com.priteren.smart.freezer.unit.device.recharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.unit.device.DeviceListFragment;
import com.priteren.smart.freezer.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.devices.WeChatStandIn;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends CloudTest {

    /** Taps the charge label of the device list's first row and returns the recharge screen it opens. */
    private RechargeActivity openRecharge() throws Exception {
        DeviceListFragment devices = (DeviceListFragment) login().iotFragments[0];
        // populateItems makes the ListView build its row views, so getChildAt can return a row.
        shadowOf(devices.mListView).populateItems();
        View row = devices.mListView.getChildAt(1);
        return tapOpen(row.findViewById(R.id.tv_charge), RechargeActivity.class);
    }

    /** The amount a label shows ("应付 712.00 元") in cents. */
    private int cents(TextView label) {
        // Every character except digits and dots is removed before parsing: "应付 712.00 元" becomes
        // "712.00", then 71200. Math.round absorbs float error in the product, and the label must
        // hold only one number.
        return Math.round(Float.parseFloat(label.getText().toString().replaceAll("[^0-9.]", "")) * 100);
    }

    @Test
    public void createsTheOrderAndHandsWeChatThePayRequestWhichStaysUnpaid() throws Exception {
        WeChatStandIn.install();
        RechargeActivity recharge = openRecharge();
        assertEquals("至尊服务\n\n¥300/年", recharge.tv_vip_recharge_300.getText().toString());
        assertEquals("3年 8.5折", recharge.tv_year_3.getText().toString());
        // Choosing the three-year option applies its discount, so the due amount has to come out
        // below the original one.
        recharge.tv_year_3.performClick();
        int due = cents(recharge.txtTotalMoney), origin = cents(recharge.txtTotalMoneyOrigin);
        assertTrue(due < origin);

        WXPayEntryActivity pay = tapOpen(recharge.btn_recharge, WXPayEntryActivity.class);
        // The three existing orders plus the one just created make four.
        assertEquals(4, mServer.mDb.getAsJsonArray("orders").size());
        // totalFee is stored in cents and must equal the discounted amount on screen.
        assertEquals(due, record("orders", 4).get("totalFee").getAsInt());
        assertEquals(record("orders", 4).get("code").getAsString(), pay.tv_orderId.getText().toString());
        // The pay screen's next started activity belongs to WeChat's package, so the pay request
        // went to WeChat.
        Intent toWeChat = shadowOf(pay).getNextStartedActivity();
        assertEquals(WeChatStandIn.PACKAGE, toWeChat.getComponent().getPackageName());

        settle(1000);
        assertEquals("正在请求支付，请稍后...", pay.tv_pay_result.getText().toString());
        // Nothing reports the payment back, so the order stays in state 1 and the invoice view
        // tv_fapiao stays hidden.
        assertEquals(1, record("orders", 4).get("state").getAsInt());
        assertEquals(View.GONE, pay.tv_fapiao.getVisibility());
    }

    @Test
    public void withoutWeChatNoOrderIsMadeAndNothingIsPaid() throws Exception {
        RechargeActivity recharge = openRecharge();
        recharge.btn_recharge.performClick();
        settle(1000);
        assertEquals("支付调起失败，请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        // Without WeChat, the order count is still three.
        assertEquals(3, mServer.mDb.getAsJsonArray("orders").size());
    }
}
