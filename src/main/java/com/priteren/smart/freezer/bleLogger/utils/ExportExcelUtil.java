/*
 * Builds Excel workbooks with the jxl library from data passed to one of six constructors, and
 * writes each one to the given file through one of six create methods. Each create method first
 * calls format() to rebuild the shared font and cell-format fields. It then opens a workbook on
 * file, fills one sheet (createExcel also adds a second sheet for an image), writes it and closes
 * it. createExcel and the two NFC methods lay out a logger report: device and configuration
 * blocks, alarm-zone rows coloured by status, and a summary. createExcel also writes one row per
 * logged sample. createExcelAccumulate, createExcelNeedCool and createExcelIot write simple
 * indexed tables, and the constructor used must supply the fields the chosen method reads.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.DeviceDataBean;
import com.priteren.smart.freezer.bean.ProbeBean;
import com.priteren.smart.freezer.bean.TempData;
import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;
import com.priteren.smart.freezer.bleLogger.main.model.LoggerStopData;
import com.priteren.smart.freezer.bleLogger.main.model.NFCAlarmLimit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * All inputs are public mutable fields that the create methods read directly, so each method
 * relies on the caller having built the instance with the constructor that sets what it needs. Row
 * and column numbers passed to jxl throughout are zero-based: column 0 is A and row 0 is the first
 * sheet row.
 */
public class ExportExcelUtil {
    /**
     * Every label in every method comes from this context through getString. createExcelAccumulate
     * also opens shared preferences through it, so all create methods need it non-null.
     */
    public Context context;
    /**
     * Target of Workbook.createWorkbook in every create method. The workbook's content reaches
     * this file when write() runs, and the file is finished when close() runs.
     */
    public File file;
    /**
     * Starts as an empty list. Through a constructor that leaves it unset, createExcelAccumulate
     * and createExcelNeedCool therefore write only their header rows. The two TempData
     * constructors replace it with the caller's list reference itself.
     */
    public List<TempData> dataList = new ArrayList<>();
    /**
     * No constructor assigns iotDataList or probeVoList. createExcelIot reads both, so a caller
     * fills them through these public fields before calling it. Otherwise that method writes only
     * the index and recording-time headers.
     */
    public List<DeviceDataBean> iotDataList = new ArrayList<>();
    public List<ProbeBean> probeVoList = new ArrayList<>();
    /**
     * Set only by the eight-argument constructor. These three values fill column B of rows 0 to 2
     * in createExcelAccumulate and createExcelNeedCool.
     */
    public String deviceName;
    public String deviceType;
    public String deviceGuid;
    /**
     * limit fills row 3 and value fills row 4 of the two daily-table methods. The column-A label
     * beside them differs: createExcelAccumulate labels them as a threshold and an accumulated
     * temperature, and createExcelNeedCool as a temperature range and a cooling requirement.
     */
    public String limit;
    public String value;

    /**
     * Source of almost every value in createExcel, createNfcExcel and createNfcExcel2. Those
     * methods call its getters before their try blocks, so a null here throws out of the method
     * instead of giving a false result.
     */
    public LoggerStopData loggerStopData;
    /**
     * Samples for createExcel. The first and last entries give the start and stop record times in
     * the summary, and each entry becomes one numbered row of the sample table.
     */
    public List<DataDetail> logDataList;
    /**
     * Read only by createNfcExcel2, inside its try block, for the T0 to T5 limit rows and the
     * first-alarm rows. Only the constructor that takes it sets it.
     */
    public NFCAlarmLimit nfcAlarmLimit;

    public File temImage;
    public File humImage;
    /**
     * createExcel places this file on its second sheet when it is non-null; only the five-argument
     * constructor sets it.
     */
    public File image;
    /**
     * Sets the logger-report inputs. image stays null with this constructor, so createExcel
     * creates its graph sheet but adds no picture to it.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList, File temImage, File humImage){
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.temImage = temImage;
        this.humImage = humImage;
    }
    /**
     * Inputs for createExcel with a graph picture. The image file goes onto sheet 1, and
     * loggerStopData and logDataList feed sheet 0.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, List<DataDetail> logDataList, File image){
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.logDataList = logDataList;
        this.image = image;
    }
    /**
     * Inputs for a plain TempData table. deviceName, deviceType, deviceGuid, limit and value stay
     * null, so the labelled rows 0 to 4 of the daily-table methods receive null texts.
     */
    public ExportExcelUtil(Context context, File file, List<TempData> dataList){
        this.context = context;
        this.file = file;
        this.dataList = dataList;
    }

    /**
     * Inputs for createExcelAccumulate or createExcelNeedCool. The five strings fill column B of
     * rows 0 to 4, and dataList fills the numbered rows starting at row 7.
     */
    public ExportExcelUtil(Context context, File file, String deviceName, String deviceType, String deviceGuid, String limit, String value, List<TempData> dataList){
        this.context = context;
        this.file = file;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceGuid = deviceGuid;
        this.limit = limit;
        this.value = value;
        this.dataList = dataList;
    }

    /**
     * Inputs for createNfcExcel, which needs only context, file and loggerStopData. nfcAlarmLimit
     * stays null here, and createNfcExcel2 calls methods on it, so that method needs the
     * four-argument constructor.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData){
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
    }

    /**
     * Inputs for createNfcExcel2. nfcAlarmLimit supplies the limit count and the per-limit text,
     * status, duration, start time and first-alarm values for T0 to T5.
     */
    public ExportExcelUtil(Context context, File file, LoggerStopData loggerStopData, NFCAlarmLimit nfcAlarmLimit){
        this.context = context;
        this.file = file;
        this.loggerStopData = loggerStopData;
        this.nfcAlarmLimit = nfcAlarmLimit;
    }

    /**
     * Each pair below is a font and a bordered cell format built from it. All stay null until
     * format() runs, and every create method calls format() before adding cells. Mark formats use
     * green text, Red and Blue formats use red and blue text, Gray uses GRAY_25, and the Blod pair
     * is the only bold one.
     */
    public WritableFont arial18fontCenter = null;
    public WritableCellFormat arial18formatCenter = null;

    public WritableFont arial16fontRight = null;
    public WritableCellFormat arial16formatRight = null;

    public WritableFont arial16fontLeft = null;
    public WritableCellFormat arial16formatLeft = null;

    public WritableFont arial14fontLeft = null;
    public WritableCellFormat arial14formatLeft = null;

    //绿色标记
    public WritableFont arial14fontLeftMark = null;
    public WritableCellFormat arial14formatLeftMark = null;

    //加粗居中
    public WritableFont arial12fontCenterBlod = null;
    public WritableCellFormat arial12formatCenterBlod = null;

    //普通居中
    public WritableFont arial12fontCenter = null;
    public WritableCellFormat arial12formatCenter = null;
    //红色居中字体
    public WritableFont arial12fontCenterRed = null;
    public WritableCellFormat arial12formatCenterRed = null;
    //蓝色居中字体
    public WritableFont arial12fontCenterBlue = null;
    public WritableCellFormat arial12formatCenterBlue = null;
    //绿色居中字体
    public WritableFont arial12fontCenterMark = null;
    public WritableCellFormat arial12formatCenterMark = null;
    //灰色居中字体
    public WritableFont arial12fontCenterGray = null;
    public WritableCellFormat arial12formatCenterGray = null;

    //普通左对齐字体
    public WritableFont arial12fontLeft = null;
    public WritableCellFormat arial12formatLeft = null;

    //红色左对齐字体
    public WritableFont arial12fontLeftRed = null;
    public WritableCellFormat arial12formatLeftRed = null;

    //蓝色左对齐字体
    public WritableFont arial12fontLeftBlue = null;
    public WritableCellFormat arial12formatLeftBlue = null;

    /**
     * Creates every font and format object anew on each call, so each workbook gets its own set.
     * All use Arial with a thin border on every side and left, centre or right alignment. If a
     * setter throws WriteException, the trace is printed and the fields after it keep their
     * earlier values, which are null on a first call.
     */
    private void format() {
        try {
            // 18 pt centred format used for the title in row 0, which is merged across the
            // report's columns.
            arial18fontCenter = new WritableFont(WritableFont.ARIAL, 18);
            arial18fontCenter.setColour(Colour.BLACK);
            arial18formatCenter = new WritableCellFormat(arial18fontCenter);
            // 设置对齐方式
            arial18formatCenter.setAlignment(Alignment.CENTRE);
            // 设置边框
            arial18formatCenter.setBorder(Border.ALL, BorderLineStyle.THIN);

            // 16 pt right-aligned format used only for the export-time row under the title.
            arial16fontRight = new WritableFont(WritableFont.ARIAL, 16);
            arial16fontRight.setColour(Colour.BLACK);
            arial16formatRight = new WritableCellFormat(arial16fontRight);
            // 设置对齐方式
            arial16formatRight.setAlignment(Alignment.RIGHT);
            // 设置边框
            arial16formatRight.setBorder(Border.ALL, BorderLineStyle.THIN);

            // 16 pt left-aligned format used for section headings such as device information,
            // trip, configuration, mark event and summary, each merged across the full width.
            arial16fontLeft = new WritableFont(WritableFont.ARIAL, 16);
            arial16fontLeft.setColour(Colour.BLACK);
            arial16formatLeft = new WritableCellFormat(arial16fontLeft);
            // 设置对齐方式
            arial16formatLeft.setAlignment(Alignment.LEFT);
            // 设置边框
            arial16formatLeft.setBorder(Border.ALL, BorderLineStyle.THIN);

            // 14 pt left-aligned format used for label/value pairs in the information and summary
            // blocks and for the alarm-table header row.
            arial14fontLeft = new WritableFont(WritableFont.ARIAL, 14);
            arial14fontLeft.setColour(Colour.BLACK);
            arial14formatLeft = new WritableCellFormat(arial14fontLeft);
            // 设置对齐方式
            arial14formatLeft.setAlignment(Alignment.LEFT);
            // 设置边框
            arial14formatLeft.setBorder(Border.ALL, BorderLineStyle.THIN);

            // Green 14 pt format used only for the mark-event cells that createExcel writes under
            // its mark-event heading.
            arial14fontLeftMark = new WritableFont(WritableFont.ARIAL, 14);
            arial14fontLeftMark.setColour(Colour.GREEN);
            arial14formatLeftMark = new WritableCellFormat(arial14fontLeftMark);
            // 设置对齐方式
            arial14formatLeftMark.setAlignment(Alignment.LEFT);
            // 设置边框
            arial14formatLeftMark.setBorder(Border.ALL, BorderLineStyle.THIN);

            // Plain 12 pt centred format. It is the data-row format in the three table methods and
            // the default for unflagged samples in createExcel.
            arial12fontCenter = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenter.setColour(Colour.BLACK);
            arial12formatCenter = new WritableCellFormat(arial12fontCenter);
            // 设置对齐方式
            arial12formatCenter.setAlignment(Alignment.CENTRE);
            // 设置边框
            arial12formatCenter.setBorder(Border.ALL, BorderLineStyle.THIN);

            // Bold 12 pt centred format used for column headings, and in the daily-table methods
            // also for the device label/value rows 0 to 4.
            arial12fontCenterBlod = new WritableFont(WritableFont.ARIAL, 12, WritableFont.BOLD);
            arial12fontCenterBlod.setColour(Colour.BLACK);
            arial12formatCenterBlod = new WritableCellFormat(arial12fontCenterBlod);
            // 设置对齐方式
            arial12formatCenterBlod.setAlignment(Alignment.CENTRE);
            // 设置边框
            arial12formatCenterBlod.setBorder(Border.ALL, BorderLineStyle.THIN);

            // The red, blue, green and grey 12 pt centred formats colour createExcel sample rows.
            // Red marks a value above a high limit, blue a value below a low limit, green a marked
            // sample, and grey a sensor-error cell.
            arial12fontCenterRed = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterRed.setColour(Colour.RED);
            arial12formatCenterRed = new WritableCellFormat(arial12fontCenterRed);
            // 设置对齐方式
            arial12formatCenterRed.setAlignment(Alignment.CENTRE);
            // 设置边框
            arial12formatCenterRed.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial12fontCenterBlue = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterBlue.setColour(Colour.BLUE);
            arial12formatCenterBlue = new WritableCellFormat(arial12fontCenterBlue);
            // 设置对齐方式
            arial12formatCenterBlue.setAlignment(Alignment.CENTRE);
            // 设置边框
            arial12formatCenterBlue.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial12fontCenterMark = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterMark.setColour(Colour.GREEN);
            arial12formatCenterMark = new WritableCellFormat(arial12fontCenterMark);
            // 设置对齐方式
            arial12formatCenterMark.setAlignment(Alignment.CENTRE);
            // 设置边框
            arial12formatCenterMark.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial12fontCenterGray = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontCenterGray.setColour(Colour.GRAY_25);
            arial12formatCenterGray = new WritableCellFormat(arial12fontCenterGray);
            // 设置对齐方式
            arial12formatCenterGray.setAlignment(Alignment.CENTRE);
            // 设置边框
            arial12formatCenterGray.setBorder(Border.ALL, BorderLineStyle.THIN);

            // The 12 pt left-aligned formats (black, red, blue) colour alarm-zone rows. Black is
            // used for status 0 (OK), red for a high-side zone in alarm and blue for a low-side
            // zone in alarm.
            arial12fontLeft = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeft.setColour(Colour.BLACK);
            arial12formatLeft = new WritableCellFormat(arial12fontLeft);
            // 设置对齐方式
            arial12formatLeft.setAlignment(Alignment.LEFT);
            // 设置边框
            arial12formatLeft.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial12fontLeftRed = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeftRed.setColour(Colour.RED);
            arial12formatLeftRed = new WritableCellFormat(arial12fontLeftRed);
            // 设置对齐方式
            arial12formatLeftRed.setAlignment(Alignment.LEFT);
            // 设置边框
            arial12formatLeftRed.setBorder(Border.ALL, BorderLineStyle.THIN);

            arial12fontLeftBlue = new WritableFont(WritableFont.ARIAL, 12);
            arial12fontLeftBlue.setColour(Colour.BLUE);
            arial12formatLeftBlue = new WritableCellFormat(arial12fontLeftBlue);
            // 设置对齐方式
            arial12formatLeftBlue.setAlignment(Alignment.LEFT);
            // 设置边框
            arial12formatLeftBlue.setBorder(Border.ALL, BorderLineStyle.THIN);


        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the logger report. Sheet 0 holds the device, trip, configuration, mark-event,
     * alarm-zone and summary blocks across columns A to F, followed by one row per sample. Sheet 1
     * holds the optional graph image. The text values are prepared before the workbook is opened,
     * then written top to bottom, with rowIndex tracking the next free row after the fixed rows 0
     * to 11. Returns true only after both write() and close() succeed.
     */
    public boolean createExcel() {
        WritableWorkbook workbook = null;

        //基础数据
        String serial = loggerStopData.getLoggerSerial();
        String tripId = loggerStopData.getTripId();
        String probType = "";
        // Probe type 0 selects the first probe label; any other value selects the second. The
        // chosen text is appended after the temperature (and humidity) label in cell F4.
        if(loggerStopData.getProbeType() == 0) {
            probType = context.getString(R.string.logger_temp_prob0);
        } else {
            probType = context.getString(R.string.logger_temp_prob1);
        }

        String lastTime = loggerStopData.getLoggerDuration();
        int sampleCount = loggerStopData.getLoggerCount();

        String startMode = "";
        int startType = loggerStopData.getStartType();
        // Start types 0, 1 and 2 map to localized start-mode strings. Any other value leaves
        // startMode empty, so the start-mode cell in row 8 is blank.
        switch (startType) {
            case 0:
                startMode = context.getString(R.string.dialog_logger_item_1);
                break;
            case 1:
                startMode = context.getString(R.string.content_button_press);
                break;
            case 2:
                startMode = context.getString(R.string.dialog_logger_item_2);
                break;
        }
        String startDelay = loggerStopData.getStartDelay();
        // The device's no-delay wording is swapped for the export wording; any other delay text is
        // printed as received. The equals call needs getStartDelay to return a non-null string.
        if(startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);
        }
        String endTypeSet = loggerStopData.getStopTypeSet();
        // Stop-mode sets arrive as '+'-joined text, and one trailing '+' is dropped. For example,
        // "A+B+" becomes "A+B", while "A+B" and "A" pass unchanged. TextUtils.isEmpty also returns
        // true for null, so a null set skips the trimming.
        if(!TextUtils.isEmpty(endTypeSet) && endTypeSet.contains("+")) {
            if(endTypeSet.substring(endTypeSet.length() - 1, endTypeSet.length()).equals("+")) {
                endTypeSet = endTypeSet.substring(0, endTypeSet.length() - 1);
            }
        }

        String endType = "";
        int type = loggerStopData.getStopType();
        // Stop types 0 to 5 pick the reason text that the summary appends to the stop-time cell.
        // Any other value leaves endType empty, so that cell shows only the last log time.
        switch (type) {
            case 0:
                endType = context.getString(R.string.logger_stop_manual);
                break;
            case 1:
                endType = context.getString(R.string.logger_stop_max_capacity);
                break;
            case 2:
                endType = context.getString(R.string.logger_stop_timing);
                break;
            case 3:
                endType = context.getString(R.string.logger_stop_temporary);
                break;
            case 4:
                endType = context.getString(R.string.logger_stop_software);
                break;
            case 5:
                endType = context.getString(R.string.logger_stop_low_voltage);
                break;
        }

        // Printed as-is in the time-base cell of row 10. The same time-zone text is read again
        // inside the try to compute the export time in row 1.
        String timeBase = loggerStopData.getTimeZone();

        String interval = loggerStopData.getLoggerInterval();
        String cycleSw = "";
        // Both flags reuse the same pair of enable/disable strings, so the cycle cell (row 9) and
        // the multiple-switch cell (row 11) read alike for equal flags.
        if(loggerStopData.isLogCycle()) {
            cycleSw = context.getString(R.string.logger_export_cycle_enable);
        } else {
            cycleSw = context.getString(R.string.logger_export_cycle_disable);
        }
        String mulSw = "";
        if(loggerStopData.isLogMulSw()) {
            mulSw = context.getString(R.string.logger_export_cycle_enable);
        } else {
            mulSw = context.getString(R.string.logger_export_cycle_disable);
        }

        String alarm = loggerStopData.getAlarmType();
        String tmpUnit = loggerStopData.getUnit();
        String startRecord = "--";
        String endRecord = "--";
        // When logDataList is null or empty, "--" stays in both cells. Otherwise the cells show
        // the time of the first and the last list entry, in list order.
        if(logDataList != null && logDataList.size() > 0) {
            startRecord = logDataList.get(0).getLogTime();
            endRecord = logDataList.get(logDataList.size() - 1).getLogTime();
        }
        String minT = loggerStopData.getMinTemp();
        String maxT = loggerStopData.getMaxTemp();
        String avgT = loggerStopData.getAvgTemp();
        String mkt = loggerStopData.getMktTemp();

        // Loggers that are not humidity devices keep "--%RH". It still appears after the slash in
        // the summary pairs, giving text of the form "value/--%RH".
        String minH = "--%RH";
        String maxH = "--%RH";
        String avgH = "--%RH";
        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
            minH = loggerStopData.getMinHum();
            maxH = loggerStopData.getMaxHum();
            avgH = loggerStopData.getAvgHum();
        }

        // These are the two low and three high temperature limits as text: Low2, Low1, High1,
        // High2, High3. A text containing "--" marks that limit as unset, which hides the optional
        // alarm rows below.
        String lowestLimit = loggerStopData.getLow2TempLimit();
        String lowLimit = loggerStopData.getLow1TempLimit();
        String highLimit = loggerStopData.getHigh1TempLimit();
        String highestLimit = loggerStopData.getHigh2TempLimit();
        String superhighLimit = loggerStopData.getHigh3TempLimit();

        // Only Low1 and High1 are parsed into numbers, and only they colour sample rows. An unset
        // limit becomes -400 or 400, so readings between those bounds never count as out of range
        // on that side. For example, with High1 unset, a reading of 30.0 against 400 stays
        // uncoloured.
        double tLimit = -400;
        if(lowLimit.contains("--")) {
            tLimit = -400;
        } else {
            tLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(lowLimit, loggerStopData.getUnit());
        }
        double tHLimit = 400;
        if(highLimit.contains("--")) {
            tHLimit = 400;
        } else {
            tHLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(highLimit, loggerStopData.getUnit());
        }

        String humLowLimit = loggerStopData.getLow1HumLimit();
        String humHighLimit = loggerStopData.getHigh1HumLimit();

        // Humidity limits are parsed with the unit "%RH" and use the same -400/400 fallback when
        // their text contains "--". They are compared only for humidity devices, and only when the
        // temperature is within its limits.
        double hLimit = -400;
        if(humLowLimit.contains("--")) {
            hLimit = -400;
        } else {
            hLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humLowLimit, "%RH");
        }
        double hHLimit = 400;
        if(humHighLimit.contains("--")) {
            hHLimit = 400;
        } else {
            hHLimit = ConfigAlarmLimitUtil.getDoubleAlarmLimit(humHighLimit, "%RH");
        }

