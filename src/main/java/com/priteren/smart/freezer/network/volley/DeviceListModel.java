/*
 * Device list reply: device rows plus authorityMap, a map of strings to integers that Gson fills
 * from a JSON object.
 */
package com.priteren.smart.freezer.network.volley;

import com.priteren.smart.freezer.bean.DeviceBean;

import java.util.List;
import java.util.Map;

public class DeviceListModel extends BaseResponseModel {

    public List<DeviceBean> rows;

    public Map<String, Integer> authorityMap;

    public List<DeviceBean> getRows() {
        return rows;
    }

    public Map<String, Integer> getAuthorityMap() {
        return authorityMap;
    }
}
