/*
 * Grouped parameter reply: result lists named groups, each holding its device parameter entries,
 * filled by Gson by field name.
 */
package com.priteren.smart.freezer.network.volley;

import com.priteren.smart.freezer.unit.model.ApiDeviceTypeParamVo;

import java.io.Serializable;
import java.util.List;

/**
 * 分组的设备参数，result 为参数组数组
 */
public class GroupParamModel extends BaseResponseModel<List<GroupParamModel.ResultBean>> {

    public static class ResultBean implements Serializable {

        public String name;

        public List<ApiDeviceTypeParamVo> deviceParamList;

        public String getName() {
            return name;
        }

        public List<ApiDeviceTypeParamVo> getDeviceParamList() {
            return deviceParamList;
        }

        /**
         * Lets a group's parameter list be replaced after parsing; it is the only field in the
         * group with a setter.
         */
        public void setDeviceParamList(List<ApiDeviceTypeParamVo> deviceParamList) {
            this.deviceParamList = deviceParamList;
        }
    }
}
