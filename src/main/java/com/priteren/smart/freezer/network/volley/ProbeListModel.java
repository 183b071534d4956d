/*
 * Holds a list response of ProbeBean rows and an int total, beside the fields inherited from
 * BaseResponseModel; if never set, rows stays null and total stays 0.
 */
package com.priteren.smart.freezer.network.volley;

import com.priteren.smart.freezer.bean.ProbeBean;

import java.util.List;

public class ProbeListModel extends BaseResponseModel {

    public List<ProbeBean> rows;

    public int total;

    public List<ProbeBean> getRows() {
        return this.rows;
    }

    public int getTotal() {
        return this.total;
    }

    public void setRows(List<ProbeBean> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