        // Marked samples come from loggerStopData, separately from logDataList. The mark-event
        // block calls size() on this list directly, so it must be non-null.
        List<DataDetail> markList = loggerStopData.getDataDetails();
        // One status code per alarm zone. 0 prints OK in black. Any other value prints Alarm, in
        // red for the high zones (th3, th2, th1, hh1) and in blue for the low zones (tl1, tl2,
        // hl1).
        int th3 = loggerStopData.getTh3Status();
        int th2 = loggerStopData.getTh2Status();
        int th1 = loggerStopData.getTh1Status();
        int tl1 = loggerStopData.getTl1Status();
        int tl2 = loggerStopData.getTl2Status();
        int hh1 = loggerStopData.getHh1Status();
        int hl1 = loggerStopData.getHl1Status();

        // jxl row heights are in twentieths of a point, so 400 is 20 pt. The summary rows use this
        // variable, while other rows pass literal 350, 400, 450 or 500.
        int rowHeight = 400;

        // Must run before the first Label is built, because every Label below takes one of the
        // format fields that format() fills.
        format();

        try {
            // 创建excel对象
            workbook = Workbook.createWorkbook(file);

            // 创建工作表
            WritableSheet chartSheet = null;
            WritableSheet excelSheet = null;

            // Sheet 0 is the table and sheet 1 is the graph, and both sheets are named from
            // localized strings. Sheet 1 exists even when there is no image, in which case it
            // stays empty.
            excelSheet = workbook.createSheet(context.getString(R.string.chartdata), 0);
            chartSheet = workbook.createSheet(context.getString(R.string.logger_data_graph), 1);

            if(image != null) {
                // The picture anchors at column C, row 2 (zero-based 2, 2) and spans 10 columns
                // and 20 rows of sheet 1.
                WritableImage imageExcel = new WritableImage(2d, 2d, 10d, 20d, image);
                chartSheet.addImage(imageExcel);
            }

            // jxl column widths are in characters, so each of columns A to F is 50 characters
            // wide. That is enough for the label/value text in the information blocks.
            excelSheet.setColumnView(0, 50);
            excelSheet.setColumnView(1, 50);
            excelSheet.setColumnView(2, 50);
            excelSheet.setColumnView(3, 50);
            excelSheet.setColumnView(4, 50);
            excelSheet.setColumnView(5, 50);

            /***********************第1行********************************/
            String title = context.getString(R.string.logger_export_title);
            excelSheet.addCell(new Label(0, 0, title, arial18formatCenter));
            // Merging A1 through F1 lets the title span all six report columns. Every section
            // heading below uses the same full-width merge on its own row.
            excelSheet.mergeCells(0, 0, 5, 0);
            excelSheet.setRowView(0, 500);

            /***********************第2行********************************/
            String timezoneStart = loggerStopData.getTimeZone();
            // The logger's time-zone text is split into an hour part and a minute part, and the
            // export time is formatted at that offset rather than in the phone's zone.
            int gmtBase = ConfigTimeZoneUtil.getIntTimezone1(timezoneStart);
            int rawBase = ConfigTimeZoneUtil.getIntTimezoneEnd(timezoneStart);
            // The offset is a float so the minutes survive. For example, gmtBase 5 and rawBase 30
            // give 5 + 30 / 60f = 5.5, whereas integer division would make the 30 contribute 0.
            String export_time = DateUtils.getCurrentTimeUTC(gmtBase + rawBase / 60f, "yyyy-MM-dd HH:mm:ss");
            String time =context.getString(R.string.logger_export_time) + export_time;
            excelSheet.addCell(new Label(0, 1, time, arial16formatRight));
            excelSheet.mergeCells(0, 1, 5, 1);
            excelSheet.setRowView(1, 450);

            /***********************第3-5行********************************/
            //Device Information
            String info = context.getString(R.string.logger_device_information);
            excelSheet.addCell(new Label(0, 2, info, arial16formatLeft));
            excelSheet.mergeCells(0, 2, 5, 2);
            excelSheet.setRowView(2, 450);

            String typeName = context.getString(R.string.logger_device_type);
            excelSheet.addCell(new Label(0, 3, typeName, arial14formatLeft));
            // On each two-pair information row, columns C and D are merged and hold four spaces as
            // a bordered gap. Columns A and B hold the first label and value, and E and F hold the
            // second.
            String deviceType = LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType());
            excelSheet.addCell(new Label(1, 3, deviceType, arial14formatLeft));
            String line = "    ";
            excelSheet.addCell(new Label(2, 3, line, arial14formatLeft));
            excelSheet.mergeCells(2, 3, 3, 3);
            String prob = context.getString(R.string.logger_prob_type);
            excelSheet.addCell(new Label(4, 3, prob, arial14formatLeft));
            // Humidity devices get the prob_para_tem and prob_para_dap strings joined by "&",
            // followed by the probe type text. Other loggers get prob_para_tem alone before it.
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                String settingProb = context.getString(R.string.prob_para_tem)+"&"+context.getString(R.string.prob_para_dap) +probType;
                excelSheet.addCell(new Label(5, 3, settingProb, arial14formatLeft));
            } else {
                String settingProb = context.getString(R.string.prob_para_tem) +probType;
                excelSheet.addCell(new Label(5, 3, settingProb, arial14formatLeft));
            }
            excelSheet.setRowView(3, 400);
            String logger = context.getString(R.string.logger_export_serial);
            excelSheet.addCell(new Label(0,4, logger, arial14formatLeft));
            // Row 4 carries only the serial pair, and cells E5 and F5 are never written.
            excelSheet.addCell(new Label(1, 4, serial, arial14formatLeft));
            excelSheet.addCell(new Label(2, 4, line, arial14formatLeft));
            excelSheet.mergeCells(2, 4, 3, 4);
            excelSheet.setRowView(4, 400);

            //TripInformation
            String deviceTrip = context.getString(R.string.logger_export_trip_information);
            excelSheet.addCell(new Label(0, 5, deviceTrip, arial16formatLeft));
            excelSheet.mergeCells(0, 5, 5, 5);
            excelSheet.setRowView(5, 450);

            String deviceTripId = context.getString(R.string.logger_export_trip_id);
            excelSheet.addCell(new Label(0,6, deviceTripId, arial14formatLeft));
            excelSheet.addCell(new Label(1, 6, tripId, arial14formatLeft));
            excelSheet.addCell(new Label(2, 6, line, arial14formatLeft));
            excelSheet.mergeCells(2, 6, 3, 6);
            String tripDescription = context.getString(R.string.logger_export_trip_description);
            excelSheet.addCell(new Label(4, 6, tripDescription, arial14formatLeft));
            // The trip description is written as returned by loggerStopData, without any
            // substitution.
            excelSheet.addCell(new Label(5, 6, loggerStopData.getTripInformation(), arial14formatLeft));
            excelSheet.setRowView(6, 400);

            //ConfigInformation
            String config = context.getString(R.string.logger_config_information);
            excelSheet.addCell(new Label(0, 7, config, arial16formatLeft));
            excelSheet.mergeCells(0, 7, 5, 7);
            excelSheet.setRowView(7, 450);
            String startModeName = context.getString(R.string.logger_export_start_mode);
            // Configuration rows 8 to 11 follow the same layout: label and value in A and B,
            // merged spacer in C and D, second label and value in E and F.
            excelSheet.addCell(new Label(0, 8, startModeName, arial14formatLeft));
            excelSheet.addCell(new Label(1, 8, startMode, arial14formatLeft));
            excelSheet.addCell(new Label(2, 8, line, arial14formatLeft));
            excelSheet.mergeCells(2, 8, 3, 8);
            String logInterval = context.getString(R.string.logger_export_log_interval);
            excelSheet.addCell(new Label(4, 8, logInterval, arial14formatLeft));
            excelSheet.addCell(new Label(5, 8, interval, arial14formatLeft));
            excelSheet.setRowView(8, 400);
            String startDelayName = context.getString(R.string.logger_export_start_delay);
            excelSheet.addCell(new Label(0, 9, startDelayName, arial14formatLeft));
            excelSheet.addCell(new Label(1, 9, startDelay, arial14formatLeft));
            excelSheet.addCell(new Label(2, 9, line, arial14formatLeft));
            excelSheet.mergeCells(2, 9, 3, 9);
            String cycleSwitch = context.getString(R.string.logger_export_cycle_switch);
            excelSheet.addCell(new Label(4, 9, cycleSwitch, arial14formatLeft));
            excelSheet.addCell(new Label(5, 9, cycleSw, arial14formatLeft));
            excelSheet.setRowView(9, 400);
            String timeBaseName = context.getString(R.string.logger_export_time_base);
            excelSheet.addCell(new Label(0, 10, timeBaseName, arial14formatLeft));
            excelSheet.addCell(new Label(1, 10, timeBase, arial14formatLeft));
            excelSheet.addCell(new Label(2, 10, line, arial14formatLeft));
            excelSheet.mergeCells(2, 10, 3, 10);
            String stopMode = context.getString(R.string.logger_export_stop_mode);
            excelSheet.addCell(new Label(4, 10, stopMode, arial14formatLeft));
            // Shows the stop-mode set after the trailing-'+' trim done before the try. The stop
            // reason for this run appears separately in the summary's stop-time cell.
            excelSheet.addCell(new Label(5, 10, endTypeSet, arial14formatLeft));
            excelSheet.setRowView(10, 400);

            // The multiple-switch label gets a colon appended here. Cells E and F of row 11 hold a
            // single space, so they show borders without text.
            String mulSwitch = context.getString(R.string.logger_config_mul_sw)+":";
            excelSheet.addCell(new Label(0, 11, mulSwitch, arial14formatLeft));
            excelSheet.addCell(new Label(1, 11, mulSw, arial14formatLeft));
            excelSheet.addCell(new Label(2, 11, line, arial14formatLeft));
            excelSheet.mergeCells(2, 11, 3, 11);
            String equip = " ";
            excelSheet.addCell(new Label(4, 11, equip, arial14formatLeft));
            excelSheet.addCell(new Label(5, 11, equip, arial14formatLeft));
            excelSheet.setRowView(11, 400);

            // The fixed layout ends at row 11. From here rowIndex holds the row being written, and
            // each later block advances it before writing.
            int rowIndex = 12;
            //mark event
            String markEvent = context.getString(R.string.logger_export_mark_event);
            excelSheet.addCell(new Label(0, rowIndex, markEvent, arial16formatLeft));
            excelSheet.mergeCells(0, rowIndex, 5, rowIndex);
            excelSheet.setRowView(rowIndex, 450);
            rowIndex++;
            // With no marks, the next row gets a single "N/A" cell. With marks, each one becomes a
            // green cell holding its time, temperature and humidity.
            if(markList.size() > 0) {
                for(int j = 0; j < markList.size(); j++) {
                    DataDetail detail = markList.get(j);
                    String hum;
                    if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                        hum = "" + detail.getHumidity();
                    } else {
                        hum = "--";
                    }
                    WritableCellFormat markData;
                    // 前6个标记放在第一行，其余放在第二行
                    if(j < 6) {
                        markData = arial14formatLeftMark;
                        // The cell text is the log time, four spaces, the temperature, a space,
                        // the unit, "/", the humidity or "--", and " %RH". A non-humidity logger
                        // therefore shows "/-- %RH".
                        String mark = detail.getLogTime() + "    " + detail.getTemperature() + " " + tmpUnit + "/" + hum + " " + "%RH";
                        excelSheet.addCell(new Label(j, rowIndex, mark, markData));
                        excelSheet.setRowView(rowIndex, 400);
                    } else {
                        markData = arial14formatLeftMark;
                        String mark = detail.getLogTime() + "    " + detail.getTemperature() + " " + tmpUnit + "/" + hum + " " + "%RH";
                        excelSheet.addCell(new Label(j - 6, rowIndex + 1, mark, markData));
                        excelSheet.setRowView(rowIndex + 1, 400);
                    }
                }
            } else {
                // The "N/A" row keeps the layout aligned. Because markList.size() is 0 here, the
                // step below advances rowIndex by one, past this row.
                excelSheet.addCell(new Label(0, rowIndex, "N/A", arial14formatLeft));
                excelSheet.setRowView(rowIndex, 400);
            }

            // Skips the rows used by the marks. With at most six marks (or the N/A row), rowIndex
            // moves down one row. With more, it moves two, past both mark rows. For example, with
            // 8 marks the heading is at row 12, the marks are in rows 13 and 14, and this header
            // lands on row 15.
            rowIndex = markList.size() > 6 ? rowIndex + 2 : rowIndex + 1;
            String area = context.getString(R.string.logger_export_alarm_zone);
            excelSheet.addCell(new Label(0, rowIndex, area, arial14formatLeft));
            String allowTime = context.getString(R.string.logger_export_allow_time);
            excelSheet.addCell(new Label(1, rowIndex, allowTime, arial14formatLeft));
            String alarmTypeData = context.getString(R.string.content_alarm_type);
            excelSheet.addCell(new Label(2, rowIndex, alarmTypeData, arial14formatLeft));
            String totalTime = context.getString(R.string.logger_export_total_time);
            excelSheet.addCell(new Label(3, rowIndex, totalTime, arial14formatLeft));
            String allowCount = context.getString(R.string.logger_export_violations);
            excelSheet.addCell(new Label(4, rowIndex, allowCount, arial14formatLeft));
            String alarmStatus = context.getString(R.string.logger_export_status);
            excelSheet.addCell(new Label(5, rowIndex, alarmStatus, arial14formatLeft));
            excelSheet.setRowView(rowIndex, 450);
            // The alarm type text is compared with the localized multiple-alarm and single-alarm
            // strings. The multiple branch writes up to five temperature zones, the single branch
            // writes High1 and Low1, and any other text gets a single no-alarm row.
            if (alarm.equals(context.getString(R.string.logger_multiple_alarm))) {
                // High3 gets a row only when its limit text is set. Its cells are the limit, the
                // allowed delay, the limit type, the total time in that zone, the violation count
                // and the status.
                if(!superhighLimit.contains("--")) {
                    rowIndex++;
                    WritableCellFormat temLimit;
                    String status;
                    if(th3 == 0) {
                        temLimit = arial12formatLeft;
                        status = "OK";
                    } else {
                        temLimit = arial12formatLeftRed;
                        status = "Alarm";
                    }
                    String limit = context.getString(R.string.logger_export_high_3) + "  " + superhighLimit;
                    excelSheet.addCell(new Label(0, rowIndex, limit, temLimit));
                    String delayTime = loggerStopData.getHigh3TempLimitDelay();
                    excelSheet.addCell(new Label(1, rowIndex, delayTime, temLimit));
                    String limitType = loggerStopData.getHigh3TempLimitType();
                    excelSheet.addCell(new Label(2, rowIndex, limitType, temLimit));
                    String allowAcycleSum = loggerStopData.getTh3StatusDuration();
                    excelSheet.addCell(new Label(3, rowIndex, allowAcycleSum, temLimit));
                    String aCount = "" + loggerStopData.getTh3StatusCount();
                    excelSheet.addCell(new Label(4, rowIndex, aCount, temLimit));
                    excelSheet.addCell(new Label(5, rowIndex, status, temLimit));
                    excelSheet.setRowView(rowIndex, 400);
                }
                // High2 follows High3 under the same rule, so the zones appear from the highest
                // limit down to the lowest.
                if(!highestLimit.contains("--")) {
                    rowIndex++;
                    WritableCellFormat temLimit;
                    String status;
                    if(th2 == 0) {
                        temLimit = arial12formatLeft;
                        status = "OK";
                    } else {
                        temLimit = arial12formatLeftRed;
                        status = "Alarm";
                    }
                    String limit = context.getString(R.string.logger_export_high_2) + "  " + highestLimit;
                    excelSheet.addCell(new Label(0, rowIndex, limit, temLimit));
                    String delayTime = loggerStopData.getHigh2TempLimitDelay();
                    excelSheet.addCell(new Label(1, rowIndex, delayTime, temLimit));
                    String limitType = loggerStopData.getHigh2TempLimitType();
                    excelSheet.addCell(new Label(2, rowIndex, limitType, temLimit));
                    String allowAcycleSum = loggerStopData.getTh2StatusDuration();
                    excelSheet.addCell(new Label(3, rowIndex, allowAcycleSum, temLimit));
                    String aCount = "" + loggerStopData.getTh2StatusCount();
                    excelSheet.addCell(new Label(4, rowIndex, aCount, temLimit));
                    excelSheet.addCell(new Label(5, rowIndex, status, temLimit));
                    excelSheet.setRowView(rowIndex, 400);
                }

                // High1 and Low1 rows are always written in this branch. If their limit text
                // contains "--", that text appears in the limit cell as it is.
                rowIndex++;
                WritableCellFormat temLimit;
                String status;
                if(th1 == 0) {
                    temLimit = arial12formatLeft;
                    status = "OK";
                } else {
                    temLimit = arial12formatLeftRed;
                    status = "Alarm";
                }
                String limit = context.getString(R.string.logger_export_high_1) + "  " + highLimit;
                excelSheet.addCell(new Label(0, rowIndex, limit, temLimit));
                String delayTime = loggerStopData.getHigh1TempLimitDelay();
                excelSheet.addCell(new Label(1, rowIndex, delayTime, temLimit));
                String limitType = loggerStopData.getHigh1TempLimitType();
                excelSheet.addCell(new Label(2, rowIndex, limitType, temLimit));
                String allowAcycleSum = loggerStopData.getTh1StatusDuration();
                excelSheet.addCell(new Label(3, rowIndex, allowAcycleSum, temLimit));
                String aCount = "" + loggerStopData.getTh1StatusCount();
                excelSheet.addCell(new Label(4, rowIndex, aCount, temLimit));
                excelSheet.addCell(new Label(5, rowIndex, status, temLimit));
                excelSheet.setRowView(rowIndex, 400);

                // The normal row sits between the high and low zones. It shows the time spent
                // within limits in column D and leaves the type, count and status cells empty but
                // bordered.
                rowIndex++;
                String normal = context.getString(R.string.logger_export_normal);
                excelSheet.addCell(new Label(0, rowIndex, normal, arial12formatLeft));
                String noAlarmT = context.getString(R.string.logger_export_normal_delay);
                excelSheet.addCell(new Label(1, rowIndex, noAlarmT, arial12formatLeft));
                excelSheet.addCell(new Label(2, rowIndex, "", arial12formatLeft));
                String noAlarmTSum = loggerStopData.getNormalTempStatusDuration();
                excelSheet.addCell(new Label(3, rowIndex, noAlarmTSum, arial12formatLeft));
                excelSheet.addCell(new Label(4, rowIndex, "", arial12formatLeft));
                excelSheet.addCell(new Label(5, rowIndex, "", arial12formatLeft));
                excelSheet.setRowView(rowIndex, 400);

                // Low1 is coloured blue rather than red when in alarm, marking it as a low-side
                // zone.
                rowIndex++;
                WritableCellFormat alarmTemLimit;
                String alarmStutus;
                if(tl1 == 0) {
                    alarmTemLimit = arial12formatLeft;
                    alarmStutus = "OK";
                } else {
                    alarmTemLimit = arial12formatLeftBlue;
                    alarmStutus = "Alarm";
                }
                String alarmLimit = context.getString(R.string.logger_export_low_1) + "  " + lowLimit;
                excelSheet.addCell(new Label(0, rowIndex, alarmLimit, alarmTemLimit));
                String alarmDelayTime = loggerStopData.getLow1TempLimitDelay();
                excelSheet.addCell(new Label(1, rowIndex, alarmDelayTime, alarmTemLimit));
                String alarmLimitType = loggerStopData.getLow1TempLimitType();
                excelSheet.addCell(new Label(2, rowIndex, alarmLimitType, alarmTemLimit));
                String alarmAcycleSum = loggerStopData.getTl1StatusDuration();
                excelSheet.addCell(new Label(3, rowIndex, alarmAcycleSum, alarmTemLimit));
                String alarmCount = "" + loggerStopData.getTl1StatusCount();
                excelSheet.addCell(new Label(4, rowIndex, alarmCount, alarmTemLimit));
                excelSheet.addCell(new Label(5, rowIndex, alarmStutus, alarmTemLimit));
                excelSheet.setRowView(rowIndex, 400);

                // Low2 follows only when set, which completes the downward order High3, High2,
                // High1, normal, Low1, Low2.
                if(!lowestLimit.contains("--")) {
                    rowIndex++;
                    WritableCellFormat alarmTemL;
                    String statusT;
                    if(tl2 == 0) {
                        alarmTemL = arial12formatLeft;
                        statusT = "OK";
                    } else {
                        alarmTemL = arial12formatLeftBlue;
                        statusT = "Alarm";
                    }
                    String alarmLowLimit = context.getString(R.string.logger_export_low_2) + "  " + lowestLimit;
                    excelSheet.addCell(new Label(0, rowIndex, alarmLowLimit, alarmTemL));
                    String alarmDelayT = loggerStopData.getLow2TempLimitDelay();
                    excelSheet.addCell(new Label(1, rowIndex, alarmDelayT, alarmTemL));
                    String AlarmTLimitType = loggerStopData.getLow2TempLimitType();
                    excelSheet.addCell(new Label(2, rowIndex, AlarmTLimitType, alarmTemL));
                    String AlarmAcycleSumT = loggerStopData.getTl2StatusDuration();
                    excelSheet.addCell(new Label(3, rowIndex, AlarmAcycleSumT, alarmTemL));
                    String alarmCountT = "" + loggerStopData.getTl2StatusCount();
                    excelSheet.addCell(new Label(4, rowIndex, alarmCountT, alarmTemL));
                    excelSheet.addCell(new Label(5, rowIndex, statusT, alarmTemL));
                    excelSheet.setRowView(rowIndex, 400);
                }

                // The humidity block needs a humidity device with both humidity limits set. A
                // merged blank row separates it from the temperature zones, followed by high,
                // normal and low humidity rows.
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                    if(!humLowLimit.contains("--") && !humHighLimit.contains("--")) {
                        rowIndex++;
                        excelSheet.addCell(new Label(0, rowIndex, "", arial12formatLeft));
                        excelSheet.mergeCells(0, rowIndex, 5, rowIndex);
                        excelSheet.setRowView(rowIndex, 400);
                        rowIndex++;
                        WritableCellFormat alarmTemLimitHH;
                        String alarmStutusHH;
                        if (hh1 == 0) {
                            alarmTemLimitHH = arial12formatLeft;
                            alarmStutusHH = "OK";
                        } else {
                            alarmTemLimitHH = arial12formatLeftRed;
                            alarmStutusHH = "Alarm";
                        }
                        String alarmLimitHH = context.getString(R.string.logger_export_high_1_hum) + "  " + humHighLimit;
                        excelSheet.addCell(new Label(0, rowIndex, alarmLimitHH, alarmTemLimitHH));
                        String alarmDelayTimeHH = loggerStopData.getHigh1HumLimitDelay();
                        excelSheet.addCell(new Label(1, rowIndex, alarmDelayTimeHH, alarmTemLimitHH));
                        String alarmLimitTypeHH = loggerStopData.getHigh1HumLimitType();
                        excelSheet.addCell(new Label(2, rowIndex, alarmLimitTypeHH, alarmTemLimitHH));
                        String alarmAcycleSumHH = loggerStopData.getHh1StatusDuration();
                        excelSheet.addCell(new Label(3, rowIndex, alarmAcycleSumHH, alarmTemLimitHH));
                        String alarmCountHH = "" + loggerStopData.getHh1StatusCount();
                        excelSheet.addCell(new Label(4, rowIndex, alarmCountHH, alarmTemLimitHH));
                        excelSheet.addCell(new Label(5, rowIndex, alarmStutusHH, alarmTemLimitHH));
                        excelSheet.setRowView(rowIndex, 400);

                        // The humidity normal row shows the time spent within the humidity limits.
                        // Its other cells are blank and bordered.
                        rowIndex++;
                        String normalH = context.getString(R.string.logger_export_normal);
                        excelSheet.addCell(new Label(0, rowIndex, normalH, arial12formatLeft));
                        String noAlarmTH = context.getString(R.string.logger_export_normal_delay);
                        excelSheet.addCell(new Label(1, rowIndex, noAlarmTH, arial12formatLeft));
                        excelSheet.addCell(new Label(2, rowIndex, "", arial12formatLeft));
                        String noAlarmTSumH = loggerStopData.getNormalHumStatusDuration();
                        excelSheet.addCell(new Label(3, rowIndex, noAlarmTSumH, arial12formatLeft));
                        excelSheet.addCell(new Label(4, rowIndex, "", arial12formatLeft));
                        excelSheet.addCell(new Label(5, rowIndex, "", arial12formatLeft));

                        excelSheet.setRowView(rowIndex, 400);

                        rowIndex++;
                        WritableCellFormat alarmTemLimitLL;
                        String alarmStutusLL;
                        if (hl1 == 0) {
                            alarmTemLimitLL = arial12formatLeft;
                            alarmStutusLL = "OK";
                        } else {
                            alarmTemLimitLL = arial12formatLeftBlue;
                            alarmStutusLL = "Alarm";
                        }
                        String alarmLimitLL = context.getString(R.string.logger_export_low_1_hum) + "  " + humLowLimit;
                        excelSheet.addCell(new Label(0, rowIndex, alarmLimitLL, alarmTemLimitLL));
                        String alarmDelayTimeLL = loggerStopData.getLow1HumLimitDelay();
                        excelSheet.addCell(new Label(1, rowIndex, alarmDelayTimeLL, alarmTemLimitLL));
                        String alarmLimitTypeLL = loggerStopData.getLow1HumLimitType();
                        excelSheet.addCell(new Label(2, rowIndex, alarmLimitTypeLL, alarmTemLimitLL));
                        String alarmAcycleSumLL = loggerStopData.getHl1StatusDuration();
                        excelSheet.addCell(new Label(3, rowIndex, alarmAcycleSumLL, alarmTemLimitLL));
                        String alarmCountLL = "" + loggerStopData.getHl1StatusCount();
                        excelSheet.addCell(new Label(4, rowIndex, alarmCountLL, alarmTemLimitLL));
                        excelSheet.addCell(new Label(5, rowIndex, alarmStutusLL, alarmTemLimitLL));
                        excelSheet.setRowView(rowIndex, 400);
                    }
                }
            } else if (alarm.equals(context.getString(R.string.logger_single_alarm))) {
                // The single-alarm branch repeats the High1, normal and Low1 rows and the humidity
                // block of the multiple branch, without the High3, High2 and Low2 rows.
                rowIndex++;
                WritableCellFormat temLimit;
                String status;
                if(th1 == 0) {
                    temLimit = arial12formatLeft;
                    status = "OK";
                } else {
                    temLimit = arial12formatLeftRed;
                    status = "Alarm";
                }
                String limit = context.getString(R.string.logger_export_high_1) + "  " + highLimit;
                excelSheet.addCell(new Label(0, rowIndex, limit, temLimit));
                String delayTime = loggerStopData.getHigh1TempLimitDelay();
                excelSheet.addCell(new Label(1, rowIndex, delayTime, temLimit));
                String limitType = loggerStopData.getHigh1TempLimitType();
                excelSheet.addCell(new Label(2, rowIndex, limitType, temLimit));
                String allowAcycleSum = loggerStopData.getTh1StatusDuration();
                excelSheet.addCell(new Label(3, rowIndex, allowAcycleSum, temLimit));
                String aCount = "" + loggerStopData.getTh1StatusCount();
                excelSheet.addCell(new Label(4, rowIndex, aCount, temLimit));
                excelSheet.addCell(new Label(5, rowIndex, status, temLimit));
                excelSheet.setRowView(rowIndex, 400);

                rowIndex++;
                String normal = context.getString(R.string.logger_export_normal);
                excelSheet.addCell(new Label(0, rowIndex, normal, arial12formatLeft));
                String noAlarmT = context.getString(R.string.logger_export_normal_delay);
                excelSheet.addCell(new Label(1, rowIndex, noAlarmT, arial12formatLeft));
                excelSheet.addCell(new Label(2, rowIndex, "", arial12formatLeft));
                String noAlarmTSum = loggerStopData.getNormalTempStatusDuration();
                excelSheet.addCell(new Label(3, rowIndex, noAlarmTSum, arial12formatLeft));
                excelSheet.addCell(new Label(4, rowIndex, "", arial12formatLeft));
                excelSheet.addCell(new Label(5, rowIndex, "", arial12formatLeft));
                excelSheet.setRowView(rowIndex, 400);

                rowIndex++;
                WritableCellFormat alarmTemLimit;
                String alarmStutus;
                if(tl1 == 0) {
                    alarmTemLimit = arial12formatLeft;
                    alarmStutus = "OK";
                } else {
                    alarmTemLimit = arial12formatLeftBlue;
                    alarmStutus = "Alarm";
                }
                String alarmLimit = context.getString(R.string.logger_export_low_1) + "  " + lowLimit;
                excelSheet.addCell(new Label(0, rowIndex, alarmLimit, alarmTemLimit));
                String alarmDelayTime = loggerStopData.getLow1TempLimitDelay();
                excelSheet.addCell(new Label(1, rowIndex, alarmDelayTime, alarmTemLimit));
                String alarmLimitType = loggerStopData.getLow1TempLimitType();
                excelSheet.addCell(new Label(2, rowIndex, alarmLimitType, alarmTemLimit));
                String alarmAcycleSum = loggerStopData.getTl1StatusDuration();
                excelSheet.addCell(new Label(3, rowIndex, alarmAcycleSum, alarmTemLimit));

                String alarmCount = "" + loggerStopData.getTl1StatusCount();
                excelSheet.addCell(new Label(4, rowIndex, alarmCount, alarmTemLimit));
                excelSheet.addCell(new Label(5, rowIndex, alarmStutus, alarmTemLimit));
                excelSheet.setRowView(rowIndex, 400);

                if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                    if(!humLowLimit.contains("--") && !humHighLimit.contains("--")) {
                        rowIndex++;
                        excelSheet.addCell(new Label(0, rowIndex, "", arial12formatLeft));
                        excelSheet.mergeCells(0, rowIndex, 5, rowIndex);
                        excelSheet.setRowView(rowIndex, 400);
                        rowIndex++;
                        WritableCellFormat alarmTemLimitHH;
                        String alarmStutusHH;
                        if (hh1 == 0) {
                            alarmTemLimitHH = arial12formatLeft;
                            alarmStutusHH = "OK";
                        } else {
                            alarmTemLimitHH = arial12formatLeftRed;
                            alarmStutusHH = "Alarm";
                        }
                        String alarmLimitHH = context.getString(R.string.logger_export_high_1_hum) + "  " + humHighLimit;
                        excelSheet.addCell(new Label(0, rowIndex, alarmLimitHH, alarmTemLimitHH));
                        String alarmDelayTimeHH = loggerStopData.getHigh1HumLimitDelay();
                        excelSheet.addCell(new Label(1, rowIndex, alarmDelayTimeHH, alarmTemLimitHH));
                        String alarmLimitTypeHH = loggerStopData.getHigh1HumLimitType();
                        excelSheet.addCell(new Label(2, rowIndex, alarmLimitTypeHH, alarmTemLimitHH));
                        String alarmAcycleSumHH = loggerStopData.getHh1StatusDuration();
                        excelSheet.addCell(new Label(3, rowIndex, alarmAcycleSumHH, alarmTemLimitHH));
                        String alarmCountHH = "" + loggerStopData.getHh1StatusCount();
                        excelSheet.addCell(new Label(4, rowIndex, alarmCountHH, alarmTemLimitHH));
                        excelSheet.addCell(new Label(5, rowIndex, alarmStutusHH, alarmTemLimitHH));
                        excelSheet.setRowView(rowIndex, 400);

                        rowIndex++;
                        String normalH = context.getString(R.string.logger_export_normal);
                        excelSheet.addCell(new Label(0, rowIndex, normalH, arial12formatLeft));
                        String noAlarmTH = context.getString(R.string.logger_export_normal_delay);
                        excelSheet.addCell(new Label(1, rowIndex, noAlarmTH, arial12formatLeft));
                        excelSheet.addCell(new Label(2, rowIndex, "", arial12formatLeft));
                        String noAlarmTSumH = loggerStopData.getNormalHumStatusDuration();
                        excelSheet.addCell(new Label(3, rowIndex, noAlarmTSumH, arial12formatLeft));
                        excelSheet.addCell(new Label(4, rowIndex, "", arial12formatLeft));
                        excelSheet.addCell(new Label(5, rowIndex, "", arial12formatLeft));

                        excelSheet.setRowView(rowIndex, 400);

                        rowIndex++;
                        WritableCellFormat alarmTemLimitLL;
                        String alarmStutusLL;
                        if (hl1 == 0) {
                            alarmTemLimitLL = arial12formatLeft;
                            alarmStutusLL = "OK";
                        } else {
                            alarmTemLimitLL = arial12formatLeftBlue;
                            alarmStutusLL = "Alarm";
                        }
                        String alarmLimitLL = context.getString(R.string.logger_export_low_1_hum) + "  " + humLowLimit;
                        excelSheet.addCell(new Label(0, rowIndex, alarmLimitLL, alarmTemLimitLL));
                        String alarmDelayTimeLL = loggerStopData.getLow1HumLimitDelay();
                        excelSheet.addCell(new Label(1, rowIndex, alarmDelayTimeLL, alarmTemLimitLL));
                        String alarmLimitTypeLL = loggerStopData.getLow1HumLimitType();
                        excelSheet.addCell(new Label(2, rowIndex, alarmLimitTypeLL, alarmTemLimitLL));
                        String alarmAcycleSumLL = loggerStopData.getHl1StatusDuration();
                        excelSheet.addCell(new Label(3, rowIndex, alarmAcycleSumLL, alarmTemLimitLL));
                        String alarmCountLL = "" + loggerStopData.getHl1StatusCount();
                        excelSheet.addCell(new Label(4, rowIndex, alarmCountLL, alarmTemLimitLL));
                        excelSheet.addCell(new Label(5, rowIndex, alarmStutusLL, alarmTemLimitLL));
                        excelSheet.setRowView(rowIndex, 400);
                    }
                }
            } else {
                // Any other alarm type text gets one no-alarm row with bordered blanks in columns
                // B to E. Column F is not written on this row.
                rowIndex++;
                String noAlarm = context.getString(R.string.logger_export_no_alarm);
                excelSheet.addCell(new Label(0, rowIndex, noAlarm, arial12formatLeft));
                excelSheet.addCell(new Label(1, rowIndex, "", arial12formatLeft));
                excelSheet.addCell(new Label(2, rowIndex, "", arial12formatLeft));
                excelSheet.addCell(new Label(3, rowIndex, "", arial12formatLeft));
                excelSheet.addCell(new Label(4, rowIndex, "", arial12formatLeft));
                excelSheet.setRowView(rowIndex, 400);
            }

            // Summary: the four rows below pair each statistic in A and B with a time or count in
            // E and F, using the same merged C-to-D spacer as the information blocks.
            rowIndex++;
            String summary = context.getString(R.string.logger_export_summary);
            excelSheet.addCell(new Label(0, rowIndex, summary, arial16formatLeft));
            excelSheet.mergeCells(0, rowIndex, 5, rowIndex);
            excelSheet.setRowView(rowIndex, 450);
            rowIndex++;
            String highest = context.getString(R.string.logger_export_highest);
            excelSheet.addCell(new Label(0,rowIndex, highest, arial14formatLeft));
            // The temperature and humidity are combined as "temperature/humidity". maxT is printed
            // as returned, and maxH is the real value only for humidity devices.
            String highestT = maxT + "/" + maxH;
            excelSheet.addCell(new Label(1, rowIndex, highestT, arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            excelSheet.mergeCells(2, rowIndex, 3, rowIndex);
            String logStart = context.getString(R.string.logger_export_start_time);
            excelSheet.addCell(new Label(4, rowIndex, logStart, arial14formatLeft));
            excelSheet.addCell(new Label(5, rowIndex, startRecord, arial14formatLeft));
            excelSheet.setRowView(rowIndex, rowHeight);
            rowIndex++;
            String lowest = context.getString(R.string.logger_export_lowest);
            excelSheet.addCell(new Label(0, rowIndex, lowest, arial14formatLeft));
            String lowestT = minT + "/" + minH;
            excelSheet.addCell(new Label(1, rowIndex, lowestT, arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            excelSheet.mergeCells(2, rowIndex, 3, rowIndex);
            String logStop = context.getString(R.string.logger_export_stop_time);
            excelSheet.addCell(new Label(4, rowIndex, logStop, arial14formatLeft));
            // The stop-reason text is appended straight after the last log time; each reason
            // string starts with its own space. With no log data the cell reads "--" followed by the reason. An unknown
            // stop type adds nothing.
            endRecord = endRecord + endType;
            excelSheet.addCell(new Label(5, rowIndex, endRecord, arial14formatLeft));
            excelSheet.setRowView(rowIndex, rowHeight);
            rowIndex++;
            String average = context.getString(R.string.logger_export_average);
            excelSheet.addCell(new Label(0, rowIndex, average, arial14formatLeft));
            String averageT = avgT + "/" + avgH;
            excelSheet.addCell(new Label(1, rowIndex, averageT, arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            excelSheet.mergeCells(2, rowIndex, 3, rowIndex);
            String betweenTime = context.getString(R.string.logger_export_elapsed_time);
            excelSheet.addCell(new Label(4, rowIndex, betweenTime, arial14formatLeft));
            excelSheet.addCell(new Label(5, rowIndex, lastTime, arial14formatLeft));
            excelSheet.setRowView(rowIndex, rowHeight);
            rowIndex++;
            String mktValue = context.getString(R.string.logger_export_mkt);
            excelSheet.addCell(new Label(0, rowIndex, mktValue, arial14formatLeft));
            excelSheet.addCell(new Label(1, rowIndex, mkt, arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            excelSheet.mergeCells(2, rowIndex, 3, rowIndex);
            String countData = context.getString(R.string.logger_export_data_point);
            excelSheet.addCell(new Label(4, rowIndex, countData, arial14formatLeft));
            // The data-point count comes from the logger's reported count, not from
            // logDataList.size(), so the two can differ.
            excelSheet.addCell(new Label(5, rowIndex, "" + sampleCount, arial14formatLeft));
            excelSheet.setRowView(rowIndex, rowHeight);

            //Log data
            rowIndex++;
            // A row of six empty bordered cells separates the summary from the sample table below.
            excelSheet.addCell(new Label(0, rowIndex, "", arial14formatLeft));
            excelSheet.addCell(new Label(1, rowIndex, "", arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, "", arial14formatLeft));
            excelSheet.addCell(new Label(3, rowIndex, "", arial14formatLeft));
            excelSheet.addCell(new Label(4, rowIndex, "", arial14formatLeft));
            excelSheet.addCell(new Label(5, rowIndex, "", arial14formatLeft));
            excelSheet.setRowView(rowIndex, rowHeight);

            rowIndex++;
            // The column-D humidity heading is written for every logger. Non-humidity loggers then
            // show "N/A" in that column on each sample row.
            String index = context.getString(R.string.push_index);
            excelSheet.addCell(new Label(0, rowIndex, index, arial12formatCenterBlod));
            String logTime = context.getString(R.string.logger_export_logging_time);
            excelSheet.addCell(new Label(1, rowIndex, logTime, arial12formatCenterBlod));

            String tempTitle = context.getString(R.string.prob_para_tem) + " " + tmpUnit;
            excelSheet.addCell(new Label(2, rowIndex, tempTitle, arial12formatCenterBlod));
            //湿度
            String humTital = context.getString(R.string.prob_para_dap) +" %RH";
            excelSheet.addCell(new Label(3, rowIndex, humTital, arial12formatCenterBlod));

            excelSheet.setRowView(rowIndex, 400);
            rowIndex++;
            //具体数据：包括是否超过上下限数值
            String logTime1 = "";
            // These hold the current sample's values during the loop. formatData is always
            // assigned before its first use, because every branch of the colour choice sets it.
            double tempTmp = 0;
            double humTmp = 0;
            int mark = 0;
            int error = 0;
            WritableCellFormat formatData;
            // Unlike the start/end check earlier, this loop calls size() directly, so logDataList
            // must be non-null when createExcel runs.
            for(int i = 0; i < logDataList.size(); i++) {
                DataDetail logDetail = logDataList.get(i);
                logTime1 = logDetail.getLogTime();
                tempTmp = logDetail.getTemperature();
                humTmp = logDetail.getHumidity();
                mark = logDetail.getMark();
                error = logDetail.getError();

                // A marked sample (mark == 1) is green whatever its values. Limit checks apply
                // only to unmarked samples.
                if(mark == 1) {
                    formatData = arial12formatCenterMark;
                } else {
                    // The comparisons are strict, so a value equal to a limit stays uncoloured.
                    // For example, with tLimit 2.0 and tHLimit 8.0, 8.1 is red, 1.9 is blue and
                    // 8.0 is plain. Humidity is checked only when the temperature is inside its
                    // limits.
                    if(tempTmp > tHLimit) {
                        //超过最大值，同时标记为红色
                        formatData = arial12formatCenterRed;
                    } else if (tempTmp < tLimit) {
                        //超过最小值，同时表几位蓝色
                        formatData = arial12formatCenterBlue;
                    } else {
                        //判断湿度
                        if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                            if(humTmp > hHLimit) {
                                formatData = arial12formatCenterRed;
                            }else if(humTmp < hLimit){
                                formatData = arial12formatCenterBlue;
                            }else {
                                formatData = arial12formatCenter;
                            }
                        }else {
                            formatData = arial12formatCenter;
                        }
                    }
                }

                // Sample numbers start at 1 and are written as text, as are all values in this
                // table.
                String sampleNo = "" + (i + 1);
                excelSheet.addCell(new Label(0, rowIndex, sampleNo, formatData));
                excelSheet.addCell(new Label(1, rowIndex, logTime1, formatData));
                // A sample with error > 0 shows "NC" in grey instead of its temperature. The index
                // and time cells keep the colour chosen above.
                if (error > 0) {
                    formatData = arial12formatCenterGray;
                    excelSheet.addCell(new Label(2, rowIndex, "NC", formatData));
                } else {
                    String temUnit = "" + tempTmp;
                    excelSheet.addCell(new Label(2, rowIndex, temUnit, formatData));
                }
                // Because formatData was switched to grey for an error sample, that sample's
                // humidity "NC" (or "N/A") cell is grey as well.
                if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                    if (error > 0) {
                        excelSheet.addCell(new Label(3, rowIndex, "NC", formatData));
                    } else {
                        String humUnit = "" + humTmp;
                        excelSheet.addCell(new Label(3, rowIndex, humUnit, formatData));
                    }
                } else {
                    excelSheet.addCell(new Label(3, rowIndex, "N/A", formatData));
                }

                // Sample rows are 350 (17.5 pt), slightly shorter than the 400 used for
                // information rows.
                excelSheet.setRowView(rowIndex, 350);
                rowIndex++;
            }

            // 写入数据
            workbook.write();

            // The workbook is closed before true is returned. An exception from close reaches
            // the catch below, and the result is false.
            workbook.close();
            // Clearing the reference stops the finally block from closing the same workbook a
            // second time.
            workbook = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // On the exception path this closes a workbook that was opened before the failure.
                // A failure while closing is printed, and the method still returns false.
                if (workbook != null) {
                    workbook.close(); // 关闭连接
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Builds a one-sheet summary for an NFC logger across columns A to E. It contains the device
     * block, configuration, a High1/Low1 alarm table without a total-time column, and the highest
     * and lowest temperatures. No sample rows are written. The probe type and start mode are fixed
     * strings here rather than values read from loggerStopData.
     */
    public boolean createNfcExcel() {
        WritableWorkbook workbook = null;

        //基础数据
        String serial = loggerStopData.getLoggerSerial();
        // The probe text is always the first probe label, and the start mode is always the
        // button-press text, whatever loggerStopData holds.
        String probType = context.getString(R.string.logger_temp_prob0);

        String startMode = context.getString(R.string.content_button_press);

        String startDelay = loggerStopData.getStartDelay();
        if(startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);
        }

        String interval = loggerStopData.getLoggerInterval();
        loggerStopData.getUnit();
        loggerStopData.getLoggerDuration();
        loggerStopData.getLoggerCount();
        String minT = loggerStopData.getMinTemp();
        String maxT = loggerStopData.getMaxTemp();
        String highLimit = loggerStopData.getHigh1TempLimit();
        String lowLimit = loggerStopData.getLow1TempLimit();
        int th1 = loggerStopData.getTh1Status();
        int tl1 = loggerStopData.getTl1Status();
        String light = "";
        // Any nonzero LED value prints the open text; only 0 prints the closed text.
        if(loggerStopData.getLedFlashing() != 0) {
            light = context.getString(R.string.download_open);
        } else {
            light = context.getString(R.string.probe_closed);
        }

        int rowHeight = 400;

        format();

        try {
            // 创建excel对象
            workbook = Workbook.createWorkbook(file);
            // 创建工作表
            WritableSheet excelSheet = workbook.createSheet(context.getString(R.string.chartdata), 0);

            // Five columns, A to E, each 50 characters wide. Every full-width merge in this method
            // therefore spans columns 0 to 4.
            excelSheet.setColumnView(0, 50);
            excelSheet.setColumnView(1, 50);
            excelSheet.setColumnView(2, 50);
            excelSheet.setColumnView(3, 50);
            excelSheet.setColumnView(4, 50);

            /***********************第1行********************************/
            String title = context.getString(R.string.logger_export_title);
            excelSheet.addCell(new Label(0, 0, title, arial18formatCenter));
            excelSheet.mergeCells(0, 0, 4, 0);
            excelSheet.setRowView(0, 500);

            /***********************第2行********************************/
            String export_time = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            String time =context.getString(R.string.logger_export_time) + export_time;
            excelSheet.addCell(new Label(0, 1, time, arial16formatRight));
            excelSheet.mergeCells(0, 1, 4, 1);
            excelSheet.setRowView(1, 450);

            /***********************第3-5行********************************/
            //Device Information
            String info = context.getString(R.string.logger_device_information);
            excelSheet.addCell(new Label(0, 2, info, arial16formatLeft));
            excelSheet.mergeCells(0, 2, 4, 2);
            excelSheet.setRowView(2, 450);

            String type = context.getString(R.string.logger_device_type);
            excelSheet.addCell(new Label(0, 3, type, arial14formatLeft));
            String deviceType = LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType());
            excelSheet.addCell(new Label(1, 3, deviceType, arial14formatLeft));
            String line = "    ";
            // Unlike createExcel, column C is not merged here. Each information row uses C alone
            // as a spacer and puts its second pair in D and E.
            excelSheet.addCell(new Label(2, 3, line, arial14formatLeft));
            String prob = context.getString(R.string.logger_prob_type);
            excelSheet.addCell(new Label(3, 3, prob, arial14formatLeft));
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                String settingProb = context.getString(R.string.prob_para_tem)+"&"+context.getString(R.string.prob_para_dap) +probType;
                excelSheet.addCell(new Label(4, 3, settingProb, arial14formatLeft));
            } else {
                String settingProb = context.getString(R.string.prob_para_tem) +probType;
                excelSheet.addCell(new Label(4, 3, settingProb, arial14formatLeft));
            }
            excelSheet.setRowView(3, 400);
            String logger = context.getString(R.string.logger_export_serial);
            excelSheet.addCell(new Label(0,4, logger, arial14formatLeft));
            excelSheet.addCell(new Label(1, 4, serial, arial14formatLeft));
            excelSheet.addCell(new Label(2, 4, line, arial14formatLeft));
            // A full-width colon is appended to the firmware label, and the version text is
            // printed as returned.
            String firmware = context.getString(R.string.firmware_version)+"：";
            excelSheet.addCell(new Label(3, 4, firmware, arial14formatLeft));
            excelSheet.addCell(new Label(4, 4, loggerStopData.getFirmwareVersion(), arial14formatLeft));
            excelSheet.setRowView(4, 400);
            String timeBaseName = context.getString(R.string.logger_export_time_base);
            String timezoneStart = "";
            excelSheet.addCell(new Label(0, 5, timeBaseName, arial14formatLeft));
            // The time base is the phone's default zone at export time, not a value from the
            // logger. The short display name follows daylight saving, so the same zone can print a
            // different name in summer and in winter.
            TimeZone tz = TimeZone.getDefault(); // 获取当前系统的时区
            boolean daylight = tz.inDaylightTime(new Date()); // 检查是否使用夏令时
            timezoneStart = tz.getDisplayName(daylight, TimeZone.SHORT); // 获取短格式的时区名称
            excelSheet.addCell(new Label(1, 5, timezoneStart, arial14formatLeft));
            excelSheet.addCell(new Label(2, 5, line, arial14formatLeft));
            String equip = " ";
            excelSheet.addCell(new Label(3, 5, equip, arial14formatLeft));
            excelSheet.addCell(new Label(4, 5, equip, arial14formatLeft));
            excelSheet.setRowView(5, 400);

            // Row 6 is left empty, and the configuration heading starts at row 7.
            int rowIndex = 7;
            //ConfigInformation
            String config = context.getString(R.string.logger_config_information);
            excelSheet.addCell(new Label(0, rowIndex, config, arial16formatLeft));
            excelSheet.mergeCells(0, rowIndex, 4, rowIndex);
            excelSheet.setRowView(rowIndex, 450);

            rowIndex++;
            String startModeName = context.getString(R.string.logger_export_start_mode);
            excelSheet.addCell(new Label(0, rowIndex, startModeName, arial14formatLeft));
            excelSheet.addCell(new Label(1, rowIndex, startMode, arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, line, arial14formatLeft));
            String logInterval = context.getString(R.string.logger_export_log_interval);
            excelSheet.addCell(new Label(3, rowIndex, logInterval, arial14formatLeft));
            excelSheet.addCell(new Label(4, rowIndex, interval, arial14formatLeft));
            excelSheet.setRowView(rowIndex, 400);

            rowIndex++;
            String startDelayName = context.getString(R.string.logger_export_start_delay);
            excelSheet.addCell(new Label(0, rowIndex, startDelayName, arial14formatLeft));
            excelSheet.addCell(new Label(1, rowIndex, startDelay, arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, line, arial14formatLeft));
            String nfcLight = context.getString(R.string.nfc_logger_led)+"：";
            excelSheet.addCell(new Label(3, rowIndex, nfcLight, arial14formatLeft));
            excelSheet.addCell(new Label(4, rowIndex, light, arial14formatLeft));
            excelSheet.setRowView(rowIndex, 400);

            // Adding 2 leaves one blank row between the configuration block and the alarm table.
            rowIndex = rowIndex + 2;
            String alarmType = context.getString(R.string.logger_export_alarm_zone);
            excelSheet.addCell(new Label(0, rowIndex, alarmType, arial14formatLeft));
            String allowTime = context.getString(R.string.logger_export_allow_time);
            excelSheet.addCell(new Label(1, rowIndex, allowTime, arial14formatLeft));
            String alarmTypeData = context.getString(R.string.content_alarm_type);
            excelSheet.addCell(new Label(2, rowIndex, alarmTypeData, arial14formatLeft));
            String allowCount = context.getString(R.string.logger_export_violations);
            excelSheet.addCell(new Label(3, rowIndex, allowCount, arial14formatLeft));
            String alarmStatus = context.getString(R.string.logger_export_status);
            excelSheet.addCell(new Label(4, rowIndex, alarmStatus, arial14formatLeft));
            excelSheet.setRowView(rowIndex, 450);

            // The High1 row has five cells: limit, allowed delay, limit type, violation count and
            // status. This table has no total-time column.
            rowIndex++;
            WritableCellFormat temLimit;
            String status;
            if(th1 == 0) {
                temLimit = arial12formatLeft;
                status = "OK";
            } else {
                temLimit = arial12formatLeftRed;
                status = "Alarm";
            }
            String limit = context.getString(R.string.logger_export_high_1) + "  " + highLimit;
            excelSheet.addCell(new Label(0, rowIndex, limit, temLimit));
            String delayTime = loggerStopData.getHigh1TempLimitDelay();
            excelSheet.addCell(new Label(1, rowIndex, delayTime, temLimit));
            String limitType = loggerStopData.getHigh1TempLimitType();
            excelSheet.addCell(new Label(2, rowIndex, limitType, temLimit));
            String aCount = "" + loggerStopData.getTh1StatusCount();
            excelSheet.addCell(new Label(3, rowIndex, aCount, temLimit));
            excelSheet.addCell(new Label(4, rowIndex, status, temLimit));
            excelSheet.setRowView(rowIndex, 400);

            // The normal row carries only its label and delay heading. No within-limit duration is
            // shown in this layout.
            rowIndex++;
            String normal = context.getString(R.string.logger_export_normal);
            excelSheet.addCell(new Label(0, rowIndex, normal, arial12formatLeft));
            String noAlarmT = context.getString(R.string.logger_export_normal_delay);
            excelSheet.addCell(new Label(1, rowIndex, noAlarmT, arial12formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, "", arial12formatLeft));
            excelSheet.addCell(new Label(3, rowIndex, "", arial12formatLeft));
            excelSheet.addCell(new Label(4, rowIndex, "", arial12formatLeft));
            excelSheet.setRowView(rowIndex, 400);

            // Low1 uses blue for an alarm status, like createExcel.
            rowIndex++;
            WritableCellFormat alarmTemLimit;
            String alarmStutus;
            if(tl1 == 0) {
                alarmTemLimit = arial12formatLeft;
                alarmStutus = "OK";
            } else {
                alarmTemLimit = arial12formatLeftBlue;
                alarmStutus = "Alarm";
            }
            String alarmLimit = context.getString(R.string.logger_export_low_1) + "  " + lowLimit;
            excelSheet.addCell(new Label(0, rowIndex, alarmLimit, alarmTemLimit));
            String alarmDelayTime = loggerStopData.getLow1TempLimitDelay();
            excelSheet.addCell(new Label(1, rowIndex, alarmDelayTime, alarmTemLimit));
            String alarmLimitType = loggerStopData.getLow1TempLimitType();
            excelSheet.addCell(new Label(2, rowIndex, alarmLimitType, alarmTemLimit));
            String alarmCount = "" + loggerStopData.getTl1StatusCount();
            excelSheet.addCell(new Label(3, rowIndex, alarmCount, alarmTemLimit));
            excelSheet.addCell(new Label(4, rowIndex, alarmStutus, alarmTemLimit));
            excelSheet.setRowView(rowIndex, 400);

            //summary
            rowIndex = rowIndex + 2;
            String summary = context.getString(R.string.logger_export_summary);
            excelSheet.addCell(new Label(0, rowIndex, summary, arial16formatLeft));
            excelSheet.mergeCells(0, rowIndex, 4, rowIndex);
            excelSheet.setRowView(rowIndex, 450);

            rowIndex++;
            String highest = context.getString(R.string.logger_export_highest);
            excelSheet.addCell(new Label(0, rowIndex, highest, arial14formatLeft));
            excelSheet.addCell(new Label(1, rowIndex, maxT, arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            String lowest = context.getString(R.string.logger_export_lowest);
            excelSheet.addCell(new Label(3, rowIndex, lowest, arial14formatLeft));
            excelSheet.addCell(new Label(4, rowIndex, minT, arial14formatLeft));

            excelSheet.setRowView(rowIndex, rowHeight);

            workbook.write();

            // The method returns from inside the try. The finally block then closes the workbook.
            // An exception from that close is printed, and true remains the result.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (workbook != null) {
                    workbook.close(); // 关闭连接
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Builds the extended NFC report across columns A to G. It has device and optional trip
     * blocks, configuration, up to six limits T5 down to T0 with start times, an optional
     * first-alarm table, and a sampling summary. The layout depends on the protocol version and on
     * the limit count in nfcAlarmLimit. A non-numeric protocol version throws inside the try, so
     * the method returns false.
     */
    public boolean createNfcExcel2() {
        WritableWorkbook workbook = null;

        //基础数据
        String serial = loggerStopData.getLoggerSerial();
        String probType = context.getString(R.string.logger_temp_prob0);

        // The start mode is always the manual text here, and the probe text is always the first
        // probe label.
        String startMode = context.getString(R.string.logger_set_stop_manual);

        String startDelay = loggerStopData.getStartDelay();
        if(startDelay.equals(context.getString(R.string.logger_start_no_delay))) {
            startDelay = context.getString(R.string.logger_start_delay_no);
        }

        // This method uses the sampling interval, duration and count getters, unlike createExcel,
        // which uses the logger interval, duration and count.
        String interval = loggerStopData.getSamplingInterval();
        loggerStopData.getUnit();
        String lastTime = loggerStopData.getSamplingDuration();
        int sampleCount = loggerStopData.getSamplingCount();
        String minT = loggerStopData.getMinTemp();
        String maxT = loggerStopData.getMaxTemp();

        int light = loggerStopData.getLedFlashing();
        String lightStatus = context.getString(R.string.nfc_led_flash_no);
        // LED codes 0, 1, 2, 3 and 6 each select a string. Any other code keeps the no-flash text
        // assigned just above.
        switch (light) {
            case 0:
                lightStatus = context.getString(R.string.nfc_led_flash_no);
                break;
            case 1:
                lightStatus = context.getString(R.string.nfc_led_flash_10);
                break;

            case 2:
                lightStatus = context.getString(R.string.nfc_led_flash_20);
                break;
            case 3:
                lightStatus = context.getString(R.string.nfc_led_flash_30);
                break;
            case 6:
                lightStatus = context.getString(R.string.nfc_led_flash_60);
                break;
        }

        int rowHeight = 400;

        format();

        try {
            // 创建excel对象
            workbook = Workbook.createWorkbook(file);
            // 创建工作表
            WritableSheet excelSheet = workbook.createSheet(context.getString(R.string.chartdata), 0);

            // Seven columns, A to G, each 50 characters wide. Every full-width merge in this
            // method spans columns 0 to 6.
            excelSheet.setColumnView(0, 50);
            excelSheet.setColumnView(1, 50);
            excelSheet.setColumnView(2, 50);
            excelSheet.setColumnView(3, 50);
            excelSheet.setColumnView(4, 50);
            excelSheet.setColumnView(5, 50);
            excelSheet.setColumnView(6, 50);

            /***********************第1行********************************/
            String title = context.getString(R.string.logger_export_title);
            excelSheet.addCell(new Label(0, 0, title, arial18formatCenter));
            excelSheet.mergeCells(0, 0, 6, 0);
            excelSheet.setRowView(0, 500);

            /***********************第2行********************************/
            String export_time = DateUtils.getTodayDate("yyyy-MM-dd HH:mm:ss");
            String time =context.getString(R.string.logger_export_time) + export_time;
            excelSheet.addCell(new Label(0, 1, time, arial16formatRight));
            excelSheet.mergeCells(0, 1, 6, 1);
            excelSheet.setRowView(1, 450);

            /***********************第3-5行********************************/
            //Device Information
            String info = context.getString(R.string.logger_device_information);
            excelSheet.addCell(new Label(0, 2, info, arial16formatLeft));
            excelSheet.mergeCells(0, 2, 6, 2);
            excelSheet.setRowView(2, 450);

            String type = context.getString(R.string.logger_device_type);
            excelSheet.addCell(new Label(0, 3, type, arial14formatLeft));
            String deviceType = LoggerTypeUtil.getDeviceType(loggerStopData.getLoggerType());
            excelSheet.addCell(new Label(1, 3, deviceType, arial14formatLeft));
            String line = "    ";
            excelSheet.addCell(new Label(2, 3, line, arial14formatLeft));
            // On information rows, columns C to E are merged as the spacer, and the second
            // label/value pair sits in F and G.
            excelSheet.mergeCells(2, 3, 4, 3);
            String prob = context.getString(R.string.logger_prob_type);
            excelSheet.addCell(new Label(5, 3, prob, arial14formatLeft));
            if (LoggerTypeUtil.humidityDevice(loggerStopData.getLoggerType())) {
                String settingProb = context.getString(R.string.prob_para_tem)+"&"+context.getString(R.string.prob_para_dap) +probType;
                excelSheet.addCell(new Label(6, 3, settingProb, arial14formatLeft));
            } else {
                String settingProb = context.getString(R.string.prob_para_tem) +probType;
                excelSheet.addCell(new Label(6, 3, settingProb, arial14formatLeft));
            }
            excelSheet.setRowView(3, 400);
            String logger = context.getString(R.string.logger_export_serial);
            excelSheet.addCell(new Label(0,4, logger, arial14formatLeft));
            excelSheet.addCell(new Label(1, 4, serial, arial14formatLeft));
            excelSheet.addCell(new Label(2, 4, line, arial14formatLeft));
            excelSheet.mergeCells(2, 4, 4, 4);
            String firmware = context.getString(R.string.firmware_version)+"：";
            excelSheet.addCell(new Label(5, 4, firmware, arial14formatLeft));
            excelSheet.addCell(new Label(6, 4, loggerStopData.getFirmwareVersion(), arial14formatLeft));
            excelSheet.setRowView(4, 400);
            String timeBaseName = context.getString(R.string.logger_export_time_base);
            String timezoneStart = "";
            excelSheet.addCell(new Label(0, 5, timeBaseName, arial14formatLeft));
            TimeZone tz = TimeZone.getDefault(); // 获取当前系统的时区
            boolean daylight = tz.inDaylightTime(new Date()); // 检查是否使用夏令时
            timezoneStart = tz.getDisplayName(daylight, TimeZone.SHORT); // 获取短格式的时区名称
            excelSheet.addCell(new Label(1, 5, timezoneStart, arial14formatLeft));
            excelSheet.addCell(new Label(2, 5, line, arial14formatLeft));
            excelSheet.mergeCells(2, 5, 4, 5);
            String equip = " ";
            excelSheet.addCell(new Label(5, 5, equip, arial14formatLeft));
            excelSheet.addCell(new Label(6, 5, equip, arial14formatLeft));
            excelSheet.setRowView(5, 400);

            int rowIndex = 6;
            // Protocol version 21 or higher inserts a trip block at rows 6 and 7, which pushes
            // everything below down by two rows. For example, version 20 puts the configuration
            // heading at row 6, while version 21 puts it at row 8.
            int version = Integer.parseInt(loggerStopData.getProtocolVersion());
            if(version >= 21) {
                String configTrip = context.getString(R.string.logger_export_trip_information);
                excelSheet.addCell(new Label(0, rowIndex, configTrip, arial16formatLeft));
                excelSheet.mergeCells(0, rowIndex, 6, rowIndex);
                excelSheet.setRowView(rowIndex, 450);

                rowIndex++;
                String tripDescriptionName = context.getString(R.string.logger_export_trip_description);
                excelSheet.addCell(new Label(0, rowIndex, tripDescriptionName, arial14formatLeft));
                excelSheet.addCell(new Label(1, rowIndex, loggerStopData.getTripInformation(), arial14formatLeft));
                // The description value is merged across columns B to G, so long trip text has the
                // full width.
                excelSheet.mergeCells(1, rowIndex, 6, rowIndex);
                excelSheet.setRowView(rowIndex, 400);

                rowIndex++;
            }

            //ConfigInformation
            String config = context.getString(R.string.logger_config_information);
            excelSheet.addCell(new Label(0, rowIndex, config, arial16formatLeft));
            excelSheet.mergeCells(0, rowIndex, 6, rowIndex);
            excelSheet.setRowView(rowIndex, 450);

            rowIndex++;
            String startModeName = context.getString(R.string.logger_export_start_mode);
            excelSheet.addCell(new Label(0, rowIndex, startModeName, arial14formatLeft));
            excelSheet.addCell(new Label(1, rowIndex, startMode, arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, line, arial14formatLeft));
            excelSheet.mergeCells(2, rowIndex, 4, rowIndex);
            // A full-width colon is appended to the sampling-interval label, as with the other
            // NFC-specific labels in this method.
            String logInterval = context.getString(R.string.nfc_sampling_interval)+"：";
            excelSheet.addCell(new Label(5, rowIndex, logInterval, arial14formatLeft));
            excelSheet.addCell(new Label(6, rowIndex, interval, arial14formatLeft));
            excelSheet.setRowView(rowIndex, 400);

            rowIndex++;
            String startDelayName = context.getString(R.string.logger_export_start_delay);
            excelSheet.addCell(new Label(0, rowIndex, startDelayName, arial14formatLeft));
            excelSheet.addCell(new Label(1, rowIndex, startDelay, arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, line, arial14formatLeft));
            excelSheet.mergeCells(2, rowIndex, 4, rowIndex);
            String nfcLight = context.getString(R.string.nfc_logger_led)+"：";
            excelSheet.addCell(new Label(5, rowIndex, nfcLight, arial14formatLeft));
            excelSheet.addCell(new Label(6, rowIndex, lightStatus, arial14formatLeft));
            excelSheet.setRowView(rowIndex, 400);

            rowIndex++;
            // The data type text from loggerStopData also appears in parentheses after each
            // first-alarm reading below.
            String dtypeText = context.getString(R.string.nfc_data_type)+"：";
            excelSheet.addCell(new Label(0, rowIndex, dtypeText, arial14formatLeft));
            excelSheet.addCell(new Label(1, rowIndex, loggerStopData.getDataType(), arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, line, arial14formatLeft));
            excelSheet.mergeCells(2, rowIndex, 4, rowIndex);
            excelSheet.addCell(new Label(5, rowIndex, " ", arial14formatLeft));
            excelSheet.addCell(new Label(6, rowIndex, " ", arial14formatLeft));
            excelSheet.setRowView(rowIndex, 400);

            rowIndex++;
            // The alarm table header has seven columns. Compared with createNfcExcel, it adds a
            // total-time column and a start-time column before the violation count.
            String alarmType = context.getString(R.string.logger_export_alarm_zone);
            excelSheet.addCell(new Label(0, rowIndex, alarmType, arial14formatLeft));
            String allowTime = context.getString(R.string.logger_export_allow_time);
            excelSheet.addCell(new Label(1, rowIndex, allowTime, arial14formatLeft));
            String alarmTypeData = context.getString(R.string.content_alarm_type);
            excelSheet.addCell(new Label(2, rowIndex, alarmTypeData, arial14formatLeft));
            String total = context.getString(R.string.logger_export_total_time);
            excelSheet.addCell(new Label(3, rowIndex, total, arial14formatLeft));
            String starttime = context.getString(R.string.content_logger_started);
            excelSheet.addCell(new Label(4, rowIndex, starttime, arial14formatLeft));
            String allowCount = context.getString(R.string.logger_export_violations);
            excelSheet.addCell(new Label(5, rowIndex, allowCount, arial14formatLeft));
            String alarmStatus = context.getString(R.string.logger_export_status);
            excelSheet.addCell(new Label(6, rowIndex, alarmStatus, arial14formatLeft));
            excelSheet.setRowView(rowIndex, 450);

            // 从最高编号的限值依次向下输出到T0
            if(nfcAlarmLimit.getLimitNum() > 0) {
                // The cases have no break, so execution falls through from the limit count down to
                // T0. A count of 6 writes T5 through T0, and a count of 3 writes T2, T1 and T0.
                // Positive counts above 6 match no case and write no limit rows.
                switch (nfcAlarmLimit.getLimitNum()) {
                    case 6:
                        rowIndex++;
                        WritableCellFormat temLimit0;
                        String status0;
                        // A limit in alarm is red when its name equals the nfc_limit_up string and
                        // blue otherwise. The same name test picks the upper or lower wording in
                        // the cell text.
                        if(nfcAlarmLimit.getT5Status() == 0) {
                            temLimit0 = arial12formatLeft;
                            status0 = "OK";
                        } else {
                            if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                temLimit0 = arial12formatLeftRed;
                            } else {
                                temLimit0 = arial12formatLeftBlue;
                            }
                            status0 = "Alarm";
                        }
                        String limit0 = nfcAlarmLimit.getT5TempLimit();
                        String tip = nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))?context.getString(R.string.nfc_export_limit_up):context.getString(R.string.nfc_export_limit_low);
                        // The cell text is the limit label, a full-width colon, the upper or lower
                        // wording, two spaces and the limit text.
                        excelSheet.addCell(new Label(0, rowIndex, "T5："+tip+"  "+limit0, temLimit0));
                        String delayTime0 = nfcAlarmLimit.getT5TempLimitDelay();
                        excelSheet.addCell(new Label(1, rowIndex, delayTime0, temLimit0));
                        String limitType0 = nfcAlarmLimit.getT5TempLimitType();
                        excelSheet.addCell(new Label(2, rowIndex, limitType0, temLimit0));
                        String allowAcycleSum0 = nfcAlarmLimit.getT5StatusDuration();
                        excelSheet.addCell(new Label(3, rowIndex, allowAcycleSum0, temLimit0));
                        // The start time is printed as returned, in the column headed by the
                        // logger-started label.
                        String startT5 = nfcAlarmLimit.getT5StartTime();
                        excelSheet.addCell(new Label(4, rowIndex, startT5, temLimit0));
                        String alarmCount0 = "" + nfcAlarmLimit.getT5StatusCount();
                        excelSheet.addCell(new Label(5, rowIndex, alarmCount0, temLimit0));
                        excelSheet.addCell(new Label(6, rowIndex, status0, temLimit0));
                    // Each following case repeats the T5 layout with that limit's getters and
                    // continues into the next case.
                    case 5:
                        rowIndex++;
                        WritableCellFormat temLimit1;
                        String status1;
                        if(nfcAlarmLimit.getT4Status() == 0) {
                            temLimit1 = arial12formatLeft;
                            status1 = "OK";
                        } else {
                            if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                temLimit1 = arial12formatLeftRed;
                            } else {
                                temLimit1 = arial12formatLeftBlue;
                            }
                            status1 = "Alarm";
                        }
                        String limit1 = nfcAlarmLimit.getT4TempLimit();
                        String tip4 = nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))?context.getString(R.string.nfc_export_limit_up):context.getString(R.string.nfc_export_limit_low);
                        excelSheet.addCell(new Label(0, rowIndex, "T4："+tip4+"  "+limit1, temLimit1));
                        String delayTime1 = nfcAlarmLimit.getT4TempLimitDelay();
                        excelSheet.addCell(new Label(1, rowIndex, delayTime1, temLimit1));
                        String limitType1 = nfcAlarmLimit.getT4TempLimitType();
                        excelSheet.addCell(new Label(2, rowIndex, limitType1, temLimit1));
                        String allowAcycleSum1 = nfcAlarmLimit.getT4StatusDuration();
                        excelSheet.addCell(new Label(3, rowIndex, allowAcycleSum1, temLimit1));
                        String startT4 = nfcAlarmLimit.getT4StartTime();
                        excelSheet.addCell(new Label(4, rowIndex, startT4, temLimit1));
                        String alarmCount1 = "" + nfcAlarmLimit.getT4StatusCount();
                        excelSheet.addCell(new Label(5, rowIndex, alarmCount1, temLimit1));
                        excelSheet.addCell(new Label(6, rowIndex, status1, temLimit1));
                    case 4:
                        rowIndex++;
                        WritableCellFormat temLimit2;
                        String status2;
                        if(nfcAlarmLimit.getT3Status() == 0) {
                            temLimit2 = arial12formatLeft;
                            status2 = "OK";
                        } else {
                            if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                temLimit2 = arial12formatLeftRed;
                            } else {
                                temLimit2 = arial12formatLeftBlue;
                            }
                            status2 = "Alarm";
                        }
                        String limit2 = nfcAlarmLimit.getT3TempLimit();
                        String tip3 = nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))?context.getString(R.string.nfc_export_limit_up):context.getString(R.string.nfc_export_limit_low);
                        excelSheet.addCell(new Label(0, rowIndex, "T3："+tip3+"  "+limit2, temLimit2));
                        String delayTime2 = nfcAlarmLimit.getT3TempLimitDelay();
                        excelSheet.addCell(new Label(1, rowIndex, delayTime2, temLimit2));
                        String limitType2 = nfcAlarmLimit.getT3TempLimitType();
                        excelSheet.addCell(new Label(2, rowIndex, limitType2, temLimit2));
                        String allowAcycleSum2 = nfcAlarmLimit.getT3StatusDuration();
                        excelSheet.addCell(new Label(3, rowIndex, allowAcycleSum2, temLimit2));
                        String startT3 = nfcAlarmLimit.getT3StartTime();
                        excelSheet.addCell(new Label(4, rowIndex, startT3, temLimit2));
                        String alarmCount2 = "" + nfcAlarmLimit.getT3StatusCount();
                        excelSheet.addCell(new Label(5, rowIndex, alarmCount2, temLimit2));
                        excelSheet.addCell(new Label(6, rowIndex, status2, temLimit2));
                    case 3:
                        rowIndex++;
                        WritableCellFormat temLimit3;
                        String status3;
                        if(nfcAlarmLimit.getT2Status() == 0) {
                            temLimit3 = arial12formatLeft;
                            status3 = "OK";
                        } else {
                            if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                temLimit3 = arial12formatLeftRed;
                            } else {
                                temLimit3 = arial12formatLeftBlue;
                            }
                            status3 = "Alarm";
                        }
                        String limit3 = nfcAlarmLimit.getT2TempLimit();
                        String tip2 = nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))?context.getString(R.string.nfc_export_limit_up):context.getString(R.string.nfc_export_limit_low);
                        excelSheet.addCell(new Label(0, rowIndex, "T2："+tip2+"  "+limit3, temLimit3));
                        String delayTime3 = nfcAlarmLimit.getT2TempLimitDelay();
                        excelSheet.addCell(new Label(1, rowIndex, delayTime3, temLimit3));
                        String limitType3 = nfcAlarmLimit.getT2TempLimitType();
                        excelSheet.addCell(new Label(2, rowIndex, limitType3, temLimit3));
                        String allowAcycleSum3 = nfcAlarmLimit.getT2StatusDuration();
                        excelSheet.addCell(new Label(3, rowIndex, allowAcycleSum3, temLimit3));
                        String startT2 = nfcAlarmLimit.getT2StartTime();
                        excelSheet.addCell(new Label(4, rowIndex, startT2, temLimit3));
                        String alarmCount3 = "" + nfcAlarmLimit.getT2StatusCount();
                        excelSheet.addCell(new Label(5, rowIndex, alarmCount3, temLimit3));
                        excelSheet.addCell(new Label(6, rowIndex, status3, temLimit3));
                    case 2:
                        rowIndex++;
                        WritableCellFormat temLimit4;
                        String status4;
                        if(nfcAlarmLimit.getT1Status() == 0) {
                            temLimit4 = arial12formatLeft;
                            status4 = "OK";
                        } else {
                            if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                temLimit4 = arial12formatLeftRed;
                            } else {
                                temLimit4 = arial12formatLeftBlue;
                            }
                            status4 = "Alarm";
                        }
                        String limit4 = nfcAlarmLimit.getT1TempLimit();
                        String tip1 = nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))?context.getString(R.string.nfc_export_limit_up):context.getString(R.string.nfc_export_limit_low);
                        excelSheet.addCell(new Label(0, rowIndex, "T1："+tip1+"  "+limit4, temLimit4));
                        String delayTime4 = nfcAlarmLimit.getT1TempLimitDelay();
                        excelSheet.addCell(new Label(1, rowIndex, delayTime4, temLimit4));
                        String limitType4 = nfcAlarmLimit.getT1TempLimitType();
                        excelSheet.addCell(new Label(2, rowIndex, limitType4, temLimit4));
                        String allowAcycleSum4 = nfcAlarmLimit.getT1StatusDuration();
                        excelSheet.addCell(new Label(3, rowIndex, allowAcycleSum4, temLimit4));
                        String startT1 = nfcAlarmLimit.getT1StartTime();
                        excelSheet.addCell(new Label(4, rowIndex, startT1, temLimit4));
                        String alarmCount4 = "" + nfcAlarmLimit.getT1StatusCount();
                        excelSheet.addCell(new Label(5, rowIndex, alarmCount4, temLimit4));
                        excelSheet.addCell(new Label(6, rowIndex, status4, temLimit4));
                    case 1:
                        rowIndex++;
                        WritableCellFormat temLimit5;
                        String status5;
                        if(nfcAlarmLimit.getT0Status() == 0) {
                            temLimit5 = arial12formatLeft;
                            status5 = "OK";
                        } else {
                            if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                temLimit5 = arial12formatLeftRed;
                            } else {
                                temLimit5 = arial12formatLeftBlue;
                            }
                            status5 = "Alarm";
                        }
                        String limit5 = nfcAlarmLimit.getT0TempLimit();
                        String tip0 = nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))?context.getString(R.string.nfc_export_limit_up):context.getString(R.string.nfc_export_limit_low);
                        excelSheet.addCell(new Label(0, rowIndex, "T0："+tip0+"  "+limit5, temLimit5));
                        String delayTime5 = nfcAlarmLimit.getT0TempLimitDelay();
                        excelSheet.addCell(new Label(1, rowIndex, delayTime5, temLimit5));
                        String limitType5 = nfcAlarmLimit.getT0TempLimitType();
                        excelSheet.addCell(new Label(2, rowIndex, limitType5, temLimit5));
                        String allowAcycleSum5 = nfcAlarmLimit.getT0StatusDuration();
                        excelSheet.addCell(new Label(3, rowIndex, allowAcycleSum5, temLimit5));
                        String startT0 = nfcAlarmLimit.getT0StartTime();
                        excelSheet.addCell(new Label(4, rowIndex, startT0, temLimit5));
                        String alarmCount5 = "" + nfcAlarmLimit.getT0StatusCount();
                        excelSheet.addCell(new Label(5, rowIndex, alarmCount5, temLimit5));
                        excelSheet.addCell(new Label(6, rowIndex, status5, temLimit5));
                }
            } else {
                // With a limit count of 0 or less, one no-alarm row is written, with bordered
                // blanks across columns B to G.
                rowIndex++;
                String noAlarm = context.getString(R.string.logger_export_no_alarm);
                excelSheet.addCell(new Label(0, rowIndex, noAlarm, arial12formatLeft));
                excelSheet.addCell(new Label(1, rowIndex, "", arial12formatLeft));
                excelSheet.addCell(new Label(2, rowIndex, "", arial12formatLeft));
                excelSheet.addCell(new Label(3, rowIndex, "", arial12formatLeft));
                excelSheet.addCell(new Label(4, rowIndex, "", arial12formatLeft));
                excelSheet.addCell(new Label(5, rowIndex, "", arial12formatLeft));
                excelSheet.addCell(new Label(6, rowIndex, "", arial12formatLeft));
                excelSheet.setRowView(rowIndex, rowHeight);
            }

            // This leaves one blank row after the limit table, before the optional first-alarm
            // table or the summary.
            rowIndex++;
            if (nfcAlarmLimit.getLimitNum() > 0) {
                if(version >= 21) {
                    // The first-alarm table needs a positive limit count, protocol version 21 or
                    // higher, and at least one of the six limits with a nonzero status. Its header
                    // has three columns: zone, first duration and first reading.
                    if(nfcAlarmLimit.getT5Status() != 0 || nfcAlarmLimit.getT4Status() != 0 || nfcAlarmLimit.getT3Status() != 0 || nfcAlarmLimit.getT2Status() != 0 || nfcAlarmLimit.getT1Status() != 0 || nfcAlarmLimit.getT0Status() != 0) {
                        rowIndex++;
                        String alarmTypeT = context.getString(R.string.logger_export_alarm_zone);
                        excelSheet.addCell(new Label(0, rowIndex, alarmTypeT, arial14formatLeft));
                        String allowTimeT = context.getString(R.string.nfc_alarm_first_duration_file);
                        excelSheet.addCell(new Label(1, rowIndex, allowTimeT, arial14formatLeft));
                        String alarmTypeDataT = context.getString(R.string.nfc_alarm_first_statics_file);
                        excelSheet.addCell(new Label(2, rowIndex, alarmTypeDataT, arial14formatLeft));
                        excelSheet.setRowView(rowIndex, 450);

                        // This switch falls through in the same way as the limit table, but it
                        // writes a row only for limits whose status is nonzero. For example, with
                        // 4 limits and only T1 in alarm, exactly one row, for T1, is added.
                        switch (nfcAlarmLimit.getLimitNum()) {
                            case 6:
                                if (nfcAlarmLimit.getT5Status() != 0) {
                                    rowIndex++;
                                    String limit0 = nfcAlarmLimit.getT5TempLimit();
                                    WritableCellFormat temLimit0;
                                    String tip;

                                    if (nfcAlarmLimit.getT5TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                        tip = context.getString(R.string.nfc_export_limit_up);
                                        temLimit0 = arial12formatLeftRed;
                                    } else {
                                        tip = context.getString(R.string.nfc_export_limit_low);
                                        temLimit0 = arial12formatLeftBlue;
                                    }
                                    excelSheet.addCell(new Label(0, rowIndex, "T5：" + tip + "  " + limit0, temLimit0));
                                    String alarmTimeT5 = nfcAlarmLimit.getT5StatusFirstDuration();
                                    excelSheet.addCell(new Label(1, rowIndex, alarmTimeT5, temLimit0));
                                    // The first reading is followed by the data type in
                                    // parentheses. For example, a reading "9.3" with data type
                                    // text "X" gives "9.3(X)".
                                    String alarmTempT5 = nfcAlarmLimit.getT5StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")";
                                    excelSheet.addCell(new Label(2, rowIndex, alarmTempT5, temLimit0));
                                }
                            case 5:
                                if (nfcAlarmLimit.getT4Status() != 0) {
                                    rowIndex++;
                                    String limit1 = nfcAlarmLimit.getT4TempLimit();
                                    WritableCellFormat temLimit1;
                                    String tip;

                                    if (nfcAlarmLimit.getT4TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                        tip = context.getString(R.string.nfc_export_limit_up);
                                        temLimit1 = arial12formatLeftRed;
                                    } else {
                                        tip = context.getString(R.string.nfc_export_limit_low);
                                        temLimit1 = arial12formatLeftBlue;
                                    }
                                    excelSheet.addCell(new Label(0, rowIndex, "T4：" + tip + "  " + limit1, temLimit1));
                                    String alarmTimeT4 = nfcAlarmLimit.getT4StatusFirstDuration();
                                    excelSheet.addCell(new Label(1, rowIndex, alarmTimeT4, temLimit1));
                                    String alarmTempT4 = nfcAlarmLimit.getT4StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")";
                                    excelSheet.addCell(new Label(2, rowIndex, alarmTempT4, temLimit1));
                                }
                            case 4:
                                if (nfcAlarmLimit.getT3Status() != 0) {
                                    rowIndex++;
                                    String limit2 = nfcAlarmLimit.getT3TempLimit();
                                    WritableCellFormat temLimit2;
                                    String tip;

                                    if (nfcAlarmLimit.getT3TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                        tip = context.getString(R.string.nfc_export_limit_up);
                                        temLimit2 = arial12formatLeftRed;
                                    } else {
                                        tip = context.getString(R.string.nfc_export_limit_low);
                                        temLimit2 = arial12formatLeftBlue;
                                    }
                                    excelSheet.addCell(new Label(0, rowIndex, "T3：" + tip + "  " + limit2, temLimit2));
                                    String alarmTimeT3 = nfcAlarmLimit.getT3StatusFirstDuration();
                                    excelSheet.addCell(new Label(1, rowIndex, alarmTimeT3, temLimit2));
                                    String alarmTempT3 = nfcAlarmLimit.getT3StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")";
                                    excelSheet.addCell(new Label(2, rowIndex, alarmTempT3, temLimit2));
                                }
                            case 3:
                                if (nfcAlarmLimit.getT2Status() != 0) {
                                    rowIndex++;
                                    String limit3 = nfcAlarmLimit.getT2TempLimit();
                                    WritableCellFormat temLimit3;
                                    String tip;

                                    if (nfcAlarmLimit.getT2TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                        tip = context.getString(R.string.nfc_export_limit_up);
                                        temLimit3 = arial12formatLeftRed;
                                    } else {
                                        tip = context.getString(R.string.nfc_export_limit_low);
                                        temLimit3 = arial12formatLeftBlue;
                                    }
                                    excelSheet.addCell(new Label(0, rowIndex, "T2：" + tip + "  " + limit3, temLimit3));
                                    String alarmTimeT2 = nfcAlarmLimit.getT2StatusFirstDuration();
                                    excelSheet.addCell(new Label(1, rowIndex, alarmTimeT2, temLimit3));
                                    String alarmTempT2 = nfcAlarmLimit.getT2StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")";
                                    excelSheet.addCell(new Label(2, rowIndex, alarmTempT2, temLimit3));
                                }
                            case 2:
                                if (nfcAlarmLimit.getT1Status() != 0) {
                                    rowIndex++;
                                    String limit4 = nfcAlarmLimit.getT1TempLimit();
                                    WritableCellFormat temLimit4;
                                    String tip;

                                    if (nfcAlarmLimit.getT1TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                        tip = context.getString(R.string.nfc_export_limit_up);
                                        temLimit4 = arial12formatLeftRed;
                                    } else {
                                        tip = context.getString(R.string.nfc_export_limit_low);
                                        temLimit4 = arial12formatLeftBlue;
                                    }
                                    excelSheet.addCell(new Label(0, rowIndex, "T1：" + tip + "  " + limit4, temLimit4));
                                    String alarmTimeT1 = nfcAlarmLimit.getT1StatusFirstDuration();
                                    excelSheet.addCell(new Label(1, rowIndex, alarmTimeT1, temLimit4));
                                    String alarmTempT1 = nfcAlarmLimit.getT1StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")";
                                    excelSheet.addCell(new Label(2, rowIndex, alarmTempT1, temLimit4));
                                }
                            case 1:
                                if (nfcAlarmLimit.getT0Status() != 0) {
                                    rowIndex++;
                                    String limit5 = nfcAlarmLimit.getT0TempLimit();
                                    WritableCellFormat temLimit5;
                                    String tip;

                                    if (nfcAlarmLimit.getT0TempLimitName().equals(context.getString(R.string.nfc_limit_up))) {
                                        tip = context.getString(R.string.nfc_export_limit_up);
                                        temLimit5 = arial12formatLeftRed;
                                    } else {
                                        tip = context.getString(R.string.nfc_export_limit_low);
                                        temLimit5 = arial12formatLeftBlue;
                                    }

                                    excelSheet.addCell(new Label(0, rowIndex, "T0：" + tip + "  " + limit5, temLimit5));
                                    String alarmTimeT0 = nfcAlarmLimit.getT0StatusFirstDuration();
                                    excelSheet.addCell(new Label(1, rowIndex, alarmTimeT0, temLimit5));
                                    String alarmTempT0 = nfcAlarmLimit.getT0StatusFirstTemp() + "(" + loggerStopData.getDataType() + ")";
                                    excelSheet.addCell(new Label(2, rowIndex, alarmTempT0, temLimit5));
                                }
                        }
                    }
                }
            }

            //summary
            rowIndex++;
            // The summary heading follows directly after the blank row, or after the last
            // first-alarm row when that table was written.
            String summary = context.getString(R.string.logger_export_summary);
            excelSheet.addCell(new Label(0, rowIndex, summary, arial16formatLeft));
            excelSheet.mergeCells(0, rowIndex, 6, rowIndex);
            excelSheet.setRowView(rowIndex, 450);

            rowIndex++;
            String highest = context.getString(R.string.logger_export_highest);
            excelSheet.addCell(new Label(0, rowIndex, highest, arial14formatLeft));
            excelSheet.addCell(new Label(1, rowIndex, maxT, arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            excelSheet.mergeCells(2, rowIndex, 4, rowIndex);
            String lowest = context.getString(R.string.logger_export_lowest);
            excelSheet.addCell(new Label(5, rowIndex, lowest, arial14formatLeft));
            excelSheet.addCell(new Label(6, rowIndex, minT, arial14formatLeft));
            excelSheet.setRowView(rowIndex, rowHeight);

            rowIndex++;
            // The sampling count and duration share one row, with the count in A and B and the
            // duration in F and G.
            String countData = context.getString(R.string.nfc_sampling_count);
            excelSheet.addCell(new Label(0, rowIndex, countData, arial14formatLeft));
            excelSheet.addCell(new Label(1, rowIndex, "" + sampleCount, arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            excelSheet.mergeCells(2, rowIndex, 4, rowIndex);
            String betweenTime = context.getString(R.string.nfc_sampling_duration);
            excelSheet.addCell(new Label(5, rowIndex, betweenTime, arial14formatLeft));
            excelSheet.addCell(new Label(6, rowIndex, lastTime, arial14formatLeft));
            excelSheet.setRowView(rowIndex, rowHeight);

            rowIndex++;
            String startTime2 = context.getString(R.string.content_logger_started)+"：";
            excelSheet.addCell(new Label(0, rowIndex, startTime2, arial14formatLeft));
            String startTime = loggerStopData.getStartTime();
            excelSheet.addCell(new Label(1, rowIndex, startTime, arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            excelSheet.mergeCells(2, rowIndex, 4, rowIndex);
            // Work status 9 labels the time cell as the stop time; any other status labels it as
            // the last sampling time. The value is getLastSamplingTime in both cases.
            if(loggerStopData.getWorkStatus() == 9) {
                String endTime = context.getString(R.string.logger_export_stop_time);
                excelSheet.addCell(new Label(5, rowIndex, endTime, arial14formatLeft));
            } else {
                String endTime = context.getString(R.string.nfc_last_sampling_time);
                excelSheet.addCell(new Label(5, rowIndex, endTime, arial14formatLeft));
            }
            String endTime2 = loggerStopData.getLastSamplingTime();
            excelSheet.addCell(new Label(6, rowIndex, endTime2, arial14formatLeft));
            excelSheet.setRowView(rowIndex, rowHeight);

            rowIndex++;
            String statusTime = context.getString(R.string.nfc_work_status);
            excelSheet.addCell(new Label(0, rowIndex, statusTime, arial14formatLeft));
            // The work-status text is printed as returned. Cells F and G of this row hold a single
            // space, so they show borders without text.
            String status = loggerStopData.getWorkStatusStr();
            excelSheet.addCell(new Label(1, rowIndex, status, arial14formatLeft));
            excelSheet.addCell(new Label(2, rowIndex, "    ", arial14formatLeft));
            excelSheet.mergeCells(2, rowIndex, 4, rowIndex);
            excelSheet.addCell(new Label(5, rowIndex, " ", arial14formatLeft));
            excelSheet.addCell(new Label(6, rowIndex, " ", arial14formatLeft));
            excelSheet.setRowView(rowIndex, rowHeight);

            workbook.write();

            // As in createNfcExcel, the method returns from inside the try. The finally block
            // closes the workbook, and an exception from that close is only printed.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (workbook != null) {
                    workbook.close(); // 关闭连接
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Writes a daily mean-temperature table. The device name, type, GUID, threshold (limit) and
     * accumulated value fill rows 0 to 4. Row 5 is blank, the column headings are in row 6, and
     * each TempData entry fills one numbered row from row 7. The labels in column A are fixed
     * Chinese literals rather than localized strings. Returns true only after both write() and
     * close() succeed.
     */
    public boolean createExcelAccumulate() {
        format();
        WritableWorkbook workbook = null;
        try {
            // 创建excel对象
            workbook = Workbook.createWorkbook(file);

            // 创建工作表
            WritableSheet excelSheet = workbook.createSheet(context.getString(R.string.chartdata), 0);

            // The narrow column A holds the 1-based index, and columns B and C, 30 characters
            // each, hold the date and the value.
            excelSheet.setColumnView(0, 10);
            excelSheet.setColumnView(1, 30);
            excelSheet.setColumnView(2, 30);

            // The temperature unit for the heading comes from the app's private "APP_DATA_KEY"
            // preferences under "temperature_unit". When unset, it falls back to the Celsius unit
            // string. The values themselves are written as stored, without conversion.
            SharedPreferences preferences = context.getSharedPreferences("APP_DATA_KEY", Context.MODE_PRIVATE);
            String tempUnit = preferences.getString("temperature_unit",context.getString(R.string.temperature_unit_c));

            // The label and value cells all use the bold centred format, so rows 0 to 4 look like
            // headings.
            excelSheet.addCell(new Label(0, 0, "设备名称：", arial12formatCenterBlod));
            excelSheet.addCell(new Label(1, 0, deviceName, arial12formatCenterBlod));

            excelSheet.setRowView(0, 400);
            excelSheet.addCell(new Label(0, 1, "设备类型：", arial12formatCenterBlod));
            excelSheet.addCell(new Label(1, 1, deviceType, arial12formatCenterBlod));

            excelSheet.setRowView(1, 400);
            excelSheet.addCell(new Label(0, 2, "GUID：", arial12formatCenterBlod));
            excelSheet.addCell(new Label(1, 2, deviceGuid, arial12formatCenterBlod));

            excelSheet.setRowView(2, 400);
            excelSheet.addCell(new Label(0, 3, "临界值：", arial12formatCenterBlod));
            excelSheet.addCell(new Label(1, 3, limit, arial12formatCenterBlod));

            excelSheet.setRowView(3, 400);
            excelSheet.addCell(new Label(0, 4, "积温：", arial12formatCenterBlod));
            excelSheet.addCell(new Label(1, 4, value, arial12formatCenterBlod));

            excelSheet.setRowView(4, 400);

            // The headings are the localized index text, a date label, and a daily-mean label that
            // ends with the unit in parentheses.
            excelSheet.addCell(new Label(0, 6, context.getString(R.string.push_index), arial12formatCenterBlod));
            excelSheet.addCell(new Label(1, 6, "日期", arial12formatCenterBlod));
            excelSheet.addCell(new Label(2, 6, "日平均气温("+ tempUnit +")", arial12formatCenterBlod));

            excelSheet.setRowView(6, 400);
            int rowIndex = 7;
            //具体数据
            String logTime = "";
            int index = 0;
            float temp = 0;
            WritableCellFormat formatData = arial12formatCenter;
            // Each float is written as text through string concatenation, for example 12.5f
            // becomes "12.5". Rows are numbered from 1 in list order.
            for(int i = 0; i < dataList.size(); i++) {
                logTime = dataList.get(i).getTime();
                temp = dataList.get(i).getTemperature();
                index = i + 1;
                String sampleNo = ""+index;
                excelSheet.addCell(new Label(0, rowIndex, sampleNo,formatData));
                excelSheet.addCell(new Label(1, rowIndex, logTime,formatData));
                String temUnit = ""+temp;
                excelSheet.addCell(new Label(2, rowIndex, temUnit,formatData));
                excelSheet.setRowView(rowIndex, 350);
                rowIndex++;
            }

            // 写入数据
            workbook.write();

            // Closing here and clearing the reference means the finally block closes the workbook
            // only on the exception path.
            workbook.close();
            workbook = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (workbook != null) {
                    workbook.close(); // 关闭连接
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Writes an IoT data table. Row 0 holds the index, the recording time and one heading per
     * probe. Each DeviceDataBean then fills a row with its number, its time in GMT+8, and up to
     * eight probe values. probeVoList sets the number of probe columns, and iotDataList sets the
     * number of rows. Both come from direct field assignment.
     */
    public boolean createExcelIot() {
        format();
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(file);
            WritableSheet excelSheet = workbook.createSheet(context.getString(R.string.chartdata), 0);

            excelSheet.setColumnView(0, 10);
            // Columns B through probeVoList.size() + 1 are 30 wide. For example, 3 probes widen B
            // to E, where B is the time column and C to E are the probes.
            for(int i = 1; i < probeVoList.size() + 2; i++) {
                excelSheet.setColumnView(i, 30);
            }

            excelSheet.addCell(new Label(0, 0, context.getString(R.string.push_index), arial12formatCenterBlod));
            excelSheet.addCell(new Label(1, 0, context.getString(R.string.datapage_recording_time), arial12formatCenterBlod));
            //设置探针名称和单位
            for(int probeIndex = 0; probeIndex < probeVoList.size(); probeIndex++) {
                // Probe k (zero-based) is headed in column k + 2 with its name, a space and its
                // type text.
                ProbeBean bean = probeVoList.get(probeIndex);
                String probeType = bean.getType();
                String name = bean.getName();
                excelSheet.addCell(new Label(probeIndex + 2, 0, name + " " + probeType, arial12formatCenterBlod));
            }

            excelSheet.setRowView(0, 400);
            int rowIndex = 1;
            int index = 0;
            WritableCellFormat formatData = arial12formatCenter;

            // Times use minute precision and the fixed GMT+8 zone, whatever the phone or device
            // zone, so every export shows the same clock times for the same data.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            //设置时区
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            for (int i = 0; i < iotDataList.size(); i++) {
                DeviceDataBean iotBean = iotDataList.get(i);
                // getCreateTime().time is used as epoch milliseconds for the Date that the
                // formatter prints.
                String timeStr = sdf.format(new Date(iotBean.getCreateTime().time));

                index = i + 1;
                String sampleNo = ""+index;
                excelSheet.addCell(new Label(0, rowIndex, sampleNo,formatData));
                excelSheet.addCell(new Label(1, rowIndex, timeStr, formatData));

                // 按探针数量从后往前依次填入各探针数据
                switch (probeVoList.size()) {
                    // The cases fall through from the probe count down to 1, so probe k lands in
                    // column k + 1. For example, 3 probes write probe3, probe2 and probe1 into
                    // columns E, D and C. A count of 0 or above 8 writes no probe cells.
                    case 8:
                        String probe8 = iotBean.getProbe8();
                        excelSheet.addCell(new Label(9, rowIndex, probe8, formatData));
                    case 7:
                        String probe7 = iotBean.getProbe7();
                        excelSheet.addCell(new Label(8, rowIndex, probe7, formatData));
                    case 6:
                        String probe6 = iotBean.getProbe6();
                        excelSheet.addCell(new Label(7, rowIndex, probe6, formatData));
                    case 5:
                        String probe5 = iotBean.getProbe5();
                        excelSheet.addCell(new Label(6, rowIndex, probe5, formatData));
                    case 4:
                        String probe4 = iotBean.getProbe4();
                        excelSheet.addCell(new Label(5, rowIndex, probe4, formatData));
                    case 3:
                        String probe3 = iotBean.getProbe3();
                        excelSheet.addCell(new Label(4, rowIndex, probe3, formatData));
                    case 2:
                        String probe2 = iotBean.getProbe2();
                        excelSheet.addCell(new Label(3, rowIndex, probe2, formatData));
                    case 1:
                        String probe1 = iotBean.getProbe1();
                        excelSheet.addCell(new Label(2, rowIndex, probe1, formatData));
                        break;
                }

                excelSheet.setRowView(rowIndex, 350);

                rowIndex++;
            }

            // 写入数据
            workbook.write();

            // The method returns from inside the try. The finally block closes the workbook, and
            // an exception from that close is printed without changing the true result.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (workbook != null) {
                    workbook.close(); // 关闭连接
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Writes a daily duration table in the same layout as createExcelAccumulate. The labels in
     * rows 3 and 4 are for a temperature range and a cooling requirement, and the third column
     * holds each entry's duration in hours. It does not read shared preferences. Returns true only
     * after both write() and close() succeed.
     */
    public boolean createExcelNeedCool() {
        format();
        WritableWorkbook workbook = null;

        try {
            // 创建excel对象
            workbook = Workbook.createWorkbook(file);

            // 创建工作表
            WritableSheet excelSheet = workbook.createSheet(context.getString(R.string.chartdata), 0);

            excelSheet.setColumnView(0, 10);
            excelSheet.setColumnView(1, 30);
            excelSheet.setColumnView(2, 30);


            excelSheet.addCell(new Label(0, 0, "设备名称：", arial12formatCenterBlod));
            excelSheet.addCell(new Label(1, 0, deviceName, arial12formatCenterBlod));

            excelSheet.setRowView(0, 400);
            excelSheet.addCell(new Label(0, 1, "设备类型：", arial12formatCenterBlod));
            excelSheet.addCell(new Label(1, 1, deviceType, arial12formatCenterBlod));

            excelSheet.setRowView(1, 400);
            excelSheet.addCell(new Label(0, 2, "GUID：", arial12formatCenterBlod));
            excelSheet.addCell(new Label(1, 2, deviceGuid, arial12formatCenterBlod));

            excelSheet.setRowView(2, 400);
            // limit and value are printed as received, and this method does not parse either of
            // them.
            excelSheet.addCell(new Label(0, 3, "温度区间：", arial12formatCenterBlod));
            excelSheet.addCell(new Label(1, 3, limit, arial12formatCenterBlod));

            excelSheet.setRowView(3, 400);
            excelSheet.addCell(new Label(0, 4, "需冷量：", arial12formatCenterBlod));
            excelSheet.addCell(new Label(1, 4, value, arial12formatCenterBlod));

            excelSheet.setRowView(4, 400);


            excelSheet.addCell(new Label(0, 6, context.getString(R.string.push_index), arial12formatCenterBlod));
            excelSheet.addCell(new Label(1, 6, "日期", arial12formatCenterBlod));
            excelSheet.addCell(new Label(2, 6, "时长(h)", arial12formatCenterBlod));

            excelSheet.setRowView(6, 400);
            int rowIndex = 7;
            //具体数据
            String logTime = "";
            int index = 0;
            float temp = 0;
            WritableCellFormat formatData = arial12formatCenter;
            for(int i = 0; i < dataList.size(); i++) {
                logTime = dataList.get(i).getTime();
                // The duration is a float stored in the variable named temp. It is written as
                // text, for example 3.5f becomes "3.5".
                temp = dataList.get(i).getDuration();
                index = i + 1;
                String sampleNo = ""+index;
                excelSheet.addCell(new Label(0, rowIndex, sampleNo,formatData));
                excelSheet.addCell(new Label(1, rowIndex, logTime,formatData));
                String temUnit = ""+temp;
                excelSheet.addCell(new Label(2, rowIndex, temUnit,formatData));
                excelSheet.setRowView(rowIndex, 350);
                rowIndex++;
            }

            // 写入数据
            workbook.write();

            // Closing here and clearing the reference leaves the finally block to close the
            // workbook only when an exception interrupted the work.
            workbook.close();
            workbook = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (workbook != null) {
                    workbook.close(); // 关闭连接
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }
}
