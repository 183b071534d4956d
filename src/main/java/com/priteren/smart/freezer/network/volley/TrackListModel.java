/*
 * Holds a list response of DeviceDataBean rows and an int total on top of BaseResponseModel; rows
 * stays null and total stays 0 when never set.
 */
package com.priteren.smart.freezer.network.volley;

import com.priteren.smart.freezer.bean.DeviceDataBean;

import java.util.List;

public class TrackListModel extends BaseResponseModel{

    public int total;

    public List<DeviceDataBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DeviceDataBean> getRows() {
        return rows;
    }

    public void setRows(List<DeviceDataBean> rows) {
        this.rows = rows;
    }
}
