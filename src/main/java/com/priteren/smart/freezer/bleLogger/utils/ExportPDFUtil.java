/*
 * Builds PDF reports of data-logger records with the com.lowagie iText library and writes each one
 * to the file given at construction. A constructor fills the public fields, and one of three
 * export methods reads them. createPDF produces the full report: alarm zones, a summary, an
 * optional chart and a paged grid of every record. createNfcPDF2 and createNfcPDF produce shorter
 * reports from LoggerStopData, and createNfcPDF2 also reads NFCAlarmLimit. Each export embeds the
 * font from readFont, encrypts when the stored password flag is 1, and registers a HeaderEvent as
 * page event while replacing its static template. Each then adds a title table and a 12-column
 * body table in that order, and any exception becomes a false result after the output stream is
 * closed.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.main.model.NFCAlarmLimit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import unnamed.ByteUtils;
import java.awt.Color;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.Phrase;
import com.lowagie.text.Chunk;
import com.lowagie.text.Font;

/**
 * Holds the inputs of one export in public fields. The constructors only store references, so the
 * create methods read whatever the fields hold at call time. A field changed between construction
 * and the create call is what ends up in the PDF.
 */
public class ExportPDFUtil {
    /**
     * Destination of the report. FileOutputStream truncates it when an export starts, and its name
     * is handed to HeaderEvent. After a failed export it may hold a partly written PDF, because
     * nothing here deletes it.
     */
    public File file;
    /**
     * Source of almost every value in all three reports. Every constructor sets it. If it is null,
     * each create method throws at its first use, which the catch turns into a false result.
     */
    public LoggerStopData loggerStopData;
    /**
     * Read only by createNfcPDF2, for the alarm-limit rows. Only the five-argument constructor
     * with haveAlarm sets it. On any other instance createNfcPDF2 reaches getLimitNum on null and
     * returns false.
     */
    public NFCAlarmLimit nfcAlarmLimit;
    /**
     * Records in logging order. createPDF takes the first and last entries as start and stop time
     * and lays every entry into the record grid, and all exports pass the list to HeaderEvent.
     * createPDF needs it non-null, since its grid loop calls size() without a check.
     */
    public List<DataDetail> logDataList;
    /**
     * Chart picture drawn by createPDF after the summary, only when non-null. Only the constructor
     * that takes a single image file sets it.
     */
    public File image;
    public File temImage;
    public File humImage;
    /**
     * Chooses the title icon in createNfcPDF2 and is read nowhere else. False gives the OK icon
     * and true gives the alarm icon.
     */
    public boolean haveAlarm;
    /**
     * Supplies every resource the reports use: the font bytes, both status icons and every
     * localized label and value text.
     */
    public Context context;

