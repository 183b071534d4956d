/*
 * Extends DeviceBean with a month-label array covering the device's data range, built on first use
 * and then cached. The labels run from the last data time back to the first, using java.util.Date
 * values unwrapped with getDate().
 */
package com.priteren.smart.freezer.bean;

import com.priteren.smart.freezer.util.DateUtil;

public class DeviceBeanExt extends DeviceBean {

    /**
     * DeviceBeanExt has its own serialization version, apart from the parent's.
     */
    public static final long serialVersionUID = 1L;

    public String[] dataMonthes;

    public DeviceBeanExt() {
    }

    /**
     * Sets only the id; every other field keeps its default until set.
     */
    public DeviceBeanExt(long deviceId) {
        this();

        setId(deviceId);
    }

    /**
     * Builds the array once, on the first call made while firstDataTime is set, and later calls
     * return the cached field; while firstDataTime is null, null is returned.
     */
    public String[] getDataMonthes() {
        if (dataMonthes == null && getFirstDataTime() != null) {
            java.util.Date firstDate = getFirstDataTime().getDate();
            java.util.Date lastDate = getLastDataTime().getDate();
            if (lastDate == null) {
                lastDate = firstDate;
            }
            // If the last data time lies before the first, lastDate becomes the first data time,
            // so the range starts and ends there.
            if (lastDate.before(getFirstDataTime().getDate())) {
                lastDate = getFirstDataTime().getDate();
            }

            // If subMonth returns 2, count becomes 3 and the array gets lastDate's month and the
            // two before it; a negative result is raised to 0, which gives one month.
            int count = DateUtil.subMonth(lastDate, firstDate);
            if (count < 0) {
                count = 0;
            }
            count = count + 1;
            String[] months = dataMonthes = new String[count];
            if (count <= 0) {
                return new String[count];
            }
            // each month is filled in, starting with the month of the last data time
            for (int i = 0; i < count; i++) {
                months[i] = DateUtil.formatMonth(DateUtil.addMonths(lastDate, -i));
            }
        }
        return dataMonthes;
    }
}
