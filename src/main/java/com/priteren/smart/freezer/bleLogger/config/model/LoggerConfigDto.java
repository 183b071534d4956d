/*
 * Carries logger settings in numeric form, with codes and delays as ints, alarm limits as doubles,
 * and the device name, timed start and password as strings. Seven alarm groups each pair an int
 * type, a double limit and an int delay. Every limit getter and setter rounds to one decimal by
 * scaling by 10, applying Math.round and dividing back, and the getters write the rounded value
 * into the field before returning it, so a value assigned straight to the public field is
 * normalized on its next read. All other accessors pass values through unchanged.
 */
package com.priteren.smart.freezer.bleLogger.config.model;

import java.io.Serializable;

public class LoggerConfigDto implements Serializable{

	public String deviceName;
	/**
	 * Kept as a string with no parsing or format check in this class.
	 */
	public String timedStart;//定时启动日期
	public String password;//密码

	public int logInterval;//记录间隔

	public int startType;//启动方式

	public int startDelay;//启动延时

	public int unit;//单位

	public int cargoType;//商品类型

	public int alarmType;//报警模式

	/**报警1：报警类型、限值、延时**/
	public int temUpAlarmType1;
	/**
	 * The field is public, so direct assignment skips the setter's rounding; only a later getter
	 * call rounds it.
	 */
	public double temUpLimit1;
	public int temUpAlarmDelay1;

	/**报警2：报警类型、限值、延时**/
	public int temUpAlarmType2;
	public double temUpLimit2;
	public int temUpAlarmDelay2;

	/**报警3：报警类型、限值、延时**/
	public int temUpAlarmType3;
	public double temUpLimit3;
	public int temUpAlarmDelay3;

	/**报警4：报警类型、限值、延时**/
	public int temLowAlarmType1;
	public double temLowLimit1;
	public int temLowAlarmDelay1;

	/**报警5：报警类型、限值、延时**/
	public int temLowAlarmType2;
	public double temLowLimit2;
	public int temLowAlarmDelay2;

	/**报警6：报警类型、限值、延时**/
	public int humUpAlarmType1;
	public double humUpLimit1;
	public int humUpAlarmDelay1;

	/**报警7：报警类型、限值、延时**/
	public int humLowAlarmType1;
	public double humLowLimit1;
	public int humLowAlarmDelay1;

	/**
	 * Int flags here, unlike the booleans of the same names in LoggerConfig; no value range is
	 * enforced.
	 */
	public int logCycle;//开启循环
	public int logMulSw;//多重开关

	public int timeZone;//时区

	/**
	 * Stored separately from password, and neither field is checked against the other here.
	 */
	public int passwordFlag; //密码标志

	/**
	 * Reading has a side effect: the rounded value replaces the field. For 4.04, 10 times gives
	 * 40.4, Math.round gives 40 and the result is 4.0; ties round toward positive infinity, so
	 * -18.25 gives -182.5, then -182, then -18.2, and NaN becomes 0.0 because Math.round(NaN) is
	 * 0.
	 */
	public double getTemUpLimit1() {
		double v = 10d * temUpLimit1;
		temUpLimit1 = (Math.round(v) / 10d);
		return temUpLimit1;
	}

	/**
	 * The parameter is overwritten with the rounded long, widened back to double, before dividing,
	 * so the field never holds the unrounded input. For -18.26: -182.6, then -183, then -18.3.
	 */
	public void setTemUpLimit1(double temUpLimit1) {
		temUpLimit1  = Math.round(10d * temUpLimit1);
		this.temUpLimit1 = (temUpLimit1 / 10d);
	}

	/**
	 * Same one-decimal rounding and write-back as getTemUpLimit1.
	 */
	public double getTemUpLimit2() {
		double v = 10d * temUpLimit2;
		temUpLimit2 = (Math.round(v) / 10d);
		return temUpLimit2;
	}

	public void setTemUpLimit2(double temUpLimit2) {
		temUpLimit2   = Math.round(10d * temUpLimit2);
		this.temUpLimit2 = (temUpLimit2 / 10d);
	}

	public double getTemLowLimit1() {
		double v = 10d * temLowLimit1;
		temLowLimit1 = (Math.round(v) / 10d);
		return temLowLimit1;
	}

	/**
	 * For 55.56: 555.6 rounds to 556, giving 55.6, which is then stored back into humLowLimit1.
	 */
	public double getHumLowLimit1() {
		double v = 10d * humLowLimit1;
		humLowLimit1 = (Math.round(v) / 10d);
        return humLowLimit1;
	}

	public double getHumUpLimit1() {
		double v = 10d * humUpLimit1;
		humUpLimit1 = (Math.round(v) / 10d);
        return humUpLimit1;
	}

	public double getTemLowLimit2() {
		double v = 10d * temLowLimit2;
		temLowLimit2 = (Math.round(v) / 10d);
		return temLowLimit2;
	}

	/**
	 * Lower and humidity setters follow the same scale, round and divide steps as setTemUpLimit1.
	 */
	public void setTemLowLimit1(double temLowLimit1) {
		temLowLimit1    = Math.round(10d * temLowLimit1);
		this.temLowLimit1 = (temLowLimit1 / 10d);
	}

	public void setTemLowLimit2(double temLowLimit2) {
		temLowLimit2    = Math.round(10d * temLowLimit2);
		this.temLowLimit2 = (temLowLimit2 / 10d);
	}

