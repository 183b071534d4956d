/*
 * Holds an id, a file name, a type and a creation time parsed from hyphenated text. Records sort
 * by file name and render as one underscore-joined string.
 */
package com.priteren.smart.freezer.bleLogger.main.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PdfFile implements Comparable<PdfFile> {

    public String id;
    public String fileName;
    public Date createTime;
    public String type;

    /**
     * This formatter is shared by parsing and toString, so changing the pattern changes both.
     */
    public static final SimpleDateFormat MY_SDF = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    public PdfFile(String id, String fileName, String createTimeText, String type) throws ParseException {
        this.id = id;
        this.fileName = fileName;
        // parse throws ParseException when the text does not match the pattern, and construction
        // then aborts. Lenient parsing lets out-of-range fields roll over into the next unit
        // instead of failing.
        this.createTime = new Date(MY_SDF.parse(createTimeText).getTime());
        this.type = type;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getId() {
        return this.id;
    }

    public String getType() {
        return type;
    }

    public void setCreateTime(Date create_time) {
        this.createTime = create_time;
    }

    public void setFileName(String file_name) {
        this.fileName = file_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The type is appended with no separator, so id "7", name "a" and type "pdf" give
        // "7_a_<time>pdf". A null createTime makes format throw.
        return id + "_" + fileName + "_" + MY_SDF.format(createTime) + type;
    }

    @Override
    public int compareTo(PdfFile object) {
        // Compares names case-sensitively, character by character, ignoring id, time and type, so
        // records with equal names compare as 0. A null name throws NullPointerException.
        return this.getFileName().compareTo(object.getFileName());
    }

}
