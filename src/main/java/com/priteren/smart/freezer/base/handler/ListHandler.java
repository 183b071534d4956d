/*
 * Builds a ListResult from either a bare JSON array or an object that holds result, desc and an
 * array under arrayKey. The inherited helper turns the array into a list of string maps.
 */
package com.priteren.smart.freezer.base.handler;

import com.priteren.smart.freezer.base.model.ListResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * key：{"result":"1","desc":"成功","数组key":[{对象}]}
 */
public class ListHandler extends JsonHandler<ListResult> {

    /**
     * Name of the array field read by the object form. The no-arg constructor leaves it null,
     * which suits only the bare-array form.
     */
    public String arrayKey;

    /**
     * @param key json数据中属于List的key值
     */
    public ListHandler(String key) {
        arrayKey = key;
    }

    public ListHandler() {
    }


    @Override
    public ListResult handle(String json) {

        return null;
    }

    @Override
    public ListResult extractFromJson(JSONArray jArr) {
        ListResult result = new ListResult();
        // A conversion failure is printed and swallowed, so the caller gets result "0", the
        // failure desc and the initial empty list. result and desc are never set on this path.
        try {
            result.setListMap(jsonArrayToListMap(jArr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public ListResult extractFromJson(JSONObject jObj) throws JSONException {
        ListResult result = new ListResult();
        String rs = jObj.getString("result");
        String dc = jObj.getString("desc");
        JSONArray jArr = jObj.getJSONArray(arrayKey);

        result.setResult(rs);
        result.setDesc(dc);
        result.setListMap(jsonArrayToListMap(jArr));

        return result;
    }


}
