/*
 * Extends the device parameter bean with min and max bounds, the minKey and maxKey parameter keys,
 * and two extra sets of desc, unit, value, min and max fields suffixed 1 and 17. All members are
 * plain fields with pass-through accessors. The inherited toString is not overridden, so none of
 * these fields appear in its output.
 */
package com.priteren.smart.freezer.unit.model;

import java.io.Serializable;

public class ApiDeviceTypeParamVo extends ApiDeviceParamVo implements Serializable {

    public String desc1;

    public String desc17;

    /**
     * 最大值
     */
    public Object max;

    /**
     * max, min and their suffixed copies are typed Object, so numbers, strings or null are all
     * accepted, and callers must check types before comparing them with a value.
     */
    public Object max1;

    public Object max17;

    /**
     * 最大值参数key
     */
    public Integer maxKey;

    /**
     * 最小值
     */
    public Object min;

    public Object min1;

    public Object min17;

    /**
     * 最小值参数key
     */
    public Integer minKey;

    /**
     * unit1 and unit17 sit beside the inherited unit field; nothing here converts values between
     * these units.
     */
    public String unit1;

    public String unit17;

    public Object value1;

    public Object value17;

    /**
     * equalMin and equalMax start true through their initializers, unlike the inherited boolean
     * flags, which start false. cfFlag is set to false explicitly, which matches its default.
     */
    public boolean equalMin = true;

    public boolean equalMax = true;

    public boolean cfFlag = false;


    public String getDesc1() {
        return desc1;
    }

    public String getDesc17() {
        return desc17;
    }

    public Object getMax() {
        return max;
    }

    public Object getMax1() { return max1; }

    public Object getMax17() { return max17; }

    public Integer getMaxKey() {
        return maxKey;
    }

    public Object getMin() {
        return min;
    }

    public Object getMin1() {
        return min1;
    }

    public Object getMin17() { return min17; }

    public Integer getMinKey() {
        return minKey;
    }

    public String getUnit1() {
        return unit1;
    }

    public String getUnit17() { return unit17; }

    public Object getValue1() {
        return value1;
    }

    public Object getValue17() { return value17; }

    public boolean isCfFlag() {
        return cfFlag;
    }

    public boolean isEqualMax() { return equalMax; }

    public boolean isEqualMin() {
        return equalMin;
    }

    public void setCfFlag(boolean cfFlag) {
        this.cfFlag = cfFlag;
    }

    public void setDesc1(String desc1) {
        this.desc1 = desc1;
    }

    public void setDesc17(String desc17) {
        this.desc17 = desc17;
    }

    public void setEqualMax(boolean equalMax) {
        this.equalMax = equalMax;
    }

    public void setEqualMin(boolean equalMin) {
        this.equalMin = equalMin;
    }

    public void setMax(Object max) {
        this.max = max;
    }

    public void setMax1(Object max1) {
        this.max1 = max1;
    }

    public void setMax17(Object max17) {
        this.max17 = max17;
    }

    public void setMaxKey(Integer maxKey) {
        this.maxKey = maxKey;
    }

    public void setMin(Object min) {
        this.min = min;
    }

    public void setMin1(Object min1) {
        this.min1 = min1;
    }

    public void setMin17(Object min17) {
        this.min17 = min17;
    }

    public void setMinKey(Integer minKey) {
        this.minKey = minKey;
    }

    public void setUnit1(String unit1) {
        this.unit1 = unit1;
    }

    public void setUnit17(String unit17) {
        this.unit17 = unit17;
    }

    public void setValue1(Object value1) {
        this.value1 = value1;
    }

    public void setValue17(Object value17) {
        this.value17 = value17;
    }

}
