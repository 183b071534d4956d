/*
 * Carries an accumulated temperature-rise value, the amount still to be cooled and the TempData
 * list behind them, with no value derived from the list.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;
import java.util.List;

public class AccumulateTemBean implements Serializable {

    //累计升温值
    public float accumulateTemValue;

    //需要冷却的值
    public float needCoolValue;

    //累计升温数据
    public List<TempData> dataList;

    public float getAccumulateTemValue() {
        return accumulateTemValue;
    }

    /**
     * Returns the stored list itself; Java serialization writes it with the bean, so its elements
     * must be Serializable.
     */
    public List<TempData> getDataList() {
        return dataList;
    }

    public float getNeedCoolValue() {
        return needCoolValue;
    }

    public void setAccumulateTemValue(float accumulateTemValue) {
        this.accumulateTemValue = accumulateTemValue;
    }

    public void setDataList(List<TempData> dataList) {
        this.dataList = dataList;
    }

    public void setNeedCoolValue(float needCoolValue) {
        this.needCoolValue = needCoolValue;
    }
}
