/*
 * Carries one alarm record as a Serializable object: its id, text, creation time, classification
 * string, int state, and the id and name of its device. Fields are public with plain getters and
 * setters, and nothing is derived or checked.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

public class AlarmBean implements Serializable {
    /**
     * Fixed serialization version; changing it stops alarms serialized before the change from
     * being read back.
     */
    public static final long serialVersionUID = 1L;

    //id
    public long id;
    //报警描述内容

    public String content;

    //创建时间
    public Date createTime;

    //报警类型

    public String alarmClassify;
    //状态

    public int state;

    /**
     * deviceId and deviceName are set separately, and nothing checks that they describe the same
     * device.
     */
    public long deviceId;

    public String deviceName;

    public String getAlarmClassify() {
        return alarmClassify;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the Date type of this package, not java.util.Date.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public void setAlarmClassify(String alarmClassify) {
        this.alarmClassify = alarmClassify;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }
}
