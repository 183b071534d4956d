/*
 * Lazily creates one shared SysCfg and gives the server address as the URL that RestClient builds
 * for an empty path.
 */
package com.priteren.smart.freezer.util;

import com.priteren.smart.freezer.util.http.RestClient;

/**
 * 系统配置：服务器地址
 */
public class SysCfg {

    public static final String TAG = "SysCfg";

    private static SysCfg mInstance;

    public static SysCfg get() {
        if (mInstance == null) {
            mInstance = new SysCfg();
        }
        return mInstance;
    }

    public String getServerUrl() {
        return RestClient.buildUrl("");
    }
}
