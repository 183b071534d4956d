/*
 * Builds thermal-printer receipts through the printer SDK's PrinterInstance and Table types. Each
 * printTable overload follows the same order: reset the printer, print a bold heading and a title,
 * then any optional sender, receiver, summary or probe lines, then a data table between two '='
 * separator rows, and finally notes and signature lines. Every table is built by getTableContent
 * or getSummaryTableContent from a ';'-joined header (getTabHeaderString) and rows whose cells are
 * also ';'-separated. When getTableContent returns null, the overload returns at once, so nothing
 * after the table is printed. Each setFormat call comes just before the print it styles.
 */
package com.priteren.smart.freezer.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.priteren.smart.freezer.R;
import com.priteren.smart.freezer.bean.ProbeBeanPrint;

import java.util.List;

import com.printer.sdk.PrinterInstance;
import com.printer.sdk.Table;

/**
 * 打印机相关工具类
 */
public class PrintUtils {

    /**
     * Default heading text; the non-Context printTable prints the same literal text directly
     * instead of reading this field.
     */
    public static final String DEFAULT_PRINTER_HEAD_DATA = "示例平台";
    /**
     * Default paper-width flag; when true, getStringBuffer returns the shorter separator row.
     */
    public static final boolean DEFAULT_PRINTER_IS_58MM = true;
    public static final String DEFAULT_PRINTER_DES_DATA = "";
    /**
     * Default label texts for sender, delivering person, receiver, receiving person and signature;
     * the Context overloads read their labels from string resources instead.
     */
    public static final String DEFAULT_PRINTER_CLIENT = "发货方:";
    public static final String DEFAULT_PRINTER_CLIENT_PEOPLE = "交货人:";
    public static final String DEFAULT_PRINTER_RECEIVER = "收货方:";
    public static final String DEFAULT_PRINTER_RECEIVER_PEOPLE = "收货人:";
    public static final String DEFAULT_PRINTER_SIGNATURE="确认签字:";


    /**
     * Returns one full-width separator row ending in a newline: a shorter row of '=' when is58mm
     * is true, a longer one otherwise. Every printTable overload prints it above and below the
     * data table.
     */
    @NonNull
    public static String getStringBuffer(boolean is58mm) {
        StringBuffer stringBuffer = new StringBuffer();
        if (is58mm) {
            stringBuffer.append("================================\n");
        } else {
            stringBuffer.append("==============================================\n");
        }
        return stringBuffer.toString();
    }

    /**
     * 摘要表内容
     */
    @Nullable
    public static Table getSummaryTableContent(List<String> headList, List<String> contentList) {
        // Builds a table for the summary section; unlike getTableContent it has no minimum header
        // count.
        String tabHeader = getTabHeaderString(headList);
        // The widths are fixed at four columns whatever the number of headers, adding up to
        // 10+14+10+10 = 44.
        int[] colsWidth = new int[]{10, 14, 10, 10};
        Table ct = new Table(tabHeader, ";", colsWidth);
        // Each content string becomes one row, and its cells are split on the same ';' separator
        // as the header.
        for (String content : contentList) {
            ct.addRow(content);
        }
        return ct;
    }

    @NonNull
    public static String getTabHeaderString(List<String> headList) {
        // Joins the headers with ';', the same separator passed to Table with them. An empty
        // list gives "".
        String tabHeader = "";
        for (String header : headList) {
            // A null or empty header is replaced with a placeholder name, so the column count
            // still equals the size of headList.
            if (TextUtils.isEmpty(header)) {
                header = "列名";
            }
            tabHeader = tabHeader.concat(header).concat(";");
        }
        // Removes the trailing separator left by the loop, e.g. ["Time","P1",""] gives
        // "Time;P1;列名;" and then "Time;P1;列名".
        if (tabHeader.endsWith(";")) {
            tabHeader = tabHeader.substring(0, tabHeader.length() - 1);
        }
        return tabHeader;
    }

