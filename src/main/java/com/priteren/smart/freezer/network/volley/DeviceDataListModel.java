/*
 * Device data reply: a page of data rows together with the probe list, both at the top level
 * beside success.
 */
package com.priteren.smart.freezer.network.volley;

import com.priteren.smart.freezer.bean.DeviceDataBean;
import com.priteren.smart.freezer.bean.ProbeBean;

import java.util.List;

public class DeviceDataListModel extends BaseResponseModel {

    public List<DeviceDataBean> rows;

    public List<ProbeBean> probes;

    public List<DeviceDataBean> getRows() {
        return rows;
    }

    public List<ProbeBean> getProbes() {
        return probes;
    }
}
