/*
 * Holds one freezer's settings and live state as a Serializable object: on, off and current
 * temperatures with their unit, feature switches with their values, a door-open count, a password,
 * and running flags such as cooling, defrost and heating. Most numeric settings are kept as
 * Strings, so callers parse and format them. Two ApiDeviceParamVo objects carry further parameter
 * sets. Every field is public and has a plain accessor, and no method links a feature flag to its
 * value or one state flag to another.
 */
package com.priteren.smart.freezer.bean;

import com.priteren.smart.freezer.unit.model.ApiDeviceParamVo;

import java.io.Serializable;

/**
 * 单台冰柜参数
 */
public class ColdStorageParamVo implements Serializable {

    //设定温度
    public String onTemperature;
    //关闭温度
    public String offTemperature;
    //当前温度
    public String currentTemperature;

    //温度单位
    public String temperatureUnit;

    //超温允许时间值
    public String energyValue;
    //是否开启节能功能
    public boolean supportSaveEnergy;

    /**
     * Parameter object held beside supportSaveEnergy; it has the same type as apiDeviceParamVo but
     * is a separate reference, so setting one never changes the other.
     */
    public ApiDeviceParamVo apiSaveEnergyParamVo;

    //当前运行时间
    public String averageCurrentValue;
    //是否开启当前运行时间功能
    public boolean averageCurrent;

    //化霜间隔
    public String defrostTemperValue;
    //是否启用化霜温控功能
    public boolean defrostTemper;

    /**
     * Stays null until setApiDeviceParamVo is called, because nothing in this class fills it in.
     */
    public ApiDeviceParamVo apiDeviceParamVo;

    //开门报警次数
    public int openDoorCount;
    //是否开启开门报警功能
    public boolean supportOpenDoor;

    //密码
    public int password;

    //食品温度
    public String foodTemperValue;
    //是否开启食品温控功能
    public boolean foodTemper;

    //是否显示关闭或开启图标
    public boolean supportSwitch;
    //是否在制冷
    public boolean cooling;
    //是否在了化霜
    public boolean defrost;
    //是否在加热
    public boolean heating;
    //是否是延时期间
    public boolean heatingWait;
    //是否开启超温功能
    public boolean supportEnergy;
    //是否开启风扇功能
    public boolean wind;

    /**
     * cooling, defrost, heating and heatingWait are independent booleans, so any combination can
     * be true at once and callers decide which state wins.
     */
    public boolean isCooling() {
        return cooling;
    }

    public boolean isDefrost() {
        return defrost;
    }

    public boolean isHeating() {
        return heating;
    }

    public boolean isHeatingWait() {
        return heatingWait;
    }

    public String getAverageCurrentValue() {
        return averageCurrentValue;
    }

    /**
     * Returned exactly as stored, with no parsing or unit handling; temperatureUnit is a separate
     * field that the caller must apply.
     */
    public String getCurrentTemperature() {
        return currentTemperature;
    }

    public String getDefrostTemperValue() {
        return defrostTemperValue;
    }

    public String getEnergyValue() {
        return energyValue;
    }

    public String getFoodTemperValue() {
        return foodTemperValue;
    }

    /**
     * An int, so it reads 0 both when it was never set and when the count really is zero.
     */
    public int getOpenDoorCount() {
        return openDoorCount;
    }

    public boolean isAverageCurrent() {
        return averageCurrent;
    }

    public boolean isDefrostTemper() {
        return defrostTemper;
    }

    public boolean isFoodTemper() {
        return foodTemper;
    }

    public boolean isSupportEnergy() {
        return supportEnergy;
    }

    public boolean isSupportOpenDoor() {
        return supportOpenDoor;
    }

    public boolean isSupportSaveEnergy() {
        return supportSaveEnergy;
    }

    public boolean isSupportSwitch() {
        return supportSwitch;
    }

    public void setDefrost(boolean defrost) {
        this.defrost = defrost;
    }

    public void setCooling(boolean cooling) {
        this.cooling = cooling;
    }

    public void setHeating(boolean heating) {
        this.heating = heating;
    }

    public void setHeatingWait(boolean heatingWait) {
        this.heatingWait = heatingWait;
    }

    /**
     * Stored without checking it against offTemperature, so an on value below, equal to or above
     * the off value is accepted.
     */
    public void setOnTemperature(String onTemperature) {
        this.onTemperature = onTemperature;
    }

    public void setOffTemperature(String offTemperature) {
        this.offTemperature = offTemperature;
    }

    public void setCurrentTemperature(String currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public void setAverageCurrent(boolean averageCurrent) {
        this.averageCurrent = averageCurrent;
    }

    public void setAverageCurrentValue(String averageCurrentValue) {
        this.averageCurrentValue = averageCurrentValue;
    }

    public void setDefrostTemper(boolean defrostTemper) {
        this.defrostTemper = defrostTemper;
    }

    public void setDefrostTemperValue(String defrostTemperValue) {
        this.defrostTemperValue = defrostTemperValue;
    }

    public void setSupportEnergy(boolean supportEnergy) {
        this.supportEnergy = supportEnergy;
    }

    public void setEnergyValue(String energyValue) {
        this.energyValue = energyValue;
    }

    public void setFoodTemper(boolean foodTemper) {
        this.foodTemper = foodTemper;
    }

    public void setFoodTemperValue(String foodTemperValue) {
        this.foodTemperValue = foodTemperValue;
    }

    public void setOpenDoorCount(int openDoorCount) {
        this.openDoorCount = openDoorCount;
    }

    public void setSupportOpenDoor(boolean supportOpenDoor) {
        this.supportOpenDoor = supportOpenDoor;
    }

    public void setSupportSwitch(boolean supportSwitch) {
        this.supportSwitch = supportSwitch;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public void setSupportSaveEnergy(boolean supportSaveEnergy) {
        this.supportSaveEnergy = supportSaveEnergy;
    }

    /**
     * Held as an int, so a password given as text must be parsed first, and any leading zeros are
     * lost.
     */
    public void setPassword(int password) {
        this.password = password;
    }

    public String getOffTemperature() {
        return offTemperature;
    }

    public String getOnTemperature() {
        return onTemperature;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public int getPassword() {
        return password;
    }

    public boolean isWind() {
        return wind;
    }

    public void setWind(boolean wind) {
        this.wind = wind;
    }

    /**
     * Returns the stored reference itself, so changes the caller makes to that object are seen by
     * this bean.
     */
    public ApiDeviceParamVo getApiDeviceParamVo() {
        return apiDeviceParamVo;
    }

    public void setApiDeviceParamVo(ApiDeviceParamVo apiDeviceParamVo) {
        this.apiDeviceParamVo = apiDeviceParamVo;
    }

    public ApiDeviceParamVo getApiSaveEnergyParamVo() {
        return apiSaveEnergyParamVo;
    }

    /**
     * Keeps the caller's object, which must be Serializable for this bean to be written by Java
     * serialization.
     */
    public void setApiSaveEnergyParamVo(ApiDeviceParamVo apiSaveEnergyParamVo) {
        this.apiSaveEnergyParamVo = apiSaveEnergyParamVo;
    }
}
