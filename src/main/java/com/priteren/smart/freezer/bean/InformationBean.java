/*
 * Holds one notice's id, serial number, title and body; it is serializable, so it can travel in an
 * Intent.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

/**
 * 公告信息
 */
public class InformationBean implements Serializable {

    public long id;

    public long serialNumber;

    public String title;

    public String content;

    public long getId() {
        return id;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
