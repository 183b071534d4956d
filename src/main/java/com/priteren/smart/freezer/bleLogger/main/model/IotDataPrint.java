/*
 * Holds one device's identity and its ProbeBeanPrint list, together with sender and recever text,
 * as a Serializable value. Its fields are public, and the getters and setters only read and write
 * them, with no validation or derived values, so each accessor returns exactly what was last
 * assigned.
 */
package com.priteren.smart.freezer.bleLogger.main.model;

import com.priteren.smart.freezer.bean.ProbeBeanPrint;

import java.io.Serializable;
import java.util.List;

public class IotDataPrint implements Serializable {
    public String sender;
    public String recever;
    public String deviceName;
    public String deviceType;
    /**
     * Serializing an instance also serializes this list, so it fails with NotSerializableException
     * unless the list object and each of its elements are Serializable.
     */
    public List<ProbeBeanPrint> probeBeanPrints;

    public IotDataPrint() {
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public List<ProbeBeanPrint> getProbeBeanPrints() {
        return probeBeanPrints;
    }

    public String getRecever() {
        return recever;
    }

    public String getSender() {
        return sender;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getProbeBeanPrints.
     */
    public void setProbeBeanPrints(List<ProbeBeanPrint> probeBeanPrints) {
        this.probeBeanPrints = probeBeanPrints;
    }

    public void setRecever(String recever) {
        this.recever = recever;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public IotDataPrint(String sender, String recever, String deviceName, String deviceType, List<ProbeBeanPrint> probeBeanPrints) {
        this.sender = sender;
        this.recever = recever;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.probeBeanPrints = probeBeanPrints;
    }
}
