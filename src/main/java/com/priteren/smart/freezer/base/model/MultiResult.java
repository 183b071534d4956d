/*
 * Holds a reply's nested data as an untyped map keyed by name.
 */
package com.priteren.smart.freezer.base.model;

import java.util.HashMap;
import java.util.Map;

/**
 * {"data":{多层嵌套的数据}}，按 key 存入 Map
 */
public class MultiResult {

    /**
     * Values are Objects, so readers must cast them to the type they expect.
     */
    public Map<String, Object> data = new HashMap<>();

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
