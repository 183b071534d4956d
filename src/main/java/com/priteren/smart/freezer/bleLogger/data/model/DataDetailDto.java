/*
 * Serializable copy of a DataDetail reading that adds two ints, status and humStatus, which the
 * entity lacks. The entity constructor copies every DataDetail field except id. It leaves status
 * and humStatus at 0, so a caller that needs them must set them after construction through the
 * setters or the public fields. Either constructor yields a mutable object; later changes to it
 * never reach the source entity.
 */
package com.priteren.smart.freezer.bleLogger.data.model;

import java.io.Serializable;

public class DataDetailDto implements Serializable {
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
     * No DataDetail counterpart exists for this or humStatus, so neither is filled by the entity
     * constructor.
     */
    public int status;
    public int humStatus;

    /**
     * Leaves logTime null and every number at 0.
     */
    public DataDetailDto() {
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

    public int getHumStatus() {
        return humStatus;
    }

    public void setHumStatus(int humStatus) {
        this.humStatus = humStatus;
    }

    public double getHumidity() {
        return humidity;
    }

    public void setHumidity(double humidity) {
        this.humidity = humidity;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    /**
     * Reads every value through the entity's getters, so a null entity throws NullPointerException
     * on the first call. Copying is a one-time snapshot: later edits to the entity do not show up
     * here.
     */
    public DataDetailDto(DataDetail entity) {
        // Sharing the String reference is enough because String is immutable.
        this.logTime = entity.getLogTime();
        this.temperature = entity.getTemperature();
        this.humidity = entity.getHumidity();
        this.dataId = entity.getDataId();
        this.mark = entity.getMark();
        this.pause = entity.getPause();
        this.stop = entity.getStop();
        this.symbol = entity.getSymbol();
        this.error = entity.getError();
    }
}
