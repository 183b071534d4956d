/*
 * Small file helpers for the export list: size text for display, an existence check that accepts
 * null, and a filtered listing of one directory.
 */
package com.priteren.smart.freezer.bleLogger.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 导出文件的工具类
 */
public class FileUtils {

    public static final String TAG = "FileUtils";

    public static String formatFileSize(Context context, long size) {
        // Uses the platform formatter, so the units and decimal style follow the context's locale.
        return Formatter.formatFileSize(context, size);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Files directly in dirPath whose names end with one of the suffixes (case ignored); null
     * when dirPath is not a directory.
     */
    public static List<File> listFilesInDirWithFilter(String dirPath, String... suffixes) {
        if (dirPath == null) {
            return null;
        }
        // listFiles returns null when the path is missing or is not a directory, and that null is
        // passed on instead of an empty list.
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return null;
        }
        List<File> list = new ArrayList<>();
        for (File file : files) {
            // Name and suffix are both upper-cased and a dot is added before the suffix, so "pdf"
            // matches "Report.PDF" but not "mypdf"; with no suffixes the list comes back empty.
            String name = file.getName().toUpperCase();
            for (String suffix : suffixes) {
                // isFile skips subdirectories even when their names match.
                if (file.isFile() && name.endsWith("." + suffix.toUpperCase())) {
                    list.add(file);
                    // Stops at the first matching suffix, so a file is added once even when two
                    // suffixes match it.
                    break;
                }
            }
        }
        return list;
    }
}
