/*
 * Ad reply: the envelope's result is parsed as one AdvBean holding the ad's image name, title and
 * link, filled by Gson from fields of the same names.
 */
package com.priteren.smart.freezer.network.volley;

import java.io.Serializable;

/**
 * 广告信息的返回，result 为广告对象
 */
public class AdvResponseModel extends BaseResponseModel<AdvResponseModel.AdvBean> {

    public static class AdvBean implements Serializable {

        public String imageAppName;

        public String title;

        public String appUrl;

        public String getImageAppName() {
            return imageAppName;
        }

        public String getTitle() {
            return title;
        }

        public String getAppUrl() {
            return appUrl;
        }
    }
}
