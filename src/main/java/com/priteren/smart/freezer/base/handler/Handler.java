/*
 * Converts a parsed JSON object, a JSON array or raw text into a T.
 */
package com.priteren.smart.freezer.base.handler;

import org.json.JSONArray;
import org.json.JSONObject;

public interface Handler<T> {
	public T handle(JSONObject json);
	public T handle(JSONArray json);
	public T handle(String content);

}