	public void setHumUpLimit1(double humUpLimit1) {
		humUpLimit1    = Math.round(10d * humUpLimit1);
		this.humUpLimit1 = (humUpLimit1 / 10d);
	}

    public void setHumLowLimit1(double humLowLimit1) {
		humLowLimit1    = Math.round(10d * humLowLimit1);
		this.humLowLimit1 = (humLowLimit1 / 10d);
    }


	/**
	 * The third upper limit follows the same rounding rules in both directions.
	 */
	public double getTemUpLimit3() {
		double v = 10d * temUpLimit3;
		temUpLimit3 = (Math.round(v) / 10d);
		return temUpLimit3;
	}

	public void setTemUpLimit3(double temUpLimit3) {
		temUpLimit3    = Math.round(10d * temUpLimit3);
		this.temUpLimit3 = (temUpLimit3 / 10d);
	}

	/**
	 * From here on, accessors read or assign the field with no rounding or validation.
	 */
	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getTimedStart() {
		return timedStart;
	}

	public void setTimedStart(String timedStart) {
		this.timedStart = timedStart;
	}

	public int getLogInterval() {
		return logInterval;
	}

	public void setLogInterval(int logInterval) {
		this.logInterval = logInterval;
	}

	public int getStartType() {
		return startType;
	}

	public void setStartType(int startType) {
		this.startType = startType;
	}

	public int getStartDelay() {
		return startDelay;
	}

	public void setStartDelay(int startDelay) {
		this.startDelay = startDelay;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getCargoType() {
		return cargoType;
	}

	public void setCargoType(int cargoType) {
		this.cargoType = cargoType;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public int getTemUpAlarmType1() {
		return temUpAlarmType1;
	}

	public void setTemUpAlarmType1(int temUpAlarmType1) {
		this.temUpAlarmType1 = temUpAlarmType1;
	}

	public int getTemUpAlarmDelay1() {
		return temUpAlarmDelay1;
	}

	public void setTemUpAlarmDelay1(int temUpAlarmDelay1) {
		this.temUpAlarmDelay1 = temUpAlarmDelay1;
	}

	public int getTemUpAlarmType2() {
		return temUpAlarmType2;
	}

	public void setTemUpAlarmType2(int temUpAlarmType2) {
		this.temUpAlarmType2 = temUpAlarmType2;
	}


	public int getTemUpAlarmDelay2() {
		return temUpAlarmDelay2;
	}

	public void setTemUpAlarmDelay2(int temUpAlarmDelay2) {
		this.temUpAlarmDelay2 = temUpAlarmDelay2;
	}

	public int getTemUpAlarmType3() {
		return temUpAlarmType3;
	}

	public void setTemUpAlarmType3(int temUpAlarmType3) {
		this.temUpAlarmType3 = temUpAlarmType3;
	}


	public int getTemUpAlarmDelay3() {
		return temUpAlarmDelay3;
	}

	public void setTemUpAlarmDelay3(int temUpAlarmDelay3) {
		this.temUpAlarmDelay3 = temUpAlarmDelay3;
	}

	public int getTemLowAlarmType1() {
		return temLowAlarmType1;
	}

	public void setTemLowAlarmType1(int temLowAlarmType1) {
		this.temLowAlarmType1 = temLowAlarmType1;
	}


	public int getTemLowAlarmDelay1() {
		return temLowAlarmDelay1;
	}

	public void setTemLowAlarmDelay1(int temLowAlarmDelay1) {
		this.temLowAlarmDelay1 = temLowAlarmDelay1;
	}

	public int getTemLowAlarmType2() {
		return temLowAlarmType2;
	}

	public void setTemLowAlarmType2(int temLowAlarmType2) {
		this.temLowAlarmType2 = temLowAlarmType2;
	}


	public int getTemLowAlarmDelay2() {
		return temLowAlarmDelay2;
	}

	public void setTemLowAlarmDelay2(int temLowAlarmDelay2) {
		this.temLowAlarmDelay2 = temLowAlarmDelay2;
	}

	public int getHumUpAlarmType1() {
		return humUpAlarmType1;
	}

	public void setHumUpAlarmType1(int humUpAlarmType1) {
		this.humUpAlarmType1 = humUpAlarmType1;
	}


	public int getHumUpAlarmDelay1() {
		return humUpAlarmDelay1;
	}

	public void setHumUpAlarmDelay1(int humUpAlarmDelay1) {
		this.humUpAlarmDelay1 = humUpAlarmDelay1;
	}

	public int getHumLowAlarmType1() {
		return humLowAlarmType1;
	}

	public void setHumLowAlarmType1(int humLowAlarmType1) {
		this.humLowAlarmType1 = humLowAlarmType1;
	}


	public int getHumLowAlarmDelay1() {
		return humLowAlarmDelay1;
	}

	public void setHumLowAlarmDelay1(int humLowAlarmDelay1) {
		this.humLowAlarmDelay1 = humLowAlarmDelay1;
	}

	public int getLogCycle() {
		return logCycle;
	}

	public void setLogCycle(int logCycle) {
		this.logCycle = logCycle;
	}

	public int getLogMulSw() {
		return logMulSw;
	}

	public void setLogMulSw(int logMulSw) {
		this.logMulSw = logMulSw;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getPasswordFlag() {
		return passwordFlag;
	}

	public void setPasswordFlag(int passwordFlag) {
		this.passwordFlag = passwordFlag;
	}
}
