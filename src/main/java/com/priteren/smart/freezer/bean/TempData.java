/*
 * Holds one temperature reading as a time string, a float temperature and a float duration, with a
 * getter and setter for each and no checks on the values.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

/**
 * 温度数据实体对象
 */

public class TempData implements Serializable {
    public String time;
    public float temperature;
    public float duration;

    public float getDuration() {
        return duration;
    }

    public float getTemperature() {
        return temperature;
    }

    public String getTime() {
        return time;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
