/*
 * Describes one exported file by name, size and path, and fixes its modification time as text when
 * it is built.
 */
package com.priteren.smart.freezer.bleLogger.data.model;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 导出的文件（PDF / XLS）
 */
public class FileModel {

    public String name;

    /**
     * Taken from the caller, not read from the file.
     */
    public long size;

    public String path;

    // 文件的修改时间
    public String createDate;

    public FileModel(String name, long size, String path) {
        this.name = name;
        this.size = size;
        this.path = path;
        // Read once, in the device's default time zone; a missing file has lastModified 0, so the
        // epoch instant is shown.
        this.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(new File(path).lastModified()));
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getCreateDate() {
        return createDate;
    }
}
