/*
 * Cold-storage reply carrying two top-level objects, the storage parameters and the device, next
 * to success; the envelope's result has no type argument here.
 */
package com.priteren.smart.freezer.network.volley;

import com.priteren.smart.freezer.bean.ColdStorageParamVo;
import com.priteren.smart.freezer.bean.DeviceBean;

public class ColdStorageModel extends BaseResponseModel {

    public ColdStorageParamVo coldStorageParamVo;

    public DeviceBean deviceVo;

    public ColdStorageParamVo getColdStorageParamVo() {
        return coldStorageParamVo;
    }

    public DeviceBean getDeviceVo() {
        return deviceVo;
    }
}
