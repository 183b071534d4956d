/*
 * Plain serializable record that holds one integer count and six parallel slots, numbered 0 to 5.
 * Each slot carries the same set of values: four limit strings (value, delay, type and name), two
 * integer status values, and four more strings for durations, a first temperature and a start
 * time. Every field is public and also has a getter and a setter that read or write it directly,
 * so both routes reach the same storage. Nothing here parses, validates or links the slots to one
 * another, so callers decide the string formats and which slots are in use. Instances start empty
 * and are filled one setter or field at a time.
 */
package com.priteren.smart.freezer.bleLogger.main.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping fields or methods changes that value, and instances serialized before the
 * change then fail to deserialize with InvalidClassException.
 */
public class NFCAlarmLimit implements Serializable {
    /**
     * Stored exactly as given, with no range check. Nothing in this class ties it to the six slots
     * below, so negative values or values above 6 are accepted. It defaults to 0.
     */
    public int limitNum;
    /**
     * The slot index lives in the field name rather than in an array. Code that walks all slots
     * has to name each field, and a seventh slot would need a new field, getter and setter in
     * every group. All limit strings default to null.
     */
    public String t0TempLimit;
    public String t1TempLimit;
    public String t2TempLimit;
    public String t3TempLimit;
    public String t4TempLimit;
    public String t5TempLimit;
    /**
     * Delay values are kept as text. Any numeric conversion, and the handling of null or malformed
     * text, falls to the caller.
     */
    public String t0TempLimitDelay;
    public String t1TempLimitDelay;
    public String t2TempLimitDelay;
    public String t3TempLimitDelay;
    public String t4TempLimitDelay;
    public String t5TempLimitDelay;
    /**
     * Kept as free text; no set of allowed type values is enforced here.
     */
    public String t0TempLimitType;
    public String t1TempLimitType;
    public String t2TempLimitType;
    public String t3TempLimitType;
    public String t4TempLimitType;
    public String t5TempLimitType;
    /**
     * Names default to null like the other strings, so reading an unset slot yields null, not an
     * empty string.
     */
    public String t0TempLimitName;
    public String t1TempLimitName;
    public String t2TempLimitName;
    public String t3TempLimitName;
    public String t4TempLimitName;
    public String t5TempLimitName;

    /**
     * Counts are primitive ints, so an unset slot reads as 0 and cannot be told apart from a count
     * that was set to 0.
     */
    public int t0StatusCount;
    public int t1StatusCount;
    public int t2StatusCount;
    public int t3StatusCount;
    public int t4StatusCount;
    public int t5StatusCount;

    /**
     * Status values are bare ints with no constants defined in this class. 0 is both the default
     * and whatever 0 means to callers.
     */
    public int t0Status;
    public int t1Status;
    public int t2Status;
    public int t3Status;
    public int t4Status;
    public int t5Status;

    /**
     * Duration is held as text, and whatever unit or format the caller writes comes back
     * unchanged.
     */
    public String t0StatusDuration;
    public String t1StatusDuration;
    public String t2StatusDuration;
    public String t3StatusDuration;
    public String t4StatusDuration;
    public String t5StatusDuration;

    /**
     * Stored as a string rather than a number, so callers parse it and must handle null for unset
     * slots.
     */
    public String t0StatusFirstTemp;
    public String t1StatusFirstTemp;
    public String t2StatusFirstTemp;
    public String t3StatusFirstTemp;
    public String t4StatusFirstTemp;
    public String t5StatusFirstTemp;

    /**
     * Start time is an unparsed string, unlike PdfFile, which parses its time text on
     * construction. A malformed value here only surfaces when some caller tries to interpret it.
     */
    public String t0StartTime;
    public String t1StartTime;
    public String t2StartTime;
    public String t3StartTime;
    public String t4StartTime;
    public String t5StartTime;

    /**
     * This is a separate field from StatusDuration, and setting one never updates the other.
     */
    public String t0StatusFirstDuration;
    public String t1StatusFirstDuration;
    public String t2StatusFirstDuration;
    public String t3StatusFirstDuration;
    public String t4StatusFirstDuration;
    public String t5StatusFirstDuration;

    /**
     * Assigns nothing: ints stay 0 and Strings null until set. It is the only constructor, so
     * every slot has to be filled after creation.
     */
    public NFCAlarmLimit() {
    }

    public int getLimitNum() {
        return limitNum;
    }

