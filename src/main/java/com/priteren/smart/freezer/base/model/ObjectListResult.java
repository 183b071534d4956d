/*
 * Holds a status code, a description and a list of object-valued maps. They start as "0", a
 * failure text and an empty list.
 */
package com.priteren.smart.freezer.base.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 键值对的数据
 */
public class ObjectListResult {
    public String result = "0";
    public String desc = "失败";
    public List<HashMap<String,Object>> rs = new ArrayList<HashMap<String,Object>>();

    public String getDesc() {
        return desc;
    }
    public List<HashMap<String,Object>> getList() {
        return rs;
    }
    public String getResult() {
        return result;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    /**
     * A null argument is ignored, so the list stays non-null unless the public field is assigned
     * directly.
     */
    public void setList(List<HashMap<String,Object>> rs) {
        if (rs!=null){
            this.rs = rs;
        }
    }
    public void setResult(String result) {
        this.result = result;
    }
}
