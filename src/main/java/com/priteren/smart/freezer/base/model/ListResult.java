/*
 * Holds one list response: a status code, a description, and rows as string maps, exposed both as
 * public fields and through accessors.
 */
package com.priteren.smart.freezer.base.model;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * {"result":"1","desc":"成功","list":[]}
 */

public class ListResult {
    /**
     * The defaults "0" and a failure text remain until a handler sets them; ListHandler's
     * bare-array path never does.
     */
    public String result = "0";
    public String desc = "失败";
    public List<Map<String, String>> listMap = new LinkedList<Map<String, String>>();

    public String getDesc() {
        return desc;
    }
    public List<Map<String, String>> getListMap() {
        return listMap;
    }
    public String getResult() {
        return result;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setListMap(List<Map<String, String>> listMap) {
        this.listMap = listMap;
    }
    public void setResult(String result) {
        this.result = result;
    }
}
