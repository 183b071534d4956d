/*
 * Holds one name, value and unit cell, as serializable strings, so it can be put in a Bundle or
 * Intent.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

/**
 * 冷库当前数据表格的一格：名称、数值、单位
 */
public class ColdStorageBean implements Serializable {

    public String name;

    /**
     * Kept as a string, so the value shows exactly as received, with no number formatting.
     */
    public String value;

    public String unit;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
