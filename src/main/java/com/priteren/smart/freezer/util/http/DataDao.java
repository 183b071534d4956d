package com.priteren.smart.freezer.util.http;

import com.priteren.smart.freezer.bean.DeviceBean;

public interface DataDao {

    /**
     * set device install information
     * @param deviceBean
     * @param removeAll
     * @param resultCallBack
     */
    void setDeviceInstallInfo(DeviceBean deviceBean, boolean removeAll, ResultCallBack<String> resultCallBack);

}
