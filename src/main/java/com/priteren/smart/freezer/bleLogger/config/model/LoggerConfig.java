/*
 * Stores one logger configuration as a row of the ORMLite table loggerConfig, and every field is
 * also marked @Expose so Gson can serialize it. Apart from the generated id and the boolean
 * switches, each setting is held as a String, so nothing here parses, range-checks or converts a
 * value; readers must interpret the text themselves. Alarm thresholds come in groups of an enable
 * flag, a limit, a type and a delay: three temperature upper groups, two temperature lower groups,
 * and one humidity group each way. Public fields and accessors read and write the same state.
 */
package com.priteren.smart.freezer.bleLogger.config.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.field.DatabaseField;

/**
 * The table name is fixed here; changing it makes ORMLite address a different table from the one
 * holding rows already stored.
 */
@DatabaseTable(tableName = "loggerConfig")
public class LoggerConfig implements Serializable {
	
	/**
	 * ORMLite assigns this on create because generatedId is set, so an object not yet inserted
	 * still holds the int default 0; unique adds a uniqueness constraint on the column.
	 */
	@Expose
	@DatabaseField(generatedId = true, unique = true)
	public int id;//主键
	
	@Expose
	@DatabaseField
	public String deviceName;//设备名称
	
	@Expose
	@DatabaseField
	public String configName;//配置名称


	/**
	 * Kept as a String, so if rows are ever ordered by this column the comparison is textual, for
	 * example "10" sorting before "9".
	 */
	@Expose
	@DatabaseField
	public String order;//排序

	/**
	 * Interval, start delay and duration are free text with no unit attached here; the separate
	 * unit field is also just a string.
	 */
	@Expose
	@DatabaseField
	public String logInterval;//记录间隔

	@Expose
	@DatabaseField
	public String startType;//启动方式
	
	@Expose
	@DatabaseField
	public String startDelay;//启动延时
	
	@Expose
	@DatabaseField
	public String unit;//单位
	
	@Expose
	@DatabaseField
	public String duration;//记录时长
	
	@Expose
	@DatabaseField
	public String cargoType;//商品类型
	
	@Expose
	@DatabaseField
	public String alarmType;//报警模式
	
	/**
	 * Enable flag for the temUpLimit1 group; boolean fields default to false, so a freshly built
	 * config has every threshold group switched off.
	 */
	@Expose
	@DatabaseField
	public boolean checkTemUpLimit1;//温度上限1选框
	
	/**
	 * Stored exactly as entered, for example "-18.25" stays "-18.25", whereas the numeric limits
	 * in LoggerConfigDto are rounded to one decimal by their setters.
	 */
	@Expose
	@DatabaseField
	public String temUpLimit1;//温度上限1
	
	@Expose
	@DatabaseField
	public String temUpLimit1Type;//上限1类型
	
	@Expose
	@DatabaseField
	public String temUpLimit1Delay;//上限1延迟
	
	@Expose
	@DatabaseField
	public boolean checkTemUpLimit2;//温度上限2选框
	
	@Expose
	@DatabaseField
	public String temUpLimit2;//温度上限2
	
	@Expose
	@DatabaseField
	public String temUpLimit2Type;//上限2类型
	
	@Expose
	@DatabaseField
	public String temUpLimit2Delay;//上限2延迟
	
	@Expose
	@DatabaseField
	public boolean checkTemUpLimit3;//温度上限3选框
	
	@Expose
	@DatabaseField
	public String temUpLimit3;//温度上限3
	
	@Expose
	@DatabaseField
	public String temUpLimit3Type;//上限3类型
	
	@Expose
	@DatabaseField
	public String temUpLimit3Delay;//上限3延迟
	
	/**
	 * Lower temperature limits mirror the upper groups field for field, but only two lower groups
	 * exist against three upper ones.
	 */
	@Expose
	@DatabaseField
	public boolean checkTemLowLimit1;//温度下限1选框
	
	@Expose
	@DatabaseField
	public String temLowLimit1;//温度下限1
	
	@Expose
	@DatabaseField
	public String temLowLimit1Type;//下限1类型
	
	@Expose
	@DatabaseField
	public String temLowLimit1Delay;//下限1延迟
	
	@Expose
	@DatabaseField
	public boolean checkTemLowLimit2;//温度下限2选框
	
	@Expose
	@DatabaseField
	public String temLowLimit2;//温度下限2
	
	@Expose
	@DatabaseField
	public String temLowLimit2Type;//下限2类型
	
	@Expose
	@DatabaseField
	public String temLowLimit2Delay;//下限2延迟
	
	/**
	 * Humidity has a single upper group and a single lower group, each with the same flag, limit,
	 * type and delay layout as temperature.
	 */
	@Expose
	@DatabaseField
	public boolean checkHumUpLimit1;//湿度上限1选框
	
