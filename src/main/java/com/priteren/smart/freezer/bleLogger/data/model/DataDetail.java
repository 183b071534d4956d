/*
 * Serializable record of one logged reading: a log time string, temperature and humidity doubles,
 * the owning dataId, and the int fields error, mark, pause, stop and symbol, each exposed both as
 * a public field and through a getter and setter. Nothing here checks or converts values.
 * DataDetailDto copies it field by field through its entity constructor.
 */
package com.priteren.smart.freezer.bleLogger.data.model;

import java.io.Serializable;

public class DataDetail implements Serializable {

    /**
     * DataDetailDto has no id field, so this value is dropped when a DTO is built from this
     * entity.
     */
    public int id;

    public double humidity;
    public double temperature;
    public String logTime;
    public int dataId;

    public int error;
    public int mark;
    public int pause;
    public int stop;
    public int symbol;

    /**
     * Leaves logTime null and every number at 0 until fields or setters fill them.
     */
    public DataDetail() {
    }

    /**
     * Sets only the three reading values; id, dataId and the five int fields stay 0.
     */
    public DataDetail(String logTime, double temperature, double humidity) {
        this.logTime = logTime;
        this.temperature = temperature;
        this.humidity = humidity;
    }

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public double getHumidity() {
        return humidity;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getSymbol() {
        return symbol;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }
}
