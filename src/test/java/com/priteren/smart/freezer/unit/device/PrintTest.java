/*
 * Prints two kinds of report and checks the lines collected in PrinterInstance.PAPER_ROLL. One is
 * IoT device data through DataActivity and IotPrintActivity1/2; the other is logger records
 * through BlePrintActivityNew1/2. Each test fills in the choose screen (sender or receiver and an
 * interval), opens the preview, and prints through printOnThePrinter. It then checks the header
 * line. It also checks, row by row, that a row's time is printed exactly when its index is a
 * multiple of the interval. putPrinterInRange runs before each test to clear the roll and install
 * the printer.
 */
package com.priteren.smart.freezer.unit.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;
import com.printer.sdk.PrinterInstance;
import com.priteren.smart.freezer.CloudTest;
import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.Date;
import com.priteren.smart.freezer.bean.DeviceBean;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.main.activity.BlePrintActivityNew1;
import com.priteren.smart.freezer.bleLogger.main.activity.BlePrintActivityNew2;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.utils.DateUtils;
import com.priteren.smart.freezer.util.PreferenceUtils;
import com.priteren.smart.freezer.view.coldstorage.DataActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.devices.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class PrintTest extends CloudTest {

    /**
     * The application context, set in putPrinterInRange before each test.
     */
    public Context mApp;

    @Before
    public void putPrinterInRange() {
        mApp = RuntimeEnvironment.getApplication();
        // PAPER_ROLL is static, so it is cleared here to keep one test's lines out of the next
        // test's checks.
        PrinterInstance.PAPER_ROLL.clear();
        PrinterStandIn.install();
    }

    @Test
    public void iotDataPrintsEveryTenthRecord() throws Exception {
        // A server session "print-session" mapped to "demo" is stored under JSESSIONID, so
        // DataActivity's requests count as logged in without going through the login screens.
        mServer.mSessions.put("print-session", "demo");
        mApp.getSharedPreferences("APP_DATA_KEY", 0).edit().putString("JSESSIONID", "print-session").commit();
        DeviceBean device = new DeviceBean();
        device.setId(101);
        device.setType("CS-100W");
        device.setAuthorityMap(Collections.singletonMap("DATA_VIEW", 0));
        device.setLastDataTime(new Date());
        // The last-data time is set to now.
        device.getLastDataTime().time = System.currentTimeMillis();
        Robolectric.buildActivity(DataActivity.class, new Intent().putExtra("device", device)).setup().get()
                .findViewById(R.id.nav_imgBtn_to).performClick();
        IotPrintActivity1 choose = open(IotPrintActivity1.class, waitForStart(5000));
        choose.et_sender.setText("Acme Foods");
        // An interval of 10 means rows 0, 10, 20 and so on should be printed.
        choose.tv_interval.setText("10");
        choose.acb_preview.performClick();
        IotPrintActivity2 preview = open(IotPrintActivity2.class, waitForStart(3000));
        settle(500);
        preview.acb_print_next.performClick();
        printOnThePrinter(waitForStart(1000));

        assertTrue(PrinterInstance.PAPER_ROLL.contains("Shipper: Acme Foods"));
        // More than 20 rows ensures that at least three printed rows (0, 10 and 20) and the rows
        // between them are checked.
        assertTrue(choose.rows.size() > 20);
        for (int i = 0; i < choose.rows.size(); i++) {
            String time = DateUtils.formatDate1(choose.rows.get(i).getCreateTime().time, "MM-dd HH:mm");
            // Each row's "MM-dd HH:mm" time must appear on the roll exactly when i % 10 == 0; the
            // time is also the failure message, so a failure names the row.
            assertEquals(time, i % 10 == 0, printed(time));
        }
    }

    @Test
    public void loggerRecordsPrintEveryFifthRecord() throws Exception {
        List<DataDetail> records = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Row i is logged at hour i / 6 and minute i % 6 * 10 with 4.0 + i / 10 ℃; for
            // example, i = 7 gives "2026-12-16 01:10:00" at 4.7.
            records.add(new DataDetail(String.format("2026-12-16 %02d:%02d:00", i / 6, i % 6 * 10), 4.0 + i / 10.0, 0));
        }
        // The records reach the print screens as JSON in the "dataDetails" preference, not through
        // the intent.
        PreferenceUtils.setPrefString(mApp, "dataDetails", new Gson().toJson(records));
        LoggerStopData stopData = new LoggerStopData();
        stopData.setLoggerSerial("TB24000001");
        stopData.setAlarmType(mApp.getString(R.string.logger_no_alarm));
        stopData.setUnit("℃");
        stopData.setStartTime("2026-12-16 00:00:00");
        // The end time matches the last record: i = 23 gives hour 3 and minute 50.
        stopData.setEndTime("2026-12-16 03:50:00");
        stopData.setWorkStatus(9);
        BlePrintActivityNew1 choose = open(BlePrintActivityNew1.class, new Intent().putExtra("loggerStopData", stopData));
        choose.et_receiver.setText("City Market");
        // An interval of 5 means records 0, 5, 10, 15 and 20 should be printed, five of the 24.
        choose.tv_interval.setText("5");
        choose.acb_preview.performClick();
        BlePrintActivityNew2 preview = open(BlePrintActivityNew2.class, waitForStart(3000));
        settle(500);
        preview.acb_print_next.performClick();
        printOnThePrinter(waitForStart(1000));

        assertTrue(PrinterInstance.PAPER_ROLL.contains("Receiver: City Market"));
        for (int i = 0; i < records.size(); i++) {
            // substring(5) removes "2026-", leaving for example "12-16 00:50:00" as the prefix to
            // look for.
            String time = records.get(i).getLogTime().substring(5);
            assertEquals(time, i % 5 == 0, printed(time));
        }
    }

    /**
     * Builds the activity with the given intent and runs it through setup, so it is resumed and
     * its views exist.
     */
    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Finds and pairs the printer on the printer list, connects and prints. */
    public void printOnThePrinter(Intent intent) throws Exception {
        // The printer list is opened from the intent the preview's next button started.
        BTDeviceListActivity printers = open(BTDeviceListActivity.class, intent);
        settle(500);
        // The first paired printer is tapped, and the pause after it gives the connection time to
        // complete.
        printers.pairedListView.performItemClick(null, 0, 0);
        settle(1000);
        printers.fab_print.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(1000);
    }

    /**
     * Returns whether any line on the roll starts with rowStart; one matching line is enough, and
     * an empty roll gives false.
     */
    public boolean printed(String rowStart) {
        for (String line : PrinterInstance.PAPER_ROLL) {
            if (line.startsWith(rowStart)) return true;
        }
        return false;
    }
}