    /**
     * Used only on the failure path of each export. It ignores a null stream, which happens when
     * opening the file was the step that threw, and swallows an IOException from close so the
     * method still returns false.
     */
    private static void closeQuietly(FileOutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The bytes of R.raw.yahei: the resource path alone ("res/raw/yahei.ttf") is no file that
     * BaseFont can open.
     */
    public static byte[] readFont(Context context) throws IOException {
        // openRawResource gives the stored bytes of the raw resource, which is the form
        // BaseFont.createFont accepts when the font is passed as an array.
        InputStream in = context.getResources().openRawResource(R.raw.yahei);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in 8192-byte blocks until read returns -1. Only len bytes of each block are
        // written because the last block is usually partial; for example, a 20000-byte font
        // arrives as 8192, 8192 and 3616 bytes.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // The whole font is held in memory as one array, and each export calls this once right
        // before creating its BaseFont.
        in.close();
        return out.toByteArray();
    }

    /**
     * Sets up createNfcPDF2, which reads nfcAlarmLimit and haveAlarm; this is the only constructor
     * that sets either. logDataList stays null and is passed to HeaderEvent that way.
     */
    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit nfcAlarmLimit, boolean haveAlarm) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.nfcAlarmLimit = nfcAlarmLimit;
        this.haveAlarm = haveAlarm;
    }

    /**
     * Sets up createNfcPDF, which needs nothing beyond context, file and loggerStopData.
     * logDataList stays null here as well.
     */
    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
    }

    /**
     * Sets up createPDF with a record list and an optional chart. A null image simply skips the
     * chart.
     */
    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList, File image) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.image = image;
    }

    /**
     * Supplies the list with two separate image files instead of image. createPDF checks only
     * image, which stays null here, so a report built from this instance has no chart.
     */
    public ExportPDFUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList, File temImage, File humImage) {
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.temImage = temImage;
        this.humImage = humImage;
    }

    /**
     * Writes the full report. It builds a title row with status icon and report time, then one
     * 12-column table with device, trip, configuration, mark events, alarm zones and summary, then
     * an optional chart, and on a new page an 18-column grid of all records. It returns true once
     * the document is closed, and any exception closes the stream and returns false.
     */
    public boolean createPDF() {
        // Declared before the try so the catch block can close it when a later step throws.
        FileOutputStream fileOutputStream = null;
        try {
            //Document Initialization
            Document doc = new Document(PageSize.A4, 5.0F, 5.0F, 30.0F, 30.0F);
            // The name from getString(R.raw.yahei) only identifies the font to BaseFont; the
            // glyphs come from the byte array. Identity-H with embedding turned on writes the
            // glyphs into the PDF, so localized labels render on a reader without the font
            // installed.
            Font baseFont = new Font(BaseFont.createFont(context.getResources().getString(R.raw.yahei), "Identity-H", true, true, readFont(context), null));

            // Every font below shares that BaseFont and differs only in size and colour, and the
            // numbers in the names are not the sizes: the ...8 fonts are 6 pt, the ...5 fonts 4.5
            // pt, tFontBlack14 is 10 pt. In the grid, red marks readings above a high limit, blue
            // below a low limit, green marked records and gray records with an error.
            Font tFontRed8 = new Font(baseFont.getBaseFont(), 6.0F, 0, new Color(255, 0, 0));
            Font tFontBlue8 = new Font(baseFont.getBaseFont(), 6.0F, 0, new Color(0, 0, 255));
            Font tFontBlack8 = new Font(baseFont.getBaseFont(), 6.0F);
            Font tFontRed5 = new Font(baseFont.getBaseFont(), 4.5F, 0, new Color(255, 0, 0));
            Font tFontBlue5 = new Font(baseFont.getBaseFont(), 4.5F, 0, new Color(0, 0, 255));
            Font tFontBlack5green = new Font(baseFont.getBaseFont(), 4.5F, 0, new Color(34, 139, 34));
            Font tFontBlack5 = new Font(baseFont.getBaseFont(), 4.5F);
            Font tFontBlack5gray = new Font(baseFont.getBaseFont(), 4.5F, 0, new Color(155, 155, 155));
            Font tSFontBlack7 = new Font(baseFont.getBaseFont(), 7.0F);
            Font tSFontGreen7 = new Font(baseFont.getBaseFont(), 7.0F, 0, new Color(34, 139, 34));
            Font tFontBlack10 = new Font(baseFont.getBaseFont(), 10.0F);
            Font tFontBlack01 = new Font(baseFont.getBaseFont(), 1.0F);
            new Font(baseFont.getBaseFont(), 20.0F, 3);
            Font tFontBlack14 = new Font(baseFont.getBaseFont(), 10.0F);
            Font titleFont = new Font(baseFont.getBaseFont(), 26.0F, 0, new Color(0, 0, 255));
            Font dateFont = new Font(baseFont.getBaseFont(), 10.0F, 0, new Color(0, 0, 255));
            // The report time is the current UTC time shifted by an offset built from the logger's
            // zone text. The offset is the getIntTimezone1 value plus the getIntTimezoneEnd value
            // divided by 60, so 8 and 30 give 8.5. It is formatted as yyyy-MM-dd HH:mm:ss and used
            // in the heading and by HeaderEvent.
            int timezoneEnd = ConfigTimeZoneUtil.getIntTimezoneEnd(loggerStopData.getTimeZone());
            String today = DateUtils.getCurrentTimeUTC(ConfigTimeZoneUtil.getIntTimezone1(loggerStopData.getTimeZone()) + timezoneEnd / 60.0F, "yyyy-MM-dd HH:mm:ss");

            //file path
            fileOutputStream = new FileOutputStream(file);
            // The writer has to be attached before open(), because the document emits content only
            // through writers registered with it.
            PdfWriter pdfWriter = PdfWriter.getInstance(doc, fileOutputStream);
            // Encryption has to be set before the document is opened. The stored password is used
            // as both user and owner password, and 2068 and 1 are passed as the permission and
            // encryption-type arguments.
            if (loggerStopData.getPasswordFlag() == 1) {
                pdfWriter.setEncryption(ByteUtils.toBytes(loggerStopData.getPassword()), ByteUtils.toBytes(loggerStopData.getPassword()), 2068, 1);
            }
            // HeaderEvent gets the same base font, the file name, the record list, the logger data
            // and the report time. As the writer's page event, iText calls it back as pages start
            // and end.
            HeaderEvent event = new HeaderEvent(context, baseFont.getBaseFont(), file.getName(), logDataList, loggerStopData, today);
            pdfWriter.setPageEvent(event);
            //Open the Document
            doc.open();
            // tpl is a static field, so it is shared by all HeaderEvent instances and replaced on
            // every export. The template is 100 by 100 points, taken from the writer's direct
            // content after the document is open.
            HeaderEvent.tpl = pdfWriter.getDirectContent().createTemplate(100.0F, 100.0F);

            // Each row of this table is built from cells whose colspans add up to 12: usually
            // 2+4+2+4 for label/value pairs, six cells of 2 for alarm rows, or one cell of 12. The
            // default cell's colspan is changed before each addCell, so the order of setColspan
            // and addCell calls decides the whole layout.
            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorderWidth(0.8f);
            table.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});

            // Holds the title block: blank space, the status icon and the heading with the report
            // time, all in twelve equal columns with borders off.
            PdfPTable tableTitle = new PdfPTable(12);
            tableTitle.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
            tableTitle.getDefaultCell().setBorder(0);

            // A blank ten-column cell. Together with the two-column icon cell added below, it
            // fills the first title row of 12.
            Phrase titleSpace = new Phrase("", new Font(baseFont.getBaseFont(), 16.0F));
            PdfPCell titleCell1 = new PdfPCell(titleSpace);
            titleCell1.setBorder(0);
            titleCell1.setBorderWidth(1.0f);
            titleCell1.setHorizontalAlignment(0);
            titleCell1.setColspan(10);
            titleCell1.setVerticalAlignment(1);
            tableTitle.addCell(titleCell1);

            loggerStopData.getMac();
            loggerStopData.getLoggerName();
            String logger_sserial = loggerStopData.getLoggerSerial();
            String logger_probe_type;
            // Probe type 0 selects the logger_temp_prob0 label, and any other value selects
            // logger_temp_prob1.
            if (loggerStopData.getProbeType() == 0) {
                logger_probe_type = context.getString(R.string.logger_temp_prob0);
            } else {
                logger_probe_type = context.getString(R.string.logger_temp_prob1);
            }

            String logger_sampling_time = loggerStopData.getLoggerDuration();
            int point_count = loggerStopData.getLoggerCount();
            String logger_data_start_mode;
            // Start types 0 and 1 have their own labels. Any other value, negative ones included,
            // falls to dialog_logger_item_2.
            switch (loggerStopData.getStartType()) {
                case 0:
                    logger_data_start_mode = context.getString(R.string.dialog_logger_item_1);
                    break;
                case 1:
                    logger_data_start_mode = context.getString(R.string.content_button_press);
                    break;
                default:
                    logger_data_start_mode = context.getString(R.string.dialog_logger_item_2);
                    break;
            }
            // equals is called on the value from getStartDelay, so it must not be null. A value
            // equal to the logger_start_no_delay text is shown as the logger_start_delay_no label
            // instead.
            String logger_start_delay = loggerStopData.getStartDelay();
            if (logger_start_delay.equals(context.getString(R.string.logger_start_no_delay))) {
                logger_start_delay = context.getString(R.string.logger_start_delay_no);
            }
            // A single trailing '+' is dropped, so 'A+B+' becomes 'A+B'. A '+' elsewhere stays,
            // only one trailing '+' is removed, and null or empty values skip the check.
            String logger_data_stop_mode = loggerStopData.getStopTypeSet();
            if (!TextUtils.isEmpty(logger_data_stop_mode)){
                if (logger_data_stop_mode.contains("+")){
                    String s = logger_data_stop_mode.substring(logger_data_stop_mode.length() - 1, logger_data_stop_mode.length());
                    if (s.equals("+")){
                        logger_data_stop_mode = logger_data_stop_mode.substring(0,logger_data_stop_mode.length()-1);
                    }
                }
            }
            // Stays empty for stop types outside 0..5. It is appended straight after the stop time
            // in the summary; each reason string starts with its own space.
            String logger_stop_reason = "";
            switch (loggerStopData.getStopType()) {
                case 0:
                    logger_stop_reason = context.getString(R.string.logger_stop_manual);
                    break;
                case 1:
                    logger_stop_reason = context.getString(R.string.logger_stop_max_capacity);
                    break;
                case 2:
                    logger_stop_reason = context.getString(R.string.logger_stop_timing);
                    break;
                case 3:
                    logger_stop_reason = context.getString(R.string.logger_stop_temporary);
                    break;
                case 4:
                    logger_stop_reason = context.getString(R.string.logger_stop_software);
                    break;
                case 5:
                    logger_stop_reason = context.getString(R.string.logger_stop_low_voltage);
                    break;
            }
            String logger_time_base = loggerStopData.getTimeZone();
            String logger_interval = loggerStopData.getLoggerInterval();
            // The cycle switch and the multi-switch flag are shown with the same enable and
            // disable labels.
            String logger_cycle = loggerStopData.isLogCycle() ? context.getString(R.string.logger_export_cycle_enable) : context.getString(R.string.logger_export_cycle_disable);
            String logger_mul_sw = loggerStopData.isLogMulSw() ? context.getString(R.string.logger_export_cycle_enable) : context.getString(R.string.logger_export_cycle_disable);
            String alarm_type = loggerStopData.getAlarmType();
            String alarm_unit = loggerStopData.getUnit();
            // Start and stop time show '--' unless the record list has entries. With entries, the
            // first and last element are used, so the list order decides which times appear.
            String start_time = "--";
            String stop_time = "--";
            if (logDataList != null && logDataList.size() > 0) {
                start_time = logDataList.get(0).getLogTime();
                stop_time = logDataList.get(logDataList.size() - 1).getLogTime();
            }
            String alarm_min_tem = loggerStopData.getMinTemp();
            String alarm_max_tem = loggerStopData.getMaxTemp();
            String alarm_ave_tem = loggerStopData.getAvgTemp();
            String mkt_temp = loggerStopData.getMktTemp();
            // Devices without humidity keep these '--%RH' placeholders, so the summary still shows
            // a temperature/humidity pair in every row.
            String alarm_min_hum = "--%RH", alarm_max_hum = "--%RH", alarm_ave_hum = "--%RH";
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                alarm_min_hum = loggerStopData.getMinHum();
                alarm_max_hum = loggerStopData.getMaxHum();
                alarm_ave_hum = loggerStopData.getAvgHum();
            }
            String alarm_t_limit2_low = loggerStopData.getLow2TempLimit();
            String alarm_t_limit1_low = loggerStopData.getLow1TempLimit();
            String alarm_t_limit1_high = loggerStopData.getHigh1TempLimit();
            String alarm_t_limit2_high = loggerStopData.getHigh2TempLimit();
            String alarm_t_limit3_high = loggerStopData.getHigh3TempLimit();
            // A limit text containing '--' counts as unset and becomes -400 or 400, so only
            // readings beyond plus or minus 400 could be coloured for it. Set limits are parsed by
            // ConfigAlarmLimitUtil, temperature with the logger's unit and humidity with '%RH'.
            // For example, an unset high limit gives 400, so a 25.0 reading stays black.
            double low_limit = alarm_t_limit1_low.contains("--") ? -400 : ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarm_t_limit1_low, loggerStopData.getUnit());
            double high_temp_limit = alarm_t_limit1_high.contains("--") ? 400 : ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarm_t_limit1_high, loggerStopData.getUnit());
            String alarm_h_limit1_low = loggerStopData.getLow1HumLimit();
            String alarm_h_limit1_high = loggerStopData.getHigh1HumLimit();
            double low_hum_limit = alarm_h_limit1_low.contains("--") ? -400 : ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarm_h_limit1_low, "%RH");
            double high_hum_limit = alarm_h_limit1_high.contains("--") ? 400 : ConfigAlarmLimitUtil.getDoubleAlarmLimit(alarm_h_limit1_high, "%RH");
            // These mark-event entries are a separate list from logDataList and fill the
            // mark-event section. The section calls size() on it, so a null list ends the export
            // with false.
            List<DataDetail> dataDetails = loggerStopData.getDataDetails();

            //Alarm Status
            int th3_status = loggerStopData.getTh3Status();
            // Each alarm level below has a status, where 0 is shown as OK, a duration text, a
            // violation count turned into a string, and its allowed delay.
            String th3_status_statics = loggerStopData.getTh3StatusDuration();
            String th3_status_count = "" + loggerStopData.getTh3StatusCount();
            String th3_status_time = loggerStopData.getHigh3TempLimitDelay();

            int th2_status = loggerStopData.getTh2Status();
            String th2_status_statics = loggerStopData.getTh2StatusDuration();
            String th2_status_count = "" + loggerStopData.getTh2StatusCount();
            String th2_status_time = loggerStopData.getHigh2TempLimitDelay();

            int th1_status = loggerStopData.getTh1Status();
            String th1_status_statics = loggerStopData.getTh1StatusDuration();
            String th1_status_count = "" + loggerStopData.getTh1StatusCount();
            String th1_status_time = loggerStopData.getHigh1TempLimitDelay();

            String tn_status_statics = loggerStopData.getNormalTempStatusDuration();

            int tl1_status = loggerStopData.getTl1Status();
            String tl1_status_statics = loggerStopData.getTl1StatusDuration();
            String tl1_status_count = "" + loggerStopData.getTl1StatusCount();
            String tl1_status_time = loggerStopData.getLow1TempLimitDelay();

            int tl2_status = loggerStopData.getTl2Status();
            String tl2_status_statics = loggerStopData.getTl2StatusDuration();
            String tl2_status_count = "" + loggerStopData.getTl2StatusCount();
            String tl2_status_time = loggerStopData.getLow2TempLimitDelay();

            int hh1_status = loggerStopData.getHh1Status();
            String hh1_status_statics = loggerStopData.getHh1StatusDuration();
            String hh1_status_count = "" + loggerStopData.getHh1StatusCount();
            String hh1_status_time = loggerStopData.getHigh1HumLimitDelay();

            String hn1_status_statics = loggerStopData.getNormalHumStatusDuration();

            int hl1_status = loggerStopData.getHl1Status();
            String hl1_status_statics = loggerStopData.getHl1StatusDuration();
            String hl1_status_count = "" + loggerStopData.getHl1StatusCount();
            String hl1_status_time = loggerStopData.getLow1HumLimitDelay();

            // The icon cell is added only when the alarm type differs from the no-alarm label. The
            // alarm icon is chosen when any level-1 temperature or humidity status is non-zero;
            // level-2 and level-3 statuses do not affect it.
            if (!loggerStopData.getAlarmType().equals(context.getString(R.string.logger_no_alarm))) {
                Bitmap bitmap1;
                if (th1_status == 0 && tl1_status == 0 && hh1_status == 0 && hl1_status == 0) {
                    bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_ok);
                } else {
                    bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_alarm);
                }
                // iText's Image is built from encoded bytes, so the decoded drawable is re-encoded
                // as JPEG at quality 100. The icon is then scaled to 40 by 40 points.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Image img1 = Image.getInstance(stream.toByteArray());
                img1.scaleAbsolute(40, 40);

                PdfPCell titleCell = new PdfPCell(img1);
                titleCell.setBorder(0);
                titleCell.setBorderWidth(1.0f);
                // Horizontal alignment 2 right-aligns the icon within its two columns.
                titleCell.setHorizontalAlignment(2);
                titleCell.setColspan(2);
                titleCell.setVerticalAlignment(3);
                tableTitle.addCell(titleCell);
            }
            titleSpace = new Phrase("", new Font(baseFont.getBaseFont(), 16.0F));
            titleCell1 = new PdfPCell(titleSpace);
            titleCell1.setBorder(0);
            titleCell1.setBorderWidth(1.0f);
            titleCell1.setHorizontalAlignment(0);
            titleCell1.setColspan(10);
            titleCell1.setVerticalAlignment(1);
            tableTitle.addCell(titleCell1);

            // Title and report time are two chunks in one phrase, so they share a line in
            // different fonts. Border 2 draws only a rule under the heading.
            Phrase pLink = new Phrase("");
            Chunk pLink1 = new Chunk(context.getString(R.string.logger_export_title) + "  ", titleFont);
            Chunk pLink2 = new Chunk(context.getString(R.string.logger_export_time) + today, dateFont);
            pLink.add(pLink1);
            pLink.add(pLink2);
            PdfPCell headCell = new PdfPCell(pLink);
            headCell.setBorder(2);
            headCell.setPaddingTop(5);
            headCell.setBorderWidth(1.0f);
            headCell.setHorizontalAlignment(0);
            headCell.setColspan(10);
            headCell.setVerticalAlignment(1);
            tableTitle.addCell(headCell);
            // From here the title table's default cell spans all 12 columns, so this empty phrase
            // adds a full-width blank row below the heading.
            tableTitle.getDefaultCell().setColspan(12);
            tableTitle.addCell(new Phrase("", tFontBlack14));

            // A single space in the 1 pt font gives a very thin full-width row. It serves as the
            // gap between sections throughout the body table.
            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", tFontBlack01));

            // Section headers are full-width cells on a gray background. The background is set
            // back to white right after, because the default cell keeps its settings for every
            // later addCell.
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setHorizontalAlignment(0);
            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_device_information), tFontBlack10));
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_device_type), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_prob_type), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            // For humidity devices, both measured quantities are joined by '&' before the probe
            // type text.
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                table.addCell(new Phrase(context.getString(R.string.prob_para_tem) + "&" + context.getString(R.string.prob_para_dap) + logger_probe_type, tSFontBlack7));
            } else {
                table.addCell(new Phrase(context.getString(R.string.prob_para_tem) + logger_probe_type, tSFontBlack7));
            }
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_serial), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_sserial, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            // A blank 2+4 pair completes the second device row, which would otherwise be left half
            // filled.
            table.addCell(new Phrase(" ", tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", tSFontBlack7));
            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", tFontBlack01));

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_export_trip_information), tFontBlack10));
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
            // Trip id and description each take a full-width row, because the colspan is still 12
            // from the spacer above.
            table.addCell(new Phrase(context.getString(R.string.logger_export_trip_id) + "  " + loggerStopData.getTripId(), tSFontBlack7));
            table.addCell(new Phrase(context.getString(R.string.logger_export_trip_description) + "  " + loggerStopData.getTripInformation(), tSFontBlack7));
            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", tFontBlack01));

            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_config_information), tFontBlack10));
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_mode), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_data_start_mode, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_log_interval), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_interval, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_delay), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_start_delay, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_cycle_switch), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_cycle, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_time_base), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_time_base, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_stop_mode), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_data_stop_mode, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_config_mul_sw) + ":", tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_mul_sw, tSFontBlack7));
            // The blank pair completes the fourth row of configuration pairs: start mode/interval,
            // delay/cycle, time base/stop mode, multi-switch/blank.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", tSFontBlack7));

            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", tFontBlack01));

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_export_mark_event), tFontBlack10));
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
            // Each mark event takes six columns, so two events share a row. With no events, 'N/A'
            // and a blank cell fill one row.
            table.getDefaultCell().setColspan(6);
            if (dataDetails.size() > 0) {
                for (int i = 0; i < dataDetails.size(); i++) {
                    DataDetail dataDetail = dataDetails.get(i);
                    if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())){
                        // Each event shows its time, temperature with the unit, and humidity;
                        // devices without humidity show '--%RH' instead.
                        table.addCell(new Phrase(dataDetail.getLogTime() + "    " + dataDetail.getTemperature() + " " + alarm_unit + "/" + dataDetail.getHumidity() + " %RH", tSFontGreen7));
                    }else {
                        table.addCell(new Phrase(dataDetail.getLogTime() + "    " + dataDetail.getTemperature() + " " + alarm_unit + "/--%RH", tSFontGreen7));
                    }
                }
            } else {
                table.addCell(new Phrase("N/A", tSFontBlack7));
                table.addCell(new Phrase(" ", tSFontBlack7));
            }

            // an odd number of mark events leaves a half row, which gets one more filler cell
            if (dataDetails.size() % 2 == 1) {
                table.addCell(new Phrase(" ", tFontBlack01));
            }
            // With colspan still 6, these two blanks make one empty full row before the alarm-zone
            // header.
            table.addCell(new Phrase(" ", tFontBlack01));
            table.addCell(new Phrase(" ", tFontBlack01));
            // Six gray headers of two columns each: zone, allowed time, alarm type, total time,
            // violations and status. Every alarm row below follows these six columns.
            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_alarm_zone), tFontBlack10));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_allow_time), tFontBlack10));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_alarm_type), tFontBlack10));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_total_time), tFontBlack10));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_violations), tFontBlack10));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_status), tFontBlack10));
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
            // The alarm type text picks the layout. The multiple-alarm label lists up to three
            // high and two low levels, the single-alarm label only level 1, and any other text
            // prints a no-alarm row.
            if (alarm_type.equals(context.getString(R.string.logger_multiple_alarm))) {
                // Level-3 and level-2 high rows appear only when their limit is set, meaning the
                // text does not contain '--'. The level-1 high row is printed unconditionally in
                // this branch.
                if (!alarm_t_limit3_high.contains("--")) {
                    String th3_status_string = "OK";
                    Font tFontBlackChoose5 = tFontBlack8;
                    // Status 0 prints 'OK' in black. Any other value prints 'Alarm' in red for
                    // high levels, and in blue for the low levels further down.
                    if (th3_status == 0) {
                        th3_status_string = "OK";
                        tFontBlackChoose5 = tFontBlack8;
                    } else {
                        th3_status_string = "Alarm";
                        tFontBlackChoose5 = tFontRed8;
                    }
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(context.getString(R.string.logger_export_high_3) + "  " + alarm_t_limit3_high, tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(th3_status_time, tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(loggerStopData.getHigh3TempLimitType(), tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(th3_status_statics, tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(th3_status_count, tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(th3_status_string, tFontBlackChoose5));
                }
                if (!alarm_t_limit2_high.contains("--")) {
                    String th2_status_string = "OK";
                    Font tFontBlackChoose5 = tFontBlack8;
                    if (th2_status == 0) {
                        th2_status_string = "OK";
                        tFontBlackChoose5 = tFontBlack8;
                    } else {
                        th2_status_string = "Alarm";
                        tFontBlackChoose5 = tFontRed8;
                    }
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(context.getString(R.string.logger_export_high_2) + "  " + alarm_t_limit2_high, tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(th2_status_time, tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(loggerStopData.getHigh2TempLimitType(), tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(th2_status_statics, tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(th2_status_count, tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(th2_status_string, tFontBlackChoose5));
                }
                String th1_status_string = "OK";
                Font tFontBlackChoose5 = tFontBlack8;
                if (th1_status == 0) {
                    th1_status_string = "OK";
                    tFontBlackChoose5 = tFontBlack8;
                } else {
                    th1_status_string = "Alarm";
                    tFontBlackChoose5 = tFontRed8;
                }
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_high_1) + "  " + alarm_t_limit1_high, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(th1_status_time, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getHigh1TempLimitType(), tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(th1_status_statics, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(th1_status_count, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(th1_status_string, tFontBlackChoose5));

                // The normal row sits between the high and low levels. It carries only its labels
                // and the time spent in the normal range, and its other cells are blank.
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_normal), tFontBlack8));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_normal_delay), tFontBlack8));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(" ", tFontBlack8));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(tn_status_statics, tFontBlack8));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(" ", tFontBlack8));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(" ", tFontBlack8));

                String tl1_status_string = "OK";
                tFontBlackChoose5 = tFontBlack8;
                if (tl1_status == 0) {
                    tl1_status_string = "OK";
                    tFontBlackChoose5 = tFontBlack8;
                } else {
                    tl1_status_string = "Alarm";
                    // Low levels in alarm use the blue font, the counterpart of red for the high
                    // levels.
                    tFontBlackChoose5 = tFontBlue8;
                }
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_low_1) + "  " + alarm_t_limit1_low, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(tl1_status_time, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getLow1TempLimitType(), tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(tl1_status_statics, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(tl1_status_count, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(tl1_status_string, tFontBlackChoose5));
                // Low level 2 is listed only when configured.
                if (!alarm_t_limit2_low.contains("--")) {
                    String tl2_status_string = "OK";
                    tFontBlackChoose5 = tFontBlack8;
                    if (tl2_status == 0) {
                        tl2_status_string = "OK";
                        tFontBlackChoose5 = tFontBlack8;
                    } else {
                        tl2_status_string = "Alarm";
                        tFontBlackChoose5 = tFontBlue8;
                    }
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(context.getString(R.string.logger_export_low_2) + "  " + alarm_t_limit2_low, tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(tl2_status_time, tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(loggerStopData.getLow2TempLimitType(), tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(tl2_status_statics, tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(tl2_status_count, tFontBlackChoose5));
                    table.getDefaultCell().setColspan(2);
                    table.addCell(new Phrase(tl2_status_string, tFontBlackChoose5));
                }

                // Humidity rows are added only for humidity devices with both level-1 humidity
                // limits set. An empty row of six cells first separates them from the temperature
                // rows.
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                    if (!alarm_h_limit1_low.contains("--") && !alarm_h_limit1_high.contains("--")) {
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));

                        // Humidity high in alarm is red and humidity low in alarm is blue, as for
                        // temperature.
                        String hh1_status_string = "OK";
                        tFontBlackChoose5 = tFontBlack8;
                        if (hh1_status == 0) {
                            hh1_status_string = "OK";
                            tFontBlackChoose5 = tFontBlack8;
                        } else {
                            hh1_status_string = "Alarm";
                            tFontBlackChoose5 = tFontRed8;
                        }
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_high_1_hum) + "  " + alarm_h_limit1_high, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hh1_status_time, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getHigh1HumLimitType(), tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hh1_status_statics, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hh1_status_count, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hh1_status_string, tFontBlackChoose5));

                        // The humidity normal row mirrors the temperature one, with the
                        // normal-humidity duration.
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_normal), tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_normal_delay), tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hn1_status_statics, tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));


                        String hl1_status_string = "OK";
                        tFontBlackChoose5 = tFontBlack8;
                        if (hl1_status == 0) {
                            hl1_status_string = "OK";
                            tFontBlackChoose5 = tFontBlack8;
                        } else {
                            hl1_status_string = "Alarm";
                            tFontBlackChoose5 = tFontBlue8;
                        }
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_low_1_hum) + "  " + alarm_h_limit1_low, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hl1_status_time, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getLow1HumLimitType(), tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hl1_status_statics, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hl1_status_count, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hl1_status_string, tFontBlackChoose5));
                    }
                }
            } else if (alarm_type.equals(context.getString(R.string.logger_single_alarm))) {
                String th1_status_string = "OK";
                Font tFontBlackChoose5 = tFontBlack8;
                if (th1_status == 0) {
                    th1_status_string = "OK";
                    tFontBlackChoose5 = tFontBlack8;
                } else {
                    th1_status_string = "Alarm";
                    tFontBlackChoose5 = tFontRed8;
                }
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_high_1) + "  " + alarm_t_limit1_high, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(th1_status_time, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getHigh1TempLimitType(), tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(th1_status_statics, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(th1_status_count, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(th1_status_string, tFontBlackChoose5));

                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_normal), tFontBlack8));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_normal_delay), tFontBlack8));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(" ", tFontBlack8));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(tn_status_statics, tFontBlack8));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(" ", tFontBlack8));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(" ", tFontBlack8));

                String tl1_status_string = "OK";
                tFontBlackChoose5 = tFontBlack8;
                if (tl1_status == 0) {
                    tl1_status_string = "OK";
                    tFontBlackChoose5 = tFontBlack8;
                } else {
                    tl1_status_string = "Alarm";
                    tFontBlackChoose5 = tFontBlue8;
                }
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_low_1) + "  " + alarm_t_limit1_low, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(tl1_status_time, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(loggerStopData.getLow1TempLimitType(), tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(tl1_status_statics, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(tl1_status_count, tFontBlackChoose5));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(tl1_status_string, tFontBlackChoose5));

                // The same humidity block as in the multiple-alarm branch, under the same two
                // conditions.
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                    if (!alarm_h_limit1_low.contains("--") && !alarm_h_limit1_high.contains("--")) {
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));

                        String hh1_status_string = "OK";
                        tFontBlackChoose5 = tFontBlack8;
                        if (hh1_status == 0) {
                            hh1_status_string = "OK";
                            tFontBlackChoose5 = tFontBlack8;
                        } else {
                            hh1_status_string = "Alarm";
                            tFontBlackChoose5 = tFontRed8;
                        }
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_high_1_hum) + "  " + alarm_h_limit1_high, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hh1_status_time, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getHigh1HumLimitType(), tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hh1_status_statics, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hh1_status_count, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hh1_status_string, tFontBlackChoose5));

                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_normal), tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_normal_delay), tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hn1_status_statics, tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(" ", tFontBlack8));


                        String hl1_status_string = "OK";
                        tFontBlackChoose5 = tFontBlack8;
                        if (hl1_status == 0) {
                            hl1_status_string = "OK";
                            tFontBlackChoose5 = tFontBlack8;
                        } else {
                            hl1_status_string = "Alarm";
                            tFontBlackChoose5 = tFontBlue8;
                        }
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(context.getString(R.string.logger_export_low_1_hum) + "  " + alarm_h_limit1_low, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hl1_status_time, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(loggerStopData.getLow1HumLimitType(), tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hl1_status_statics, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hl1_status_count, tFontBlackChoose5));
                        table.getDefaultCell().setColspan(2);
                        table.addCell(new Phrase(hl1_status_string, tFontBlackChoose5));
                    }
                }
            } else {
                // When the alarm type is neither the multiple nor the single label, one two-column
                // no-alarm cell is followed by empty full-width cells that pad the area.
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_no_alarm), tFontBlack8));
                table.getDefaultCell().setColspan(12);
                table.addCell(new Phrase("", tFontBlack8));
                table.getDefaultCell().setColspan(12);
                table.addCell(new Phrase("", tFontBlack8));
                table.addCell(new Phrase("", tFontBlack8));
                table.addCell(new Phrase("", tFontBlack8));
                table.addCell(new Phrase("", tFontBlack8));
                table.addCell(new Phrase("", tFontBlack8));
            }

            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", tFontBlack01));

            // The summary uses 2+4+2+4 rows: extremes and average on the left, with start, stop,
            // elapsed time and point count on the right.
            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_export_summary), tFontBlack10));
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_highest), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            // Temperature and humidity are joined with '/'. On a device without humidity the right
            // side is the '--%RH' placeholder.
            table.addCell(new Phrase(alarm_max_tem + "/" + alarm_max_hum, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_time), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(start_time, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_lowest), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(alarm_min_tem + "/" + alarm_min_hum, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_stop_time), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(stop_time + logger_stop_reason, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_average), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(alarm_ave_tem + "/" + alarm_ave_hum, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_elapsed_time), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_sampling_time, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_mkt), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(mkt_temp, tSFontBlack7));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_data_point), tSFontBlack7));
            table.getDefaultCell().setColspan(4);
            // The data-point count comes from the logger data's getLoggerCount, not from the
            // length of logDataList.
            table.addCell(new Phrase(point_count + "", tSFontBlack7));

            // The record grid has six groups of three columns (time, temperature, humidity). The
            // relative widths 6:5:5 make the time column a little wider.
            PdfPTable pdfPTable = new PdfPTable(18);
            pdfPTable.getDefaultCell().setFixedHeight(7.8f);
            pdfPTable.getDefaultCell().setPaddingBottom(0.0f);
            pdfPTable.setWidths(new int[]{6, 5, 5, 6, 5, 5, 6, 5, 5, 6, 5, 5, 6, 5, 5, 6, 5, 5});

            // Builds the header row. i runs from 1 to 18 and cycles through time label, unit and
            // '%RH'; for example, i = 4 gives 4 % 3 = 1, the time label of the second group.
            for (int i = 1; i <= 18; i++) {
                if (i % 3 == 1) {
                    PdfPCell tableTitle2 = new PdfPCell(new Phrase(context.getString(R.string.logger_export_logging_time), tFontBlack5));
                    tableTitle2.setPaddingBottom(0.5f);
                    tableTitle2.setHorizontalAlignment(1);
                    tableTitle2.setFixedHeight(7.7f);
                    // iText's border bits are TOP 1, BOTTOM 2, LEFT 4 and RIGHT 8. So 7 is
                    // top+bottom+left, 3 is top+bottom and 11 is top+bottom+right, and each header
                    // triple reads as one boxed group.
                    tableTitle2.setBorder(7);
                    pdfPTable.addCell(tableTitle2);
                } else if (i % 3 == 2) {
                    PdfPCell tableTitle2 = new PdfPCell(new Phrase(alarm_unit, tFontBlack5));
                    tableTitle2.setPaddingBottom(0.5f);
                    tableTitle2.setHorizontalAlignment(1);
                    tableTitle2.setFixedHeight(7.7f);
                    tableTitle2.setBorder(3);
                    pdfPTable.addCell(tableTitle2);
                } else {
                    PdfPCell tableTitle2 = new PdfPCell(new Phrase("%RH", tFontBlack5));
                    tableTitle2.setPaddingBottom(0.5f);
                    tableTitle2.setHorizontalAlignment(1);
                    tableTitle2.setFixedHeight(7.7f);
                    tableTitle2.setBorder(11);
                    pdfPTable.addCell(tableTitle2);
                }
            }
            // The first row is marked as the header, so PdfPTable repeats it at the top of every
            // page the grid spans.
            pdfPTable.setHeaderRows(1);

            // each page holds 600 records laid out in 6 columns of 100 rows
            int page_size = 600;
            // 100 rows of 6 groups fill a page. At 7.7 points per cell, the header plus 100 rows
            // take 101 × 7.7 = 777.7 points, within the 842 − 30 − 30 = 782 points of an A4 page
            // between the margins.
            int column_num = 6;
            int startIndex = 0;
            // j steps through the records in blocks of 600, one block per page; for example, 1250
            // records give blocks starting at 0, 600 and 1200. An empty list adds no body rows,
            // leaving only the header.
            for (int j = startIndex; j < logDataList.size(); j += page_size) {
                // w is the row within the block (0 to 99) and h the column group (1 to 6). Rows
                // are completed one at a time, each with six triples.
                for (int w = 0; w <= (page_size / column_num) - 1; w++) {
                    for (int h = 1; h <= column_num; h++) {
                        // Records run down a column before moving to the next: index = j + w + (h
                        // − 1) × 100. For example, block j = 600, row w = 3, group h = 2 gives
                        // record 703.
                        int index = j + w + (h - 1) * (page_size / column_num);
                        // Indexes past the end, which only occur in the last block, get blank
                        // triples. This keeps 18 cells in every row and the box borders closed.
                        if (index < logDataList.size()) {
                            DataDetail dataDetail = logDataList.get(index);
                            double logData = dataDetail.getTemperature();
                            double logDataHum = dataDetail.getHumidity();
                            int logMark = dataDetail.getMark();
                            int error = dataDetail.getError();
                            String logTime = "";
                            Font tFontBlackChoose5;
                            // A marked record is green whatever its value. Otherwise, temperature
                            // above the high limit is red and below the low limit blue, and only a
                            // temperature inside the range lets humidity pick red, blue or black.
                            if (logMark == 1) {
                                tFontBlackChoose5 = tFontBlack5green;
                            } else if (logData > high_temp_limit) {
                                tFontBlackChoose5 = tFontRed5;
                            } else if (logData < low_limit) {
                                tFontBlackChoose5 = tFontBlue5;
                            } else if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                                if (logDataHum > high_hum_limit) {
                                    tFontBlackChoose5 = tFontRed5;
                                } else if (logDataHum < low_hum_limit) {
                                    tFontBlackChoose5 = tFontBlue5;
                                } else {
                                    tFontBlackChoose5 = tFontBlack5;
                                }
                            } else {
                                tFontBlackChoose5 = tFontBlack5;
                            }
                            // An error flag overrides every colour choice above with gray, and the
                            // value cells then show 'NC' instead of the reading.
                            if (error > 0) {
                                tFontBlackChoose5 = tFontBlack5gray;
                            }
                            // the date is shown only at the start of a page or when the day changes
                            if (index % 600 == 0) {
                                // A block start prints the date part, the first ten characters of
                                // the log time. Elsewhere the time part, characters 10 to 18, is
                                // used. Every log time therefore needs at least 19 characters, or
                                // substring throws and the export returns false.
                                logTime = logDataList.get(index).getLogTime().substring(0, 10);
                            } else {
                                // Otherwise the previous record by index, not by grid position,
                                // decides: the same first ten characters print the time part, and
                                // a change prints the date part. For example, record 100 at the
                                // top of the second column is compared with record 99.
                                index = index - 1;
                                if (index >= 0) {
                                    String lastLogTime = logDataList.get(index).getLogTime().substring(0, 10);
                                    String currentLogTime = dataDetail.getLogTime().substring(0, 10);
                                    if (lastLogTime.equals(currentLogTime)) {
                                        logTime = dataDetail.getLogTime().substring(10, 19);
                                    } else {
                                        logTime = dataDetail.getLogTime().substring(0, 10);
                                    }
                                } else {
                                    logTime = dataDetail.getLogTime().substring(10, 19);
                                }
                            }

                            // Time cells are right-aligned (2) and carry the left edge of their
                            // group's box.
                            PdfPCell tableTitle2 = new PdfPCell(new Phrase(logTime, tFontBlackChoose5));
                            tableTitle2.setPaddingBottom(0.5f);
                            tableTitle2.setHorizontalAlignment(2);
                            tableTitle2.setFixedHeight(7.7f);
                            // The block's first row adds the top edge and its last row (w = 99)
                            // the bottom edge: 5 is top+left, 6 is bottom+left and 4 is left only.
                            if (w == 0) {
                                tableTitle2.setBorder(5);
                            } else if (w == (page_size / column_num) - 1) {
                                tableTitle2.setBorder(6);
                            } else {
                                tableTitle2.setBorder(4);
                            }
                            pdfPTable.addCell(tableTitle2);

                            // The reading is a double printed after three spaces, so 4.5 becomes '
                            // 4.5'. With an error flag it is '   NC'.
                            PdfPCell tableLog = (error > 0) ? new PdfPCell(new Phrase("   NC", tFontBlackChoose5)) : new PdfPCell(new Phrase("   " + logData, tFontBlackChoose5));
                            if (w == 0) {
                                // Value cells have no side borders, only top (1) on the first row,
                                // bottom (2) on the last, or none (0).
                                tableLog.setBorder(1);
                            } else if (w == (page_size / column_num) - 1) {
                                tableLog.setBorder(2);
                            } else {
                                tableLog.setBorder(0);
                            }
                            tableLog.setPaddingBottom(0.5f);
                            tableLog.setHorizontalAlignment(1);
                            tableLog.setFixedHeight(7.7f);
                            pdfPTable.addCell(tableLog);

                            // For devices without humidity this column shows N/A, even on error
                            // records, in the same colour as the rest of the triple.
                            PdfPCell tableRH;
                            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                                tableRH = (error > 0) ? new PdfPCell(new Phrase("   NC", tFontBlackChoose5)) : new PdfPCell(new Phrase("   " + logDataHum, tFontBlackChoose5));
                            } else {
                                tableRH = new PdfPCell(new Phrase("   N/A", tFontBlackChoose5));
                            }
                            tableRH.setPaddingBottom(0.5f);
                            if (w == 0) {
                                // 9 is top+right, 10 is bottom+right and 8 is right only, which
                                // closes each triple on its right side.
                                tableRH.setBorder(9);
                            } else if (w == (page_size / column_num) - 1) {
                                tableRH.setBorder(10);
                            } else {
                                tableRH.setBorder(8);
                            }
                            tableRH.setHorizontalAlignment(1);
                            pdfPTable.addCell(tableRH);
                        } else {
                            // Blank triples use the same border pattern as filled ones, so the box
                            // lines continue through rows after the last record.
                            for (int i = 0; i < 3; i++) {
                                PdfPCell pdfPCell = new PdfPCell(new Phrase("", tFontBlack5));
                                pdfPCell.setFixedHeight(7.7f);
                                pdfPCell.setPaddingBottom(0.5f);
                                if (w == 0) {
                                    if (i == 0) {
                                        pdfPCell.setBorder(5);
                                    } else if (i == 2) {
                                        pdfPCell.setBorder(9);
                                    } else {
                                        pdfPCell.setBorder(1);
                                    }
                                } else if (w == (page_size / column_num) - 1) {
                                    if (i == 0) {
                                        pdfPCell.setBorder(6);
                                    } else if (i == 2) {
                                        pdfPCell.setBorder(10);
                                    } else {
                                        pdfPCell.setBorder(2);
                                    }
                                } else {
                                    if (i == 0) {
                                        pdfPCell.setBorder(4);
                                    } else if (i == 2) {
                                        pdfPCell.setBorder(8);
                                    } else {
                                        pdfPCell.setBorder(0);
                                    }
                                }
                                pdfPTable.addCell(pdfPCell);
                            }
                        }
                    }
                }
            }


            // The title table is added before the body table, so the heading sits at the top of
            // the first page.
            doc.add(tableTitle);
            doc.add(table);

            // The chart height page_high is 350 when the alarm type differs from the no-alarm
            // label and 400 otherwise. The width is fixed at 500.
            if (image != null) {
                int page_high = !loggerStopData.getAlarmType().equals(context.getString(R.string.logger_no_alarm)) ? 350 : 400;
                // The file stream is closed in finally, even when decoding throws.
                FileInputStream imageStream = new FileInputStream(image);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(imageStream);
                } finally {
                    imageStream.close();
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Re-encoded as JPEG so iText can build an Image from bytes. decodeStream returns
                // null for a file it cannot decode, compress then throws, and the export returns
                // false.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Image img = Image.getInstance(stream.toByteArray());
                // The image is placed absolutely, with its lower-left corner 50 points from the
                // left and 30 from the bottom of the current page, because PDF coordinates start
                // at the bottom-left.
                img.scaleAbsolute(500.0F, (float) page_high);
                img.setAbsolutePosition(50.0F, 30.0F);
                doc.add((Element) img);
            }

            // newPage() starts the grid on a fresh page, so the grid and its repeated header begin
            // at the top of a page.
            doc.newPage();
            doc.add(pdfPTable);

            //Close document
            doc.close();
            // Closing the document writes the end of the PDF. The stream is closed explicitly only
            // in the catch.
            return true;
        } catch (Exception e) {
            // Any exception ends here, whether from resources, font loading, layout or I/O. The
            // stream is closed and false returned, leaving whatever part of the file was already
            // written.
            closeQuietly(fileOutputStream);
            return false;
        }
    }

    /**
     * Writes the NFC report as a single 12-column table: title with icon, device, optional trip,
     * configuration, up to six alarm-limit rows, an optional first-alarm section and a summary. It
     * needs nfcAlarmLimit, so it fits the constructor with haveAlarm, and it returns false on any
     * exception.
     */
    public boolean createNfcPDF2() {
        FileOutputStream fileOutputStream = null;
        try {
            //Document Initialization
            Document document = new Document(PageSize.A4, 5.0F, 5.0F, 30.0F, 30.0F);
            Font baseFont = new Font(BaseFont.createFont(context.getResources().getString(R.raw.yahei), "Identity-H", true, true, readFont(context), null));

            Font tFontRed8 = new Font(baseFont.getBaseFont(), 6.0F, 0, new Color(255, 0, 0));
            Font tFontBlue8 = new Font(baseFont.getBaseFont(), 6.0F, 0, new Color(0, 0, 255));
            Font tFontBlack8 = new Font(baseFont.getBaseFont(), 6.0F);
            Font tFontBlack5 = new Font(baseFont.getBaseFont(), 7.0F);
            Font tFontHead10 = new Font(baseFont.getBaseFont(), 10.0F);
            Font tFontBlack01 = new Font(baseFont.getBaseFont(), 1.0F);
            Font tFontBlack14 = new Font(baseFont.getBaseFont(), 10.0F);
            Font tFontHead8 = new Font(baseFont.getBaseFont(), 8.0F);
            Font titleFont = new Font(baseFont.getBaseFont(), 26.0F, 0, new Color(0, 0, 255));
            Font dateFont = new Font(baseFont.getBaseFont(), 10.0F, 0, new Color(0, 0, 255));
            // The report time comes from DateUtils.getTodayDate in the given pattern, not from the
            // logger's zone as in createPDF.
            String today = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");

            //file path
            fileOutputStream = new FileOutputStream(file);
            PdfWriter pdfWriter = PdfWriter.getInstance(document, fileOutputStream);
            if (loggerStopData.getPasswordFlag() == 1) {
                pdfWriter.setEncryption(ByteUtils.toBytes(loggerStopData.getPassword()), ByteUtils.toBytes(loggerStopData.getPassword()), 2068, 1);
            }
            HeaderEvent event = new HeaderEvent(context, baseFont.getBaseFont(), file.getName(), logDataList, loggerStopData, today);
            pdfWriter.setPageEvent(event);
            //Open the Document
            document.open();
            //Add headers
            HeaderEvent.tpl = pdfWriter.getDirectContent().createTemplate(100.0F, 100.0F);

            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorderWidth(0.8f);
            table.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});

            PdfPTable tableTitle = new PdfPTable(12);
            tableTitle.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
            tableTitle.getDefaultCell().setBorder(0);

            Phrase titleSpace = new Phrase("", new Font(baseFont.getBaseFont(), 16.0F));
            PdfPCell titleCell1 = new PdfPCell(titleSpace);
            titleCell1.setBorder(0);
            titleCell1.setBorderWidth(1.0f);
            titleCell1.setHorizontalAlignment(0);
            titleCell1.setColspan(10);
            titleCell1.setVerticalAlignment(1);
            tableTitle.addCell(titleCell1);

            String logger_sserial = loggerStopData.getLoggerSerial();
            String logger_probe_type;
            // This report always uses the prob0 label for the probe type.
            logger_probe_type = context.getString(R.string.logger_temp_prob0);

            // Sampling duration, count and interval are used instead of the logger duration, count
            // and interval read by createPDF.
            String logger_sampling_time = loggerStopData.getSamplingDuration();
            int point_count = loggerStopData.getSamplingCount();
            String logger_start_delay = loggerStopData.getStartDelay();
            String sampling_interval = loggerStopData.getSamplingInterval();
            String alarm_min_tem = loggerStopData.getMinTemp();
            String alarm_max_tem = loggerStopData.getMaxTemp();
            // LED settings 0, 1, 2, 3 and 6 map to their own labels. Any other value keeps the
            // no-flash label set here.
            String logger_led = context.getString(R.string.nfc_led_flash_no);
            switch (loggerStopData.getLedFlashing()) {
                case 0:
                    logger_led = context.getString(R.string.nfc_led_flash_no);
                    break;
                case 1:
                    logger_led = context.getString(R.string.nfc_led_flash_10);
                    break;
                case 2:
                    logger_led = context.getString(R.string.nfc_led_flash_20);
                    break;
                case 3:
                    logger_led = context.getString(R.string.nfc_led_flash_30);
                    break;
                case 6:
                    logger_led = context.getString(R.string.nfc_led_flash_60);
                    break;
            }
            // haveAlarm alone chooses the icon, and both branches then add the same blank
            // ten-column cell.
            if (!haveAlarm) {
                Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_ok);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Image img1 = Image.getInstance(stream.toByteArray());
                img1.scaleAbsolute(40, 40);

                PdfPCell titleCell = new PdfPCell(img1);
                titleCell.setBorder(0);
                titleCell.setBorderWidth(1.0f);
                titleCell.setHorizontalAlignment(2);
                titleCell.setColspan(2);
                titleCell.setVerticalAlignment(3);
                tableTitle.addCell(titleCell);
                titleSpace = new Phrase("", new Font(baseFont.getBaseFont(), 16.0F));
                titleCell1 = new PdfPCell(titleSpace);
                titleCell1.setBorder(0);
                titleCell1.setBorderWidth(1.0f);
                titleCell1.setHorizontalAlignment(0);
                titleCell1.setColspan(10);
                titleCell1.setVerticalAlignment(1);
                tableTitle.addCell(titleCell1);
            } else {
                Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_alarm);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Image img1 = Image.getInstance(stream.toByteArray());
                img1.scaleAbsolute(40, 40);

                PdfPCell titleCell = new PdfPCell(img1);
                titleCell.setBorder(0);
                titleCell.setBorderWidth(1.0f);
                titleCell.setHorizontalAlignment(2);
                titleCell.setColspan(2);
                titleCell.setVerticalAlignment(3);
                tableTitle.addCell(titleCell);
                titleSpace = new Phrase("", new Font(baseFont.getBaseFont(), 16.0F));
                titleCell1 = new PdfPCell(titleSpace);
                titleCell1.setBorder(0);
                titleCell1.setBorderWidth(1.0f);
                titleCell1.setHorizontalAlignment(0);
                titleCell1.setColspan(10);
                titleCell1.setVerticalAlignment(1);
                tableTitle.addCell(titleCell1);
            }

            Phrase pLink = new Phrase("");
            Chunk pLink1 = new Chunk(context.getString(R.string.logger_export_title) + "  ", titleFont);
            Chunk pLink2 = new Chunk(context.getString(R.string.logger_export_time) + today, dateFont);
            pLink.add(pLink1);
            pLink.add(pLink2);
            PdfPCell headCell = new PdfPCell(pLink);
            headCell.setBorder(2);
            headCell.setPaddingTop(5);
            headCell.setBorderWidth(1.0f);
            headCell.setHorizontalAlignment(0);
            headCell.setColspan(10);
            headCell.setVerticalAlignment(1);
            tableTitle.addCell(headCell);
            tableTitle.getDefaultCell().setColspan(12);
            tableTitle.addCell(new Phrase("", tFontBlack14));

            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", tFontBlack01));

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setHorizontalAlignment(0);
            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_device_information), tFontHead10));
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_device_type), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_prob_type), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(context.getString(R.string.prob_para_tem) + logger_probe_type, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_serial), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_sserial, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            // These labels get a full-width colon '：' appended in code rather than in the string
            // resource.
            table.addCell(new Phrase(context.getString(R.string.firmware_version) + "：", tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getFirmwareVersion(), tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_time_base), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            // The time base row shows the phone's default zone, not the logger's. It uses the
            // short display name, in its daylight-saving form when that zone is in daylight time
            // at this moment.
            TimeZone tz = TimeZone.getDefault();
            String timeZoneName = tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT);
            table.addCell(new Phrase(timeZoneName, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", tFontBlack5));

            // Protocol version 21 or above adds the trip row. The version must parse as an
            // integer; otherwise NumberFormatException ends the export with false.
            if (Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21) {
                table.getDefaultCell().setColspan(12);
                table.addCell(new Phrase(" ", tFontBlack01));
                table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
                table.addCell(new Phrase(context.getString(R.string.logger_export_trip_information), tFontHead10));
                table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_trip_description), tFontBlack5));
                table.getDefaultCell().setColspan(10);
                table.addCell(new Phrase(loggerStopData.getTripInformation(), tFontBlack5));
            }

            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", tFontBlack01));
            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_config_information), tFontHead10));
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_mode), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            // This report always shows the logger_set_stop_manual label as the start mode.
            table.addCell(new Phrase(context.getString(R.string.logger_set_stop_manual), tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_sampling_interval) + "：", tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(sampling_interval, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_delay), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_start_delay, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_logger_led) + "：", tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_led, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            // The data type shown here is also appended in parentheses to the first-alarm
            // statistics further down.
            table.addCell(new Phrase(context.getString(R.string.nfc_data_type) + "：", tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getDataType(), tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", tFontBlack5));

            // The alarm header has seven cells, 2+2+2+2+2+1+1 = 12. Compared with createPDF it
            // adds a start-time column and narrows violations and status to one column each.
            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", tFontBlack01));
            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_alarm_zone), tFontHead8));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_allow_time), tFontHead8));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_alarm_type), tFontHead8));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_total_time), tFontHead8));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_logger_started), tFontHead8));
            table.getDefaultCell().setColspan(1);
            table.addCell(new Phrase(context.getString(R.string.logger_export_violations), tFontHead8));
            table.getDefaultCell().setColspan(1);
            table.addCell(new Phrase(context.getString(R.string.logger_export_status), tFontHead8));
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
            // A limit count above 0 lists limit rows; 0 or less prints the no-alarm row instead.
            if (nfcAlarmLimit.getLimitNum() > 0) {
                // limits fall through from the highest configured one down to T0
                switch (nfcAlarmLimit.getLimitNum()) {
                    // The cases have no break, so the switch enters at the limit count and falls
                    // through to T0, highest first. For example, a count of 3 prints T2, T1 and
                    // T0, while counts above 6 match no case and print no limit rows.
                    case 6:
                            String t5_status_string;
                            Font tFontT5;
                            if (nfcAlarmLimit.getT5Status() == 0) {
                                t5_status_string = "OK";
                                tFontT5 = tFontBlack8;
                            } else {
                                // On alarm, a limit whose name equals the nfc_limit_up label is
                                // red, and any other is blue. Rows with status 0 are black and
                                // read OK.
                                tFontT5 = nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? tFontRed8 : tFontBlue8;
                                t5_status_string = "Alarm";
                            }
                            String t5_temp_limit = nfcAlarmLimit.getT5TempLimit();
                            String t5_name_limit = "";
                            // The same name comparison picks the export's up or low label for the
                            // first cell.
                            if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                t5_name_limit = context.getString(R.string.nfc_export_limit_up);
                            } else {
                                t5_name_limit = context.getString(R.string.nfc_export_limit_low);
                            }
                            table.getDefaultCell().setColspan(2);
                            // Each limit row has 2+2+2+2+2+1+1 cells: limit, delay, type,
                            // duration, start time, count and status.
                            table.addCell(new Phrase("T5：" + t5_name_limit + "  " + t5_temp_limit, tFontT5));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT5TempLimitDelay(), tFontT5));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT5TempLimitType(), tFontT5));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT5StatusDuration(), tFontT5));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT5StartTime(), tFontT5));
                            table.getDefaultCell().setColspan(1);
                            table.addCell(new Phrase(nfcAlarmLimit.getT5StatusCount() + "", tFontT5));
                            table.getDefaultCell().setColspan(1);
                            table.addCell(new Phrase(t5_status_string, tFontT5));
                    case 5:
                            String t4_status_string;
                            Font tFontT4;
                            if (nfcAlarmLimit.getT4Status() == 0) {
                                t4_status_string = "OK";
                                tFontT4 = tFontBlack8;
                            } else {
                                tFontT4 = nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? tFontRed8 : tFontBlue8;
                                t4_status_string = "Alarm";
                            }
                            String t4_temp_limit = nfcAlarmLimit.getT4TempLimit();
                            String t4_name_limit = "";
                            if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                t4_name_limit = context.getString(R.string.nfc_export_limit_up);
                            } else {
                                t4_name_limit = context.getString(R.string.nfc_export_limit_low);
                            }
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase("T4：" + t4_name_limit + "  " + t4_temp_limit, tFontT4));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT4TempLimitDelay(), tFontT4));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT4TempLimitType(), tFontT4));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT4StatusDuration(), tFontT4));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT4StartTime(), tFontT4));
                            table.getDefaultCell().setColspan(1);
                            table.addCell(new Phrase(nfcAlarmLimit.getT4StatusCount() + "", tFontT4));
                            table.getDefaultCell().setColspan(1);
                            table.addCell(new Phrase(t4_status_string, tFontT4));
                    case 4:
                            String t3_status_string;
                            Font tFontT3;
                            if (nfcAlarmLimit.getT3Status() == 0) {
                                t3_status_string = "OK";
                                tFontT3 = tFontBlack8;
                            } else {
                                tFontT3 = nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? tFontRed8 : tFontBlue8;
                                t3_status_string = "Alarm";
                            }
                            String t3_temp_limit = nfcAlarmLimit.getT3TempLimit();
                            String t3_name_limit = "";
                            if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                t3_name_limit = context.getString(R.string.nfc_export_limit_up);
                            } else {
                                t3_name_limit = context.getString(R.string.nfc_export_limit_low);
                            }
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase("T3：" + t3_name_limit + "  " + t3_temp_limit, tFontT3));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT3TempLimitDelay(), tFontT3));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT3TempLimitType(), tFontT3));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT3StatusDuration(), tFontT3));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT3StartTime(), tFontT3));
                            table.getDefaultCell().setColspan(1);
                            table.addCell(new Phrase(nfcAlarmLimit.getT3StatusCount() + "", tFontT3));
                            table.getDefaultCell().setColspan(1);
                            table.addCell(new Phrase(t3_status_string, tFontT3));
                    case 3:
                            String t2_status_string;
                            Font tFontT2;
                            if (nfcAlarmLimit.getT2Status() == 0) {
                                t2_status_string = "OK";
                                tFontT2 = tFontBlack8;
                            } else {
                                tFontT2 = nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? tFontRed8 : tFontBlue8;
                                t2_status_string = "Alarm";
                            }
                            String t2_temp_limit = nfcAlarmLimit.getT2TempLimit();
                            String t2_name_limit = "";
                            if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                t2_name_limit = context.getString(R.string.nfc_export_limit_up);
                            } else {
                                t2_name_limit = context.getString(R.string.nfc_export_limit_low);
                            }
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase("T2：" + t2_name_limit + "  " + t2_temp_limit, tFontT2));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT2TempLimitDelay(), tFontT2));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT2TempLimitType(), tFontT2));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT2StatusDuration(), tFontT2));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT2StartTime(), tFontT2));
                            table.getDefaultCell().setColspan(1);
                            table.addCell(new Phrase(nfcAlarmLimit.getT2StatusCount() + "", tFontT2));
                            table.getDefaultCell().setColspan(1);
                            table.addCell(new Phrase(t2_status_string, tFontT2));
                    case 2:
                            String t1_status_string;
                            Font tFontT1;
                            if (nfcAlarmLimit.getT1Status() == 0) {
                                t1_status_string = "OK";
                                tFontT1 = tFontBlack8;
                            } else {
                                tFontT1 = nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? tFontRed8 : tFontBlue8;
                                t1_status_string = "Alarm";
                            }
                            String t1_temp_limit = nfcAlarmLimit.getT1TempLimit();
                            String t1_name_limit = "";
                            if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                t1_name_limit = context.getString(R.string.nfc_export_limit_up);
                            } else {
                                t1_name_limit = context.getString(R.string.nfc_export_limit_low);
                            }
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase("T1：" + t1_name_limit + "  " + t1_temp_limit, tFontT1));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT1TempLimitDelay(), tFontT1));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT1TempLimitType(), tFontT1));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT1StatusDuration(), tFontT1));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT1StartTime(), tFontT1));
                            table.getDefaultCell().setColspan(1);
                            table.addCell(new Phrase(nfcAlarmLimit.getT1StatusCount() + "", tFontT1));
                            table.getDefaultCell().setColspan(1);
                            table.addCell(new Phrase(t1_status_string, tFontT1));
                    // Every count from 1 to 6 reaches case 1, so T0 is listed whenever any limit
                    // is.
                    case 1:
                            String t0_status_string;
                            Font tFontT0;
                            if (nfcAlarmLimit.getT0Status() == 0) {
                                t0_status_string = "OK";
                                tFontT0 = tFontBlack8;
                            } else {
                                tFontT0 = nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up)) ? tFontRed8 : tFontBlue8;
                                t0_status_string = "Alarm";
                            }
                            String t0_temp_limit = nfcAlarmLimit.getT0TempLimit();
                            String t0_name_limit = "";
                            if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                t0_name_limit = context.getString(R.string.nfc_export_limit_up);
                            } else {
                                t0_name_limit = context.getString(R.string.nfc_export_limit_low);
                            }
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase("T0：" + t0_name_limit + "  " + t0_temp_limit, tFontT0));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT0TempLimitDelay(), tFontT0));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT0TempLimitType(), tFontT0));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT0StatusDuration(), tFontT0));
                            table.getDefaultCell().setColspan(2);
                            table.addCell(new Phrase(nfcAlarmLimit.getT0StartTime(), tFontT0));
                            table.getDefaultCell().setColspan(1);
                            table.addCell(new Phrase(nfcAlarmLimit.getT0StatusCount() + "", tFontT0));
                            table.getDefaultCell().setColspan(1);
                            table.addCell(new Phrase(t0_status_string, tFontT0));
                    // The empty default only closes the switch.
                    default:

                }

            } else {
                // With no limits, a no-alarm cell is followed by empty full-width cells.
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_no_alarm), tFontBlack8));
                table.getDefaultCell().setColspan(12);
                table.addCell(new Phrase("", tFontBlack8));
                table.getDefaultCell().setColspan(12);
                table.addCell(new Phrase("", tFontBlack8));
                table.addCell(new Phrase("", tFontBlack8));
                table.addCell(new Phrase("", tFontBlack8));
                table.addCell(new Phrase("", tFontBlack8));
                table.addCell(new Phrase("", tFontBlack8));
            }

            //If there is the first alarm
            if (nfcAlarmLimit.getLimitNum() > 0 && Integer.parseInt(loggerStopData.getProtocolVersion()) >= 21 && (nfcAlarmLimit.getT5Status() != 0 || nfcAlarmLimit.getT4Status() != 0 || nfcAlarmLimit.getT3Status() != 0 || nfcAlarmLimit.getT2Status() != 0 || nfcAlarmLimit.getT1Status() != 0 || nfcAlarmLimit.getT0Status() != 0)) {
                // This section needs at least one limit, protocol 21 or above, and at least one of
                // the six statuses non-zero. It uses 2+4+4+2 columns: limit, first duration, first
                // statistic and a blank.
                table.getDefaultCell().setColspan(12);
                table.addCell(new Phrase(" ", tFontBlack01));
                table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(context.getString(R.string.logger_export_alarm_zone), tFontHead8));
                table.getDefaultCell().setColspan(4);
                table.addCell(new Phrase(context.getString(R.string.nfc_alarm_first_duration_file), tFontHead8));
                table.getDefaultCell().setColspan(4);
                table.addCell(new Phrase(context.getString(R.string.nfc_alarm_first_statics_file), tFontHead8));
                table.getDefaultCell().setColspan(2);
                table.addCell(new Phrase(" ", tFontHead8));
                table.getDefaultCell().setBorder(0);
                table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
                // The same fall-through as the limit rows, but each case adds a row only when its
                // status is non-zero.
                if (nfcAlarmLimit.getLimitNum() > 0) {
                    switch (nfcAlarmLimit.getLimitNum()) {
                        case 6:
                            // Only levels in alarm get a row here. Each row is coloured red for
                            // the up limit and blue for any other.
                            if (nfcAlarmLimit.getT5Status() != 0){
                                String t5_status_string;
                                Font tFontT5;
                                String t5_temp_limit = nfcAlarmLimit.getT5TempLimit();
                                if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    t5_status_string = context.getString(R.string.nfc_export_limit_up);
                                    tFontT5 = tFontRed8;
                                } else {
                                    tFontT5 = tFontBlue8;
                                    t5_status_string = context.getString(R.string.nfc_export_limit_low);
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T5：" + t5_status_string + "  " + t5_temp_limit, tFontT5));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT5StatusFirstDuration(), tFontT5));
                                table.getDefaultCell().setColspan(4);
                                // The first statistic is followed by the logger's data type in
                                // parentheses.
                                table.addCell(new Phrase(nfcAlarmLimit.getT5StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", tFontT5));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", tFontT5));
                            }
                        case 5:
                            if (nfcAlarmLimit.getT4Status() != 0){
                                String t4_status_string;
                                Font tFontT4;
                                String t4_temp_limit = nfcAlarmLimit.getT4TempLimit();
                                if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    t4_status_string = context.getString(R.string.nfc_export_limit_up);
                                    tFontT4 = tFontRed8;
                                } else {
                                    tFontT4 = tFontBlue8;
                                    t4_status_string = context.getString(R.string.nfc_export_limit_low);
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T4：" + t4_status_string + "  " + t4_temp_limit, tFontT4));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT4StatusFirstDuration(), tFontT4));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT4StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", tFontT4));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", tFontT4));
                            }
                        case 4:
                            if (nfcAlarmLimit.getT3Status() != 0){
                                String t3_status_string;
                                Font tFontT3;
                                String t3_temp_limit = nfcAlarmLimit.getT3TempLimit();
                                if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    t3_status_string = context.getString(R.string.nfc_export_limit_up);
                                    tFontT3 = tFontRed8;
                                } else {
                                    tFontT3 = tFontBlue8;
                                    t3_status_string = context.getString(R.string.nfc_export_limit_low);
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T3：" + t3_status_string + "  " + t3_temp_limit, tFontT3));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT3StatusFirstDuration(), tFontT3));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT3StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", tFontT3));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", tFontT3));
                            }
                        case 3:
                            if (nfcAlarmLimit.getT2Status() != 0){
                                String t2_status_string;
                                Font tFontT2;
                                String t2_temp_limit = nfcAlarmLimit.getT2TempLimit();
                                if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    t2_status_string = context.getString(R.string.nfc_export_limit_up);
                                    tFontT2 = tFontRed8;
                                } else {
                                    tFontT2 = tFontBlue8;
                                    t2_status_string = context.getString(R.string.nfc_export_limit_low);
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T2：" + t2_status_string + "  " + t2_temp_limit, tFontT2));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT2StatusFirstDuration(), tFontT2));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT2StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", tFontT2));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", tFontT2));
                            }
                        case 2:
                            if (nfcAlarmLimit.getT1Status() != 0){
                                String t1_status_string;
                                Font tFontT1;
                                String t1_temp_limit = nfcAlarmLimit.getT1TempLimit();
                                if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    t1_status_string = context.getString(R.string.nfc_export_limit_up);
                                    tFontT1 = tFontRed8;
                                } else {
                                    tFontT1 = tFontBlue8;
                                    t1_status_string = context.getString(R.string.nfc_export_limit_low);
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T1：" + t1_status_string + "  " + t1_temp_limit, tFontT1));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT1StatusFirstDuration(), tFontT1));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT1StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", tFontT1));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", tFontT1));
                            }
                        case 1:
                            if (nfcAlarmLimit.getT0Status() != 0){
                                String t0_status_string;
                                Font tFontT0;
                                String t0_temp_limit = nfcAlarmLimit.getT0TempLimit();
                                if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                    t0_status_string = context.getString(R.string.nfc_export_limit_up);
                                    tFontT0 = tFontRed8;
                                } else {
                                    tFontT0 = tFontBlue8;
                                    t0_status_string = context.getString(R.string.nfc_export_limit_low);
                                }
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase("T0：" + t0_status_string + "  " + t0_temp_limit, tFontT0));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT0StatusFirstDuration(), tFontT0));
                                table.getDefaultCell().setColspan(4);
                                table.addCell(new Phrase(nfcAlarmLimit.getT0StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")", tFontT0));
                                table.getDefaultCell().setColspan(2);
                                table.addCell(new Phrase(" ", tFontT0));
                            }
                        default:
                    }
                }
            }

            // The summary has four rows: highest/lowest, count/duration, start/last time, and work
            // status with a blank pair completing the row.
            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", tFontBlack01));
            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_export_summary), tFontHead10));
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_highest), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(alarm_max_tem, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_lowest), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(alarm_min_tem, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_sampling_count), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(point_count + "", tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_sampling_duration), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_sampling_time, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_logger_started) + "：", tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getStartTime(), tFontBlack5));
            table.getDefaultCell().setColspan(2);
            // Work status 9 labels the last time as the stop time. Any other status labels it as
            // the last sampling time, with the same value from getLastSamplingTime.
            if (loggerStopData.getWorkStatus() == 9) {
                table.addCell(new Phrase(context.getString(R.string.logger_export_stop_time), tFontBlack5));
            } else {
                table.addCell(new Phrase(context.getString(R.string.nfc_last_sampling_time), tFontBlack5));
            }
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getLastSamplingTime(), tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_work_status), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(loggerStopData.getWorkStatusStr(), tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", tFontBlack5));

            // The title table goes in first, then the body. This report has no record grid and no
            // chart.
            document.add(tableTitle);
            document.add(table);
            //Close document
            document.close();
            return true;
        } catch (Exception e) {
            closeQuietly(fileOutputStream);
            return false;
        }


    }

    /**
     * Writes the short NFC report from loggerStopData alone: title with icon, device,
     * configuration, level-1 high, normal and low rows, and highest/lowest values. It works with
     * any constructor and returns false on any exception.
     */
    public boolean createNfcPDF() {
        FileOutputStream fileOutputStream = null;
        try {
            //Document Initialization
            Document document = new Document(PageSize.A4, 5.0F, 5.0F, 30.0F, 30.0F);
            Font baseFont = new Font(BaseFont.createFont(context.getResources().getString(R.raw.yahei), "Identity-H", true, true, readFont(context), null));

            Font tFontRed8 = new Font(baseFont.getBaseFont(), 6.0F, 0, new Color(255, 0, 0));
            Font tFontBlue8 = new Font(baseFont.getBaseFont(), 6.0F, 0, new Color(0, 0, 255));
            Font tFontBlack8 = new Font(baseFont.getBaseFont(), 6.0F);
            Font tFontBlack5 = new Font(baseFont.getBaseFont(), 7.0F);
            Font tFontHead10 = new Font(baseFont.getBaseFont(), 10.0F);
            Font tFontBlack01 = new Font(baseFont.getBaseFont(), 1.0F);
            Font tFontBlack14 = new Font(baseFont.getBaseFont(), 10.0F);
            Font titleFont = new Font(baseFont.getBaseFont(), 26.0F, 0, new Color(0, 0, 255));
            Font dateFont = new Font(baseFont.getBaseFont(), 10.0F, 0, new Color(0, 0, 255));
            String today = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");

            //file path
            fileOutputStream = new FileOutputStream(file);
            PdfWriter pdfWriter = PdfWriter.getInstance(document, fileOutputStream);
            if (loggerStopData.getPasswordFlag() == 1) {
                pdfWriter.setEncryption(ByteUtils.toBytes(loggerStopData.getPassword()), ByteUtils.toBytes(loggerStopData.getPassword()), 2068, 1);
            }
            HeaderEvent event = new HeaderEvent(context, baseFont.getBaseFont(), file.getName(), logDataList, loggerStopData, today);
            pdfWriter.setPageEvent(event);
            //Open the Document
            document.open();
            //Add headers
            HeaderEvent.tpl = pdfWriter.getDirectContent().createTemplate(100.0F, 100.0F);

            PdfPTable table = new PdfPTable(12);
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBorderWidth(0.8f);
            table.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});

            PdfPTable tableTitle = new PdfPTable(12);
            tableTitle.setWidths(new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10});
            tableTitle.getDefaultCell().setBorder(0);

            Phrase titleSpace = new Phrase("", new Font(baseFont.getBaseFont(), 16.0F));
            PdfPCell titleCell1 = new PdfPCell(titleSpace);
            titleCell1.setBorder(0);
            titleCell1.setBorderWidth(1.0f);
            titleCell1.setHorizontalAlignment(0);
            titleCell1.setColspan(10);
            titleCell1.setVerticalAlignment(1);
            tableTitle.addCell(titleCell1);

            String logger_sserial = loggerStopData.getLoggerSerial();
            String logger_probe_type = context.getString(R.string.logger_temp_prob0);

            loggerStopData.getLoggerDuration();
            loggerStopData.getLoggerCount();
            String logger_start_delay = loggerStopData.getStartDelay();
            // Uses the logger interval rather than the sampling interval that createNfcPDF2 reads.
            String logger_interval = loggerStopData.getLoggerInterval();
            String alarm_min_tem = loggerStopData.getMinTemp();
            String alarm_max_tem = loggerStopData.getMaxTemp();

            String alarm_t_limit1_low = loggerStopData.getLow1TempLimit();
            String alarm_t_limit1_high = loggerStopData.getHigh1TempLimit();

            //Alarm Status
            int th1_status = loggerStopData.getTh1Status();
            String th1_status_time = loggerStopData.getHigh1TempLimitDelay();

            int tl1_status = loggerStopData.getTl1Status();
            String tl1_status_time = loggerStopData.getLow1TempLimitDelay();

            // Any non-zero LED setting reads as open and 0 as closed.
            String logger_led;
            if (loggerStopData.getLedFlashing() != 0) {
                logger_led = context.getString(R.string.download_open);
            } else {
                logger_led = context.getString(R.string.probe_closed);
            }

            Bitmap bitmap1;
            // The icon depends only on the level-1 high and low temperature statuses.
            if (th1_status == 0 && tl1_status == 0) {
                bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_ok);
            } else {
                bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_logger_export_alarm);
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Image img1 = Image.getInstance(stream.toByteArray());
            img1.scaleAbsolute(40, 40);

            PdfPCell titleCell = new PdfPCell(img1);
            titleCell.setBorder(0);
            titleCell.setBorderWidth(1.0f);
            titleCell.setHorizontalAlignment(2);
            titleCell.setColspan(2);
            titleCell.setVerticalAlignment(3);
            tableTitle.addCell(titleCell);
            titleSpace = new Phrase("", new Font(baseFont.getBaseFont(), 16.0F));
            titleCell1 = new PdfPCell(titleSpace);
            titleCell1.setBorder(0);
            titleCell1.setBorderWidth(1.0f);
            titleCell1.setHorizontalAlignment(0);
            titleCell1.setColspan(10);
            titleCell1.setVerticalAlignment(1);
            tableTitle.addCell(titleCell1);

            Phrase pLink = new Phrase("");
            Chunk pLink1 = new Chunk(context.getString(R.string.logger_export_title) + "  ", titleFont);
            Chunk pLink2 = new Chunk(context.getString(R.string.logger_export_time) + today, dateFont);
            pLink.add(pLink1);
            pLink.add(pLink2);
            PdfPCell headCell = new PdfPCell(pLink);
            headCell.setBorder(2);
            headCell.setPaddingTop(5);
            headCell.setBorderWidth(1.0f);
            headCell.setHorizontalAlignment(0);
            headCell.setColspan(10);
            headCell.setVerticalAlignment(1);
            tableTitle.addCell(headCell);
            tableTitle.getDefaultCell().setColspan(12);
            tableTitle.addCell(new Phrase("", tFontBlack14));

            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", tFontBlack01));

            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setHorizontalAlignment(0);
            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_device_information), tFontHead10));
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_device_type), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType()), tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_prob_type), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(context.getString(R.string.prob_para_tem) + logger_probe_type, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_serial), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_sserial, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.firmware_version) + "：", tFontBlack5));
            table.getDefaultCell().setColspan(4);
            // The firmware row shows getProtocolVersion here, while createNfcPDF2 shows
            // getFirmwareVersion.
            table.addCell(new Phrase(loggerStopData.getProtocolVersion(), tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_time_base), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            TimeZone tz = TimeZone.getDefault();
            String timeZoneName = tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT);
            table.addCell(new Phrase(timeZoneName, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", tFontBlack5));

            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", tFontBlack01));
            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_config_information), tFontHead10));
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_mode), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            // This report always shows the button-press label as the start mode.
            table.addCell(new Phrase(context.getString(R.string.content_button_press), tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_log_interval), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_interval, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_start_delay), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_start_delay, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.nfc_logger_led) + "：", tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(logger_led, tFontBlack5));

            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", tFontBlack01));
            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.getDefaultCell().setColspan(2);
            // Five headers, 2+2+2+2+4 = 12: zone, allowed time, type, violations and a wide status
            // column. There is no total-time or start-time column here.
            table.addCell(new Phrase(context.getString(R.string.logger_export_alarm_zone), tFontHead10));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_allow_time), tFontHead10));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.content_alarm_type), tFontHead10));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_violations), tFontHead10));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(context.getString(R.string.logger_export_status), tFontHead10));
            table.getDefaultCell().setBorder(0);
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));

            // High level 1 in alarm is red and low level 1 in alarm (below) blue; status 0 shows
            // OK in black.
            String th1_status_string;
            Font tFontTh1;
            if (th1_status == 0) {
                th1_status_string = "OK";
                tFontTh1 = tFontBlack8;
            } else {
                th1_status_string = "Alarm";
                tFontTh1 = tFontRed8;
            }
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_high_1) + "  " + alarm_t_limit1_high, tFontTh1));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(th1_status_time, tFontTh1));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(loggerStopData.getHigh1TempLimitType(), tFontTh1));
            table.getDefaultCell().setColspan(2);
            // The violation count is turned into text by string concatenation and fills the
            // two-column violations cell.
            table.addCell(new Phrase("" + loggerStopData.getTh1StatusCount(), tFontTh1));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(th1_status_string, tFontTh1));

            // The normal row holds only its label and delay label, and the remaining cells are
            // blank to keep the 2+2+2+2+4 layout.
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_normal), tFontBlack8));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_normal_delay), tFontBlack8));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", tFontBlack8));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(" ", tFontBlack8));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(" ", tFontBlack8));

            String tl1_status_string;
            Font tFontTl1;
            if (tl1_status == 0) {
                tl1_status_string = "OK";
                tFontTl1 = tFontBlack8;
            } else {
                tl1_status_string = "Alarm";
                tFontTl1 = tFontBlue8;
            }
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_low_1) + "  " + alarm_t_limit1_low, tFontTl1));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(tl1_status_time, tFontTl1));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(loggerStopData.getLow1TempLimitType(), tFontTl1));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase("" + loggerStopData.getTl1StatusCount(), tFontTl1));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(tl1_status_string, tFontTl1));

            table.getDefaultCell().setColspan(12);
            table.addCell(new Phrase(" ", tFontBlack01));

            table.getDefaultCell().setBackgroundColor(new Color(155, 155, 155));
            table.addCell(new Phrase(context.getString(R.string.logger_export_summary), tFontHead10));
            table.getDefaultCell().setBackgroundColor(new Color(255, 255, 255));
            table.getDefaultCell().setColspan(2);
            // The summary here is a single 2+4+2+4 row with highest and lowest temperature.
            table.addCell(new Phrase(context.getString(R.string.logger_export_highest), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(alarm_max_tem, tFontBlack5));
            table.getDefaultCell().setColspan(2);
            table.addCell(new Phrase(context.getString(R.string.logger_export_lowest), tFontBlack5));
            table.getDefaultCell().setColspan(4);
            table.addCell(new Phrase(alarm_min_tem, tFontBlack5));

            document.add(tableTitle);
            document.add(table);
            //Close document
            document.close();
            return true;
        } catch (Exception e) {
            closeQuietly(fileOutputStream);
            return false;
        }


    }

}