    /**
     * 表格内容，少于两列时返回 null
     */
    @Nullable
    public static Table getTableContent(List<String> headList, List<String> contentList) {
        // The header is joined before the size check, so headList must be non-null even when the
        // method then returns null.
        String tabHeader = getTabHeaderString(headList);
        // This single 44-wide width stays in use only when there are more than eight headers,
        // because no branch below replaces it.
        int[] colsWidth = new int[]{44};
        // A table needs at least two columns; returning null makes every printTable caller stop
        // after the title. The widths for 2 to 5 columns each add up to 44, e.g. three headers
        // give 16+14+14. For 6, 7 and 8 columns the totals are 42, 48 and 54.
        if (headList.size() == 0 || headList.size() == 1) {
            return null;
        } else if (headList.size() == 2) {
            colsWidth = new int[]{24, 20};
        } else if (headList.size() == 3) {
            colsWidth = new int[]{16, 14, 14};
        } else if (headList.size() == 4) {
            colsWidth = new int[]{14, 10, 10, 10};
        } else if (headList.size() == 5) {
            colsWidth = new int[]{12, 8, 8, 8, 8};
        } else if (headList.size() == 6) {
            colsWidth = new int[]{12, 6, 6, 6, 6, 6};
        } else if (headList.size() == 7) {
            colsWidth = new int[]{12, 6, 6, 6, 6, 6, 6};
        } else if (headList.size() == 8) {
            colsWidth = new int[]{12, 6, 6, 6, 6, 6, 6, 6};
        }
        Table ct = new Table(tabHeader, ";", colsWidth);
        // Each content string is one row whose cells are separated by ';', matching the header.
        for (String content : contentList) {
            ct.addRow(content);
        }
        return ct;
    }

    /**
     * Shortcut that uses the narrow separator and an empty title.
     */
    public static void printTable(PrinterInstance manager, List<String> headList, List<String> contentList) {
        printTable(manager, true, headList, contentList);
    }

    /**
     * Shortcut that prints an empty title line.
     */
    public static void printTable(PrinterInstance manager, boolean is58mm, List<String> headList, List<String> contentList) {
        printTable(manager, is58mm, "", headList, contentList);
    }

    /**
     * Variant without a Context: the heading and footer texts are literals here rather than string
     * resources, and there is no sender or receiver section.
     */
    public static void printTable(PrinterInstance manager, boolean is58mm, String title, List<String> headList, List<String> contentList) {
        // Resetting first means formats set by an earlier print job do not affect this heading.
        manager.reset();
        manager.setFormat(13, 1);
        manager.setFormat(0, 1, 1, 0, 0);
        manager.print("示例平台\n");


        manager.setFormat(0, 0, 0, 0, 0);
        manager.print("\n");
        manager.setFormat(1, 1);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(title + "\n");

        // The title is already printed before the table is built, so a header list with fewer than
        // two entries yields a printout that holds only the heading and title.
        Table contentTable = getTableContent(headList, contentList);
        if (contentTable == null) {
            return;
        }
        // The same separator row is printed above and below the table.
        String stringBuffer = getStringBuffer(is58mm);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        manager.setFormat(13, 0);
        // The table is the only item printed with a first setFormat argument of 1; it is set back
        // to 0 before the closing separator so the text after it uses the plain setting.
        manager.setFormat(1, 0, 0, 0, 0);
        manager.print(contentTable);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        // Fixed notes explaining the up and down arrows that may appear in the table cells.
        manager.print("注:目前仅支持打印温、湿度数据\n");
        manager.print(" ↑表示数据超出上限值\n");
        manager.print(" ↓表示数据低于下限值\n");
        manager.setFormat(1, 2);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print("确认签字:\n");
    }

    /**
     * 测试用
     */
    public static void printTableTest(PrinterInstance manager) {
        // Prints a fixed ten-row, five-column sample table with widths 10+8+8+8+8 = 42,
        // independent of any caller data.
        manager.reset();
        manager.print("打印表格数据");
        manager.setFormat(1, 2);
        manager.setFormat(1, 0, 0, 0, 0);
        Table ct = new Table("Time;P1;P2;P3;P4", "\\;", new int[]{10, 8, 8, 8, 8});
        ct.addRow("08:56:25;73.3;-16.3℃;73.3;-6.3℃");
        ct.addRow("08:56:25;3.3;-12.3℃;73.3;-6.3℃");
        ct.addRow("08:56:25;3.3;0.3℃;73.3;-6.3℃");
        ct.addRow("08:56:25;73.3;-6.3℃;73.3;-6.3℃");
        ct.addRow("08:55:25;72.3;-6.3C;73.3;-6.3C");
        ct.addRow("08:54:25;71.3;-6.3C;73.3;-6.3C");
        ct.addRow("08:53:25;70.3;-6.3C;73.3;-6.3C");
        ct.addRow("08:52:25;63.3;-6.3C;73.3;-6.3C");
        ct.addRow("08:51:25;62.3;-6.3C;73.3;-6.3C");
        ct.addRow("08:50:25;61.3;-6.3C;73.3;-6.3C");
        manager.print(ct);
        manager.setFormat(1, 2);
    }

