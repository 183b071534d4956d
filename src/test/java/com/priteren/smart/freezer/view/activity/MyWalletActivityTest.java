/*
 * Opens the wallet screen after login and checks the three totals and the entry list it loads from
 * the server.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;

import com.priteren.smart.freezer.CloudTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest extends CloudTest {

    @Test
    public void showsTheTotalsAndEntriesOfTheServersWallet() throws Exception {
        login();
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        settle(1000);
        // The totals agree with each other: 90.00 earned minus 60.00 withdrawn leaves 30.00, and
        // each is shown with two decimals.
        assertEquals("90.00", wallet.tv_total_money.getText().toString());
        assertEquals("60.00", wallet.tv_withdraw_money.getText().toString());
        assertEquals("30.00", wallet.tv_remain_money.getText().toString());
        // Three entries, and the order follows the server's list, so Freezer B comes first.
        assertEquals(3, wallet.arrays.size());
        assertEquals("Freezer B", wallet.arrays.get(0).getDeviceName());
    }
}
