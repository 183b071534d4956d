/*
 * Copies every top-level key of a JSON object into a HashMap, reading each value with getString.
 * The map keeps no key order.
 */
package com.priteren.smart.freezer.base.handler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把对象的每个键值以字符串形式存入Map
 */
public class MapHandler extends JsonHandler<Map<String, String>> {

    @Override
    public Map<String, String> handle(String json) {

        return null;
    }

    @Override
    public Map<String, String> extractFromJson(JSONObject jObj) throws JSONException {
        Map<String, String> map = new HashMap<>();
        Iterator<?> iterator = jObj.keys();//迭代器
        while(iterator.hasNext()){
            // Appending an empty string turns the untyped key into a String.
            String key = iterator.next()+"";
            map.put(key, jObj.getString(key));
        }
        return map;
    }

}