    public static void printText(PrinterInstance manager, String context) {
        // Resets the printer, prints the given text unchanged (no newline is added), then sends
        // the same closing setFormat(1, 2) used by the other print methods.
        manager.reset();
        manager.print(context);
        manager.setFormat(1, 2);
    }

    /**
     * 加上发货方 收货方
     */
    public static void printTable(Context context, PrinterInstance manager, boolean is58mm, String title, List<String> headList, List<String> contentList, String clientName, String clientReceiver) {
        // Same layout as the Context overload without sender and receiver, plus two extra lines
        // after the heading. All fixed texts come from string resources, so they follow the device
        // language.
        manager.reset();
        manager.setFormat(13, 1);
        manager.setFormat(0, 1, 1, 0, 0);
        manager.print(context.getString(R.string.print_priteren_title) + "\n");
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print("\n");
        manager.setFormat(1, 1);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        // Each label is followed by ':' and the given name; a null name is printed as the text
        // "null" by Java string concatenation.
        manager.print(context.getString(R.string.print_sender) + ":" + clientName + "\n");
        manager.print(context.getString(R.string.print_receiver) + ":" + clientReceiver + "\n");
        manager.print(title + "\n");

        Table contentTable = getTableContent(headList, contentList);
        if (contentTable == null) {
            return;
        }
        String stringBuffer = getStringBuffer(is58mm);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        manager.setFormat(13, 0);
        manager.setFormat(1, 0, 0, 0, 0);
        manager.print(contentTable);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        manager.print(context.getString(R.string.print_tip_1) + "\n");
        manager.print(context.getString(R.string.print_tip_2) + "\n");
        manager.print(context.getString(R.string.print_tip_3) + "\n");
        // A third separator row divides the notes from the consignor and consignee lines.
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        // The extra newline leaves a blank line between the consignor and consignee lines, and the
        // three newlines after them feed blank paper at the end.
        manager.print(context.getString(R.string.print_consignor) + "\n\n");
        manager.print(context.getString(R.string.print_consignee) + "\n");
        manager.print("\n\n\n");
    }

    public static void printTable(Context context, PrinterInstance manager, boolean is58mm, String title, List<String> headList, List<String> contentList) {
        // Resource-based layout with a title, one data table, notes and consignor/consignee lines,
        // with no sender or receiver section.
        manager.reset();
        manager.setFormat(13, 1);
        manager.setFormat(0, 1, 1, 0, 0);
        manager.print(context.getString(R.string.print_priteren_title) + "\n");
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print("\n");
        manager.setFormat(1, 1);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(title + "\n");
        Table contentTable = getTableContent(headList, contentList);
        if (contentTable == null) {
            return;
        }
        String stringBuffer = getStringBuffer(is58mm);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        manager.setFormat(13, 0);
        manager.setFormat(1, 0, 0, 0, 0);
        manager.print(contentTable);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        manager.print(context.getString(R.string.print_tip_1) + "\n");
        manager.print(context.getString(R.string.print_tip_2) + "\n");
        manager.print(context.getString(R.string.print_tip_3) + "\n");
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(context.getString(R.string.print_consignor) + "\n\n");
        manager.print(context.getString(R.string.print_consignee) + "\n");
        manager.print("\n\n\n");
    }