	@Expose
	@DatabaseField
	public String humUpLimit1;//湿度上限1
	
	@Expose
	@DatabaseField
	public String humUpLimit1Type;//上限1类型
	
	@Expose
	@DatabaseField
	public String humUpLimit1Delay;//上限1延迟
	
	@Expose
	@DatabaseField
	public boolean checkHumLowLimit1;//湿度下限1选框
	
	@Expose
	@DatabaseField
	public String humLowLimit1;//湿度下限1
	
	@Expose
	@DatabaseField
	public String humLowLimit1Type;//下限1类型
	
	@Expose
	@DatabaseField
	public String humLowLimit1Delay;//下限1延迟
	
	/**
	 * These two switches are booleans here, while LoggerConfigDto holds the same names as ints.
	 */
	@Expose
	@DatabaseField
	public boolean logCycle;//开启循环
	
	@Expose
	@DatabaseField
	public boolean logMulSw;//多重开关
	
	@Expose
	@DatabaseField
	public String timeZone;//时区
	
	@Expose
	@DatabaseField
	public String password;//密码
	
	@Expose
	@DatabaseField
	public String receiver;//收件人


	/**
	 * ORMLite builds row objects through a no-argument constructor when mapping query results, so
	 * this one must stay even though it is empty.
	 */
	public LoggerConfig() {

	}
	
	/**
	 * Getters return the field unchanged; a string column never written comes back null, and
	 * nothing is trimmed or validated.
	 */
	public String getAlarmType() {
		return alarmType;
	}

	public String getCargoType() {
		return cargoType;
	}

