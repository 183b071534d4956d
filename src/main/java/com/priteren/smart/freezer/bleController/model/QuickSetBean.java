/*
 * Groups four ApiDeviceTypeParamVo settings into one Serializable object so they travel together.
 * Java serialization of an instance succeeds only when each non-null field's object is itself
 * serializable.
 */
package com.priteren.smart.freezer.bleController.model;

import com.priteren.smart.freezer.unit.model.ApiDeviceTypeParamVo;

import java.io.Serializable;

public class QuickSetBean implements Serializable {

    /**
     * Any of the four fields may stay null until its setter runs, so readers must check before
     * use.
     */
    public ApiDeviceTypeParamVo onTemper; //开机回温
    public ApiDeviceTypeParamVo offTemper; //关机回温
    public ApiDeviceTypeParamVo setTemper; //设置温度
    public ApiDeviceTypeParamVo backLash; //回差

    public ApiDeviceTypeParamVo getOnTemper() {
        return onTemper;
    }

    public void setOnTemper(ApiDeviceTypeParamVo onTemper) {
        this.onTemper = onTemper;
    }

    public ApiDeviceTypeParamVo getOffTemper() {
        return offTemper;
    }

    public void setOffTemper(ApiDeviceTypeParamVo offTemper) {
        this.offTemper = offTemper;
    }

    public ApiDeviceTypeParamVo getSetTemper() {
        return setTemper;
    }

    public void setSetTemper(ApiDeviceTypeParamVo setTemper) {
        this.setTemper = setTemper;
    }

    public ApiDeviceTypeParamVo getBackLash() {
        return backLash;
    }

    public void setBackLash(ApiDeviceTypeParamVo backLash) {
        this.backLash = backLash;
    }
}
