/*
 * Holds a list response of ProjectBean rows and an int total on top of BaseResponseModel; the
 * getter returns the same list object that the setter stored, with no copy.
 */
package com.priteren.smart.freezer.network.volley;

import com.priteren.smart.freezer.bean.ProjectBean;

import java.util.List;

public class ProjectListModel extends BaseResponseModel {

    public List<ProjectBean> rows;

    public int total;

    public List<ProjectBean> getRows() {
        return this.rows;
    }

    public int getTotal() {
        return this.total;
    }

    public void setRows(List<ProjectBean> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
