/*
 * Gathers a logger's data into one serializable record. It holds identity and descriptor strings,
 * configuration values, alarm-limit triples, summary readings and times, and per-status counters,
 * plus a list of DataDetail rows. Every field is public and also has a getter and setter that read
 * or write it directly. Both access styles therefore share the same state. No method computes,
 * converts, validates or keeps related fields in step, so whatever code fills the object must set
 * paired values together, such as the text and int forms of an interval.
 */
package com.priteren.smart.freezer.bleLogger.main.model;

import com.priteren.smart.freezer.bleLogger.data.model.DataDetail;

import java.io.Serializable;
import java.util.List;

/**
 * Instances can be written with Java serialization. The object graph must be serializable at run
 * time, so writing fails if the list held in dataDetails, or any element in it, is not. No
 * serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field therefore makes copies serialized before the change unreadable by the new
 * class.
 */
public class LoggerStopData implements Serializable {
    /**
     * Identity and descriptor values are kept exactly as a caller supplies them. Nothing here
     * parses or checks their format, so a malformed or null value passes through unchanged to any
     * reader.
     */
    public String mac;
    public String loggerType;
    public String protocolVersion;
    /**
     * The int form defaults to 0 on a new object, so an unset value cannot be told apart from a
     * stored 0. The separate String field stopTypeSet further down is not linked to this one.
     */
    public int stopType;
    public String dataType;
    public String loggerName;
    public String loggerSerial;
    public String firmwareVersion;
    public int loggerProperty;

    /**
     * Stored as given with no range check. Negative or zero counts are kept as is.
     */
    public int loggerCount;

    public String timeZone;
    /**
     * The text and int forms of this interval are independent fields. For example, calling
     * setLoggerInterval alone leaves loggerIntervalInt at its earlier value, which is 0 on a fresh
     * object, so both setters must be called to keep them consistent.
     */
    public String loggerInterval;
    public int loggerIntervalInt;

    public String loggerDuration;
    /**
     * Same pairing rule as the logger interval: samplingInterval and samplingIntervalInt are
     * written by separate setters, and neither updates the other.
     */
    public String samplingInterval;
    public int samplingIntervalInt;
    public String samplingDuration;

    public String unit;
    /**
     * Each alarm limit is a triple of type, value and delay strings. Here they cover high1, low1,
     * high2 and low2 for temperature and high1 and low1 for humidity. The high3 temperature triple
     * is declared lower in the class, after its accessors. All values are text, so any numeric
     * comparison needs parsing by the caller.
     */
    public String high1TempLimitType;
    public String high1TempLimit;
    public String high1TempLimitDelay;
    public String low1TempLimitType;
    public String low1TempLimit;
    public String low1TempLimitDelay;
    public String high2TempLimitType;
    public String high2TempLimit;
    public String high2TempLimitDelay;
    public String low2TempLimitType;
    public String low2TempLimit;
    public String low2TempLimitDelay;
    public String high1HumLimitType;
    public String high1HumLimit;
    public String high1HumLimitDelay;
    public String low1HumLimitType;
    public String low1HumLimit;
    public String low1HumLimitDelay;

    /**
     * Kept as text while the neighbouring storage and start settings are ints. The caller must use
     * the matching type for each.
     */
    public String alarmType;
    public int storageType;
    public int storageCapacity;
    /**
     * This String is separate from the int field stopType. Writing one never changes the other.
     */
    public String stopTypeSet;
    public int startType;
    public String startDelay;
    public String startTime;

    /**
     * The boolean flags buttonPress, logCycle, newModule, newPCB and logMulSw use is-prefixed
     * getters, following the JavaBeans naming for boolean properties. The int flags use
     * get-prefixed ones.
     */
    public boolean buttonPress;
    public int ledFlashing;
    public int probeType;
    public boolean logCycle;
    public String language;
    /**
     * passwordFlag and password are independent. Setting the flag does not clear or require the
     * string, and the string stays null until setPassword is called.
     */
    public int passwordFlag;
    public String password;

    /**
     * Current, average, minimum, maximum and mkt readings are strings, not numbers. Null means
     * never set. Any arithmetic or ordering, such as checking minTemp is at most maxTemp, needs
     * the caller to parse them first.
     */
    public String currentTemp;
    public String currentHum;
    public String avgTemp;
    public String minTemp;
    public String maxTemp;
    public String mktTemp;
    public String avgHum;
    public String minHum;
    public String maxHum;