    /**
     * Getters hand back the stored reference. String is immutable, so a caller cannot alter stored
     * state through the result, although the public field itself can still be reassigned without
     * calling the setter.
     */
    public String getT0StartTime() {
        return t0StartTime;
    }

    /**
     * Int getters for a slot that was never set return 0.
     */
    public int getT0Status() {
        return t0Status;
    }

    public int getT0StatusCount() {
        return t0StatusCount;
    }

    public String getT0StatusDuration() {
        return t0StatusDuration;
    }

    public String getT0StatusFirstDuration() {
        return t0StatusFirstDuration;
    }

    public String getT0StatusFirstTemp() {
        return t0StatusFirstTemp;
    }

    /**
     * Returns null when no limit text was assigned to slot 0, so callers that parse it need a null
     * check first.
     */
    public String getT0TempLimit() {
        return t0TempLimit;
    }

    public String getT0TempLimitDelay() {
        return t0TempLimitDelay;
    }

    public String getT0TempLimitName() {
        return t0TempLimitName;
    }

    public String getT0TempLimitType() {
        return t0TempLimitType;
    }

    /**
     * Getters for slots 1 to 5 repeat the slot-0 set in the same order. A new per-slot value needs
     * its getter added in each of the six blocks.
     */
    public String getT1StartTime() {
        return t1StartTime;
    }

    public int getT1Status() {
        return t1Status;
    }

    public int getT1StatusCount() {
        return t1StatusCount;
    }

    public String getT1StatusDuration() {
        return t1StatusDuration;
    }

    public String getT1StatusFirstDuration() {
        return t1StatusFirstDuration;
    }

    public String getT1StatusFirstTemp() {
        return t1StatusFirstTemp;
    }

    public String getT1TempLimit() {
        return t1TempLimit;
    }

    public String getT1TempLimitDelay() {
        return t1TempLimitDelay;
    }

    public String getT1TempLimitName() {
        return t1TempLimitName;
    }

    public String getT1TempLimitType() {
        return t1TempLimitType;
    }

    public String getT2StartTime() {
        return t2StartTime;
    }

    public int getT2Status() {
        return t2Status;
    }

    public int getT2StatusCount() {
        return t2StatusCount;
    }

    public String getT2StatusDuration() {
        return t2StatusDuration;
    }

    public String getT2StatusFirstDuration() {
        return t2StatusFirstDuration;
    }

    public String getT2StatusFirstTemp() {
        return t2StatusFirstTemp;
    }

    public String getT2TempLimit() {
        return t2TempLimit;
    }

    public String getT2TempLimitDelay() {
        return t2TempLimitDelay;
    }

    public String getT2TempLimitName() {
        return t2TempLimitName;
    }

    public String getT2TempLimitType() {
        return t2TempLimitType;
    }

    public String getT3StartTime() {
        return t3StartTime;
    }

    public int getT3Status() {
        return t3Status;
    }

    public int getT3StatusCount() {
        return t3StatusCount;
    }

    public String getT3StatusDuration() {
        return t3StatusDuration;
    }

    public String getT3StatusFirstDuration() {
        return t3StatusFirstDuration;
    }

    public String getT3StatusFirstTemp() {
        return t3StatusFirstTemp;
    }

    public String getT3TempLimit() {
        return t3TempLimit;
    }

    public String getT3TempLimitDelay() {
        return t3TempLimitDelay;
    }

    public String getT3TempLimitName() {
        return t3TempLimitName;
    }

    public String getT3TempLimitType() {
        return t3TempLimitType;
    }

    public String getT4StartTime() {
        return t4StartTime;
    }

    public int getT4Status() {
        return t4Status;
    }

    public int getT4StatusCount() {
        return t4StatusCount;
    }

    public String getT4StatusDuration() {
        return t4StatusDuration;
    }

    public String getT4StatusFirstDuration() {
        return t4StatusFirstDuration;
    }

    public String getT4StatusFirstTemp() {
        return t4StatusFirstTemp;
    }

    public String getT4TempLimit() {
        return t4TempLimit;
    }

    public String getT4TempLimitDelay() {
        return t4TempLimitDelay;
    }

    public String getT4TempLimitName() {
        return t4TempLimitName;
    }

    public String getT4TempLimitType() {
        return t4TempLimitType;
    }

    public String getT5StartTime() {
        return t5StartTime;
    }

    public int getT5Status() {
        return t5Status;
    }

