/*
 * Models one logger device as a mutable Serializable record: identity and radio values (id, name,
 * mac, rssi), live readings, selection flags, work and configuration state, limit and alarm
 * statuses, recorded extremes and a temperature unit. Its fields are public, and each getter or
 * setter only reads or writes its own field, with no checks or derived values. The nine-argument
 * constructor fills only the values it lists and leaves the rest at Java defaults, so those are
 * set afterwards through setters or direct assignment.
 */
package com.priteren.smart.freezer.bleLogger.main.model;

import java.io.Serializable;

public class LoggerDevice implements Serializable {

    /**
     * Numeric fields default to 0 and strings to null, so an unset reading looks the same as a
     * real zero, and this class alone cannot tell the two apart.
     */
    public int id;
    public String name;
    public String mac;
    public int rssi;
    public int battery;
    public double temperature;//测量温度
    public double humidity;
    /**
     * The is-prefixed boolean fields pair with isShow()/setShow and isChecked()/setChecked,
     * following bean naming in which the setter drops the is prefix.
     */
    public boolean isShow;        //是否显示
    public boolean isChecked;     //是否被选中了
    public long activeDays;       //工作天数
    public String serial;         //序列号
    public String type;           //设备类型
    public int workStatus;        //工作状态
    /**
     * Times are stored as strings with no parsing, so their format is set by whoever writes them.
     */
    public String startTime;
    public String stopTime;       //停止时间
    public String configTime;     //配置时间
    public int configId;          //配置文件Id
    public int logCount;
    public boolean error;         //是否出错
    public boolean newModule;     //是否是新的模组
    public boolean newPCB;
    public boolean newProtocol;   //是否是新的通讯协议
    public boolean callMe;
    /**
     * These four statuses are plain ints, and this class gives no meaning to their values and
     * never updates them from temperature or humidity.
     */
    public int temLimitStatus;
    public int humLimitStatus;
    public int alarmLowStatus;
    public int alarmHighStatus;
    /**
     * The extremes are stored apart from temperature, and nothing here compares a new reading
     * against them, so they change only when set.
     */
    public double maxTemperature;//记录的最高值
    public double minTemperature;
    /**
     * Temperature and the extremes are bare doubles, so this string is the only record of which
     * scale they use.
     */
    public String unit;            //温度单位

    /**
     * Leaves all fields at their defaults: zero numbers, null strings and false flags.
     */
    public LoggerDevice() {
    }

    public long getActiveDays() {
        return activeDays;
    }

    public int getAlarmHighStatus() {
        return alarmHighStatus;
    }

    public int getAlarmLowStatus() {
        return alarmLowStatus;
    }

    public int getBattery() {
        return battery;
    }

    public int getConfigId() {
        return configId;
    }

    public String getConfigTime() {
        return configTime;
    }

    public int getHumLimitStatus() {
        return humLimitStatus;
    }

    public double getHumidity() {
        return humidity;
    }

    public int getId() {
        return id;
    }

    public int getLogCount() {
        return logCount;
    }

    public String getMac() {
        return mac;
    }

    public double getMaxTemperature() {
        return maxTemperature;
    }

    public double getMinTemperature() {
        return minTemperature;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSerial() {
        return serial;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public int getTemLimitStatus() {
        return temLimitStatus;
    }

    public double getTemperature() {
        return temperature;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public boolean isCallMe() {
        return callMe;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isError() {
        return error;
    }

    public boolean isNewModule() {
        return newModule;
    }

    public boolean isNewPCB() {
        return newPCB;
    }

    public boolean isNewProtocol() {
        return newProtocol;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setActiveDays(long activeDays) {
        this.activeDays = activeDays;
    }

    public void setAlarmHighStatus(int alarmHighStatus) {
        this.alarmHighStatus = alarmHighStatus;
    }

    public void setAlarmLowStatus(int alarmLowStatus) {
        this.alarmLowStatus = alarmLowStatus;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setCallMe(boolean callMe) {
        this.callMe = callMe;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public void setConfigTime(String configTime) {
        this.configTime = configTime;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setHumLimitStatus(int humLimitStatus) {
        this.humLimitStatus = humLimitStatus;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLogCount(int logCount) {
        this.logCount = logCount;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMaxTemperature(double maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMinTemperature(double minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewModule(boolean newModule) {
        this.newModule = newModule;
    }

    public void setNewPCB(boolean newPCB) {
        this.newPCB = newPCB;
    }

    public void setNewProtocol(boolean newProtocol) {
        this.newProtocol = newProtocol;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public void setTemLimitStatus(int temLimitStatus) {
        this.temLimitStatus = temLimitStatus;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    /**
     * activeDays arrives as an int and is widened to the long field, so values above
     * Integer.MAX_VALUE can only come through setActiveDays. Fields not listed, such as serial,
     * type and unit, stay at their defaults. For example, new LoggerDevice("A", mac, -60, 90, 5,
     * 4.5, 30.0, true, false) gives activeDays 5L, workStatus 0 and unit null.
     */
    public LoggerDevice(String name, String mac, int rssi, int battery, int activeDays, double temperature, double humidity, boolean isShow, boolean isChecked) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        this.battery = battery;
        this.activeDays = activeDays;
        this.temperature = temperature;
        this.humidity = humidity;
        this.isShow = isShow;
        this.isChecked = isChecked;
    }
}