    /**
     * Time values are held as strings in whatever format the filler used. No parsing, time-zone
     * handling or ordering between firstDataTime and endTime happens here.
     */
    public String firstDataTime;
    public String endTime;
    /**
     * Nothing ties this count to the size of dataDetails. With 100 detail rows stored and
     * setSamplingCount never called, it still reads 0.
     */
    public int samplingCount;
    public int battery;


    public String configTime;
    public String lastSamplingTime;
    public String syncTime;
    public String tripId;
    /**
     * The int workStatus and the string workStatusStr below it are set separately. Code that shows
     * one must not assume the other matches.
     */
    public int workStatus;

    public boolean newModule;//是否为新版模块
    public boolean newPCB;//是否为新版PCB

    public String workStatusStr;
    /**
     * The keys tl2, tl1, th1, th2, th3, hh1 and hl1 each appear in three groups: these Count ints,
     * the Status ints below and the Duration strings after them. Adding a key means adding a field
     * and its accessors to all three groups.
     */
    public int tl2StatusCount;
    public int tl1StatusCount;
    public int th1StatusCount;
    public int th2StatusCount;
    public int th3StatusCount;
    public int hh1StatusCount;
    public int hl1StatusCount;

    /**
     * The status values are plain ints defaulting to 0. Nothing here restricts them to a set
     * range.
     */
    public int tl2Status;
    public int tl1Status;
    public int th1Status;
    public int th2Status;
    public int th3Status;
    public int hh1Status;
    public int hl1Status;

    /**
     * Durations are strings. The two normal-state durations for temperature and humidity have no
     * matching Count or Status field, unlike the seven keyed groups.
     */
    public String tl2StatusDuration;
    public String tl1StatusDuration;
    public String th1StatusDuration;
    public String th2StatusDuration;
    public String th3StatusDuration;
    public String hh1StatusDuration;
    public String hl1StatusDuration;
    public String normalTempStatusDuration;
    public String normalHumStatusDuration;

    /**
     * Plain boolean defaulting to false, read through isLogMulSw.
     */
    public boolean logMulSw;

    /**
     * Holds the list reference passed to setDataDetails, or null if it was never set. Callers
     * iterating it must handle null.
     */
    public List<DataDetail> dataDetails;

    /**
     * Free-form text with no structure enforced here.
     */
    public String tripInformation;

    /**
     * These high3 accessors appear before the fields they use. Java allows a method body to refer
     * to fields declared later in the same class, so this order has no effect on behaviour.
     */
    public String getHigh3TempLimitType() {
        return high3TempLimitType;
    }

    public void setHigh3TempLimitType(String high3TempLimitType) {
        this.high3TempLimitType = high3TempLimitType;
    }

    public String getHigh3TempLimit() {
        return high3TempLimit;
    }

    public void setHigh3TempLimit(String high3TempLimit) {
        this.high3TempLimit = high3TempLimit;
    }

    public String getHigh3TempLimitDelay() {
        return high3TempLimitDelay;
    }

    public void setHigh3TempLimitDelay(String high3TempLimitDelay) {
        this.high3TempLimitDelay = high3TempLimitDelay;
    }



    /**
     * The third high temperature triple. Like the other limit triples it holds type, value and
     * delay as strings, and it defaults to null until set.
     */
    public String high3TempLimitType;
    public String high3TempLimit;
    public String high3TempLimitDelay;


    /**
     * From here on each accessor reads or assigns one field directly, with no side effects. A
     * setter therefore has the same result as assigning the public field.
     */
    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getLoggerType() {
        return loggerType;
    }

