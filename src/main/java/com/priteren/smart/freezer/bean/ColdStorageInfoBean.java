/*
 * Pairs one DeviceBean with its ColdStorageParamVo so both travel as one Serializable object; the
 * two references are set independently, and nothing checks that they match.
 */
package com.priteren.smart.freezer.bean;

import java.io.Serializable;

public class ColdStorageInfoBean implements Serializable {

    //设备信息
    public DeviceBean deviceBean;

    //冰柜信息
    public ColdStorageParamVo coldStorageParamVo;

    public ColdStorageParamVo getColdStorageParamVo() {
        return coldStorageParamVo;
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    public void setColdStorageParamVo(ColdStorageParamVo coldStorageParamVo) {
        this.coldStorageParamVo = coldStorageParamVo;
    }

    public void setDeviceBean(DeviceBean deviceBean) {
        this.deviceBean = deviceBean;
    }
}
