/*
 * Pairs a list of ProbeBean with a list of DeviceDataBean rows; both lists stay null until set,
 * and nothing links their sizes.
 */
package com.priteren.smart.freezer.bean;

import java.util.List;

public class DeviceDataList {
    public List<ProbeBean> probes;
    public List<DeviceDataBean> rows;

    public List<ProbeBean> getProbes() {
        return probes;
    }

    public List<DeviceDataBean> getRows() {
        return rows;
    }

    public void setProbes(List<ProbeBean> probes) {
        this.probes = probes;
    }

    public void setRows(List<DeviceDataBean> rows) {
        this.rows = rows;
    }
}
