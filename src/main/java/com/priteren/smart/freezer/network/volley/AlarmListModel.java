/*
 * Alarm list reply whose AlarmBean rows sit at the top level beside success.
 */
package com.priteren.smart.freezer.network.volley;

import com.priteren.smart.freezer.bean.AlarmBean;

import java.util.List;

public class AlarmListModel extends BaseResponseModel {

    public List<AlarmBean> rows;

    public List<AlarmBean> getRows() {
        return rows;
    }
}
