/*
 * Holds a list response of UserBean rows and an int total on top of BaseResponseModel; the getter
 * returns the stored list itself, not a copy.
 */
package com.priteren.smart.freezer.network.volley;

import com.priteren.smart.freezer.bean.UserBean;

import java.util.List;

public class UserListModel extends BaseResponseModel {

    public List<UserBean> rows;

    public int total;

    public List<UserBean> getRows() {
        return this.rows;
    }

    public int getTotal() {
        return this.total;
    }

    public void setRows(List<UserBean> rows) {
        this.rows = rows;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
