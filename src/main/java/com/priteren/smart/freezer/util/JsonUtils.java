/*
 * One shared Gson instance that parses JSON into a given class; Gson can be reused across threads.
 */
package com.priteren.smart.freezer.util;

import com.google.gson.Gson;

public class JsonUtils {

    public static final Gson mGson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return mGson.fromJson(json, clazz);
    }
}
