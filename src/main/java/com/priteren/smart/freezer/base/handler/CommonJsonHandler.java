/*
 * Turns a JSON object into a string map by handing it to the inherited jsonObjToMap helper. Any
 * JSONException from that helper reaches the caller.
 */
package com.priteren.smart.freezer.base.handler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回Map的处理
 */
public class CommonJsonHandler extends JsonHandler<Map<String, String>> {

    @Override
    public Map<String, String> handle(String json) {

        return null;
    }

    @Override
    public Map<String, String> extractFromJson(JSONObject jObj) throws JSONException {

        return jsonObjToMap(jObj);
    }

}
