package com.printer.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bluetooth printer SDK's Table (not on Maven Central; its original package is
 * unknown, so this neutral package is used). The column names and each row are one string split
 * by the regex; every cell is padded to its column's width in printer characters (a character
 * beyond Latin-1, such as a Chinese one, takes two). A longer cell is kept whole.
 */
public class Table {

    private final List<String[]> mRows = new ArrayList<String[]>();
    private final String mRegex;
    private final int[] mWidths;

    public Table(String columns, String regex, int[] widths) {
        mRegex = regex;
        mWidths = widths;
        addRow(columns);
    }

    public void addRow(String row) {
        mRows.add(row.split(mRegex, -1));
    }

    /**
     * The header line and one line per row, each ending in a newline.
     */
    String getTableText() {
        StringBuilder text = new StringBuilder();
        for (String[] cells : mRows) {
            for (int i = 0; i < cells.length; i++) {
                text.append(cells[i]);
                int width = i < mWidths.length ? mWidths[i] : 0;
                for (int used = printWidth(cells[i]); used < width; used++) {
                    text.append(' ');
                }
            }
            text.append('\n');
        }
        return text.toString();
    }

    private static int printWidth(String cell) {
        int width = 0;
        for (int i = 0; i < cell.length(); i++) {
            width += cell.charAt(i) > 0xFF ? 2 : 1;
        }
        return width;
    }
}