    public static void printTable(Context context, PrinterInstance manager, boolean is58mm, String title,
                                  List<String> summaryHeadList, List<String> summaryContentList,
                                  String detailTitle, List<String> detailHeadList, List<String> detailContentList) {
        // Prints two tables: a summary table with fixed four-column widths, then a detail table
        // under its own title, inside separators and followed by the notes.
        manager.reset();
        manager.setFormat(13, 1);
        manager.setFormat(0, 1, 1, 0, 0);
        manager.print(context.getString(R.string.print_priteren_title) + "\n");
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print("\n");
        manager.setFormat(1, 1);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(title + "\n");

        Table summaryContentTable = getSummaryTableContent(summaryHeadList, summaryContentList);
        if (summaryContentTable == null) {
            return;
        }
        manager.setFormat(13, 0);
        manager.setFormat(1, 0, 0, 0, 0);
        manager.print(summaryContentTable);

        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        // The detail title is printed before the detail table is checked, so a detail header list
        // with fewer than two entries leaves the heading, the summary and this title on paper with
        // no notes or signature lines.
        manager.print(detailTitle + "\n");
        Table detailContentTable = getTableContent(detailHeadList, detailContentList);
        if (detailContentTable == null) {
            return;
        }
        String stringBuffer = getStringBuffer(is58mm);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        manager.setFormat(13, 0);
        manager.setFormat(1, 0, 0, 0, 0);
        manager.print(detailContentTable);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        manager.print(context.getString(R.string.print_tip_1) + "\n");
        manager.print(context.getString(R.string.print_tip_2) + "\n");
        manager.print(context.getString(R.string.print_tip_3) + "\n");
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(context.getString(R.string.print_consignor) + "\n\n");
        manager.print(context.getString(R.string.print_consignee) + "\n");
        manager.print("\n\n\n");
    }


    public static void printTable(Context context, PrinterInstance manager, boolean is58mm, String title,
                                  List<ProbeBeanPrint> probeList,
                                  String detailTitle, List<String> headList, List<String> contentList) {
        // Prints one text line per probe instead of a summary Table, followed by the detail table
        // and footer.
        manager.reset();
        manager.setFormat(13, 1);
        manager.setFormat(0, 1, 1, 0, 0);
        manager.print(context.getString(R.string.print_priteren_title) + "\n");
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print("\n");
        manager.setFormat(1, 1);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(title + "\n");

        // The column header is joined with runs of spaces, not passed through Table, so the probe
        // lines below line up only as far as their string lengths allow.
        String header = context.getString(R.string.probe) + "    " + context.getString(R.string.probe_limit_range) + "  " + context.getString(R.string.logger_graph_max) + "  " + context.getString(R.string.logger_graph_min);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(header + "\n");

        for(int i=0;i<probeList.size();i++){

            ProbeBeanPrint probe = probeList.get(i);
            // Probe names are numbered from 1 by list position, e.g. index 0 with type "T" gives
            // "P1(T)".
            String probeName = "P" + (i+1) + "(" + probe.getType() + ")";
            String limitL = probe.getLowerLimit();
            // A missing limit becomes three spaces, so the "~" keeps its place, e.g. an empty
            // lower limit and upper limit "8" give "   ~8".
            if (TextUtils.isEmpty(limitL)) {
                limitL = "   ";
            }
            String limitH = probe.getUpperLimit();
            if (TextUtils.isEmpty(limitH)) {
                limitH = "   ";
            }
            String limitRange = limitL + "~" + limitH;

            String maxValue = probe.getMaxValue();
            // A missing maximum or minimum is printed as "---".
            if (TextUtils.isEmpty(maxValue)) {
                maxValue = "---";
            }
            String minValue = probe.getMinValue();
            if (TextUtils.isEmpty(minValue)) {
                minValue = "---";
            }
            // For example: "P1(T)  2~8  7.5   3.1".
            String line = probeName + "  " + limitRange + "  " + maxValue + "   " + minValue;
            manager.print(line+"\n");
        }


        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(detailTitle + "\n");

        Table contentTable = getTableContent(headList, contentList);
        if (contentTable == null) {
            return;
        }
        String stringBuffer = getStringBuffer(is58mm);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        manager.setFormat(13, 0);
        manager.setFormat(1, 0, 0, 0, 0);
        manager.print(contentTable);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        manager.print(context.getString(R.string.print_tip_1) + "\n");
        manager.print(context.getString(R.string.print_tip_2) + "\n");
        manager.print(context.getString(R.string.print_tip_3) + "\n");
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(stringBuffer);
        manager.setFormat(13, 0);
        manager.setFormat(0, 0, 0, 0, 0);
        manager.print(context.getString(R.string.print_consignor) + "\n\n");
        manager.print(context.getString(R.string.print_consignee) + "\n");
        manager.print("\n\n\n");
    }
}
