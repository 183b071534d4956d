/*
 * Describes one probe: current value, integer state, type, limits, correction, alarm delay and
 * device identifiers. Numeric readings and limits are kept as strings and are never parsed here.
 * The three partial constructors each set a different subset and leave the rest at defaults. A
 * further constructor copies all twelve fields from a ProbeBeanPrint. DeviceDataBean reads
 * getCurrentValue, getState and getType to fill its probe slots.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

public class ProbeBean implements Serializable {

	public static final long serialVersionUID = 1L;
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
	 * Leaves every field at its default: null strings and zero numbers.
	 */
	public ProbeBean(){};
	

	/**
	 * None of these constructors sets ids, name (except the four-argument form), number,
	 * correction or alarm delay, so those stay null or 0.
	 */
	public ProbeBean(String currentValue, int state, String type, String upperLimit, String lowerLimit) {
		this.currentValue = currentValue;
		this.state = state;
		this.type = type;
		this.upperLimit = upperLimit;
		this.lowerLimit = lowerLimit;
	}
	
	public ProbeBean(String currentValue, int state, String type) {
		this.currentValue = currentValue;
		this.state = state;
		this.type = type;
	}
	
	public ProbeBean(String name, String currentValue, int state, String type) {
		this.name = name;
		this.currentValue = currentValue;
		this.state = state;
		this.type = type;
	}
	
	public int getAlarmDelayMinute() {
		return alarmDelayMinute;
	}

	/**
	 * The field is named correct but its accessors say Correction; ProbeBeanPrint's accessors say
	 * Correct, and the two copy constructors map one to the other.
	 */
	public String getCorrection() {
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

	public void setCorrection(String correction) {
		this.correct = correction;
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
	 * Copies every field this class has. ProbeBeanPrint's maxValue and minValue have no
	 * counterpart here and are dropped. A null argument throws NullPointerException.
	 */
	public ProbeBean(ProbeBeanPrint probe) {

		this.alarmDelayMinute = probe.getAlarmDelayMinute();
		this.correct = probe.getCorrect();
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

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
