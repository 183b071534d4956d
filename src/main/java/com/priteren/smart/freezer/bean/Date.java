/*
 * Wraps a millisecond timestamp. getDate() builds a new java.util.Date on each call.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

/**
 * 服务器返回的时间对象，time 为毫秒时间戳
 */
public class Date implements Serializable {

    public static final long serialVersionUID = 1L;

    public long time;

    /**
     * Changing the returned Date does not change time.
     */
    public java.util.Date getDate() {
        return new java.util.Date(time);
    }
}
