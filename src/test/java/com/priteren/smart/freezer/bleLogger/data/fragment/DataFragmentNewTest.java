package com.priteren.smart.freezer.bleLogger.data.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.priteren.smart.freezer.bleLogger.LoggerTest;
import com.priteren.smart.freezer.bleLogger.data.activity.ExportActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import jxl.Workbook;
import standin.devices.LoggerStandIn;

/** Sync and export: the records read exported as PDF and XLS into Export/, uploaded to the cloud, listed, opened. */
public class DataFragmentNewTest extends LoggerTest {

    @Test
    public void exportsPdfAndXlsUploadsBothAndOpensOneFromTheList() throws Exception {
        LoggerStandIn logger = recordingLogger(6);
        openLoggers();
        steps("click rb_tab3", "wait 3000", "row lv_stop 0", "wait 5000");
        // the read synced the logger to the cloud
        assertEquals(1, rows("devices", "hardid", "r" + logger.mSerial));

        steps("click rb_tab2", "click btn_export", "click PDF", "wait 5000", "back",
                "click btn_export", "click Excel (XLS)", "wait 5000");
        assertEquals(ExportActivity.class, mApp.current().getClass());
        assertEquals(2, ((ListView) mApp.find("list")).getCount());
        File[] files = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Export").listFiles();
        assertEquals(2, files.length);
        for (File file : files) {
            if (file.getName().endsWith(".pdf")) {
                String page = new PdfTextExtractor(new PdfReader(file.getPath())).getTextFromPage(1);
                System.out.println("PDF page 1 of " + file.getName() + ":\n" + page);
                assertTrue(page.contains(logger.mSerial));
            } else {
                // a row a record, below the header
                assertTrue(Workbook.getWorkbook(file).getSheet(0).getRows() > 37);
            }
        }
        int uploads = 0;
        for (String id : mServer.mFiles.keySet()) uploads += id.startsWith("1_" + logger.mSerial + "_") ? 1 : 0;
        assertEquals(2, uploads);

        steps("row list 0", "click Open");
        // the newest file, the XLS, handed to an app that shows it
        assertEquals("application/vnd.ms-excel", outside(Intent.ACTION_VIEW).getType());
    }

    @Test
    public void aMultiLevelReportGivesLowLimit2ItsOwnDelay() throws Exception {
        LoggerStandIn logger = recordingLogger(6);
        // multi-level alarm; low limit 2 is -5.0 ℃, with a delay of an hour (tens of seconds), low limit 1's none
        logger.mConfig[33] = 0x20;
        LoggerStandIn.put(logger.mConfig, LoggerStandIn.LIMIT[4], -50, 2);
        LoggerStandIn.put(logger.mConfig, LoggerStandIn.LIMIT_DELAY[4], 360, 2);
        openLoggers();
        steps("click rb_tab3", "wait 3000", "row lv_stop 0", "wait 5000", "click rb_tab2", "click btn_export", "click PDF", "wait 5000");

        File pdf = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Export").listFiles()[0];
        String page = new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1);
        assertTrue(page.contains("Low limit 2  -5.0 ℃01h 00min 00s"));
    }
}
