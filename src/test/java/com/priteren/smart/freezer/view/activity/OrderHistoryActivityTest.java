/*
 * Opens order history from the fourth tab and checks the third order's code and its time as stored
 * by the server. It then applies for an invoice on that order through the item dialog. The check
 * covers the applyFlag on the server and in the local list, and the company name the server
 * received.
 */
package com.priteren.smart.freezer.view.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryActivityTest extends CloudTest {

    @Test
    public void appliesForAnInvoiceOnAPaidOrder() throws Exception {
        OrderHistoryActivity orders = tapOpen(tab(login(), 3).getView().findViewById(R.id.menu_orderhistory), OrderHistoryActivity.class);
        // Three orders load; index 2 is the last one and carries the code checked next.
        assertEquals(3, orders.arrays.size());
        assertEquals("202606010930000001", orders.arrays.get(2).getCode());
        // the server's time as stored (GMT+8), whatever the phone's zone
        assertEquals("2025-06-01 09:30:00", ((TextView) orders.orderHistoryListAdapter.getView(2, null, orders.mListView)
                .findViewById(R.id.tv_order_time)).getText().toString());

        // List position 3 maps to arrays index 2: the rows sit one position after their array
        // index, as the later check on entry 2 shows.
        orders.mListView.performItemClick(null, 3, 0);
        Dialog invoice = ShadowDialog.getLatestDialog();
        ((TextView) invoice.findViewById(R.id.txtCompanyName)).setText("Fresh & Frozen Ltd");
        ((TextView) invoice.findViewById(R.id.txtEin)).setText("91310000MA1AB0000C");
        ((TextView) invoice.findViewById(R.id.txtEmail)).setText("billing@fresh.example");
        // txtSure submits the filled-in invoice form.
        invoice.findViewById(R.id.txtSure).performClick();
        settle(1000);
        // Server order 1 is the same order as local entry 2, and the flag must turn to 1 in both
        // places.
        assertEquals(1, record("orders", 1).get("applyFlag").getAsInt());
        assertEquals(1, orders.arrays.get(2).getApplyFlag());
        // the invoice is applied for with a GET: the name arrives whole, "&" and all
        assertEquals("Fresh & Frozen Ltd", mServer.mDb.getAsJsonArray("invoices").get(1).getAsJsonObject().get("companyName").getAsString());
    }
}