    public int getT5StatusCount() {
        return t5StatusCount;
    }

    public String getT5StatusDuration() {
        return t5StatusDuration;
    }

    public String getT5StatusFirstDuration() {
        return t5StatusFirstDuration;
    }

    public String getT5StatusFirstTemp() {
        return t5StatusFirstTemp;
    }

    public String getT5TempLimit() {
        return t5TempLimit;
    }

    public String getT5TempLimitDelay() {
        return t5TempLimitDelay;
    }

    public String getT5TempLimitName() {
        return t5TempLimitName;
    }

    public String getT5TempLimitType() {
        return t5TempLimitType;
    }

    /**
     * Setters store the argument as is, with no validation. Null is accepted for strings, and a
     * later call simply overwrites the earlier value.
     */
    public void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
    }

    /**
     * Writing one field of a slot leaves the other fields of that slot untouched, so a partly
     * filled slot is possible.
     */
    public void setT0StartTime(String t0StartTime) {
        this.t0StartTime = t0StartTime;
    }

    public void setT0Status(int t0Status) {
        this.t0Status = t0Status;
    }

    public void setT0StatusCount(int t0StatusCount) {
        this.t0StatusCount = t0StatusCount;
    }

    public void setT0StatusDuration(String t0StatusDuration) {
        this.t0StatusDuration = t0StatusDuration;
    }

    public void setT0StatusFirstDuration(String t0StatusFirstDuration) {
        this.t0StatusFirstDuration = t0StatusFirstDuration;
    }

    public void setT0StatusFirstTemp(String t0StatusFirstTemp) {
        this.t0StatusFirstTemp = t0StatusFirstTemp;
    }

    public void setT0TempLimit(String t0TempLimit) {
        this.t0TempLimit = t0TempLimit;
    }

    public void setT0TempLimitDelay(String t0TempLimitDelay) {
        this.t0TempLimitDelay = t0TempLimitDelay;
    }

    public void setT0TempLimitName(String t0TempLimitName) {
        this.t0TempLimitName = t0TempLimitName;
    }

    public void setT0TempLimitType(String t0TempLimitType) {
        this.t0TempLimitType = t0TempLimitType;
    }

    /**
     * Each parameter has the same name as its field, so the this. qualifier is required. Without
     * it the assignment would write the parameter to itself and leave the field unchanged.
     */
    public void setT1StartTime(String t1StartTime) {
        this.t1StartTime = t1StartTime;
    }

    public void setT1Status(int t1Status) {
        this.t1Status = t1Status;
    }

    public void setT1StatusCount(int t1StatusCount) {
        this.t1StatusCount = t1StatusCount;
    }

    public void setT1StatusDuration(String t1StatusDuration) {
        this.t1StatusDuration = t1StatusDuration;
    }

    public void setT1StatusFirstDuration(String t1StatusFirstDuration) {
        this.t1StatusFirstDuration = t1StatusFirstDuration;
    }

    public void setT1StatusFirstTemp(String t1StatusFirstTemp) {
        this.t1StatusFirstTemp = t1StatusFirstTemp;
    }

    public void setT1TempLimit(String t1TempLimit) {
        this.t1TempLimit = t1TempLimit;
    }

    public void setT1TempLimitDelay(String t1TempLimitDelay) {
        this.t1TempLimitDelay = t1TempLimitDelay;
    }

    public void setT1TempLimitName(String t1TempLimitName) {
        this.t1TempLimitName = t1TempLimitName;
    }

    public void setT1TempLimitType(String t1TempLimitType) {
        this.t1TempLimitType = t1TempLimitType;
    }

    public void setT2StartTime(String t2StartTime) {
        this.t2StartTime = t2StartTime;
    }

    public void setT2Status(int t2Status) {
        this.t2Status = t2Status;
    }

    public void setT2StatusCount(int t2StatusCount) {
        this.t2StatusCount = t2StatusCount;
    }

    public void setT2StatusDuration(String t2StatusDuration) {
        this.t2StatusDuration = t2StatusDuration;
    }

    public void setT2StatusFirstDuration(String t2StatusFirstDuration) {
        this.t2StatusFirstDuration = t2StatusFirstDuration;
    }

    public void setT2StatusFirstTemp(String t2StatusFirstTemp) {
        this.t2StatusFirstTemp = t2StatusFirstTemp;
    }

    public void setT2TempLimit(String t2TempLimit) {
        this.t2TempLimit = t2TempLimit;
    }

    public void setT2TempLimitDelay(String t2TempLimitDelay) {
        this.t2TempLimitDelay = t2TempLimitDelay;
    }

    public void setT2TempLimitName(String t2TempLimitName) {
        this.t2TempLimitName = t2TempLimitName;
    }

    public void setT2TempLimitType(String t2TempLimitType) {
        this.t2TempLimitType = t2TempLimitType;
    }

    public void setT3StartTime(String t3StartTime) {
        this.t3StartTime = t3StartTime;
    }

    public void setT3Status(int t3Status) {
        this.t3Status = t3Status;
    }

    public void setT3StatusCount(int t3StatusCount) {
        this.t3StatusCount = t3StatusCount;
    }

    public void setT3StatusDuration(String t3StatusDuration) {
        this.t3StatusDuration = t3StatusDuration;
    }

    public void setT3StatusFirstDuration(String t3StatusFirstDuration) {
        this.t3StatusFirstDuration = t3StatusFirstDuration;
    }

    public void setT3StatusFirstTemp(String t3StatusFirstTemp) {
        this.t3StatusFirstTemp = t3StatusFirstTemp;
    }

    public void setT3TempLimit(String t3TempLimit) {
        this.t3TempLimit = t3TempLimit;
    }

    public void setT3TempLimitDelay(String t3TempLimitDelay) {
        this.t3TempLimitDelay = t3TempLimitDelay;
    }

    public void setT3TempLimitName(String t3TempLimitName) {
        this.t3TempLimitName = t3TempLimitName;
    }

    public void setT3TempLimitType(String t3TempLimitType) {
        this.t3TempLimitType = t3TempLimitType;
    }

    public void setT4StartTime(String t4StartTime) {
        this.t4StartTime = t4StartTime;
    }

    public void setT4Status(int t4Status) {
        this.t4Status = t4Status;
    }

    public void setT4StatusCount(int t4StatusCount) {
        this.t4StatusCount = t4StatusCount;
    }

    public void setT4StatusDuration(String t4StatusDuration) {
        this.t4StatusDuration = t4StatusDuration;
    }

    public void setT4StatusFirstDuration(String t4StatusFirstDuration) {
        this.t4StatusFirstDuration = t4StatusFirstDuration;
    }

    public void setT4StatusFirstTemp(String t4StatusFirstTemp) {
        this.t4StatusFirstTemp = t4StatusFirstTemp;
    }

    public void setT4TempLimit(String t4TempLimit) {
        this.t4TempLimit = t4TempLimit;
    }

    public void setT4TempLimitDelay(String t4TempLimitDelay) {
        this.t4TempLimitDelay = t4TempLimitDelay;
    }

    public void setT4TempLimitName(String t4TempLimitName) {
        this.t4TempLimitName = t4TempLimitName;
    }

    public void setT4TempLimitType(String t4TempLimitType) {
        this.t4TempLimitType = t4TempLimitType;
    }

    public void setT5StartTime(String t5StartTime) {
        this.t5StartTime = t5StartTime;
    }

    public void setT5Status(int t5Status) {
        this.t5Status = t5Status;
    }

    public void setT5StatusCount(int t5StatusCount) {
        this.t5StatusCount = t5StatusCount;
    }

    public void setT5StatusDuration(String t5StatusDuration) {
        this.t5StatusDuration = t5StatusDuration;
    }

    public void setT5StatusFirstDuration(String t5StatusFirstDuration) {
        this.t5StatusFirstDuration = t5StatusFirstDuration;
    }

    public void setT5StatusFirstTemp(String t5StatusFirstTemp) {
        this.t5StatusFirstTemp = t5StatusFirstTemp;
    }

    public void setT5TempLimit(String t5TempLimit) {
        this.t5TempLimit = t5TempLimit;
    }

    public void setT5TempLimitDelay(String t5TempLimitDelay) {
        this.t5TempLimitDelay = t5TempLimitDelay;
    }

    public void setT5TempLimitName(String t5TempLimitName) {
        this.t5TempLimitName = t5TempLimitName;
    }

    /**
     * No bulk reset exists. Reusing an instance for new data means overwriting every field or
     * creating a fresh object.
     */
    public void setT5TempLimitType(String t5TempLimitType) {
        this.t5TempLimitType = t5TempLimitType;
    }

}
