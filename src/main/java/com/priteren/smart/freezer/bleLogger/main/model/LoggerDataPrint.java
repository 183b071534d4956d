/*
 * Carries one logger's serial, temperature limit, summary, unit and logger type, plus sender and
 * receiver, all as plain strings in a Serializable value. Its fields are public, and the getters
 * and setters only read and write them, so any text, including null, passes through unchanged.
 */
package com.priteren.smart.freezer.bleLogger.main.model;

import java.io.Serializable;

public class LoggerDataPrint implements Serializable {
    public String sender;      //发送者
    public String receiver;    //接收者
    public String serial;        //设备序列号.
    /**
     * The limit and summary are kept as text rather than numbers, and nothing here parses or
     * range-checks them, so their format is whatever the writer supplies.
     */
    public String tempLimit; //温度限制;
    public String tempSummary;//温度概要
    public String unit;        //温度单位
    public String loggerType;  //LogType

    /**
     * Leaves every field null, so fill it through the setters or the seven-argument constructor.
     */
    public LoggerDataPrint() {
    }

    public String getLoggerType() {
        return loggerType;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }

    public String getSerial() {
        return serial;
    }

    public String getTempLimit() {
        return tempLimit;
    }

    public String getTempSummary() {
        return tempSummary;
    }

    public String getUnit() {
        return unit;
    }

    public void setLoggerType(String loggerType) {
        this.loggerType = loggerType;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setTempLimit(String tempLimit) {
        this.tempLimit = tempLimit;
    }

    public void setTempSummary(String tempSummary) {
        this.tempSummary = tempSummary;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * The arguments follow field order, with tempLimit before tempSummary, and all seven are
     * Strings, so swapping two of them still compiles.
     */
    public LoggerDataPrint(String sender, String receiver, String serial, String tempLimit, String tempSummary, String unit, String loggerType) {
        this.sender = sender;
        this.receiver = receiver;
        this.serial = serial;
        this.tempLimit = tempLimit;
        this.tempSummary = tempSummary;
        this.unit = unit;
        this.loggerType = loggerType;
    }
}
