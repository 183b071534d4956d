/*
 * Reads the object under "data" and stores each of its fields in a map inside a MultiResult.
 * Arrays and nested objects are converted with the inherited helpers.
 */
package com.priteren.smart.freezer.base.handler;

import com.priteren.smart.freezer.base.model.MultiResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回多层嵌套的数据格式，使用map存储
 */
public class MultiHandler extends JsonHandler<MultiResult>  {

    @Override
    public MultiResult handle(String json) {

        return null;
    }

    @Override
    public MultiResult extractFromJson(JSONObject jObj) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        MultiResult result = new MultiResult();
        // Throws JSONException when "data" is missing or isn't an object, so no result is returned
        // then.
        JSONObject jData = jObj.getJSONObject("data");
        Iterator<String> iterator = jData.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object object = jData.get(key);
            if (object instanceof JSONArray) {
                map.put(key, jsonArrayToListMap((JSONArray) object));
            }else if (object instanceof JSONObject){
                map.put(key, jsonObjToMap((JSONObject) object));
            }else {
                // Strings, numbers, booleans and JSONObject.NULL are stored as parsed. For example
                // {"data":{"n":3,"a":[]}} maps n to 3 and a to the helper's list.
                map.put(key, object);
            }
        }
        result.setData(map);
        return result;
    }

}
