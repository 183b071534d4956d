/*
 * Alarm type reply: result is a list of ApiAlarmClassifyVo, each carrying only a title.
 */
package com.priteren.smart.freezer.network.volley;

import java.io.Serializable;
import java.util.List;

/**
 * 告警类型列表的返回，result 为类型数组
 */
public class AlarmClassifyModel extends BaseResponseModel<List<AlarmClassifyModel.ApiAlarmClassifyVo>> {

    public static class ApiAlarmClassifyVo implements Serializable {

        public String title;

        public String getTitle() {
            return title;
        }

        /**
         * Lets a list entry be relabelled after parsing.
         */
        public void setTitle(String title) {
            this.title = title;
        }
    }
}