	public String getConfigName() {
		return configName;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDuration() {
		return duration;
	}

	public String getHumLowLimit1() {
		return humLowLimit1;
	}

	public String getHumLowLimit1Delay() {
		return humLowLimit1Delay;
	}

	public String getHumLowLimit1Type() {
		return humLowLimit1Type;
	}

	public String getHumUpLimit1() {
		return humUpLimit1;
	}

	public String getHumUpLimit1Delay() {
		return humUpLimit1Delay;
	}

	public String getHumUpLimit1Type() {
		return humUpLimit1Type;
	}

	/**
	 * Returns 0 until ORMLite has inserted the row and filled in the generated id.
	 */
	public int getId() {
		return id;
	}

	public String getLogInterval() {
		return logInterval;
	}

	public String getOrder() {
		return order;
	}

	public String getPassword() {
		return password;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getStartDelay() {
		return startDelay;
	}

	public String getStartType() {
		return startType;
	}

	public String getTemLowLimit1() {
		return temLowLimit1;
	}

	public String getTemLowLimit1Delay() {
		return temLowLimit1Delay;
	}

	public String getTemLowLimit1Type() {
		return temLowLimit1Type;
	}

	public String getTemLowLimit2() {
		return temLowLimit2;
	}

	public String getTemLowLimit2Delay() {
		return temLowLimit2Delay;
	}

	public String getTemLowLimit2Type() {
		return temLowLimit2Type;
	}

	public String getTemUpLimit1() {
		return temUpLimit1;
	}

	public String getTemUpLimit1Delay() {
		return temUpLimit1Delay;
	}

	public String getTemUpLimit1Type() {
		return temUpLimit1Type;
	}

	public String getTemUpLimit2() {
		return temUpLimit2;
	}

	public String getTemUpLimit2Delay() {
		return temUpLimit2Delay;
	}

	public String getTemUpLimit2Type() {
		return temUpLimit2Type;
	}

	public String getTemUpLimit3() {
		return temUpLimit3;
	}

	public String getTemUpLimit3Delay() {
		return temUpLimit3Delay;
	}

	public String getTemUpLimit3Type() {
		return temUpLimit3Type;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * Boolean accessors use the is-prefix and return false for any flag never set.
	 */
	public boolean isCheckHumLowLimit1() {
		return checkHumLowLimit1;
	}

	public boolean isCheckHumUpLimit1() {
		return checkHumUpLimit1;
	}

	public boolean isCheckTemLowLimit1() {
		return checkTemLowLimit1;
	}

	public boolean isCheckTemLowLimit2() {
		return checkTemLowLimit2;
	}

	public boolean isCheckTemUpLimit1() {
		return checkTemUpLimit1;
	}

	public boolean isCheckTemUpLimit2() {
		return checkTemUpLimit2;
	}

	public boolean isCheckTemUpLimit3() {
		return checkTemUpLimit3;
	}

	public boolean isLogCycle() {
		return logCycle;
	}

	public boolean isLogMulSw() {
		return logMulSw;
	}

	/**
	 * Setters assign without any check, so null or arbitrary text is accepted and becomes what
	 * ORMLite would persist for that column.
	 */
	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public void setCargoType(String cargoType) {
		this.cargoType = cargoType;
	}

	public void setCheckHumLowLimit1(boolean checkHumLowLimit1) {
		this.checkHumLowLimit1 = checkHumLowLimit1;
	}

	public void setCheckHumUpLimit1(boolean checkHumUpLimit1) {
		this.checkHumUpLimit1 = checkHumUpLimit1;
	}

	public void setCheckTemLowLimit1(boolean checkTemLowLimit1) {
		this.checkTemLowLimit1 = checkTemLowLimit1;
	}

	public void setCheckTemLowLimit2(boolean checkTemLowLimit2) {
		this.checkTemLowLimit2 = checkTemLowLimit2;
	}

	public void setCheckTemUpLimit1(boolean checkTemUpLimit1) {
		this.checkTemUpLimit1 = checkTemUpLimit1;
	}

	public void setCheckTemUpLimit2(boolean checkTemUpLimit2) {
		this.checkTemUpLimit2 = checkTemUpLimit2;
	}

	public void setCheckTemUpLimit3(boolean checkTemUpLimit3) {
		this.checkTemUpLimit3 = checkTemUpLimit3;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setHumLowLimit1(String humLowLimit1) {
		this.humLowLimit1 = humLowLimit1;
	}

	public void setHumLowLimit1Delay(String humLowLimit1Delay) {
		this.humLowLimit1Delay = humLowLimit1Delay;
	}

	public void setHumLowLimit1Type(String humLowLimit1Type) {
		this.humLowLimit1Type = humLowLimit1Type;
	}

	public void setHumUpLimit1(String humUpLimit1) {
		this.humUpLimit1 = humUpLimit1;
	}

	public void setHumUpLimit1Delay(String humUpLimit1Delay) {
		this.humUpLimit1Delay = humUpLimit1Delay;
	}

	public void setHumUpLimit1Type(String humUpLimit1Type) {
		this.humUpLimit1Type = humUpLimit1Type;
	}

	/**
	 * ORMLite locates the row for update or delete by this id, so overwriting it points those
	 * calls at a different row.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setLogCycle(boolean logCycle) {
		this.logCycle = logCycle;
	}

	public void setLogInterval(String logInterval) {
		this.logInterval = logInterval;
	}

	public void setLogMulSw(boolean logMulSw) {
		this.logMulSw = logMulSw;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public void setStartDelay(String startDelay) {
		this.startDelay = startDelay;
	}

	public void setStartType(String startType) {
		this.startType = startType;
	}

	public void setTemLowLimit1(String temLowLimit1) {
		this.temLowLimit1 = temLowLimit1;
	}

	public void setTemLowLimit1Delay(String temLowLimit1Delay) {
		this.temLowLimit1Delay = temLowLimit1Delay;
	}

	public void setTemLowLimit1Type(String temLowLimit1Type) {
		this.temLowLimit1Type = temLowLimit1Type;
	}

	public void setTemLowLimit2(String temLowLimit2) {
		this.temLowLimit2 = temLowLimit2;
	}

	public void setTemLowLimit2Delay(String temLowLimit2Delay) {
		this.temLowLimit2Delay = temLowLimit2Delay;
	}

	public void setTemLowLimit2Type(String temLowLimit2Type) {
		this.temLowLimit2Type = temLowLimit2Type;
	}

	public void setTemUpLimit1(String temUpLimit1) {
		this.temUpLimit1 = temUpLimit1;
	}

	public void setTemUpLimit1Delay(String temUpLimit1Delay) {
		this.temUpLimit1Delay = temUpLimit1Delay;
	}

	public void setTemUpLimit1Type(String temUpLimit1Type) {
		this.temUpLimit1Type = temUpLimit1Type;
	}

	public void setTemUpLimit2(String temUpLimit2) {
		this.temUpLimit2 = temUpLimit2;
	}

	public void setTemUpLimit2Delay(String temUpLimit2Delay) {
		this.temUpLimit2Delay = temUpLimit2Delay;
	}

	public void setTemUpLimit2Type(String temUpLimit2Type) {
		this.temUpLimit2Type = temUpLimit2Type;
	}

	public void setTemUpLimit3(String temUpLimit3) {
		this.temUpLimit3 = temUpLimit3;
	}

	public void setTemUpLimit3Delay(String temUpLimit3Delay) {
		this.temUpLimit3Delay = temUpLimit3Delay;
	}

	public void setTemUpLimit3Type(String temUpLimit3Type) {
		this.temUpLimit3Type = temUpLimit3Type;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Sets only deviceName and order; every other string stays null, every flag stays false, and
	 * id stays 0 until ORMLite assigns one on create.
	 */
	public LoggerConfig(String deviceName, String order) {
		this.deviceName = deviceName;
		this.order = order;
	}
}
