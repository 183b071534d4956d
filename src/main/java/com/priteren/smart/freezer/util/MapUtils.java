/*
 * Converts any object to a HashMap<String, Object> by serialising it to JSON with Gson and parsing
 * that JSON back.
 */
package com.priteren.smart.freezer.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {




	/**
	 * @描述 object 转 Map<String,Object>
	 */
	public static Map object2Map(Object object ) {
		String json = new Gson().toJson(object);
		Map map = new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() { }.getType());
		return map;
	}

}
