/*
 * Holds one track point's latitude and longitude as strings, with its time.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

/**
 * 轨迹上的一个位置点
 */
public class Location implements Serializable {

    /**
     * A string, so it must be parsed before use in a map or in arithmetic.
     */
    public String latitude;

    public String longitude;

    public Date createTime;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