    public void setLoggerType(String loggerType) {
        this.loggerType = loggerType;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getStopType() {
        return stopType;
    }

    public void setStopType(int stopType) {
        this.stopType = stopType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public String getLoggerSerial() {
        return loggerSerial;
    }

    public void setLoggerSerial(String loggerSerial) {
        this.loggerSerial = loggerSerial;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getLoggerProperty() {
        return loggerProperty;
    }

    public void setLoggerProperty(int loggerProperty) {
        this.loggerProperty = loggerProperty;
    }

    public int getLoggerCount() {
        return loggerCount;
    }

    public void setLoggerCount(int loggerCount) {
        this.loggerCount = loggerCount;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getLoggerInterval() {
        return loggerInterval;
    }

    public void setLoggerInterval(String loggerInterval) {
        this.loggerInterval = loggerInterval;
    }

    public int getLoggerIntervalInt() {
        return loggerIntervalInt;
    }

    public void setLoggerIntervalInt(int loggerIntervalInt) {
        this.loggerIntervalInt = loggerIntervalInt;
    }

    public String getLoggerDuration() {
        return loggerDuration;
    }

    public void setLoggerDuration(String loggerDuration) {
        this.loggerDuration = loggerDuration;
    }

    public String getSamplingInterval() {
        return samplingInterval;
    }

    public void setSamplingInterval(String samplingInterval) {
        this.samplingInterval = samplingInterval;
    }

    public int getSamplingIntervalInt() {
        return samplingIntervalInt;
    }

    public void setSamplingIntervalInt(int samplingIntervalInt) {
        this.samplingIntervalInt = samplingIntervalInt;
    }

    public String getSamplingDuration() {
        return samplingDuration;
    }

    public void setSamplingDuration(String samplingDuration) {
        this.samplingDuration = samplingDuration;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getHigh1TempLimitType() {
        return high1TempLimitType;
    }

    public void setHigh1TempLimitType(String high1TempLimitType) {
        this.high1TempLimitType = high1TempLimitType;
    }

    public String getHigh1TempLimit() {
        return high1TempLimit;
    }

    public void setHigh1TempLimit(String high1TempLimit) {
        this.high1TempLimit = high1TempLimit;
    }

    public String getHigh1TempLimitDelay() {
        return high1TempLimitDelay;
    }

    public void setHigh1TempLimitDelay(String high1TempLimitDelay) {
        this.high1TempLimitDelay = high1TempLimitDelay;
    }

    public String getLow1TempLimitType() {
        return low1TempLimitType;
    }

    public void setLow1TempLimitType(String low1TempLimitType) {
        this.low1TempLimitType = low1TempLimitType;
    }

    public String getLow1TempLimit() {
        return low1TempLimit;
    }

    public void setLow1TempLimit(String low1TempLimit) {
        this.low1TempLimit = low1TempLimit;
    }

    public String getLow1TempLimitDelay() {
        return low1TempLimitDelay;
    }

    public void setLow1TempLimitDelay(String low1TempLimitDelay) {
        this.low1TempLimitDelay = low1TempLimitDelay;
    }

    public String getHigh2TempLimitType() {
        return high2TempLimitType;
    }

    public void setHigh2TempLimitType(String high2TempLimitType) {
        this.high2TempLimitType = high2TempLimitType;
    }

    public String getHigh2TempLimit() {
        return high2TempLimit;
    }

    public void setHigh2TempLimit(String high2TempLimit) {
        this.high2TempLimit = high2TempLimit;
    }

    public String getHigh2TempLimitDelay() {
        return high2TempLimitDelay;
    }

    public void setHigh2TempLimitDelay(String high2TempLimitDelay) {
        this.high2TempLimitDelay = high2TempLimitDelay;
    }

    public String getLow2TempLimitType() {
        return low2TempLimitType;
    }

    public void setLow2TempLimitType(String low2TempLimitType) {
        this.low2TempLimitType = low2TempLimitType;
    }

    public String getLow2TempLimit() {
        return low2TempLimit;
    }

    public void setLow2TempLimit(String low2TempLimit) {
        this.low2TempLimit = low2TempLimit;
    }

    public String getLow2TempLimitDelay() {
        return low2TempLimitDelay;
    }

    public void setLow2TempLimitDelay(String low2TempLimitDelay) {
        this.low2TempLimitDelay = low2TempLimitDelay;
    }

    public String getHigh1HumLimitType() {
        return high1HumLimitType;
    }

    public void setHigh1HumLimitType(String high1HumLimitType) {
        this.high1HumLimitType = high1HumLimitType;
    }

    public String getHigh1HumLimit() {
        return high1HumLimit;
    }

    public void setHigh1HumLimit(String high1HumLimit) {
        this.high1HumLimit = high1HumLimit;
    }

    public String getHigh1HumLimitDelay() {
        return high1HumLimitDelay;
    }

    public void setHigh1HumLimitDelay(String high1HumLimitDelay) {
        this.high1HumLimitDelay = high1HumLimitDelay;
    }

    public String getLow1HumLimitType() {
        return low1HumLimitType;
    }

    public void setLow1HumLimitType(String low1HumLimitType) {
        this.low1HumLimitType = low1HumLimitType;
    }

    public String getLow1HumLimit() {
        return low1HumLimit;
    }

    public void setLow1HumLimit(String low1HumLimit) {
        this.low1HumLimit = low1HumLimit;
    }

    public String getLow1HumLimitDelay() {
        return low1HumLimitDelay;
    }

    public void setLow1HumLimitDelay(String low1HumLimitDelay) {
        this.low1HumLimitDelay = low1HumLimitDelay;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public int getStorageCapacity() {
        return storageCapacity;
    }

    public void setStorageCapacity(int storageCapacity) {
        this.storageCapacity = storageCapacity;
    }

    public String getStopTypeSet() {
        return stopTypeSet;
    }

    public void setStopTypeSet(String stopTypeSet) {
        this.stopTypeSet = stopTypeSet;
    }

    public int getStartType() {
        return startType;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public String getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(String startDelay) {
        this.startDelay = startDelay;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isButtonPress() {
        return buttonPress;
    }

    public void setButtonPress(boolean buttonPress) {
        this.buttonPress = buttonPress;
    }

    public int getLedFlashing() {
        return ledFlashing;
    }

    public void setLedFlashing(int ledFlashing) {
        this.ledFlashing = ledFlashing;
    }

    public int getProbeType() {
        return probeType;
    }

    public void setProbeType(int probeType) {
        this.probeType = probeType;
    }

    public boolean isLogCycle() {
        return logCycle;
    }

    public void setLogCycle(boolean logCycle) {
        this.logCycle = logCycle;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getPasswordFlag() {
        return passwordFlag;
    }

    public void setPasswordFlag(int passwordFlag) {
        this.passwordFlag = passwordFlag;
    }

    /**
     * Returns the stored string as is, so the value travels with the object wherever it is passed
     * or serialized.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(String currentTemp) {
        this.currentTemp = currentTemp;
    }

    public String getCurrentHum() {
        return currentHum;
    }

    public void setCurrentHum(String currentHum) {
        this.currentHum = currentHum;
    }

    public String getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(String avgTemp) {
        this.avgTemp = avgTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMktTemp() {
        return mktTemp;
    }

    public void setMktTemp(String mktTemp) {
        this.mktTemp = mktTemp;
    }

    public String getAvgHum() {
        return avgHum;
    }

    public void setAvgHum(String avgHum) {
        this.avgHum = avgHum;
    }

    public String getMinHum() {
        return minHum;
    }

    public void setMinHum(String minHum) {
        this.minHum = minHum;
    }

    public String getMaxHum() {
        return maxHum;
    }

    public void setMaxHum(String maxHum) {
        this.maxHum = maxHum;
    }

    public String getFirstDataTime() {
        return firstDataTime;
    }

    public void setFirstDataTime(String firstDataTime) {
        this.firstDataTime = firstDataTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the raw int with no range check. Whatever value was stored, including a negative
     * one, comes back unchanged.
     */
    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }


    public String getConfigTime() {
        return configTime;
    }

    public void setConfigTime(String configTime) {
        this.configTime = configTime;
    }


    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public String getLastSamplingTime() {
        return lastSamplingTime;
    }

    public void setLastSamplingTime(String lastSamplingTime) {
        this.lastSamplingTime = lastSamplingTime;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }


    public boolean isNewModule() {
        return newModule;
    }

    public void setNewModule(boolean newModule) {
        this.newModule = newModule;
    }

    public boolean isNewPCB() {
        return newPCB;
    }

    public void setNewPCB(boolean newPCB) {
        this.newPCB = newPCB;
    }

    /**
     * Returns only the int form. The textual form is read separately through getWorkStatusStr.
     */
    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public String getWorkStatusStr() {
        return workStatusStr;
    }

    public void setWorkStatusStr(String workStatusStr) {
        this.workStatusStr = workStatusStr;
    }

    public String getTl2StatusDuration() {
        return tl2StatusDuration;
    }

    public void setTl2StatusDuration(String tl2StatusDuration) {
        this.tl2StatusDuration = tl2StatusDuration;
    }

    public String getTl1StatusDuration() {
        return tl1StatusDuration;
    }

    public void setTl1StatusDuration(String tl1StatusDuration) {
        this.tl1StatusDuration = tl1StatusDuration;
    }

    public String getTh1StatusDuration() {
        return th1StatusDuration;
    }

    public void setTh1StatusDuration(String th1StatusDuration) {
        this.th1StatusDuration = th1StatusDuration;
    }

    public String getTh2StatusDuration() {
        return th2StatusDuration;
    }

    public void setTh2StatusDuration(String th2StatusDuration) {
        this.th2StatusDuration = th2StatusDuration;
    }

    public String getTh3StatusDuration() {
        return th3StatusDuration;
    }

    public void setTh3StatusDuration(String th3StatusDuration) {
        this.th3StatusDuration = th3StatusDuration;
    }

    public String getHh1StatusDuration() {
        return hh1StatusDuration;
    }

    public void setHh1StatusDuration(String hh1StatusDuration) {
        this.hh1StatusDuration = hh1StatusDuration;
    }

    public String getHl1StatusDuration() {
        return hl1StatusDuration;
    }

    public void setHl1StatusDuration(String hl1StatusDuration) {
        this.hl1StatusDuration = hl1StatusDuration;
    }

    public String getNormalTempStatusDuration() {
        return normalTempStatusDuration;
    }

    public void setNormalTempStatusDuration(String normalTempStatusDuration) {
        this.normalTempStatusDuration = normalTempStatusDuration;
    }

    public String getNormalHumStatusDuration() {
        return normalHumStatusDuration;
    }

    public void setNormalHumStatusDuration(String normalHumStatusDuration) {
        this.normalHumStatusDuration = normalHumStatusDuration;
    }


    public boolean isLogMulSw() {
        return logMulSw;
    }

    public void setLogMulSw(boolean logMulSw) {
        this.logMulSw = logMulSw;
    }

    public String getTripInformation() {
        return tripInformation;
    }

    public void setTripInformation(String tripInformation) {
        this.tripInformation = tripInformation;
    }

    public int getTl2Status() {
        return tl2Status;
    }

    public void setTl2Status(int tl2Status) {
        this.tl2Status = tl2Status;
    }

    public int getTl1Status() {
        return tl1Status;
    }

    public void setTl1Status(int tl1Status) {
        this.tl1Status = tl1Status;
    }

    public int getTh1Status() {
        return th1Status;
    }

    public void setTh1Status(int th1Status) {
        this.th1Status = th1Status;
    }

    public int getTh2Status() {
        return th2Status;
    }

    public void setTh2Status(int th2Status) {
        this.th2Status = th2Status;
    }

    public int getTh3Status() {
        return th3Status;
    }

    public void setTh3Status(int th3Status) {
        this.th3Status = th3Status;
    }

    public int getHh1Status() {
        return hh1Status;
    }

    public void setHh1Status(int hh1Status) {
        this.hh1Status = hh1Status;
    }

    public int getHl1Status() {
        return hl1Status;
    }

    public void setHl1Status(int hl1Status) {
        this.hl1Status = hl1Status;
    }

    /**
     * Returns the same list object that is stored, not a copy. Adding or removing rows through the
     * result changes this record's data, and other holders of that list see it too.
     */
    public List<DataDetail> getDataDetails() {
        return dataDetails;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here. Passing null clears the rows.
     */
    public void setDataDetails(List<DataDetail> dataDetails) {
        this.dataDetails = dataDetails;
    }

    /**
     * Independent of dataDetails, as noted at the field. Set it explicitly when the row list
     * changes.
     */
    public int getSamplingCount() {
        return samplingCount;
    }

    public void setSamplingCount(int samplingCount) {
        this.samplingCount = samplingCount;
    }

    /**
     * The count setters accept any int, including negatives, and do not touch the matching Status
     * or Duration fields.
     */
    public int getTl2StatusCount() {
        return tl2StatusCount;
    }

    public void setTl2StatusCount(int tl2StatusCount) {
        this.tl2StatusCount = tl2StatusCount;
    }

    public int getTl1StatusCount() {
        return tl1StatusCount;
    }

    public void setTl1StatusCount(int tl1StatusCount) {
        this.tl1StatusCount = tl1StatusCount;
    }

    public int getTh1StatusCount() {
        return th1StatusCount;
    }

    public void setTh1StatusCount(int th1StatusCount) {
        this.th1StatusCount = th1StatusCount;
    }

    public int getTh2StatusCount() {
        return th2StatusCount;
    }

    public void setTh2StatusCount(int th2StatusCount) {
        this.th2StatusCount = th2StatusCount;
    }

    public int getTh3StatusCount() {
        return th3StatusCount;
    }

    public void setTh3StatusCount(int th3StatusCount) {
        this.th3StatusCount = th3StatusCount;
    }

    public int getHh1StatusCount() {
        return hh1StatusCount;
    }

    public void setHh1StatusCount(int hh1StatusCount) {
        this.hh1StatusCount = hh1StatusCount;
    }

    public int getHl1StatusCount() {
        return hl1StatusCount;
    }

    public void setHl1StatusCount(int hl1StatusCount) {
        this.hl1StatusCount = hl1StatusCount;
    }
}
