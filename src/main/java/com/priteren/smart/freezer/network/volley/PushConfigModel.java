/*
 * Carries an alarm push configuration reply: three groups of parameter names (alarm, ext and
 * ext2), each beside a list of Boolean values, plus an ApiAlarmPushConfigVo and a legacy flag, on
 * top of the success flag and result inherited from BaseResponseModel. Getters and setters hand
 * the same list objects in and out without copying, so a change made through one reference is seen
 * by every holder of this model.
 */
package com.priteren.smart.freezer.network.volley;

import com.priteren.smart.freezer.unit.model.ApiAlarmPushConfigVo;

import java.util.List;

public class PushConfigModel extends BaseResponseModel {

    public List<String> alarmAllParamNames;

    public List<String> alarmExt2AllParamNames;

    /**
     * Nothing here checks that this list has as many entries as alarmExt2AllParamNames, so code
     * reading the two side by side must cope with unequal lengths or a null list; the same holds
     * for the other two name and value pairs.
     */
    public List<Boolean> alarmExt2SelectParamValues;

    public List<String> alarmExtAllParamNames;

    public List<Boolean> alarmExtSelectParamValues;

    public List<Boolean> alarmSelectParamValues;

    /**
     * Stays null until set; no default object is created.
     */
    public ApiAlarmPushConfigVo apiAlarmPushConfigVo;

    /**
     * Defaults to false when the reply never sets it.
     */
    public boolean legacy;

    public List<String> getAlarmAllParamNames() {
        return alarmAllParamNames;
    }

    public void setAlarmAllParamNames(List<String> alarmAllParamNames) {
        this.alarmAllParamNames = alarmAllParamNames;
    }

    public List<String> getAlarmExt2AllParamNames() {
        return alarmExt2AllParamNames;
    }

    public void setAlarmExt2AllParamNames(List<String> alarmExt2AllParamNames) {
        this.alarmExt2AllParamNames = alarmExt2AllParamNames;
    }

    public List<Boolean> getAlarmExt2SelectParamValues() {
        return alarmExt2SelectParamValues;
    }

    public void setAlarmExt2SelectParamValues(List<Boolean> alarmExt2SelectParamValues) {
        this.alarmExt2SelectParamValues = alarmExt2SelectParamValues;
    }

    public List<String> getAlarmExtAllParamNames() {
        return alarmExtAllParamNames;
    }

    public void setAlarmExtAllParamNames(List<String> alarmExtAllParamNames) {
        this.alarmExtAllParamNames = alarmExtAllParamNames;
    }

    public List<Boolean> getAlarmExtSelectParamValues() {
        return alarmExtSelectParamValues;
    }

    public void setAlarmExtSelectParamValues(List<Boolean> alarmExtSelectParamValues) {
        this.alarmExtSelectParamValues = alarmExtSelectParamValues;
    }

    public List<Boolean> getAlarmSelectParamValues() {
        return alarmSelectParamValues;
    }

    public void setAlarmSelectParamValues(List<Boolean> alarmSelectParamValues) {
        this.alarmSelectParamValues = alarmSelectParamValues;
    }

    public ApiAlarmPushConfigVo getApiAlarmPushConfigVo() {
        return apiAlarmPushConfigVo;
    }

    public void setApiAlarmPushConfigVo(ApiAlarmPushConfigVo apiAlarmPushConfigVo) {
        this.apiAlarmPushConfigVo = apiAlarmPushConfigVo;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public void setLegacy(boolean legacy) {
        this.legacy = legacy;
    }
}
