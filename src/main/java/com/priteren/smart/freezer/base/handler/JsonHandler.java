/*
 * Gives each subclass one entry point per JSON shape. handle() calls the matching extractFromJson
 * override and turns any JSONException into a null result. The map helpers flatten objects to
 * string-to-string maps for subclasses that want untyped access.
 */
package com.priteren.smart.freezer.base.handler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 处理的基类：对象和数组交给 extractFromJson，解析失败返回 null
 */
public abstract class JsonHandler<T> implements Handler<T> {

    public static final String TAG = "JsonHandler";

    @Override
    public T handle(JSONObject json) {
        try {
            // Callers must check for null, which stands for both bad JSON and a subclass that
            // returns nothing. Runtime exceptions are not caught.
            return extractFromJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public T handle(JSONArray json) {
        try {
            return extractFromJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Subclasses override only the shape they expect; handing the other shape to handle() yields
     * null.
     */
    public T extractFromJson(JSONObject jObj) throws JSONException {
        return null;
    }

    public T extractFromJson(JSONArray jArr) throws JSONException {
        return null;
    }

    /**
     * 对象的每个键值以字符串形式存入Map
     */
    public Map<String, String> jsonObjToMap(JSONObject jObj) throws JSONException {
        Map<String, String> map = new HashMap<>();
        Iterator<String> iterator = jObj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // getString converts non-string values to text, for example {"a":1} gives "a" mapped
            // to "1", and nested objects become their JSON text. Key order is lost in the HashMap.
            map.put(key, jObj.getString(key));
        }
        return map;
    }

    public List<Map<String, String>> jsonArrayToListMap(JSONArray jArr) throws JSONException {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < jArr.length(); i++) {
            // An element that is not an object makes getJSONObject throw, which aborts the whole
            // list.
            list.add(jsonObjToMap(jArr.getJSONObject(i)));
        }
        return list;
    }
}
