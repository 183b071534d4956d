/*
 * Mirrors ProbeBean field for field and adds maxValue and minValue, all as public fields with
 * plain accessors. Its correction accessors are named getCorrect and setCorrect, while ProbeBean
 * uses getCorrection. The copy constructor here and ProbeBean's copy constructor move all twelve
 * shared fields in both directions. So a ProbeBean converted to this class and back has the same
 * field values, with string references shared and not duplicated. The extra min and max fields get
 * values only through their setters or fields.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

public class ProbeBeanPrint implements Serializable {
  public int alarmDelayMinute;
  public String correct;
  public String currentValue;
  public String deviceGuid;
  public long deviceId;
  public long id;
  public String lowerLimit;
  public String name;
  public int number;
  public int state;
  public String type;
  public String upperLimit;

  /**
   * Not filled by the ProbeBean copy constructor, so after a conversion they stay null until set.
   */
  public String maxValue;
  public String minValue;

  /**
   * Leaves every field at its default, including the min and max strings.
   */
  public ProbeBeanPrint() {}

  public int getAlarmDelayMinute() {
    return alarmDelayMinute;
  }

  public String getCorrect() {
    return correct;
  }

  public String getCurrentValue() {
    return currentValue;
  }

  public String getDeviceGuid() {
    return deviceGuid;
  }

  public long getDeviceId() {
    return deviceId;
  }

  public long getId() {
    return id;
  }

  public String getLowerLimit() {
    return lowerLimit;
  }

  public String getMaxValue() {
    return maxValue;
  }

  public String getMinValue() {
    return minValue;
  }

  public String getName() {
    return name;
  }

  public int getNumber() {
    return number;
  }

  public int getState() {
    return state;
  }

  public String getType() {
    return type;
  }

  public String getUpperLimit() {
    return upperLimit;
  }

  public void setAlarmDelayMinute(int alarmDelayMinute) {
    this.alarmDelayMinute = alarmDelayMinute;
  }

  public void setCorrect(String correct) {
    this.correct = correct;
  }

  public void setCurrentValue(String currentValue) {
    this.currentValue = currentValue;
  }

  public void setDeviceGuid(String deviceGuid) {
    this.deviceGuid = deviceGuid;
  }

  public void setDeviceId(long deviceId) {
    this.deviceId = deviceId;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setLowerLimit(String lowerLimit) {
    this.lowerLimit = lowerLimit;
  }

  public void setMaxValue(String maxValue) {
    this.maxValue = maxValue;
  }

  public void setMinValue(String minValue) {
    this.minValue = minValue;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setUpperLimit(String upperLimit) {
    this.upperLimit = upperLimit;
  }

  /**
   * Reads each value through ProbeBean's getters, which include getCorrection for the correct
   * field. A null probe throws NullPointerException.
   */
  public ProbeBeanPrint(ProbeBean probe) {
    this.alarmDelayMinute = probe.getAlarmDelayMinute();
    this.correct = probe.getCorrection();
    this.currentValue = probe.getCurrentValue();
    this.deviceGuid = probe.getDeviceGuid();
    this.deviceId = probe.getDeviceId();
    this.id = probe.getId();
    this.lowerLimit = probe.getLowerLimit();
    this.name = probe.getName();
    this.number = probe.getNumber();
    this.state = probe.getState();
    this.type = probe.getType();
    this.upperLimit = probe.getUpperLimit();

  }
}
