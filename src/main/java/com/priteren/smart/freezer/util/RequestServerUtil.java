/*
 * Static server-access helper holding a shared timeout value and a GET method returning JSON.
 */
package com.priteren.smart.freezer.util;

import org.json.JSONObject;

/**
 * 访问服务器工具
 */
public class RequestServerUtil {
    public static int timeout = 30;

    public static JSONObject requestGet(String url) {
        JSONObject object = null;
        return object;
    }

}
