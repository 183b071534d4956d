/*
 * Plain serializable record for one controller device, holding its identity, type, latest
 * temperature text, status flags and signal strength, reachable both through public fields and
 * through matching getters and setters.
 */
package com.priteren.smart.freezer.bleController.model;

import java.io.Serializable;

public class BleControllerDevice implements Serializable {

    public int id;                  //设备ID
    public String mac;             //设备mac地址
    public String name;            //设备名称

    public String type;            //设备类型
    public int typeCode;           //设备类型ID

    /**
     * No rule here limits what this free text holds; it is stored and returned unchanged.
     */
    public String manual;

    /**
     * The temperature is kept as a string, so callers that compare or calculate must parse it
     * first.
     */
    public String currentTemper;    //当前温度

    /**
     * These two flags start false and change only through their setters or direct field writes.
     */
    public boolean callMe;
    public boolean alarm;

    public boolean online;         //是否在线

    /**
     * rssi defaults to 0 until a value is set.
     */
    public int rssi;               //信号强度

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getManual() {
        return manual;
    }

    public void setManual(String manual) {
        this.manual = manual;
    }

    public String getCurrentTemper() {
        return currentTemper;
    }

    public void setCurrentTemper(String currentTemper) {
        this.currentTemper = currentTemper;
    }

    public boolean isCallMe() {
        return callMe;
    }

    public void setCallMe(boolean callMe) {
        this.callMe = callMe;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

}
