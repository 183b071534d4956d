/*
 * Holds one device reading as flat public fields: location, address, a timestamp and up to eight
 * probe slots, each a value string, an integer state and a type string. Instances come from one of
 * two constructors: the first fills only slot 1 and the timestamp, and the second copies them from
 * a DeviceBean and its ProbeBean array. The getters and setters read and write the same public
 * fields with no checks, so code can use either path. Nothing here validates or converts probe
 * values; they stay as the strings supplied.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

public class DeviceDataBean implements Serializable {

	/**
	 * Java serialization compares this value when reading an instance back, so changing it makes
	 * earlier serialized instances unreadable.
	 */
	public static final long serialVersionUID = 1L;
	public Date createTime;
	public String deviceGuid;
	public long deviceId;
	public long id;
	public double latitude;
	public double longitude;
	/**
	 * Slot N is filled from probes[N-1] by the device constructor; slots beyond the device's probe
	 * count keep null strings and a state of 0.
	 */
	public String probe1;
	public int probe1State;
	public String probe1Type;
	public String probe2;
	public int probe2State;
	public String probe2Type;
	public String probe3;
	public int probe3State;
	public String probe3Type;
	public String probe4;
	public int probe4State;
	public String probe4Type;
	public String probe5;
	public int probe5State;
	public String probe5Type;
	public String probe6;
	public int probe6State;
	public String probe6Type;
	public String probe7;
	public int probe7State;
	public String probe7Type;
	public String probe8;
	public int probe8State;
	public String probe8Type;
	
	/**
	 * Only the device constructor sets realAddress; timezone is set by neither constructor and
	 * changes only through its setter or the field.
	 */
	public String realAddress;
	public String timezone;
	
	/**
	 * Sets only slot 1 and createTime; location, ids, address, timezone and slots 2 to 8 stay at
	 * their defaults (null or 0).
	 */
	public DeviceDataBean(String probe1, int probe1State, String probe1Type, Date createTime) {
		this.probe1 = probe1;
		this.probe1State = probe1State;
		this.probe1Type = probe1Type;
		this.createTime = createTime;
	}

	/**
	 * Accessors do no copying or checking, so a returned Date is the same object held in the
	 * field.
	 */
	public Date getCreateTime() {
		return createTime;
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

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProbe1() {
		return probe1;
	}

	public int getProbe1State() {
		return probe1State;
	}

	public String getProbe1Type() {
		return probe1Type;
	}

	public String getProbe2() {
		return probe2;
	}

	public int getProbe2State() {
		return probe2State;
	}

	public String getProbe2Type() {
		return probe2Type;
	}

	public String getProbe3() {
		return probe3;
	}

	public int getProbe3State() {
		return probe3State;
	}

	public String getProbe3Type() {
		return probe3Type;
	}

	public String getProbe4() {
		return probe4;
	}

	public int getProbe4State() {
		return probe4State;
	}

	public String getProbe4Type() {
		return probe4Type;
	}

	public String getProbe5() {
		return probe5;
	}

	public int getProbe5State() {
		return probe5State;
	}

	public String getProbe5Type() {
		return probe5Type;
	}

	public String getProbe6() {
		return probe6;
	}

	public int getProbe6State() {
		return probe6State;
	}

	public String getProbe6Type() {
		return probe6Type;
	}

	public String getProbe7() {
		return probe7;
	}

	public int getProbe7State() {
		return probe7State;
	}

	public String getProbe7Type() {
		return probe7Type;
	}

	public String getProbe8() {
		return probe8;
	}

	public int getProbe8State() {
		return probe8State;
	}

	public String getProbe8Type() {
		return probe8Type;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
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

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setProbe1(String probe1) {
		this.probe1 = probe1;
	}

	public void setProbe1State(int probe1State) {
		this.probe1State = probe1State;
	}

	public void setProbe1Type(String probe1Type) {
		this.probe1Type = probe1Type;
	}

	public void setProbe2(String probe2) {
		this.probe2 = probe2;
	}

	public void setProbe2State(int probe2State) {
		this.probe2State = probe2State;
	}

	public void setProbe2Type(String probe2Type) {
		this.probe2Type = probe2Type;
	}

	public void setProbe3(String probe3) {
		this.probe3 = probe3;
	}

	public void setProbe3State(int probe3State) {
		this.probe3State = probe3State;
	}

	public void setProbe3Type(String probe3Type) {
		this.probe3Type = probe3Type;
	}

	public void setProbe4(String probe4) {
		this.probe4 = probe4;
	}

	public void setProbe4State(int probe4State) {
		this.probe4State = probe4State;
	}

	public void setProbe4Type(String probe4Type) {
		this.probe4Type = probe4Type;
	}

	public void setProbe5(String probe5) {
		this.probe5 = probe5;
	}

	public void setProbe5State(int probe5State) {
		this.probe5State = probe5State;
	}

	public void setProbe5Type(String probe5Type) {
		this.probe5Type = probe5Type;
	}

	public void setProbe6(String probe6) {
		this.probe6 = probe6;
	}

	public void setProbe6State(int probe6State) {
		this.probe6State = probe6State;
	}

	public void setProbe6Type(String probe6Type) {
		this.probe6Type = probe6Type;
	}

	public void setProbe7(String probe7) {
		this.probe7 = probe7;
	}

	public void setProbe7State(int probe7State) {
		this.probe7State = probe7State;
	}

	public void setProbe7Type(String probe7Type) {
		this.probe7Type = probe7Type;
	}

	public void setProbe8(String probe8) {
		this.probe8 = probe8;
	}

	public void setProbe8State(int probe8State) {
		this.probe8State = probe8State;
	}

	public void setProbe8Type(String probe8Type) {
		this.probe8Type = probe8Type;
	}

	public String getRealAddress() {
		return realAddress;
	}

	public void setRealAddress(String realAddress) {
		this.realAddress = realAddress;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	
	/**
	 * Copies location, address, last data time and the probe slots; deviceGuid, deviceId, id and
	 * timezone are not taken from the device and stay at their defaults.
	 */
	public DeviceDataBean(DeviceBean device) {
		// Double.valueOf yields a Double that is then unboxed into the primitive field.
		this.latitude = Double.valueOf(device.getLatitude());
		this.longitude = Double.valueOf(device.getLongitude());
		this.realAddress = device.getRealAddress();
		this.createTime = device.getLastDataTime();

		// probes must hold at least probecount entries and none of those may be null, otherwise
		// indexing throws ArrayIndexOutOfBoundsException or the getter call throws
		// NullPointerException.
		int probecount = device.getProbeCount();
		ProbeBean[] probes = device.getProbes();
		// Fall through on purpose: every probe up to the count is copied
		switch (probecount) {
			case 8:
				this.probe8 = probes[7].getCurrentValue();
				this.probe8State = probes[7].getState();
				this.probe8Type = probes[7].getType();
			case 7:
				this.probe7 = probes[6].getCurrentValue();
				this.probe7State = probes[6].getState();
				this.probe7Type = probes[6].getType();
			case 6:
				this.probe6 = probes[5].getCurrentValue();
				this.probe6State = probes[5].getState();
				this.probe6Type = probes[5].getType();
			case 5:
				this.probe5 = probes[4].getCurrentValue();
				this.probe5State = probes[4].getState();
				this.probe5Type = probes[4].getType();
			case 4:
				this.probe4 = probes[3].getCurrentValue();
				this.probe4State = probes[3].getState();
				this.probe4Type = probes[3].getType();
			case 3:
				this.probe3 = probes[2].getCurrentValue();
				this.probe3State = probes[2].getState();
				this.probe3Type = probes[2].getType();
			case 2:
				this.probe2 = probes[1].getCurrentValue();
				this.probe2State = probes[1].getState();
				this.probe2Type = probes[1].getType();
			case 1:
				this.probe1 = probes[0].getCurrentValue();
				this.probe1State = probes[0].getState();
				this.probe1Type = probes[0].getType();
				break;
		}


	}

	/**
	 * Static accessor that returns the constant above; it does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
